/*
 * Parses one reply into a list of payment entries, with amount and fqsj as text and paytype as an
 * int.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class PayRecordBean implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        /**
         * Amount is text, so totals need each value parsed first.
         */
        private String amount;
        private int paytype;
        private String fqsj;

        public String getAmount() {
            return amount;
        }

        public int getPaytype() {
            return paytype;
        }

        public String getFqsj() {
            return fqsj;
        }
    }
}
