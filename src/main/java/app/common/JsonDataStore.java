package app.common;

import android.util.Log;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hash-like collection for JSON data. Keys are made up of
 * keys found in a JSONObject, joined with colons.
 * If a key is within a nested JSONObject, that nested
 * object will be flattened and the nested keys will be
 * prefixed as [keys]:[nested key names].
 */
public class JsonDataStore {
    /**
     * Used as the log tag for messages from this class.
     */
    private static String logTag = "DataHash";

    /**
     * Sorted so that every key sharing a prefix sits in one contiguous range. getPrefixMap,
     * prefixView and clearPrefix depend on that ordering.
     */
    private SortedMap values;
    /**
     * Starts empty. addArrayValue only records child keys for parent names listed here.
     */
    private List allowedKeys = new ArrayList<>();

    public JsonDataStore() {
        // Streamed responses are stored from the request thread while screens read on the main
        // thread, so every access goes through one lock.
        values = Collections.synchronizedSortedMap(new TreeMap());
    }

    // Add a string value to the JsonDataStore, adding an array of
    // nested keys at the supplied key if the caller says that it
    // should have one.
    public void addArrayValue(String arrayKey, String key, String value) throws JSONException {
        // Only keys listed in allowedKeys get a list of child keys.
        for (String allowedKey : (List<String>)(allowedKeys)) {
            // The break stops a name listed twice in allowedKeys from adding the value twice.
            if (allowedKey.equals(arrayKey)) {
                JSONArray items = getJsonArray(key);
                if (items == null) {
                    items = new JSONArray();
                    // The new list is stored bare at key, not wrapped in SerializableJsonArray.
                    // getRaw returns either form as a JSONArray.
                    values.put(key, items);
                }
                if (arrayContains(items, value) == false) {
                    items.put(value);
                }
                break;
            }
        }
    }

    // Returns true if the supplied JSONArray contains the
    // supplied value.
    public Boolean arrayContains(JSONArray items, Object value) throws JSONException {
        for (int idx = 0; idx < items.length(); idx++) {
            if (items.get(idx) == value) {
                return true;
            }
        }
        return false;
    }

    // Remove items from values where their key is prefixed by the supplied string.
    public void remove(String prefix) {
        // subMap views write through, so clearing the view removes those entries from values. An
        // empty prefix clears everything.
        prefixView(values, prefix).clear();
    }

    // Returns true if the supplied JSONArray contains the
    // supplied string value.
    public Boolean arrayContainsString(JSONArray items, String value) {
        // value must not be null. Each item is compared by equals on its string form.
        for (Integer idx = 0; idx < items.length(); idx++) {
            if (value.equals(items.optString(idx))) {
                return true;
            }
        }
        return false;
    }

    // Get a subportion of the internal key-value map where the keys are
    // (Roughly, after non-printable characters) prefixed with the supplied
    // string.
    public SortedMap getSubMap(String prefix) {
        if (prefix.length() > 0) {
            // The upper bound is the prefix with its last character incremented, so the range
            // holds every key that starts with prefix. For "user:" the bound is "user;", since ';'
            // follows ':'. A prefix without a trailing colon, such as "user", also takes
            // "username".
            char ltPrefix = prefix.charAt(prefix.length() - 1);
            char gtPrefix = (char)(ltPrefix + 1);
            String gt = prefix.substring(0, prefix.length() - 1) + gtPrefix;
            return values.subMap(prefix, gt);
        }
        // An empty prefix returns the whole map itself, not a copy.
        return values;
    }

    // Takes an input SortedMap and returns an new view whose keys are
    // limited by the supplied prefix string.
    public SortedMap prefixView(SortedMap source, String prefix) {
        // Same bound as getPrefixMap, applied to any sorted map. The returned view writes through
        // to source.
        if (prefix.length() > 0) {
            char ltPrefix = prefix.charAt(prefix.length() - 1);
            char gtPrefix = (char)(ltPrefix + 1);
            String gt = prefix.substring(0, prefix.length() - 1) + gtPrefix;
            return source.subMap(prefix, gt);
        } else {
            return source;
        }
    }

