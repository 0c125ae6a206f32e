/*
 * Gson-mapped response model with three product lists. The JSON keys "shop" and "vip" land in
 * addList and vipList through @SerializedName, and list maps by its own name. Each item type is
 * Parcelable, writing its fields in a fixed order that its Parcel constructor reads back in that
 * same order. VipinfoBean turns into a BuyinfoBean through converToCardBean. The three write
 * orders differ from each other, so a Parcel written by one item type cannot be read as another.
 */
package com.jalvatro.dogthree.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BuyCardInfoBean {

    public String result;
    /**
     * Object so any JSON value type fits; readers must check its runtime type.
     */
    public Object errorcode;

    /**
     * Maps the JSON key "shop"; without this annotation Gson would look for "addList".
     */
    @SerializedName("shop")
    public List<AddinfoBean> addList;
    /**
     * Maps the JSON key "vip" instead of "vipList".
     */
    @SerializedName("vip")
    public List<VipinfoBean> vipList;

    /**
     * No annotation, so the JSON key must be exactly "list".
     */
    public List<BuyinfoBean> list;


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

    public List<AddinfoBean> getAddList() {
        return addList;
    }

    public void setAddList(List<AddinfoBean> addList) {
        this.addList = addList;
    }

    public List<VipinfoBean> getVipList() {
        return vipList;
    }

    public void setVipList(List<VipinfoBean> vipList) {
        this.vipList = vipList;
    }

    public List<BuyinfoBean> getList() {
        return list;
    }

    public void setList(List<BuyinfoBean> list) {
        this.list = list;
    }


    public static class AddinfoBean implements Parcelable {

        public String buyid;
        /**
         * Prices are kept as the strings received, so any arithmetic needs a parse that fails on
         * empty or non-numeric text.
         */
        public String cost;
        public String originalcost;
        public String des;
        /**
         * A string rather than a boolean, so checks must compare string values with equals.
         */
        public String isBuy;
        public String end_time;
        public String cost_flag;

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public String getBuyid() {
            return buyid;
        }

        public void setBuyid(String buyid) {
            this.buyid = buyid;
        }

        public String getOriginalcost() {
            return originalcost;
        }

        public void setOriginalcost(String originalcost) {
            this.originalcost = originalcost;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getIsBuy() {
            return isBuy;
        }

        public void setIsBuy(String isBuy) {
            this.isBuy = isBuy;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getCost_flag() {
            return cost_flag;
        }

        public void setCost_flag(String cost_flag) {
            this.cost_flag = cost_flag;
        }

        @Override
        public int describeContents() {  //描述内容的接口方法，当对象中存在FileDescriptor类型的成员变量时，该方法需要返回CONTENTS_FILE_DESCRIPTOR
            return 0;
        }

        /**
         * Writes buyid, cost, originalcost, des, isBuy, end_time, cost_flag in that order. Parcel
         * stores values by position, not by name, so the Parcel constructor must read them in
         * exactly this order, and a new field has to go in at the same place in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) { //写入到要序列化的包裹中
            dest.writeString(buyid);
            dest.writeString(cost);
            dest.writeString(originalcost);
            dest.writeString(des);
            dest.writeString(isBuy);
            dest.writeString(end_time);
            dest.writeString(cost_flag);
        }

        /**
         * Android looks up this public static field by the name CREATOR when unparcelling, so
         * renaming it or making it non-static breaks reading the bean from an Intent or Bundle.
         */
        public static final Parcelable.Creator<AddinfoBean> CREATOR = new Parcelable.Creator<AddinfoBean>() {
            @Override
            public AddinfoBean createFromParcel(Parcel source) {  //从包裹中反序列化成相应的内容
                return new AddinfoBean(source);
            }

            @Override
            public AddinfoBean[] newArray(int size) {
                return new AddinfoBean[size];
            }
        };

        /**
         * Reads in writeToParcel's order. readString returns null where writeString wrote null, so
         * null fields survive the round trip.
         */
        public AddinfoBean(Parcel in) {
            this.buyid = in.readString();
            this.cost = in.readString();
            this.originalcost = in.readString();
            this.des = in.readString();
            this.isBuy = in.readString();
            this.end_time = in.readString();
            this.cost_flag = in.readString();
        }

        /**
         * No-arg constructor so Gson and callers can create an empty item; all fields start null.
         */
        public AddinfoBean() {

        }

    }

    /**
     * Same seven fields as AddinfoBean, but it parcels them in a different order and can be
     * converted to a BuyinfoBean.
     */
    public static class VipinfoBean implements Parcelable {

        public String cost;
        public String buyid;
        public String originalcost;
        public String des;
        public String isBuy;
        public String end_time;
        public String cost_flag;

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public String getBuyid() {
            return buyid;
        }

        public void setBuyid(String buyid) {
            this.buyid = buyid;
        }

        public String getOriginalcost() {
            return originalcost;
        }

        public void setOriginalcost(String originalcost) {
            this.originalcost = originalcost;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getIsBuy() {
            return isBuy;
        }

        public void setIsBuy(String isBuy) {
            this.isBuy = isBuy;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getCost_flag() {
            return cost_flag;
        }

        public void setCost_flag(String cost_flag) {
            this.cost_flag = cost_flag;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * cost is written first and buyid second, the reverse of AddinfoBean; the constructor
         * below mirrors this order, and the two must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cost);
            dest.writeString(buyid);
            dest.writeString(originalcost);
            dest.writeString(des);
            dest.writeString(isBuy);
            dest.writeString(end_time);
            dest.writeString(cost_flag);
        }

        public static final Creator<VipinfoBean> CREATOR = new Creator<VipinfoBean>() {
            @Override
            public VipinfoBean createFromParcel(Parcel source) {  //从包裹中反序列化成相应的内容
                return new VipinfoBean(source);
            }

            @Override
            public VipinfoBean[] newArray(int size) {
                return new VipinfoBean[size];
            }
        };

        public VipinfoBean(Parcel in) {
            this.cost = in.readString();
            this.buyid = in.readString();
            this.originalcost = in.readString();
            this.des = in.readString();
            this.isBuy = in.readString();
            this.end_time = in.readString();
            this.cost_flag = in.readString();
        }

        public VipinfoBean() {

        }


        /**
         * Copies all seven fields into a new BuyinfoBean through its setters. discountcost stays
         * null and countdown stays 0 on the result. String references are shared, but setting a
         * field on either bean only replaces its own reference, so later changes do not cross
         * over.
         */
        public BuyinfoBean converToCardBean() {
            BuyinfoBean cardBean = new BuyinfoBean();
            cardBean.setBuyid(buyid);
            cardBean.setCost(cost);
            cardBean.setOriginalcost(originalcost);
            cardBean.setDes(des);
            cardBean.setIsBuy(isBuy);
            cardBean.setEnd_time(end_time);
            cardBean.setCost_flag(cost_flag);
            return cardBean;
        }
    }

    /**
     * Adds discountcost and an int countdown to the shared field set.
     */
    public static class BuyinfoBean implements Parcelable {

        public String buyid;
        public String cost;
        public String discountcost;   // 促销价格
        public String originalcost;
        public String des;
        public String isBuy;
        public String end_time;
        public String cost_flag;
        /**
         * A primitive int, so it is 0 when the JSON lacks it or the bean came from
         * converToCardBean.
         */
        public int countdown;

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public String getBuyid() {
            return buyid;
        }

        public void setBuyid(String buyid) {
            this.buyid = buyid;
        }

        public String getOriginalcost() {
            return originalcost;
        }

        public void setOriginalcost(String originalcost) {
            this.originalcost = originalcost;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getIsBuy() {
            return isBuy;
        }

        public void setIsBuy(String isBuy) {
            this.isBuy = isBuy;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getCost_flag() {
            return cost_flag;
        }

        public void setCost_flag(String cost_flag) {
            this.cost_flag = cost_flag;
        }

        public String getDiscountcost() {
            return discountcost;
        }

        public void setDiscountcost(String discountcost) {
            this.discountcost = discountcost;
        }

        public int getCountdown() {
            return countdown;
        }

        public void setCountdown(int countdown) {
            this.countdown = countdown;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * discountcost is written third, between cost and originalcost, and countdown last with
         * writeInt; the constructor's readInt must stay last to match.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(buyid);
            dest.writeString(cost);
            dest.writeString(discountcost);
            dest.writeString(originalcost);
            dest.writeString(des);
            dest.writeString(isBuy);
            dest.writeString(end_time);
            dest.writeString(cost_flag);
            dest.writeInt(countdown);
        }

        public static final Creator<BuyinfoBean> CREATOR = new Creator<BuyinfoBean>() {
            @Override
            public BuyinfoBean createFromParcel(Parcel source) {  //从包裹中反序列化成相应的内容
                return new BuyinfoBean(source);
            }

            @Override
            public BuyinfoBean[] newArray(int size) {
                return new BuyinfoBean[size];
            }
        };

        /**
         * Nine reads in writeToParcel's order, eight strings then one int. For example, if
         * discountcost were read before cost, the two prices would swap.
         */
        public BuyinfoBean(Parcel in) {
            this.buyid = in.readString();
            this.cost = in.readString();
            this.discountcost = in.readString();
            this.originalcost = in.readString();
            this.des = in.readString();
            this.isBuy = in.readString();
            this.end_time = in.readString();
            this.cost_flag = in.readString();
            this.countdown = in.readInt();
        }

        public BuyinfoBean() {}


    }
}
