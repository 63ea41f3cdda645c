package com.hyphenate.chatuidemo1.bean;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class WatchUserPhoneNumberBean {

    public static class ObjBean {

        public static class SosNumbersBean {
            private String num;
            private int seqid;

            public String getNum() {
                return num;
            }

            public int getSeqid() {
                return seqid;
            }
        }
    }
}
