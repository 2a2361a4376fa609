/*
 * Holds a single-vehicle position response: success flag, return code and message as strings, and
 * one nested Datas record with location state, status, course, GPS time, reference address and
 * numeric longitude and latitude. The accessors only read and write fields, with no validation or
 * conversion.
 */
package com.norrolin.bean;

public class EysBean {

    private String success;
    /**
     * Spelled returncode in lowercase here, unlike returnCode in some other beans; a name-based
     * JSON mapper such as Gson matches on this exact spelling.
     */
    private String returncode;
    private String message;
    private Datas datas;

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

    public void setMessage(String message) {
        this.message = message;
    }
    public String getMessage() {
        return message;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }
    public Datas getDatas() {
        return datas;
    }

    /**
     * Static nested, so it can be built without an outer instance; the outer bean holds one
     * record, not a list.
     */
    public static class Datas {

        private String locstate;
        private String status;
        private String course;
        private String gpstime;
        private String refAddress;
        /**
         * lon and lat are doubles, so an absent value reads as 0.0 rather than null, while course
         * and gpstime stay raw text.
         */
        private double lon;
        private double lat;

        public void setLocstate(String locstate) {
            this.locstate = locstate;
        }
        public String getLocstate() {
            return locstate;
        }

        public void setStatus(String status) {
            this.status = status;
        }
        public String getStatus() {
            return status;
        }

        public void setCourse(String course) {
            this.course = course;
        }
        public String getCourse() {
            return course;
        }

        public void setGpstime(String gpstime) {
            this.gpstime = gpstime;
        }
        public String getGpstime() {
            return gpstime;
        }

        public void setRefAddress(String refAddress) {
            this.refAddress = refAddress;
        }
        public String getRefAddress() {
            return refAddress;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }
        public double getLon() {
            return lon;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }
        public double getLat() {
            return lat;
        }
    }

}
