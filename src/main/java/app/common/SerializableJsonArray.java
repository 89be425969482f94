/*
 * Lets a JSONArray pass through Java serialization as its JSON string, parsed back on read.
 */
package app.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class SerializableJsonArray implements Serializable {
    /**
     * Transient because JSONArray is not Serializable; writeObject and readObject carry it
     * instead.
     */
    private transient JSONArray array;

    public SerializableJsonArray(JSONArray array) {
        this.array = array;
    }

    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException, JSONException {
        inputStream.defaultReadObject();
        // Reads the string in the same place writeObject wrote it, after the default fields;
        // malformed text throws JSONException.
        this.array = new JSONArray((String) inputStream.readObject());
    }

    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        outputStream.defaultWriteObject();
        outputStream.writeObject(this.array.toString());
    }

    public JSONArray getArray() {
        return this.array;
    }
}
