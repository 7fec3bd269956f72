/*
 * Shows the bottom dialog over a plain activity and checks its window. The window must be anchored
 * to the bottom, fill the width, wrap its content's height and use the dialog animation style. By
 * the time the dialog shows, the display metrics must make 750 mm units fill the screen width.
 */
package com.selvetro.openbank.opensdk.common.ui.base;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvetro.openbank.opensdk.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BottomFullDialogTest {

    @Test
    public void showsFullWidthAtBottomWithSlideAnimation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomFullDialog dialog = new BottomFullDialog(activity);
        dialog.setContentView(new TextView(activity));
        dialog.show();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        assertTrue(dialog.isShowing());
        assertEquals(Gravity.BOTTOM, lp.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.width);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, lp.height);
        assertEquals(R.style.CommonDialogAnimation, lp.windowAnimations);
        // 750 design units of mm span the screen width
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // An mm unit converts at xdpi / 25.4 px, so xdpi must equal widthPixels × 25.4 / 750. A
        // 750 px wide screen would need an xdpi of 25.4.
        assertEquals(metrics.widthPixels * 25.4f / 750, metrics.xdpi, 0.01f);
    }
}
