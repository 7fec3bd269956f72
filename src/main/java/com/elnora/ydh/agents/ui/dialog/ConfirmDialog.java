/*
 * Shows a modal yes/no prompt built from the dialog_confirm layout, with a message and two buttons
 * whose clicks close the dialog and call optional callbacks. The layout is inflated and its
 * buttons wired in the constructor, so setters that touch views work before the dialog is shown,
 * while the view is attached to the window only in onCreate. The nested Builder gathers texts,
 * listeners and the cancelable flag, copies them into a new dialog and shows it in create().
 * show() then resizes the window using the context the Builder stored.
 */
package com.elnora.ydh.agents.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.utils.simple.ViewAnimator;

public class ConfirmDialog extends Dialog {
    private TextView messageView;
    private TextView cancelButton, okButton;
    private View contentView;
    private ConfirmListener okListener;
    private CancelListener cancelListener;
    /**
     * Set by Builder.create() and passed to the resize call in show().
     */
    private Context context;


    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }


    public ConfirmDialog(Context context) {
        this(context, R.style.CustomDialogStyle);
    }

    public ConfirmDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }


    /**
     * Runs from the constructors, so contentView and the button references exist as soon as the
     * object is built; findViews must come before setListeners because the listeners are attached
     * to the views it looks up.
     */
    protected void init(Context context) {

        contentView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        findViews();
        setListeners();


    }


    /**
     * Attaches the view inflated in init; Dialog calls this when the dialog is first created,
     * typically on the first show, which is why inflation happens earlier rather than here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(contentView);
    }

    protected void findViews() {
        cancelButton = contentView.findViewById(R.id.tv_cancle);
        okButton = contentView.findViewById(R.id.tv_ok);
        messageView = contentView.findViewById(R.id.tv_msg);
    }

    protected void setListeners() {

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel callback runs before dismiss, while the dialog is still showing; a
                // null listener just closes it.
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses first and only then calls onConfirm, the reverse of the cancel
                // button's order.
                dismiss();
                if (okListener != null) {
                    okListener.onConfirm();
                }
            }
        });

    }

    @Override
    public void show() {
        // The resize runs after super.show() so it acts on a window that is already displayed,
        // passing 0.75f and 1.0f along unchanged.
        super.show();

        ViewAnimator.adjustDialogSize(context,ConfirmDialog.this, 0.75f, 1.0f);
    }

    public void setOkListener(ConfirmListener l) {
        this.okListener = l;
    }

    public void setCancelListener(CancelListener l) {
        this.cancelListener = l;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private Context context;
        private String cancelText, okText, message;
        private ConfirmListener okListener;
        private CancelListener cancelListener;
        /**
         * Defaults to false, so built dialogs ignore the back key unless setCancelable(true) is
         * called.
         */
        private boolean cancelable = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOkListener(ConfirmListener listener) {
            this.okListener = listener;
            return this;
        }

        public Builder setCancelListener(CancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Builds and also shows the dialog, so callers receive an already visible instance. Null
         * or empty button texts keep the layout's own labels, since TextUtils.isEmpty treats both
         * as empty, while the message is set even when null, which a TextView shows as no text.
         */
        public ConfirmDialog create() {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.context = context;
            dialog.okListener = okListener;
            dialog.cancelListener = cancelListener;

            if (!TextUtils.isEmpty(cancelText)) {
                dialog.cancelButton.setText(cancelText);
            }
            if (!TextUtils.isEmpty(okText)) {
                dialog.okButton.setText(okText);
            }
            dialog.setCancelable(cancelable);
            dialog.setMessage(message);
            dialog.show();
            return dialog;
        }
    }

}
