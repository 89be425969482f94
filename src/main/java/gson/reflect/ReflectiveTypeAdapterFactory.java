/*
 * Builds JSON adapters for object types by reflection. create collects the non-excluded fields of
 * the type and all its superclasses into a name-to-BoundField map, and BoundFieldsAdapter uses
 * that map for both directions. Reading constructs an empty instance through an ObjectConstructor,
 * then fills each field whose JSON name is in the map and marked for reading, skipping every other
 * value. Writing walks the map in insertion order and emits each field whose shouldWrite passes.
 * Each BoundField carries its own adapter, taken from the field's JsonAdapterAnnotation when that
 * yields one, else from the Gson instance.
 */
package gson.reflect;

import annotations.JsonAdapterAnnotation;
import annotations.SerializedNameAnnotation;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.c_2;
import com.google.gson.p;

import internal.ConstructorConstructor;
import internal.Excluder;
import internal.ObjectConstructor;
import internal.Primitives;
import internal.TypeResolver;

import reflect.TypeToken;
import reflection.ReflectionHelper;
import stream.JsonReader;
import stream.JsonToken;
import stream.JsonWriter;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {
    private final ReflectionHelper reflectionAccessor = ReflectionHelper.getInstance();
    private final ConstructorConstructor constructorConstructor;
    private final c_2 fieldNamingStrategy;
    private final Excluder excluder;
    private final AnnotationAdapterFactory jsonAdapterFactory;

    public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor, c_2 fieldNamingPolicy, Excluder excluder, AnnotationAdapterFactory jsonAdapterFactory) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingStrategy = fieldNamingPolicy;
        this.excluder = excluder;
        this.jsonAdapterFactory = jsonAdapterFactory;
    }

    /**
     * Wraps one field as a BoundField. An adapter from the field's JsonAdapterAnnotation takes
     * priority; the Gson adapter for the resolved field type is used only when none is produced.
     * isPrimitive is computed once from the raw field type and later keeps nulls out of primitive
     * fields.
     */
    private BoundField createBoundField(final Gson context, final Field field, final String name, final TypeToken fieldType, final boolean serialized, final boolean deserialized) {
        final boolean isPrimitive = Primitives.isPrimitive(fieldType.getRawType());
        JsonAdapterAnnotation annotation = (JsonAdapterAnnotation)field.getAnnotation(JsonAdapterAnnotation.class);
        TypeAdapter mapped = null;
        if (annotation != null) {
            mapped = this.jsonAdapterFactory.getTypeAdapter(this.constructorConstructor, context, fieldType, annotation);
        }

        final boolean jsonAdapterPresent = mapped != null;
        if (mapped == null) {
            mapped = context.getAdapter(fieldType);
        }

        final TypeAdapter typeAdapter = mapped;
        return new BoundField(name, serialized, deserialized) {
            @Override
            void writeField(JsonWriter writer, Object value) throws IllegalAccessException {
                Object fieldValue = field.get(value);
                // A custom adapter is used as is. The default one is wrapped in
                // RuntimeTypeAdapterWrapper so the value's runtime class can pick a more specific
                // adapter when writing.
                TypeAdapter t = jsonAdapterPresent ? typeAdapter : new RuntimeTypeAdapterWrapper(context, typeAdapter, fieldType.getType());
                t.write(writer, fieldValue);
            }

            @Override
            void readField(JsonReader reader, Object value) throws IllegalAccessException {
                Object fieldValue = typeAdapter.read(reader);
                // A JSON null read for a primitive field is dropped, leaving the field's existing
                // value, because reflection cannot set null into a primitive.
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }

            @Override
            public boolean shouldWrite(Object value) throws IllegalAccessException {
                if (!serialized) {
                    return false;
                } else {
                    // a field that refers back to its own object is not written
                    return field.get(value) != value;
                }
            }
        };
    }

    /**
     * Returns true when the field is to be kept, meaning neither its declared type nor the field
     * itself is excluded for the given direction.
     */
    static boolean isFieldExcluded(Field f, boolean serialize, Excluder excluder) {
        return !excluder.excludeClass(f.getType(), serialize) && !excluder.excludeField(f, serialize);
    }

    private Map getBoundFields(Gson context, TypeToken type, Class raw) {
        Map result = new LinkedHashMap();
        // Interfaces have no instance fields to bind, so an empty map is returned.
        if (raw.isInterface()) {
            return result;
        } else {
            Type declaredType = type.getType();

            // walks up the class hierarchy, resolving each superclass against the subtype
            for(TypeToken typeToken = type; raw != Object.class; raw = typeToken.getRawType()) {
                Field[] fields = raw.getDeclaredFields();
                int fieldCount = fields.length;

                for(int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
                    Field field = fields[fieldIndex];
                    // These flags are true when the field is kept for writing or for reading; a
                    // field excluded both ways is skipped entirely.
                    boolean serialize = this.excludesField(field, true);
                    boolean deserialize = this.excludesField(field, false);
                    if (serialize || deserialize) {
                        this.reflectionAccessor.makeAccessible(field);
                        // Resolves type variables against the current, already resolved type. For
                        // example, a field of type T in Box<T> becomes String when reached from
                        // Box<String>.
                        Type fieldType = TypeResolver.resolve(typeToken.getType(), raw, field.getGenericType());
                        List fieldNames = getFieldNames(field);
                        BoundField previous = null;
                        int i = 0;

                        for(int size = fieldNames.size(); i < size; ++i) {
                            String name;
                            name = (String) fieldNames.get(i);
                            // Only the first, primary name is used for writing; the alternates are
                            // read-only.
                            if (i != 0) {
                                serialize = false;
                            }

                            BoundField boundField = this.createBoundField(context, field, name, TypeToken.get(fieldType), serialize, deserialize);

                            // previous records the first field a put displaced, including one
                            // already added from a subclass. Any such clash ends in the exception
                            // below, for example when a class and its superclass both declare a
                            // field named id.
                            BoundField replaced = (BoundField) result.put(name, boundField);
                            if (previous == null) {
                                previous = replaced;
                            }
                        }

                        if (previous != null) {
                            throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named " + previous.name);
                        }
                    }
                }

                // Moves to the superclass, resolved against the current type so its type variables
                // stay bound. The loop update then reads its raw class, and the walk ends at
                // Object.
                typeToken = TypeToken.get(TypeResolver.resolve(typeToken.getType(), raw, raw.getGenericSuperclass()));
            }

            return result;
        }
    }

    /**
     * Returns the names a field is known by. Without a SerializedNameAnnotation, this is the
     * naming strategy's name. Otherwise it is the annotation value followed by its alternates; for
     * example, value id with alternates ID and _id gives [id, ID, _id].
     */
    private List getFieldNames(Field f) {
        SerializedNameAnnotation serializedName = (SerializedNameAnnotation)f.getAnnotation(SerializedNameAnnotation.class);
        if (serializedName == null) {
            String name = this.fieldNamingStrategy.a(f);
            return Collections.singletonList(name);
        } else {
            String serializedValue = serializedName.value();
            String[] alternates = serializedName.alternate();
            if (alternates.length == 0) {
                return Collections.singletonList(serializedValue);
            } else {
                List fieldNames = new ArrayList(alternates.length + 1);
                fieldNames.add(serializedValue);
                String[] alternateNames = alternates;
                int alternateCount = alternates.length;

                for(int index = 0; index < alternateCount; ++index) {
                    String alternate = alternateNames[index];
                    fieldNames.add(alternate);
                }

                return fieldNames;
            }
        }
    }

    @Override
    public TypeAdapter create(Gson context, TypeToken type) {
        Class raw = type.getRawType();
        // Types not assignable to Object get no adapter from this factory.
        if (!Object.class.isAssignableFrom(raw)) {
            return null;
        } else {
            ObjectConstructor constructor = this.constructorConstructor.get(type);
            return new BoundFieldsAdapter(constructor, this.getBoundFields(context, type, raw));
        }
    }

    public boolean excludesField(Field f, boolean serialize) {
        return isFieldExcluded(f, serialize, this.excluder);
    }

    public static final class BoundFieldsAdapter extends TypeAdapter {
        private final ObjectConstructor constructor;
        private final Map boundFields;

        BoundFieldsAdapter(ObjectConstructor constructor, Map boundFields) {
            this.constructor = constructor;
            this.boundFields = boundFields;
        }

        @Override
        public Object read(JsonReader reader) {
            // A JSON null yields a null result without constructing an instance.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            } else {
                Object object = this.constructor.construct();
                try {
                    reader.beginObject();

                    while(reader.hasNext()) {
                        String name = reader.nextName();
                        ReflectiveTypeAdapterFactory.BoundField field = (ReflectiveTypeAdapterFactory.BoundField)this.boundFields.get(name);
                        // Values for names not in the map, or for fields bound only for writing,
                        // are skipped so the rest of the object still parses.
                        if (field != null && field.deserialized) {
                            field.readField(reader, object);
                        } else {
                            reader.skipValue();
                        }
                    }
                } catch (IllegalStateException e) {
                    // State errors from the reader are rethrown wrapped in p.
                    throw new p(e);
                } catch (IllegalAccessException e) {
                    // Fields were made accessible in getBoundFields, so an access failure here is
                    // raised as an AssertionError.
                    throw new AssertionError(e);
                }

                reader.endObject();
                return object;
            }
        }

        @Override
        public void write(JsonWriter writer, Object value) {
            if (value == null) {
                writer.nullValue();
            } else {
                writer.beginObject();

                try {
                    Iterator iterator = this.boundFields.values().iterator();

                    while(iterator.hasNext()) {
                        ReflectiveTypeAdapterFactory.BoundField boundField = (ReflectiveTypeAdapterFactory.BoundField)iterator.next();
                        // Fields not marked for writing, or pointing at the object itself, are
                        // left out entirely, name included.
                        if (boundField.shouldWrite(value)) {
                            writer.name(boundField.name);
                            boundField.writeField(writer, value);
                        }
                    }
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }

                writer.endObject();
            }
        }
    }

    /**
     * Pairs a JSON name with read and write actions on one field; the serialized and deserialized
     * flags decide whether BoundFieldsAdapter uses it in each direction.
     */
    abstract static class BoundField {
        final String name;
        final boolean serialized;
        final boolean deserialized;

        protected BoundField(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }

        abstract void writeField(JsonWriter writer, Object value) throws IllegalAccessException;

        abstract void readField(JsonReader reader, Object value) throws IllegalAccessException;

        abstract boolean shouldWrite(Object value) throws IllegalAccessException;
    }
}
