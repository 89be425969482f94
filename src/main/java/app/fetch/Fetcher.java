/*
 * Contract for turning request data into a fetch result, plus a factory that builds one fetcher
 * per data item.
 */
package app.fetch;

import kotlin.coroutines.Continuation;

import request.Options;

import loader.ImageLoader;

public interface Fetcher {

    Object fetch(Continuation continuation);

    public interface FetcherFactory {

        Fetcher create(Object data, Options options, ImageLoader imageLoader);
    }
}
