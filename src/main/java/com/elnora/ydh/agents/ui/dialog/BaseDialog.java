/*
 * Abstract base for dialogs whose subclass supplies a layout id and a gravity. The constructor
 * inflates that layout, adds it at full width and wrap-content height, sets the gravity and a
 * default animation on the window, then passes the inflated view to onContentAdded so subclasses
 * can bind their views. All of this runs inside the constructor, so subclass overrides execute
 * before the subclass constructor body and cannot rely on fields it sets.
 */
package com.elnora.ydh.agents.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elnora.ydh.agents.R;

public abstract class BaseDialog extends Dialog {
    private View contentView;
    protected Context context;

    protected abstract int getLayoutId();

    protected abstract int getGravity();


    public BaseDialog(Context context) {
        this(context, R.style.Alert_Dialog_Style);
    }

    public BaseDialog(Context context, int style) {
        super(context, style);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's own layout params are dropped and the params
        // passed on the next line apply instead.
        contentView = inflater.inflate(getLayoutId(), null);
        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window win = getWindow();
        win.setGravity(getGravity());
        //默认动画
        win.setWindowAnimations(R.style.base_dialog_animation);
        WindowManager.LayoutParams params = win.getAttributes();
        //默认宽满屏 高自适应
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Pushes the edited attributes back to the window so the full width and wrap-content
        // height take effect.
        onWindowAttributesChanged(params);

        onContentAdded(contentView);
    }

    public void setDismissible(boolean dismissible){
        this.setCancelable(dismissible);
        this.setCanceledOnTouchOutside(dismissible);
    }

    public void setWindowAnimation(int windowAnimation){
        getWindow().setWindowAnimations(windowAnimation);
    }

    protected void onContentAdded(View contentView){

    }

    public void enableBackDismiss(){
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Repeat count 0 skips auto-repeated back events; returning false lets the
                // dialog's default key handling run as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }
}
