/*
 * Couples an EditText to a custom on-screen keyboard controller, which holds the typed characters
 * and produces the encrypted result. The field itself shows only bullets, or the newest character
 * briefly. Each setter writes both a KeyboardSettings object and the controller, and applyParams
 * re-pushes the whole settings object before every show. Touch, focus and the centre key route to
 * showKeyboard, while back, focus loss and detaching hide it. Controller callbacks redraw the
 * field from the controller's input length, and a main-looper handler later restores the cursor or
 * re-masks the visible character.
 */
package com.lorvatix.mobile.sipedit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.lorvatix.mobile.util.logging.LogManager;
import com.lorvatix.mobile.logging.SipLogger;
import com.lorvatix.mobile.util.DisplayUtils;
import com.lorvatix.mobile.util.SettingsCopier;
import com.lorvatix.mobile.util.ViewUtils;
import com.lorvatix.mobile.util.WeakReferenceHandler;
import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipkeyboard.DisorderType;
import com.lorvatix.mobile.sipkeyboard.KeyboardCallback;
import com.lorvatix.mobile.sipkeyboard.KeyboardController;
import com.lorvatix.mobile.sipkeyboard.KeyboardSettings;
import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.sipkeyboard.SipResult;

/**
 * 远程安全键盘输入框
 */
public class SipEditText extends EditText implements KeyboardCallback {
    /**
     * 密文摘要
     */
    public static final int OUTPUT_VALUE_HASH = 1;
    /**
     * 明文
     */
    public static final int OUTPUT_VALUE_ORIGINAL = 2;
    /**
     * SM2加密方式
     */
    public static final int CIPHER_TYPE_SM2 = 0;
    /**
     * RSA加密方式
     */
    public static final int CIPHER_TYPE_RSA = 1;
    /**
     * Deprecated aliases carrying the same values as CIPHER_TYPE_SM2 and CIPHER_TYPE_RSA.
     */
    @Deprecated
    public static final int Algorithm_SM2 = 0;
    @Deprecated
    public static final int Algorithm_RSA1024 = 1;
    public static final String VERSION = "5.4.6.1";
    @NonNull
    protected KeyboardController keyboard;
    @Nullable
    protected SipEditTextDelegator delegator;
    @NonNull
    protected KeyboardSettings params = new KeyboardSettings();
    @NonNull
    protected Handler handler;
    /**
     * True only when DisplayUtils reports a tablet; the value is handed to the controller's
     * constructor.
     */
    protected boolean secureInput;
    @NonNull
    protected Context context;
    /**
     * Set last in init. Java runs field initializers only after the super constructor returns, so
     * params is still null if EditText calls getText while constructing; this flag makes getText
     * fall back to the superclass until then.
     */
    private volatile boolean initialized = false;
    /**
     * Reused buffer that getText refills with bullets on each call instead of allocating a new
     * builder.
     */
    private SpannableStringBuilder maskedText = new SpannableStringBuilder();

    /**
     * 远程安全键盘输入框
     */
    public SipEditText(Context context) {
        super(context);
        init(context);
    }

    /**
     * 远程安全键盘输入框
     */
    public SipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SipEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Concatenates str i times; zero or a negative count gives an empty string, e.g. repeat(3,
     * "•") yields "•••".
     */
    private static String repeat(int i, String str) {
        StringBuilder s = new StringBuilder();
        for (int j = 0; j < i; j++) {
            s.append(str);
        }
        return s.toString();
    }

    /**
     * 传递参数到安全键盘
     */
    private void applyParams() {
        keyboard.setKeyboardType(getSipKeyboardType());
        keyboard.setEnabled(params.isEnabled());
        keyboard.setCipherMode(params.getCipherMode());
        keyboard.setInputMode(params.getInputMode());
        keyboard.setMaxLength(params.getMaxLength());
        keyboard.setMinLength(params.getMinLength());
        keyboard.setAnimated(params.isAnimated());
        keyboard.setHighlight(params.isLocked());
        keyboard.setRandomized(params.isRandomized());
        keyboard.setShowPopup(params.isShowPopup());
        keyboard.setInitialText(params.getInitialText());
        keyboard.setDisorderType(params.getDisorderType());
        // Text, key list, cipher tag and alias are pushed only when non-empty, so a blank setting
        // leaves whatever the controller already holds.
        if (!TextUtils.isEmpty(params.getText())) {
            keyboard.setText(params.getText());
        }
        if (!TextUtils.isEmpty(params.getKeyList())) {
            keyboard.setKeyList(params.getKeyList());
        }
        if (!TextUtils.isEmpty(params.getCipherTag())) {
            keyboard.setCipherTag(params.getCipherTag());
        }
        if (!TextUtils.isEmpty(params.getCipherAlias())) {
            keyboard.setAlias(params.getCipherAlias());
        }
    }

