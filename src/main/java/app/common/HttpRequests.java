/*
 * Builds an HTTP GET or POST from an HttpRequest and a Bundle of parameters, runs it on a
 * background AsyncTask with HttpURLConnection, and hands a parsed JSONObject or a VolleyError to
 * Volley-style listeners. sendRequest builds the URL, picks the method and passes eight positional
 * arguments to HttpTask. doInBackground does the network work and packs the outcome into a
 * TaskResult, which onPostExecute routes on the main thread to one of two wrapper listeners. Those
 * wrappers clear the loading state of a Context that implements ConnectionListener before calling
 * the caller's listeners. The error wrapper also reports lost connectivity and lets the request
 * rewrite 4xx errors.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Very simple HTTP helper. Supports GET and POST requests.
 * Responses and errors are delivered on the main thread to the given
 * listeners; a Context implementing ConnectionListener is told about the
 * loading state and missing connectivity.
 */
public abstract class HttpRequests {

	/**
	 * Applied separately as the connect timeout and the read timeout, so each phase may wait up to
	 * 20 seconds.
	 */
	private static final Integer timeoutMillis = 20000; // 20 seconds
	public static final String TAG = HttpRequests.class.getSimpleName();


	/**
	 * Each instance runs one request; doInBackground gets an untyped argument array whose order
	 * must match the execute call in sendRequest.
	 */
	private static class HttpTask extends AsyncTask {

		// Returns a result holding either the JSON response or the error.
		@Override
		protected TaskResult doInBackground(Object... args) {
			// Positions 0 to 7 are: URL, method (0 means GET), parameters, streaming flag, success
			// listener, error listener, cached data loader, and header map or null.
			String urlString = (String) args[0];
			Integer method = (Integer) args[1];
			Bundle params = (Bundle) args[2];
			Boolean streaming = (Boolean) args[3];
			Response.Listener responseListener = (Response.Listener) args[4];
			Response.ErrorListener errorListener = (Response.ErrorListener) args[5];
			CachedDataLoader cachedDataLoader = (CachedDataLoader) args[6];
			Map requestHeaders = (Map) args[7];
			TaskResult result = new TaskResult(responseListener, errorListener);
			HttpURLConnection conn;
			InputStream is;

			URL url;
			// An unparsable URL returns at once with an error that carries no network response, so
			// the error wrapper passes it on unchanged.
			try {
				url = new URL(urlString);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				result.error = new VolleyError(e1);
				return result;
			}

			String rawResponse = "";

			try {
				conn = (HttpURLConnection) url.openConnection();
				try {
					conn.setReadTimeout(timeoutMillis);
					conn.setConnectTimeout(timeoutMillis);

					// The header map stays null until HttpRequest.addHeader is first called.
					if (requestHeaders != null) {
						for (Object headerName : requestHeaders.keySet()) {
							conn.setRequestProperty((String) headerName, (String) requestHeaders.get(headerName));
						}
					}

					// If the request is a GET
					if (method.intValue() == 0) {
						// For GET the parameters already sit in the URL query, so nothing is
						// written to the body.
						conn.setRequestMethod("GET");
					} else {
						// Send the POST out

						conn.setRequestMethod("POST");
						conn.setDoInput(true);
						conn.setDoOutput(true);

						// For POST the URL has no query; parameters go in the body form-encoded as
						// UTF-8, e.g. {q: "a b"} becomes q=a+b.
						OutputStream os = conn.getOutputStream();
						OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
						writer.write(encodeQuery(params));
						writer.flush();
						writer.close();
						os.close();

					}
					is = new BufferedInputStream(conn.getInputStream());
					// With streaming and a loader, the body goes straight into the loader's
					// JsonSession and the success listener gets an empty JSONObject; if the loader
					// is null the body is read and parsed as usual.
					if (streaming && cachedDataLoader != null) {
						JsonSession session = cachedDataLoader.getSink();
						session.store(session.getReader().read(is));
						result.json = new JSONObject();
					} else {
						rawResponse = readStream(is);
						result.json = new JSONObject(rawResponse);
					}
					// Reached only when reading and parsing both succeeded; any exception above
					// leaves success false.
					result.success = true;
				}
				catch (MalformedURLException e) {
					e.printStackTrace();
					result.error = new VolleyError(e);
				}
				catch (org.codehaus.jackson.JsonParseException e) {
					e.printStackTrace();
					result.error = new VolleyError(e);
				}
				catch (IOException e) {
					// For requests that error out; we still want the response.
					// When producing an API error, respond with the body.
					InputStream errorStream = conn.getErrorStream();
					byte[] errResponse = {};
					int errStatusCode = 0;
					Map errHeaders = null;
					try {
						errStatusCode = conn.getResponseCode();
					} catch (IOException ignored) {
					}
					if (errorStream != null) {
						errResponse = readStream(errorStream).getBytes("UTF-8");
						errHeaders = readResponseHeaders(conn);
					}
					e.printStackTrace();
					result.error = new VolleyError(new NetworkResponse(errStatusCode, errResponse, errHeaders, false));
				}

				catch (JSONException e) {
					e.printStackTrace();
					result.error = new VolleyError(e);
					e.printStackTrace();
				}


				finally {
					// Runs after every inner outcome, including the error branch that still reads
					// from conn.
					conn.disconnect();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				result.error = new VolleyError(e);
			}
			return result;
		}

		/**
		 * Keeps only the first value of each header name, because NetworkResponse takes a
		 * single-valued map; a name with no values maps to null.
		 */
		private Map readResponseHeaders(HttpURLConnection httpConn) {
			Map<String, String> responseHeaders = new HashMap<String, String>();
			for (Map.Entry<String, List<String>> entry : httpConn.getHeaderFields().entrySet()) {
				List<String> values = entry.getValue();
				String value = null;
				if (values != null && values.size() > 0) {
					value = values.get(0);
				}
				responseHeaders.put(entry.getKey(), value);
			}
			return responseHeaders;
		}

		/**
		 * Collects raw bytes and decodes UTF-8 only at the end, so multi-byte characters are never
		 * split.
		 */
		private String readStream(InputStream in) throws IOException {
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			int nextCharacter;
			while ((nextCharacter = in.read()) != -1) {
				sb.write(nextCharacter);
			}
			return sb.toString("UTF-8");
		}

		/**
		 * Only the callback matching success may run; a null callback drops the result.
		 */
		protected void deliverResult(TaskResult result) {
			if (result.success) {
				if (result.successCallback != null) {
					result.successCallback.onResponse(result.json);
				}
			} else {
				if (result.errorCallback != null) {
					result.errorCallback.onErrorResponse(result.error);
				}
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			deliverResult((TaskResult) result);
		}

		public class TaskResult {
			Boolean success = false;
			VolleyError error;
			JSONObject json;
			Response.Listener successCallback;
			Response.ErrorListener errorCallback;

			public TaskResult(Response.Listener successCallback, Response.ErrorListener errorCallback) {
				this.successCallback = successCallback;
				this.errorCallback = errorCallback;
			}
		}
	}

	/**
	 * Joins non-null values with &, e.g. {a:"1", b:null, c:"x&y"} gives a=1&c=x%26y in the
	 * Bundle's key order; an empty Bundle gives an empty string.
	 */
	private static String encodeQuery(Bundle params) throws UnsupportedEncodingException
	{
		String query = "";
		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (value == null) {
				continue;
			}
			if (!query.equals("")) {
				query += "&";
			}
			query += String.format("%s=%s",
					URLEncoder.encode(key, "UTF-8"),
					URLEncoder.encode(value.toString(), "UTF-8"));
		}
		return query;
	}

