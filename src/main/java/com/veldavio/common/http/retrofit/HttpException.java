/*
 * Runtime exception whose message holds a response code and error text in the form "responseCode:
 * <code> errorMsg:<text>", and the getters split the two back apart.
 */
package com.veldavio.common.http.retrofit;

public class HttpException extends RuntimeException {
    public final static String CODE_TAG="responseCode: ";//数据模型 code
    public final static String MSG_TAG=" errorMsg:";//数据模型 msg

    private String result;

    public HttpException(String result) {
        super(result);
        this.result = result;
    }
    /**
     * For example, "responseCode: 500 errorMsg:bad" gives the code "500" (the text from index 14
     * up to the tag) and the message "bad".
     */
    public String getResponseCode() {
        if(result==null)return "20001";
        return result.substring(CODE_TAG.length(), result.indexOf(MSG_TAG));
    }
    public String getResponseMessage() {
        if(result==null)return "";
        return result.substring(result.indexOf(MSG_TAG) + MSG_TAG.length(), result.length());
    }
}
