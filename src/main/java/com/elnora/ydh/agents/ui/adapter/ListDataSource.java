/*
 * Defines the list operations an adapter offers callers: bulk add and insert, replacing the whole
 * list, and lookup by position or id.
 */
package com.elnora.ydh.agents.ui.adapter;

import java.util.List;

/**
 * Title:ListDataSource
 * Description:ListView数据接口
 */
public interface ListDataSource<T> {

    void addItems(List<T> orderCommentList);

    void insertItems(int i, List<T> servicesByCategoryList);

    void setItems(List<T> models);

    List<T> getItems();

    T getItemById(Long id);

    T getItemAt(int position);
}
