/*
 * Keeps process-wide, lazily created Volley image loaders, one for general images and one for
 * Facebook images, each with its own in-memory bitmap LRU cache, both sharing one request queue.
 * Each getter builds its object on the first call and returns the same instance afterwards; the
 * clear methods empty a cache only once its loader exists.
 */
package analytics;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.facebook.FacebookSdk;

import java.util.Map;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.Volley;

import java.io.IOException;

import com.android.volley.AuthFailureError;

/**
 * This is a wrapper class around image loading and caching.
 */
public abstract class ImageCaches {
	private static BitmapLruCache facebookImageCache;
	private static com.android.volley.toolbox.ImageLoader facebookImageLoader;
	private static BitmapLruCache imageCache;
	private static com.android.volley.toolbox.ImageLoader imageLoader;
	private static RequestQueue requestQueue;

	public static void clearFacebookImageCache() {
		if (facebookImageCache != null) {
			facebookImageCache.clear();
		}
	}

	public static void clearImageCache() {
		if (imageCache != null) {
			imageCache.clear();
		}
	}

	public static com.android.volley.toolbox.ImageLoader getFacebookImageLoader(Context context) {
		if (facebookImageLoader == null) {
			facebookImageCache = new BitmapLruCache() {
			};
			facebookImageLoader = new com.android.volley.toolbox.ImageLoader(getRequestQueue(context),
					facebookImageCache);
			// A zero batch delay hands each loaded bitmap to its listener at once instead of
			// grouping responses.
			facebookImageLoader.setBatchedResponseDelay(0);
		}

		return facebookImageLoader;
	}

	public static RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			OkHttpStack okHttpStack = new OkHttpStack() {
				@Override
				public HttpResponse executeRequest(Request request, Map headers) throws IOException, AuthFailureError {
					final Map header = WebserviceRequest.getHeaders(ServiceDataLoader.ApiDomain.CORE);
					return super.executeRequest(request, header);
				}
			};

			// The queue is built on the Facebook SDK's application context rather than the
			// caller's context, and started once here.
			requestQueue = Volley.newRequestQueue(FacebookSdk.getApplicationContext(), okHttpStack);
			requestQueue.start();
		}

		return requestQueue;
	}

	public static com.android.volley.toolbox.ImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			imageCache = new BitmapLruCache() {
			};
			imageLoader = new com.android.volley.toolbox.ImageLoader(getRequestQueue(context), imageCache);
			imageLoader.setBatchedResponseDelay(0);
		}

		return imageLoader;
	}

	private static abstract class BitmapLruCache extends LruCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
		// one eighth of the maximum heap, in kilobytes
		public BitmapLruCache() {
			// With a 256 MB heap, maxMemory/1024 is 262144 KB and one eighth is 32768 KB; sizeOf
			// also reports kilobytes, so the limit and entry sizes share a unit.
			this(((int) (Runtime.getRuntime().maxMemory() / 1024)) / 8);
		}

		public BitmapLruCache(int cacheSizeInKiloBytes) {
			super(cacheSizeInKiloBytes);
		}

		@Override
		public void putBitmap(String key, Bitmap value) {
			put(key, value);
		}

		@Override
		public Bitmap getBitmap(String key) {
			return (Bitmap) get(key);
		}

		public void clear() {
			evictAll();
		}

		/*
		 * This method gets the size of an *individual* entry just after it is
		 * added to the LruCache (or immediately after it is removed).
		 */
		@Override
		protected int sizeOf(Object key, Object value) {
			return entrySizeKb((String) key, (Bitmap) value);
		}

		protected int entrySizeKb(String key, Bitmap value) {
			// Integer division rounds down, so a bitmap under 1024 bytes counts as 0 KB; e.g. a
			// 100x100 ARGB_8888 bitmap of 40000 bytes counts as 39 KB.
			return value.getByteCount() / 1024;
		}
	}
}
