/*
 * Decides at write time between the adapter for a field's declared type and the adapter for the
 * value's actual class; reading always goes straight to the delegate.
 */
package gson.reflect;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import reflect.TypeToken;
import stream.JsonReader;
import stream.JsonWriter;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class RuntimeTypeAdapterWrapper<T> extends TypeAdapter<T> {
    private final Gson gson;
    private final TypeAdapter<T> delegate;
    private final Type declaredType;

    RuntimeTypeAdapterWrapper(Gson context, TypeAdapter<T> delegate, Type type) {
        this.gson = context;
        this.delegate = delegate;
        this.declaredType = type;
    }

    /**
     * Uses the value's class when the declared type is Object, a type variable or any plain Class;
     * parameterized types and null values keep the declared type. For example, a declared Number
     * holding an Integer gives Integer.
     */
    private Type getRuntimeType(Type type, Object value) {
        return value != null && (type == Object.class || type instanceof TypeVariable || type instanceof Class) ? value.getClass() : type;
    }

    @Override
    public T read(JsonReader reader) {
        return this.delegate.read(reader);
    }

    @Override
    public void write(JsonWriter writer, T value) {
        TypeAdapter<T> chosen = this.delegate;
        Type runtimeType = this.getRuntimeType(this.declaredType, value);
        // Uses an identity comparison, so any class other than the declared one triggers a Gson
        // lookup for that class's adapter.
        if (runtimeType != this.declaredType) {
            TypeAdapter<?> runtimeTypeAdapter = this.gson.getAdapter(TypeToken.get(runtimeType));
            // a reflective adapter for the runtime type does not replace a custom declared one
            if ((!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.BoundFieldsAdapter)) || (this.delegate instanceof ReflectiveTypeAdapterFactory.BoundFieldsAdapter)) {
                chosen = (TypeAdapter<T>) runtimeTypeAdapter;
            }
        }

        chosen.write(writer, value);
    }
}
