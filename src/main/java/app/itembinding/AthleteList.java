/*
 * Picks a binder by the item's runtime class. The classes and binders sit in two parallel lists,
 * where index i of one matches index i of the other. Registration order sets priority, so a
 * superclass registered before its subclass also takes that subclass's items.
 */
package app.itembinding;

import app.databinding2.ItemBinder;
import app.databinding2.MediaBaseBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses an item's variable id and layout by its class: the first registered class the item is
 * an instance of wins. A class can also be given its own ItemBinder.
 */
public class AthleteList implements ItemBinder<Object> {
    private final List<Class> itemClasses = new ArrayList<>();
    private final List<ItemBinder> binders = new ArrayList<>();

    public AthleteList register(Class itemClass, final int variableId, final int layoutRes) {
        // This shorter form wraps the variable id and layout in a binder that only sets them on
        // the binding.
        return register(itemClass, (binding, position, item) -> binding.setLayout(variableId, layoutRes));
    }

    public <E> AthleteList register(Class<E> itemClass, ItemBinder<? super E> binder) {
        int index = itemClasses.indexOf(itemClass);
        // Registering a class again replaces its binder but keeps its first position, so its
        // priority does not change.
        if (index >= 0) {
            binders.set(index, binder);
        } else {
            itemClasses.add(itemClass);
            binders.add(binder);
        }
        return this;
    }

    @Override
    public void bind(MediaBaseBinding binding, int position, Object item) {
        for (int i = 0; i < itemClasses.size(); i++) {
            if (itemClasses.get(i).isInstance(item)) {
                binders.get(i).bind(binding, position, item);
                return;
            }
        }
        // An item of no registered class makes the bind fail instead of being skipped.
        throw new IllegalArgumentException("Missing class for item " + item);
    }
}
