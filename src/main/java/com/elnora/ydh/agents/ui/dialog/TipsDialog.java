/*
 * Centered tips dialog on GoodDialog that shows a fixed message with one phrase highlighted, a
 * fixed hint, and confirm, cancel and close views. The Builder supplies the context and listener.
 * The constructor reads the corner radius before binding views because the confirm background
 * needs it. Every click dismisses first: confirm then calls onConfirm, cancel calls onCancel, and
 * close sends no callback.
 */
package com.elnora.ydh.agents.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.utils.DeviceUtils;

public class TipsDialog extends GoodDialog implements View.OnClickListener {

	private static final String TAG = "ShareDialog";

	Listener listener;

	private TextView titleView;
	private TextView messageView;
	private TextView hintView;
	private int cornerRadius;

	public TipsDialog(Builder builder) {
		super(builder.context);
		this.listener = builder.listener;
		// Must come before initViews, since applyConfirmBackground reads cornerRadius. Converting
		// 6dp gives 12 px at density 2.0 (getDimensionPixelOffset truncates).
		cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.dimen_6dp);
		initViews();
	}

	public TipsDialog(Context context, int style) {
		super(context, style);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_tips;
	}

	@Override
	protected int getGravity() {
		return Gravity.CENTER;
	}

	protected void initViews() {
		// findViewById works here because GoodDialog's constructor already set dialog_tips as the
		// content view.
		titleView = (TextView) findViewById(R.id.titleView);
		messageView = (TextView) findViewById(R.id.msgView);
		hintView = (TextView) findViewById(R.id.hintView);

		View confirmView = findViewById(R.id.confirmView);
		applyConfirmBackground(confirmView);

		String value = "为提升您的支付体验，建议您下载并安装“招商银行”APP，下次支付将关联您的一网通账号，可直接使用绑定的银行卡支付。";
		String mark = "建议您下载并安装“招商银行”APP";
		SpannableStringBuilder style = new SpannableStringBuilder(value);
		// mark must stay a substring of value; if it does not, indexOf returns -1 and setSpan
		// rejects the negative start.
		int start = value.indexOf(mark);
		int end = start + mark.length();
		// INCLUSIVE_EXCLUSIVE means text inserted at the span's start takes the colour and text
		// inserted at its end does not.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#f12023")), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		messageView.setText(style);

		String hint = "如不选择安装，您也可使用网页版一网通支付，但每次支付都需输入一网通账号。";
		hintView.setText(hint);


		confirmView.setOnClickListener(this);
		findViewById(R.id.cancelView).setOnClickListener(this);
		findViewById(R.id.closeView).setOnClickListener(this);
	}

	private void applyConfirmBackground(View view) {
		// The radii array holds x/y pairs for top-left, top-right, bottom-right and bottom-left,
		// so only the bottom-right corner is rounded, by cornerRadius on both axes.
		GradientDrawable gradientDrawable = new GradientDrawable();
		//设置四个角的半径
		gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, 0, 0});
		//设置颜色
		gradientDrawable.setColor(DeviceUtils.getAppBarColor(context));
		//加载drawable
		view.setBackgroundDrawable(gradientDrawable);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Dismiss happens for all three views before any callback, so listeners run with the
		// dialog already closed.
		dismiss();
		if (id == R.id.confirmView) {
			if (listener != null) {
				listener.onConfirm();
			}
		} else if (id == R.id.cancelView) {
			// A null listener just closes the dialog; the close view falls through both branches
			// with no callback.
			if (listener != null) {
				listener.onCancel();
			}
		}
	}


	public interface Listener {

		void onConfirm();

		void onCancel();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}


	public static class Builder {
		Context context;
		String message;
		Listener listener;


		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}


		public Builder setListener(Listener listener) {
			this.listener = listener;
			return this;
		}

		public TipsDialog build() {
			return new TipsDialog(this);
		}
	}
}
