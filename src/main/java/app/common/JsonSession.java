package app.common;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data a CachedDataLoader fills: each answer is flattened into one JsonDataStore, which
 * subclasses read through typed getters. A streamed answer is parsed straight from the
 * connection.
 */
public class JsonSession {
	protected final JsonDataStore store = new JsonDataStore();

	public void loadJson(JSONObject source) {
		store.loadJson(source);
	}

	public void store(JsonParser parser) throws IOException, JSONException {
		store.loadFromParser(parser);
	}

	public Reader getReader() {
		return new Reader();
	}

	public static class Reader {
		private static final JsonFactory FACTORY = new JsonFactory();

		public JsonParser read(InputStream in) throws IOException {
			return FACTORY.createJsonParser(in);
		}
	}
}
