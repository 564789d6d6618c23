/*
 * Wraps one electronic account; getEcacct returns the nested account, whose number and balance are
 * strings.
 */
package com.melvitix.jsnx.book.bean;

/**
 * 电子账户信息
 */
public class PersonInfoBean {
    private EcacctBean ecacct;

    public EcacctBean getEcacct() {
        return ecacct;
    }

    public static class EcacctBean {
        private String elcaNo; //电子账户号
        private String amount; //余额

        public String getElcaNo() {
            return elcaNo;
        }

        public String getAmount() {
            return amount;
        }
    }
}
