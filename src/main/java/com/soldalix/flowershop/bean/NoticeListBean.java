package com.soldalix.flowershop.bean;

import java.io.Serializable;

/**
 * One home notice; only its title is shown, in the rotating notice text.
 */
public class NoticeListBean implements Serializable {

    private String title;

    public NoticeListBean() {
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "NoticeListBean{" +
                "title='" + title + '\'' +
                '}';
    }
}
