/*
 * Plain data holder for a car list response: success flag and return code as strings, plus a list
 * of CarDatas entries.
 */
package com.norrolin.bean;

import java.util.List;

public class CarListBean {

    /**
     * success is kept as text, not as a boolean.
     */
    private String success;
    private String returnCode;
    private List<CarDatas> datas;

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

    public void setDatas(List<CarDatas> datas) {
        this.datas = datas;
    }
    public List<CarDatas> getDatas() {
        return datas;
    }

}
