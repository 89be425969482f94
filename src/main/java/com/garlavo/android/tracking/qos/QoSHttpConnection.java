/*
 * Posts QoS parameter maps as form data on a shared cached thread pool, using one OkHttp client
 * with 20-second timeouts and a User-Agent interceptor. connect returns at once; each QosRunnable
 * logs its params in debug mode, skips an empty URL or map, builds a form body that splits "|"
 * values into repeated fields and shortens "(name)...]" keys, runs the call synchronously on its
 * worker thread, and then logs or closes the response body.
 */
package com.garlavo.android.tracking.qos;

import android.text.TextUtils;

import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;


class QoSHttpConnection {

	private static final int DEFAULT_TIMEOUT_MILLIS = 20000;

	public static final String SEPERATOR_DATA = "|";

	/**
	 * Regex-escaped form of the separator for String.split, where a bare "|" would be alternation.
	 */
	public static final String SEPERATOR_DATA_FORMATTED = "\\|";

	private static final String TAG = "QoS_HttpConnection";

	/**
	 * A cached pool grows with demand; each connect call submits one task.
	 */
	private static ExecutorService sExecutorService = Executors.newCachedThreadPool();

	private static OkHttpClient sOkHttpClient;
	static {
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
				.readTimeout(DEFAULT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
				.addInterceptor(new UserAgentInterceptor(System.getProperty("http.agent")));

		sOkHttpClient = httpClientBuilder.build();
	}

	public static void connect(final String url, final Map<String, String> params) {
		sExecutorService.execute(new QosRunnable(url, params));
	}

	private static class QosRunnable implements Runnable {
		private String mServerUrl;
		private Map<String, String> mParams;

		public QosRunnable(final String url, final Map<String, String> params) {
			this.mServerUrl = url;
			this.mParams = params;

			// Logging runs on the caller's thread at construction, before the task is queued.
			printHttpParamsLog(url, params);
		}

		public void run() {
			if (TextUtils.isEmpty(mServerUrl)) {
				return;
			}
			if (mParams == null || mParams.size() == 0) {
				return;
			}

			long requestTime = System.currentTimeMillis();
			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.url(mServerUrl);
			requestBuilder.post(getBodyIfExists(mParams));

			try {
				// The call blocks its worker thread; on IOException the trace is printed and the
				// event is dropped without retry.
				final Response response = sOkHttpClient.newCall(requestBuilder.build()).execute();
				printHttpResponse(response, requestTime);

			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}

		private RequestBody getBodyIfExists(final Map<String, String> params) {
			FormBody.Builder builder = new FormBody.Builder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				final String key = hackMultiValues(entry.getKey());

				final String value = entry.getValue();
				if (!TextUtils.isEmpty(value) && value.contains(SEPERATOR_DATA)) {
					// "a|b|c" becomes three fields key=a, key=b, key=c; split drops trailing
					// empties, so "a|" gives only key=a.
					final String[] values = value.split(SEPERATOR_DATA_FORMATTED);
					for (final String itemValue : values) {
						builder.add(key, itemValue);
					}
				} else {
					builder.add(key, value);
				}
			}
			return builder.build();
		}

		private String hackMultiValues(final String key) {
			// "(tags)[]" becomes "tags"; a key like "(x]" has no ")" so indexOf returns -1 and the
			// key is kept unchanged.
			if (!TextUtils.isEmpty(key) && key.startsWith("(") && key.endsWith("]")) {
				final int lastIndex = key.indexOf(")");
				if (lastIndex > 0) {
					return key.substring(1, lastIndex);
				}
			}
			return key;
		}

		private void printHttpParamsLog(final String url, final Map<String, String> params) {
			if (!NLTrackerLog.isDebugMode()) {
				return;
			}

			if (TextUtils.isEmpty(url) || params == null || params.size() == 0) {
				NLTrackerLog.d(TAG, "qos track server and params can not be NULL!");
				return;
			}
			NLTrackerLog.i(TAG, "\n" + url + "?" + parseParams2String(params, false));
		}

		private void printHttpResponse(final Response response, final long requestTime) {
			if (!NLTrackerLog.isDebugMode()) {
				response.body().close();
				return;
			}

			// Whole seconds by integer division, so 2500 ms logs as 2s.
			final long elapsedTime = (System.currentTimeMillis() - requestTime) / 1000;

            final String body;
            try {
                // string() reads the whole body and closes it, matching the close on the non-debug
                // path.
                body = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            final StringBuilder sb = new StringBuilder();
            sb.append("[").append(body).append("]");
            sb.append("[").append(elapsedTime).append("s]");

            NLTrackerLog.i(TAG, sb.toString());
		}

		/**
		 * Builds a query-style string for the log; multi-values expand as k=a&k=b, with "&"
		 * between keys but not after the last.
		 */
		private String parseParams2String(final Map<String, String> params, final boolean urlEncode) {
			if (params == null || params.size() == 0) {
				return "";
			}

			final StringBuilder sb = new StringBuilder();
			final Set<String> key = params.keySet();
			final String[] keys = key.toArray(new String[key.size()]);
			for (int i = 0, n = keys.length; i < n; i++) {
				final String k = keys[i];
				final String value = params.get(k);
				if (value.contains(SEPERATOR_DATA)) {
					appendKeyValue(sb, k, value.split(SEPERATOR_DATA_FORMATTED), urlEncode);
				} else {
					appendKeyValue(sb, k, value, urlEncode);
				}
				if (i < n - 1) {
					sb.append("&");
				}
			}
			return sb.toString();
		}

		private void appendKeyValue(final StringBuilder sb, final String key, final String[] values, final boolean urlEncode) {
			if (values == null || values.length == 0) {
				return;
			}

			for (int i = 0, n = values.length; i < n; i++) {
				final String value = values[i];
				appendKeyValue(sb, key, value, urlEncode);
				// "&" goes only after a non-null value and never after the last one.
				if (value != null && i < n - 1) {
					sb.append("&");
				}
			}
		}

		private void appendKeyValue(final StringBuilder sb, final String key, String value, final boolean urlEncode) {
			if (value == null) {
				return;
			}
			if (urlEncode) {
				try {
					// If encoding fails, the raw value is appended unchanged.
					value = URLEncoder.encode(value, "UTF-8");
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sb.append(key).append("=").append(value);
		}

	}

	private static class UserAgentInterceptor implements Interceptor {
		private String mUserAgent = "Android";

		public UserAgentInterceptor(String userAgent) {
			if (!TextUtils.isEmpty(userAgent)) {
				mUserAgent = userAgent;
			}
		}

		@Override
		public Response intercept(Chain chain) throws IOException {
			Request request = chain.request();

			// header() replaces any User-Agent already set on the request rather than adding a
			// second one.
			request = request.newBuilder()
					.header("User-Agent", mUserAgent).build();
			return chain.proceed(request);
		}
	}

}
