/*
 * Holds the currently selected agency's id, name and attribute path, each starting as an empty
 * string rather than null, and offers a reset back to those empty values.
 */
package com.norrolin.bean;

public class GencyInfoBean {
    private String selectAgencyId = ""; // 选择机构Id
    private String selectAgencyName = ""; // 选择机构Name
    private String selectAttributesPath = ""; // 选择机构路径
    public String getSelectAgencyId() {
        return selectAgencyId;
    }

    public void setSelectAgencyId(String selectAgencyId) {
        this.selectAgencyId = selectAgencyId;
    }

    public String getSelectAgencyName() {
        return selectAgencyName;
    }

    public void setSelectAgencyName(String selectAgencyName) {
        this.selectAgencyName = selectAgencyName;
    }

    public String getSelectAttributesPath() {
        return selectAttributesPath;
    }

    public void setSelectAttributesPath(String selectAttributesPath) {
        this.selectAttributesPath = selectAttributesPath;
    }
    /**
     * Resets the three fields of the GencyInfoBean held by the UserInfoBean singleton, which is
     * this object only when called on the singleton's own instance.
     */
    public void clearGencyInfo(){
        UserInfoBean.getInstance().getGencyInfoBean().setSelectAgencyId("");
        UserInfoBean.getInstance().getGencyInfoBean().setSelectAgencyName("");
        UserInfoBean.getInstance().getGencyInfoBean().setSelectAttributesPath("");
    }
}
