/*
 * Callback through which a MediaBaseBinding asks, item by item, for the layout and variable to
 * use, by calling setLayout on the binding it is given.
 */
package app.databinding2;

/**
 * Chooses, for one item at one position, the variable id and layout that show it.
 */
public interface ItemBinder<T> {
    void bind(MediaBaseBinding binding, int position, T item);
}
