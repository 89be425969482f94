/*
 * Feeds a RecyclerView that shows a saved collection as a header, one card per item and a trailing
 * spacer. Position 0 is the header built from the Content given to the constructor. Positions 1
 * through n are the n items given to setItems, and position n+1 is an empty spacer. Item cards
 * load key art, pick a call-to-action by whether the item has video, and fill their caption from
 * HTML blocks parsed out of the item description. Tapping a card pushes a CollectionFragment
 * opened at that item onto the hosting SingleActivity.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import analytics.ContentNodeParser;
import analytics.ContentNodeParser.ContentBlock;
import analytics.ImageCaches;

import com.ixlerex.views.SlyImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.views.AspVideoPlayerFrameLayout;

import app.content.Content;
import app.content.SavedFeedItem;
import app.fragments.CollectionFragment;
import app.text.DateTextFormatter;
import app.ui2.ShareHelper;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CollectionAdapter extends RecyclerView.Adapter {
    /**
     * Holds one card's views plus its item, item index and collection. onBindViewHolder sets these
     * fields, so the click listeners created once here act on whatever item is currently bound.
     */
    public static class CollectionItemViewHolder extends RecyclerView.ViewHolder  {
        SlyImageView keyArt;
        View playbackIcon;
        LinearLayout captionContainer;
        SlyTextView callToAction;
        SavedFeedItem item;
        /**
         * Item index already shifted by toItemIndex, not the adapter position; it is sent as
         * currentItemPosition when the card is tapped.
         */
        Integer position;

		View shareView;

		Content collection;

        public CollectionItemViewHolder(View v) {
            super(v);
            keyArt = (SlyImageView)v.findViewById(R.id.collection_item_keyart);
            playbackIcon = v.findViewById(R.id.collection_item_playback_icon);
            captionContainer = (LinearLayout)v.findViewById(R.id.collection_item_caption_container);
			captionContainer.setClickable(false);
            callToAction = (SlyTextView)v.findViewById(R.id.hub_content_call_to_action);

			shareView = v.findViewById(R.id.hub_content_share);
			// Reads the holder back from the view's tag, which is set just below. It shares the
			// image URL with text "title url", or the URL alone when the title is null.
			shareView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CollectionItemViewHolder holder = (CollectionItemViewHolder) v.getTag();
					String url = holder.item.getImageUrl();
					String title = holder.item.getTitle();
					if (title != null) {
						title = String.format("%s %s", title, url);
					} else {
						title = url;
					}
					ShareHelper.shareText(v.getContext(), url, title, null);
				}
			});
			shareView.setTag(this);

            // Relies on holder fields set during binding. The collection id and item index tell
            // the new CollectionFragment, read as a gallery source, which entry to open, and
            // autoPlay is set true. The context must be a SingleActivity or the cast fails.
            v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Context context = view.getContext();
					AspApplication.logInfo("CollectionRecyclerViewAdapter", "child clicked yo");
					SingleActivity parentActivity = (SingleActivity) context;
					CollectionFragment fragment = new CollectionFragment();
					Bundle arguments = new Bundle();
					arguments.putSerializable("dataSourceContext", CollectionFragment.CollectionSource.CONTENT_GALLERY);
					arguments.putString("dataSourceId", collection.getId());
					arguments.putInt("currentItemPosition", position);
					arguments.putBoolean("autoPlay", true);


					fragment.setArguments(arguments);
					parentActivity.pushFragment(fragment);
				}
			});

            // Bookmark and share controls are hidden on every card, so the share listener above
            // only fires if the share view is made visible again.
            v.findViewById(R.id.hub_content_bookmark).setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
        }
    }

    private static class CollectionHeaderViewHolder extends RecyclerView.ViewHolder {
        public CollectionHeaderViewHolder(View v) {
            super(v);
        }
    }
    private static class CollectionSpacerViewHolder extends RecyclerView.ViewHolder {
        public CollectionSpacerViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Raw list of SavedFeedItem. It is null until setItems is called, and the count and view-type
     * logic treats null as zero items.
     */
    private List items;
    private Context context;
    /**
     * One parser is reused for every row. parseContent must run before getBlocks, which is the
     * order loadDescription follows.
     */
    private ContentNodeParser descriptionHelper;
	private Content collection;
    public CollectionAdapter(Context context, Content collection) {
    	this.context = context;
        this.descriptionHelper = new ContentNodeParser(this.context);
        this.collection = collection;
	}

    /**
     * Inflates one caption line from the block's url field rendered as HTML. LinkMovementMethod
     * makes links inside it tappable.
     */
    private View createDescriptionView(final ContentBlock block, ViewGroup group) {
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SlyTextView item = (SlyTextView)inflater.inflate(R.layout.fragment_collection_listview_item_description, group, false);
        item.setText(Html.fromHtml(block.url), TextView.BufferType.SPANNABLE);
        item.setMovementMethod(LinkMovementMethod.getInstance());

        return item;
    }

    /**
     * Maps an adapter position to an items index by skipping the header row; for example, position
     * 1 becomes index 0.
     */
    private int toItemIndex(int position) {
        return position-1;
    }

    private List loadDescription(String descriptionHtml) {
        descriptionHelper.parseContent(descriptionHtml);
        return descriptionHelper.getBlocks();
    }

    /**
     * Clears, in place, the same list passed to setItems, so the caller's list is emptied too,
     * then redraws.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Stores the reference without notifying, so callers must trigger a refresh for the change to
     * show.
     */
    public void setItems(List items) {
        this.items = items;
    }

    /**
     * Adds two rows for header and spacer: 3 items give a count of 5, and a null list gives 2.
     */
    @Override
    public int getItemCount() {
        int itemCount = 2;
        if (items != null) {
            /* 1 for header and 1 for spacer */
            itemCount = items.size()+2;
        }
        return itemCount;
    }

    /**
     * Type 0 is the header, type 2 the spacer at position items.size()+1, and type 1 everything
     * else. With 3 items, positions 1 to 3 are cards and 4 is the spacer. With null items the
     * spacer is at position 1.
     */
    @Override
    public int getItemViewType(int position) {
        int spacer = 1;
        if (items != null) {
            spacer = items.size()+1;
        }
        if (position ==  0) {
            return 0;
        } else if (position == spacer) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Header and spacer are fully set up in onCreateViewHolder, so only card positions are
        // bound here.
        if (position == 0 || items == null || position == items.size() + 1) {
            return;
        }

        position = toItemIndex(position);

        CollectionItemViewHolder holder = (CollectionItemViewHolder)viewHolder;

        SavedFeedItem item = (SavedFeedItem)items.get(position);
        holder.keyArt.loadImage(item.getImageUrl(), ImageCaches.getImageLoader(this.context));
        if (item.hasVideo()) {
            holder.playbackIcon.setVisibility(View.VISIBLE);
            holder.callToAction.setText(R.string.hub_content_call_to_action_video_watch_now);
        } else {
            holder.playbackIcon.setVisibility(View.INVISIBLE);
            holder.callToAction.setText(R.string.hub_content_see_more);
        }

        // Holders are recycled, so captions from the previous item are removed before the new
        // blocks are added.
        holder.captionContainer.removeAllViews();

        holder.item = item;
        holder.position = position;
        holder.collection = collection;

        // Each parsed block becomes its own text view in the caption container.
        List descriptionBlocks = loadDescription(item.getDescription());
        for (Iterator iter = descriptionBlocks.iterator(); iter.hasNext();) {
            ContentBlock block = (ContentBlock)iter.next();
            View view = createDescriptionView(block, holder.captionContainer);
            holder.captionContainer.addView(view);
        }
                
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The header's title, date and author are filled once, at creation rather than in
        // onBindViewHolder, from the collection fixed in the constructor.
        if (type ==  0) {
            LayoutInflater i = LayoutInflater.from(parent.getContext());
            View v = i.inflate(R.layout.collection_header, parent, false);

            SlyTextView title = (SlyTextView)v.findViewById(R.id.content_title);
            title.setText(collection.getTitle());
            TextView date = (SlyTextView)v.findViewById(R.id.content_published_date);
            SlyTextView author = (SlyTextView)v.findViewById(R.id.content_author);

            // Formats the published date as full weekday, month name, two-digit day and year in
            // the device locale, then passes it through DateTextFormatter.
            final SimpleDateFormat format = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault());
            String dateText = format.format(collection.getPublishedDate());
            dateText = DateTextFormatter.format(dateText);
            date.setText(dateText);

            // A null author hides the author line instead of showing blank text.
            String authorName = collection.getAuthor();
            if (authorName != null) {
                author.setText(authorName);
            } else {
                author.setVisibility(View.GONE);
            }

            return new CollectionHeaderViewHolder(v);
        } else if (type == 2) {
            // The spacer is a bare View whose height is the second element of computePlayerSize
            // plus the vertical margin, rounded to whole pixels.
            final View v = new View(context);
            int spacerHeight = Math.round(context.getResources().getDimension(R.dimen.activity_vertical_margin));
            int height = AspVideoPlayerFrameLayout.computePlayerSize(context)[1]+spacerHeight;
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

            return new CollectionSpacerViewHolder(v);
        } else {
            LayoutInflater i = LayoutInflater.from(parent.getContext());
            View v = i.inflate(R.layout.listview_item_collection_item, parent, false);
            return new CollectionItemViewHolder(v);            
        } 
    }

}