	/**
	 * Adds each non-null parameter through toString, keeping any query already on the base URI.
	 */
	public static Uri appendQuery(Uri base, Bundle params) {
		Uri.Builder builder = base.buildUpon();
		Object param;
		for (String key : params.keySet()) {
			param = params.get(key);
			if (param == null) {
				continue;
			}
			builder.appendQueryParameter(key, param.toString());
		}
		return builder.build();
	}

	/**
	 * True if the mobile or the Wi-Fi network is CONNECTED; any exception yields false.
	 */
	public static boolean isNetworkAvailable(Context activity) {
		try {
			ConnectivityManager connectivityManager
					= (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
			activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void sendRequest(final Context context, final HttpRequest request, Bundle callParameters, final Response.Listener successListener, final Response.ErrorListener errorListener, CachedDataLoader loader) {
		// We're allowed to make requests with no params.
		final Bundle params = (callParameters == null) ? new Bundle() : callParameters;

		String host = request.getHost();
		String path = request.getPath();
		String scheme = request.isSecure() ? "https" : "http";

		String urlString = String.format("%s://%s%s", scheme, host, path);

		Uri url = HttpRequests.appendQuery(Uri.parse(urlString), params);

		// Long URLs are sent as POST requests.
		if (url.toString().length() > 1000) {
			request.setMethod(1);
		}

		// POST uses the bare URL because HttpTask writes the parameters into the body.
		String urlStringForUse = (request.getMethod() == 0) ? url.toString() : urlString;

		if (context instanceof ConnectionListener) {

			// Posting to the main looper keeps setLoading on the UI thread whatever thread calls
			// sendRequest; it runs after this method returns.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (request.shouldShowProgress()) {
						(((ConnectionListener) context)).setLoading(true);
					} else {
						(((ConnectionListener) context)).setLoading(false);
					}
				}
			});
		}

