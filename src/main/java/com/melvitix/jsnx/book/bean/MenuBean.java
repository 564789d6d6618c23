/*
 * Maps one menu node from JSON through Gson using capitalised keys such as MenuId; ChildList nests
 * child MenuBean nodes, and clickable starts true.
 */
package com.melvitix.jsnx.book.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 菜单项（Gson 映射）
 */
public class MenuBean {

    @SerializedName("MenuId")
    public String menuId;

    @SerializedName("MenuName")
    public String menuName;

    @SerializedName("Icon")
    public String iconUrl;

    @SerializedName("Clickable")
    public boolean clickable = true;

    /** 子菜单 */
    @SerializedName("ChildList")
    public List<MenuBean> childrenList;
}
