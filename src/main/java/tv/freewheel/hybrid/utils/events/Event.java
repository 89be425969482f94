package tv.freewheel.hybrid.utils.events;

import java.util.HashMap;

import tv.freewheel.hybrid.ad.interfaces.IEvent;

/**
 * Simple implementation of the {@link IEvent} interface.
 */
public class Event implements IEvent {

    public String type;
    public HashMap<String, Object> data;
    /**
     * Stays 0 unless the int constructor sets it.
     */
    public int value; 

    /** Constructs an event with the specified type.
     * @param type Type of the event.
     */
    public Event(String type) {
        super();
        this.type = type;
        this.data = new HashMap<String, Object>();
    }

    /** Constructs an event with the specified type and value.
     * @param type Type of the event.
     * @param newValue Event parameter value.
     */
    public Event(String type, int newValue) {
        this(type);
        value = newValue;
    }

    /** Constructs an event with the specified type and data.
     * @param type Type of the event.
     * @param newData Data of the event.
     */
    public Event(String type, HashMap<String, Object> newData) {
        this(type);
        // Replaces the empty map with the caller's map itself, so both share later changes; a null
        // argument makes getData return null.
        data = newData;
    }

    /** Constructs an event with the specified type and message.
     * @param type Type of the event.
     * @param message Message of the event.
     */
    public Event(String type, String message) {
        this(type);
        // The message is stored in data under the key "message", alongside nothing else.
        data.put("message", message);
    }

    ////////////////////////////////////////////////
    //
    // Interface method
    //
    ////////////////////////////////////////////////

    @Override
    public String getType() {
        return type;
    }

    @Override
    public HashMap<String, Object> getData() {
        return data;
    }
}
