/*
 * Holds one list row: address, dot size, car id and SIM id strings, a checked flag and an int line
 * value. Fields are public and the accessors copy values unchanged.
 */
package com.norrolin.bean;

public class RunningTrackBean {
    public String address;
    public String dotSize;
    public String tv_CarId;
    public String sIM_Id;
    public boolean cbCheck;
    public int isLine;

    public String getDotSize() {
        return dotSize;
    }

    public void setDotSize(String dotSize) {
        this.dotSize = dotSize;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * isCbCheck and getCbCheck both return the same cbCheck field.
     */
    public boolean isCbCheck() {
        return cbCheck;
    }

    public String getsIM_Id() {
        return sIM_Id;
    }

    public void setsIM_Id(String sIM_Id) {
        this.sIM_Id = sIM_Id;
    }

    public boolean getCbCheck() {
        return cbCheck;
    }

    public void setCbCheck(boolean cbCheck) {
        this.cbCheck = cbCheck;
    }

    public String getTv_CarId() {
        return tv_CarId;
    }

    public void setTv_CarId(String tv_CarId) {
        this.tv_CarId = tv_CarId;
    }

    /**
     * Despite the is- prefix this returns the int field, not a boolean; setLine writes the same
     * field.
     */
    public int isLine() {
        return isLine;
    }

    public void setLine(int line) {
        isLine = line;
    }

    public RunningTrackBean() {
    }

    /**
     * Leaves address and dotSize null; set them afterwards if the row needs them.
     */
    public RunningTrackBean(String tv_CarId, String sIM_Id,boolean cbCheck, int line) {
        this.tv_CarId = tv_CarId;
        this.sIM_Id = sIM_Id;
        this.cbCheck = cbCheck;
        isLine = line;
    }
}
