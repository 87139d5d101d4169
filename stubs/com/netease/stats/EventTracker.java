package com.netease.stats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's event statistics SDK (not served by any registry), with only the
 * members the app calls. It keeps each event in memory as its name followed by the values given
 * with it; nothing leaves the device.
 */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private boolean started;

    public static EventTracker getInstance() {
        return instance;
    }

    public void init() {
        started = true;
    }

    public void track(String event, String... values) {
        StringBuilder line = new StringBuilder(event);
        for (String value : values) {
            if (value != null) {
                line.append(' ').append(value);
            }
        }
        events.add(started ? line.toString() : line.append(" (before init)").toString());
    }

    public void trackEvent(String event, String... values) {
        track(event, values);
    }

    public void onEvent(String event) {
        track(event);
    }

    public void trackNewsClick(String listName, String newsType, String title) {
        track("NewsClick", listName, newsType, title);
    }
}
