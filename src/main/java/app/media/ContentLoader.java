package app.media;

import analytics.ServiceDataLoader;

import app.common.HttpRequests;
import app.content.Content;

import java.util.List;

/**
 * Something with contents of its own, an event or an athlete: loads a page of them of one type
 * into a loader, and reads that loader's photos, videos and articles back.
 */
public interface ContentLoader {
    void loadContent(ServiceDataLoader loader, Long maxAge, Content.ContentType2 contentType, Integer count, Integer offset, HttpRequests.ResponseCallbacks callbacks);

    List getPhotos(ServiceDataLoader loader);

    List getVideos(ServiceDataLoader loader);

    List getArticles(ServiceDataLoader loader);
}
