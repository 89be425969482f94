/*
 * Backs a ListView showing the user's feed, a list of UserFeedItem appended through addItems.
 * getView picks a builder for each item: content items go to ContentCardBinder, heat items get a
 * card built here, and any other item gets an empty header view. A heat card shows the event, the
 * round status and one view per athlete in the round, with favorite athletes styled apart. Its
 * click targets push event, round or athlete-settings fragments onto the hosting SingleActivity.
 * View types are keyed to the feed item type, so recycled rows reach the builder that made them.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlerex.views.SlyCircularImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import app.common.UiUtils;
import app.content.Athlete;
import app.content.Event;
import app.content.FavoriteAthletes;
import app.content.Round;
import app.content.UserFeedItem;
import app.content.UserSession;
import app.fragments.EventFragment;
import app.fragments.EventRoundFragment;
import app.fragments.SettingsAthletesFragment;
import app.ui.ContentCallbacks;
import app.ui2.ContentCardBinder;
import app.ui2.EventViews;

import java.util.ArrayList;
import java.util.List;

public class UserFeedAdapter extends BaseAdapter {

	List items;
	Context context;
    private EventViews.ExpandedStateTracker viewState = new EventViews.ExpandedStateTracker();
    UserSession preferences;
	boolean compact;
    /**
     * Anonymous ContentCallbacks that overrides nothing; it is passed to every content card.
     */
    private ContentCallbacks callbacks = new ContentCallbacks() {};

	/**
	 * Builds or rebinds a heat card for one feed item. The event is created from the round's name,
	 * and the athletes come from the round's categories. A new holder and its click listeners are
	 * made only when convertView is null; otherwise the holder is read back from the view's tag.
	 */
	private View createHeatView(UserFeedItem item, View convertView, ViewGroup parent) {
		Round round = item.getAthleteInfo();
		Event parentEvent = new Event(round.getName());
		List athletes = round.getCategories();

		HeatViewHolder holder;

		if (convertView == null) {
			holder = new HeatViewHolder();

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_item_user_feed_heat, parent, false);
            // Bind views and setup listeners
			holder.eventName = (SlyTextView) convertView.findViewById(R.id.event_name);
			holder.eventLocation = (SlyTextView) convertView.findViewById(R.id.event_location);

			holder.eventStatus = (SlyTextView) convertView.findViewById(R.id.event_status);
			holder.roundHeat = (SlyTextView) convertView.findViewById(R.id.event_round_heat);

			holder.shareText = (SlyTextView) convertView.findViewById(R.id.hub_content_share_text);

			holder.callToAction = (SlyTextView) convertView.findViewById(R.id.hub_content_call_to_action);

			holder.statusIcon = (ImageView)convertView.findViewById(R.id.event_status_icon);

			holder.bookmarkView = convertView.findViewById(R.id.hub_content_bookmark);

			holder.athletesContainer = (LinearLayout) convertView.findViewById(R.id.athletes_container);

			// The tag lets the click listener below find the holder, and so the event currently
			// bound to it.
			holder.shareText.setTag(holder);

			holder.shareText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    Event event = ((HeatViewHolder) v.getTag()).event;
                    EventFragment eventFragment = new EventFragment();
                    Bundle args = new Bundle();
                    args.putString("eventId", event.getEventId());
                    eventFragment.setArguments(args);
                    SingleActivity parentActivity = (SingleActivity)context;
                    parentActivity.pushFragment(eventFragment);
				}
			});

            // Text and color for this button are set once, at inflation, because they never vary
            // between rows.
            holder.callToAction.setText(R.string.hub_content_call_to_action_view_heats);
            holder.callToAction.setTextColor(context.getResources().getColor(R.color.black_87));
			holder.callToAction.setTag(holder);
			holder.callToAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    Event event = ((HeatViewHolder) v.getTag()).event;
                    Round round = ((HeatViewHolder) v.getTag()).round;
                    EventRoundFragment roundFragment = new EventRoundFragment();
                    Bundle args = new Bundle();
                    args.putString("eventId", event.getEventId());
                    args.putString("roundId", round.getHeatId());
                    roundFragment.setArguments(args);
                    SingleActivity parentActivity = (SingleActivity)context;
                    parentActivity.pushFragment(roundFragment);
				}
			});

            ImageView bookmark = (ImageView)convertView.findViewById(R.id.hub_content_bookmark_icon);
            bookmark.setBackgroundResource(R.drawable.btn_notify);
            // The bookmark button opens the athlete settings screen, whatever heat is bound.
            holder.bookmarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsAthletesFragment friends = new SettingsAthletesFragment();
                    SingleActivity parentActivity = (SingleActivity)context;
                    parentActivity.pushFragment(friends);
                }
            });


			convertView.setTag(holder);



		} else {
			holder = (HeatViewHolder) convertView.getTag();
		}
        // Reassigned on every bind, so listeners created for an earlier row act on the current
        // event and round.
        holder.event = parentEvent;
        holder.round = round;

		holder.eventName.setText(parentEvent.getName());
		holder.eventLocation.setText(parentEvent.getCountryName());
		// A round counts as live when it is complete, or active and not finished; that shows green
		// "on" styling. Any other round gets the blue completed styling.
		if (round.isComplete() || (round.isActive() && !round.isFinished())) {
            // Live broadcasts show the "on" ribbon text, and other live rounds show "see more".
            holder.shareText.setText(parentEvent.isLiveBroadcast() ? R.string.event_ribbon_status_on: R.string.hub_content_see_more);
            holder.shareText.setTextColor(context.getResources().getColor(R.color.singlet_green));

            holder.eventStatus.setText(R.string.hub_content_its_on);
            holder.eventStatus.setTextColor(context.getResources().getColor(R.color.singlet_green));

            holder.statusIcon.setImageResource(R.drawable.ic_live_small);
        } else {
            holder.shareText.setText(R.string.hub_content_see_more);
            holder.shareText.setTextColor(context.getResources().getColor(R.color.light_blue_700));

            holder.eventStatus.setText(R.string.user_feed_updates_heat_complete);
            holder.eventStatus.setTextColor(context.getResources().getColor(R.color.light_blue_700));

            holder.statusIcon.setImageResource(R.drawable.ic_complete_small);
        }

		holder.roundHeat.setText(context.getResources().getString(R.string.user_feed_updates_heat_round, round.getRoundLabel(), round.getRank()));

		// The container is emptied and refilled on every bind. Athlete views are cached in the
		// holder by slot index and passed back as existingView for reuse. The counts are read
		// before the loop, so only slots past the old count are added to the caches.
		holder.athletesContainer.removeAllViews();
        int drawCount = holder.drawViews.size();
        int contentCount = holder.contentViews.size();
		for (int i = 0; i<athletes.size(); i++) {
			Athlete athlete = (Athlete) athletes.get(i);
            View athleteView;
            SlyCircularImageView imageView;
            SlyTextView nameView;
            View existingView;

			// This is the negation of the live test above, so non-live rounds show a scores view
			// and live rounds show a draw view. Each kind has its own cache.
			if (!round.isComplete() && (!round.isActive() || round.isFinished())) {
                existingView = i >= contentCount ? null : (View) holder.contentViews.get(i);
                athleteView = EventViews.getAthleteScoresView(parentEvent, round, athlete, null, null, false, true, false, context, existingView, holder.athletesContainer, true);

                if (i >= contentCount) {
                    holder.contentViews.add(athleteView);
                }

                imageView = (SlyCircularImageView)athleteView.findViewById(R.id.athlete_image);
                nameView = (SlyTextView)athleteView.findViewById(R.id.event_heat_athlete_scores_athlete_name);
            } else {
                existingView = i >= drawCount ? null : (View) holder.drawViews.get(i);
                athleteView = EventViews.getHeatDrawView(round, athlete, false, false, context, existingView, holder.athletesContainer);

                imageView = (SlyCircularImageView)athleteView.findViewById(R.id.event_heat_draw_athlete_image);
                nameView = (SlyTextView)athleteView.findViewById(R.id.event_heat_draw_athlete_name);
                if (i >= drawCount) {
                    holder.drawViews.add(athleteView);
                }
            }

            // Favorite styling is applied to the image and name views found inside whichever
            // athlete view was built.
            applyFavoriteStyle(athlete, round, imageView, nameView);

            // A reused view may still be attached to another parent, and Android rejects adding a
            // view that already has a parent, so it is detached first.
            ViewGroup parent2 = (ViewGroup)athleteView.getParent();
            if (parent2 != null) {
                parent2.removeView(athleteView);
            }

            // On tablets the right padding is set, not added, to the horizontal margin, so
            // rebinding a reused view does not grow it.
            if (UiUtils.isTablet(context)) {
                int marginPx = (int)context.getResources().getDimension(R.dimen.activity_horizontal_margin);
                athleteView.setPadding(athleteView.getPaddingLeft(), athleteView.getPaddingTop(), marginPx, athleteView.getPaddingBottom());
            }

            holder.athletesContainer.addView(athleteView);
		}

		return convertView;
	}

    /**
     * Styles an athlete's image and name by favorite status. The background drawable is looked up
     * by name from the round's value for the athlete. For a favorite that value gives
     * "bg_singlet_<value>_favorite", falling back to the white favorite drawable. For other
     * athletes it gives "bg_singlet_<value>", and the background is left as is when there is no
     * value.
     */
    private void applyFavoriteStyle(Athlete athlete, Round round, SlyCircularImageView imageView, SlyTextView nameView) {
        if (FavoriteAthletes.isFavoriteAthlete(context, athlete)) {
            if (imageView != null) {
                String style = round.getLowerValue(athlete.getId());
                // Use the default set of styles if there is no heat data to guide it
                if (style != null) {
                    imageView.setBackgroundResource(context.getResources().getIdentifier("bg_singlet_" + style + "_favorite", "drawable", context.getPackageName()));
                } else {
                    imageView.setBackgroundResource(context.getResources().getIdentifier("bg_singlet_white_favorite", "drawable", context.getPackageName()));
                }
            }

            if (nameView != null) {
                nameView.setTextColor(context.getResources().getColor(R.color.light_blue_700));
            }
        } else {
            // Reset the item's styling
            if (nameView != null) {
                nameView.setTextColor(context.getResources().getColor(R.color.black_87));
            }
            String style = round.getLowerValue(athlete.getId());
            if (style != null) {
                imageView.setBackgroundResource(context.getResources().getIdentifier("bg_singlet_" + style, "drawable", context.getPackageName()));
            }
        }
    }

    private View createContentView(UserFeedItem item, View convertView, ViewGroup parent) {
        // Content cards are built entirely by ContentCardBinder, using the restored session and
        // the no-op callbacks.
        return ContentCardBinder.bindContentCard(item, preferences, callbacks, context, convertView, parent);
    }

    private View createEmptyView(ViewGroup parent) {
        // A fresh view is inflated on every call; convertView is not reused for empty rows.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.listview_header_empty, parent, false);
    }

    public static final String TAG = "i1";
	/**
	 * The user session is restored once here and shared by every content card. The list starts
	 * empty.
	 */
	public UserFeedAdapter(Context context, boolean compact) {
		super();
		this.context = context;
		preferences = UserSession.restoreSession(context);
		this.compact = compact;
		items = new ArrayList();
	}

	/**
	 * Appends to the existing list rather than replacing it, then redraws.
	 */
	public void addItems(List items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Empties the list without calling notifyDataSetChanged, so the list view updates only on the
	 * next refresh.
	 */
	public void clearItems() {
		AspApplication.logInfo(TAG, "clear - "+items.size());
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

    /**
     * One view type per FeedItemType value, matching the ordinals returned below.
     */
    @Override
    public int getViewTypeCount() {
        return UserFeedItem.FeedItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type ordinal keeps ListView from handing a row built by one builder to
        // another.
        UserFeedItem item = (UserFeedItem)items.get(position);
        return item.getItemType().ordinal();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        UserFeedItem item = (UserFeedItem)getItem(position);

        if (item.isContent()) {
            AspApplication.logWarning(TAG, "isTypeContent - position "+position);
            v = createContentView(item, convertView, parent);
        } else if (item.isHeat()) {
            AspApplication.logWarning(TAG, "isTypeHeat - position "+position);
            v = createHeatView(item, convertView, parent);
        } else {
            AspApplication.logWarning(TAG, "emptyView - position "+position);
            // Load the empty view
            v = createEmptyView(parent);
        }

        return v;
	}

    /**
     * Caches a heat card's views so rebinding avoids lookups. drawViews and contentViews hold
     * athlete views by slot index, and each kind is reused only for the same kind of round.
     */
    private static class HeatViewHolder {
        SlyTextView eventName;
        SlyTextView eventLocation;
        SlyTextView eventStatus;
        ImageView statusIcon;

        SlyTextView roundHeat;

        SlyTextView shareText;
        SlyTextView callToAction;

        View bookmarkView;

        List drawViews;
        List contentViews;

        // To handle the click callbacks
        Event event;
        Round round;

        LinearLayout athletesContainer;

        public HeatViewHolder() {
            drawViews = new ArrayList();
            contentViews = new ArrayList();
        }
    }
}
