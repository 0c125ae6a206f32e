/*
 * Response model with two lists. list maps by its own name to ListBean items holding type, image
 * and update_time, and the JSON key "shop" maps to buyaddlist through @SerializedName. Each
 * BuyAddListBean carries an image plus click_type, click_url and xcx_ghid, all strings as
 * received.
 */
package com.jalvatro.dogthree.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BuyChannelListBean {

    public String result;
    public Object errorcode;
    public List<ListBean> list;
    /**
     * Without this annotation Gson would look for the key "buyaddlist".
     */
    @SerializedName("shop")
    public List<BuyAddListBean> buyaddlist;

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

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<BuyAddListBean> getBuyaddlist() {
        return buyaddlist;
    }

    public void setBuyaddlist(List<BuyAddListBean> buyaddlist) {
        this.buyaddlist = buyaddlist;
    }

    /**
     * Every field is a String, including id and type, so comparisons must use equals rather than
     * numeric checks.
     */
    public static class BuyAddListBean {

        public String id;
        public String image;
        public String type;
        public String click_type;
        public String click_url;
        public String xcx_ghid;


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getClick_type() {
            return click_type;
        }

        public void setClick_type(String click_type) {
            this.click_type = click_type;
        }

        public String getClick_url() {
            return click_url;
        }

        public void setClick_url(String click_url) {
            this.click_url = click_url;
        }

        public String getXcx_ghid() {
            return xcx_ghid;
        }

        public void setXcx_ghid(String xcx_ghid) {
            this.xcx_ghid = xcx_ghid;
        }
    }


    /**
     * type is a String here, unlike the int type on BuyChannelDetailListBean's items.
     */
    public static class ListBean {

        public String type;
        public String image;
        public String update_time;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }
}
