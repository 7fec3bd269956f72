/*
 * Shows a centered, fade-animated dialog that renders a message string in a WebView, with OK and
 * cancel buttons. WebViewDialogBuilder gathers the context and texts, and create() passes it to
 * the constructor, which copies the title and message and loads the content at once. Button clicks
 * go to the optional WebViewListener, and then the dialog closes.
 */
package com.elnora.ydh.agents.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.elnora.ydh.agents.R;

/**
 * 网页内容弹窗
 */
public class WebViewDialog extends BaseDialog implements View.OnClickListener {

    private WebView webView;
    private Button okButton, cancelButton;

    String title, message;

    WebViewListener listener;

    public WebViewDialog(WebViewDialogBuilder dialogBuilder) {
        super(dialogBuilder.context);
        this.title = dialogBuilder.title;
        this.message = dialogBuilder.message;
        loadContent();

    }

    public WebViewDialog(Context context, int theme, WebViewDialogBuilder dialogBuilder) {
        super(context, theme);
        this.title = dialogBuilder.title;
        this.message = dialogBuilder.message;
        loadContent();
    }

    /**
     * A null or empty message loads nothing, which leaves the WebView blank. webView must already
     * be bound by onContentAdded when this runs.
     */
    private void loadContent() {


        if (!TextUtils.isEmpty(message)) {
            webView.getSettings()
                    .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setJavaScriptEnabled(true);
            // A color value of 0 is fully transparent, so the dialog's own background shows
            // through the page.
            webView.setBackgroundColor(0);
            // Html.fromHtml decodes entities and drops tags, and toString removes the styling. So
            // a message holding escaped markup such as "&lt;b&gt;" becomes real tags, which the
            // WebView then renders as HTML.
            webView.loadDataWithBaseURL(null, Html.fromHtml(message).toString(), "text/html", "UTF-8", null);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_webview;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void onContentAdded(View contentView) {
        okButton = contentView.findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);
        cancelButton = contentView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        webView = contentView.findViewById(R.id.webView);


        setWindowAnimation(R.style.PopupAnimaFade);

        setDismissible(false);
    }

    @Override
    public void onClick(View v) {
        // Both buttons call the listener, when one is set, before dismissing, so each callback
        // runs before dismiss() is called.
        int i = v.getId();
        if (i == R.id.btnOK) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();

        } else if (i == R.id.btnCancel) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();

        }
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * Each setter returns this builder so calls can be chained. create() passes the builder to the
     * single-argument constructor.
     */
    public static class WebViewDialogBuilder {
        Context context;
        String title;
        String message;
        String privacyUrl;
        String serviceUrl;
        String extra;
        boolean cancelable;

        public WebViewDialogBuilder(Context context) {
            this.context = context;
        }


        public WebViewDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public WebViewDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }


        public WebViewDialog create() {
            WebViewDialog dialog = new WebViewDialog(this);
            return dialog;
        }
    }


    public interface WebViewListener {

        void onConfirm();

        void onCancel();
    }

}
