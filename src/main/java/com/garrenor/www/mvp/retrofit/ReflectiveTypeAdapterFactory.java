/*
 * Builds Gson adapters for application bean classes by reflecting over their fields, walking from
 * the class up to Object and pairing each JSON key with a Field and with the adapter Gson picks
 * for that field's resolved type. create returns null for a type it declines, which makes Gson ask
 * the next factory. Otherwise it returns an Adapter holding two insertion-ordered maps keyed by
 * the same JSON names. Adapter.read instantiates through the ConstructorConstructor and sets the
 * fields whose keys match, while Adapter.write emits every mapped field in the maps' order,
 * subclass fields first.
 */
package com.garrenor.www.mvp.retrofit;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps the app's own bean classes field by field, so that the lenient adapters MGson registers
 * apply to their fields. Other types (platform classes, enums, arrays, collections, maps) are left
 * to the next factory. A JSON value that is not an object reads as null; unknown keys are skipped.
 */
class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {
    private final ConstructorConstructor constructorConstructor;
    private final FieldNamingPolicy fieldNamingPolicy;
    /**
     * Queried with serialize set to false, and the one field set it leaves serves both reading and
     * writing.
     */
    private final Excluder excluder;

    ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor, FieldNamingPolicy fieldNamingPolicy, Excluder excluder) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Class<? super T> raw = typeToken.getRawType();
        String name = raw.getName();
        // A class whose name starts with java. or android., such as java.util.Date, fails the
        // prefix test, so Gson's own adapters keep handling it.
        if (raw.isPrimitive() || raw.isArray() || raw.isEnum() || raw.isInterface() || raw == Object.class
                || Collection.class.isAssignableFrom(raw) || Map.class.isAssignableFrom(raw)
                || name.startsWith("java.") || name.startsWith("android.") || excluder.excludeClass(raw, false)) {
            return null;
        }
        Map<String, Field> fields = new LinkedHashMap<>();
        Map<String, TypeAdapter<?>> adapters = new LinkedHashMap<>();
        Type type = typeToken.getType();
        // Walks from subclass to superclass, and a key already present is skipped, so a subclass
        // field hides a superclass field mapped to the same key, e.g. both declaring a field named
        // id.
        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || field.isSynthetic()
                        || excluder.excludeField(field, false)) {
                    continue;
                }
                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                // With @SerializedName only its value is used, and its alternate names are not
                // consulted.
                String key = serializedName != null ? serializedName.value() : fieldNamingPolicy.translateName(field);
                if (fields.containsKey(key)) {
                    continue;
                }
                // Lets Adapter get and set private fields through reflection.
                field.setAccessible(true);
                // Resolves type variables against the requested type, so a field declared as T in
                // Box<T>, requested as Box<String>, gets String's adapter.
                Type fieldType = $Gson$Types.resolve(type, raw, field.getGenericType());
                fields.put(key, field);
                // Field adapters are fetched once, when the outer adapter is created, not on each
                // read.
                adapters.put(key, gson.getAdapter(TypeToken.get(fieldType)));
            }
        }
        return new Adapter<>(constructorConstructor.get(typeToken), fields, adapters);
    }

    private static final class Adapter<T> extends TypeAdapter<T> {
        private final ObjectConstructor<T> constructor;
        private final Map<String, Field> fields;
        private final Map<String, TypeAdapter<?>> adapters;

        Adapter(ObjectConstructor<T> constructor, Map<String, Field> fields, Map<String, TypeAdapter<?>> adapters) {
            this.constructor = constructor;
            this.fields = fields;
            this.adapters = adapters;
        }

        @Override
        public T read(JsonReader in) throws IOException {
            // Any other token, whether JSON null, a string or an array, is consumed whole so the
            // reader is left at the next value.
            if (in.peek() != JsonToken.BEGIN_OBJECT) {
                in.skipValue();
                return null;
            }
            // The instance is made before any key is read, so fields absent from the JSON keep
            // whatever the constructor left in them.
            T instance = constructor.construct();
            in.beginObject();
            try {
                while (in.hasNext()) {
                    String key = in.nextName();
                    Field field = fields.get(key);
                    if (field == null) {
                        in.skipValue();
                        continue;
                    }
                    Object value = adapters.get(key).read(in);
                    // A null read into a primitive field is dropped, because Field.set throws
                    // IllegalArgumentException when asked to unbox null, so an int field keeps its
                    // constructed value, e.g. 0.
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(instance, value);
                    }
                }
            } catch (IllegalAccessException e) {
                // Wraps the checked exception, since access to every mapped field was opened in
                // create.
                throw new AssertionError(e);
            }
            in.endObject();
            return instance;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void write(JsonWriter out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            try {
                // Keys come out in map order: subclass fields before superclass ones, and within a
                // class in getDeclaredFields order, which the JDK leaves unspecified.
                for (Map.Entry<String, Field> entry : fields.entrySet()) {
                    out.name(entry.getKey());
                    ((TypeAdapter<Object>) adapters.get(entry.getKey())).write(out, entry.getValue().get(value));
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            out.endObject();
        }
    }
}
