/*
 * Read-only appointment order: creation time, id, a one-letter state code, order text and the list
 * of item lines.
 */
package com.melvitix.jsnx.book.bean;

import java.util.List;

/**
 * 预约订单
 */
public class MakeDetailBean {
    private String createTime;                //下单时间
    private String orderId;                   //订单号
    /**
     * State stays a string; compare it as text with "C", "E" or "F".
     */
    private String state;                     //状态 C 待处理 / E 已处理 / F 已完成
    private String orderInfo;                 //订单信息
    private List<EachInfo> listEachOrderInfo; //商品明细

    public String getCreateTime() {
        return createTime;
    }

    public String getorderId() {
        return orderId;
    }

    public String getState() {
        return state;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public List<EachInfo> getListEachOrderInfo() {
        return listEachOrderInfo;
    }

    /**
     * One item line of an order; quantity and price are strings, so any arithmetic needs parsing
     * first.
     */
    public static class EachInfo {
        private String shopId; //商户号
        private String name;   //商品名称
        private String number; //数量
        private String price;  //价格

        public String getShopId() {
            return shopId;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getprice() {
            return price;
        }
    }
}
