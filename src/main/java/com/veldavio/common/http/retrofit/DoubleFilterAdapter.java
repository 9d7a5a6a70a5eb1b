/*
 * Reads JSON doubles through NumberFilterAdapter, with 0d for null or unparseable text such as
 * "abc".
 */
package com.veldavio.common.http.retrofit;

public class DoubleFilterAdapter extends NumberFilterAdapter<Double> {

    public DoubleFilterAdapter() {
        super(0d);
    }

    @Override
    Double parse(String text) {
        return Double.parseDouble(text);
    }
}
