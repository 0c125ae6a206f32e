/*
 * Gson maps the uppercase RECORDS key straight onto the field; getRecordsBeans returns that same
 * list, or null if the key is absent.
 */
package com.jalvatro.dogthree.data.bean;

import java.util.List;

/**
 * The breed list of assets/dogtype.json.
 */
public class DogTypeBean {

    public List<RecordBean> RECORDS;

    public List<RecordBean> getRecordsBeans() {
        return RECORDS;
    }

    public static class RecordBean {

        public String type;

        public String getType() {
            return type;
        }
    }
}
