/*
 * Serializes a type through a tree serializer and deserializes by handing off to the next adapter
 * Gson would otherwise choose. SingleTypeFactory decides which types get a TreeTypeAdapter and
 * passes itself as skipPast, so the delegate lookup passes over this factory. The serializer's
 * result is written out with JsonWriters.write.
 */
package gson.reflect;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.g;
import com.google.gson.n;
import com.google.gson.o;

import internal.JsonWriters;
import internal.Preconditions;

import reflect.TypeToken;
import stream.JsonReader;
import stream.JsonWriter;

public final class TreeTypeAdapter extends TypeAdapter {
    private final o treeSerializer;
    final Gson gson;
    private final TypeToken typeToken;
    private final TypeAdapterFactory skipPast;
    private final TreeTypeAdapter.SerializationContext serializationContext = new TreeTypeAdapter.SerializationContext();
    private TypeAdapter delegate;

    public TreeTypeAdapter(o serializer, g deserializer, Gson gson, TypeToken typeToken, TypeAdapterFactory skipPast) {
        this.treeSerializer = serializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.skipPast = skipPast;
    }

    /**
     * Looks up the delegate on first use and caches it. The lookup starts after skipPast, so it
     * cannot return another adapter from this same factory.
     */
    private TypeAdapter getDelegate() {
        TypeAdapter d = this.delegate;
        return d != null ? d : (this.delegate = this.gson.getDelegateAdapter(this.skipPast, this.typeToken));
    }

    public static TypeAdapterFactory newFactory(Class rawType, Object treeSerializer) {
        return new TreeTypeAdapter.SingleTypeFactory(treeSerializer, null, false, rawType);
    }

    @Override
    public Object read(JsonReader reader) {
        return this.getDelegate().read(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) {
        // Without a tree serializer, writing falls to the delegate. A null value is written as
        // JSON null without calling the serializer.
        if (this.treeSerializer == null) {
            this.getDelegate().write(writer, value);
        } else if (value == null) {
            writer.nullValue();
        } else {
            JsonWriters.write(this.treeSerializer.a(value, this.typeToken.getType(), this.serializationContext), writer);
        }
    }

    private final class SerializationContext implements n {
    }

    private static final class SingleTypeFactory implements TypeAdapterFactory {
        private final TypeToken typeToken;
        private final boolean exactType;
        private final Class rawType;
        private final o treeSerializer;

        /**
         * Keeps the given object only if it is an o; anything else leaves treeSerializer null and
         * fails the precondition check.
         */
        SingleTypeFactory(Object typeAdapter, TypeToken typeToken, boolean exactType, Class rawType) {
            this.treeSerializer = typeAdapter instanceof o ? (o) typeAdapter : null;
            Preconditions.checkArgument(this.treeSerializer != null);
            this.typeToken = typeToken;
            this.exactType = exactType;
            this.rawType = rawType;
        }

        @Override
        public TypeAdapter create(Gson gson, TypeToken type) {
            // With a type token, this matches an equal token or, when exactType is set, a token
            // whose type is that raw class. Without a token, as from newFactory, it matches
            // rawType and every subtype; for example, Number also matches Integer.
            boolean matches = this.typeToken != null ? this.typeToken.equals(type) || this.exactType && this.typeToken.getType() == type.getRawType() : this.rawType.isAssignableFrom(type.getRawType());
            return (TypeAdapter) (matches ? new TreeTypeAdapter(this.treeSerializer, null, gson, type, this) : null);
        }
    }
}
