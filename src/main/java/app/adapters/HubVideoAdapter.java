/*
 * Feeds a list view with video cards drawn from a paged content source. getCount adds up the
 * videos on every page, and getItem turns a flat position into a page index and an offset on that
 * page. getView inflates a hub video row once, keeps its views in a VideoViewHolder tag, and fills
 * title, key art, date and call-to-action text on every call.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import analytics.ImageCaches;
import analytics.ServiceDataLoader;

import app.content.Content;

import app.loaders.ContentPageSource;
import app.media.ContentLoader;

import app.text.DateTextFormatter;

import com.ixlerex.views.SlyImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.android.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class HubVideoAdapter extends BaseAdapter {
    private ContentLoader pageItems;
    private Context context;
    private ContentPageSource pager;

    public HubVideoAdapter(Context context, ContentLoader pageItems, ContentPageSource pager) {
        this.context = context;
        this.pageItems = pageItems;
        this.pager = pager;
    }

    /**
     * Walks every page on each call, so the count is always current with whatever pages the pager
     * holds.
     */
    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < pager.getPageCount(); i++) {
            ServiceDataLoader page = pager.getPage(i);
            count += pageItems.getVideos(page).size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Integer division already drops the remainder; with a page size of 20, position 45 maps
        // to page 2 and offset 5.
        int targetPage = (int) Math.floor(position / pager.getPageSize());
        ServiceDataLoader page = pager.getPage(targetPage);
        // The mapping assumes every page before the target holds exactly getPageSize videos.
        position = position % pager.getPageSize();
        return pageItems.getVideos(page).get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids are not stable when pages shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Content content = (Content) getItem(position);
        // A row is inflated and its views looked up only once; recycled rows reuse the holder kept
        // in their tag.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.listview_item_hub_video, parent, false);

            VideoViewHolder holder = new VideoViewHolder();
            holder.titleView = (SlyTextView) convertView.findViewById(R.id.hub_content_title);
            holder.keyArtView = (SlyImageView)convertView.findViewById(R.id.hub_content_keyart);
            holder.publishedDateView = (SlyTextView)convertView.findViewById(R.id.hub_content_published_date);
            holder.ctaView = (SlyTextView)convertView.findViewById(R.id.hub_content_call_to_action);

            convertView.setTag(holder);
        }
        Content.ContentType2 contentType = content.getContentType();

        VideoViewHolder holder;
        holder = (VideoViewHolder)convertView.getTag();
        // Key art, date and call to action are optional in the layout and are set only when their
        // views exist.
        if (holder.keyArtView != null) holder.keyArtView.setImageUrl(content.getKeyArt(), ImageCaches.getImageLoader(this.context));
        holder.titleView.setText(content.getTitle());
        if (holder.publishedDateView != null) {
            // The date is formatted with the device locale as full weekday, month name, day and
            // year, then passed through DateTextFormatter and held to one line.
            DateFormat outputFormatter = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault());
            String output = outputFormatter.format(content.getPublishedDate());
            output = DateTextFormatter.format(output);
            holder.publishedDateView.setText(output);
            holder.publishedDateView.setLines(1);
        }
        if (holder.ctaView != null) holder.ctaView.setText(context.getResources().getString(R.string.hub_content_call_to_action_video));


        return convertView;
    }

    private class VideoViewHolder {
        SlyTextView titleView;
        SlyImageView keyArtView;
        SlyTextView ctaView;
        SlyTextView publishedDateView;
    }
}
