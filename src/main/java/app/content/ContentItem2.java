/*
 * Abstract base for content items that each report an id, an ItemType and a title; create maps a
 * type name to a concrete subclass, and toString joins type and id, so an EVENT with id 7 prints
 * EVENT_7.
 */
package app.content;

public abstract class ContentItem2 {

    public abstract String getId();
    public abstract ItemType getType();
    public abstract String getTitle();

    public enum ItemType {
        ATHLETE,
        EVENT,
        TOPIC,
        LIVEVIDEO,
        SPONSOR,
        JOINTEVENT,
        JOINTTOUR,
        SERIES,
    }

    public static ContentItem2 create(String item, String id) {
        ItemType type = ItemType.valueOf(item);
        if (type == null) return null;
        switch (type) {
            case EVENT:         return new Event(id);
            case SERIES:        return new Series(id);
            case ATHLETE:       return new Athlete(id);
            case JOINTEVENT:    return new JointEvent(id);
            case JOINTTOUR:     return new JointTour(id);
            case SPONSOR:       return new Sponsor(id);
            // TOPIC and LIVEVIDEO fall through here, so create returns null for them.
            default: break;
        }
        return null;
    }

    @Override
    public String toString() {
        return String.format("%s_%s", this.getType(), this.getId());
    }

}
