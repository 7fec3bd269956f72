/*
 * Draws the keys of a KeyboardLayout and turns touches into Listener calls. A down or a slide onto
 * a key presses it and sends onKeyTouchDown then onKeyPress, and lifting on that same key sends
 * onKeyClick. Holding delete (code -3) instead fires onKeyRelease repeatedly and suppresses the
 * click. The pressed key, the repeat flag and the shift state are shared between touch handling
 * and drawing. releaseKey runs before layout changes, listener clearing and each new press, so no
 * stale key stays pressed. Without a layout, the panel measures to its padding, draws nothing and
 * ignores touches.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.lorvatix.mobile.util.DisplayUtils;

/**
 * 绘制一个键盘布局的按键，并把触摸转换为 Listener 的按键事件
 */
class KeyboardPanel extends View {

    interface Listener {
        void onKeyTouchDown(KeyboardKey key);

        void onKeyPress(KeyboardKey key, boolean upperCase);

        void onKeyClick(KeyboardKey key, boolean upperCase);

        void onKeyRelease(KeyboardKey key);

        void onDismissRequested();
    }

    /**
     * The first repeat comes 400 ms after delete is pressed and then one every 100 ms, so a
     * one-second hold gives about seven repeats.
     */
    private static final int REPEAT_START_MILLIS = 400;
    private static final int REPEAT_INTERVAL_MILLIS = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect keyRect = new Rect();
    /**
     * Each key is drawn this far in from every side of its cell, so neighbouring keys, which fill
     * their cells, end up 4 dp apart.
     */
    private final int keyInset;
    private KeyboardLayout layout;
    private Listener listener;
    private KeyboardKey pressedKey;
    /**
     * Set once the repeat has fired and cleared on each new press; it stops ACTION_UP from also
     * sending a click.
     */
    private boolean repeated;
    private boolean upperCase;
    /**
     * Passed to getIcon and getColor to choose each key's drawable and text colour.
     */
    private boolean lockedMode;

    /**
     * A held delete key repeats through onKeyRelease; its touch up then raises no click.
     */
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // Does nothing once the key is released or the listener cleared; releaseKey also
            // removes pending runs.
            if (pressedKey != null && listener != null) {
                repeated = true;
                listener.onKeyRelease(pressedKey);
                // Re-posts itself, so repeats continue until releaseKey calls removeCallbacks.
                postDelayed(this, REPEAT_INTERVAL_MILLIS);
            }
        }
    };

    KeyboardPanel(Context context) {
        super(context);
        keyInset = DisplayUtils.dpToPx(context, 2);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    void setLayout(KeyboardLayout layout) {
        // Releasing first stops a key of the old layout from staying pressed and stops any delete
        // repeat.
        releaseKey();
        this.layout = layout;
        requestLayout();
        invalidate();
    }

    /**
     * Forgets the current layout and returns to lower case.
     */
    void detachLayout() {
        releaseKey();
        layout = null;
        upperCase = false;
    }

    void setLockedMode(boolean locked) {
        lockedMode = locked;
        invalidate();
    }

    void refreshKeys() {
        invalidate();
    }

    void setKey(KeyboardKey key) {
        if (key != null) {
            invalidate();
        }
    }

    boolean isUpperCase() {
        return upperCase;
    }

    void setShiftOn() {
        upperCase = true;
        invalidate();
    }

    void setShiftOff() {
        upperCase = false;
        invalidate();
    }

    /**
     * A touch above the panel: drops the pressed key and asks the listener whether to close.
     */
    void dismissPopup() {
        releaseKey();
        if (listener != null) {
            listener.onDismissRequested();
        }
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Only the registered listener can clear itself, so a stale owner cannot remove a newer
     * listener.
     */
    void clearListener(Listener listener) {
        if (this.listener == listener) {
            releaseKey();
            this.listener = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a null layout, the size is the padding alone.
        int width = (layout == null ? 0 : layout.getWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (layout == null ? 0 : layout.getHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout == null) {
            return;
        }
        // Number keyboards always pass false here, whatever the shift state.
        boolean cased = upperCase && !layout.isNumberKeyboard();
        for (KeyboardKey key : layout.getKeys()) {
            Rect bounds = key.getBounds();
            // For example, with an inset of 6 px, a key bounded 0 to 108 is drawn from 6 to 102.
            // The offset then moves it past the padding, because key bounds are relative to the
            // content area.
            keyRect.set(bounds.left + keyInset, bounds.top + keyInset, bounds.right - keyInset, bounds.bottom - keyInset);
            keyRect.offset(getPaddingLeft(), getPaddingTop());
            Drawable icon = key.getIcon(lockedMode);
            icon.setBounds(keyRect);
            icon.draw(canvas);
            // Shuffled keys carry their text in the label; shift and space draw their display labels.
            String text = key.getCode() == -1 ? key.getDisplayLabel(upperCase, upperCase)
                    : key.getCode() == 32 ? key.getDisplayLabel(false, false) : key.getCasedLabel(cased);
            if (text != null) {
                paint.setColor(key.getColor(lockedMode));
                paint.setTextSize(key.getTextSizePx(getContext()));
                paint.setTypeface(key.getTypeface());
                paint.setAlpha(key.getAlpha());
                Paint.FontMetrics fm = paint.getFontMetrics();
                // Subtracting half of ascent plus descent puts the text's vertical middle on the
                // key centre.
                canvas.drawText(text, keyRect.exactCenterX(), keyRect.exactCenterY() - (fm.ascent + fm.descent) / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layout == null) {
            return false;
        }
        // The padding is subtracted to match the offset used in onDraw; key may be null where no
        // key lies.
        KeyboardKey key = layout.findKeyAt((int) event.getX() - getPaddingLeft(), (int) event.getY() - getPaddingTop());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any press left over from an earlier gesture before the new one.
                releaseKey();
                if (key != null) {
                    pressKey(key);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding onto another key moves the press there.
                if (key != null && key != pressedKey) {
                    releaseKey();
                    pressKey(key);
                }
                break;
            case MotionEvent.ACTION_UP:
                // pressedKey must be read before releaseKey clears it.
                KeyboardKey pressed = pressedKey;
                boolean wasRepeated = repeated;
                releaseKey();
                // A click needs the finger lifted on the key that was pressed, no repeat during
                // the hold, and a listener.
                if (pressed != null && pressed == key && !wasRepeated && listener != null) {
                    // For shift the flag is the case to switch to; for other keys the current case.
                    listener.onKeyClick(pressed, pressed.getCode() == -1 ? !upperCase : upperCase);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                releaseKey();
                break;
        }
        // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this view while a layout is set.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a pending repeat so it cannot run after the view leaves the window.
        releaseKey();
    }

    /**
     * The listener hears onKeyTouchDown before onKeyPress, and onKeyPress gets the case at press
     * time; only delete starts the repeat.
     */
    private void pressKey(KeyboardKey key) {
        pressedKey = key;
        repeated = false;
        key.press();
        invalidate();
        if (listener != null) {
            listener.onKeyTouchDown(key);
            listener.onKeyPress(key, upperCase);
        }
        if (key.getCode() == -3) {
            postDelayed(repeat, REPEAT_START_MILLIS);
        }
    }

    private void releaseKey() {
        // Callbacks are removed even when no key is pressed, but the view redraws only when a key
        // was actually released.
        removeCallbacks(repeat);
        if (pressedKey != null) {
            pressedKey.release();
            pressedKey = null;
            invalidate();
        }
    }
}
