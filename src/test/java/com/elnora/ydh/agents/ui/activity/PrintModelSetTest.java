/*
 * Drives PrintModelSetActivity against StubBackend with a logged-in corp account. The screen loads
 * the template list, puts a system default with id -1 first, and marks the template whose id is
 * stored under "printModelId". Choices made on the screen are written to preferences only when
 * back is pressed, which stores the id, name and paper size. A stored id missing from the list is
 * replaced by the default as soon as the list arrives. Paper size is picked with the rlPrint58 and
 * rlPrint80 rows and shown by ivSelected58 and ivSelected80.
 */
package com.elnora.ydh.agents.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.data.bean.PrintModelItemVo;
import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.stub.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Template and paper: the stand-in's template list with the system default first, restored and saved on back. */
@RunWith(RobolectricTestRunner.class)
public class PrintModelSetTest {
    private StubBackend backend;
    private Application app;
    private SpUtils sp;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
        backend.start();
        app = RuntimeEnvironment.getApplication();
        sp = SpUtils.getInstance(app);
        sp.clear2();
        sp.putObject("userAccountInfo", new UserAccountVo("demo", 7200, backend.issueToken("demo"), "corp",
                System.currentTimeMillis(), "500101", false));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the screen and waits for the list; returns "name" rows with a "*" on the selected one. */
    private List<String> open(PrintModelSetActivity[] screen) throws Exception {
        // The one-element array hands the created activity back to the caller while the method
        // returns the rows.
        screen[0] = Robolectric.setupActivity(PrintModelSetActivity.class);
        ListView list = screen[0].findViewById(R.id.lfsModel);
        // The list gets its adapter once the template reply has been handled, so the loop idles
        // the main looper for up to 20 000 ms until it appears.
        for (long end = System.currentTimeMillis() + 20000; list.getAdapter() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return rows(list);
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            PrintModelItemVo vo = (PrintModelItemVo) a.getItem(i);
            // Each row is id, space, name, plus " *" when selected, e.g. "15 发货单 *".
            out.add(vo.getId() + " " + vo.getName() + (vo.isSelected() ? " *" : ""));
        }
        return out;
    }

    @Test
    public void templateAndPaperAreRestoredAndSavedOnBack() throws Exception {
        sp.putLong2("printModelId", 15L);
        PrintModelSetActivity[] screen = new PrintModelSetActivity[1];
        // With printModelId 15 stored, the default comes first at -1, then the backend's 12 and
        // 15, with 15 marked; the ivSelected58 mark is visible.
        assertEquals(Arrays.asList("-1 默认模板(系统)", "12 A5 收据", "15 发货单 *"), open(screen));
        assertEquals(View.VISIBLE, screen[0].findViewById(R.id.ivSelected58).getVisibility());

        ListView list = screen[0].findViewById(R.id.lfsModel);
        // Position 1 with id 12 picks the second row, then rlPrint80 switches the paper size; the
        // printModelId check below shows neither is saved yet.
        list.performItemClick(null, 1, 12);
        screen[0].findViewById(R.id.rlPrint80).performClick();
        assertEquals(Arrays.asList("-1 默认模板(系统)", "12 A5 收据 *", "15 发货单"), rows(list));
        assertEquals(15L, sp.getLong2("printModelId"));

        screen[0].onBackPressed();
        assertTrue(screen[0].isFinishing());
        // Back saves the selection and finishes: id 12, its name, and size 80 from the rlPrint80
        // click.
        assertEquals(12L, sp.getLong2("printModelId"));
        assertEquals("A5 收据", sp.getString2("printModelName"));
        assertEquals(80, sp.getInt2("printModelSize", 0));
    }

    @Test
    public void aTemplateNoLongerListedFallsBackToTheDefaultAtOnce() throws Exception {
        sp.putLong2("printModelId", 99L);
        sp.putString2("printModelName", "旧模板");
        sp.putInt2("printModelSize", 80);
        PrintModelSetActivity[] screen = new PrintModelSetActivity[1];
        // Stored id 99 is not listed, so the default row is selected and its id and name replace
        // 99 and the old name before anything is clicked; the stored size 80 is kept, and its mark
        // is shown.
        assertEquals(Arrays.asList("-1 默认模板(系统) *", "12 A5 收据", "15 发货单"), open(screen));
        assertEquals(-1L, sp.getLong2("printModelId"));
        assertEquals("默认模板(系统)", sp.getString2("printModelName"));
        assertEquals(View.VISIBLE, screen[0].findViewById(R.id.ivSelected80).getVisibility());

        // Switching to rlPrint58 and pressing back overwrites the stored 80 with 58.
        screen[0].findViewById(R.id.rlPrint58).performClick();
        screen[0].onBackPressed();
        assertEquals(58, sp.getInt2("printModelSize", 0));
    }
}
