/*
 * Long version of NumberFilterAdapter: "42" reads as 42L, while "4.2" or text beyond the long
 * range reads as 0L.
 */
package com.veldavio.common.http.retrofit;

public class LongFilterAdapter extends NumberFilterAdapter<Long> {

    public LongFilterAdapter() {
        super(0L);
    }

    @Override
    Long parse(String text) {
        return Long.parseLong(text);
    }
}
