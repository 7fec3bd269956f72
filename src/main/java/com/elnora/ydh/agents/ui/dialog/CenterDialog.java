/*
 * Centered confirm dialog built from a Builder that carries the context, title and message.
 * BaseDialog's constructor inflates the layout and calls onContentAdded, which binds the buttons
 * and message view, switches to a fade animation and blocks back and outside-touch dismissal. The
 * subclass constructor then copies the builder values and writes the message. OK dismisses and
 * then notifies the Listener, and Cancel only dismisses.
 */
package com.elnora.ydh.agents.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnora.ydh.agents.R;

public class CenterDialog extends BaseDialog implements View.OnClickListener {

	Listener listener;

	private Button cancelButton;
	private Button okButton;
	private TextView titleView;
	private TextView messageView;
	String title, message;


	/**
	 * Uses BaseDialog's default style; by the time applyMessage runs, messageView is already bound
	 * because onContentAdded ran inside super().
	 */
	public CenterDialog(Builder builder) {
		super(builder.context);
		this.title = builder.title;
		this.message = builder.message;
		applyMessage();
	}

	public CenterDialog(Context context, int style, Builder builder) {
		super(context, style);
		this.title = builder.title;
		this.message = builder.message;
		applyMessage();
	}

	private void applyMessage(){
		// A null message leaves whatever text the layout defines.
		if (message != null){
			messageView.setText(message);
		}
	}

	public void setMessage(String message){
		this.messageView.setText(message);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_center;
	}

	@Override
	protected int getGravity() {
		return Gravity.CENTER;
	}

	@Override
	protected void onContentAdded(View contentView) {
		cancelButton = (Button) contentView.findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);

		okButton = (Button) contentView.findViewById(R.id.btnOK);
		okButton.setOnClickListener(this);

		messageView = (TextView) contentView.findViewById(R.id.msgView);
		setWindowAnimation(R.style.PopupAnimaFade);
		// Replaces BaseDialog's default animation and makes the dialog closable only through its
		// buttons.
		setDismissible(false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The dialog is dismissed before onConfirm, so the callback runs after the dialog is gone;
		// with no listener set, OK just closes it.
		if (id == R.id.btnOK) {
			dismiss();
			if (listener != null) {
				listener.onConfirm();
			}
		} else if (id == R.id.btnCancel) {
			dismiss();
		}
	}


	public interface Listener {

		void onConfirm();

	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}


	public static class Builder {
		Context context;
		String title;
		String message;
		String cancelText;
		String confirmText;
		String hintText;
		boolean cancelable;


		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public CenterDialog build() {
			return new CenterDialog(this);
		}
	}
}
