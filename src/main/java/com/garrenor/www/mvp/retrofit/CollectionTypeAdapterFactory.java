/*
 * Gson factory that builds adapters for Collection types whose reads do not fail on a wrong JSON
 * shape: a null, object, number, string or boolean found where an array is expected becomes an
 * empty collection. create rejects the listed scalar and library types, array types and
 * non-collections by returning null, which makes Gson ask the next factory. For a collection, it
 * resolves the element type, asks Gson for that element's adapter and obtains a constructor for
 * the concrete collection class. The resulting Adapter reads arrays element by element and writes
 * collections back as JSON arrays.
 */
package com.garrenor.www.mvp.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

class CollectionTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * Supplies fresh instances of the requested collection type; for example, Gson's
     * ConstructorConstructor gives an ArrayList for a List<ITCBean>.
     */
    private final ConstructorConstructor constructorConstructor;

    public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Type type = typeToken.getType();
        Class rawType = typeToken.getRawType();

        // Types handled by their own adapters are left alone
        List<Class> mlist = new ArrayList<>();
        mlist.add(String.class);
        mlist.add(Integer.class);
        mlist.add(Boolean.class);
        mlist.add(Byte.class);
        mlist.add(Short.class);
        mlist.add(Long.class);
        mlist.add(Double.class);
        mlist.add(Float.class);
        mlist.add(Number.class);
        mlist.add(AtomicInteger.class);
        mlist.add(AtomicBoolean.class);
        mlist.add(AtomicLong.class);
        mlist.add(AtomicLongArray.class);
        mlist.add(AtomicIntegerArray.class);
        mlist.add(Character.class);
        mlist.add(StringBuilder.class);
        mlist.add(StringBuffer.class);
        mlist.add(BigDecimal.class);
        mlist.add(BigInteger.class);
        mlist.add(URL.class);
        mlist.add(URI.class);
        mlist.add(UUID.class);
        mlist.add(Currency.class);
        mlist.add(Locale.class);
        mlist.add(InetAddress.class);
        mlist.add(BitSet.class);
        mlist.add(Date.class);
        mlist.add(GregorianCalendar.class);
        mlist.add(Calendar.class);
        mlist.add(Time.class);
        mlist.add(java.sql.Date.class);
        mlist.add(Timestamp.class);
        mlist.add(Class.class);
        // contains compares classes by equality, so only a type listed exactly is excluded, not
        // its subclasses.
        if(mlist.contains(rawType)){
            return null;
        }
        // Generic arrays such as List<String>[] and plain arrays such as String[] are both left to
        // other factories.
        if ((typeToken.getType() instanceof GenericArrayType)||(typeToken.getType() instanceof Class&&((Class) typeToken.getType()).isArray())) {
            return null;
        }
        // Past this check, rawType is Collection or one of its subtypes, for example List, Set or
        // ArrayList.
        if(!Collection.class.isAssignableFrom(rawType)){
            return null;
        }
        // For a raw List with no type argument, the element type resolves to Object.
        Type elementType = $Gson$Types.getCollectionElementType(type, rawType);
        TypeAdapter elementTypeAdapter = gson.getAdapter(TypeToken.get(elementType));
        // The constructor is looked up once per type here and reused on every read, and each call
        // yields a new empty collection.
        ObjectConstructor constructor = this.constructorConstructor.get(typeToken);
        return new CollectionTypeAdapterFactory.Adapter(gson, elementType, elementTypeAdapter, constructor);
    }

    private static final class Adapter<E> extends TypeAdapter<Collection<E>> {
        private final TypeAdapter<E> elementTypeAdapter;
        private final ObjectConstructor<? extends Collection<E>> constructor;

        public Adapter(Gson context, Type elementType, TypeAdapter<E> elementTypeAdapter, ObjectConstructor<? extends Collection<E>> constructor) {
            this.elementTypeAdapter = new TypeAdapterRuntimeTypeWrapper(context, elementTypeAdapter, elementType);
            this.constructor = constructor;
        }

        // Anything that is not an array is skipped and read as an empty collection
        public Collection<E> read(JsonReader in) throws IOException {
            // A JSON null yields an empty collection, not null, and read returns a constructed
            // collection on every branch.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return constructor.construct();
            } else if (in.peek() == JsonToken.BEGIN_OBJECT) {
                GsonTools.readObject(in);
                return constructor.construct();
            } else if (in.peek() == JsonToken.NUMBER) {
                // Each skipped value is consumed before returning so the reader stays in step with
                // the surrounding JSON. For example, {"list": 5} gives an empty list, and reading
                // continues after the 5.
                in.nextDouble();
                return constructor.construct();
            } else if (in.peek() == JsonToken.STRING) {
                in.nextString();
                return constructor.construct();
            } else if (in.peek() == JsonToken.NAME) {
                in.nextName();
                return constructor.construct();
            } else if (in.peek() == JsonToken.BOOLEAN) {
                in.nextBoolean();
                return constructor.construct();
            } else {
                // Only an array start gets through this branch without error, because beginArray
                // throws IllegalStateException for any other token, such as END_DOCUMENT.
                Collection collection = constructor.construct();
                in.beginArray();

                while (in.hasNext()) {
                    // The element adapter has to consume exactly one value per call, or hasNext
                    // and endArray lose their place in the array.
                    E instance = elementTypeAdapter.read(in);
                    collection.add(instance);
                }

                in.endArray();
                return collection;
            }
        }

        public void write(JsonWriter out, Collection<E> collection) throws IOException {
            // A null collection is written as JSON null, even though read never produces null.
            if (collection == null) {
                out.nullValue();
            } else {
                out.beginArray();

                for (E item : collection) {
                    elementTypeAdapter.write(out, item);
                }

                out.endArray();
            }

        }
    }
}
