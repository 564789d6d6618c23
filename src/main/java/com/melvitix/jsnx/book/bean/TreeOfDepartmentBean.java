/*
 * Read-only department record with its own sequence, name, parent sequence and level, all strings;
 * a level such as "3" must be parsed before numeric comparison.
 */
package com.melvitix.jsnx.book.bean;

public class TreeOfDepartmentBean {
    private String departmentSeq;       //部门序号
    private String departmentName;      //部门名称
    private String parentDepartmentSeq; //上级部门序号
    private String departmentLevel;     //部门级别 1-5

    public String getDepartmentSeq() {
        return departmentSeq;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getParentDepartmentSeq() {
        return parentDepartmentSeq;
    }

    public String getDepartmentLevel() {
        return departmentLevel;
    }
}
