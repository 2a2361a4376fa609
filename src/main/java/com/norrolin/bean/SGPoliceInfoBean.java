/*
 * Holds a police-information response: success flag, return code and message as strings, and a
 * list of PoliceInfoDatas entries, each with agencyName, plateNo, callLetter, gpstime2 and refer2,
 * all as text.
 */
package com.norrolin.bean;

import java.util.List;

public class SGPoliceInfoBean {

    private String success;
    private String returnCode;
    private String message;
    /**
     * datas stays null until set, so an absent list reads as null rather than empty.
     */
    private List<PoliceInfoDatas> datas;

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

    public void setMessage(String message) {
        this.message = message;
    }
    public String getMessage() {
        return message;
    }

    public void setDatas(List<PoliceInfoDatas> datas) {
        this.datas = datas;
    }
    public List<PoliceInfoDatas> getDatas() {
        return datas;
    }

    /**
     * Entries keep their list order, and each field is a raw String with no parsing.
     */
    public static class PoliceInfoDatas {

        private String agencyName;
        private String plateNo;
        private String callLetter;
        private String gpstime2;
        private String refer2;

        public void setAgencyName(String agencyName) {
            this.agencyName = agencyName;
        }
        public String getAgencyName() {
            return agencyName;
        }

        public void setPlateNo(String plateNo) {
            this.plateNo = plateNo;
        }
        public String getPlateNo() {
            return plateNo;
        }

        public void setCallLetter(String callLetter) {
            this.callLetter = callLetter;
        }
        public String getCallLetter() {
            return callLetter;
        }

        public void setGpstime2(String gpstime2) {
            this.gpstime2 = gpstime2;
        }
        public String getGpstime2() {
            return gpstime2;
        }

        public void setRefer2(String refer2) {
            this.refer2 = refer2;
        }
        public String getRefer2() {
            return refer2;
        }
    }

}
