/*
 * Shared constants kept as implicitly public static final interface fields: storage keys, a
 * broadcast action, and Chinese error texts that HttpClient throws and TaskManager shows as
 * toasts.
 */
package com.veldavio.common.base.constant;

public interface Constant {
    String USERPROFILE = "userProfile";
    String ACTION_NETWORK_CHANGED = "networkChanged";

    /**
     * 常用错误信息描述
     */
    String SERVER_ERROR = "服务器异常, 请稍后重试";
    String NETWORK_ERROR = "网络请求失败, 请稍后重试";
    String NO_NETWORK = "当前无可用网络连接, 请检查网络设置";
    String NO_USERFILE = "缺少个人资料, 请重新登录";

    
    String ACCESS_TOKEN = "accessToken";
    
    String OSS_WATERMARK_PARAM = "watermark=1&object=Y2FkMTg4YzVmNGNjYjNlNTNhZjI1ZDA5MDhiMGQzODNAMzBwXzBiXzBk&t=40&p=9&y=20&x=40";
}
