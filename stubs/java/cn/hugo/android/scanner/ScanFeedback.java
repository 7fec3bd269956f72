// Stand-in for the scanner library's beep/vibrate helper (cn.hugo.android.scanner, not served).
package cn.hugo.android.scanner;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

public class ScanFeedback {
    private final Activity activity;

    public ScanFeedback(Activity activity) {
        this.activity = activity;
    }

    /** A short beep and vibration after a code was read. */
    public void notifyScanSuccess() {
        try {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (RuntimeException e) {
            // no audio device: vibrate only
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
    }
}
