/*
 * Supplies the rows of a list of NotificationItem objects, each with a title, a subtitle and a
 * check icon. Rows whose ids are in the read set loaded at construction show as checked. Static
 * helpers put a holder into a row's tag, bind text and set states, so they work on any view built
 * from the notification layout. getView combines the session flag, the frozen flag and each item's
 * availability into a row state, and isEnabled applies a similar rule to taps. After freeze, no
 * row accepts taps.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixlerex.views.SlyTextView;
import com.lorbebex.android.R;

import app.content.NotificationItem;
import app.content.UserSession;

import java.util.List;
import java.util.Set;

/**
 * Adapter to populate entries in the notification list view
 */
public class NotificationAdapter extends BaseAdapter {
    private Context context;
    private List items;
    /**
     * Loaded once in the constructor. A null set is treated as "nothing read", so every row is
     * unchecked.
     */
    private Set readIds;
    private boolean allowAll;
    /**
     * Set by freeze and never cleared, so an adapter stays frozen for the rest of its life.
     */
    private boolean frozen = false;

    public NotificationAdapter(Context context, List objects) {
        this.context = context;
        this.items = objects;
        this.allowAll = UserSession.hasSession(context);
        this.readIds = NotificationItem.getSelectedIds(context);
    }

    /**
     * Must run on a view before bindNotification or the state setters, because they all read the
     * holder from the view's tag.
     */
    public static NotificationViewHolder createHolder(View contentView) {
        NotificationViewHolder holder = new NotificationViewHolder();
        holder.titleView    = (SlyTextView) contentView.findViewById(R.id.notification_title);
        holder.subtitleView = (SlyTextView) contentView.findViewById(R.id.notification_subtitle);
        holder.checkIcon    = (ImageView) contentView.findViewById(R.id.notification_checkmark_icon);

        contentView.setTag(holder);
        return holder;
    }

    public static boolean isChecked(View view) {
        NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
        return holder.selected;
    }

    public static void bindNotification(View view, NotificationItem item) {
        NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getSubtitle());
    }

    public static void setEnabledState(View view, boolean enabled) {
        NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
        holder.enabled = enabled;
        holder.titleView.setEnabled(holder.enabled);
        holder.subtitleView.setEnabled(holder.enabled);
        holder.checkIcon.setEnabled(holder.enabled);
    }

    public static void setSelectedState(View view, boolean selected) {
        NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
        holder.selected = selected;
        holder.titleView.setSelected(holder.selected);
        holder.subtitleView.setSelected(holder.selected);
        holder.checkIcon.setSelected(holder.selected);
    }

    /**
     * notifyDataSetChanged makes the list call getView and isEnabled again, so the frozen rules
     * take effect on screen at once.
     */
    public void freeze() {
        this.frozen = true;
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        NotificationItem item = (NotificationItem) items.get(position);
        // The string id is parsed as a decimal long, and a non-numeric id throws
        // NumberFormatException.
        return Long.parseLong(item.getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        NotificationItem item = (NotificationItem) this.getItem(position);

        if(view == null) {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.listview_item_notification, parent, false);
            createHolder(view);
        }
        bindNotification(view, item);

        // If the user is logged in OR the notification type -- they can see and select
        if(this.allowAll && !this.frozen) {
            this.setEnabledState(view, true);
            if(readIds != null && readIds.contains(item.getId())) {
                this.setSelectedState(view, true);
            } else {
                this.setSelectedState(view, false);
            }
        } else if(item.isAvailable()) {
            this.setEnabledState(view, true);
            if(readIds != null && readIds.contains(item.getId())) {
                this.setSelectedState(view, true);
            } else {
                this.setSelectedState(view, false);
            }
        } else {
            this.setEnabledState(view, false);
            this.setSelectedState(view, false);
        }
        return view;
    }

    /** Describe which items should be enabled */
    @Override
    public boolean isEnabled(int position) {
        NotificationItem item = (NotificationItem) items.get(position);
        // frozen is checked before the session and availability, so after freeze isEnabled is
        // false for every position.
        if(this.frozen) {
            return false;
        }
        return allowAll || item.isAvailable();
    }

    /** Data holder class */
    public static class NotificationViewHolder {
        SlyTextView titleView;
        SlyTextView subtitleView;
        ImageView checkIcon;
        boolean selected;
        boolean enabled;
    }
}
