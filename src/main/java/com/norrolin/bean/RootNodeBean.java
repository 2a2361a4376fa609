/*
 * Holds a root-node response: a success flag as text and one Datas node with an integer id,
 * display text and an integer parent node id.
 */
package com.norrolin.bean;

public class RootNodeBean {

    private String success;
    private Datas datas;

    public void setSuccess(String success) {
        this.success = success;
    }
    public String getSuccess() {
        return success;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }
    public Datas getDatas() {
        return datas;
    }

    public static class Datas {

        /**
         * id and parentnodeid are ints, so absent values read as 0; a node refers to its parent by
         * id only, not by object reference.
         */
        private int id;
        private String text;
        private int parentnodeid;

        public void setId(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }

        public void setText(String text) {
            this.text = text;
        }
        public String getText() {
            return text;
        }

        public void setParentnodeid(int parentnodeid) {
            this.parentnodeid = parentnodeid;
        }
        public int getParentnodeid() {
            return parentnodeid;
        }
    }

}
