/*
 * Describes one score image on the whiteboard: its id, its download URL and where its local copy
 * is stored. The local path is the picture directory plus a file name, which uses tempName when it
 * is set and imgId otherwise, followed by the extension taken from the URL. Two copy-on-write
 * lists keep the actions that were drawn and the actions that were undone.
 */
package com.veldavio.piano.teach.model;

import android.text.TextUtils;

import com.netease.nim.rtskit.doodle.action.Action;
import com.veldavio.common.constant.Constant;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class WhiteboardImgBean {
    public String imgId;//对应的 musicBean中的 pictureId
    public String url;

    public String tempName;

    public CopyOnWriteArrayList<Action> actions;//所有做的动作都在这里
    public CopyOnWriteArrayList<Action> backActions;//撤销的动作都在这里

    public String getPath() {
        return saveDic() + File.separator + getFileName();
    }

    public String getFileName() {
        // The suffix runs from the url's last dot, so with imgId 12 and a url ending in score.png
        // the result is 12.png.
        String suffix = url.substring(url.lastIndexOf("."));
        String name;
        if (!TextUtils.isEmpty(tempName)) {
            name = tempName;
        } else {
            name = imgId;
        }
        return name + suffix;
    }

    public String saveDic() {
        return Constant.PICTURE_PATH;
    }

    public WhiteboardImgBean(String imgId, String url) {
        this.imgId = imgId;
        this.url = url;
    }

    @Override
    public String toString() {
        return "WhiteboardImgBean{" +
                "imgId='" + imgId + '\'' +
                ", url='" + url + '\'' +
                ", getFileName" + getFileName() +
                ",saveDic =  " + saveDic() +
                ", actions=" + actions +
                ", backActions=" + backActions +
                '}';
    }
}
