/*
 * Holds a running-track response: success flag and return code as strings, and a DatasBean wrapper
 * listing ListBean vehicles, each with call letter, number plate, reference position and point
 * count, all as text.
 */
package com.norrolin.bean;

import java.io.Serializable;
import java.util.List;

public class RunTrackBean {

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

        private List<ListBean> list;

        public void setList(List<ListBean> list) {
            this.list = list;
        }
        public List<ListBean> getList() {
            return list;
        }

        /**
         * Only ListBean implements Serializable, so a single entry can go into an Intent or Bundle
         * as a Serializable extra while the outer beans cannot. All its fields are Strings, which
         * are serializable themselves.
         */
        public static class ListBean implements Serializable {

            private String callLetter;
            private String numberPlate;
            private String referencePosition;
            /**
             * pointAmount is text, not a number, so callers parse it themselves.
             */
            private String pointAmount;

            public void setCallLetter(String callLetter) {
                this.callLetter = callLetter;
            }
            public String getCallLetter() {
                return callLetter;
            }

            public void setNumberPlate(String numberPlate) {
                this.numberPlate = numberPlate;
            }
            public String getNumberPlate() {
                return numberPlate;
            }

            public void setReferencePosition(String referencePosition) {
                this.referencePosition = referencePosition;
            }
            public String getReferencePosition() {
                return referencePosition;
            }

            public void setPointAmount(String pointAmount) {
                this.pointAmount = pointAmount;
            }
            public String getPointAmount() {
                return pointAmount;
            }
        }
    }

}
