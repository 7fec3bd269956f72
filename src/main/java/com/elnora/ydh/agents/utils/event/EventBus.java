package com.elnora.ydh.agents.utils.event;

import org.greenrobot.eventbus.EventBusException;

/**
 * The app's bus over greenrobot's default bus, whose @Subscribe methods receive the events.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();

    private final org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();

    public static EventBus getDefault() {
        return instance;
    }

    /**
     * A class without @Subscribe methods is left unregistered.
     */
    public void register(Object subscriber) {
        try {
            if (!bus.isRegistered(subscriber)) {
                bus.register(subscriber);
            }
        } catch (EventBusException e) {
            // no @Subscribe method: nothing to deliver
        }
    }

    public void unregister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        bus.post(event);
    }
}
