/*
 * Score pages of a course, where each page has a numeric pictureId and an image url.
 */
package com.veldavio.piano.bean;

import java.util.List;

/**
 * 课程的乐谱页
 */
public class MuSicBean {
    public List<Music> resultData;

    public static class Music {
        public int pictureId;
        public String url;
    }
}
