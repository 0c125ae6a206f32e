/*
 * Gson result of the topic request: a list of title and content pairs, or null when the key is
 * missing.
 */
package com.jalvatro.dogthree.data.bean;

import java.util.List;

public class QaBean {

    public List<ListTopicBean> listTopic;

    public List<ListTopicBean> getListTopic() {
        return listTopic;
    }

    public static class ListTopicBean {

        public String title;
        public String content;
    }
}
