/*
 * A named group of LocalMedia entries with a cover path. The list starts empty and is filled in
 * place through getImages, so getImageNum always reports the current size of that same list.
 */
package com.veldavio.common.imageviewselect.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图片文件夹: name, the path of its first (newest) image, and its images.
 */
public class LocalMediaFolder {
    private String name;
    private String firstImagePath;
    private List<LocalMedia> images = new ArrayList<>();

    public LocalMediaFolder(String name, String firstImagePath) {
        this.name = name;
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public int getImageNum() {
        return images.size();
    }
}
