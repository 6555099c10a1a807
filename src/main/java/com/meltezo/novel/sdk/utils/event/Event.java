/*
 * Immutable pair of an action name and a payload posted on the bus.
 */
package com.meltezo.novel.sdk.utils.event;

/**
 * An event on the app's bus: an action string such as "common/store/go_store_event" and an
 * optional payload.
 */
public class Event {

    private final String action;

    /**
     * May be null when the action needs no payload.
     */
    private final Object data;

    public Event(String action, Object data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }
}
