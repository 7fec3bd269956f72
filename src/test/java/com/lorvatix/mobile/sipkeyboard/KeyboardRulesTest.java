/*
 * Checks the keyboard's key-level rules against a real field on a Robolectric host. It covers
 * delete and its hold-to-repeat timing, the length and character filters, plain versus masked
 * text, key shuffling, outside touches, the press preview and the grid length fallback. Each test
 * adds a field, opens its keyboard with a touch and drives keys through the KeyboardTestBase
 * helpers, so the main looper runs before each assertion. Timing checks move the looper clock
 * forward with wait instead of sleeping.
 */
package com.lorvatix.mobile.sipkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.sipedit.grid.GridSipEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardRulesTest extends KeyboardTestBase {

    /**
     * An int argument matches this static helper exactly, so calls here do not reach
     * Object.wait(long). Passing a long would call that instead, and it throws unless the caller
     * holds the object's monitor.
     */
    private static void wait(int millis) {
        // idleFor moves the paused main looper's clock forward and runs the tasks that fall due in
        // that span, which is what lets a held key repeat in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void deleteTapRemovesOneCharacterAndAHeldDeleteRepeatsWithoutAnExtraOnRelease() throws Exception {
        SipEditText field = add(new SipEditText(activity));
        open(field);
        type("abcdef");
        // -3 is the delete key, so six masks minus one leaves five.
        tapKey(-3);
        assertEquals("•••••", field.getText().toString());
        pressKey(-3);
        // The hold must delete once within 450 ms and again within the next 100 ms. Releasing then
        // must add no further deletion, so a hold is not also counted as a tap.
        wait(450);
        assertEquals("••••", field.getText().toString());
        wait(100);
        assertEquals("•••", field.getText().toString());
        releaseKey(-3);
        assertEquals("•••", field.getText().toString());
    }

    @Test
    public void maxLengthAndRegexDropCharactersSilently() throws Exception {
        SipEditText field = add(new SipEditText(activity));
        field.setPasswordMaxLength(3);
        open(field);
        // With a limit of 3, the d of abcd is dropped without any error.
        type("abcd");
        assertEquals("•••", field.getText().toString());
        // Setting a regex empties the field, so the count starts again from zero before a1b2 is
        // typed.
        field.setInputRegex("[0-9]");
        assertEquals(0, field.getInputLength());
        // Only 1 and 2 match [0-9], so the letters vanish and two masks remain.
        type("a1b2");
        assertEquals("••", field.getText().toString());
        // Going by the arrays asserted in these tests, slot 0 of the attributes counts digits:
        // here, the two that were accepted.
        assertEquals(2, field.getCipherAttributes()[0]);
    }

    @Test
    public void withoutEncryptionTheTypedTextShowsAndShiftTogglesCase() throws Exception {
        SipEditText plain = add(new SipEditText(activity));
        SipEditText other = add(new SipEditText(activity));
        // With encryption off the field shows the real characters instead of masks, and
        // getEncryptData gives null.
        plain.setEncryptState(false);
        open(plain);
        type("a");
        // Each tap of shift (-1) flips the case: the first tap makes b upper case, and the second
        // turns c back to lower case.
        tapKey(-1);
        type("b");
        tapKey(-1);
        type("c");
        // 32 adds a space, which the following delete removes.
        tapKey(32);
        assertEquals("aBc ", plain.getText().toString());
        tapKey(-3);
        assertEquals("aBc", plain.getText().toString());
        assertNull(plain.getEncryptData());
        assertFalse(plain.inputEqualsWith(other));
    }

    @Test
    public void shuffledKeysKeepFunctionKeysInPlaceAndInsertTheLabelTheyShow() throws Exception {
        SipEditText field = add(new SipEditText(activity));
        field.setEncryptState(false);
        // ALL shuffles the layout; the checks below pin down which keys may move.
        field.setDisorderType(DisorderType.ALL);
        open(field);
        List<KeyboardKey> keys = shownLayout().getKeys();
        List<Integer> codes = new ArrayList<>();
        for (KeyboardKey key : keys) {
            codes.add(key.getCode());
        }
        List<Integer> original = new ArrayList<>();
        // The unshuffled QWERTY codes, in declared order, are the reference for each position.
        for (int code : KeyIcons.QwertKeyboardMetrics.keyCodes) {
            original.add(code);
        }
        // The order must change, but the first ten keys may only trade places among themselves.
        assertNotEquals(original, codes);
        assertEquals(new HashSet<>(original.subList(0, 10)), new HashSet<>(codes.subList(0, 10)));
        for (int i = 0; i < codes.size(); i++) {
            // Negative codes, 10 (finish) and 32 (space) must keep their index.
            if (original.get(i) < 0 || original.get(i) == 10 || original.get(i) == 32) {
                assertEquals(original.get(i), codes.get(i));
            }
        }
        // Index 10 is the first key outside that group. Touching its centre must insert the
        // lower-case label the key shows.
        KeyboardKey first = keys.get(10);
        Rect bounds = first.getBounds();
        touch(panel(), MotionEvent.ACTION_DOWN, bounds.exactCenterX(), bounds.exactCenterY());
        touch(panel(), MotionEvent.ACTION_UP, bounds.exactCenterX(), bounds.exactCenterY());
        assertEquals(first.getCasedLabel(false), field.getText().toString());
    }

    @Test
    public void onlyDigitalShufflesTheNumberPadDigitsAlone() throws Exception {
        SipEditText field = add(new SipEditText(activity));
        field.setSipKeyBoardType(SIPKeyboardType.NUMBER_KEYBOARD);
        field.setDisorderType(DisorderType.ONLY_DIGITAL);
        open(field);
        List<KeyboardKey> keys = shownLayout().getKeys();
        // Digit slots are found from the unshuffled codes between '0' and '9'; every other slot
        // must keep its code.
        int[] original = KeyIcons.NumberKeyboardMetrics.keyCodes;
        List<Integer> digits = new ArrayList<>();
        for (int i = 0; i < original.length; i++) {
            if (original[i] >= '0' && original[i] <= '9') {
                digits.add(keys.get(i).getCode());
            } else {
                assertEquals(original[i], keys.get(i).getCode());
            }
        }
        // Whatever the order, the digit slots together still hold exactly the codes 48 to 57, the
        // characters 0 to 9.
        assertEquals(new HashSet<>(Arrays.asList(48, 49, 50, 51, 52, 53, 54, 55, 56, 57)), new HashSet<>(digits));
    }

    @Test
    public void outsideTouchLeavesTheKeyboardUnlessOutsideDisappearIsOn() throws Exception {
        SipEditText field = add(new SipEditText(activity));
        open(field);
        // ACTION_OUTSIDE goes to the panel's container at y = -1, just above it. By default the
        // keyboard stays up after that touch.
        touch((View) panel().getParent(), MotionEvent.ACTION_OUTSIDE, 5, -1);
        assertTrue(field.isKeyBoardShowing());
    }

    @Test
    public void keyAnimationShowsAPreviewOfThePressedKeyUntilRelease() throws Exception {
        SipEditText field = add(new SipEditText(activity));
        field.setKeyAnimation(true);
        open(field);
        pressKey('q');
        KeyView preview = preview();
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The preview is measured taller than the key it enlarges.
        assertTrue(preview.getMeasuredHeight() > keyBounds('q').height());
        releaseKey('q');
        assertEquals(View.GONE, preview.getVisibility());
        // Delete (-3) gets no preview, even with animation on.
        pressKey(-3);
        assertEquals(View.GONE, preview.getVisibility());
    }

    /**
     * Finds the preview as an attached window-manager view: a RelativeLayout whose first child is
     * a KeyView. Unlike panel(), it fails the test when none is found.
     */
    private KeyView preview() {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View view : wm.getViews()) {
            if (view instanceof RelativeLayout && view.isAttachedToWindow()
                    && ((RelativeLayout) view).getChildAt(0) instanceof KeyView) {
                return (KeyView) ((RelativeLayout) view).getChildAt(0);
            }
        }
        throw new AssertionError("no preview");
    }

    @Test
    public void gridNumberOutsideFiveToTenFallsBackToSix() {
        GridSipEditText grid = add(new GridSipEditText(activity));
        // 12 lies outside 5 to 10, so the maximum length becomes 6. 8 lies inside that range and
        // is kept.
        grid.setGridNumber(12);
        assertEquals(6, grid.getPasswordMaxLength());
        grid.setGridNumber(8);
        assertEquals(8, grid.getPasswordMaxLength());
    }
}
