/*
 * Centered loading dialog that inflates the network progress layout and shows an optional message.
 * The constructor ties the dialog to its owner activity and applies the same 750-wide density
 * scaling used elsewhere. setMessage changes the text after creation.
 */
package com.selvetro.openbank.opensdk.common.ui.loadingview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvetro.openbank.opensdk.common.R;
import com.selvetro.openbank.opensdk.common.ui.autosize.Subunits;
import com.selvetro.openbank.opensdk.common.ui.autosize.TouTiaoAdapter;

public class CommonProgressDialog extends Dialog {

    private static final String TAG = "CustomProgressDialog";
    private TextView mTvMsg;

    public CommonProgressDialog(Context context, String message) {
        // The public constructor always uses the FullHeightDialog theme.
        this(context, R.style.FullHeightDialog, message);
    }

    private CommonProgressDialog(Context context, int theme, String message) {
        super(context, theme);
        // The context must be an Activity. Both this cast and the one in the density call throw
        // ClassCastException otherwise.
        setOwnerActivity((Activity) context);
        // 设置适配单位
        // 设置适配设计图宽度为750，后续以此标准进行适配dp,pt,sp
        TouTiaoAdapter.getInstance(context).getmUnitsManager()
                .setSupportDP(false)
                .setSupportSP(false)
                .setSupportSubunits(Subunits.MM);
        TouTiaoAdapter.getInstance(context).autoConvertDensity(((Activity)context), 750, true);
        setContentView(R.layout.common_dialog_network_progress_loading);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        mTvMsg = (TextView) this.findViewById(R.id.network_progress_text);

        // A null or empty message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(message)){
            mTvMsg.setText(message);
        }
    }

    /**
     * Unlike the constructor, this writes any value straight to the text view, including null or
     * empty.
     */
    public void setMessage(String message) {
        mTvMsg.setText(message);
    }
}
