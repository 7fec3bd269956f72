/*
 * Bottom-anchored sheet from dialog_save_image offering save and cancel, supplying the layout id
 * and gravity that BaseDialog asks for. Either button closes it, and save also notifies an
 * optional listener.
 */
package com.elnora.ydh.agents.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elnora.ydh.agents.R;

public class SaveImageDialog extends BaseDialog implements View.OnClickListener {

    SaveListener saveListener;
    private TextView saveButton;

    public SaveImageDialog(Context context) {
        super(context);
    }

    public SaveImageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_save_image;
    }


    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Receives the inflated content view and registers this dialog as the click handler for both
     * the save and cancel buttons.
     */
    @Override
    protected void onContentAdded(View contentView) {
        saveButton = contentView.findViewById(R.id.saveImage);

        saveButton.setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dismisses on every click before checking which button was pressed, so cancel needs no
        // action of its own and save notifies its listener after the dialog is closing.
        dismiss();
        if (v.getId() == R.id.saveImage) {
            if(saveListener != null){
                saveListener.onSave();
            }
        }else if(v.getId() == R.id.cancel){

        }
    }

    public void setSaveListener(SaveListener l) {
        this.saveListener = l;
    }

    public interface SaveListener {
        void onSave();
    }

}
