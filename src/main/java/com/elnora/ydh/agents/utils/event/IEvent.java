package com.elnora.ydh.agents.utils.event;

/**
 * Marks an event sent over the app's bus.
 */
public interface IEvent {
}
