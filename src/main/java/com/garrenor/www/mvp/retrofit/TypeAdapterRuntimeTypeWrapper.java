package com.garrenor.www.mvp.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Reads with the declared type's adapter; writes a value with the adapter of its runtime class
 * when the declared type is Object or a type variable.
 */
class TypeAdapterRuntimeTypeWrapper<E> extends TypeAdapter<E> {
    private final Gson context;
    private final TypeAdapter<E> delegate;
    private final Type type;

    TypeAdapterRuntimeTypeWrapper(Gson context, TypeAdapter<E> delegate, Type type) {
        this.context = context;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public E read(JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(JsonWriter out, E value) throws IOException {
        TypeAdapter adapter = delegate;
        if (value != null && (type == Object.class || type instanceof TypeVariable)) {
            adapter = context.getAdapter(TypeToken.get(value.getClass()));
        }
        adapter.write(out, value);
    }
}
