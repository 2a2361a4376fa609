// Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry): written from this app's callers only.
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private String coorType;
    private int scanSpan;

    /** true：用 GPS 定位；false：用网络定位 */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    /** 坐标类型，如 "bd09ll"（这个替身原样保存，不做换算） */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    /** 定位间隔（毫秒），0 表示只定位一次 */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
