/*
 * Holds a result envelope (success, return code, message) and a nested Datas record with a user
 * id, an agency id and name, an attribute path and a token. All accessors store and return values
 * unchanged with no validation.
 */
package com.norrolin.bean;

public class LoginBean {
    private String success;
    private String returnCode;
    private String message;
    /**
     * Null until setDatas is called; callers must null-check it before reading the token or ids.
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
     * Inner (non-static) class, so each Datas is bound to an enclosing LoginBean instance. The int
     * ids default to 0 if never set.
     */
    public class Datas {
        private int userId;
        private int agencyId;
        private String agencyName;
        private String attributesPath;
        /**
         * Returned exactly as stored; nothing here checks its format or expiry.
         */
        private String token;

        public void setUserid(int userId) {
            this.userId = userId;
        }

        public int getUserid() {
            return userId;
        }

        public void setAgencyid(int agencyId) {
            this.agencyId = agencyId;
        }

        public int getAgencyid() {
            return agencyId;
        }

        public void setAgencyname(String agencyName) {
            this.agencyName = agencyName;
        }

        public String getAgencyname() {
            return agencyName;
        }

        public void setAttributespath(String attributesPath) {
            this.attributesPath = attributesPath;
        }

        public String getAttributespath() {
            return attributesPath;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }

    }
}
