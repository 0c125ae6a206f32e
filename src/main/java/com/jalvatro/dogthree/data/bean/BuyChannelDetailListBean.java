/*
 * Response model for a labelled two-level list. The top level holds result, errorcode and a list
 * of BuyChannelDetailBean groups, and each group has a label plus its own ListBean items. ListBean
 * has an int type and a two-argument constructor that sets only type and title, so code can build
 * items with every other field null.
 */
package com.jalvatro.dogthree.data.bean;

import java.util.List;

public class BuyChannelDetailListBean {

    public String result;
    /**
     * Object so any JSON value type fits; readers must check its runtime type.
     */
    public Object errorcode;
    public List<BuyChannelDetailBean> list;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Object getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(Object errorcode) {
        this.errorcode = errorcode;
    }

    public List<BuyChannelDetailBean> getList() {
        return list;
    }

    public void setList(List<BuyChannelDetailBean> list) {
        this.list = list;
    }

    /**
     * One labelled group; label and list are filled independently, so either may be null.
     */
    public static class BuyChannelDetailBean {

        public String label;
        public List<ListBean> list;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Time-like values (duration, update_time, end_time) are kept as the raw strings received.
         */
        public static class ListBean {
            public ListBean() {
            }

            public String workId;
            public String title;
            public String imgUrl;
            public String duration;
            public String update_time;
            public String end_time;
            /**
             * An int, so it is 0 when absent from the JSON or left unset.
             */
            public int type;

            /**
             * Sets only type and title; workId, imgUrl and the three time strings stay null.
             */
            public ListBean(int type, String title) {
                this.title = title;
                this.type = type;
            }

            public String getWorkId() {
                return workId;
            }

            public void setWorkId(String workId) {
                this.workId = workId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
