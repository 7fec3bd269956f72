/*
 * Kind of change reported to onTextSizeChange: a character was input or deleted.
 */
package com.lorvatix.mobile.sipedit.grid;

/**
 * 格子输入框的变化类型
 */
public enum GridSipEditStateType {
    INPUT,
    DELETE
}
