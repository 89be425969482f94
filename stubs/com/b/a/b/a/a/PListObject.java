/*
 * Stand-in for the property-list (plist XML) parser library that the ad code names by its shrunk
 * package com.b.a.b.a; no registry serves it. Own code: one parsed plist value.
 */
package com.b.a.b.a.a;

/**
 * One value of a property list: a String, Long, Double, Boolean, byte[] (data), String (date, as
 * written), java.util.List (array) or java.util.Map (dict) of further PListObjects.
 */
public class PListObject {
    public final String type;
    public final Object value;

    public PListObject(String type, Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
