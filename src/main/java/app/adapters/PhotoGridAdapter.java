/*
 * Shows paged photo collections as grid rows. The number of rows for each page comes from
 * ContentCardBinder.getPhotoRowCount, applied to the photos loaded on that page. Row positions are
 * mapped back to a page and a row within it, and getView hands the whole page list and that row
 * index to ContentCardBinder.bindPhotoRow. Tapping a photo works out its index across the whole
 * collection, then opens a CollectionFragment scoped to the event or athlete acting as the data
 * source.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import analytics.ServiceDataLoader;
import app.content.Athlete;
import app.content.Content;
import app.content.Event;
import app.media.ContentLoader;
import app.loaders.ContentPageSource;
import app.fragments.CollectionFragment;
import app.fragments.PhotosFragment;
import app.ui2.ContentCardBinder;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

	/**
	 * Log tag shared by every message from this adapter.
	 */
	private static final String TAG = "b1";
	
	private Context context;
    private ContentLoader dataSource;
    private ContentPageSource pageSource;
    
    public PhotoGridAdapter(Context context,
                            ContentLoader dataSource,
                            ContentPageSource pageSource) {
    	this.context = context;
        this.dataSource = dataSource;
        this.pageSource = pageSource;
    }

    @Override
    public int getCount() {

        int numItemsLoaded = 0;

        for (int pageIndex = 0; pageIndex < pageSource.getPageCount().intValue(); pageIndex++) {
            ServiceDataLoader pageRef = pageSource.getPage(pageIndex);

            List<Content> itemsOnPage = dataSource.getPhotos(pageRef);

            // Counts rows, not photos, so the adapter's positions are row positions.
            numItemsLoaded += ContentCardBinder.getPhotoRowCount(itemsOnPage.size());
        }

        AspApplication.logInfo(TAG, "getCount: " + numItemsLoaded);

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

        int pageIndex = (int) Math.floor(position / ContentCardBinder.getPhotoRowCount(pageSource.getPageSize().intValue()));
        // Rows per full page come from applying getPhotoRowCount to the page size. Division and
        // remainder by that figure give the page index and the row within the page.
        int pagePosition = position % ContentCardBinder.getPhotoRowCount(pageSource.getPageSize().intValue());

        ServiceDataLoader pageRef = pageSource.getPage(pageIndex);

        return dataSource.getPhotos(pageRef).get(pagePosition);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Uses the same page and row mapping as getItem. The row index is passed on so the binder
        // can pick that row's photos out of the page list.
        int pageIndex = (int) Math.floor(position / ContentCardBinder.getPhotoRowCount(pageSource.getPageSize().intValue()));
        int pagePosition = position % ContentCardBinder.getPhotoRowCount(pageSource.getPageSize().intValue());

        AspApplication.logInfo(TAG, "getView: " + position + " : " + pageIndex);

        ServiceDataLoader pageRef = pageSource.getPage(pageIndex);

        List<Content> rowItems = dataSource.getPhotos(pageRef);

        return ContentCardBinder.bindPhotoRow(rowItems, pagePosition, pageIndex, false, false, clickListener, null, context, convertView, parent);
    }

    private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Content item = (Content)v.getTag();

			// Needs the view to carry its Content item as the tag and its page index under
			// TAG_PHOTOS_PAGE_INDEX.
			int pageIndex = (int)v.getTag(R.id.TAG_PHOTOS_PAGE_INDEX);

	    	String contentId = item.getId();
	    	
	    	// We need to provide the absolute index of the photo in the collection.
	    	int absolutePhotoIndex = (pageIndex * PhotosFragment.PAGE_SIZE);
	    	
	    	// Find the photo on its page by content id.
	    	
	    	List<Content> thisPage = dataSource.getPhotos(pageSource.getPage(pageIndex));
	    	
	    	// Adds the photo's offset within its page. For page index 2 and a match at slot 3, the
	    	// result is 2 * PAGE_SIZE + 3. If no id matches, the index stays at the start of the
	    	// page.
	    	for (int j = 0; j < thisPage.size(); j++) {
	    		if (thisPage.get(j).getId().equals(contentId)) {
	    			absolutePhotoIndex += j;
	    			break;
	    		}
	    	}
	    	
	    	AspApplication.logInfo(TAG, "Absolute item index: " + absolutePhotoIndex);
	    	
	    	Bundle bundle = new Bundle();
	    	bundle.putInt("currentItemPosition", absolutePhotoIndex);
	    	
	    	// Request enough photos to reach the selected one:
	    	if ((absolutePhotoIndex + 1) >= 25) {
	    		// This applies from index 24 upward; for index 30 the request is 55 photos.
	    		// Smaller indexes leave requestCount unset.
	    		bundle.putInt("requestCount", absolutePhotoIndex + 25);
	    	}
	    	
	    	// The data source itself must be an Event or an Athlete, so that its id and collection
	    	// type can be passed on.
	    	if (dataSource instanceof Event) {
	    		Event event = (Event)dataSource;
	    		bundle.putSerializable("dataSourceContext", CollectionFragment.CollectionSource.EVENT_PHOTOS);
	    		bundle.putString("dataSourceId", event.getId());
	    	} else if (dataSource instanceof Athlete) {
	    		Athlete athlete = (Athlete)dataSource;
	    		bundle.putSerializable("dataSourceContext", CollectionFragment.CollectionSource.ATHLETE_PHOTOS);
	    		bundle.putString("dataSourceId", athlete.getId());
	    	} else {
	    		// No container type we support. No go.
	    		AspApplication.logError(TAG, "Container type unknown. No go.");
	    		
	    		// Returns without navigating, so the tap does nothing beyond logging the error.
	    		return;
	    	}
	    	
	    	CollectionFragment fragment = new CollectionFragment();
	    	fragment.setArguments(bundle);
	    	
	    	((SingleActivity)context).pushFragment(fragment);
		}
	};

}
