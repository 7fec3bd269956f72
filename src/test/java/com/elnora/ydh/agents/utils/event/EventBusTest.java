/*
 * Registers a FinishActivityEvent subscriber and an object with no subscriber methods on this
 * package's EventBus default instance. Registering the plain object and registering the listener
 * twice must not throw, and the listener counts one delivery for the post made while registered
 * and none after unregistering.
 */
package com.elnora.ydh.agents.utils.event;

import static org.junit.Assert.assertEquals;

import com.elnora.ydh.agents.data.event.FinishActivityEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

public class EventBusTest {

    public static class Listener {
        int received;

        @Subscribe
        public void onFinish(FinishActivityEvent event) {
            received++;
        }
    }

    public static class Plain {
    }

    @Test
    public void subscribersReceiveAndPlainObjectsAreTolerated() {
        Listener listener = new Listener();
        Plain plain = new Plain();
        EventBus.getDefault().register(plain);
        EventBus.getDefault().register(listener);
        // The second registration adds no second delivery, so received ends at 1.
        EventBus.getDefault().register(listener);
        EventBus.getDefault().post(new FinishActivityEvent());
        EventBus.getDefault().unregister(listener);
        EventBus.getDefault().unregister(plain);
        // Both objects are unregistered, so this post reaches neither.
        EventBus.getDefault().post(new FinishActivityEvent());
        assertEquals(1, listener.received);
    }
}
