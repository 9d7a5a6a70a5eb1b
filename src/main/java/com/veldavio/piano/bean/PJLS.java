/*
 * A single boolean result, shared by PianoService's teacher evaluation call and its score upload
 * call.
 */
package com.veldavio.piano.bean;

/**
 * 评价老师、上传乐谱的结果
 */
public class PJLS {
    public boolean resultData;
}
