package com.veldavio.common.http.retrofit;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a number, or a string holding one; null, empty or non-numeric text reads as 0.
 */
public class LongFilterAdapter extends TypeAdapter<Long> {

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0L;
        }
        try {
            return Long.parseLong(in.nextString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
