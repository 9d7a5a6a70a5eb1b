// Stand-in for the danmaku library's DanMuModel (com.anbetter.danmuku.model), which is not served:
// one line of text and how DanMuView draws it.
package com.anbetter.danmuku.model;

public class DanMuModel {
    public String text;
    public int textColor;
    public float textSize;
    public int marginLeft;
    public int textMarginLeft;
    public int textBackgroundMarginLeft;
    public int textBackgroundPaddingTop;
    public int textBackgroundPaddingBottom;
    public int textBackgroundPaddingRight;

    // Only one way of showing (scrolling right to left) exists here, and every line is shown.
    int displayType;
    int priority;

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
