/*
 * Wraps greenrobot's default bus as one shared instance, making register and unregister tolerate
 * repeated calls.
 */
package com.meltezo.novel.sdk.utils.event;

/**
 * The app's one event bus, on top of greenrobot's default bus. Subscribers declare
 * {@code @Subscribe(threadMode = ThreadMode.MAIN)} methods taking an {@link Event}.
 */
public class EventBus {

    private EventBus() {
    }

    public static EventBus getInstance() {
        return Holder.instance;
    }

    private org.greenrobot.eventbus.EventBus bus() {
        // Always the default bus, so anything posted to it directly reaches the same subscribers.
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    /**
     * Registers the subscriber once; a second call for the same subscriber does nothing.
     */
    public void register(Object subscriber) {
        // greenrobot throws when the same subscriber is registered twice; this check avoids that.
        if (!bus().isRegistered(subscriber)) {
            bus().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (bus().isRegistered(subscriber)) {
            bus().unregister(subscriber);
        }
    }

    public void post(Object event) {
        // Delivered to subscribers whose @Subscribe method's parameter type matches the event's
        // class.
        bus().post(event);
    }

    private static class Holder {
        private static final EventBus instance = new EventBus();
    }
}
