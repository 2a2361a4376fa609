/*
 * Holds a result envelope made of three string fields and a nested Datas record of alarm-style
 * counters, a query parameter, an agency path and a start and end time. Every member is a plain
 * getter or setter with no checks, so values are stored and returned exactly as given. Datas is an
 * inner class, so creating one outside AlarmBean needs an enclosing AlarmBean instance, as in
 * outer.new Datas().
 */
package com.norrolin.bean;

public class AlarmBean {

    /**
     * Kept as a String rather than a boolean, so callers compare text; it is null until setSuccess
     * is called.
     */
    private String success;
    private String returncode;
    private String message;
    /**
     * Null until setDatas is called; getDatas returns it without creating a default, so callers
     * must handle null before reading any counter.
     */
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
     * Non-static inner class, so each Datas carries an implicit reference to the AlarmBean that
     * created it. Its counters are ints and default to 0, so an unset count cannot be told apart
     * from a real zero.
     */
    public class Datas {

        private String p_query_para;
        private String p_agency_path;
        private int p_baChu_count;
        private int p_huanChe_count;

        /**
         * Both times are plain strings; no format is parsed or checked here, and they stay null
         * until set.
         */
        private String startTime;
        private String endTime;

        /**
         * Each count below has a matching getter and setter that copy the value unchanged, so
         * negative values are accepted as well.
         */
        private int p_under_voltage_count;
        private int p_main_power_cut_off_count;
        private int p_remove_machine_count;
        private int p_over_speed_count;
        private int p_over_area_count;
        private int p_bluetooth_disconn_count;

        public int getP_baChu_count() {
            return p_baChu_count;
        }

        public void setP_baChu_count(int p_baChu_count) {
            this.p_baChu_count = p_baChu_count;
        }

        public int getP_huanChe_count() {
            return p_huanChe_count;
        }

        public void setP_huanChe_count(int p_huanChe_count) {
            this.p_huanChe_count = p_huanChe_count;
        }

        public String getP_agency_path() {
            return p_agency_path;
        }

        public void setP_agency_path(String p_agency_path) {
            this.p_agency_path = p_agency_path;
        }

        public String getP_query_para() {
            return p_query_para;
        }

        public void setP_query_para(String p_query_para) {
            this.p_query_para = p_query_para;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getP_under_voltage_count() {
            return p_under_voltage_count;
        }

        public void setP_under_voltage_count(int p_under_voltage_count) {
            this.p_under_voltage_count = p_under_voltage_count;
        }

        public int getP_main_power_cut_off_count() {
            return p_main_power_cut_off_count;
        }

        public void setP_main_power_cut_off_count(int p_main_power_cut_off_count) {
            this.p_main_power_cut_off_count = p_main_power_cut_off_count;
        }

        public int getP_remove_machine_count() {
            return p_remove_machine_count;
        }

        public void setP_remove_machine_count(int p_remove_machine_count) {
            this.p_remove_machine_count = p_remove_machine_count;
        }

        public int getP_over_speed_count() {
            return p_over_speed_count;
        }

        public void setP_over_speed_count(int p_over_speed_count) {
            this.p_over_speed_count = p_over_speed_count;
        }

        public int getP_over_area_count() {
            return p_over_area_count;
        }

        public void setP_over_area_count(int p_over_area_count) {
            this.p_over_area_count = p_over_area_count;
        }

        public int getP_bluetooth_disconn_count() {
            return p_bluetooth_disconn_count;
        }

        public void setP_bluetooth_disconn_count(int p_bluetooth_disconn_count) {
            this.p_bluetooth_disconn_count = p_bluetooth_disconn_count;
        }
    }

}
