/*
 * Search page result: the matching videos as HomeBean entries, or null if absent.
 */
package com.jalvatro.dogthree.data.bean;

import java.util.List;

public class SearchListBean {

    public List<HomeBean> list;

    public List<HomeBean> getList() {
        return list;
    }
}
