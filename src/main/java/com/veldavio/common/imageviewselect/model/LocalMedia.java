/*
 * Holds the file path of one picture; selection matching compares these paths.
 */
package com.veldavio.common.imageviewselect.model;

/**
 * 一张本地图片
 */
public class LocalMedia {
    private String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
