package app.util.collect;

import java.util.AbstractCollection;
import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Collection whose {@link #size()} is final; implement {@link #getSize()} in its place.
 */
public abstract class SizedCollection extends AbstractCollection implements Collection, KMappedMarker {

  protected SizedCollection() {
  }

  /**
   * Subclasses report their size here, because size() is final and delegates to this.
   */
  public abstract int getSize();

  @Override
  public final int size() {
    return getSize();
  }
}
