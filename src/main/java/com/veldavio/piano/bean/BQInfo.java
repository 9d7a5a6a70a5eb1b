/*
 * Holder for the emoji list, in which each entry carries only an image url.
 */
package com.veldavio.piano.bean;

import java.util.List;

/**
 * 表情
 */
public class BQInfo {
    public List<DataBean> resultData;

    public static class DataBean {
        public String url;
    }
}
