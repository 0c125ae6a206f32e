/*
 * Response with two fixed sections, list1 and list2, each a label plus a list of HomeBean items.
 * The two section classes have identical fields but share no supertype other than Object.
 */
package com.jalvatro.dogthree.data.bean;

import java.util.List;

public class ChannelListBean {

    public String result;
    public List1Bean list1;
    public List2Bean list2;
    /**
     * Object so any JSON value type fits; readers must check its runtime type.
     */
    public Object errorcode;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List1Bean getList1() {
        return list1;
    }

    public void setList1(List1Bean list1) {
        this.list1 = list1;
    }

    public List2Bean getList2() {
        return list2;
    }

    public void setList2(List2Bean list2) {
        this.list2 = list2;
    }

    public Object getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(Object errorcode) {
        this.errorcode = errorcode;
    }

    /**
     * Same fields as List2Bean; a change here needs the same change there to keep both sections
     * alike.
     */
    public static class List1Bean {

        public String label;
        public List<HomeBean> list;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public List<HomeBean> getList() {
            return list;
        }

        public void setList(List<HomeBean> list) {
            this.list = list;
        }

    }

    /**
     * Mirror of List1Bean for the second section; label and list may each be null if the response
     * omits them.
     */
    public static class List2Bean {

        public String label;
        public List<HomeBean> list;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public List<HomeBean> getList() {
            return list;
        }

        public void setList(List<HomeBean> list) {
            this.list = list;
        }

    }
}
