/*
 * A single boolean result, returned by PianoService.pjxs for the student evaluation.
 */
package com.veldavio.piano.bean;

/**
 * 评价学生的结果
 */
public class PJXS {
    public boolean resultData;
}
