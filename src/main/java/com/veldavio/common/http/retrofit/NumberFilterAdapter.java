/*
 * A Gson TypeAdapter base for numbers: each subclass supplies parse and a zero value, and read
 * turns the next token into trimmed text before parsing it.
 */
package com.veldavio.common.http.retrofit;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a number, or a string holding one; null, empty or non-numeric text reads as zero.
 */
abstract class NumberFilterAdapter<T extends Number> extends TypeAdapter<T> {
    private final T zero;

    NumberFilterAdapter(T zero) {
        this.zero = zero;
    }

    abstract T parse(String text);

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        out.value(value);
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // nextNull consumes the null token, so the reader moves on to the next value.
            in.nextNull();
            return zero;
        }
        try {
            // nextString also returns a number token's text, so 12 and " 12 " both parse to 12;
            // empty text throws and falls to zero.
            return parse(in.nextString().trim());
        } catch (NumberFormatException e) {
            return zero;
        }
    }
}
