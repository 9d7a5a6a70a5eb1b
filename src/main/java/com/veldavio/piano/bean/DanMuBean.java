/*
 * Holds the danmu list read from a response; the fields have getters but no setters, so only
 * deserialisation fills them.
 */
package com.veldavio.piano.bean;

import java.util.List;

/**
 * 弹幕
 */
public class DanMuBean {
    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public static class ResultDataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
