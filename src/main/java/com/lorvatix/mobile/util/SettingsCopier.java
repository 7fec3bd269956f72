package com.lorvatix.mobile.util;

import android.os.Parcel;

import com.lorvatix.mobile.sipkeyboard.KeyboardSettings;

/**
 * 复制键盘参数
 */
public final class SettingsCopier {

    /**
     * Copies every field through a Parcel round trip; null gives default settings.
     */
    public static KeyboardSettings copy(KeyboardSettings settings) {
        if (settings == null) {
            return new KeyboardSettings();
        }
        Parcel parcel = Parcel.obtain();
        try {
            settings.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return KeyboardSettings.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
