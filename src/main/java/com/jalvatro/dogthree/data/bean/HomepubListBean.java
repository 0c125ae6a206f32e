/*
 * Wraps a list of HomepubBean entries with an int errorCode. Each entry pairs an int type tag with
 * an untyped obj, so code reading obj must cast it according to type.
 */
package com.jalvatro.dogthree.data.bean;

import java.util.List;

public class HomepubListBean {

    public int errorCode;
    public List<HomepubBean> datas;

    public List<HomepubBean> getDatas() {
        return datas;
    }

    public void setDatas(List<HomepubBean> datas) {
        this.datas = datas;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public static class HomepubBean {
        public int type;
        /**
         * Object, so its class depends on what the creator stored; a cast that does not match
         * throws ClassCastException.
         */
        public Object obj;

        public HomepubBean() {
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Object getObj() {
            return obj;
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }

        public HomepubBean(int type, Object obj) {
            this.type = type;
            this.obj = obj;
        }
    }

    public HomepubListBean() {
    }

    /**
     * Stores the given list reference without copying, so later changes to that list are seen
     * through datas.
     */
    public HomepubListBean(List<HomepubBean> datas, int errorCode) {
        this.datas = datas;
        this.errorCode = errorCode;
    }
}
