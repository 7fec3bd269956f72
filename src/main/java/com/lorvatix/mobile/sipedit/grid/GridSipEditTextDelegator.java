/*
 * Host callbacks for a grid edit text: click-down, completed input, size changes with their kind,
 * and keyboard hiding and showing with the keyboard height.
 */
package com.lorvatix.mobile.sipedit.grid;

/**
 * 格子输入框事件代理，由宿主实现
 */
public interface GridSipEditTextDelegator {

    void afterClickDown(GridSipEditText editText);

    void onInputComplete(GridSipEditText editText);

    void onTextSizeChange(GridSipEditStateType state);

    void afterKeyboardHidden(GridSipEditText editText, int keyboardHeight);

    void beforeKeyboardShow(GridSipEditText editText, int keyboardHeight);
}
