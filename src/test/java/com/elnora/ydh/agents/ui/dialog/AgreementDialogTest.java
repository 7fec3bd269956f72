/*
 * Builds AgreementDialog in a plain Robolectric activity and checks its message text: each
 * document URL set on the builder yields one clickable span, and clicking a span starts
 * WebActivity with that URL and a page title. The first dialog has both URLs; the second has only
 * the privacy URL and reuses the first dialog's listener, so the choices from both dialogs land in
 * one list, cancel first and then confirm.
 */
package com.elnora.ydh.agents.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgreementDialogTest {
    /**
     * Fixed URLs let the test match the extras of each started WebActivity.
     */
    private static final String SERVICE = "https://agent.vendor.example/service.html";
    private static final String PRIVACY = "https://agent.vendor.example/privacy.html";

    @Test
    public void linksOpenTheDocumentsAndButtonsReportTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        AgreementDialog dialog = new AgreementDialog.AgreementDialogBuilder(activity)
                .setServiceUrl(SERVICE).setPrivacyUrl(PRIVACY).create();
        dialog.setListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onConfirm() {
                heard.add("agree");
            }

            @Override
            public void onCancel() {
                heard.add("refuse");
            }
        });
        dialog.show();
        TextView message = dialog.findViewById(R.id.msgView);
        Spanned text = (Spanned) message.getText();
        // The loop below expects the service span first and the privacy span second.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The visible link text keeps its title brackets, while the title passed to WebActivity
        // leaves them out.
        assertEquals("《服务协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Each row pairs the expected URL with the expected page title for the span at the same
        // index.
        String[][] opened = {{SERVICE, "服务协议"}, {PRIVACY, "隐私政策"}};
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(message);
            // getNextStartedActivity consumes the intent, so each click is checked against its own
            // start.
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(opened[i][0], page.getStringExtra(WebActivity.EXTRA_URL));
            assertEquals(opened[i][1], page.getStringExtra(WebActivity.EXTRA_TITLE));
        }
        // Cancel dismisses the dialog and records "refuse".
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());

        AgreementDialog privacyOnly = new AgreementDialog.AgreementDialogBuilder(activity).setPrivacyUrl(PRIVACY).create();
        // Reads the first dialog's listener field so both dialogs record into the same list.
        privacyOnly.setListener(dialog.listener);
        privacyOnly.show();
        Spanned only = (Spanned) ((TextView) privacyOnly.findViewById(R.id.msgView)).getText();
        // Without a service URL the service agreement is left out of the text, not just made
        // unclickable.
        assertFalse(only.toString().contains("服务协议"));
        ClickableSpan[] privacyLink = only.getSpans(0, only.length(), ClickableSpan.class);
        assertEquals(1, privacyLink.length);
        privacyLink[0].onClick(privacyOnly.findViewById(R.id.msgView));
        assertEquals("隐私政策", shadowOf(activity).getNextStartedActivity().getStringExtra(WebActivity.EXTRA_TITLE));
        privacyOnly.findViewById(R.id.btnOK).performClick();
        assertFalse(privacyOnly.isShowing());
        // One cancel from the first dialog and one confirm from the second.
        assertEquals("[refuse, agree]", heard.toString());
    }
}
