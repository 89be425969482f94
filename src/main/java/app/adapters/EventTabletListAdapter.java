/*
 * Builds the views of an expandable event page, choosing each group's header and children by the
 * integer type stored in groupTypes at that group position. getGroupView and getChildView switch
 * on that type and hand off to binders for rounds, videos, news and photos, to EventViews for
 * draws and athlete scores, and to the superclass for everything else. The section binders keep
 * their pre-inflated cells in an EventSectionHolder tagged on the reused container, and lay them
 * out in a grid only once per container, tracked by a Boolean tag on the inner LinearLayout. Click
 * listeners read an id or object from the tapped cell's tag and show a fragment through the host
 * SingleActivity. isTablet caches a landscape check that notifyDataSetChanged clears, so one value
 * holds for a whole data pass.
 */
package app.adapters;

import analytics.ImageCaches;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.UiUtils;
import app.content.Athlete;
import app.content.Content;
import app.content.Event.EventStatus;
import app.content.Heat2;
import app.content.Heat2.HeatState;
import app.content.Round;
import app.fragments.ContentFragment;
import app.fragments.EventRoundFragment;
import app.text.DateTextFormatter;
import app.ui2.EventViews;

import com.ixlerex.views.SlyAspectRatioViewGroup;
import com.ixlerex.views.SlyImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventTabletListAdapter extends EventAdapter {
	/**
	 * Log tag passed to AspApplication.logInfo by the cell-growth and scores logging below.
	 */
	private static final String TAG = "o";
	
	/**
	 * Null means not yet computed; isTablet fills it lazily and notifyDataSetChanged resets it to
	 * null.
	 */
	private Boolean tabletCache;
	
	/**
	 * Stored as the tag of a section container so a recycled convertView keeps its inflated cells;
	 * cellViews index i shows item i of the section's list.
	 */
	private class EventSectionHolder {
		LinearLayout container;
		List cellViews;
	}
	
	/**
	 * Formats a content item's published date in the device's default locale; the result then goes
	 * through DateTextFormatter.format for the cell subtitle.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());
	
	public EventTabletListAdapter(Context context, boolean showDividers) {
		super(context, showDividers);
	}
	
	/**
	 * Inflates one round cell using parent only for its layout params (attachToRoot is false), so
	 * the cell is placed later by layoutInGrid.
	 */
	private View createCellView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.listview_item_event_round_cell_tablet, parent, false);
	}
	
	/**
	 * Worked case: a live event in portrait makes isTablet() false, so the resource default is
	 * used; only landscape plus live broadcast returns 2.
	 */
	private int getCellsPerRow() {
		// determine cells per row
		// We want 2 columns on the event progress when event is live
		int cellsPerRow;
		if (!isTablet() || !event.isLiveBroadcast()) {
			cellsPerRow = context.getResources().getInteger(R.integer.event_content_cells_default_per_row);;
		} else {
			cellsPerRow = 2;
		}
		
		return cellsPerRow;
	}
	
	/**
	 * Shared by the video and news sections. Cells are created once, up to the resource maximum,
	 * and reused on later binds. showPlayBack and adjAspectRatio are applied only while creating
	 * cells, so a recycled container keeps the settings of its first bind; a null adjAspectRatio
	 * leaves the layout's own ratio.
	 */
	private View bindContentSection(View cellContainer, ViewGroup parent, List contents, boolean showPlayBack, Float adjAspectRatio) {
		
		EventSectionHolder holder;
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Caps how many items are shown: with a maximum of 4 and six videos, only items 0 to 3 get
		// a cell and the rest are not displayed.
		int maxCells = context.getResources().getInteger(R.integer.event_content_cells_default_max_count);
		
		// determine cells per row
		int cellsPerRow = getCellsPerRow();
		
		// A null convertView means the section is built from scratch; otherwise the holder is read
		// back from the tag, which assumes the view came from a section built by this method or
		// another binder using the same holder.
		if (cellContainer == null) {
			cellContainer = inflater.inflate(R.layout.listview_item_event_section_cells_tablet, parent, false);
			holder = new EventSectionHolder();
			holder.container = (LinearLayout) cellContainer.findViewById(R.id.event_section_cells_container);
			
			int margin = getHorizontalMargin();
			// The cast requires the cells container's parent in the section layout to be a
			// RelativeLayout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
			layoutParams.rightMargin = margin;
			layoutParams.leftMargin = margin;
			
			// create cell views, and keep a reference in holder
			holder.cellViews = new ArrayList(maxCells);
			
			for (int cellIndex = 0; cellIndex < maxCells; cellIndex++) {
				// Click listeners are attached here, and again when a hidden cell is shown.
				View cellView = inflater.inflate(R.layout.listview_item_event_cell_tablet, null, false);
				
				if (showPlayBack) {
					View playbackButton = cellView.findViewById(R.id.event_cell_playback_button);
					playbackButton.setVisibility(View.VISIBLE);
				}
				
				// if aspect ratio has been adjusted, set it
				if (adjAspectRatio != null) {
					SlyAspectRatioViewGroup mediaContainer = (SlyAspectRatioViewGroup) cellView.findViewById(R.id.event_cell_image_container);
					mediaContainer.setAspectRatio(adjAspectRatio);
				}
				
				cellView.setOnClickListener(onContentClick);
				
				holder.cellViews.add(cellView);
			}
			
			// Keeps the holder with the container so the else branch can recover it when the list
			// recycles this view.
			cellContainer.setTag(holder);
		} else {
			holder = (EventSectionHolder) cellContainer.getTag();
		}
		
		for (int cellIndex = 0; cellIndex < maxCells; cellIndex++) {
			View cellView = (View) holder.cellViews.get(cellIndex);
			
			// Items fill cells in order; any cell without an item is hidden in the else branch.
			if (cellIndex < contents.size()) {
				Content c = (Content) contents.get(cellIndex);

				cellView.setVisibility(View.VISIBLE);
				cellView.setOnClickListener(onContentClick);
				// The content id stored here is what onContentClick reads to open the item.
				cellView.setTag(c.getId());
				
				SlyImageView mediaImage = (SlyImageView) cellView.findViewById(R.id.event_cell_image);
				
				mediaImage.setImageUrl(c.getKeyArt(), ImageCaches.getImageLoader(context));
				// Once the image changes, onImageChanged clears the cell's background drawable.
				mediaImage.setImageChangedListener(onImageChanged);
				
				SlyTextView title = (SlyTextView)cellView.findViewById(R.id.event_cell_title);
				title.setText(c.getTitle());
				
				SlyTextView subtitle = (SlyTextView) cellView.findViewById(R.id.event_cell_subtitle);
				// format published date
				if (c.getPublishedDate() != null) {
					subtitle.setVisibility(View.VISIBLE);
					subtitle.setText(DateTextFormatter.format(dateFormat.format(c.getPublishedDate())));
				} else {
					subtitle.setVisibility(View.GONE);
				}
			} else {
				cellView.setVisibility(View.GONE);
				cellView.setOnClickListener(null);
			}
				
		}
		
		// The container tag works as a laid-out flag: null until the first layoutInGrid, then
		// true. cellsPerRow is only read here, so a later change in column count has no effect on
		// this container until the flag is cleared.
		if (((Boolean)holder.container.getTag()) == null) {
			EventViews.layoutInGrid(context, holder.container, holder.cellViews, cellsPerRow, ViewGroup.LayoutParams.WRAP_CONTENT, Math.round(context.getResources().getDimension(R.dimen.event_cell_margin)));
			holder.container.setTag(true);
		}
		
		return cellContainer;
	}
	
	/**
	 * Opens the round screen for the event's current heat. bindHeaderView attaches this only for
	 * type 1 groups and hides that link when getCurrentHeat() is null, so the handler expects a
	 * non-null heat.
	 */
	private View.OnClickListener onHeaderMoreClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Heat2 currentRound = event.getCurrentHeat();
		
			Bundle args = new Bundle();
			args.putString("eventId", event.getId());
			args.putString("roundId", currentRound.getKey());
			
			EventRoundFragment f = new EventRoundFragment();
			f.setArguments(args);
			
			((SingleActivity)context).showFragment(f);
		}
	};
	
	/**
	 * The tag holds the round key set in bindRoundSection. A Heat2 built from that key alone is
	 * passed to EventViews.isRoundActive, and taps on rounds it rejects do nothing.
	 */
	private View.OnClickListener onRoundClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String roundId = (String) v.getTag();
			Heat2 round = new Heat2(roundId);
			
			if (!EventViews.isRoundActive(round)) {
				return;
			}
			
			// launch round fragment
			Bundle args = new Bundle();
			args.putString("eventId", event.getId());
			args.putString("roundId", roundId);

			EventRoundFragment x = new EventRoundFragment();
			x.setArguments(args);
			
			((SingleActivity)context).showFragment(x);
		}
	};

	/**
	 * Passing 0 to setBackgroundResource removes the view's background drawable once its image has
	 * changed.
	 */
	private SlyImageView.ImageChangedListener onImageChanged = new SlyImageView.ImageChangedListener() {
		
		@Override
		public void onImageChanged(View view) {
			view.setBackgroundResource(0);
		}
	};
	
	/**
	 * Reads the content id stored by bindContentSection and opens a ContentFragment for it.
	 */
	private View.OnClickListener onContentClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String contentId = (String) v.getTag();
			
			Bundle args = new Bundle();
			args.putString("contentId", contentId);
			
			ContentFragment x = new ContentFragment();
			x.setArguments(args);
			
			((SingleActivity)context).showFragment(x);
		}
	};
	
	/**
	 * Unlike the other sections, the cell count follows rounds.size(). It grows when there are
	 * more rounds but never shrinks, and cells past rounds.size() are hidden here.
	 */
	private View bindRoundSection(View cellContainer, ViewGroup parent) {
		
		EventSectionHolder holder;
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		// First bind: one cell per round known right now; later binds reuse these and grow the
		// list below.
		if (cellContainer == null) {
			cellContainer = inflater.inflate(R.layout.listview_item_event_section_cells_tablet, parent, false);
			holder = new EventSectionHolder();
			holder.container = (LinearLayout) cellContainer.findViewById(R.id.event_section_cells_container);
			
			int margin = getHorizontalMargin();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
			layoutParams.rightMargin = margin;
			layoutParams.leftMargin = margin;
			
			// create cell views, and keep a reference in holder
			holder.cellViews = new ArrayList(rounds.size());
			
			for (int cellIndex = 0; cellIndex < rounds.size(); cellIndex++) {
				View cellView = createCellView(inflater, parent);
				holder.cellViews.add(cellView);
			}
			
			cellContainer.setTag(holder);
		} else {
			holder = (EventSectionHolder) cellContainer.getTag();
		}
		
		// determine how many cells per row
		int cellsPerRow = getCellsPerRow();
		
		// Round cells use their own spacing dimension, separate from the content and photo grids.
		int margin = Math.round(context.getResources().getDimension(R.dimen.event_round_cell_margin));
		
		// add cells as needed
		int needed = rounds.size() - holder.cellViews.size();
		if (needed > 0) {
			AspApplication.logInfo(TAG, "Adding additional cell views");
			for(int i = 0; i < needed; i++) {
				View cellView = createCellView(inflater, parent);
				holder.cellViews.add(cellView);
			}
			// layoutInGrid below clears the container and places every cell again.
			holder.container.setTag(null);
		}
		
		
		
		for (int cellIndex = 0; cellIndex < rounds.size(); cellIndex++) {
			Heat2 round = (Heat2) rounds.get(cellIndex);
			
			// get cell view
			View cellView = (View) holder.cellViews.get(cellIndex);
			cellView.setVisibility(View.VISIBLE);
			// The round key set here is read by onRoundClick.
			cellView.setTag(round.getKey());
			cellView.setOnClickListener(onRoundClick);
			
			ImageView icon = (ImageView) cellView.findViewById(R.id.event_round_icon);
			
			int iconId = round.getIconResId(context);
			
			// getIconResId returns 0 when it has no icon for the round, so the upcoming drawable
			// is used instead.
			if (iconId == 0) {
				iconId = R.drawable.ic_upcoming;		// default upcoming icon
			}
			
			icon.setImageDrawable(context.getResources().getDrawable(iconId));
			
			SlyTextView name = (SlyTextView) cellView.findViewById(R.id.event_round_name);
			name.setText(round.getRoundName());
			
			SlyTextView status = (SlyTextView) cellView.findViewById(R.id.event_round_status);
			
			// Check next round, if there is one: if it is on or on standby, this one ends soon
			boolean on = false;
			// Example: rounds [A over, B on]; A shows the round-soon text at full opacity whatever
			// its own state, and B is handled by the switch. The last round never looks ahead.
			if ((cellIndex + 1) < rounds.size()) {
				Heat2 nextRound = (Heat2) rounds.get(cellIndex + 1);
				if (nextRound.getState().equals(HeatState.ON) || nextRound.getState().equals(HeatState.STANDBY)) {
					on = true;
				}
			}
			
			if (on) {
				status.setText(context.getString(R.string.event_round_tablet_round_soon));
				status.setAlpha(1.0f);
				name.setAlpha(1.0f);
				icon.setAlpha(1.0f);
			} else {
				// Over, standby and on rounds are drawn at full opacity; any other state shows the
				// upcoming text and dims status, name and icon to half opacity.
				switch(round.getState()) {
				case OVER:
					if (round.getScore() != null) {
						status.setText(context.getString(R.string.event_round_tablet_max_heat_score, round.getScore()));
					} else {
						status.setText(context.getString(R.string.event_round_tablet_round_complete));
					}
					// The formatted string is parsed again as HTML so markup in the string
					// resource renders, with the score already filled into its placeholder.
					status.setText(Html.fromHtml(status.getText().toString()));
					status.setAlpha(1.0f);
					name.setAlpha(1.0f);
					icon.setAlpha(1.0f);
					break;
					
				case STANDBY:
					status.setText(context.getString(R.string.event_round_tablet_round_standby));
					status.setAlpha(1.0f);
					name.setAlpha(1.0f);
					icon.setAlpha(1.0f);
					break;
				case ON:
					status.setText(context.getString(R.string.event_round_tablet_round_on));
					status.setAlpha(1.0f);
					name.setAlpha(1.0f);
					icon.setAlpha(1.0f);
					break;
				
				default:
					status.setText(context.getString(R.string.event_round_tablet_round_upcoming));
					status.setAlpha(0.5f);
					name.setAlpha(0.5f);
					icon.setAlpha(0.5f);
					break;
				}
			}
		}
		
		for (int cellIndex = rounds.size(); cellIndex < holder.cellViews.size(); cellIndex++) {
			((View) holder.cellViews.get(cellIndex)).setVisibility(View.GONE);
		}
		
		if (((Boolean)holder.container.getTag()) == null) {
			// Round cells fill the width of their grid slot, unlike the content and photo cells,
			// which wrap their content.
			EventViews.layoutInGrid(context, holder.container, holder.cellViews, cellsPerRow, ViewGroup.LayoutParams.FILL_PARENT, margin);
			holder.container.setTag(true);
		}
		
		return cellContainer;
	}
	
	/**
	 * A view for all types of section headers.  inflates the same child view.
	 */
	private View bindHeaderView(View headerContainer, ViewGroup parent, String text, int sectionType, boolean showMore, String moreText) {
		
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A convertView from another group may be a divider or another layout; unless it carries
		// the header id, a new header is inflated.
		if (headerContainer == null || headerContainer.getId() != R.id.listview_header) {
			headerContainer = inflater.inflate(R.layout.listview_header, parent, false);
			// The white background is set only when a header is first inflated; reused headers
			// keep it.
			headerContainer.findViewById(R.id.header_container).setBackgroundColor(context.getResources().getColor(R.color.asp_white_background));
		}
		
		View moreItemsContainer = headerContainer.findViewById(R.id.more_items_container);
		if (moreItemsContainer != null) {
			
			moreItemsContainer.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}

		if (showMore) {
			
			moreItemsContainer.setVisibility(View.VISIBLE);
			
			SlyTextView more = (SlyTextView) headerContainer.findViewById(R.id.items_more);
			
			if (moreText != null) {
				more.setText(moreText);
			} else {
				// With no custom text, the more label is built from the header text through the
				// resource's format argument.
				more.setText(context.getString(R.string.event_header_more_items, text));
			}
			// set margin depending if there is a header bar or not
			int margin = UiUtils.dpToPx(context, 8);
			boolean noDivider = false;
			
			// Callers pass groupPosition as sectionType, so it is looked up in groupTypes exactly
			// like a group position.
			switch(((Integer)groupTypes.get(sectionType)).intValue()) {
			// The current-scores header uses a smaller top margin and hides the divider below it.
			case 1:
				// current scores
				margin = UiUtils.dpToPx(context, 4);
				// hide the more link if there is no current heat
				if (event.getCurrentHeat() == null) {
					moreItemsContainer.setVisibility(View.GONE);
				}
				
				more.setOnClickListener(onHeaderMoreClick);
				noDivider = true;
				break;
				
				
			case 3:
				// videos
				more.setOnClickListener(moreVideosClickListener);
				break;

			case 4:
				// news
				more.setOnClickListener(moreNewsClickListener);
				break;

			case 5:
				// photos
				more.setOnClickListener(morePhotosClickListener);
				break;
				
			// Any other type, such as 7 or 8, reaches this with a visible more label that has no
			// click listener.
			default:
				more.setOnClickListener(null);
				break;
			}
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) more.getLayoutParams();
			layoutParams.topMargin = margin;
			
			
			// The value 0 equals View.VISIBLE, so the divider shows unless noDivider was set.
			headerContainer.findViewById(R.id.header_divider).setVisibility(noDivider ? View.GONE : 0);
		} else {
			moreItemsContainer.setVisibility(View.GONE);
		}
		
		// The label is set on every bind, whether the header was inflated or reused.
		final TextView headerLabel = ((TextView) headerContainer.findViewById(R.id.header_text_left));
		headerLabel.setText(text);
		
		return headerContainer;
	}
	
	/**
	 * Photo grid: cells show only the image, since title and subtitle are hidden when created.
	 * Unused cells become INVISIBLE rather than GONE, so they still take up their grid slots and a
	 * short last row keeps its cell widths.
	 */
	private View bindPhotoSection(View cellContainer, ViewGroup parent) {
		
		EventSectionHolder holder;
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// maximum number of photo cells
		final int maxCells = context.getResources().getInteger(R.integer.event_photo_cells_max_count);
		
		if (cellContainer == null) {
			cellContainer = inflater.inflate(R.layout.listview_item_event_section_cells_tablet, parent, false);
			holder = new EventSectionHolder();
			holder.container = (LinearLayout) cellContainer.findViewById(R.id.event_section_cells_container);
			
			int margin = getHorizontalMargin();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
			layoutParams.rightMargin = margin;
			layoutParams.leftMargin = margin;
			
			// create cell views, and keep a reference in holder
			holder.cellViews = new ArrayList(maxCells);
			
			for (int cellIndex = 0; cellIndex < maxCells; cellIndex++) {
				View cellView = inflater.inflate(R.layout.listview_item_event_cell_tablet, parent, false);
				
				View title = cellView.findViewById(R.id.event_cell_title);
				title.setVisibility(View.GONE);
				
				View subtitle = cellView.findViewById(R.id.event_cell_subtitle);
				subtitle.setVisibility(View.GONE);
				
				SlyImageView image = (SlyImageView) cellView.findViewById(R.id.event_cell_image);
				image.setImageChangedListener(onImageChanged);
				
				holder.cellViews.add(cellView);
			}
			
			cellContainer.setTag(holder);
		} else {
			holder = (EventSectionHolder) cellContainer.getTag();
		}
		
		for (int cellIndex = 0; cellIndex < maxCells; cellIndex++) {
			View cellView = (View) holder.cellViews.get(cellIndex);
			
			if (cellIndex < photos.size()) {
				Content c = (Content) photos.get(cellIndex);
				
				cellView.setVisibility(View.VISIBLE);
				
				SlyImageView image = (SlyImageView) cellView.findViewById(R.id.event_cell_image);
				
				image.setImageUrl(c.getKeyArt(), ImageCaches.getImageLoader(context));
				// The Content object itself, not its id, is stored for photoClickListener.
				cellView.setTag(c);
				cellView.setOnClickListener(photoClickListener);
			} else {
				cellView.setOnClickListener(null);
				cellView.setVisibility(View.INVISIBLE);
			}
		}
		
		if (((Boolean)holder.container.getTag()) == null) {
			int margin = Math.round(context.getResources().getDimension(R.dimen.event_cell_photo_margin));
			EventViews.layoutInGrid(context, holder.container, holder.cellViews, getCellsPerRow(), ViewGroup.LayoutParams.WRAP_CONTENT, margin);
			holder.container.setTag(true);
		}
		
		return cellContainer;
	}

	
	/**
	 * Returns the child view for a group by its type. Content sections return one view holding
	 * their whole grid; score groups return one row per athlete, matching the counts given by
	 * getChildrenCount.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		int groupType = ((Integer)groupTypes.get(groupPosition)).intValue();

		switch (groupType) {
		case 1: {
			// current scores
			EventStatus eventStatus = event.getStatus();
			
			// heats is read in order, so index 0 is the first current heat; in the live landscape
			// layout, draws get only that heat.
			List currentHeats = heats;
			List firstHeatOnly = new ArrayList();
			// the tablet live layout shows only the first heat
			if (isTablet() && event.isLiveBroadcast() && currentHeats.size() > 1) {
				firstHeatOnly.add((Round) currentHeats.get(0));
				currentHeats = firstHeatOnly;
			}
			
			View childView;
			// Standby and upcoming events show draws; a running event shows the athlete at
			// childPosition from the first heat's getCategories(); other states fall back to the
			// superclass.
			if (EventStatus.STANDBY.equals(eventStatus) || EventStatus.UPCOMING.equals(eventStatus)) {
				childView = EventViews.getDrawsView(currentHeats, context, convertView, parent);
			} else if (EventStatus.ON.equals(eventStatus)) {
				Round currentHeat = null;
				if (heats.size() > 0) {
					currentHeat = (Round) heats.get(0);
				} else {
					currentHeat = (Round) heats.get(0);
				}
				
				// childPosition indexes the same list whose size getChildrenCount returns for type
				// 1 while the event is on.
				Athlete athlete = (Athlete)currentHeat.getCategories().get(childPosition);
				childView = EventViews.getAthleteScoresView(event, currentHeat, athlete, heatViewState, null, isLastChild, true, false, context, convertView, parent, true);
			} else {
				childView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			}
			
			// Only horizontal padding is replaced; the top and bottom padding of the child view
			// are kept.
			int margin = getHorizontalMargin();
			childView.setPadding(margin, childView.getPaddingTop(), margin, childView.getPaddingBottom());
			
			// screen width in dp
			int deviceWidth = Math.round(context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().scaledDensity);
			boolean narrow = deviceWidth < 768;
			AspApplication.logInfo(TAG, "Device width " + deviceWidth);
			
			// stack scores and waves vertically on narrow large screens and in the live layout
			if (UiUtils.isTablet(context) && narrow || isTablet() && event.isLiveBroadcast()) {
				LinearLayout scoresContainer = (LinearLayout) childView.findViewById(R.id.event_heat_athlete_scores_container);
				if (scoresContainer != null) {
					scoresContainer.setOrientation(LinearLayout.VERTICAL);
					// With weightSum 50 and weight 50 at zero height, the scores view takes the
					// container's full height. The same params object is then set on the waves
					// view, so both share those values.
					scoresContainer.setWeightSum(50.0f);
					View scores = scoresContainer.findViewById(R.id.listview_item_event_heat_athlete_scores);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scores.getLayoutParams();
					layoutParams.weight = 50.0f;
					layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					layoutParams.height = 0;
					scores.setLayoutParams(layoutParams);
					scoresContainer.findViewById(R.id.event_heat_athlete_scores_waves_tablet).setLayoutParams(layoutParams);
				}
			}
			return childView;
		}
		
		case 2: {
			// rounds
			View rounds = bindRoundSection(convertView, parent);
			
			rounds.setBackgroundColor(context.getResources().getColor(R.color.asp_white_background));
			return rounds;
		}
			
		case 3: {
			// Videos show the playback button and keep the layout's aspect ratio.
			View videos = bindContentSection(convertView, parent, this.videos, true, null);
			
			videos.setBackgroundColor(context.getResources().getColor(R.color.asp_white_background));
			return videos;
		}
			
		case 4: {
			// News cells are created with their media container's aspect ratio forced to 2.67.
			View news = bindContentSection(convertView, parent, this.news, false, 2.67f);

			news.setBackgroundColor(context.getResources().getColor(R.color.asp_white_background));
			return news;
		}
			
		case 5: {
			View photos = bindPhotoSection(convertView, parent);
			
			photos.setBackgroundColor(context.getResources().getColor(R.color.asp_white_background));
			return photos;
		}
		
		// Type 7 reads heats index 0 and type 8 reads index 1; childPosition selects the athlete
		// within that heat.
		case 7:
		case 8: {
			// scores of the first (7) or second (8) current heat
			Round currentHeat = null;
			
			if (groupType == 7) {
				currentHeat = (Round) heats.get(0);
			} else {
				currentHeat = (Round) heats.get(1);
			}
			
			AspApplication.logInfo(TAG, String.format("group:%d, child:%d, heat id:%s, num athletes: %d", groupPosition, childPosition, currentHeat.getId(), currentHeat.getCategories().size()));
			
			Athlete athlete = (Athlete)currentHeat.getCategories().get(childPosition);
			return EventViews.getAthleteScoresView(event, currentHeat, athlete, heatViewState, null, isLastChild, true, false, context, convertView, parent, true);
		}
			
			
		default:
			return super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		}
	}

	/**
	 * Content sections count as one child when they have any items and zero otherwise; score
	 * groups count one child per athlete.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int groupType = ((Integer)groupTypes.get(groupPosition)).intValue();

		switch (groupType) {
		case 2:
			if (rounds.size() > 0) {
				return 1;
			}
			break;
			
		case 3:
			// return 1 if there are any videos
			if (videos.size() > 0) {
				return 1;
			}
			break;
			
		case 4:
			// return 1 if there are any news
			if (news.size() > 0) {
				return 1;
			}
			break;
			
		case 5:
			// return 1 if there are any photos
			if (photos.size() > 0) {
				return 1;
			}
			break;
			
		case 7:
		case 8: {
			// An empty heats list gives no children for both 7 and 8.
			if (heats.size() > 0) {
				Round currentHeat = null;
				
				if (groupType == 7) {
					currentHeat = (Round) heats.get(0);
				} else {
					currentHeat = (Round) heats.get(1);
				}
				
				List athletes = currentHeat.getCategories();
				
				if (athletes != null && athletes.size() > 0) {
					return athletes.size();
				}
			}
			
			return 0;
		}
			
		case 1: {
			EventStatus eventStatus = event.getStatus();
			
			// Draws are drawn as one combined view, hence a single child.
			if (EventStatus.STANDBY.equals(eventStatus) || EventStatus.UPCOMING.equals(eventStatus)) {
				return 1; // for draws single expandable view
				
			} else if (EventStatus.ON.equals(eventStatus)) {
				Round currentHeat = (Round) heats.get(0);
				List athletes = currentHeat.getCategories();
				
				if (athletes != null && athletes.size() > 0) {
					return athletes.size();
				}
				
				return 0;
			} else {
				return super.getChildrenCount(groupPosition);
				
			}
		}
			
		default:
			return super.getChildrenCount(groupPosition);
		} 
	
		// Reached when a content section's list is empty and its case breaks without returning.
		return 0; // catch all
	}

	/**
	 * Returns the header for a group by its type and event status; divider and ad views are
	 * returned early, and every other header gets horizontal padding at the end.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		Resources resources = context.getResources();
		EventStatus eventStatus = event.getStatus();
		
		// style headers based on device model, tablet vs phone
		View headerView;
		
		int groupType = ((Integer) this.groupTypes.get(groupPosition)).intValue();
		switch (groupType) {
		case 2:
			String eventLabel;
			boolean showMore = false;
			
			// set header label based on the event state
			if (EventStatus.OVER.equals(eventStatus)) {
				eventLabel = resources.getString(R.string.event_header_results);
			} else {
				eventLabel = resources.getString(R.string.event_header_event_progress);
			}
			// The progress header has no more link; its label switches to results once the event
			// is over.
			headerView = this.bindHeaderView(convertView, parent, eventLabel, groupPosition, showMore, null);
			
			// hide it on upcoming event page
			if (EventStatus.UPCOMING.equals(eventStatus)) {
				headerView.setVisibility(View.GONE);
			}
			break;
			
		case 3:
			headerView = bindHeaderView(convertView, parent, resources.getString(R.string.event_header_videos), groupPosition, true, null);
			// Empty sections keep a hidden header view, matching the zero child count from
			// getChildrenCount.
			if (videos.size() == 0) {
				headerView.setVisibility(View.GONE);
			}
			break;

		case 4:
			headerView = bindHeaderView(convertView, parent, resources.getString(R.string.event_header_news), groupPosition, true, null);
			if (news.size() == 0) {
				headerView.setVisibility(View.GONE);
			}
			break;

		case 5:
			headerView = bindHeaderView(convertView, parent, resources.getString(R.string.event_header_photos), groupPosition, true, null);
			if (photos.size() == 0) {
				headerView.setVisibility(View.GONE);
			}
			break;
			
		case 7:
			// In the live landscape layout, the first heat's header becomes a ribbon divider
			// instead of a labelled header.
			if (isTablet() && event.isLiveBroadcast()) {
				convertView = createEventDividerView(parent);
				convertView.findViewById(R.id.event_ribbon_divider).setVisibility(View.VISIBLE);
				return convertView;
			}
			
			headerView = this.bindHeaderView(convertView, parent, resources.getString(R.string.event_round_heat_header_on_tablet), groupPosition, true, resources.getString(R.string.event_header_current_scores_see_all));
			headerView.setBackgroundColor(context.getResources().getColor(R.color.white_100));
			break;
		
		case 8:
			headerView = this.bindHeaderView(convertView, parent, resources.getString(R.string.event_round_heat_header_on_tablet), groupPosition, true, resources.getString(R.string.event_header_current_scores_see_all));
			headerView.setBackgroundColor(context.getResources().getColor(R.color.white_100));
			break;
			
		// Live landscape and over events get a divider; standby, upcoming and on get a labelled
		// header; any other status also falls back to a divider.
		case 1:
			if (isTablet() && event.isLiveBroadcast()) {
				// tablet live layout shows only the ribbon divider
				 convertView = createEventDividerView(parent);
				 convertView.findViewById(R.id.event_ribbon_divider).setVisibility(View.VISIBLE);
				 return convertView;
			}
			// if event has ended, show divider too
			else if (EventStatus.OVER.equals(eventStatus)) {
				convertView = createEventDividerView(parent);
				convertView.findViewById(R.id.event_ribbon_divider).setVisibility(View.VISIBLE);
				return convertView;
			} else if (EventStatus.STANDBY.equals(eventStatus)) {
				headerView = this.bindHeaderView(convertView, parent, resources.getString(R.string.event_header_current_scores_standy_tablet), groupPosition, true, resources.getString(R.string.event_header_current_scores_see_all));
			} else if (EventStatus.UPCOMING.equals(eventStatus)) {
				headerView = this.bindHeaderView(convertView, parent, resources.getString(R.string.event_round_heat_header_upcoming_tablet), groupPosition, true, resources.getString(R.string.event_header_current_scores_see_all));
			} else if (EventStatus.ON.equals(eventStatus)) {
				headerView = this.bindHeaderView(convertView, parent, resources.getString(R.string.event_round_heat_header_on_tablet), groupPosition, true, resources.getString(R.string.event_header_current_scores_see_all));
				headerView.setBackgroundColor(context.getResources().getColor(R.color.white_100));
			} else {
				
				convertView = createEventDividerView(parent);
				convertView.findViewById(R.id.event_ribbon_divider).setVisibility(View.VISIBLE);
				return convertView;
			}
			
			// Needs the header layout to contain the ribbon divider view for the three labelled
			// cases above.
			headerView.findViewById(R.id.event_ribbon_divider).setVisibility(View.VISIBLE);
			
			break;
			
		case 6:
			// The ad view is returned as is, without the padding below (an empty header before it exists).
			return getAdView() != null ? getAdView() : createEmptyHeaderView(parent);
			
		default:
			headerView = super.getGroupView(groupPosition, isExpanded, convertView, parent);
			break;
		}
		
		// The same margin the sections use is applied to the left label, right label and more
		// container, when each is present in the header.
		int padding = getHorizontalMargin();
		View headerText = headerView.findViewById(R.id.header_text_left);
		if (headerText != null) {
			headerText.setPadding(padding, 0, 0, 0);
		}
		headerText = headerView.findViewById(R.id.header_text_right);
		if (headerText != null) {
			headerText.setPadding(0, 0, padding, 0);
		}
		headerText = headerView.findViewById(R.id.more_items_container);
		if (headerText != null) {
			headerText.setPadding(0, 0, padding, 0);
		}
		return headerView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Clearing the cache makes isTablet check the orientation again on the next bind.
		tabletCache = null;
		super.notifyDataSetChanged();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Child clicks are left to the list, since cells inside sections carry their own
		// listeners.
		return false;
	}
	
	/**
	 * Reports landscape orientation rather than screen size, cached until the next
	 * notifyDataSetChanged; getChildView uses UiUtils.isTablet separately for the device check.
	 */
	public boolean isTablet() {
		if (tabletCache == null) {
			tabletCache = UiUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
		}
		
		return tabletCache;
	}	

}
