package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class EcgTimeListBean implements Serializable {
    private List<EcgBean> ecg;

    public List<EcgBean> getEcg() {
        return ecg;
    }

    public static class EcgBean implements Serializable {
        private String id;
        private String updatetime;

        public String getId() {
            return id;
        }

        public String getUpdatetime() {
            return updatetime;
        }
    }
}