    /**
     * 初始化方法
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        // The logger is installed first so that anything logged during the rest of setup goes
        // through SipLogger.
        LogManager.setLogger(SipLogger.getInstance(context));
        setSecureWindow(context);
        this.context = context;
        this.handler = new SipHandler(this, Looper.getMainLooper());
        secureInput = DisplayUtils.isTablet(context);
        int[] result = DisplayUtils.getLayoutSizes(context);
        // The three values from getLayoutSizes are passed in order as the controller's layout
        // sizes.
        keyboard = new KeyboardController(context, this, result[0], result[1], result[2], secureInput);
        // With clicks and long clicks off, touches reach the field only through TouchListener,
        // which opens the custom keyboard.
        setLongClickable(false);
        setClickable(false);
        setOnTouchListener(new TouchListener());
        setOnFocusChangeListener(new FocusChangeListener());
        initialized = true;
    }

    /**
     * 输入字字符
     *
     * @param val 单个字符
     */
    private void appendInput(String val) {
        // Encrypted mode shows only bullets: either all dots, or with last-character display on,
        // the new character briefly. Plain mode appends the real character.
        if (params.isEnabled()) {
            if (!params.isAnimated()) {
                appendMasked("•");
            } else {
                appendMasked(val);
                // After 1000 ms MSG_HIDE_LAST_CHAR turns the visible character into a dot;
                // onInsertCharacters removes any pending one first, so only the newest character's
                // timer fires.
                handler.sendMessageDelayed(Message.obtain(handler, 2), 1000);
            }
        } else {
            setText(String.format("%s%s", getText().toString(), val));
            // The cursor goes to the controller's length, not the field's, keeping both in step.
            setSelectionSafe(keyboard.getInputLength());
        }
    }

    /**
     * 显示安全键盘
     */
    private void showKeyboard() {
        // Runs only when the keyboard is hidden, so repeated touches or focus events don't
        // re-apply settings or re-request a show.
        if (!keyboard.isShown()) {
            requestFocus();
            setCursorVisible(true);
            // The system input method is dismissed before the custom keyboard is requested so both
            // never cover the field at once.
            ViewUtils.hideSoftKeyboard(context, this);
            setSelectionSafe(keyboard.getInputLength());
            applyParams();
            keyboard.requestShow();
            // The cursor stays hidden while the keyboard appears and is turned back on by
            // MSG_SHOW_CURSOR after SipHandler.DELAY_MILLISEC (500 ms).
            setCursorVisible(false);
            handler.sendMessageDelayed(Message.obtain(handler, 1), SipHandler.DELAY_MILLISEC);
        }
    }

