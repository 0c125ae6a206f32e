/*
 * Plain item model with workId, title, imgUrl and duration, all strings. toString prints every
 * field in quotes, and a one-argument constructor builds an item with just a title.
 */
package com.jalvatro.dogthree.data.bean;

public class HomeBean {

    public String workId;
    public String title;
    public String imgUrl;
    public String duration;

    public HomeBean() {
    }

    /**
     * Null fields print as null inside the quotes. For example, a bean with only title "A" gives
     * HomeBean{workId='null', title='A', imgUrl='null', duration='null'}.
     */
    @Override
    public String toString() {
        return "HomeBean{" +
                "workId='" + workId + '\'' +
                ", title='" + title + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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


    /**
     * Sets only title; the other three fields stay null.
     */
    public HomeBean(String title) {
        this.title = title;

    }

}
