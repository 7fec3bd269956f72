package com.lorvatix.mobile.sipcryptor;

import com.lorvatix.mobile.log.CodeException;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

/**
 * One field's input. Each character is kept masked (a fresh random mask beside the masked
 * bytes, both also masked with this instance's pad) and is unmasked only into short-lived
 * arrays that are wiped after use.
 * <p>
 * Result format agreed with the server: the encrypted message is
 * {@code value || clientRandom (16 bytes) || UTF-8(serverRandom)}, where value is the digest of
 * the input's UTF-8 bytes (output type 1: SM3 under SM2, SHA-256 under RSA) or the bytes
 * themselves (output type 2). Cipher mode 0 is SM2 (C1C3C2) on sm2p256v1, mode 1 is RSA with
 * PKCS#1 v1.5 padding; the ciphertext is hex. The client data is the hex client random.
 * <p>
 * The server's public keys are configuration the host supplies with {@link #setPublicKeys}.
 */
public class SipCryptor {
    public static final int ERROR_PARAMETER = 0xB0010001;
    public static final int ERROR_NO_PUBLIC_KEY = 0xB0010002;
    public static final int ERROR_ENCRYPT = 0xB0010003;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static volatile String sm2PublicKey;
    private static volatile String rsaPublicKey;

    private final SecureRandom random = new SecureRandom();
    private final byte[] pad = new byte[4];
    private final List<byte[]> input = new ArrayList<>();
    private String serverRandom = "";
    private int cipherMode = 0;
    private byte[] clientRandom;

    private SipCryptor() {
        random.nextBytes(pad);
    }

    /**
     * A new instance per call: every field keeps its own input.
     */
    public static SipCryptor getInstance() {
        return new SipCryptor();
    }

    /**
     * @param sm2PublicKeyHex    SM2 public key as an uncompressed point in hex (04 || X || Y)
     * @param rsaPublicKeyBase64 RSA public key as Base64 of its X.509 SubjectPublicKeyInfo
     */
    public static void setPublicKeys(String sm2PublicKeyHex, String rsaPublicKeyBase64) {
        sm2PublicKey = sm2PublicKeyHex;
        rsaPublicKey = rsaPublicKeyBase64;
    }

    /**
     * @return the masked character, or null unless the text is exactly one character
     */
    public byte[] encodeCharacter(String character) {
        if (character == null || character.codePointCount(0, character.length()) != 1) {
            return null;
        }
        byte[] plain = character.getBytes(UTF8);
        byte[] encoded = new byte[plain.length * 2];
        random.nextBytes(encoded);
        for (int i = 0; i < plain.length; i++) {
            encoded[plain.length + i] = (byte) (plain[i] ^ encoded[i] ^ pad[i]);
        }
        Arrays.fill(plain, (byte) 0);
        return encoded;
    }

    public boolean appendCharacter(byte[] encoded) {
        if (encoded == null || encoded.length == 0 || encoded.length % 2 != 0) {
            return false;
        }
        input.add(encoded);
        return true;
    }

    public boolean deleteLastCharacter() {
        if (input.isEmpty()) {
            return false;
        }
        Arrays.fill(input.remove(input.size() - 1), (byte) 0);
        return true;
    }

    public void setText(String serverRandom) {
        this.serverRandom = serverRandom == null ? "" : serverRandom;
    }

    public void setCipherMode(int cipherMode) {
        this.cipherMode = cipherMode;
    }

    /**
     * @param inputMode 1 digest of the input, 2 the input itself
     */
    public String getEncryptedData(int inputMode) throws CodeException {
        byte[] plain = plainInput();
        byte[] value = null;
        byte[] message = null;
        try {
            if (inputMode == 1) {
                value = digest(plain);
            } else if (inputMode == 2) {
                value = plain.clone();
            } else {
                throw new CodeException(ERROR_PARAMETER, "unknown output type " + inputMode);
            }
            byte[] nonce = new byte[16];
            random.nextBytes(nonce);
            byte[] server = serverRandom.getBytes(UTF8);
            message = new byte[value.length + nonce.length + server.length];
            System.arraycopy(value, 0, message, 0, value.length);
            System.arraycopy(nonce, 0, message, value.length, nonce.length);
            System.arraycopy(server, 0, message, value.length + nonce.length, server.length);
            String result = Hex.toHexString(encrypt(message));
            clientRandom = nonce;
            return result;
        } finally {
            wipe(plain);
            wipe(value);
            wipe(message);
        }
    }

