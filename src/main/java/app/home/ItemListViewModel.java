/*
 * Holds a list of items for binding, stored by setItems as given.
 */
package app.home;

import app.databinding.ObservableViewModel;

import java.util.List;

public class ItemListViewModel extends ObservableViewModel
{
    public List items;

    public void setItems(List items) {
        this.items = items;
    }

}
