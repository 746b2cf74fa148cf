/*
 * Each factory returns a new TypeAdapter that peeks at the next token before reading it, so the
 * reader always ends just past exactly one JSON value of any kind. Writing passes values through
 * unchanged, and only reading is forgiving. The number adapter parses every input through a double
 * and then narrows it to the kind asked for.
 */
package com.garrenor.www.mvp.retrofit;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lenient adapters for MGson: a null, an empty string or a value of another kind reads as "" for
 * strings and 0 for numbers instead of failing the whole parse.
 */
public class GsonTools {

    public static TypeAdapter<String> stringTypeAdapter() {
        return new TypeAdapter<String>() {
            @Override
            public void write(JsonWriter out, String value) throws IOException {
                // Writing keeps a null as JSON null. Only reading turns null into "".
                out.value(value);
            }

            @Override
            public String read(JsonReader in) throws IOException {
                JsonToken token = in.peek();
                if (token == JsonToken.NULL) {
                    in.nextNull();
                    return "";
                } else if (token == JsonToken.BOOLEAN) {
                    return String.valueOf(in.nextBoolean());
                } else if (token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY) {
                    in.skipValue();
                    return "";
                }
                // nextString also returns a number token's text, so 7 reads as "7".
                return in.nextString();
            }
        };
    }

    /**
     * kind: 0 int, 1 short, 2 long, 3 double, 4 float.
     */
    public static TypeAdapter<Number> longAdapter(final int kind) {
        return new TypeAdapter<Number>() {
            @Override
            public void write(JsonWriter out, Number value) throws IOException {
                out.value(value);
            }

            @Override
            public Number read(JsonReader in) throws IOException {
                // Every token that cannot be parsed as a number leaves this at 0.
                double value = 0;
                JsonToken token = in.peek();
                if (token == JsonToken.NUMBER || token == JsonToken.STRING) {
                    try {
                        // trim lets " 5 " parse. For kind 0, "12.7" gives 12 and "-3.9" gives -3
                        // because the cast truncates toward zero. "" and "abc" throw
                        // NumberFormatException and give 0.
                        value = Double.parseDouble(in.nextString().trim());
                    } catch (NumberFormatException e) {
                        value = 0;
                    }
                } else {
                    // true, null, objects and arrays are consumed whole and read as 0.
                    in.skipValue();
                }
                // Any kind outside 0–3, not only 4, falls to default and gives a float.
                switch (kind) {
                    case 0:
                        return (int) value;
                    case 1:
                        return (short) value;
                    case 2:
                        return (long) value;
                    case 3:
                        return value;
                    default:
                        return (float) value;
                }
            }
        };
    }

    //跳过一个对象
    public static void readObject(JsonReader in) throws IOException {
        // skipValue consumes the whole value, nested objects and arrays included, and leaves the
        // reader after it.
        in.skipValue();
    }
}
