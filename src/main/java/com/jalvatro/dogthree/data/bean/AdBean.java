/*
 * Holds a single tempDes text value with a getter and setter.
 */
package com.jalvatro.dogthree.data.bean;

public class AdBean{

    public String tempDes;


    public String getTempDes() {
        return tempDes;
    }

    public void setTempDes(String tempDes) {
        this.tempDes = tempDes;
    }

}
