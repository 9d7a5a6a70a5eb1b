/*
 * Integer version of NumberFilterAdapter: "1.5" or text beyond the int range reads as 0.
 */
package com.veldavio.common.http.retrofit;

public class IntegerFilterAdapter extends NumberFilterAdapter<Integer> {

    public IntegerFilterAdapter() {
        super(0);
    }

    @Override
    Integer parse(String text) {
        return Integer.parseInt(text);
    }
}
