package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson (missing from the given tree; written from its callers).
 */
public class SectBean implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private int id;
        private String sectname;

        public int getId() {
            return id;
        }

        public String getSectname() {
            return sectname;
        }
    }
}
