/*
 * Groups three Gson shapes under one outer class: the server's prepay answer and two answers from
 * WeChat's own API. The outer class has no fields; only its static nested classes are used.
 */
package com.jalvatro.dogthree.data.bean;

import com.google.gson.annotations.SerializedName;

public class WxBean {

    /**
     * Answer of the WeChat prepay call on the server.
     */
    public static class PrepareBean {

        public String result;
        public ContentBean content;
        /**
         * Typed as Object so Gson accepts any JSON value here, such as a number, a string or an
         * object.
         */
        public Object errorcode;

        public String getResult() {
            return result;
        }

        public ContentBean getContent() {
            return content;
        }

        public static class ContentBean {

            public String appId;
            public String partnerId;
            public String prepayId;
            /**
             * package is a Java keyword and can't be a field name, so SerializedName maps that
             * JSON key onto packageX.
             */
            @SerializedName("package")
            public String packageX;
            public String nonceStr;
            public String timeStamp;
            public String sign;
            public String orderid;

            public String getAppId() {
                return appId;
            }

            public String getPartnerId() {
                return partnerId;
            }

            public String getPrepayId() {
                return prepayId;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getNonceStr() {
                return nonceStr;
            }

            public String getTimeStamp() {
                return timeStamp;
            }

            public String getSign() {
                return sign;
            }

            public String getOrderid() {
                return orderid;
            }
        }
    }

    /**
     * WeChat oauth2/access_token answer.
     */
    public static class TokenBean {

        /**
         * access_token and openid are, in that order, the two values VideoRepository.getUserInfo
         * takes.
         */
        public String access_token;
        public String openid;

        public String getAccess_token() {
            return access_token;
        }

        public String getOpenid() {
            return openid;
        }
    }

    /**
     * WeChat userinfo answer.
     */
    public static class UserInfoBean {

        /**
         * Fields keep WeChat's lowercase key names such as headimgurl, since Gson matches field
         * names exactly.
         */
        public String openid;
        public String unionid;
        public String nickname;
        public String headimgurl;

        public String getOpenid() {
            return openid;
        }

        public String getUnionid() {
            return unionid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
