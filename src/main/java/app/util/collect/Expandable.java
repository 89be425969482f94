package app.util.collect;

import java.util.Iterator;

/**
 * Provides an iterator and a transformation of objects.
 */
public interface Expandable {
    /**
     * Returns an iterator.
     */
    public Iterator iterator();

    /**
     * Transforms the given object.
     */
    public Object transform(Object object);
}
