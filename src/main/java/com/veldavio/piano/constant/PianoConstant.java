/*
 * Groups the data objects that are passed to and from the H5 page as nested static classes.
 * Because they implement Serializable, they can be put into an Intent or Bundle as extras.
 */
package com.veldavio.piano.constant;

import java.io.Serializable;

/**
 * 与H5交互时传递的数据
 */
public class PianoConstant {

    public static class ToJSInteractive {

        /**
         * 进入课堂：role 是 "teacher" 或 "student"；accessToken 是接口令牌，account/token 是云信账号；
         * 三个时间是 DateTimeUtils.stringTimeToLong 能读的文本。
         */
        public static class ClassRoomData implements Serializable {
            public String role;
            public String accessToken;
            public String courseId;
            public String account;
            public String token;
            public String startTime;
            public String endTime;
            public String overTime;
        }

        /**
         * 课后评价
         */
        public static class EvaluateBean implements Serializable {
            /**
             * All of these fields are strings, classTime and duration included.
             */
            public String accessToken;
            public String classTime;
            public String duration;
            public String target;
            public String role;
            public String courseId;
        }
    }
}
