/*
 * One tea-bar item: name and unit price are read-only, while quantity and selected flag have
 * setters so other code can change them in place.
 */
package com.melvitix.jsnx.book.bean;

public class TeaBarBean {
    private String name;    //商品名称
    private String price;   //单价
    private String num;     //数量
    private boolean select; //是否选中

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
