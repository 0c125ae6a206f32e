/*
 * Profile of the signed-in user that UserManager stores whole as Gson JSON, so each field name is
 * also a stored key; renaming one loses the value already saved on a device.
 */
package com.jalvatro.dogthree.data.bean;

public class User {

    public String userId;
    public String nike;
    public String iconUrl;
    /**
     * Holds a whole BuyinfoBean, which is saved and restored together with the user.
     */
    public BuyCardInfoBean.BuyinfoBean cardBean;
    public boolean isNewUser;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNike() {
        return nike;
    }

    public void setNike(String nike) {
        this.nike = nike;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public BuyCardInfoBean.BuyinfoBean getCardBean() {
        return cardBean;
    }

    public void setCardBean(BuyCardInfoBean.BuyinfoBean cardBean) {
        this.cardBean = cardBean;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }
}
