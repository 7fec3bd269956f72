/*
 * Names the three keyboard kinds: letters, digits and symbols.
 */
package com.lorvatix.mobile.sipkeyboard;

/**
 * 键盘类型。KeyboardSettings 按序号写入 Parcel，常量顺序不可改动
 */
public enum SIPKeyboardType {
    QWERT_KEYBOARD,
    NUMBER_KEYBOARD,
    SYMBOL_KEYBOARD
}
