package com.elnora.ydh.agents.data.event;

import com.elnora.ydh.agents.utils.event.IEvent;

/**
 * The app bar colour in SP "bg_app_bar" changed.
 */
public class UpdateStatusBarColorEvent implements IEvent {
    public UpdateStatusBarColorEvent() {
    }
}
