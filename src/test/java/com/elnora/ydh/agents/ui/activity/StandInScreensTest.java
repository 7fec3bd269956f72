package com.elnora.ydh.agents.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.utils.simple.AndroidUtils;
import com.jxccp.ui.JXUiHelper;

import me.dm7.barcodescanner.core.ViewFinderView1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StandInScreensTest {

    @Test
    public void mainScreenOpensItsPageAndSizesTheScannerArea() {
        String url = "https://agent.shop-portal.example/app/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CordovaMainActivity.class)
                .putExtra(CordovaMainActivity.EXTRA_URL, url);
        CordovaMainActivity activity = Robolectric.buildActivity(CordovaMainActivity.class, intent).setup().get();

        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.webContainer)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int usable = metrics.heightPixels - AndroidUtils.getStatusBarHeightFromResources(activity)
                - AndroidUtils.getNavigationBarHeight(activity);
        assertEquals(ViewFinderView1.calculateViewFinderViewSize(activity, metrics.widthPixels, usable),
                activity.findViewById(R.id.scannerContainer).getLayoutParams().height);
        assertEquals(View.GONE, activity.findViewById(R.id.scannerContainer).getVisibility());
    }

    @Test
    public void chatEntryOpensAndFetchesTheChatAccount() {
        ToolJiaXinInitActivity activity = Robolectric.buildActivity(ToolJiaXinInitActivity.class).setup().get();

        assertEquals("", JXUiHelper.getInstance().getSuborgId());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("获取客服类型", ((TextView) loading.findViewById(android.R.id.message)).getText().toString());
    }
}
