/*
 * Public-field node that nests more CustomNewBean nodes in childList, so instances can form a tree
 * of any depth.
 */
package com.melvitix.jsnx.book.bean;

import java.util.List;

public class CustomNewBean {

    public String phoneNo;
    public String departmentSeq;
    public String code;
    public String departmentName;
    public String parentDepartmentSeq;
    public boolean nextlevelExist;

    public List<CustomNewBean> childList; //子级列表
}
