/*
 * A RecyclerView adapter that inflates each row with data binding and binds items through a
 * MediaBaseBinding, which picks the layout for each item. getItemViewType asks the binding about
 * the position and returns its layout resource, and onCreateViewHolder receives that value as
 * viewType and inflates it. When the items are an ObservableList, a weakly held ListCallback turns
 * list changes into targeted notify calls, registered only while the adapter is attached to a
 * RecyclerView. A rebind callback lets binding updates run only during layout, and defers others
 * through a marker payload.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;
import androidx.databinding.OnRebindCallback;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView recyclerView;
    private MediaBaseBinding itemBinding;
    private LayoutInflater inflater;
    private List items;

    /**
     * A single instance for the adapter's lifetime, so removeOnListChangedCallback gets the same
     * object that was added. It holds the adapter only weakly.
     */
    private final ListCallback listCallback = new ListCallback(this);

    /**
     * True only when the list is non-empty and every entry is the REBIND_PAYLOAD object by
     * identity. For example, [REBIND, REBIND] gives true, while null, [] or [REBIND, other] give
     * false.
     */
    private boolean containsOnlyRebind(List payloads) {
        if (payloads != null && payloads.size() != 0) {
            for (int i = 0; i < payloads.size(); ++i) {
                Object payload = payloads.get(i);
                if (payload != REBIND_PAYLOAD) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    public void bindItem(ViewDataBinding binding, int itemDvId, int itemLayoutId, int position, Object item) {
        // executePendingBindings applies the bound values right away instead of on the next frame,
        // and it runs only when itemBinding.bind returns true.
        if (itemBinding.bind(binding, item)) {
            binding.executePendingBindings();
        }
    }

    public ViewDataBinding createBinding(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, false);
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public long getItemId(int position) {
        // Ids are positions, so with stable ids on, an id follows the slot and not the item in it.
        return position;
    }

    public interface ItemIds {
    }


    public int getItemViewType(int position) {
        // onItemBind updates itemBinding for this item before layoutRes is read. The view type is
        // therefore a layout resource id, which onCreateViewHolder inflates directly.
        itemBinding.onItemBind(position, items.get(position));
        return itemBinding.layoutRes();
    }

    public RecyclerView.ViewHolder createViewHolder(ViewDataBinding binding) {
        return new BindingViewHolder(binding);
    }

    public void setItemBinding(MediaBaseBinding itemBinding) {
        this.itemBinding = itemBinding;
    }

    /**
     * A null argument leaves the current stable-id setting unchanged, and any non-null value turns
     * stable ids on.
     */
    public void setStableIds(ItemIds stableIds) {
        if (stableIds != null) {
            this.setHasStableIds(stableIds != null);
        }
    }

    public void setItems(List items) {
        // Passing the same list instance returns early, with no callback change and no notify.
        if (this.items == items) {
            return;
        }
        // The callback moves only while the adapter is attached. When detached,
        // onAttachedToRecyclerView registers it later.
        if (this.recyclerView != null) {
            if (this.items instanceof ObservableList) {
                ((ObservableList) this.items).removeOnListChangedCallback(this.listCallback);
            }
            if (items instanceof ObservableList) {
                ((ObservableList) items).addOnListChangedCallback(this.listCallback);
            }
        }
        this.items = items;
        this.notifyDataSetChanged();
    }

    public interface BindingHandler {
    }


    public void setBindingHandler(BindingHandler bindingHandler) {
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Registers only when no RecyclerView was recorded yet, so a repeated attach does not add
        // the callback twice.
        if (this.recyclerView == null && this.items != null && this.items instanceof ObservableList) {
            ((ObservableList) this.items).addOnListChangedCallback(this.listCallback);
        }
        this.recyclerView = recyclerView;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object item = items.get(position);
        // The binding is recovered from itemView, which BindingViewHolder set to the binding's
        // root.
        bindItem(DataBindingUtil.getBinding(holder.itemView), itemBinding.variableId(), itemBinding.layoutRes(), position, item);
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            // The inflater is cached from the first parent's context and reused for every later
            // row.
            inflater = LayoutInflater.from(parent.getContext());
        }
        final ViewDataBinding binding = createBinding(inflater, viewType, parent);
        final RecyclerView.ViewHolder holder = createViewHolder(binding);
        // onPreBind allows a rebind only while the RecyclerView is computing layout. A rebind
        // outside layout is canceled, and onCanceled turns it into notifyItemChanged with
        // REBIND_PAYLOAD, so it runs in the next layout pass.
        binding.addOnRebindCallback(new OnRebindCallback() {
            @Override
            public boolean onPreBind(ViewDataBinding binding) {
                return recyclerView != null && recyclerView.isComputingLayout();
            }

            @Override
            public void onCanceled(ViewDataBinding binding) {
                if (recyclerView == null || recyclerView.isComputingLayout()) {
                    return;
                }
                // NO_POSITION means the holder is no longer tied to an adapter item, so no change
                // is posted.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    notifyItemChanged(position, REBIND_PAYLOAD);
                }
            }
        });
        return holder;
    }

    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Removes the callback so the list stops notifying an adapter that is no longer on screen.
        if (this.recyclerView != null && this.items != null && this.items instanceof ObservableList) {
            ((ObservableList) this.items).removeOnListChangedCallback(this.listCallback);
        }
        this.recyclerView = null;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // A change posted only with REBIND_PAYLOAD just runs the binding's pending updates. Any
        // other payload mix falls back to a full bind of the item.
        if (containsOnlyRebind(payloads)) {
            DataBindingUtil.getBinding(holder.itemView).executePendingBindings();
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Each handler returns early if the adapter has been garbage collected, and calls
     * CastHelper.checkThread before forwarding the matching notify call.
     */
    private static class ListCallback extends ObservableList.OnListChangedCallback {

        final WeakReference<ItemAdapter> adapterRef;

        ListCallback(ItemAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onChanged(ObservableList sender) {
            ItemAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            CastHelper.checkThread();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
            ItemAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            CastHelper.checkThread();
            adapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
            ItemAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            CastHelper.checkThread();
            // Sends one move per item. For example, from 2 to 5 with a count of 2 notifies (2,5)
            // then (3,6).
            for (int i = 0; i < itemCount; i++) {
                adapter.notifyItemMoved(fromPosition + i, toPosition + i);
            }
        }

        @Override
        public void onItemRangeInserted(ObservableList sender, int positionStart, int itemCount) {
            ItemAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            CastHelper.checkThread();
            adapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(ObservableList sender, int positionStart, int itemCount) {
            ItemAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            CastHelper.checkThread();
            adapter.notifyItemRangeChanged(positionStart, itemCount);
        }
    }

    /**
     * Compared by identity only, so no other payload can be mistaken for the rebind marker.
     */
    private static final Object REBIND_PAYLOAD = new Object();

    /**
     * The binding's root becomes itemView, which is what DataBindingUtil.getBinding later reads
     * back.
     */
    private static class BindingViewHolder extends RecyclerView.ViewHolder {
        public BindingViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
        }
    }
}
