/*
 * Exercises what the secure field does for a caller. It covers masked typing with show and hide
 * callbacks, an SM2-encrypted result checked by decrypting it in the test, input comparison
 * between fields, character-class counts, settings that shape the next keyboard and the PIN grid's
 * events. It also covers what survives activity recreation, and error logging to a file. Most
 * tests open a field, type through KeyboardTestBase and then read results back through the field's
 * public accessors.
 */
package com.lorvatix.mobile.sipkeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.logging.SipLogger;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.sipedit.SipEditTextDelegator;
import com.lorvatix.mobile.sipedit.grid.GridSipEditStateType;
import com.lorvatix.mobile.sipedit.grid.GridSipEditText;
import com.lorvatix.mobile.sipedit.grid.GridSipEditTextDelegator;
import com.lorvatix.mobile.util.logging.LogManager;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecureKeyboardJobsTest extends KeyboardTestBase {

    /**
     * Records delegator callbacks in the order they arrive; text changes are ignored.
     */
    static class Recorder implements SipEditTextDelegator {
        final List<String> events = new ArrayList<>();

        @Override
        public void afterClickDown(SipEditText editText) {
            events.add("enter");
        }

        @Override
        public void afterKeyboardHidden(SipEditText editText, int keyboardHeight) {
            events.add("hidden");
        }

        @Override
        public void beforeKeyboardShow(SipEditText editText, int keyboardHeight) {
            events.add("shown " + keyboardHeight);
        }

        @Override
        public void onTextChangeListener(int before, int count) {
        }
    }

    @Test
    public void typingOnTheKeyboardFillsTheFieldWithMasksOnly() throws Exception {
        SipEditText field = add(new SipEditText(activity));
        Recorder recorder = new Recorder();
        field.setSipDelegator(recorder);
        open(field);
        assertTrue(field.isKeyBoardShowing());
        assertNotNull(panel());
        // The first callback reports the same height the field then returns from
        // getKeyboardHeight.
        assertEquals("shown " + field.getKeyboardHeight(), recorder.events.get(0));

        type("a");
        tapKey(-1);             // shift
        type("b");
        tapKey(-2);             // to symbols
        tapKey('!');
        tapKey(-4);             // back to QWERTY
        tapKey(-3);             // deletes '!'
        assertEquals("••", field.getText().toString());
        // one lower-case and one upper-case letter, read without the text
        assertArrayEquals(new int[]{0, 1, 1, 0}, field.getCipherAttributes());

        // 10 is the finish key: it closes the keyboard and removes the panel window.
        tapKey(10);
        assertFalse(field.isKeyBoardShowing());
        assertNull(panel());
        // hidden comes before enter, so on finish afterKeyboardHidden runs ahead of
        // afterClickDown.
        assertEquals("hidden", recorder.events.get(1));
        assertEquals("enter", recorder.events.get(2));
    }

    @Test
    public void encryptedResultNeedsTheMinimumLengthAndBindsTheServerRandom() throws Exception {
        // Builds an SM2 key pair on sm2p256v1. The field gets only the public point, as
        // uncompressed hex, and the test keeps the private key to decrypt with.
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(domain, new SecureRandom()));
        AsymmetricCipherKeyPair server = generator.generateKeyPair();
        SipCryptor.setPublicKeys(Hex.toHexString(((ECPublicKeyParameters) server.getPublic()).getQ().getEncoded(false)), null);

        SipEditText field = add(new SipEditText(activity));
        // With a minimum of 4, getEncryptData after three characters must throw CodeException with
        // exactly this code.
        field.setPasswordMinLength(4);
        field.setServerRandom("r-42");
        open(field);
        type("ab1");
        try {
            field.getEncryptData();
            fail("shorter than the minimum");
        } catch (CodeException e) {
            assertEquals(-1342111737, e.getCode());
        }
        type("2");
        SipResult result = field.getEncryptData();

        // Decrypts with the private key, in C1C3C2 order.
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, server.getPrivate());
        byte[] cipher = Hex.decode(result.getEncryptedData());
        byte[] message = engine.processBlock(cipher, 0, cipher.length);
        SM3Digest sm3 = new SM3Digest();
        byte[] input = "ab12".getBytes(StandardCharsets.UTF_8);
        sm3.update(input, 0, input.length);
        byte[] hash = new byte[32];
        sm3.doFinal(hash, 0);
        // The plaintext must be the 32-byte SM3 hash of ab12, then the hex-decoded client data,
        // then the 4 UTF-8 bytes of r-42. Its length is therefore 36 plus the client data length.
        byte[] expected = Arrays.concatenate(hash, Hex.decode(result.getClientData()),
                "r-42".getBytes(StandardCharsets.UTF_8));
        assertEquals(Hex.toHexString(expected), Hex.toHexString(message));
    }

    @Test
    public void twoFieldsCompareWithoutRevealingTheirInput() throws Exception {
        SipEditText first = add(new SipEditText(activity));
        SipEditText second = add(new SipEditText(activity));
        open(first);
        type("pin7");
        // The finish key closes the first keyboard before the second field is opened.
        tapKey(10);
        open(second);
        type("pin7");
        // Equal input compares equal, though neither field exposes its text.
        assertTrue(first.inputEqualsWith(second));
        // Deleting the 7 and typing 8 leaves pin8, which must no longer match.
        tapKey(-3);
        type("8");
        assertFalse(first.inputEqualsWith(second));
    }

    @Test
    public void cipherAttributesCountCharacterClassesOnlyWhileEncrypting() throws Exception {
        SipEditText field = add(new SipEditText(activity));
        open(field);
        type("a1b2");
        tapKey(-2);
        tapKey(';');
        // a1b2 plus ; gives 2 digits, 2 lower-case letters, 0 upper-case letters and 1 other
        // character, in that slot order.
        assertArrayEquals(new int[]{2, 2, 0, 1}, field.getCipherAttributes(false));
        field.setEncryptState(false);
        // With encryption off, the counts are no longer given.
        assertNull(field.getCipherAttributes());
    }

    @Test
    public void settingsShapeTheKeyboardShownNext() throws Exception {
        SipEditText field = add(new SipEditText(activity));
        field.setSipKeyBoardType(SIPKeyboardType.NUMBER_KEYBOARD);
        field.setFinishKeyText("OK");
        field.setOutSideDisappear(true);
        open(field);
        // The type, finish label and outside behaviour are set before opening, and they show on
        // the keyboard that opens.
        assertTrue(shownLayout().isNumberKeyboard());
        assertEquals("OK", shownLayout().findKeyByCode(10).getLabel());
        type("12");
        assertEquals("••", field.getText().toString());
        // a touch above the keyboard closes it
        touch((View) panel().getParent(), MotionEvent.ACTION_OUTSIDE, 5, -1);
        assertFalse(field.isKeyBoardShowing());
    }

    /**
     * Records grid completion, and each state change by its enum name.
     */
    static class Grid implements GridSipEditTextDelegator {
        final List<String> events = new ArrayList<>();

        @Override
        public void afterClickDown(GridSipEditText editText) {
        }

        @Override
        public void onInputComplete(GridSipEditText editText) {
            events.add("complete");
        }

        @Override
        public void onTextSizeChange(GridSipEditStateType state) {
            events.add(state.name());
        }

        @Override
        public void afterKeyboardHidden(GridSipEditText editText, int keyboardHeight) {
        }

        @Override
        public void beforeKeyboardShow(GridSipEditText editText, int keyboardHeight) {
        }
    }

    @Test
    public void pinGridFillsItsCellsAndReportsCompletion() throws Exception {
        GridSipEditText grid = add(new GridSipEditText(activity));
        Grid recorder = new Grid();
        grid.setGridSipEditTextDelegator(recorder);
        grid.setSipKeyBoardType(SIPKeyboardType.NUMBER_KEYBOARD);
        open(grid);
        // The grid holds six cells. The sixth digit fires complete before its INPUT, and the
        // seventh digit is dropped with no event, which gives seven entries.
        type("1234567");
        assertEquals("••••••", grid.getText().toString());
        assertEquals(java.util.Arrays.asList("INPUT", "INPUT", "INPUT", "INPUT", "INPUT", "complete", "INPUT"),
                recorder.events);
        tapKey(-3);
        assertEquals("•••••", grid.getText().toString());
        // Delete leaves five masks and adds DELETE as the eighth event.
        assertEquals("DELETE", recorder.events.get(7));
    }

    /**
     * An activity whose only view is a field with a fixed id. The id lets Android save the view's
     * state and match it up again when the activity is recreated.
     */
    public static class Host extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SipEditText field = new SipEditText(this);
            field.setId(7);
            setContentView(field);
        }
    }

    @Test
    public void settingsSurviveAConfigurationChangeButTheInputDoesNot() throws Exception {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        activity = controller.get();
        SipEditText field = activity.findViewById(7);
        field.setPasswordMaxLength(8);
        field.setSipKeyBoardType(SIPKeyboardType.NUMBER_KEYBOARD);
        field.setCipherType(SipEditText.CIPHER_TYPE_RSA);
        field.setFinishKeyText("Go");
        open(field);
        type("12");

        // recreate() destroys and rebuilds the activity, so the field must be looked up again by
        // id.
        activity = controller.recreate().get();
        idle();
        SipEditText restored = activity.findViewById(7);
        assertEquals(8, restored.getPasswordMaxLength());
        assertEquals(SIPKeyboardType.NUMBER_KEYBOARD, restored.getSipKeyboardType());
        assertEquals(SipEditText.CIPHER_TYPE_RSA, restored.getCipherType());
        // The settings come back but the typed 12 does not, so the input length starts again at 0.
        assertEquals(0, restored.getInputLength());
        open(restored);
        // The restored settings also shape the keyboard opened next.
        assertTrue(shownLayout().isNumberKeyboard());
        assertEquals("Go", shownLayout().findKeyByCode(10).getLabel());
    }

    @Test
    public void errorsAreWrittenToTheLogFile() throws Exception {
        // The logger is made once per process; each test here has its own files directory.
        Field instance = SipLogger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field through reflection makes the next log call build a new logger
        // from this test's context.
        instance.set(null, null);
        SipEditText field = add(new SipEditText(activity));
        // The arguments fill %d and %s, giving setSelection 3 failed: out of range.
        LogManager.logError(SipEditText.class, "setSelection %d failed: %s", 3, "out of range");
        File log = new File(field.getContext().getFilesDir(), "cfcalog.log");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The line must carry level E and a tag with the class's simple name. The file text is the
        // failure message, so a mismatch prints the whole log.
        assertTrue(text, text.contains(" E [SIPINPUT:SipEditText]setSelection 3 failed: out of range"));
    }
}
