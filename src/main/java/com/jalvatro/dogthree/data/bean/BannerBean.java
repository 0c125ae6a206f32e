/*
 * Gson target for the banner answer; field names match the JSON keys exactly, click_url included.
 */
package com.jalvatro.dogthree.data.bean;

import java.util.List;

public class BannerBean {

    public String result;
    public List<ListBean> list;

    public static class ListBean {

        public String image;
        public String click_url;
    }
}
