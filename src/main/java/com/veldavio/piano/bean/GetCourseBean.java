/*
 * Response holder for the course query, with one nested public field that callers read directly.
 */
package com.veldavio.piano.bean;

/**
 * 课堂信息：对方在课堂时 resultData.accessToken 是对方的云信账号，否则为空
 */
public class GetCourseBean {
    public ResultDataBean resultData;

    public static class ResultDataBean {
        public String accessToken;
    }
}
