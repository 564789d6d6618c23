/*
 * Holds one repair order as strings: its area and type, the people who created it, signed for it
 * and carried out the maintenance, the creation, sign, completion and close times, and a remark,
 * maintenance details and state. Times and state stay raw strings with no parsing or checks, and
 * each getter returns exactly what its matching setter stored. The Areaname and Typename accessors
 * are second names for the area and type fields rather than extra data.
 */
package com.melvitix.jsnx.book.bean;

import java.io.Serializable;

/**
 * Serializable with only String fields, so default Java serialization writes every field,
 * including null ones.
 */
public class RepairBean implements Serializable {
    private String area ;           //区域
    private String type ;           //类型
    private String repairid ;       //单号id
    private String createtime ;     //创建时间
    private String createuserid ;  //创建人工号
    private String createusername ; //创建人名称
    private String authtime ;       //签收时间
    private String authuserid ;    //签收人工号
    private String authusername ;   //签收人名称
    private String maintenanceid ;  //维修人员工号
    private String maintenancename ; //维修人员
    private String endtime ;        //完成时间
    private String remark ;         //备注
    private String maintenanceinfo ; //维修信息
    private String finishtime ;     //关闭时间
    private String state ;          //状态

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAuthtime() {
        return authtime;
    }

    public void setAuthtime(String authtime) {
        this.authtime = authtime;
    }

    public String getFinishtime() {
        return finishtime;
    }

    public void setFinishtime(String finishtime) {
        this.finishtime = finishtime;
    }

    /**
     * Alias for getArea: both read the same area field, so setAreaname and setArea overwrite each
     * other and no separate area-name value exists.
     */
    public String getAreaname() {
        return area;
    }

    public void setAreaname(String area) {
        this.area = area;
    }

    /**
     * Alias for getType over the same type field; setTypename replaces whatever setType stored,
     * and the reverse.
     */
    public String getTypename() {
        return type;
    }

    public void setTypename(String type) {
        this.type = type;
    }

    public String getCreateuserid() {
        return createuserid;
    }

    public String getRepairid() {
        return repairid;
    }

    public void setRepairid(String repairid) {
        this.repairid = repairid;
    }

    public void setCreateuserid(String createuserid) {
        this.createuserid = createuserid;
    }

    public String getCreateusername() {
        return createusername;
    }

    public void setCreateusername(String createusername) {
        this.createusername = createusername;
    }

    public String getAuthuserid() {
        return authuserid;
    }

    public void setAuthuserid(String authuserid) {
        this.authuserid = authuserid;
    }

    public String getAuthusername() {
        return authusername;
    }

    public void setAuthusername(String authusername) {
        this.authusername = authusername;
    }

    public String getMaintenanceid() {
        return maintenanceid;
    }

    public void setMaintenanceid(String maintenanceid) {
        this.maintenanceid = maintenanceid;
    }

    public String getMaintenancename() {
        return maintenancename;
    }

    public void setMaintenancename(String maintenancename) {
        this.maintenancename = maintenancename;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMaintenanceinfo() {
        return maintenanceinfo;
    }

    public void setMaintenanceinfo(String maintenanceinfo) {
        this.maintenanceinfo = maintenanceinfo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }


}
