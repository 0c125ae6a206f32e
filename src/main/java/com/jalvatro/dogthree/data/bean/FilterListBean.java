/*
 * Response holding a list of Parcelable ListBean items, each with title, imgUrl and workId, so a
 * single item can travel in an Intent or Bundle. The outer class itself is not Parcelable.
 */
package com.jalvatro.dogthree.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FilterListBean {

    public String result;
    /**
     * Object so any JSON value type fits; readers must check its runtime type.
     */
    public Object errorcode;
    public List<ListBean> list;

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

    public static class ListBean implements Parcelable {

        public String title;
        public String imgUrl;
        public String workId;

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

        public String getWorkId() {
            return workId;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes title, imgUrl, workId; the Parcel constructor reads the same three in the same
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(imgUrl);
            dest.writeString(workId);
        }

        /**
         * Found by the name CREATOR when unparcelling, so it must stay public, static and named
         * this way.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        /**
         * Reads in writeToParcel's order; nulls written by writeString come back as null.
         */
        public ListBean(Parcel in) {
            this.title = in.readString();
            this.imgUrl = in.readString();
            this.workId = in.readString();
        }

        public ListBean() {
        }
    }
}
