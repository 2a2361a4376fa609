/*
 * Wraps a NodeListDatasBean payload together with string success, return code and message fields,
 * all set and read through plain accessors that perform no checks.
 */
package com.norrolin.bean;

public class NodeListBean {

    /**
     * Null until setDatas is called; getDatas does not build a default.
     */
    private NodeListDatasBean datas;
    private String success;
    private String returncode;
    private String message;
    public void setDatas(NodeListDatasBean datas) {
        this.datas = datas;
    }
    public NodeListDatasBean getDatas() {
        return datas;
    }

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

}
