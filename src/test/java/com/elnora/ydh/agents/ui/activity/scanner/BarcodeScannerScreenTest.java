/*
 * Starts BarcodeScannerActivity under Robolectric, registers a StringCallback that collects codes,
 * and hands its BarcodeScannerFragment a ZXing Result directly instead of a camera frame, checking
 * that the decoded text reaches the listener exactly once.
 */
package com.elnora.ydh.agents.ui.activity.scanner;

import static org.junit.Assert.assertEquals;

import com.elnora.ydh.hybrid.callback.StringCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerScreenTest {

    @Test
    public void scannerOpensAndHandsADecodedCodeToItsListener() {
        BarcodeScannerActivity activity = Robolectric.buildActivity(BarcodeScannerActivity.class).setup().get();
        final List<String> codes = new ArrayList<>();
        activity.setResultListener(new StringCallback() {
            @Override
            public void onResult(String code) {
                codes.add(code);
            }
        });
        // The fragment is looked up with its class name as the tag, so the activity's setup must
        // already have added it under that tag.
        BarcodeScannerFragment fragment = (BarcodeScannerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BarcodeScannerFragment.class.getName());

        // Raw bytes and result points are null; the test relies only on the decoded text.
        fragment.handleResult(new Result("6901234567892", null, null, BarcodeFormat.EAN_13));

        assertEquals(1, codes.size());
        assertEquals("6901234567892", codes.get(0));
    }
}
