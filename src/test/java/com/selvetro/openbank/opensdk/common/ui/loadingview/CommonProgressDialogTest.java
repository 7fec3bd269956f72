/*
 * Checks the progress dialog under Robolectric: the message given to the constructor shows in its
 * text view, setMessage changes that text while the dialog shows, and an empty message leaves the
 * default loading string. Each test builds its own activity through setup() to host the dialog.
 */
package com.selvetro.openbank.opensdk.common.ui.loadingview;

import android.app.Activity;
import android.widget.TextView;

import com.selvetro.openbank.opensdk.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonProgressDialogTest {

    @Test
    public void showsSpinnerWithMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonProgressDialog dialog = new CommonProgressDialog(activity, "提交中");
        dialog.show();
        TextView text = dialog.findViewById(R.id.network_progress_text);
        assertTrue(dialog.isShowing());
        assertEquals("提交中", text.getText().toString());
        // setMessage must update the same text view found above while the dialog is showing, or
        // the next assertion fails.
        dialog.setMessage("完成");
        assertEquals("完成", text.getText().toString());
        dialog.dismiss();
    }

    @Test
    public void emptyMessageKeepsDefaultText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonProgressDialog dialog = new CommonProgressDialog(activity, "");
        // The dialog is never shown here, so the test relies on its text view being reachable
        // through findViewById before show().
        TextView text = dialog.findViewById(R.id.network_progress_text);
        assertEquals(activity.getString(R.string.common_loading), text.getText().toString());
    }
}
