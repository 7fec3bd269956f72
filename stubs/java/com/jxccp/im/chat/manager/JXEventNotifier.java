// Stand-in for the JiaXin customer-service chat SDK (com.jxccp, not served): an event.
package com.jxccp.im.chat.manager;

public class JXEventNotifier {
    public enum Event {
        MESSAGE_PUSH
    }

    private final Event event;

    public JXEventNotifier(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
