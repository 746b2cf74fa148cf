/*
 * Creates a Gson whose String, numeric, object and collection handling comes from this package's
 * GsonTools adapters and factories rather than Gson's defaults. If the reflective step fails, the
 * result is a plain Gson.
 */
package com.garrenor.www.mvp.retrofit;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.TypeAdapters;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;

public class MGson {
    public static Gson newGson() {
        GsonBuilder builder = new GsonBuilder();
        Class gsonBuilderClass = builder.getClass();
        try {
            // GsonBuilder keeps instanceCreators private, so reflection reads the builder's own
            // map, and both ConstructorConstructors below share it.
            Field factoriesField = gsonBuilderClass.getDeclaredField("instanceCreators");
            factoriesField.setAccessible(true); //设置访问权限
            Map<Type, InstanceCreator<?>> instanceCreators = (Map<Type, InstanceCreator<?>>) factoriesField.get(builder); //获取builder中变量值
            // Gson consults factories registered on the builder before its built-in ones, so these
            // replace the default handling of String and of each number type in both primitive and
            // boxed form.
            builder.registerTypeAdapterFactory(TypeAdapters.newFactory(String.class, GsonTools.stringTypeAdapter()));
            builder.registerTypeAdapterFactory(TypeAdapters.newFactory(int.class, Integer.class, GsonTools.longAdapter(0)));
            builder.registerTypeAdapterFactory(TypeAdapters.newFactory(short.class, Short.class, GsonTools.longAdapter(1)));
            builder.registerTypeAdapterFactory(TypeAdapters.newFactory(long.class, Long.class, GsonTools.longAdapter(2)));
            builder.registerTypeAdapterFactory(TypeAdapters.newFactory(double.class, Double.class, GsonTools.longAdapter(3)));
            builder.registerTypeAdapterFactory(TypeAdapters.newFactory(float.class, Float.class, GsonTools.longAdapter(4)));
            builder.registerTypeAdapterFactory(new ReflectiveTypeAdapterFactory(new ConstructorConstructor(instanceCreators), FieldNamingPolicy.IDENTITY, Excluder.DEFAULT));
            // Gson asks later-registered factories first, so collection types reach this factory
            // before the reflective one.
            builder.registerTypeAdapterFactory(new CollectionTypeAdapterFactory(new ConstructorConstructor(instanceCreators)));
        } catch (Exception ex) {
            // If reading the field fails, nothing has been registered yet, and create returns a
            // stock Gson.
            ex.printStackTrace();
        }
        return builder.create();
    }
}
