package com.elnora.ydh.agents.utils.simple;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.elnora.ydh.agents.utils.DeviceUtils;

public class ViewAnimator {

    private ViewAnimator() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Sets the dialog window to the given shares of the screen width and of its own height (1.0
     * keeps it wrapping its content).
     */
    public static void adjustDialogSize(Context context, Dialog dialog, float widthRatio, float heightRatio) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (DeviceUtils.getScreenWidth(context) * widthRatio);
        if (heightRatio < 1.0f) {
            params.height = (int) (DeviceUtils.getScreenHeight(context) * heightRatio);
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(params);
    }
}