    /**
     * @return the hex client random bound into the last encrypted data, null before any
     */
    public String getClientData() {
        return clientRandom == null ? null : Hex.toHexString(clientRandom);
    }

    /**
     * Compares digests of the two inputs, so neither input leaves its cryptor.
     */
    public boolean inputEquals(SipCryptor other) throws CodeException {
        if (other == null) {
            throw new CodeException(ERROR_PARAMETER, "no input to compare with");
        }
        byte[] mine = plainInput();
        byte[] theirs = other.plainInput();
        try {
            return MessageDigest.isEqual(digest(mine), digest(theirs));
        } finally {
            wipe(mine);
            wipe(theirs);
        }
    }

    public void clear() {
        for (byte[] character : input) {
            Arrays.fill(character, (byte) 0);
        }
        input.clear();
        clientRandom = null;
    }

    /**
     * Character classes of the input: {digits, lower-case letters, upper-case letters, others}.
     *
     * @param fillZero false gives null for an empty input, true an array of zeros
     */
    public int[] getCipherAttributes(boolean fillZero) {
        if (input.isEmpty() && !fillZero) {
            return null;
        }
        int[] attributes = new int[4];
        for (byte[] encoded : input) {
            byte[] plain = unmask(encoded);
            int c = new String(plain, UTF8).codePointAt(0);
            Arrays.fill(plain, (byte) 0);
            if (c >= '0' && c <= '9') {
                attributes[0]++;
            } else if (c >= 'a' && c <= 'z') {
                attributes[1]++;
            } else if (c >= 'A' && c <= 'Z') {
                attributes[2]++;
            } else {
                attributes[3]++;
            }
        }
        return attributes;
    }

    private byte[] unmask(byte[] encoded) {
        int length = encoded.length / 2;
        byte[] plain = new byte[length];
        for (int i = 0; i < length; i++) {
            plain[i] = (byte) (encoded[length + i] ^ encoded[i] ^ pad[i]);
        }
        return plain;
    }

    private byte[] plainInput() {
        int length = 0;
        for (byte[] encoded : input) {
            length += encoded.length / 2;
        }
        byte[] plain = new byte[length];
        int offset = 0;
        for (byte[] encoded : input) {
            byte[] character = unmask(encoded);
            System.arraycopy(character, 0, plain, offset, character.length);
            offset += character.length;
            Arrays.fill(character, (byte) 0);
        }
        return plain;
    }

    private byte[] digest(byte[] data) throws CodeException {
        if (cipherMode == 0) {
            SM3Digest sm3 = new SM3Digest();
            sm3.update(data, 0, data.length);
            byte[] out = new byte[sm3.getDigestSize()];
            sm3.doFinal(out, 0);
            return out;
        } else if (cipherMode == 1) {
            try {
                return MessageDigest.getInstance("SHA-256").digest(data);
            } catch (GeneralSecurityException e) {
                throw new CodeException(ERROR_ENCRYPT, e.getMessage());
            }
        }
        throw new CodeException(ERROR_PARAMETER, "unknown cipher type " + cipherMode);
    }

    private byte[] encrypt(byte[] message) throws CodeException {
        String key = cipherMode == 0 ? sm2PublicKey : cipherMode == 1 ? rsaPublicKey : null;
        if (cipherMode != 0 && cipherMode != 1) {
            throw new CodeException(ERROR_PARAMETER, "unknown cipher type " + cipherMode);
        }
        if (key == null || key.isEmpty()) {
            throw new CodeException(ERROR_NO_PUBLIC_KEY, "no public key configured");
        }
        try {
            if (cipherMode == 0) {
                X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
                ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
                SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
                engine.init(true, new ParametersWithRandom(
                        new ECPublicKeyParameters(curve.getCurve().decodePoint(Hex.decode(key)), domain), random));
                return engine.processBlock(message, 0, message.length);
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key))), random);
            return cipher.doFinal(message);
        } catch (GeneralSecurityException | InvalidCipherTextException | RuntimeException e) {
            throw new CodeException(ERROR_ENCRYPT, "encryption failed: " + e.getMessage());
        }
    }

    private static void wipe(byte[] data) {
        if (data != null) {
            Arrays.fill(data, (byte) 0);
        }
    }
}
