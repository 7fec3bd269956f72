/*
 * Gives each test a fresh activity with a vertical layout to hold fields, plus helpers that act as
 * a user would. A test touches a field to open its keyboard, then presses, releases, taps or types
 * keys at the centre of their on-screen bounds. Every touch ends by running the main looper, so
 * the keyboard window and any text changes have settled before a test asserts. The keyboard is
 * found through Robolectric's window manager shadow, and its keys are read from the layout the
 * panel draws.
 */
package com.lorvatix.mobile.sipkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvatix.mobile.sipedit.SipEditText;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

/**
 * A host screen for the secure keyboard, and a user's touches on its fields and keys.
 */
@Config(application = Application.class)
abstract class KeyboardTestBase {
    Activity activity;
    LinearLayout root;

    @Before
    public void createHost() {
        // setup() drives the activity to the resumed state, so fields added later attach to a live
        // window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
    }

    <T extends SipEditText> T add(T field) {
        // Each field is full width and 80 px tall; idling afterwards lets layout run before the
        // first touch.
        root.addView(field, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
        idle();
        return field;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now; the final 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled after dispatch. idle then runs whatever the touch posted, such as
        // showing or hiding the keyboard.
        event.recycle();
        idle();
    }

    /** Touches the field, which brings up its keyboard. */
    void open(SipEditText field) {
        // A down-up pair at (10, 10), inside the field's 80 px height, counts as a click.
        touch(field, MotionEvent.ACTION_DOWN, 10, 10);
        touch(field, MotionEvent.ACTION_UP, 10, 10);
    }

    /** The attached key panel, or null when no keyboard is on screen. */
    KeyboardPanel panel() {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        // The keyboard sits in its own window: an attached FrameLayout whose first child is the
        // panel.
        for (View view : wm.getViews()) {
            if (view instanceof FrameLayout && view.isAttachedToWindow()
                    && ((FrameLayout) view).getChildAt(0) instanceof KeyboardPanel) {
                return (KeyboardPanel) ((FrameLayout) view).getChildAt(0);
            }
        }
        return null;
    }

    /** The layout the panel draws, read as a user reads the keys on screen. */
    KeyboardLayout shownLayout() throws Exception {
        // Reads the panel's private layout field by name. If that field is renamed, every helper
        // below fails with NoSuchFieldException. With no panel on screen, get(null) on this
        // instance field throws NullPointerException.
        Field field = KeyboardPanel.class.getDeclaredField("layout");
        field.setAccessible(true);
        return (KeyboardLayout) field.get(panel());
    }

    Rect keyBounds(int code) throws Exception {
        // Keys are looked up by code on the current layout only, so a key from another layout
        // fails here, such as '!' before switching to symbols.
        KeyboardKey key = shownLayout().findKeyByCode(code);
        if (key == null) {
            throw new AssertionError("no key " + code + " on screen");
        }
        return key.getBounds();
    }

    void pressKey(int code) throws Exception {
        Rect bounds = keyBounds(code);
        // The touch lands at the key's exact centre, in the panel's coordinates.
        touch(panel(), MotionEvent.ACTION_DOWN, bounds.exactCenterX(), bounds.exactCenterY());
    }

    void releaseKey(int code) throws Exception {
        Rect bounds = keyBounds(code);
        touch(panel(), MotionEvent.ACTION_UP, bounds.exactCenterX(), bounds.exactCenterY());
    }

    void tapKey(int code) throws Exception {
        pressKey(code);
        releaseKey(code);
    }

    /** Taps the keys of the text's characters (lower case letters, digits) on the shown layout. */
    void type(String text) throws Exception {
        for (char c : text.toCharArray()) {
            // Each char widens to its int code, for example 'a' to 97, so keys are found by their
            // character value.
            tapKey(c);
        }
    }
}
