/*
 * Static text helpers cover format checks for mobile numbers and emails, wrapping digit runs in
 * tel links, relative timestamps for comments, full-width to half-width normalization, an HTML
 * font color tag, and appending resize, quality and watermark suffixes to image URLs. Several
 * helpers share isEmpty, which treats null, blank and the literal text null (any case) as empty.
 */
package com.veldavio.common.utils;

import android.content.Context;

import com.veldavio.common.base.constant.Constant;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtil {

    /**
     * Matches exactly 11 digits: a three-digit prefix from the listed ranges followed by 8 digits.
     * For example, 13812345678 passes and 12012345678 fails on its prefix. A null argument throws
     * from matcher.
     */
    public static boolean isMobileNumber(String mobiles) {
        Pattern p = Pattern
                .compile("^((13[0-9])|(14[57])|(15[0-35-9])|(17[035-8])|(18[0-9])|166|198|199|(147))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }



    public static boolean isEmail(String strEmail) {
        String strPattern = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }


    /**
     * Wraps every run of 7 or more digits in an anchor with a tel: href, so call 1234567 now
     * becomes call <a color="#529E84" href="tel:1234567">1234567</a> now. Text that isEmpty
     * rejects becomes the empty string, and text with no such run comes back unchanged.
     */
    public static String buildTelNumberHtmlText(String source){
        String tmp = isEmpty(source) ? "" : source;

        ArrayList<String> telNumberList = findNumber(tmp);

        if (CollectionUtil.isEmpty(telNumberList)){         // 没有匹配到电话号码
            return tmp;
        }

        // This is only reached when digits were found, so source is non-null here.
        StringBuilder sb = new StringBuilder(source);

        // 已替换部分之后的查找起点
        int from = 0;
        int size = telNumberList.size();
        for (int i = 0; i < size; i++) {
            String str = telNumberList.get(i);
            int start = sb.indexOf(str, from);

            String htmlText = "";
            htmlText += "<a color=" + "\"#529E84\"" + " href=" + "\"tel:" + str + "\"" + ">" + str + "</a>";

            sb.replace(start,start + str.length(),htmlText);
            // Jumping past the inserted anchor stops the next indexOf from matching the same
            // digits inside the href or link text. A repeated number therefore wraps its next
            // occurrence.
            from = start + htmlText.length();
        }
        return sb.toString();
    }


    public static ArrayList<String> findNumber(String str){
        ArrayList<String> mobileList = new ArrayList();
        // Greedy matching returns each maximal run of 7 or more digits in order, so
        // ab12345678cd123456 yields only 12345678.
        Pattern pattern = Pattern.compile("\\d{7,}");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            String group = matcher.group();
            if (!isEmpty(group)){
                mobileList.add(matcher.group());
            }
        }
        return mobileList;
    }



    /**
     * Turns timeMillis into a Chinese relative label measured against the current clock. The work
     * is done by the local class below.
     */
    public static String getTopicCommentDateStr(long timeMillis) {
        Date start = new Date(timeMillis);
        Date end = new Date();
        class TopicDateCompareUtil {
            /**
             * 一天
             */
            private final long day = 24 * 60 * 60 * 1000;
            /**
             * 一小时
             */
            private final long hour = 60 * 60 * 1000;

            /**
             * 一分钟
             */
            private final long minute = 60 * 1000;

            /**
             * 返回刚刚、几分钟前、当天时间或日期
             *
             * @param startDate
             * @param endDate
             */
            public String getDatePoor(Date startDate, Date endDate) {

                // 获得两个时间的毫秒时间差异
                long diff = endDate.getTime() - startDate.getTime();

                // diff is milliseconds elapsed. A zero or negative diff, meaning a future time,
                // also gives 刚刚.
                if (diff <= minute) {    // 不足1分钟
                    return "刚刚";
                }else if (diff <= hour) {      // 不足1小时
                    // For example, a diff of 150000 gives floor(150000 / 60000) = 2, which prints
                    // 2分钟前.
                    long minutes = (long) Math.floor(diff / minute);
                    return minutes + "分钟前";
                }else if (diff <= day){        // 不足1天
                    // Within 24 hours only the day-of-month is compared, so 23:50 yesterday prints
                    // a date while 01:05 today prints 1点5分 with no zero padding. getMonth is
                    // zero-based, hence the +1.
                    if (endDate.getDate() != startDate.getDate()){      // 跨天了
                        return startDate.getMonth() + 1 + "月" + startDate.getDate() + "日";
                    }else {
                        return startDate.getHours() + "点" + startDate.getMinutes() + "分";
                    }
                }else {
                    return startDate.getMonth() + 1 + "月" + startDate.getDate() + "日";
                }
            }

        }

        String result = new TopicDateCompareUtil().getDatePoor(start, end);

        return result;
    }

    /**
     * 校验过程：
     * 1、到value值为空或者""的时候，返回true
     * 2、通过String的trim()来去字符首尾的空格，再与""比较，相等，则返回true
     * 3、与"null"比较，忽略大小写，相等，则为true
     * 4、以上都不满足，返回false
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.trim().equals("") || str.trim().equalsIgnoreCase("null")) {
            return true;
        } else {
            return false;
        }
    }

    public static String stringFilter(String str) throws PatternSyntaxException {
        String tmp = str;
        // Swaps the bracket and exclamation marks for their ASCII forms, then removes 『 and 』
        // entirely.
        tmp = tmp.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!");//替换中文标号
        String regEx="[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(tmp);
        tmp = m.replaceAll("");

        String newstr = tmp.trim();
        char[] ch = newstr.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            // Char 12288 becomes 32, a plain space, and chars 65281 to 65374 shift down by 65248,
            // so 65313 becomes 65 ('A'). This runs after trim, so a converted space at either end
            // stays.
            if (ch[i] == 12288) {
                ch[i] = (char) 32;
                continue;
            }
            if (ch[i] > 65280 && ch[i] < 65375) {
                ch[i] = (char) (ch[i] - 65248);
            }
        }
        return new String(ch);
    }

    /**
     * An instance method, unlike the rest of the class. It formats the color as uppercase hex and
     * drops the first two characters, which for an 8-digit value are the alpha byte. For example,
     * 0xFF529E84 produces <font color="#529E84">title</font>.
     */
    public String buildTextFont(Context context, int resId, String title) {
        int color = context.getResources().getColor(resId);
        String hex = String.format("%X", color);
        String tagColor="<font color=\"#%s\">";
        tagColor=String.format(tagColor,hex.substring(2));
        String replace="</font>";
        tagColor+=title+replace;
        return  tagColor;
    }

    /**
     * 压缩图片
     * @param pix
     * @param w
     * @param h
     * @return
     */
    public static String compressPic(String pix,int w,int h){
        boolean ws=false;
        return convertPic( pix, w, h,ws);
    }

    /**
     * 包大小压缩
     * @param pix
     * @param w
     * @param h
     * @return
     */
    public static String convertPic(String pix,int w,int h,boolean ws){
        // Only strings starting with http are rewritten. Anything else, including null, is
        // returned unchanged.
        if (!isEmpty(pix)&&pix.startsWith("http")){
            int lastIndexOf = pix.lastIndexOf("?");
            int lastIndexOf1=pix.lastIndexOf("@");
            // Cuts at whichever of the last '?' or the last '@' comes first, dropping an old query
            // or size suffix. For example, a.jpg@100w?v=1 becomes a.jpg before the new suffix is
            // added.
            if (lastIndexOf!=-1||lastIndexOf1!=-1){
                if (lastIndexOf1==-1){
                    pix=pix.substring(0,lastIndexOf);
                }else if (lastIndexOf==-1){
                    pix=pix.substring(0,lastIndexOf1);
                }else {
                    int st=lastIndexOf>lastIndexOf1?lastIndexOf1:lastIndexOf;
                    pix=pix.substring(0,st);
                }
            }
            // 格式：@{width}w_{length}h
            String model="@"+w+"w";
            // An h of 0 keeps only the width: w 200 with h 0 gives @200w, and w 200 with h 100
            // gives @200w_100h.
            if (h!=0){
                model += "_"+h+"h";
            }
            pix += model;

            if (ws){
                // The watermark parameter is joined with '|' after the size suffix.
                pix+="|" + Constant.OSS_WATERMARK_PARAM;
            }

        }

        return pix;
    }

    public static String downloadPic(String pix,int w,int q,boolean ws){
        if (!isEmpty(pix)&&pix.startsWith("http")){
            int lastIndexOf = pix.lastIndexOf("?");
            int lastIndexOf1=pix.lastIndexOf("@");
            if (lastIndexOf!=-1||lastIndexOf1!=-1){
                if (lastIndexOf1==-1){
                    pix=pix.substring(0,lastIndexOf);
                }else if (lastIndexOf==-1){
                    pix=pix.substring(0,lastIndexOf1);
                }else {
                    int st=lastIndexOf>lastIndexOf1?lastIndexOf1:lastIndexOf;
                    pix=pix.substring(0,st);
                }
            }
            // 格式：@{width}w_{quality}q
            String model="@"+w+"w";
            if (q!=100){
                model += "_"+q+"q";
            }
            pix += model;
            if (ws){
                pix+="|" + Constant.OSS_WATERMARK_PARAM;
            }
        }
        return pix;
    }
}
