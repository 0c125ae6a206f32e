/*
 * Gson shape of one comment page: a list of entries carrying nickname, headimg, content and
 * uservideo2 as received, or null when the list key is missing.
 */
package com.jalvatro.dogthree.data.bean;

import java.util.List;

public class VideoCommentBean {

    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * uservideo2 is the URL of the commenter's own video, or empty.
     */
    public static class ListBean {

        public String nickname;
        public String headimg;
        public String content;
        public String uservideo2;

        public String getNickname() {
            return nickname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getContent() {
            return content;
        }

        /**
         * An absent key gives null rather than empty, so check for both before using it.
         */
        public String getUservideo2() {
            return uservideo2;
        }
    }
}
