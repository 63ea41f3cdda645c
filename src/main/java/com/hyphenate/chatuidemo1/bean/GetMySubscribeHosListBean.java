package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class GetMySubscribeHosListBean implements Serializable {
    private List<DepmapBean> depmap;

    public List<DepmapBean> getDepmap() {
        return depmap;
    }

    public static class DepmapBean implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
