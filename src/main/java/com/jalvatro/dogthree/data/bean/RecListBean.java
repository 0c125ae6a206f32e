/*
 * Both lists are filled by Gson from the keys interest and datas, and stay null if the answer
 * lacks them.
 */
package com.jalvatro.dogthree.data.bean;

import java.util.List;

/**
 * Home recommendations: the user's interest videos and the hot videos.
 */
public class RecListBean {

    public List<HomeBean> interest;
    public List<HomeBean> datas;

    public List<HomeBean> getInterest() {
        return interest;
    }

    public List<HomeBean> getDatas() {
        return datas;
    }
}
