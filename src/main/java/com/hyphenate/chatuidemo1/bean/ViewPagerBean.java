package com.hyphenate.chatuidemo1.bean;

import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class ViewPagerBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
