/*
 * Holds app-wide constants as implicit public static final fields of an interface: string keys,
 * image processing parameters, storage paths, message texts, device brand names, a connect timeout
 * of 10 * 1000 = 10000 ms and network type codes.
 */
package com.veldavio.common.constant;

import android.os.Environment;

/**
 * 全局的常量
 */

public interface Constant {

    String YYB_DOWNLOAD_URL = "http://app.mi.com/details?id=com.veldavio.standard";
    String ISSHOWLOAD = "isShowLoad";
    String ISLOCPIC = "isLocPic";
    String ISGLIDE = "isGlide";
    String ISSCALEROTATE = "isScaleRotate";
    String GLIDE = "glide";
    String FRESCO = "fresco";
    String IMAGEPATHLIST = "imagePathList";
    String CURPOS = "curPos";
    String OSS_WATER_PARAM = "?image/resize,m_lfit,w_900/auto-orient,0/quality,q_90/watermark,image_ZGFrYV9sb2dvMi5wbmc_eC1vc3MtcHJvY2Vzcz1pbWFnZS9yZXNpemUscF8zMC9icmlnaHQsMC9jb250cmFzdCww,t_40,g_se,y_20,x_40";
    /**
     * Evaluated once when the interface is initialized, from the external storage root; AUDIO_PATH
     * and PICTURE_PATH end with a slash so file names can be appended directly.
     */
    String PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/piano";
    String AUDIO_PATH = PATH + "/audio/";
    String PICTURE_PATH = PATH + "/picture/";
    String HEADERNAME = "accessToken";

    String NETWORK_ERROR = "网络请求失败, 请稍后重试";
    String NO_NETWORK = "当前无可用网络连接, 请检查网络设置";
    String BRAND_XIAOMI = "XIAOMI";
    String BRAND_HUAWEI = "HUAWEI";
    String BRAND_VIVO = "VIVO";
    String BRAND_OPPO = "OPPO";
    String BRAND_MEIZU = "MEIZU";
    String BRAND_OTHER = "OTHER";

    String ACTION_NETWORK_CHANGED = "networkChanged";

    /**
     * 网络连接超时常量, 单位ms
     */
    int HTTP_CONNECT_TIMEOUT = 10 * 1000;

    /**
     * 网络状态
     */
    int NETTYPE_NONE = 0;
    /**
     * Apart from 0 for no connection, the codes run Wi-Fi 1, 4G 2, 3G 3, 2G 4, each distinct so a
     * type can be matched by equality.
     */
    int NETTYPE_WIFI = 1;
    int NETTYPE_4G = 2;
    int NETTYPE_3G = 3;
    int NETTYPE_2G = 4;
}
