/*
 * Displays a small, partly transparent progress indicator with an optional message, laid out from
 * dialog_progress in the constructor. The window is sized to a square half the screen width and
 * does not close on touches outside it.
 */
package com.elnora.ydh.agents.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnora.ydh.agents.R;

public class LoadingDialog extends Dialog {


    ProgressBar progressBar;
    TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.ProgressDialog);
        initView();
    }

    protected LoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * Takes a string resource id, not a number to display.
     */
    public void setMessage(int msgId) {
        messageView.setText(msgId);
    }

    private void initView() {

        // Must come before setContentView; the platform throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);

        progressBar = (ProgressBar) findViewById(android.R.id.progress);
        messageView = (TextView) findViewById(android.R.id.message);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.alpha = 0.7f;//透明度
        // Example: a screen 1080 pixels wide gives a 540 by 540 window, since the height simply
        // copies the width regardless of screen height.
        attrs.width = dm.widthPixels / 2;
        attrs.height = attrs.width;
        window.setAttributes(attrs);
        // The back key can still cancel the dialog unless setCancelable(false) is also called.
        setCanceledOnTouchOutside(false);
    }
}
