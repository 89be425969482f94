package app.util.collect;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Skeletal read-only implementation of the {@link java.util.Iterator} interface.
 *
 * <p>The {@link #hasNext} method is implemented on top of a {@link #computeNext} method, which can either
 * {@linkplain #setNext set the next value} or indicate that the {@linkplain #endOfData end of data}
 * has been reached. {@link #next} simply returns whatever value was passed to {@code setNext}.
 */
public abstract class StateIterator implements Iterator, KMappedMarker {
  /**
   * 0 means the next element has not been computed yet; the other states are listed below.
   */
  private int state;
  private Object next;

  /**
   * Computes the next element. <b>Note:</b> the implementation must call {@link #endOfData()} or
   * {@link #setNext} before it returns; otherwise, the iterator ends up in the failed state.
   */
  protected abstract void computeNext();

  /**
   * Sets the next object to be returned by {@link #next()}, and changes the state to {@code
   * READY}.
   */
  protected final void setNext(Object value) {
    this.next = value;
    this.state = StreamItem;
  }

  /**
   * Ends iteration.
   */
  protected final void endOfData() {
    this.state = Postponed;
  }

  /**
   * Returns {@code true} if this iterator has another object to deliver.
   */
  public boolean hasNext() {
    switch (state) {
      case Postponed:
        return false;

      case StreamItem:
        return true;

      // Reached when computeNext returned without calling setNext or endOfData, or threw.
      case ErrorReadingStream:
        throw new IllegalArgumentException("hasNext called when the iterator is in the FAILED state.");
    }
    // State 0: compute the next element lazily, now.
    return tryToComputeNext();
  }

  private boolean tryToComputeNext() {
    // Marked failed before the call, so an exception or a missing setNext or endOfData leaves the
    // iterator failed.
    state = ErrorReadingStream;
    computeNext();
    return state == StreamItem;
  }

  /**
   * Returns the next object in the iteration, and advances the iteration.
   */
  public Object next() {
    if (state != StreamItem) {
      if (state == Postponed || !tryToComputeNext()) {
        throw new NoSuchElementException();
      }
    }

    // Back to 0, so the next hasNext or next computes the following element.
    state = 0;
    Object result = next;
    return result;
  }

  /** State of the iterator. */
  private static final int Postponed = 2;
  private static final int ErrorReadingStream = 3;
  private static final int StreamItem = 1;

  public void remove() {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }
}
