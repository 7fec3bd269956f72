package com.elnora.ydh.agents.data.event;

import com.elnora.ydh.agents.utils.event.IEvent;

/**
 * Screens that receive it close themselves.
 */
public class FinishActivityEvent implements IEvent {
    public FinishActivityEvent() {
    }
}
