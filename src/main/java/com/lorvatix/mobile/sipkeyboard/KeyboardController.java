/*
 * Runs an on-screen secure keyboard in two application windows added through WindowManager: one
 * holds the white key panel, the other is a non-touchable overlay where a magnified key preview is
 * placed above a pressed key. The panel reports presses, clicks and releases back through the
 * KeyboardPanel.Listener methods, which insert, delete, switch layout or hide. Typed labels are
 * counted against the settings and, while enabled, handed to the SipCryptor instance before the
 * callback sees them. Three layouts are built lazily and cached, and the current one follows the
 * keyboard type in the shared KeyboardSettings. Show and hide may be requested from any thread and
 * always run on the main looper.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.util.DisplayUtils;
import com.lorvatix.mobile.util.ViewUtils;
import com.lorvatix.mobile.util.WeakReferenceHandler;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class KeyboardController implements KeyboardPanel.Listener {

    private final WindowManager windowManager;
    private final RelativeLayout container;
    private final WindowManager.LayoutParams popupParams;
    private final WindowManager.LayoutParams keyboardParams;
    private final FrameLayout rootView;
    private final int screenWidth;
    private final int screenHeight;
    private final int numberHeight;
    /**
     * Main-looper handler that requestShow and requestHide post to when called off the main
     * thread.
     */
    private final Handler handler;
    private final Context context;
    private final SipCryptor cryptor;
    private final boolean customMode;
    private final KeyboardPanel keyboardView;
    /**
     * Reusable buffer for the root view's screen position in the outside-touch listener, so no
     * array is allocated per touch.
     */
    private final int[] location = new int[2];

    /**
     * Single source of the option values; most public setters only write here, and the input paths
     * read from it on every key.
     */
    private final KeyboardSettings settings = new KeyboardSettings();
    private final KeyboardCallback listener;
    /**
     * Starts as KeyboardLayout.EMPTY and is replaced by one of the three cached layouts in
     * setKeyboardType.
     */
    private KeyboardLayout currentLayout;
    private KeyboardLayout qwertyLayout;
    private KeyboardLayout symbolLayout;
    private KeyboardLayout numberLayout;

    private KeyDrawableSet helper;
    /**
     * Volatile because isShown can be read from any thread while only showKeyboard and
     * hideKeyboard, on the main thread, write it.
     */
    private volatile boolean shown = false;
    /**
     * Created on the first preview and then reconfigured and reused for every later key.
     */
    private KeyView popup;
    private View placeholderView;
    /**
     * Count of accepted characters, kept beside the cryptor so max and min length checks need no
     * call into it; clearInput resets it.
     */
    private int inputLength = 0;
    // handle safety padding
    private int bottomInset;

    public KeyboardController(Context context, KeyboardCallback callback,
                              int screenWidth, int screenHeight, int numberHeight,
                              boolean customMode) {
        this.context = context;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.numberHeight = numberHeight;
        this.customMode = customMode;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        popupParams = createPopupParams();
        keyboardView = new KeyboardPanel(context);
        listener = callback;
        // Clearing the type makes the first setKeyboardType call differ from the stored value, so
        // it always builds a layout and refreshes the panel.
        settings.setKeyboardType(null);
        currentLayout = KeyboardLayout.EMPTY;
        handler = new KeyboardHandler(this, Looper.getMainLooper());
        container = new RelativeLayout(context);
        keyboardParams = createKeyboardParams();
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(Color.WHITE);
        rootView.addView(keyboardView);
        // Returning false leaves every touch for the panel; only ACTION_OUTSIDE events, which the
        // rootView window receives because of FLAG_WATCH_OUTSIDE_TOUCH, are inspected here.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
                    // 点击在键盘外部,关闭popup
                    float y = event.getRawY();
                    rootView.getLocationOnScreen(location);
                    // Only touches above the panel's top edge close the panel's popup; an outside
                    // touch at or below that edge leaves it open.
                    if (y < location[1]) {
                        keyboardView.dismissPopup();
                    }
                }
                return false;
            }
        });
        // Only from Android Q on is the mandatory gesture inset read and turned into extra bottom
        // margin; older versions keep a zero inset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            keyboardView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    Insets bottom = insets.getMandatorySystemGestureInsets();
                    int height = bottom.bottom;
                    // A zero inset gives no padding, otherwise 8 px are added, e.g. a 48 px
                    // gesture area gives 56.
                    int padding = height == 0 ? 0 : height + 8;
                    bottomInset = padding;
                    updateBottomMargin();
                    return insets.consumeSystemWindowInsets();
                }
            });
        }
        cryptor = SipCryptor.getInstance();
    }

    /**
     * Places the preview in the overlay container: it is measured with unspecified specs and then
     * positioned from the key geometry and the panel's screen position passed in location.
     */
    private void showPopup(KeyboardKey key, int[] location) {
        int[] container = new int[2];
        this.container.getLocationOnScreen(container);
        if (this.popup == null) {
            this.popup = new KeyView(context, key, screenWidth, keyboardView.isUpperCase());
        } else {
            popup.configure(context, key, screenWidth, keyboardView.isUpperCase());
        }
        if (!this.popup.isShown()) {
            this.popup.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.popup.measure(specWidth, specWidth);
        // If a centred preview would run past the right screen edge it is pinned left of it, e.g.
        // screenWidth 1080, preview 200, key 100 gives leftMargin 1080 - 200 - 50 = 830.
        if (key.getCenterX() + location[0] + this.popup.getMeasuredWidth() / 2 + key.getGapX() / 2.f > screenWidth) {
            popupParams.leftMargin = screenWidth - this.popup.getMeasuredWidth() - key.getKeyWidth() / 2;
        } else if (key.getBounds().left == 0) {
            popupParams.leftMargin = (int) key.getCenterX();
        } else {
            popupParams.leftMargin = (int) (key.getCenterX() + key.getGapX() / 2.f - this.popup.getMeasuredWidth() / 2);
        }
        // Converts the key's screen position to container coordinates by subtracting the
        // container's screen top, then lifts the preview by its own height so its bottom sits
        // about mid-key.
        popupParams.topMargin = (int) (location[1] + key.getCenterY() + key.getGapY() - container[1] - this.popup.getMeasuredHeight() + (key.getKeyHeight() + 2) / 2);
        popupParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        popupParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.popup.setLayoutParams(popupParams);
        this.popup.update(key, keyboardView.isUpperCase());
        // The preview is added as the container's first child only once; afterwards a relayout
        // applies the new margins.
        if (this.container.getChildCount() > 0) {
            this.container.requestLayout();
        } else {
            this.container.addView(this.popup);
        }
    }

    /**
     * Letters follow the shift state except on the number layout, whose labels pass unchanged.
     */
    private void insertKey(KeyboardKey key, boolean upperCase) {
        String label;
        if (getKeyboardType() == SIPKeyboardType.NUMBER_KEYBOARD) {
            label = key.getLabel();
        } else if (upperCase) {
            label = key.getLabel().toUpperCase();
        } else {
            label = key.getLabel().toLowerCase();
        }
        // A label counts only while under maxLength and matching the pattern; with encryption
        // enabled the cryptor must also accept it, otherwise nothing reaches the callback and
        // inputLength stays the same.
        if (inputLength < settings.getMaxLength() && matchesPattern(label)) {
            if (!settings.isEnabled() || cryptor.appendCharacter(cryptor.encodeCharacter(label))) {
                inputLength++;
                listener.onInsertCharacters(label);
            }
        }
    }

    /**
     * Previews appear only outside custom mode, off the number layout, with locked mode on, when
     * the screen is no wider than it is tall, and for keys whose code is positive and neither 10
     * nor 32.
     */
    private boolean shouldShowPopup(KeyboardKey key) {
        return !customMode
                && currentLayout.getType() != SIPKeyboardType.NUMBER_KEYBOARD && settings.isLocked() &&
                DisplayUtils.getScreenWidth(context) <= DisplayUtils.getScreenHeight(context) &&
                key.getCode() > 0 && key.getCode() != 10 && key.getCode() != 32;
    }

    /**
     * The stored initial text is used as a regular expression over the whole label, e.g. "[0-9]"
     * accepts "5" and rejects "a".
     */
    private boolean matchesPattern(String character) {
        boolean result = false;
        String pattern = settings.getInitialText();
        try {
            // Null or empty text accepts every character.
            if (TextUtils.isEmpty(pattern)) {
                result = true;
            } else {
                result = Pattern.matches(pattern, character);
            }
        } catch (PatternSyntaxException e) {
        }
        // A pattern that fails to compile leaves result false, so every character is rejected.
        return result;
    }

    /**
     * Shift has an effect only on the qwerty layout; shift clicks on other layouts change nothing.
     */
    private void setShiftState(boolean upperCase) {
        if (currentLayout.getType() == SIPKeyboardType.QWERT_KEYBOARD) {
            if (upperCase) {
                keyboardView.setShiftOn();
            } else {
                keyboardView.setShiftOff();
            }
        }
    }

    /**
     * Requests layout only when the margin actually changes, since inset callbacks can repeat with
     * the same value.
     */
    private void updateBottomMargin() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) keyboardView.getLayoutParams();
        if (lp.bottomMargin != bottomInset) {
            lp.bottomMargin = bottomInset;
            rootView.requestLayout();
        }
    }

    /**
     * Used for the rootView window that holds the panel: it sits at the bottom at full width and
     * its own height, and receives outside touches. It lets touches elsewhere pass to other
     * windows, never takes focus from the host app, and FLAG_SECURE keeps its content out of
     * screenshots.
     */
    private WindowManager.LayoutParams createPopupParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_SECURE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.RGBA_8888;
        return params;
    }

    /**
     * Used for the preview overlay: FLAG_NOT_TOUCHABLE sends all touches through to the panel
     * beneath, and the format keeps everything but the preview transparent.
     */
    private WindowManager.LayoutParams createKeyboardParams() {
        int width = DisplayUtils.getScreenWidth(context);
        int height = DisplayUtils.getScreenHeight(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The overlay height is the screen's shorter side, so a preview can reach above the panel
        // in either orientation.
        params.height = Math.min(width, height);
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_SECURE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSPARENT;    // 设置背景透明
        return params;
    }

    /**
     * Pushes the current settings into the newly chosen layout and panel; setKeyboardType calls it
     * after replacing currentLayout.
     */
    private void refreshLayout() {
        if (currentLayout.getType() == SIPKeyboardType.QWERT_KEYBOARD) {
            keyboardView.detachLayout();
        }
        // The disorder type is reapplied on every switch, so a layout that was cached while
        // another was current picks up later changes.
        currentLayout.setDisorder(settings.getDisorderType());
        keyboardView.setLockedMode(settings.isLocked());
        keyboardView.setBackgroundColor(Color.WHITE);
        keyboardView.setLayout(currentLayout);
    }

    /**
     * Does nothing while already shown; any window still attached is removed before being added
     * again, because WindowManager rejects adding a view that already has a parent.
     */
    private void showKeyboard() {
        if (isShown()) {
            return;
        }
        shown = true;
        if (keyboardView != null) {
            if (rootView.getParent() != null) {
                windowManager.removeViewImmediate(rootView);
            }
            // Reapplying disorder on each show gives a fresh key arrangement each time the
            // keyboard appears.
            currentLayout.reapplyDisorder();
            keyboardView.setListener(this);
            windowManager.addView(rootView, popupParams);
        }
        if (container != null) {
            if (container.getParent() != null) {
                windowManager.removeViewImmediate(container);
            }
            // The overlay window is added after the panel window.
            windowManager.addView(container, keyboardParams);
        }
        listener.onKeyboardShown();
    }

    /**
     * Mirrors showKeyboard; the panel listener is detached before its window goes, so no key
     * events arrive after dismissal.
     */
    private void hideKeyboard() {
        if (!isShown()) {
            return;
        }
        shown = false;
        if (keyboardView != null) {
            if (rootView.getParent() != null) {
                keyboardView.clearListener(this);
                windowManager.removeViewImmediate(rootView);
            }
        }
        if (container != null) {
            if (container.getParent() != null) {
                windowManager.removeViewImmediate(container);
            }
        }
        listener.onKeyboardDismiss();
    }

    /**
     * Hides the preview and re-adds an empty placeholder so the container lays out again without
     * it.
     */
    private void hidePopup() {
        if (popup != null) {
            popup.setVisibility(View.GONE);
            if (placeholderView == null) {
                placeholderView = new View(context);
            }
            // re-add an empty view so the popup container gets laid out again
            container.removeView(placeholderView);
            container.addView(placeholderView);
        }
    }

    /**
     * Plays at volume 0.3 and silently skips when no AudioManager is returned.
     */
    private void playClick() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.3f);
        }
    }

    /**
     * Hides first and then notifies the callback.
     */
    private void onEnterPressed() {
        requestHide();
        listener.afterClickDown();
    }

    private void switchToSymbols() {
        setKeyboardType(SIPKeyboardType.SYMBOL_KEYBOARD);
        requestShow();
    }

    private void switchToQwerty() {
        setKeyboardType(SIPKeyboardType.QWERT_KEYBOARD);
        requestShow();
    }

    private void deleteKey() {
        deleteLastChar();
    }

    /**
     * Nothing changes on empty input; with encryption enabled the count drops only when the
     * cryptor confirms it removed a character.
     */
    private void deleteLastChar() {
        if (inputLength > 0 && (!settings.isEnabled() || cryptor.deleteLastCharacter())) {
            inputLength--;
            listener.onLastCharacterDeleted();
        }
    }

    private void ensureHelper() {
        if (helper == null) {
            helper = new KeyDrawableSet(context);
        }
    }

    /**
     * Built at most once from qwerty geometry with the full screen size; the symbol and number
     * getters follow the same pattern and share one KeyDrawableSet.
     */
    private KeyboardLayout getQwertyLayout() {
        ensureHelper();
        if (qwertyLayout == null) {
            KeyboardGeometry geometry = KeyboardGeometry.forQwertKeyboard(screenWidth, screenHeight, customMode);
            KeyItemBuilder builder = new KeyItemBuilder(geometry, helper);
            qwertyLayout = new KeyboardLayout(SIPKeyboardType.QWERT_KEYBOARD, screenWidth, screenHeight,
                    builder.buildKeys());
        }
        return qwertyLayout;
    }

    private KeyboardLayout getSymbolLayout() {
        ensureHelper();
        if (symbolLayout == null) {
            KeyboardGeometry geometry = KeyboardGeometry.forSymbolKeyboard(screenWidth, screenHeight, customMode);
            KeyItemBuilder builder = new KeyItemBuilder(geometry, helper);
            symbolLayout = new KeyboardLayout(SIPKeyboardType.SYMBOL_KEYBOARD, screenWidth, screenHeight,
                    builder.buildKeys());
        }
        return symbolLayout;
    }

    private KeyboardLayout getNumberLayout() {
        ensureHelper();
        if (numberLayout == null) {
            // Only the number layout uses numberHeight instead of screenHeight.
            KeyboardGeometry geometry = KeyboardGeometry.forNumberKeyboard(screenWidth, numberHeight, customMode);
            KeyItemBuilder builder = new KeyItemBuilder(geometry, helper);
            numberLayout = new KeyboardLayout(SIPKeyboardType.NUMBER_KEYBOARD, screenWidth, numberHeight,
                    builder.buildKeys());
        }
        return numberLayout;
    }

    /**
     * The panel's dismiss request hides the keyboard only when the randomized option is on and the
     * keyboard is shown.
     */
    @Override
    public void onDismissRequested() {
        if (settings.isRandomized() && shown) {
            requestHide();
        }
    }

    public void setMaxLength(int maxLength) {
        this.settings.setMaxLength(maxLength);
    }

    /**
     * A repeated value is ignored; a new one is applied to the current layout at once and the
     * panel redraws its keys.
     */
    public void setDisorderType(DisorderType disorderType) {
        if (settings.getDisorderType() == disorderType) {
            return;
        }

        settings.setDisorderType(disorderType);
        currentLayout.setDisorder(disorderType);
        keyboardView.refreshKeys();
    }

    /**
     * Types other than the three known ones store the type but keep the previous layout.
     */
    public void setKeyboardType(SIPKeyboardType type) {
        if (getKeyboardType() == type) {
            return;
        }

        settings.setKeyboardType(type);
        if (type == SIPKeyboardType.QWERT_KEYBOARD) {
            currentLayout = getQwertyLayout();
        } else if (type == SIPKeyboardType.NUMBER_KEYBOARD) {
            currentLayout = getNumberLayout();
        } else if (type == SIPKeyboardType.SYMBOL_KEYBOARD) {
            currentLayout = getSymbolLayout();
        }
        refreshLayout();
    }

    /**
     * The text always goes into settings, but it reaches the cryptor only if encryption is enabled
     * when this is called.
     */
    public void setText(String text) {
        settings.setText(text);
        if (settings.isEnabled()) {
            cryptor.setText(text);
        }
    }

    public void setEnabled(boolean enabled) {
        this.settings.setEnabled(enabled);
    }

    /**
     * False whenever this controller's encryption is off; otherwise the two cryptors compare the
     * entered input.
     */
    public boolean matchesCipher(KeyboardController other) throws CodeException {
        if (!this.settings.isEnabled()) {
            return false;
        }

        return this.cryptor.inputEquals(other.cryptor);
    }

    /**
     * Example: number layout with numberHeight 600, bottomInset 56 and 10 px top and bottom
     * padding gives 676.
     */
    public int getWindowHeight() {
        return (settings.getKeyboardType() == SIPKeyboardType.NUMBER_KEYBOARD ?
                numberHeight : screenHeight) + bottomInset
                + keyboardView.getPaddingTop() + keyboardView.getPaddingBottom();
    }

    public void setMinLength(int minLength) {
        settings.setMinLength(minLength);
    }

    public void setAnimated(boolean animated) {
        settings.setAnimated(animated);
    }

    public void setCipherMode(int cipherMode) {
        settings.setCipherMode(cipherMode);
        cryptor.setCipherMode(cipherMode);
    }

    /**
     * Empty hints are ignored; otherwise all three layouts are built if needed, each gets the new
     * enter label, and the current layout's key with code 10 is redrawn.
     */
    public void setCipherTag(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            settings.setCipherTag(hint);
            getQwertyLayout().setEnterLabel(hint);
            getNumberLayout().setEnterLabel(hint);
            getSymbolLayout().setEnterLabel(hint);
            keyboardView.setKey(currentLayout.findKeyByCode(10));
        }
    }

    /**
     * Highlight maps to locked mode, which also gates the key preview in shouldShowPopup.
     */
    public void setHighlight(boolean highlight) {
        settings.setLocked(highlight);
        keyboardView.setLockedMode(highlight);
    }

    /**
     * Returns null while encryption is off; otherwise the entered length must reach minLength
     * before the encrypted data, produced for the stored input mode, and the client data are
     * returned.
     */
    public SipResult getSipResult() throws CodeException {
        SipResult result;
        if (!settings.isEnabled()) {
            result = null;
        } else {
            if (settings.getMinLength() > inputLength) {
                throw new CodeException(-1342111737, "input is shorter than minLength");
            }
            result = new SipResult();
            result.setEncryptedData(cryptor.getEncryptedData(settings.getInputMode()));
            result.setClientData(cryptor.getClientData());
        }
        return result;
    }

    public void setInputMode(int inputMode) {
        settings.setInputMode(inputMode);
    }

    /**
     * Only the symbol layout gets the new confirm label; the current layout's key with code -4,
     * which switches back to qwerty on click, is then redrawn.
     */
    public void setAlias(String alias) {
        if (!TextUtils.isEmpty(alias)) {
            settings.setCipherAlias(alias);
            getSymbolLayout().setConfirmLabel(alias);
            keyboardView.setKey(currentLayout.findKeyByCode(-4));
        }
    }

    public void setShowPopup(boolean showPopup) {
        settings.setShowPopup(showPopup);
    }

    /**
     * Clears the cryptor and the count together so the length limits match the cleared input.
     */
    public void clearInput() {
        cryptor.clear();
        inputLength = 0;
    }

    /**
     * Null or empty lists are ignored; otherwise the qwerty and symbol layouts get the new space
     * label and the current layout's key with code 32 is redrawn.
     */
    public void setKeyList(String keyList) {
        if (keyList == null || keyList.equals("")) {
            return;
        }
        settings.setKeyList(keyList);
        getQwertyLayout().setSpaceLabel(keyList);
        getSymbolLayout().setSpaceLabel(keyList);
        keyboardView.setKey(currentLayout.findKeyByCode(32));
    }

    public void setRandomized(boolean randomize) {
        settings.setRandomized(randomize);
    }

    public int getInputLength() {
        return inputLength;
    }

    @Nullable
    public int[] getCipherAttrs(boolean fillZero) {
        if (settings.isEnabled()) {
            return cryptor.getCipherAttributes(fillZero);
        }
        return null;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Off the main thread, any pending show message is removed before a new one is sent, so bursts
     * of requests end in one show.
     */
    public void requestShow() {
        if (ViewUtils.isMainThread()) {
            showKeyboard();
        } else {
            handler.removeMessages(KeyboardHandler.MSG_SHOW);
            handler.obtainMessage(KeyboardHandler.MSG_SHOW).sendToTarget();
        }
    }

    public SIPKeyboardType getKeyboardType() {
        return settings.getKeyboardType();
    }

    /**
     * Shows the preview when shouldShowPopup allows it; the click sound here, and on delete
     * release, depends on the showPopup setting.
     */
    @Override
    public void onKeyPress(KeyboardKey key, boolean upperCase) {
        int[] location = new int[2];
        keyboardView.getLocationOnScreen(location);
        if (shouldShowPopup(key)) {
            showPopup(key, location);
        }
        if (settings.isShowPopup()) {
            playClick();
        }
    }

    /**
     * Any new touch on a key removes the preview left by the previous key.
     */
    @Override
    public void onKeyTouchDown(KeyboardKey key) {
        hidePopup();
    }

    /**
     * Dispatches on key code: -1 sets shift, -2 opens the symbol layout, -6 and -4 return to
     * qwerty, -3 deletes, 10 hides and notifies the callback, and any other code inserts its
     * label. The preview is hidden in every case.
     */
    @Override
    public void onKeyClick(KeyboardKey key, boolean upperCase) {
        switch (key.getCode()) {
            case -1:
                setShiftState(upperCase);
                break;
            case -2:
                switchToSymbols();
                break;
            case -6:
                switchToQwerty();
                break;
            case -3:
                deleteKey();
                break;
            case -4:
                switchToQwerty();
                break;
            case 10:
                onEnterPressed();
                break;
            default:
                insertKey(key, upperCase);
        }
        hidePopup();
    }

    /**
     * Only the key with code -3 reacts on release: it runs deleteKey and may play the click.
     */
    @Override
    public void onKeyRelease(KeyboardKey key) {
        if (key.getCode() == -3) {
            deleteKey();
            if (settings.isShowPopup()) {
                playClick();
            }
        }
    }

    /**
     * The stored value is used by matchesPattern as the regular expression that each typed label
     * must match.
     */
    public void setInitialText(String pattern) {
        settings.setInitialText(pattern);
    }

    /**
     * Same pattern as requestShow, with pending hide messages collapsed into one.
     */
    public void requestHide() {
        if (ViewUtils.isMainThread()) {
            hideKeyboard();
        } else {
            handler.removeMessages(KeyboardHandler.MSG_HIDE);
            handler.obtainMessage(KeyboardHandler.MSG_HIDE).sendToTarget();
        }
    }

    /**
     * Runs showKeyboard and hideKeyboard for posted messages on the looper it was built with, the
     * main looper in this controller.
     */
    static class KeyboardHandler extends WeakReferenceHandler<KeyboardController> {
        private static final int MSG_SHOW = 1;
        private static final int MSG_HIDE = 2;

        KeyboardHandler(KeyboardController keyboardController, Looper looper) {
            super(keyboardController, looper);
        }

        @Override
        protected void onMessage(Message msg, @NonNull KeyboardController controller) {
            switch (msg.what) {
                case MSG_SHOW:
                    controller.showKeyboard();
                    break;
                case MSG_HIDE:
                    controller.hideKeyboard();
                    break;
            }
        }
    }
}
