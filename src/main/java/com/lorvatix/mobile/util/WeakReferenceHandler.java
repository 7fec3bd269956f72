/*
 * A Handler base class that holds its target weakly, so queued messages do not keep the target
 * reachable. handleMessage looks up the target when a message is delivered and passes it to the
 * subclass's onMessage. Once the target has been collected, messages are dropped without notice.
 */
package com.lorvatix.mobile.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

public abstract class WeakReferenceHandler<T> extends Handler {

    private final WeakReference<T> reference;

    /**
     * Binds to the calling thread's Looper, as Handler's no-argument constructor does.
     */
    public WeakReferenceHandler(T referent) {
        this.reference = new WeakReference<>(referent);
    }

    public WeakReferenceHandler(T referent, Looper looper) {
        super(looper);
        this.reference = new WeakReference<>(referent);
    }

    private T getReferent() {
        //noinspection ConstantConditions
        return reference == null ? null : reference.get();
    }

    protected abstract void onMessage(Message msg, @NonNull T referent);

    @Override
    public void handleMessage(Message msg) {
        final T referent = getReferent();
        if (referent != null) {
            onMessage(msg, referent);
        }
    }
}
