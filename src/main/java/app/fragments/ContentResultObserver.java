/*
 * Receives each link's content from the concatenated loads started by HubContentObserver and
 * appends it as a section to the fragment's adapter, in arrival order. On failure it logs the
 * error, shows a snackbar and asks the fragment to refresh. It reaches the fragment through the
 * owning HubContentObserver.
 */
package app.fragments;

import android.content.Context;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import app.content.Content;
import app.content.TileSection;

import analytics.SurfDataReader;
import analytics.WslSnackbar;

import io.reactivex.observers.DisposableObserver;

class ContentResultObserver extends DisposableObserver {

    final HubContentObserver observer;

    ContentResultObserver(HubContentObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onNext(Object linkContent) {
        // Upstream emits Content from fetchLinkContent, which is why the cast holds.
        showContent((Content) linkContent);
    }

    public void showContent(Content content) {

        Context context = observer.fragment.getContext();
        // With no context, or when the fragment is not added, the item is dropped and nothing is
        // added to the adapter.
        if (context == null || !observer.fragment.isAdded()) {
            // nothing to show
            return;
        }

        SurfDataReader surfData = AspApplication.getInstance().getAppComponent().getSurfData();

        // Each section is built at position 0 from the link's own id and the fragment's hub id.
        TileSection header = new TileSection(content.getId(), observer.fragment.getHubId(), surfData, 0);
        observer.fragment.getAdapter().addSection(context, header);
        observer.fragment.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        Context context = observer.fragment.getContext();
        if (context == null) {
            return;
        }

        observer.fragment.refreshAfterDelay(0);
        AspApplication.logError(WatchLandingFragment.TAG, String.format("Error getting link contents: %s", e.getMessage()));
        WslSnackbar.showError(context, observer.fragment.getString(R.string.watch_not_available_some_error_try_refresh), 0);
    }
}
