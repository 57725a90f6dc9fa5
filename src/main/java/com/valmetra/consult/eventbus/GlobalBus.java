package com.valmetra.consult.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the one event bus the app posts its Events on, so every screen registers on the same bus.
 */
public class GlobalBus {

    private GlobalBus() {
    }

    public static EventBus getBus() {
        return EventBus.getDefault();
    }
}
