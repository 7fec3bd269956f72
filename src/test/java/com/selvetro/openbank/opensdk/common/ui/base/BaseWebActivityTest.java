/*
 * Opens the web page activity with a URL and a title in its intent, and checks that the page loads
 * that URL under that title. The web view client must hand tel links to the dialer and let other
 * URLs load. Back must walk the web history before closing the activity. The web view is reached
 * directly through its mWebContainer field.
 */
package com.selvetro.openbank.opensdk.common.ui.base;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {

    /**
     * Builds an explicit intent carrying the URL and title extras, then runs the activity to the
     * resumed state.
     */
    private BaseWebActivity open() {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setClassName("com.elnora.ydh.agents", BaseWebActivity.class.getName())
                .putExtra(BaseWebActivity.BUNDLE_URL, "https://pay.vendor.example/help.html")
                .putExtra(BaseWebActivity.BUNDLE_TITLE, "帮助");
        return Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
    }

    @Test
    public void showsHandedUrlAndTitleAndDialsTelLinks() {
        BaseWebActivity page = open();
        assertEquals("https://pay.vendor.example/help.html", shadowOf(page.mWebContainer).getLastLoadedUrl());
        assertEquals("帮助", page.getToolBarTitle().getText().toString());

        WebView view = page.mWebContainer;
        // A separate client instance is tested directly against the page's web view; the dial
        // intent it starts is recorded on the page.
        BaseWebActivity.BaseWebViewClient client = new BaseWebActivity.BaseWebViewClient();
        // A tel: URL is consumed (true) and becomes an ACTION_DIAL intent with the same URI.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:95599"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95599", dial.getDataString());

        // Any other URL returns false, which leaves the web view to load it, and no activity is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://pay.vendor.example/faq.html"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void backWalksHistoryBeforeClosing() {
        BaseWebActivity page = open();
        ShadowWebView web = shadowOf(page.mWebContainer);
        // With history, back calls goBack once and the page stays open; without history, back
        // finishes the activity.
        web.setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        web.setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
