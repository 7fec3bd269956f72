/*
 * Offers three choices, cancel, download again or open, in a dialog built from the
 * dialog_download_action layout. Views are inflated and click listeners wired in the constructor,
 * the view is attached in onCreate, and each button dismisses the dialog and calls its optional
 * callback. The Builder collects listeners and the cancelable flag, copies them into a new dialog
 * in create() and shows it at once; show() then resizes the window with the context the Builder
 * stored.
 */
package com.elnora.ydh.agents.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.utils.simple.ViewAnimator;

public class DownloadActionDialog extends Dialog {
    private TextView messageView;
    private TextView cancelButton, redownloadButton, openButton;
    private View contentView;
    private DownloadActionDialog.CancelListener cancelListener;
    private RedownloadListener redownloadListener;
    private OpenListener openListener;
    /**
     * Filled in by Builder.create() and used by show() for the resize call.
     */
    private Context context;

    public interface CancelListener {
        void onCancel();
    }

    public interface RedownloadListener {
        void onRedownload();
    }

    public interface OpenListener {
        void onOpen();
    }

    public DownloadActionDialog(Context context) {
        this(context, R.style.CustomDialogStyle);
    }

    public DownloadActionDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public DownloadActionDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }


    /**
     * Called from every constructor; findViews has to run before setListeners, which dereferences
     * the three buttons it looks up.
     */
    protected void initView(Context context) {

        contentView = getLayoutInflater().inflate(R.layout.dialog_download_action, null);
        findViews();
        setListeners();


    }


    /**
     * Attaches the view inflated in initView; inflation happens in the constructor so setMessage
     * can reach the views before the dialog is ever shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(contentView);
    }

    protected void findViews() {
        cancelButton = contentView.findViewById(R.id.tv_cancle);
        redownloadButton = contentView.findViewById(R.id.tv_redownload);
        openButton = contentView.findViewById(R.id.tv_open);
        messageView = contentView.findViewById(R.id.tv_msg);
    }

    protected void setListeners() {

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is reported before dismissing, whereas the redownload and open buttons
                // dismiss first and notify afterwards.
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            }
        });

        redownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then asks the listener to start the download again; with no
                // listener the click only closes the dialog.
                dismiss();
                if (redownloadListener != null) {
                    redownloadListener.onRedownload();
                }
            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as redownload: close, then notify the open listener if one was set.
                dismiss();
                if (openListener != null) {
                    openListener.onOpen();
                }
            }
        });

    }

    @Override
    public void show() {
        super.show();
        // Resizes after super.show() so the change applies to the window that is now displayed,
        // passing 0.75f and 1.0f along unchanged.
        ViewAnimator.adjustDialogSize(context,DownloadActionDialog.this, 0.75f, 1.0f);
    }


    /**
     * Writes straight into the message view, which exists from construction, so this works before
     * or after show().
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    public static DownloadActionDialog.Builder builder(Context context) {
        return new DownloadActionDialog.Builder(context);
    }

    public static class Builder {

        private Context context;
        private String openText, message;
        private DownloadActionDialog.CancelListener cancelListener;
        private RedownloadListener redownloadListener;
        private OpenListener openListener;
        /**
         * Defaults to false, so built dialogs ignore the back key unless setCancelable(true) is
         * called.
         */
        private boolean cancelable = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOpenListener(OpenListener listener) {
            this.openListener = listener;
            return this;
        }

        public Builder setRedownloadListener(RedownloadListener listener) {
            this.redownloadListener = listener;
            return this;
        }

        public Builder setCancelListener(DownloadActionDialog.CancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOpenText(String openText) {
            this.openText = openText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Copies the three listeners and the cancelable flag into a new dialog, then shows it, so
         * the caller receives a dialog that is already visible.
         */
        public DownloadActionDialog create() {
            DownloadActionDialog dialog = new DownloadActionDialog(context);
            dialog.context = context;
            dialog.redownloadListener = redownloadListener;
            dialog.cancelListener = cancelListener;
            dialog.openListener = openListener;
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }
    }

}
