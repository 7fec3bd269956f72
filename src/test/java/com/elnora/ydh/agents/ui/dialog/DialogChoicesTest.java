/*
 * Builds each of the app's dialog types over a plain Robolectric activity and clicks their views,
 * recording in the shared heard list which listener each click calls; each test ends by comparing
 * that list with the expected order. ConfirmDialog is already showing when its builder's create
 * returns, while TipsDialog, CenterDialog, SaveImageDialog and LoadingDialog are shown explicitly.
 */
package com.elnora.ydh.agents.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.elnora.ydh.agents.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogChoicesTest {
    private Activity activity;
    /**
     * JUnit makes a new test instance for every method, so this list starts empty in each test.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // A plain Activity is enough as the dialogs' window context; no app screen is needed.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmDialogReportsOkAndCancel() {
        ConfirmDialog dialog = ConfirmDialog.builder(activity).setMessage("Delete?").setOkText("Yes")
                .setOkListener(() -> heard.add("ok")).setCancelListener(() -> heard.add("cancel")).create();
        assertTrue(dialog.isShowing());
        assertEquals("Delete?", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("Yes", ((TextView) dialog.findViewById(R.id.tv_ok)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        // The OK click records "ok" and dismisses the dialog.
        assertFalse(dialog.isShowing());

        // A dialog given only a cancel listener still calls it from tv_cancle, with no message or
        // OK text set.
        ConfirmDialog.builder(activity).setCancelListener(() -> heard.add("cancel")).create()
                .findViewById(R.id.tv_cancle).performClick();
        assertEquals("[ok, cancel]", heard.toString());
    }

    @Test
    public void downloadActionDialogReportsOpenAndRedownload() {
        DownloadActionDialog dialog = DownloadActionDialog.builder(activity).setOpenListener(() -> heard.add("open"))
                .setRedownloadListener(() -> heard.add("again")).create();
        dialog.findViewById(R.id.tv_open).performClick();
        // Open reports its choice and dismisses the dialog.
        assertFalse(dialog.isShowing());
        DownloadActionDialog.builder(activity).setRedownloadListener(() -> heard.add("again")).create()
                .findViewById(R.id.tv_redownload).performClick();
        assertEquals("[open, again]", heard.toString());
    }

    @Test
    public void tipsCenterAndSaveDialogsReportTheirChoices() {
        TipsDialog.Listener tipsListener = new TipsDialog.Listener() {
            @Override
            public void onConfirm() {
                heard.add("bank app");
            }

            @Override
            public void onCancel() {
                heard.add("web pay");
            }
        };
        // Each view gets a fresh dialog because a click dismisses it; the close view calls no
        // listener, so these three clicks add only two entries.
        for (int id : new int[]{R.id.confirmView, R.id.cancelView, R.id.closeView}) {
            TipsDialog tips = new TipsDialog.Builder(activity).setListener(tipsListener).build();
            tips.show();
            tips.findViewById(id).performClick();
            assertFalse(tips.isShowing());
        }

        CenterDialog center = new CenterDialog.Builder(activity).setMessage("Camera busy").build();
        center.setListener(() -> heard.add("center ok"));
        center.show();
        assertEquals("Camera busy", ((TextView) center.findViewById(R.id.msgView)).getText().toString());
        // Adds "center ok".
        center.findViewById(R.id.btnOK).performClick();

        SaveImageDialog save = new SaveImageDialog(activity);
        save.setSaveListener(() -> heard.add("save"));
        save.show();
        save.findViewById(R.id.saveImage).performClick();

        // LoadingDialog has no listener; it only has to show with a message set.
        LoadingDialog loading = new LoadingDialog(activity);
        loading.setMessage("Wait");
        loading.show();
        assertTrue(loading.isShowing());

        // The close tap and the loading dialog add nothing to the list.
        assertEquals("[bank app, web pay, center ok, save]", heard.toString());
    }
}
