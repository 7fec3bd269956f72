/*
 * Checks BaseListAdapter's lookup, replace, remove and insert through a minimal subclass whose
 * getView returns null, since nothing is drawn. Items are matched by the id from getId on
 * PrintModelItemVo, by the public id field on Row, and by equality for strings.
 */
package com.elnora.ydh.agents.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;

import com.elnora.ydh.agents.data.bean.PrintModelItemVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    /**
     * Has a public id field but no getter and no equals override, so only that field can match two
     * distinct Row objects.
     */
    public static class Row {
        public long id;

        Row(long id) {
            this.id = id;
        }
    }

    /**
     * getView is never called by these tests.
     */
    static class Adapter<T> extends BaseListAdapter<T> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    private static PrintModelItemVo model(long id, String name) {
        PrintModelItemVo vo = new PrintModelItemVo();
        vo.setId(id);
        vo.setName(name);
        return vo;
    }

    @Test
    public void itemsAreFoundByGetIdAndReplacedInPlace() {
        Adapter<PrintModelItemVo> adapter = new Adapter<>();
        // Wrapped in an ArrayList because the list from Arrays.asList alone is fixed-size.
        adapter.setItems(new ArrayList<>(Arrays.asList(model(-1, "default"), model(5, "A"), model(9, "B"))));
        // getItemId returns the item's own id, 5, not its position, 1.
        assertEquals(5L, adapter.getItemId(1));
        assertEquals("B", adapter.getItemById(9L).getName());
        assertNull(adapter.getItemById(3L));

        PrintModelItemVo renamed = model(5, "A2");
        // Replaces the element with id 5 at index 1, so the count stays at 3.
        adapter.updateItem(renamed);
        assertSame(renamed, adapter.getItem(1));
        assertEquals(3, adapter.getCount());

        // A different object with id 9 and another name still removes "B", so removal matches by
        // id.
        adapter.removeItem(model(9, "other"));
        assertEquals(2, adapter.getCount());
        // Position 5 lies past the two items left, and getItem returns null instead of throwing.
        assertNull(adapter.getItem(5));
    }

    @Test
    public void publicIdFieldAndEqualityAlsoMatch() {
        Adapter<Row> rows = new Adapter<>();
        rows.setItems(new ArrayList<>(Arrays.asList(new Row(1), new Row(2))));
        assertEquals(2L, rows.getItemId(1));
        // new Row(1) is a separate object, so the match can only come through the id field.
        rows.removeItem(new Row(1));
        assertEquals(2L, rows.getItemAt(0).id);

        Adapter<String> plain = new Adapter<>();
        assertEquals(0, plain.getCount());
        plain.insertItem(0, "x");
        plain.insertItem(1, "y");
        // Strings have no id, so "x" is removed by equality.
        plain.removeItem("x");
        assertEquals(Arrays.asList("y"), plain.getItems());
    }
}
