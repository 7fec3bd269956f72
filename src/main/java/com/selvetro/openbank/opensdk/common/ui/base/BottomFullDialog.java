/*
 * Dialog that sits at the bottom of the screen at full width and content height, with no title, no
 * decor padding and the shared dialog animation style. Before setting up the window it applies the
 * same 750-wide density scaling as the base activity, so its layout sizes match the screens.
 */
package com.selvetro.openbank.opensdk.common.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.selvetro.openbank.opensdk.common.R;
import com.selvetro.openbank.opensdk.common.ui.autosize.Subunits;
import com.selvetro.openbank.opensdk.common.ui.autosize.TouTiaoAdapter;

public class BottomFullDialog extends Dialog {

    @SuppressWarnings({"WeakerAccess", "unused"})
    public BottomFullDialog(@NonNull Context context) {
        // Defaults to the Common_Full_Dialog theme.
        this(context, R.style.Common_Full_Dialog);
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public BottomFullDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        // 设置适配单位
        // 设置适配设计图宽度为750，后续以此标准进行适配dp,pt,sp
        TouTiaoAdapter.getInstance(context).getmUnitsManager()
                .setSupportDP(false)
                .setSupportSP(false)
                .setSupportSubunits(Subunits.MM);
        // The context must be an Activity. The cast throws ClassCastException for an application
        // context or any other non-Activity context.
        TouTiaoAdapter.getInstance(context).autoConvertDensity(((Activity)context), 750, true);

        Window window = this.getWindow();
        assert window != null;
        // requestFeature must be called before any content is set. Doing it in the constructor
        // guarantees it runs before a caller's setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.CommonDialogAnimation;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }
}