    // Try to detect if a supplied key is explicitly set to true-ish or
    // false-ish; returns null if we couldn't make that determination.
    public Boolean getBoolean(String key) {
        // Missing keys and JSON nulls both give null.
        Object value = getRaw(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean)value;
        } else if (value instanceof String) {
            String s = (String)value;
            // Strings match case-insensitively. Any other string, including "", gives false rather
            // than null.
            if (("1".equalsIgnoreCase(s)) || ("yes".equalsIgnoreCase(s)) || ("true".equalsIgnoreCase(s)) || ("on".equalsIgnoreCase(s))) {
                return true;
            } else {
                return false;
            }
        } else if (value instanceof Float) {
            float f = (Float)value;
            return (f != 0);
        } else if (value instanceof Integer) {
            int i = (Integer)value;
            return (i != 0);
        } else {
            // Any other type, including Long or Double, gives null.
            return null;
        }
    }

    // Returns the raw object associated with the supplied key.
    // Returns a raw array for keys that are known to refer to a
    // SerializableJsonArray.
    public Object getRaw(String key) {
        Object result = values.get(key);
        // flattenObject wraps arrays in SerializableJsonArray. Unwrapping here means every getter
        // sees a plain JSONArray.
        if (result instanceof SerializableJsonArray) {
            return ((SerializableJsonArray)result).getArray();
        } else {
            return values.get(key);
        }
    }

    // Parse an ISO8601 date time string from the value
    // associated with the supplied key.
    public Date getDate(String key) {
        String dtStr = getString(key);
        if (dtStr == null) {
            return null;
        }
        // The date-time pattern goes first because parse(String) ignores text after the pattern
        // ends. Tried the other way round, a date-time string would parse as date-only and lose
        // its time.
        try {
            return DateFormats.ISO_DATE_TIME.parse(dtStr);
        } catch (ParseException pe) {
        }
        try {
            return DateFormats.ISO_DATE.parse(dtStr);
        } catch (ParseException pe) {
        }
        // Reached only when neither pattern matches. The caller gets null, the same as for a
        // missing key.
        Log.e(logTag, "Error parsing date");
        return null;
    }

    // Return the float representation of the supplied key's value,
    // if there is one; returns null on failure.
    public Float getFloat(String key) {
        Object value = getRaw(key);
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            String stringValue = (String)value;
            try {
                // Float.parseFloat also accepts surrounding whitespace and exponent forms such as
                // "1e3".
                return Float.parseFloat(stringValue);
            } catch (NumberFormatException nfe) {
                return null;
            }
        } else if (value instanceof Float) {
            return (Float) value;
        } else if (value instanceof Integer) {
            Integer intValue = (Integer) value;
            return intValue.floatValue();
        } else if (value instanceof Double) {
            return ((Double) value).floatValue();
        } else {
            // Any other type, including Long, gives null.
            return null;
        }
    }

    // Colon-separate keys into a string path.
    public String joinKeys(List<String> keys) {
        // ["a", "b", "c"] gives "a:b:c" and an empty list gives "". The separator is added only
        // once fullKey is non-empty, so leading empty keys vanish: ["", "b"] gives "b".
        String fullKey = "";
        for (String key : keys) {
            if (!(fullKey.equals(""))) {
                fullKey = fullKey + ":";
            }
            fullKey = fullKey + key;
        }
        return fullKey;
    }

    // Return the integer representation of the supplied key's value, if
    // there is one; returns null on failure.
    public Integer getInteger(String key) {
        Object value = getRaw(key);
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            String stringValue = (String) value;
            try {
                // Strings such as "3.5" fail parseInt and give null.
                return Integer.parseInt(stringValue);
            } catch (NumberFormatException nfe) {
                return null;
            }
        } else if (value instanceof Integer) {
            return (Integer) value;
        } else {
            // Float values give null here rather than being truncated.
            return null;
        }
    }

    // Returns an array containing an integer for each item in the array associated with
    // the supplied key.
    public List getIntegerList(String key) {
        Object value = getRaw(key);
        // A missing key or non-array value gives an empty list, not null.
        List intList = new ArrayList();
        if (value instanceof JSONArray) {
            JSONArray arrayValue = (JSONArray)value;
            for (Integer idx = 0; idx < arrayValue.length(); idx++) {
                // optInt yields 0 for items that can't be converted, so the list length always
                // equals the array length.
                intList.add(arrayValue.optInt(idx));
            }
        }
        return intList;
    }

    // Returns a list of the JSONObjects found in the array associated
    // with the supplied key.
    public List getJsonObjects(String key) {
        Object value = getRaw(key);
        List objectList = new ArrayList();
        if (value instanceof JSONArray) {
            JSONArray arrayValue = (JSONArray) value;
            for (Integer idx = 0; idx < arrayValue.length(); idx++) {
                JSONObject obj = (JSONObject) arrayValue.optJSONObject(idx);
                // Items that are not objects are skipped, so the list can be shorter than the
                // array.
                if (obj != null) {
                    objectList.add(obj);
                }
            }
        }
        return objectList;
    }

    // Returns a JSONArray object associated with the supplied key.
    public JSONArray getJsonArray(String key) {
        Object result = getRaw(key);
        if (result == null) {
            return null;
        }
        // getRaw has already unwrapped SerializableJsonArray, so arrays stored by either loader
        // land here.
        if (result instanceof JSONArray) {
            return (JSONArray) result;
        } else {
            return null;
        }
    }

    // Get this data item as a String.
    public String getString(String key) {
        Object value = getRaw(key);
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        } else {
            // Non-strings use toString: Boolean true gives "true", and an array gives its JSON
            // text.
            return value.toString();
        }
    }

    // Returns an array containing a string value for each item in the
    // array associated with the supplied key.
    public List getStringList(String key) {
        Object value = getRaw(key);
        List stringList = new ArrayList();
        if (value instanceof JSONArray) {
            JSONArray arrayValue = (JSONArray)value;
            for (Integer idx = 0; idx < arrayValue.length(); idx++) {
                String strval = arrayValue.optString(idx);
                if (strval != null) {
                    stringList.add(strval);
                }
            }
        } else {
            // A missing key is logged here too, and both cases return an empty list.
            Logger.log(logTag, String.format("%s isn't an array", key));
        }
        return stringList;
    }

    // Loads the data of the supplied JSONObject.
    public void loadJson(JSONObject source) {
        // Merges into existing data; keys absent from source keep their old values.
        flattenObject(source, "");
    }

    // Flatten the supplied JSONObject into the internal map,
    // recursing into any objects it contains and making note of
    // any keys that might reference another object (prefix).
    public void flattenObject(JSONObject source, String prefix) {
        // {"user": {"id": 1, "tags": ["a"]}} produces "user:id" = 1, "user:tags" = the wrapped
        // array, and "user" = ["id", "tags"]. The top-level call with prefix "" stores no name
        // list.
        Iterator<String> keys = source.keys();
        String key;
        JSONArray objList;
        // Reuse the child-key list left at this prefix by an earlier load, so names accumulate
        // across loads without repeats.
        Object objValue = getRaw(prefix);
        if (objValue instanceof JSONArray) {
            objList = (JSONArray) objValue;
        } else {
            objList = new JSONArray();
        }
        while (keys.hasNext()) {
            key = keys.next();
            String fullKey;
            if (prefix.equals("")) {
                fullKey = key;
            } else {
                fullKey = String.format("%s:%s", prefix, key);
            }
            if (!(arrayContainsString(objList, key))) {
                objList.put(key);
            }
            try {
                Object value;
                // JSON null is stored as Java null, so it reads back the same as a missing key.
                if (source.isNull(key)) {
                    value = null;
                } else {
                    value = source.get(key);
                }
                // Nested objects are not stored as values; only their flattened fields and their
                // name list are.
                if (value instanceof JSONObject) {
                    flattenObject((JSONObject) value, fullKey);
                } else if (value instanceof JSONArray) {
                    SerializableJsonArray arrValue = new SerializableJsonArray((JSONArray) value);
                    values.put(fullKey, arrValue);
                } else {
                    values.put(fullKey, value);
                }
            } catch (JSONException je) {
                Logger.log(logTag, "Unable to parse json object correctly");
                je.printStackTrace();
            }
        }
        if (prefix != "") {
            values.put(prefix, new SerializableJsonArray(objList));
        }
    }

    // Load data into this JsonDataStore using the supplied JsonParser.
    public void loadFromParser(JsonParser parser) throws IOException, JSONException {
        // keyPath is the stack of object keys enclosing the current field. keyStack is that stack
        // joined with colons, and nestingKey is its last entry, or "" at the top level.
        List<String> keyPath = new ArrayList<>();
        String keyStack = "";
        String nestingKey = "";

        Log.v(logTag, String.format("loadParserData: starting"));

        // The stream has to open with START_OBJECT; otherwise JsonParseException is thrown before
        // anything is stored.
        if (parser.nextToken() != JsonToken.START_OBJECT) {
            Log.e(logTag, "loadParserData: token is not START_OBJECT");
            throw new JsonParseException("Invalid json", parser.getCurrentLocation());
        }
        // Iterate the stream; most JSON tokens are object keys or values.
        while (true) {
            JsonToken token = parser.nextToken();
            if (token == JsonToken.END_OBJECT) {
                // An END_OBJECT with an empty path closes the outermost object, so the parser is
                // closed and loading stops. Tokens after it are never read.
                if (keyPath.size() == 0) {
                    Log.v(logTag, String.format("loadParserData: finishing"));
                    parser.close(); // ensure resources get cleaned up timely and properly
                    return;
                }
                // End of a nested object, remove the most recent key.
                keyPath.remove(keyPath.size() - 1);
                keyStack = joinKeys(keyPath);
                if (keyPath.isEmpty()) {
                    nestingKey = "";
                } else {
                    nestingKey = keyPath.get(keyPath.size() - 1);
                }
                continue;
            }
            String key = parser.getCurrentName();
            // Next token should be the value.
            addArrayValue(nestingKey, keyStack, key);
            token = parser.nextToken();
            token = parser.getCurrentToken();
            Object value = null;
            if (token == JsonToken.START_OBJECT) {
                // Object value; its keys follow in the stream, so we need
                // to track where we are in the object tree so we can assign
                // keys correctly.
                keyPath.add(key);
                keyStack = joinKeys(keyPath);
                if (keyPath.isEmpty()) {
                    nestingKey = "";
                } else {
                    nestingKey = keyPath.get(keyPath.size() - 1);
                }
                // No value is stored for the object key itself, only for its leaf fields.
                continue;
            } else if (token == JsonToken.START_ARRAY) {
                // Array value; parse it as a whole.
                value = parseArray(parser);
            } else if (token == JsonToken.VALUE_FALSE) {
                value = false;
            } else if (token == JsonToken.VALUE_TRUE) {
                value = true;
            } else if (token == JsonToken.VALUE_NULL) {
                // JSON null becomes an entry with a null value. containsKey sees it, though getRaw
                // returns null.
                value = null;
            } else if (token == JsonToken.VALUE_NUMBER_FLOAT) {

                value = parser.getFloatValue();
            } else if (token == JsonToken.VALUE_NUMBER_INT) {

                value = parser.getNumberValue();
            } else if (token == JsonToken.VALUE_STRING) {

                value = parser.getText();
            } else if (token == JsonToken.END_ARRAY) {
                // Structural tokens in value position are rejected with JsonParseException.
                // Entries already stored stay in values.
                Log.e(logTag, String.format("loadParserData: END_ARRAY where there shouldn't be one"));
                Log.e(logTag, String.format("loadParserData: unknown token type: %s", token.asString()));
                throw new JsonParseException("Invalid json", parser.getCurrentLocation());
            } else if (token == JsonToken.END_OBJECT) {
                Log.e(logTag, String.format("loadParserData: END_OBJECT where there shouldn't be one"));
                Log.e(logTag, String.format("loadParserData: unknown token type: %s", token.asString()));
                throw new JsonParseException("Invalid json", parser.getCurrentLocation());
            } else if (token == JsonToken.FIELD_NAME) {
                Log.e(logTag, String.format("loadParserData: FIELD_NAME where there shouldn't be one. fieldName: %s", parser.getCurrentName()));
                Log.e(logTag, String.format("loadParserData: unknown token type: %s", token.asString()));
                throw new JsonParseException("Invalid json", parser.getCurrentLocation());
            } else if (token == JsonToken.NOT_AVAILABLE) {
                Log.e(logTag, String.format("loadParserData: NOT_AVAILABLE where there shouldn't be one"));
                Log.e(logTag, String.format("loadParserData: unknown token type: %s", token.asString()));
                throw new JsonParseException("Invalid json", parser.getCurrentLocation());
            } else if (token == JsonToken.VALUE_EMBEDDED_OBJECT) {
                Log.e(logTag, String.format("loadParserData: VALUE_EMBEDDED_OBJECT where there shouldn't be one"));
                Log.e(logTag, String.format("loadParserData: unknown token type: %s", token.asString()));
                throw new JsonParseException("Invalid json", parser.getCurrentLocation());
            } else {
                Log.e(logTag, String.format("loadParserData: unknown token type: %s", token.asString()));
                throw new JsonParseException("Invalid json", parser.getCurrentLocation());
            }
            // Top-level fields keep their bare name, and nested ones get the joined path: {"a":
            // {"b": {"c": 1}}} stores "a:b:c" = 1.
            if (keyStack == null || keyStack.isEmpty()) {
                values.put(key, value);
                continue;
            } else {
                key = String.format("%s:%s", keyStack, key);
            }
            values.put(key, value);
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }

    // Parse an array from the supplied JsonParser.
    public JSONArray parseArray(JsonParser parser) throws IOException, JSONException {
        // Must be entered on START_ARRAY; callers invoke it right after seeing that token.
        if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
            Log.e(logTag, String.format("parseJsonArray: token is not START_ARRAY"));
            throw new JsonParseException("Invalid json", parser.getCurrentLocation());
        }
        JSONArray result = new JSONArray();
        while (true) {
            JsonToken token = parser.nextToken();
            // Nested arrays and objects recurse, so the result mirrors the whole array tree.
            if (token == JsonToken.END_ARRAY) {
                return result;
            }
            if (token == JsonToken.START_OBJECT) {
                result.put(parseObject(parser));
            } else if (token == JsonToken.START_ARRAY) {
                result.put(parseArray(parser));
            } else if (token == JsonToken.VALUE_FALSE) {
                result.put(false);
            } else if (token == JsonToken.VALUE_TRUE) {
                result.put(true);
            } else if (token == JsonToken.VALUE_NULL) {
                result.put((Object)null);
            } else if (token == JsonToken.VALUE_NUMBER_FLOAT) {
                result.put(parser.getFloatValue());
            } else if (token == JsonToken.VALUE_NUMBER_INT) {
                result.put(parser.getNumberValue());
            } else if (token == JsonToken.VALUE_STRING) {
                result.put(parser.getText());
            } else {
                // Any other token, including a field name, aborts with JsonParseException.
                throw new JsonParseException("Invalid json", parser.getCurrentLocation());
            }
        }
    }

    // Parse an object, which is to say a collection of keyed values.
    public JSONObject parseObject(JsonParser parser) throws IOException, JSONException {
        // Used for objects inside arrays. It returns a standalone JSONObject that is not flattened
        // into values.
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            Log.e(logTag, String.format("parseJsonObject: token is not START_OBJECT"));
            throw new JsonParseException("Invalid json", parser.getCurrentLocation());
        }
        JsonToken token;
        JSONObject result = new JSONObject();
        token = null;
        String fieldName;
        // Each pass reads a field name and then its value, until END_OBJECT.
        while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
            fieldName = parser.getCurrentName();
            token = parser.nextToken(); // Move to value
            token = parser.getCurrentToken();
            if (token == JsonToken.START_OBJECT) {
                result.put(fieldName, parseObject(parser));
            } else if (token == JsonToken.START_ARRAY) {
                // recurse into new array.
                result.put(fieldName, parseArray(parser));
            } else if (token == JsonToken.VALUE_FALSE) {
                result.put(fieldName, false);
            } else if (token == JsonToken.VALUE_TRUE) {
                result.put(fieldName, true);
            } else if (token == JsonToken.VALUE_NULL) {
                result.put(fieldName, (Object)null);
            } else if (token == JsonToken.VALUE_NUMBER_FLOAT) {
                result.put(fieldName, parser.getFloatValue());
            } else if (token == JsonToken.VALUE_NUMBER_INT) {
                result.put(fieldName, parser.getNumberValue());
            } else if (token == JsonToken.VALUE_STRING) {
                result.put(fieldName, parser.getText());
            } else {
                throw new JsonParseException("Invalid json", parser.getCurrentLocation());
            }
        }
        return result;
    }
}
