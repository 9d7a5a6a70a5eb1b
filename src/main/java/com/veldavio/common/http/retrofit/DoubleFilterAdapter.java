package com.veldavio.common.http.retrofit;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a number, or a string holding one; null, empty or non-numeric text reads as 0.
 */
public class DoubleFilterAdapter extends TypeAdapter<Double> {

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        out.value(value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0d;
        }
        try {
            return Double.parseDouble(in.nextString().trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
