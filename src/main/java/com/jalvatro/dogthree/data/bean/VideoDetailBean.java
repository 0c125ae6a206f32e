/*
 * Gson maps the detail answer onto fields of matching names: videoinfo, buyinfo, typeinfo, vipinfo
 * and popinfo, plus the renamed key teacher. The card lists reuse BuyCardInfoBean's nested types,
 * so those shapes are shared with the buy-card answer. Every list and nested object is null when
 * its key is missing.
 */
package com.jalvatro.dogthree.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A video with the cards that unlock it, related videos (typeinfo) and pop-up suggestions.
 */
public class VideoDetailBean {

    public VideoinfoBean videoinfo;
    public List<BuyCardInfoBean.BuyinfoBean> buyinfo;
    public List<TypeinfoBean> typeinfo;
    public List<BuyCardInfoBean.VipinfoBean> vipinfo;
    public List<PopinfoBean> popinfo;

    public VideoinfoBean getVideoinfo() {
        return videoinfo;
    }

    public List<BuyCardInfoBean.BuyinfoBean> getBuyinfo() {
        return buyinfo;
    }

    public List<TypeinfoBean> getTypeinfo() {
        return typeinfo;
    }

    public List<BuyCardInfoBean.VipinfoBean> getVipinfo() {
        return vipinfo;
    }

    public List<PopinfoBean> getPopinfo() {
        return popinfo;
    }

    /**
     * isBuy and isFree are "0" or "1"; duration is a whole number.
     */
    public static class VideoinfoBean {

        public String workId;
        public String title;
        public String imgUrl;
        public String videoUrl;
        /**
         * A whole number kept as text, which TimeUtils.formatDuration accepts; for example, "125"
         * would show as 02:05.
         */
        public String duration;
        public String type1;
        public String info;
        public String update_time;
        /**
         * These are strings, so compare with equals("1"); a missing key gives null, not "0".
         */
        public String isBuy;
        public String isFree;
        /**
         * The JSON key is teacher, and this annotation maps it onto the differently named field.
         */
        @SerializedName("teacher")
        public TeacherBean teacherBean;

        public String getWorkId() {
            return workId;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getDuration() {
            return duration;
        }

        public String getType1() {
            return type1;
        }

        public String getInfo() {
            return info;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getIsBuy() {
            return isBuy;
        }

        public String getIsFree() {
            return isFree;
        }

        public TeacherBean getTeacherBean() {
            return teacherBean;
        }

        public static class TeacherBean {

            public String name;

            public String getName() {
                return name;
            }
        }
    }

    public static class TypeinfoBean {

        public String workId;
        public String title;
        public String imgUrl;

        public String getWorkId() {
            return workId;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }

    /**
     * Adds nothing, so a pop entry has exactly the workId, title and imgUrl of a typeinfo entry;
     * PopDialog reads its title and imgUrl.
     */
    public static class PopinfoBean extends TypeinfoBean {
    }
}
