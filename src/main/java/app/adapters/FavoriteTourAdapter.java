/*
 * Supplies the rows of a list of Tour objects. Each row has a title, an optional sponsor line and
 * a check icon, whose enabled and selected states come from the tour's favorite status, its tour
 * flag and whether the user had a session. getView inflates a row or reuses one, keeps the child
 * views in a holder stored as the view's tag, then sets the text, the sponsor visibility and the
 * row height, and finally the row state. isEnabled decides which rows accept taps. isChecked reads
 * the selection back from the holder, so it only works on views that came from getView.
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

import app.content.FavoriteTours;
import app.content.Tour;
import app.content.UserSession;

import java.util.List;

/**
 * Adapter to populate entries in the tour favorites list view.
 */
public class FavoriteTourAdapter extends BaseAdapter {
    private Context context;
    private List items;
    /**
     * Read once in the constructor. A session that starts or ends later is only seen by a newly
     * built adapter.
     */
    private boolean allowAll;

    public FavoriteTourAdapter(Context context, List objects) {
        this.context = context;
        this.items = objects;
        this.allowAll = UserSession.hasSession(context);
    }

    /**
     * The view must have come from getView, because its tag has to be a FavoriteTourViewHolder or
     * the cast throws.
     */
    public boolean isChecked(View view) {
        FavoriteTourViewHolder holder = (FavoriteTourViewHolder) view.getTag();
        return holder.selected;
    }

    /**
     * Keeps the flag in the holder and copies it onto the title and icon, so their state-dependent
     * drawables and colors follow it.
     */
    public void setEnabledState(View view, boolean enabled) {
        FavoriteTourViewHolder holder = (FavoriteTourViewHolder) view.getTag();
        holder.enabled = enabled;
        holder.titleView.setEnabled(holder.enabled);
        holder.checkIcon.setEnabled(holder.enabled);
    }

    public void setSelectedState(View view, boolean selected) {
        FavoriteTourViewHolder holder = (FavoriteTourViewHolder) view.getTag();
        holder.selected = selected;
        holder.titleView.setSelected(holder.selected);
        holder.checkIcon.setSelected(holder.selected);
    }


    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Tour ids are strings parsed as decimal numbers, so an id such as "42" gives 42L and a
     * non-numeric id throws NumberFormatException.
     */
    public long getItemId(int position) {
        Tour item = (Tour) items.get(position);
        return Long.parseLong(item.getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteTourViewHolder holder;
        View view = convertView;
        // A holder is only created when a view is first inflated. A recycled view already carries
        // its holder in the tag.
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.listview_item_favorite_tour, parent, false);
            holder = new FavoriteTourViewHolder();
            holder.titleView    = (SlyTextView) view.findViewById(R.id.favorite_tour_title);
            holder.checkIcon    = (ImageView) view.findViewById(R.id.favorite_tour_checkmark_icon);
            holder.sponsorView  = (SlyTextView) view.findViewById(R.id.favorite_tour_sponsor);
            view.setTag(holder);
        } else {
            holder = (FavoriteTourViewHolder) view.getTag();
        }

        Tour item = (Tour) getItem(position);
        boolean isFavorite = false;
        boolean allowTourFlags = false;

        // BWT tours show their name without gender; every other type shows its full name.
        if("BWT".equals(item.getType())) {
            holder.titleView.setText(item.getNameWithoutGender());
        } else {
            holder.titleView.setText(item.getName());
        }

        // Unless the user has a session, only favorite or flagged tours can be selected
        isFavorite = FavoriteTours.isTourFavorite(this.context, item);
        // User can always select a Tour that has been marked as Favorite
        allowTourFlags = FavoriteTours.hasTourFlag(item.getId());

        // Tours that do not sponsor should not have 'sponsored by' and make cell small
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A null sponsor name hides the sponsor row and uses the shorter height.
        String sponsorName = item.getSponsorName();

        if(sponsorName != null)
        {
            holder.sponsorView.setText(sponsorName);
            holder.sponsorView.setVisibility(View.VISIBLE);
            // getDimension returns pixels as a float, and the int cast drops the fraction, so
            // 56.75 becomes 56.
            params.height = (int)(this.context.getResources()
                .getDimension(R.dimen.settings_favorite_tour_sponsored_height));
        }
        else
        {
            holder.sponsorView.setVisibility(View.GONE);
            params.height = (int)(this.context.getResources()
                .getDimension(R.dimen.settings_favorite_tour_height));
        }

        // Checks run in order: favorite gives enabled and checked, then session or flag gives
        // enabled and unchecked, and anything else is disabled and unchecked. For example, a
        // flagged tour that is not a favorite, with no session, shows enabled and unchecked.
        if(isFavorite) {
            this.setEnabledState(view, true);
            this.setSelectedState(view, true);
        } else if(allowAll || allowTourFlags) {
            this.setEnabledState(view, true);
            this.setSelectedState(view, false);
        } else {
            this.setEnabledState(view, false);
            this.setSelectedState(view, false);
        }
        return view;
    }

    /** Describe which items should be enabled */
    @Override
    public boolean isEnabled(int position) {
        // Only the session or the tour flag is tested here. Favorite status plays no part in which
        // rows accept taps.
        Tour item = (Tour) items.get(position);
        return allowAll || FavoriteTours.hasTourFlag(item.getId());
    }

    /** Data holder class */
    private class FavoriteTourViewHolder {
        SlyTextView titleView;
        SlyTextView sponsorView;
        ImageView checkIcon;
        boolean selected;
        boolean enabled;
    }
}
