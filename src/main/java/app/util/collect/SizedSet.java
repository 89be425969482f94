package app.util.collect;

import java.util.AbstractSet;
import java.util.Set;

import kotlin.jvm.internal.markers.KMutableSet;

/**
 * Set whose {@link #size()} is final; implement {@link #getSize()} in its place.
 */
public abstract class SizedSet extends AbstractSet implements Set, KMutableSet {

  protected SizedSet() {
  }

  /**
   * Abstract here, so every subclass has to implement add; the AbstractSet default throws
   * UnsupportedOperationException.
   */
  @Override
  public abstract boolean add(Object element);

  /**
   * Subclasses report their size here, because size() is final and delegates to this.
   */
  public abstract int getSize();

  @Override
  public final int size() {
    return getSize();
  }
}
