package com.veldavio.piano.bean;

/**
 * 进入/离开课堂的结果，调用处不读
 */
public class EnterClassRoom {
}
