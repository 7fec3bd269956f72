/*
 * Calls from the keyboard to the edit text it serves: inserted characters, showing, dismissal,
 * click-down and deletion of the last character.
 */
package com.lorvatix.mobile.sipkeyboard;

/**
 * 键盘事件回调，由输入框实现
 */
public interface KeyboardCallback {

    void onInsertCharacters(String characters);

    void onKeyboardShown();

    void onKeyboardDismiss();

    void afterClickDown();

    void onLastCharacterDeleted();
}
