/*
 * Gson shape of the search recommendation answer: a list of rows, each with a title and its
 * videos. Each nesting level is a static class matching one JSON object, and every list is null
 * rather than empty when its key is missing.
 */
package com.jalvatro.dogthree.data.bean;

import java.util.List;

public class SearchRecBean {

    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One recommendation row: a title over its videos.
     */
    public static class ListBean {

        public String title;
        public List<VideosBean> videos;

        public String getTitle() {
            return title;
        }

        public List<VideosBean> getVideos() {
            return videos;
        }

        /**
         * Only id, title and picture are kept per video; Gson drops any other keys.
         */
        public static class VideosBean {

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
    }
}
