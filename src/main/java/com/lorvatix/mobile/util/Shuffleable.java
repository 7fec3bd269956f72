package com.lorvatix.mobile.util;

/**
 * 可被 ListShuffler 交换内容的元素
 */
public interface Shuffleable<T> {

    void swapWith(T other);
}