    /**
     * 安全输入
     */
    private static void setSecureWindow(Context context) {
        // Only an Activity context has a window to flag; FLAG_SECURE makes the system block
        // screenshots of it. Other contexts are left untouched.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * 拼接隐藏文本
     *
     * @param input 输入值
     */
    private void appendMasked(String input) {
        // Rebuilds the whole text as dots for all but the last position plus the given string;
        // with controller length 3 and input "a" the field becomes "••a". Nothing is drawn when
        // the length is 0.
        if (keyboard.getInputLength() > 0) {
            setText(String.format("%s%s", repeat(keyboard.getInputLength() - 1, "•"), input));
            setSelectionSafe(keyboard.getInputLength());
        }
    }

    /**
     * 设置显示字符为•
     */
    private void maskAll() {
        // Redraws every position as a dot, e.g. length 4 gives "••••", which hides a briefly shown
        // last character.
        setText(repeat(keyboard.getInputLength(), "•"));
        setSelectionSafe(keyboard.getInputLength());
    }

    /**
     * 输入键盘版本
     */
    public static String getVersion() {
        return VERSION;
    }

    private void setSelectionSafe(int sel) {
        try {
            // The target is clamped into 0..text length, so a controller length of 7 with a
            // 5-character field puts the cursor at 5; any remaining IndexOutOfBoundsException is
            // logged rather than thrown.
            setSelection(ViewUtils.clamp(sel, 0, getText().length()));
        } catch (IndexOutOfBoundsException e) {
            LogManager.logError(SipEditText.class, "setSelection %d failed: %s", sel, e.getLocalizedMessage());
        }
    }

    @Override
    @Deprecated
    public void addTextChangedListener(TextWatcher watcher) {
    }

    /**
     * Forwards the controller's key-down event to the delegator, if one is set.
     */
    @Override
    public void afterClickDown() {
        if (delegator != null) {
            delegator.afterClickDown(this);
        }
    }

    /**
     * 清空输入
     */
    public void clear() {
        // Both the displayed text and the controller's input are emptied so the two stay in step.
        setText("");
        keyboard.clearInput();
    }

    /**
     * Same as getCipherAttributes(true).
     */
    public int[] getCipherAttributes() {
        return keyboard.getCipherAttrs(true);
    }

    public int[] getCipherAttributes(boolean withHash) {
        return keyboard.getCipherAttrs(withHash);
    }

    /**
     * 获取加密方式
     * <p>
     * {@link #CIPHER_TYPE_RSA} rsa<br/>
     * {@value CIPHER_TYPE_SM2} 国密
     */
    public int getCipherType() {
        return params.getCipherMode();
    }

    public DisorderType getDisorderType() {
        return params.getDisorderType();
    }

    /**
     * 获取加密值
     *
     * @throws CodeException 加密异常
     */
    public SipResult getEncryptData() throws CodeException {
        return keyboard.getSipResult();
    }

    /**
     * 获取输入长度
     */
    public int getInputLength() {
        // Counts the field's text; in encrypted mode that is one dot per controller character, so
        // it equals the input length without exposing the characters.
        return getText().length();
    }

    /**
     * 获取输入正则
     */
    public String getInputRegex() {
        return params.getInitialText();
    }

    /**
     * 获取键盘高度
     */
    public int getKeyboardHeight() {
        return keyboard.getWindowHeight();
    }

    /**
     * 获取加密类型
     * <p>
     * {@link #OUTPUT_VALUE_ORIGINAL} 明文<br/>
     * or<br/>
     * {@link #OUTPUT_VALUE_HASH} 密文摘要
     */
    public int getOutputValueType() {
        return params.getInputMode();
    }

    /**
     * 获取密码长度
     */
    public int getPasswordMaxLength() {
        return params.getMaxLength();
    }

    /**
     * 获取密码长度
     */
    public int getPasswordMinLength() {
        return params.getMinLength();
    }

    /**
     * 获取服务端随机数
     */
    public String getServerRandom() {
        return params.getText();
    }

    /**
     * 获取键盘回调
     */
    public SipEditTextDelegator getSipDelegator() {
        return delegator;
    }

    /**
     * 获取键盘类型
     */
    public SIPKeyboardType getSipKeyboardType() {
        // Anything other than NUMBER_KEYBOARD, including null, is reported as QWERT_KEYBOARD.
        return params.getKeyboardType() == SIPKeyboardType.NUMBER_KEYBOARD ? SIPKeyboardType.NUMBER_KEYBOARD
                : SIPKeyboardType.QWERT_KEYBOARD;
    }

    @Override
    public Editable getText() {
        if (!initialized) {
            return super.getText();
        }
        // In plain mode, or when every character is already a dot, the real text is returned
        // unchanged.
        if (!params.isEnabled()) {
            return super.getText();
        }
        if (!params.isAnimated()) {
            return super.getText();
        }
        // With last-character display on the field may hold "••a"; callers instead get "•••", the
        // same length with no character visible.
        int len = super.getText().length();
        maskedText.clear();
        maskedText.append(repeat(len, "•"));
        return maskedText;
    }

    /**
     * 隐藏安全键盘
     */
    public void hideSecurityKeyBoard() {
        if (keyboard.isShown()) {
            keyboard.requestHide();
        }
    }

    /**
     * 判断两个输入框的原文是否相同，双方均需为加密状态
     */
    public boolean inputEqualsWith(SipEditText ref) throws CodeException {
        // Short-circuits: matchesCipher runs only when both fields are in encrypted state,
        // otherwise the result is false.
        return isEncryptState() && ref.isEncryptState() && keyboard.matchesCipher(ref.keyboard);
    }

    /**
     * 获取加密状态
     */
    public boolean isEncryptState() {
        return params.isEnabled();
    }

    /**
     * 获取点击音
     */
    public boolean isHasButtonClickSound() {
        return params.isShowPopup();
    }

    /**
     * 安全键盘是否显示
     */
    public boolean isKeyBoardShowing() {
        return keyboard.isShown();
    }

    /**
     * 获取密码显示<br/>
     * {@code true} 显示最后一位
     * {@code false} 全部显示为点
     */
    public boolean isLastCharacterShown() {
        return params.isAnimated();
    }

    /**
     * 获取键盘外点击隐藏
     */
    public boolean isOutSideDisappear() {
        return params.isRandomized();
    }

    /**
     * 获取按键凸起
     */
    public boolean isWithKeyAnimation() {
        return params.isLocked();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The system input method is hidden whenever the framework builds an input connection, so
        // only the custom keyboard serves this field.
        ViewUtils.hideSoftKeyboard(context, this);
        return super.onCreateInputConnection(outAttrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hiding on detach keeps the keyboard from staying on screen after the field is gone.
        hideSecurityKeyBoard();
    }

    @Override
    public void onInsertCharacters(String s) {
        // A pending re-mask is dropped because appendInput will redraw the text and, if needed,
        // schedule a fresh one.
        handler.removeMessages(2);
        appendInput(s);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes a showing keyboard and consumes the key; otherwise it passes to the normal
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboard.isShown()) {
                hideSecurityKeyBoard();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The D-pad centre key opens the keyboard, the hardware counterpart of a touch.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                /* Centre key */
                showSecurityKeyBoard();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onKeyboardDismiss() {
        if (delegator != null) {
            // The delegator receives the keyboard height so it can adjust layout after the
            // keyboard closes.
            delegator.afterKeyboardHidden(this, getKeyboardHeight());
        }
    }

    @Override
    public void onKeyboardShown() {
        if (delegator != null) {
            // Called before the show completes, so the delegator can make room using the keyboard
            // height.
            delegator.beforeKeyboardShow(this, getKeyboardHeight());
        }
    }

    @Override
    public void onLastCharacterDeleted() {
        handler.removeMessages(2);
        // The field is redrawn from the controller's length: encrypted mode gives that many dots
        // (length 2 gives "••"), plain mode cuts the text to that length.
        if (keyboard.getInputLength() >= 0) {
            if (params.isEnabled()) {
                setText(repeat(keyboard.getInputLength(), "•"));
            } else {
                setText(getText().toString().substring(0, keyboard.getInputLength()));
            }
            setSelectionSafe(keyboard.getInputLength());
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The saved settings are copied into a new object; the text itself is then cleared, so
            // typed input never survives a restore.
            params = SettingsCopier.copy((KeyboardSettings) bundle.getParcelable("KEY_SIP_PARAMS"));
            state = bundle.getParcelable("KEY_SUPER_INSTNACE_STATE");
        }
        super.onRestoreInstanceState(state);
        clear();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The key strings here must match those read in onRestoreInstanceState exactly.
        bundle.putParcelable("KEY_SUPER_INSTNACE_STATE", super.onSaveInstanceState());
        bundle.putParcelable("KEY_SIP_PARAMS", params);
        return bundle;
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        if (delegator != null) {
            // The delegator gets only the removed and added counts, never the changed characters.
            delegator.onTextChangeListener(before, count);
        }
    }

    public void setBackKeyText(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Stored in the settings' cipher alias and pushed to the controller's alias; empty
            // text is ignored so an existing value is kept.
            params.setCipherAlias(text);
            keyboard.setAlias(text);
        }
    }

    /**
     * 设置加密方式
     * <p>
     * {@link #CIPHER_TYPE_RSA} rsa<br/>
     * {@value CIPHER_TYPE_SM2} 国密
     */
    public void setCipherType(int type) {
        params.setCipherMode(type);
        keyboard.setCipherMode(type);
    }

    public void setDisorderType(DisorderType disorderType) {
        params.setDisorderType(disorderType);
        keyboard.setDisorderType(disorderType);
    }

    /**
     * 设置加密状态
     */
    public void setEncryptState(boolean state) {
        // Input is cleared before the mode changes so dots and plain characters never mix in one
        // field.
        clear();
        params.setEnabled(state);
        keyboard.setEnabled(state);
    }

    public void setFinishKeyText(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Stored as the cipher tag in both settings and controller; empty text is ignored.
            params.setCipherTag(text);
            keyboard.setCipherTag(text);
        }
    }

    /**
     * 设置点击音
     */
    public void setHasButtonClickSound(boolean hasButtonClickSound) {
        params.setShowPopup(hasButtonClickSound);
        keyboard.setShowPopup(hasButtonClickSound);
    }

    /**
     * 设置输入正则
     */
    public void setInputRegex(String regex) {
        //正则改变清空输入
        if (getInputLength() > 0) {
            clear();
        }
        params.setInitialText(regex);
        keyboard.setInitialText(regex);
    }

    /**
     * 按键凸起
     */
    public void setKeyAnimation(boolean animation) {
        params.setLocked(animation);
        keyboard.setHighlight(animation);
    }

    /**
     * 设置密码显示类型
     *
     * @param showLastCharacter {@code true} 显示最后一位
     *                          {@code false} 全部显示为点
     */
    public void setLastCharacterShown(boolean showLastCharacter) {
        params.setAnimated(showLastCharacter);
        keyboard.setAnimated(showLastCharacter);
    }

    /**
     * 设置键盘外点击是否隐藏
     *
     * @param isOutSideDisappear 是否隐藏
     */
    public void setOutSideDisappear(boolean isOutSideDisappear) {
        params.setRandomized(isOutSideDisappear);
        keyboard.setRandomized(isOutSideDisappear);
    }

    /**
     * 加密类型
     * <p>
     * {@link #OUTPUT_VALUE_ORIGINAL} 明文<br/>
     * or<br/>
     * {@link #OUTPUT_VALUE_HASH} 密文摘要
     */
    public void setOutputValueType(int type) {
        params.setInputMode(type);
        keyboard.setInputMode(type);
    }

    /**
     * 密码的最大长度
     */
    public void setPasswordMaxLength(int maxLength) {
        // Negative limits are treated as 0.
        if (maxLength < 0) {
            maxLength = 0;
        }
        //输入超过限制，清空输入
        if (getInputLength() > maxLength) {
            clear();
        }
        params.setMaxLength(maxLength);
        keyboard.setMaxLength(maxLength);
        // The LengthFilter also caps the field's own text at the same length, e.g. 6 characters
        // when maxLength is 6.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 密码的最小长度
     */
    public void setPasswordMinLength(int minLength) {
        // Negative minimums are treated as 0.
        if (minLength < 0) {
            minLength = 0;
        }
        params.setMinLength(minLength);
        keyboard.setMinLength(minLength);
    }

    public void setServerRandom(String serverRandom) {
        // Null is stored as an empty string so later reads never see null.
        if (serverRandom == null) {
            serverRandom = "";
        }
        params.setText(serverRandom);
        keyboard.setText(serverRandom);
    }

    /**
     * sip delegator
     */
    public void setSipDelegator(@Nullable SipEditTextDelegator delegator) {
        this.delegator = delegator;
    }

    /**
     * 设置键盘类型
     */
    public void setSipKeyBoardType(SIPKeyboardType type) {
        // Null and SYMBOL_KEYBOARD are both replaced by QWERT_KEYBOARD.
        if (type == null || type == SIPKeyboardType.SYMBOL_KEYBOARD) {
            type = SIPKeyboardType.QWERT_KEYBOARD;
        }
        params.setKeyboardType(type);
        keyboard.setKeyboardType(type);
    }

    /**
     * 设置空格键图标
     */
    public void setSpaceKeyIcon(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Stored as the key list in both settings and controller; empty text is ignored.
            params.setKeyList(text);
            keyboard.setKeyList(text);
        }
    }

    /**
     * 显示安全键盘
     */
    public void showSecurityKeyBoard() {
        showKeyboard();
    }

    /**
     * Gaining focus shows the custom keyboard and losing it hides it.
     */
    class FocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showSecurityKeyBoard();
            } else {
                hideSecurityKeyBoard();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    class TouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Input type is set to TYPE_NULL while the touch is passed to onTouchEvent, so the
            // system input method is not requested; TYPE_CLASS_TEXT is restored afterwards and the
            // touch is always consumed.
            setInputType(InputType.TYPE_NULL);
            showKeyboard();
            onTouchEvent(event);
            setInputType(InputType.TYPE_CLASS_TEXT);
            return true;
        }
    }

    /**
     * Message 1 re-shows the cursor after showKeyboard; message 2 masks all characters after a
     * briefly shown one. Both run on the main thread.
     */
    static class SipHandler extends WeakReferenceHandler<SipEditText> {

        static final int DELAY_MILLISEC = 500;
        private static final int MSG_SHOW_CURSOR = 0x01;
        private static final int MSG_HIDE_LAST_CHAR = 0x02;

        SipHandler(SipEditText obj, Looper looper) {
            super(obj, looper);
        }

        @Override
        protected void onMessage(Message msg, @NonNull SipEditText obj) {
            switch (msg.what) {
                case MSG_SHOW_CURSOR:
                    obj.setCursorVisible(true);
                    break;
                case MSG_HIDE_LAST_CHAR:
                    obj.maskAll();
                    break;
            }
        }
    }
}
