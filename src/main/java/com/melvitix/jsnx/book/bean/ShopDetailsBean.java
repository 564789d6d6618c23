/*
 * Read-only list of traded item lines; getResultList returns the held list itself, or null when
 * never filled.
 */
package com.melvitix.jsnx.book.bean;

import java.util.List;

/**
 * 交易商品明细
 */
public class ShopDetailsBean {
    private List<ResultListBean> resultList;

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    /**
     * One line: item name, quantity and price, all as strings.
     */
    public static class ResultListBean {
        private String name;   //商品名称
        private String number; //数量
        private String price;  //价格

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getPrice() {
            return price;
        }
    }
}
