/*
 * Shows a centered, fade-animated agreement prompt whose message names the service agreement, the
 * privacy policy, both or neither, depending on which URLs the builder supplied. Each title that
 * appears becomes a tappable link. AgreementDialogBuilder collects the context, texts, URLs and
 * PrivacyContent, and create() passes it to the constructor, which copies the values and builds
 * the linked message at once. onContentAdded binds the message view and both buttons, and each
 * button closes the dialog and reports the choice to the AgreementListener given to setListener,
 * if one is set.
 */
package com.elnora.ydh.agents.ui.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.data.bean.PrivacyContent;
import com.elnora.ydh.agents.ui.activity.WebActivity;

/**
 * 服务协议与隐私政策弹窗
 */
public class AgreementDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView, messageView;
    private Button okButton, cancelButton;

    String title, message;

    String privacyUrl, serviceUrl;

    PrivacyContent privacyContent;
    AgreementListener listener;

    /**
     * The URLs are copied before buildAgreementText runs because that method reads serviceUrl and
     * privacyUrl to decide which titles to show.
     */
    public AgreementDialog(AgreementDialogBuilder dialogBuilder) {
        super(dialogBuilder.context);
        this.title = dialogBuilder.title;
        this.message = dialogBuilder.message;

        this.serviceUrl = dialogBuilder.serviceUrl;
        this.privacyUrl = dialogBuilder.privacyUrl;
        this.privacyContent = dialogBuilder.privacyContent;
        buildAgreementText();
    }

    /**
     * Only title and message are copied here, so both URLs stay null and the message shows neither
     * title nor any link.
     */
    public AgreementDialog(Context context, int theme, AgreementDialogBuilder dialogBuilder) {
        super(context, theme);
        this.title = dialogBuilder.title;
        this.message = dialogBuilder.message;
        buildAgreementText();
    }

    /**
     * Builds the welcome text, puts a URLSpan over each title it contains, then swaps those spans
     * for LinkSpans that open WebActivity. messageView must already be bound when this runs, since
     * it is written here.
     */
    private void buildAgreementText() {

        boolean s = TextUtils.isEmpty(serviceUrl);
        boolean p = TextUtils.isEmpty(privacyUrl);

        // Traced: with both URLs empty (s and p true) no title is inserted; with only serviceUrl
        // set (s false, p true) the service title is inserted; with only privacyUrl set the
        // privacy title is inserted; with both set the two titles are joined by 和.
        String text = "欢迎您使用" + context.getResources().getString(R.string.brand_app_name) + "！\r\n" +
                "为了更好地保护您的隐私和信息安全，请您充分阅读" +  ((s && p) ? "" : (s ? "《隐私政策》" : (p ? "《服务协议》" : "《服务协议》和《隐私政策》")))+ "的全部内容，同意并接受条款后使用我们的产品和服务。感谢您的信任";

        // indexOf gives -1 for a title that was left out, and the checks below then skip that
        // title's span.
        int serviceIndex = text.indexOf("《服务协议》");

        int pIndex = text.indexOf("《隐私政策》");

        SpannableString spannableString = new SpannableString(text);

        if (serviceIndex != -1) {
            spannableString.setSpan(new URLSpan(serviceUrl), serviceIndex, serviceIndex + "《服务协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (pIndex != -1) {
            spannableString.setSpan(new URLSpan(privacyUrl), pIndex, pIndex + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        messageView.setText(spannableString);

        //加上这一句才可以在textview里面响应超链接
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        //修改URLSpan
        CharSequence spanned = messageView.getText();
        if (spanned instanceof Spannable) {
            int end = spanned.length();
            Spannable sp = (Spannable) messageView.getText();
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            // The text is copied and every span is cleared from the copy, so only LinkSpans
            // remain. The default URLSpans would open the URL through a system view intent rather
            // than WebActivity.
            SpannableStringBuilder style = new SpannableStringBuilder(spanned);
            style.clearSpans();
            for (int i = 0; i < urlSpans.length; i++) {
                URLSpan span = urlSpans[i];
                // 服务协议的链接只有在文本中出现时才排在第一位
                LinkSpan myURLSpan = new LinkSpan(span.getURL(), i == 0 && serviceIndex != -1 ? "服务协议" : "隐私政策");
                style.setSpan(myURLSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            messageView.setText(style);
        }

    }

    /**
     * 自定义LinkSpan
     */
    private class LinkSpan extends ClickableSpan {

        private String url;
        private String label;

        LinkSpan(String url, String label) {
            this.url = url;
            this.label = label;
        }

        /**
         * Opens the stored URL in WebActivity with the label as its second argument, using the
         * dialog's context.
         */
        @Override
        public void onClick(View widget) {
            WebActivity.start(context, url, label);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_single;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * buildAgreementText and setMessage depend on the views looked up here.
     */
    @Override
    protected void onContentAdded(View contentView) {
        okButton = contentView.findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);
        cancelButton = contentView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        messageView = contentView.findViewById(R.id.msgView);


        setWindowAnimation(R.style.PopupAnimaFade);

        setDismissible(false);
    }

    /**
     * Replaces the linked text with plain text, which drops the LinkSpans built in the
     * constructor.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        // OK dismisses before calling onConfirm, while cancel calls onCancel first and then
        // dismisses. With no listener set, either button only closes the dialog.
        int i = v.getId();
        if (i == R.id.btnOK) {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }

        } else if (i == R.id.btnCancel) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();

        }
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    /**
     * Each setter returns the same builder so calls can be chained. create() hands the builder to
     * the single-argument constructor, which is the only constructor that copies PrivacyContent
     * and both URLs.
     */
    public static class AgreementDialogBuilder {
        Context context;
        String title;
        String message;
        String privacyUrl;
        String serviceUrl;

        PrivacyContent privacyContent;

        public AgreementDialogBuilder(Context context) {
            this.context = context;
        }


        public AgreementDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AgreementDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }


        public AgreementDialogBuilder setServiceUrl(String serviceUrl) {
            this.serviceUrl = serviceUrl;
            return this;
        }

        public AgreementDialogBuilder setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
            return this;
        }

        public AgreementDialogBuilder setPrivacyContent(PrivacyContent privacyContent) {
            this.privacyContent = privacyContent;
            return this;
        }


        public AgreementDialog create() {
            AgreementDialog dialog = new AgreementDialog(this);
            return dialog;
        }
    }


    public interface AgreementListener {

        void onConfirm();

        void onCancel();
    }

}
