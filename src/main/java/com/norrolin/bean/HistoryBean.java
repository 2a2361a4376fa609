/*
 * Holds a history-track response: success and return code as strings and a list of Datas points,
 * each with only latitude and longitude as doubles.
 */
package com.norrolin.bean;

import java.util.List;

public class HistoryBean {

    private String success;
    private String returncode;
    /**
     * Keeps the list order as received and stays null until set.
     */
    private List<Datas> datas;

    public void setSuccess(String success) {
        this.success = success;
    }
    public String getSuccess() {
        return success;
    }

    public void setReturncode(String returncode) {
        this.returncode = returncode;
    }
    public String getReturncode() {
        return returncode;
    }

    public void setDatas(List<Datas> datas) {
        this.datas = datas;
    }
    public List<Datas> getDatas() {
        return datas;
    }

    public static class Datas {

        /**
         * Primitive doubles default to 0.0 when a point lacks a coordinate.
         */
        private double lat;
        private double lon;

        public void setLat(double lat) {
            this.lat = lat;
        }
        public double getLat() {
            return lat;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }
        public double getLon() {
            return lon;
        }
    }

}
