package app.auth;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;

import analytics.ServiceDataLoader;

import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.content.Content;

import com.lorbebex.android.AspApplication;

import io.reactivex.Observable;

/**
 * Loads one content of the league API into the app's data store and hands it on as a stream. The
 * arguments name it: "contentId", "contentType" (a hub is loaded with its links and featured
 * contents, up to "count" of them; anything else with its details). The stream gives the content
 * once it is stored, then completes, or fails with the request's error.
 */
public final class ContentLoader {

    private ContentLoader() {
    }

    public static Observable<Content> load(Context context, Bundle args) {
        final String contentId = args.getString("contentId");
        final Object type = args.getSerializable("contentType");
        final Object count = args.get("count");
        return Observable.create(emitter -> {
            Response.Listener<Object> done = result -> {
                emitter.onNext(new Content(contentId));
                emitter.onComplete();
            };
            Response.ErrorListener failed = error -> emitter.tryOnError(error);
            HttpRequests.ResponseCallbacks callbacks = new HttpRequests.ResponseCallbacks(done, failed);
            ServiceDataLoader loader = AspApplication.getInstance().getAppComponent();
            if (type != null && "HUB".equals(type.toString())) {
                loader.loadHubDetails(CachedDataLoader.IMMEDIATE, contentId, false, callbacks,
                        count instanceof Integer ? (Integer) count : 0);
            } else {
                loader.loadContentDetails(context, CachedDataLoader.IMMEDIATE, contentId, false, false, callbacks);
            }
        });
    }
}
