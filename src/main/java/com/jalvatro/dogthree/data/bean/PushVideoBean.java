/*
 * Response model whose list holds ListBean entries that each carry only a workId string, alongside
 * result and an errorcode.
 */
package com.jalvatro.dogthree.data.bean;

import java.util.List;

public class PushVideoBean   {

    /**
     * Object so any JSON value type fits; readers must check its runtime type.
     */
    public Object errorcode;
    public String result;
    public List<ListBean> list;

    public Object getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(Object errorcode) {
        this.errorcode = errorcode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Holds one workId string; it is null when the entry lacks that key.
     */
    public static class ListBean {

        public String workId;

        public String getWorkId() {
            return workId;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }
    }
}
