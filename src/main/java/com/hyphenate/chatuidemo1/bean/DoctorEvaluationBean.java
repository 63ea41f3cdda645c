/*
 * Data holder for a response with a message and a data block listing evaluation entries. Each
 * entry has two account strings, several doctor and hospital strings, a time string and an int
 * score. Entries are plain fields with getters and setters and no checks, so values come out as
 * they were set. The getters are in a different order from the fields, which has no effect.
 */
package com.hyphenate.chatuidemo1.bean;

import java.util.List;

/**
 * Top-level wrapper. data is null until set.
 */
public class DoctorEvaluationBean {


    private DataBean data;
    private String message;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Holds only the list of entries, which may be null if it was never set.
     */
    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One evaluation entry. Strings default to null and the ints to 0.
         */
        public static class ListBean {

            private int id;
            private String useraccount;
            private String docaccount;
            private String status;
            private String docname;
            private String docposition;
            private String sect;
            /**
             * Typed as Object, unlike the other text fields here, so callers must check its type
             * before using it as text.
             */
            private Object hosname;

            /**
             * Kept as text; nothing here parses it as a date.
             */
            private String time;
            private String personalevaluate;
            /**
             * An int, so an unset score reads as 0. No range is enforced.
             */
            private int score;
            /**
             * A String, like status, replay and attitude, not a boolean or number. Callers compare
             * its text themselves.
             */
            private String ishelp;
            private String profession;
            private String replay;
            private String attitude;


            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public String getAttitude() {
                return attitude;
            }

            public void setAttitude(String attitude) {
                this.attitude = attitude;
            }

            public String getReplay() {
                return replay;
            }

            public void setReplay(String replay) {
                this.replay = replay;
            }

            public String getProfession() {
                return profession;
            }

            public void setProfession(String profession) {
                this.profession = profession;
            }

            public String getIshelp() {
                return ishelp;
            }

            public void setIshelp(String ishelp) {
                this.ishelp = ishelp;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getPersonalevaluate() {
                return personalevaluate;
            }

            public void setPersonalevaluate(String personalevaluate) {
                this.personalevaluate = personalevaluate;
            }

            public String getUseraccount() {
                return useraccount;
            }

            public void setUseraccount(String useraccount) {
                this.useraccount = useraccount;
            }

            public String getDocaccount() {
                return docaccount;
            }

            public void setDocaccount(String docaccount) {
                this.docaccount = docaccount;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getDocname() {
                return docname;
            }

            public void setDocname(String docname) {
                this.docname = docname;
            }

            public String getDocposition() {
                return docposition;
            }

            public void setDocposition(String docposition) {
                this.docposition = docposition;
            }

            public String getSect() {
                return sect;
            }

            public void setSect(String sect) {
                this.sect = sect;
            }

            public Object getHosname() {
                return hosname;
            }

            public void setHosname(Object hosname) {
                this.hosname = hosname;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }
}
