/*
 * Holds a hot-spot response: success flag and return code as strings, and a DatasBean wrapper
 * whose list holds ListBean entries, each with latitude, longitude and radius kept as text.
 */
package com.norrolin.bean;

import java.util.List;

public class HotSpotBean {

    private String success;
    private String returnCode;
    private DatasBean datas;

    public void setSuccess(String success) {
        this.success = success;
    }
    public String getSuccess() {
        return success;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
    public String getReturnCode() {
        return returnCode;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }
    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {

        /**
         * Unlike the other fields, list is public, so callers can read or replace it without going
         * through the accessor.
         */
        public List<ListBean> list;

        public void setList(List<ListBean> list) {
            this.list = list;
        }
        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * Coordinates and radius are strings, so callers parse them before numeric use, and a
             * malformed value fails only at that point.
             */
            private String lat;
            private String lon;
            private String radius;

            public void setLat(String lat) {
                this.lat = lat;
            }
            public String getLat() {
                return lat;
            }

            public void setLon(String lon) {
                this.lon = lon;
            }
            public String getLon() {
                return lon;
            }

            public void setRadius(String radius) {
                this.radius = radius;
            }
            public String getRadius() {
                return radius;
            }
        }
    }

}
