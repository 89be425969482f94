/*
 * Flattens paged article lists into one scrolling list of content cards. Each count and lookup
 * asks pageSource for page references and dataSource for the articles loaded on each page, so the
 * list reflects whatever has loaded at the time of the call. Tapping a card opens a content
 * fragment for that article in the hosting activity.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorbebex.activities.SingleActivity;

import analytics.ServiceDataLoader;
import app.content.Content;
import app.media.ContentLoader;
import app.loaders.ContentPageSource;
import app.ui2.ContentCardBinder;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {

	private Context context;
    private ContentLoader dataSource;
    private ContentPageSource pageSource;

    public ItemListAdapter(Context context,
                           ContentLoader dataSource,
                           ContentPageSource pageSource) {
    	this.context = context;
        this.dataSource = dataSource;
        this.pageSource = pageSource;
    }

    @Override
    public int getCount() {

        // Sums the articles on every page, so a page holding fewer items than the page size adds
        // only what it holds.
        int numItemsLoaded = 0;

        for (int pageIndex = 0; pageIndex < pageSource.getPageCount().intValue(); pageIndex++) {
            ServiceDataLoader pageRef = pageSource.getPage(pageIndex);

            List<Content> itemsOnPage = dataSource.getArticles(pageRef);
            numItemsLoaded += itemsOnPage.size();
        }

        return numItemsLoaded;
    }

    @Override
    public Object getItem(int position) {

        // Example:
        // positions 0 through 9 -> page 0
        // positions 10 through 19 -> page 1
        // positions 20 through 29 -> page 2
        //
        // position 21 -> page index 2 position 1
        // position 10 -> page index 1 position 0
        // position 5 -> page index 0 position 5

        int pageIndex = (int) Math.floor(position / pageSource.getPageSize().intValue());
        // Integer division and remainder by the page size give the page and the slot within it.
        // This matches getCount only when every earlier page is full.
        int pagePosition = position % pageSource.getPageSize().intValue();

        ServiceDataLoader pageRef = pageSource.getPage(pageIndex);

        return dataSource.getArticles(pageRef).get(pagePosition);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Content c = (Content)getItem(position);

        // ContentCardBinder builds or refills the card and attaches the shared click listener.
        return ContentCardBinder.bindHubArticleCard(c, clickListener, context, convertView, parent);
    }

    private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Expects the clicked view to carry its Content item as its tag. The context must be a
			// SingleActivity for the fragment push.
			Content item = (Content)v.getTag();

	    	String contentId = item.getId();
	    	
	    	// The fragment receives the article id and its key art URL under the keys contentId
	    	// and keyArtUrl.
	    	Bundle bundle = new Bundle();
	    	bundle.putString("contentId", contentId);
	    	bundle.putString("keyArtUrl", item.getKeyArt());
	    	
	    	app.fragments.ContentFragment fragment = new app.fragments.ContentFragment();
	    	fragment.setArguments(bundle);
	    	
	    	((SingleActivity)context).pushFragment(fragment);
		}
	};

}
