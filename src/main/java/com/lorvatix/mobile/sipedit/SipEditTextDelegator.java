/*
 * Callbacks a host implements to hear of click-downs, keyboard hiding and showing with the
 * keyboard height, and text changes.
 */
package com.lorvatix.mobile.sipedit;

/**
 * 输入框事件代理，由宿主实现
 */
public interface SipEditTextDelegator {

    void afterClickDown(SipEditText editText);

    void afterKeyboardHidden(SipEditText editText, int keyboardHeight);

    void beforeKeyboardShow(SipEditText editText, int keyboardHeight);

    void onTextChangeListener(int before, int count);
}
