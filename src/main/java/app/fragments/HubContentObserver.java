package app.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import app.content.Content;
import app.content.ContentItem2;
import app.content.Event;
import app.content.TileSection;

import analytics.SurfDataReader;
import analytics.WslSnackbar;

import app.auth.ContentLoader;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the hub load. On completion it builds one content load per link id of the hub and sends
 * the results to ContentResultObserver.
 */
class HubContentObserver extends DisposableObserver {

    final WatchLandingFragment fragment;

    HubContentObserver(WatchLandingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Builds one Bundle per link id, in the order getHubContentLinkIds returns them. Model tiles whose item
     * is an Event also carry "modelType" EVENT and "modelId" set to the event id.
     */
    private ArrayList buildContentBundles() {
        SurfDataReader surfData = AspApplication.getInstance().getAppComponent().getSurfData();

        ArrayList items = new ArrayList<>();

        List<String> contentIds = surfData.getHubContentLinkIds(fragment.getHubId());
        for (String itemId : contentIds) {

            TileSection header = new TileSection(itemId, fragment.getHubId(), surfData, 0);

            Content.ContentType2 tileContentType = header.getContentType();
            Bundle bundle = new Bundle();
            bundle.putString("contentId", itemId);
            bundle.putSerializable("contentType", tileContentType);
            bundle.putSerializable("hublinkDisplayType", header.getLayoutType());

            if (tileContentType.equals(Content.ContentType2.MODEL)) {

                ContentItem2 contentItem = header.getOwner();

                if (contentItem.getType().equals(ContentItem2.ItemType.EVENT)) {
                    String eventId = ((Event) contentItem).getEventId();
                    bundle.putSerializable("modelType", ContentItem2.ItemType.EVENT);
                    bundle.putString("modelId", eventId);
                }
            }

            items.add(bundle);
        }

        return items;
    }

    private Observable<Content> fetchLinkContent(Bundle b) {
        // A failed link load is logged under the fragment's tag and skipped by onErrorResumeNext
        // rather than passed on as that error.
        return ContentLoader.load(fragment.getContext(), b).onErrorResumeNext(throwable -> {
            AspApplication.logError(WatchLandingFragment.TAG, String.format("Error getting link content: %s", throwable.getMessage()));
            return Observable.<Content>empty();
        });
    }

    @Override
    public void onNext(Object contentResults) {
        // The hub result itself is not shown. Sections are built from surf data in onComplete.
        onLinkContent((Content) contentResults);
    }

    public void onLinkContent(Content content) {
        // no op
    }

    @Override
    public void onComplete() {

        // The loading state is reset before either outcome, empty or not.
        fragment.refreshAfterDelay(0);

        ArrayList contentBundles = buildContentBundles();
        if (contentBundles.size() == 0) {
            // nothing to show
            Toast toast = Toast.makeText(fragment.getContext(), fragment.getString(R.string.watch_no_content_available), Toast.LENGTH_LONG);
            // An empty hub only gets a centred long toast, and the list stays as it was.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // otherwise we have content to load into the list, one link after another, so the
        // sections keep the hub's order whichever answer lands first
        Observable.fromIterable(contentBundles).compose(fragment.bindToLifecycle())
                .concatMap((obj) -> fetchLinkContent((Bundle) obj))
                .subscribeWith(new ContentResultObserver(this));
    }

    @Override
    public void onError(Throwable e) {
        fragment.refreshAfterDelay(0);
        WslSnackbar.showError(fragment.getContext(), e.getLocalizedMessage(), 0);
    }
}
