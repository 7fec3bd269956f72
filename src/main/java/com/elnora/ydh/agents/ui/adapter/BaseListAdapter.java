package com.elnora.ydh.agents.ui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the item list behind a ListView adapter and lets callers add, insert, replace and remove
 * entries. An item is matched by equals first and then by an id read through reflection.
 * getItemId, getItemById, updateItem and removeItem therefore rely on items exposing getId() or a
 * public id field. Only the single-item methods create the list when it is missing; the bulk
 * methods and getItemAt use the field directly.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter implements ListDataSource<T> {
    /**
     * Stays null until setItems or a single-item method runs; setItems keeps the caller's list
     * object, so edits made here show up in that list.
     */
    List<T> items;

    @Override
    public void addItems(List<T> items) {
        this.items.addAll(items);
    }

    @Override
    public void insertItems(int index, List<T> items) {
        this.items.addAll(index, items);
    }

    private List<T> ensureItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void updateItem(T item) {
        // Replaces in place: if an older copy with the same id sits at index 2, it is removed and
        // the new item is put back at index 2.
        int index = indexOfItem(item);
        if (index != -1) {
            // removeItem repeats the same lookup, so it removes the entry found above.
            removeItem(item);
            insertItem(index, item);
        }
    }

    public void insertItem(int index, T item) {
        List<T> tmp = ensureItems();
        tmp.add(index, item);
    }

    // Looks up by equality first, then by id
    private int indexOfItem(T item) {
        int ret;
        ret = ensureItems().indexOf(item);
        if (ret == -1) {
            // An item whose id cannot be read resolves to -1, so it matches any other item that
            // also resolves to -1.
            long id = resolveId(item);
            List<T> tmp = ensureItems();
            int size = tmp.size();
            for (int i = 0; i < size; i++) {
                if (id == resolveId(tmp.get(i))) {
                    return i;
                }
            }
            return -1;
        }
        return ret;
    }

    public void removeItem(T item) {
        int index = indexOfItem(item);
        if (index != -1) {
            ensureItems().remove(index);
        }
    }

    @Override
    public int getCount() {
        try {
            // A null list throws here and is reported as 0 items.
            return items.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public T getItemAt(int index) {
        // Unlike getItem, an out-of-range index throws instead of returning null.
        return items.get(index);
    }

    @Override
    public T getItem(int position) {
        T ret = null;
        try {
            ret = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public T getItemById(Long id) {
        T ret = null;
        try {
            int count = this.getCount();
            for (int i = 0; i < count; i++) {
                Long tmp = getItemId(i);
                // A null id throws here; the exception is caught and the method returns null.
                if (id.equals(tmp)) {
                    ret = getItem(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private long resolveId(T item) {
        long ret;
        ret = getObjectId(item);
        return ret;
    }

    @Override
    public long getItemId(int position) {
        T obj = getItem(position);
        return resolveId(obj);
    }

    @Override
    public List<T> getItems() {
        return items;
    }

    @Override
    public void setItems(List<T> items) {
        this.items = items;
    }

    // Reads the id via a getId() method, else via a public "id" field; -1 if neither works
    public long getObjectId(Object object) {
        long ret;

        try {
            // The method's return value must be a Long; any other type, or a missing method, falls
            // through to the field lookup.
            ret = (Long) object.getClass().getMethod("getId").invoke(object);
        } catch (Exception e) {
            try {
                ret = object.getClass().getField("id").getLong(object);
            } catch (Exception e2) {
                e.printStackTrace();
                ret = -1L;
            }
        }

        return ret;
    }

}
