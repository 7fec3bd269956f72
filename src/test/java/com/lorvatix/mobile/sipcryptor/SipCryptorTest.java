package com.lorvatix.mobile.sipcryptor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorvatix.mobile.log.CodeException;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.Cipher;

public class SipCryptorTest {

    private static SipCryptor typed(String text) {
        SipCryptor cryptor = SipCryptor.getInstance();
        for (char c : text.toCharArray()) {
            assertTrue(cryptor.appendCharacter(cryptor.encodeCharacter(String.valueOf(c))));
        }
        return cryptor;
    }

    @Test
    public void rsaOriginalOutputCarriesTheInputClientRandomAndServerRandom() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair server = generator.generateKeyPair();
        SipCryptor.setPublicKeys(null, Base64.toBase64String(server.getPublic().getEncoded()));
        SipCryptor cryptor = typed("Pw9#");
        cryptor.setCipherMode(1);
        cryptor.setText("srv");
        String encrypted = cryptor.getEncryptedData(2);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, server.getPrivate());
        byte[] message = cipher.doFinal(Hex.decode(encrypted));
        assertEquals("Pw9#", new String(message, 0, 4, StandardCharsets.UTF_8));
        assertEquals(cryptor.getClientData(), Hex.toHexString(Arrays.copyOfRange(message, 4, 20)));
        assertEquals("srv", new String(message, 20, message.length - 20, StandardCharsets.UTF_8));
        // the server's SM2 key is missing, so SM2 cannot encrypt
        cryptor.setCipherMode(0);
        try {
            cryptor.getEncryptedData(1);
            fail();
        } catch (CodeException e) {
            assertEquals(SipCryptor.ERROR_NO_PUBLIC_KEY, e.getCode());
        }
    }

    @Test
    public void unknownOutputOrCipherTypeIsAnError() {
        SipCryptor cryptor = typed("1");
        for (int[] modes : new int[][]{{0, 3}, {2, 1}}) {
            cryptor.setCipherMode(modes[0]);
            try {
                cryptor.getEncryptedData(modes[1]);
                fail();
            } catch (CodeException e) {
                assertEquals(SipCryptor.ERROR_PARAMETER, e.getCode());
            }
        }
    }

    @Test
    public void inputIsKeptMaskedPerInstanceAndEditedCharacterByCharacter() throws Exception {
        SipCryptor first = typed("ab");
        SipCryptor second = typed("abc");
        assertNull(first.encodeCharacter("ab"));
        assertFalse(first.appendCharacter(null));
        assertFalse(first.inputEquals(second));
        assertTrue(second.deleteLastCharacter());
        assertTrue(first.inputEquals(second));
        assertArrayEquals(new int[]{0, 2, 0, 0}, second.getCipherAttributes(false));
        second.clear();
        assertFalse(second.deleteLastCharacter());
        assertNull(second.getCipherAttributes(false));
        assertArrayEquals(new int[4], second.getCipherAttributes(true));
        try {
            first.inputEquals(null);
            fail();
        } catch (CodeException e) {
            assertEquals(SipCryptor.ERROR_PARAMETER, e.getCode());
        }
    }
}
