/*
 * Holds the key pair, the endpoint and the bucket name, which match the arguments that
 * OSSUtil.getInstance and uploadFile take.
 */
package com.veldavio.piano.bean;

/**
 * 上传文件用的 OSS 参数
 */
public class OssInfoBean {
    public ResultDataBean resultData;

    public static class ResultDataBean {
        public String accessKeyId;
        public String accessKeySecret;
        public String endPoint;
        public String bucketName;
    }
}
