package com.lorvatix.mobile.sipkeyboard;

/**
 * 乱序类型。KeyboardSettings 按序号写入 Parcel，常量顺序不可改动
 */
public enum DisorderType {
    NONE,
    ALL,
    ONLY_DIGITAL
}
