/*
 * Carries one payload of type T in the public field resultData; each caller's declared type fixes
 * T.
 */
package com.veldavio.common.entity;

/**
 * The server's wrapper around every answer's data.
 */
public class CommonResponse<T> {
    public T resultData;
}