		// Executes the request on an AsyncTask (Just calls the execute method to
		// trigger this onto another Thread)
		new HttpTask().execute(urlStringForUse, Integer.valueOf(request.getMethod()),
				params, // for passing in HTTP POST parameters
				request.getStreaming(),
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						JSONObject json = (JSONObject) response;
						handleSuccess(json);
					}

					public void handleSuccess(JSONObject response) {
						// Loading is cleared before the caller's listener runs.
						Logger.log(TAG, "Context " + context);
						if (context instanceof ConnectionListener) {
							(((ConnectionListener) context)).setLoading(false);
						}
						successListener.onResponse(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// onNoConnection fires in addition to the error listener, and only for
						// ConnectionListener contexts.
						if (context instanceof ConnectionListener) {
							(((ConnectionListener) context)).setLoading(false);
							// if there's no valid connection, lets call out to the callback
							if (!HttpRequests.isNetworkAvailable(context)) {
								((ConnectionListener) context).onNoConnection();
							}
						}

						if (error.networkResponse == null) {
							// Errors without a response are passed on unchanged.
							if (errorListener != null) {
								errorListener.onErrorResponse(error);
							}
							return;
						}

						// A status of 0 means it couldn't be read; being outside 400 to 499 it
						// passes unchanged, as 500 does, while 404 goes through wrapError.
						int statusCode = error.networkResponse.statusCode;

						if (errorListener != null) {
							if ((statusCode >= 400) && (statusCode < 500)) {
								// Client errors are wrapped by the request.
								VolleyError modErr = request.wrapError(error.networkResponse);
								errorListener.onErrorResponse(modErr);
							} else {
								errorListener.onErrorResponse(error);
							}
						}
					}
				}, loader, request.getHeaders());
	}

	public static class ResponseCallbacks<T> {
		public Response.Listener<T> successListener;
		public Response.ErrorListener errorListener;

		public ResponseCallbacks(Response.Listener<T> successListener, Response.ErrorListener errorListener) {
			this.successListener = successListener;
			this.errorListener = errorListener;
		}
	}

	/**
	 * method defaults to 0 (GET), secure to false (http) and headers to null; sendRequest may
	 * change method.
	 */
	public static abstract class HttpRequest {
		protected String host;
		protected String path;
		protected int method;
		protected Boolean streaming;
		protected String domain;
		protected boolean secure = false;
		protected Boolean showProgress;
		protected List pendingItems;
		protected List items;
		protected Map headers;

		/**
		 * Progress is shown and streaming is off unless the protected fields are changed;
		 * sendRequest builds the URL from host and path.
		 */
		public HttpRequest(String domain, String path) {
			this.showProgress = true;
			this.streaming = false;
			this.pendingItems = new ArrayList();
			this.items = createList();

			this.domain = domain;
			this.path = path;
		}

		public static List createList() {
			return new ArrayList();
		}

		public String getHost() {
			return host;
		}

		public Map getHeaders() {
			return this.headers;
		}

		public boolean shouldShowProgress() {
			return showProgress;
		}

		public int getMethod() {
			return method;
		}

		public boolean isSecure() {
			return secure;
		}

		public String getPath() {
			return path;
		}

		public Boolean getStreaming() {
			return streaming;
		}

		/**
		 * Keeps the response unchanged; subclasses can override it to supply their own error for
		 * 4xx responses.
		 */
		public VolleyError wrapError(NetworkResponse errResponse){
			return new VolleyError(errResponse);
		}

		/**
		 * Creates the map on first use; a repeated key replaces the earlier value.
		 */
		public void addHeader(String key, String value) {
			if (headers == null) {
				headers = new HashMap();
			}
			headers.put(key, value);
		}

		/**
		 * Keys and values must be Strings or the casts fail.
		 */
		public void addHeaders(Map addedHeaders) {
			for (Object key : addedHeaders.keySet()) {
				addHeader((String) key, (String) addedHeaders.get(key));
			}
		}

		public void setMethod(int method) {
			this.method = method;
		}

		public void setSecure(boolean secure) {
			this.secure = secure;
		}

	}

	/**
	 * Implemented by the Context given to sendRequest to get loading changes and a no-connection
	 * signal after failed requests.
	 */
	public interface ConnectionListener {
		void setLoading(boolean loading);

		void onNoConnection();
	}
}
