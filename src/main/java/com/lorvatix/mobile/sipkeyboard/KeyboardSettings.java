/*
 * Holds the keyboard options with their defaults, such as maxLength 100, inputMode 1 and the
 * qwerty type, behind plain getters and setters. It can be written to and rebuilt from a Parcel.
 * The write method and the private Parcel constructor must keep exactly the same field order and
 * encodings: booleans as bytes, strings as parcel strings, and enums as ordinals with -1 for null.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyboardSettings implements Parcelable {

    private boolean enabled = true;
    private String text = null;
    private String initialText = null;
    private int minLength = 0;
    private int maxLength = 100;
    private int inputMode = 1;
    private int cipherMode = 0;
    private boolean locked = false;
    private boolean showPopup = false;
    private boolean animated = false;
    private DisorderType disorderType = DisorderType.NONE;
    private boolean randomized = false;
    private SIPKeyboardType keyboardType = SIPKeyboardType.QWERT_KEYBOARD;
    private String keyList;
    private String cipherTag;
    private String cipherAlias;

    public KeyboardSettings() {
    }

    public DisorderType getDisorderType() {
        return disorderType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later field will be read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.text);
        dest.writeString(this.initialText);
        dest.writeInt(this.minLength);
        dest.writeInt(this.maxLength);
        dest.writeInt(this.inputMode);
        dest.writeInt(this.cipherMode);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showPopup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.animated ? (byte) 1 : (byte) 0);
        // Enums are stored by ordinal, so reordering DisorderType or SIPKeyboardType constants
        // changes what earlier parceled values restore to.
        dest.writeInt(this.disorderType == null ? -1 : this.disorderType.ordinal());
        dest.writeByte(this.randomized ? (byte) 1 : (byte) 0);
        dest.writeInt(this.keyboardType == null ? -1 : this.keyboardType.ordinal());
        dest.writeString(this.keyList);
        dest.writeString(this.cipherTag);
        dest.writeString(this.cipherAlias);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; a stored -1 restores a null enum, and
     * any other value indexes the enum's values() array directly.
     */
    private KeyboardSettings(Parcel in) {
        this.enabled = in.readByte() != 0;
        this.text = in.readString();
        this.initialText = in.readString();
        this.minLength = in.readInt();
        this.maxLength = in.readInt();
        this.inputMode = in.readInt();
        this.cipherMode = in.readInt();
        this.locked = in.readByte() != 0;
        this.showPopup = in.readByte() != 0;
        this.animated = in.readByte() != 0;
        int tmpDisorderType = in.readInt();
        this.disorderType = tmpDisorderType == -1 ? null : DisorderType.values()[tmpDisorderType];
        this.randomized = in.readByte() != 0;
        int tmpKeyboardType = in.readInt();
        this.keyboardType = tmpKeyboardType == -1 ? null : SIPKeyboardType.values()[tmpKeyboardType];
        this.keyList = in.readString();
        this.cipherTag = in.readString();
        this.cipherAlias = in.readString();
    }

    /**
     * Required by Parcelable so the platform can rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<KeyboardSettings> CREATOR = new Creator<KeyboardSettings>() {
        @Override
        public KeyboardSettings createFromParcel(Parcel source) {
            return new KeyboardSettings(source);
        }

        @Override
        public KeyboardSettings[] newArray(int size) {
            return new KeyboardSettings[size];
        }
    };

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setDisorderType(DisorderType disorderType) {
        this.disorderType = disorderType;
    }

    public void setKeyboardType(SIPKeyboardType keyboardType) {
        this.keyboardType = keyboardType;
    }

    public void setKeyList(String keyList) {
        this.keyList = keyList;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getKeyList() {
        return keyList;
    }

    /**
     * The controller treats this value as a regular expression each typed character must match,
     * not as text to show.
     */
    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public SIPKeyboardType getKeyboardType() {
        return keyboardType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    public void setInputMode(int inputMode) {
        this.inputMode = inputMode;
    }

    public void setCipherTag(String cipherTag) {
        this.cipherTag = cipherTag;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setCipherMode(int cipherMode) {
        this.cipherMode = cipherMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCipherAlias(String cipherAlias) {
        this.cipherAlias = cipherAlias;
    }

    public void setRandomized(boolean randomized) {
        this.randomized = randomized;
    }

    public String getInitialText() {
        return initialText;
    }

    public String getText() {
        return text;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getInputMode() {
        return inputMode;
    }

    public int getCipherMode() {
        return cipherMode;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isShowPopup() {
        return showPopup;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isRandomized() {
        return randomized;
    }

    public String getCipherTag() {
        return cipherTag;
    }

    public String getCipherAlias() {
        return cipherAlias;
    }
}
