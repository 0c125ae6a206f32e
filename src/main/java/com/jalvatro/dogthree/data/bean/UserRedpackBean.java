/*
 * LitePal stores these plain fields as table columns, and Java serialization copies them when the
 * object goes into an Intent. userid has a setter but no getter, and num holds the count.
 */
package com.jalvatro.dogthree.data.bean;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * A user's coupons of one kind (LitePal row); travels as a Serializable Intent extra.
 */
public class UserRedpackBean extends LitePalSupport implements Serializable {

    public String packid;
    public String userid;
    public int num;

    public String getPackid() {
        return packid;
    }

    public void setPackid(String packid) {
        this.packid = packid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
