/*
 * Pairs a type name with a mutable data map that every listener of the event reads.
 */
package tv.freewheel.utils.events;

import java.util.HashMap;

import tv.freewheel.ad.interfaces.IEvent;

/**
 * An event with a type and its data; a message goes in the data under "message".
 */
public class Event implements IEvent {
    private final String type;
    private final HashMap<String, Object> data;

    public Event(String type) {
        this(type, new HashMap<String, Object>());
    }

    /**
     * Keeps the caller's map itself, so later changes to that map show in the event.
     */
    public Event(String type, HashMap<String, Object> data) {
        this.type = type;
        this.data = data;
    }

    /**
     * The empty map is built first, then the message is added to it.
     */
    public Event(String type, String message) {
        this(type);
        data.put("message", message);
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public HashMap<String, Object> getData() {
        return data;
    }
}
