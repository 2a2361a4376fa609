/*
 * Holds a result envelope (success flag, return code, message) and a nested Datas record of count
 * values, agency id, attribute path, flag and tree node path, all kept as strings. Accessors copy
 * values unchanged, with one exception: reading p_curr_month_inc_online_count replaces a null with
 * "0" and stores it. Datas fields are public, so code can read or assign them directly and bypass
 * that getter's null handling.
 */
package com.norrolin.bean;

public class FristPageBean {
    private String success;
    private String returnCode;
    private String message;
    /**
     * Null until setDatas is called; getDatas does not create a default, so callers must
     * null-check it.
     */
    private Datas datas;
    public void setSuccess(String success) {
        this.success = success;
    }
    public String getSuccess() {
        return success;
    }

    public void setReturncode(String returnCode) {
        this.returnCode = returnCode;
    }
    public String getReturncode() {
        return returnCode;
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
     * Non-static inner class, so each Datas holds a reference to its enclosing FristPageBean and
     * must be created through one. Counts are strings, not numbers, so callers must parse them and
     * handle null for any count that was never set.
     */
    public class Datas {

        /**
         * Public fields with accessors: writes through either the field or the setter reach the
         * same storage.
         */
        public String agencyId;
        public String attributesPath;
        public String flag;
        public String p_offline_count;
        public String getP_offline_count() {
            return p_offline_count;
        }

        public void setP_offline_count(String p_offline_count) {
            this.p_offline_count = p_offline_count;
        }

        public String getAgencyId() {
            return agencyId;
        }

        public void setAgencyId(String agencyId) {
            this.agencyId = agencyId;
        }

        public String getAttributesPath() {
            return attributesPath;
        }

        public void setAttributesPath(String attributesPath) {
            this.attributesPath = attributesPath;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getP_online_count() {
            return p_online_count;
        }

        public void setP_online_count(String p_online_count) {
            this.p_online_count = p_online_count;
        }

        /**
         * p_online_count is used by the accessors above; declaring fields after methods is allowed
         * in Java and changes nothing.
         */
        public String p_online_count;
        public String p_all_count;
        public String p_curr_month_inc_online_count;
        public String p_high_risk_count;
        public String p_expired_time_count;
        public String p_no_gps_last_5_day_count;
        public String p_curr_month_settle_count;
        public String treeNodePath;
        public String p_vehicle_hot_point_count;
        public String p_vehicle_usual_runroda_count;
        public String getP_all_count() {
            return p_all_count;
        }

        public void setP_all_count(String p_all_count) {
            this.p_all_count = p_all_count;
        }

        public String getP_curr_month_inc_online_count() {
            // Lazy default: a null count becomes "0" and is written back into the field, so the
            // first read changes the object's state. Example: after
            // setP_curr_month_inc_online_count(null), the getter returns "0" and the field now
            // holds "0". A direct read of the public field before any getter call still sees null.
            if(p_curr_month_inc_online_count == null){
                p_curr_month_inc_online_count = "0";
            }
            return p_curr_month_inc_online_count;
        }

        public void setP_curr_month_inc_online_count(String p_curr_month_inc_online_count) {
            this.p_curr_month_inc_online_count = p_curr_month_inc_online_count;
        }

        public String getP_high_risk_count() {
            return p_high_risk_count;
        }

        public void setP_high_risk_count(String p_high_risk_count) {
            this.p_high_risk_count = p_high_risk_count;
        }

        public String getP_expired_time_count() {
            return p_expired_time_count;
        }

        public void setP_expired_time_count(String p_expired_time_count) {
            this.p_expired_time_count = p_expired_time_count;
        }

        public String getP_no_gps_last_5_day_count() {
            return p_no_gps_last_5_day_count;
        }

        public void setP_no_gps_last_5_day_count(String p_no_gps_last_5_day_count) {
            this.p_no_gps_last_5_day_count = p_no_gps_last_5_day_count;
        }

        public String getP_curr_month_settle_count() {
            return p_curr_month_settle_count;
        }

        public void setP_curr_month_settle_count(String p_curr_month_settle_count) {
            this.p_curr_month_settle_count = p_curr_month_settle_count;
        }

        public String getTreeNodePath() {
            return treeNodePath;
        }

        public void setTreeNodePath(String treeNodePath) {
            this.treeNodePath = treeNodePath;
        }

        public String getP_vehicle_hot_point_count() {
            return p_vehicle_hot_point_count;
        }

        public void setP_vehicle_hot_point_count(String p_vehicle_hot_point_count) {
            this.p_vehicle_hot_point_count = p_vehicle_hot_point_count;
        }

        public String getP_vehicle_usual_runroda_count() {
            return p_vehicle_usual_runroda_count;
        }

        public void setP_vehicle_usual_runroda_count(String p_vehicle_usual_runroda_count) {
            this.p_vehicle_usual_runroda_count = p_vehicle_usual_runroda_count;
        }
    }

}
