/*
 * Wraps a single list of ListBean entries behind a getter and setter.
 */
package com.norrolin.bean;

import java.util.List;

public class NodeListDatasBean {

    private List<ListBean> list;

    public void setList(List<ListBean> list) {
        this.list = list;
    }
    public List<ListBean> getList() {
        return list;
    }

}
