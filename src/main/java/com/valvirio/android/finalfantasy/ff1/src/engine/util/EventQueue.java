package com.valvirio.android.finalfantasy.ff1.src.engine.util;

import java.util.ArrayList;

/** Events queued in order; start() marks the queue as running. */
public final class EventQueue {
    private final ArrayList<QueuedEvent> events = new ArrayList<QueuedEvent>();
    private boolean started;

    public void add(QueuedEvent event) {
        events.add(event);
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
