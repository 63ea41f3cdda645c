/*
 * Plain data holder whose watch list and entries are read only through getters; every class is
 * Serializable, so the whole object can travel inside an Intent or Bundle.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's watches, handed between screens.
 */
public class WatchUserBean implements Serializable {
    /**
     * No setter exists, so only deserialization fills it; getList returns null otherwise.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String name;
        private String imei;
        private int type;
        private String range;

        public String getName() {
            return name;
        }

        public String getImei() {
            return imei;
        }

        public int getType() {
            return type;
        }

        public String getRange() {
            return range;
        }
    }
}
