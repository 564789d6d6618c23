/*
 * Holds a boolean result, the _RejCode and _RejMsg strings and a list of TransListBean records.
 * Every field is private and reached through plain getters and setters that store and return the
 * value unchanged, so the list is handed over by reference rather than copied. No method checks or
 * converts anything, and a field that is never set stays at its Java default of false, 0 or null.
 */
package com.melvitix.jsnx.book.bean;

import java.util.List;

public class PayDetailBean {

    private boolean result;
    private String _RejCode;
    private String _RejMsg;
    /**
     * Null until setTransList is called, so callers that iterate it must check for null first.
     */
    private List<TransListBean> transList;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String get_RejCode() {
        return _RejCode;
    }

    public void set_RejCode(String _RejCode) {
        this._RejCode = _RejCode;
    }

    public String get_RejMsg() {
        return _RejMsg;
    }

    public void set_RejMsg(String _RejMsg) {
        this._RejMsg = _RejMsg;
    }

    public List<TransListBean> getTransList() {
        return transList;
    }

    public void setTransList(List<TransListBean> transList) {
        this.transList = transList;
    }

    /**
     * Static nested class, so records can be created without a PayDetailBean instance; trsjnlno
     * and payState are ints, and state and payState are separate fields that nothing here keeps in
     * step.
     */
    public static class TransListBean {

        private int trsjnlno;
        private String payeeacno;
        private String transtime;
        private String payeracname;
        private String payeeacname;
        private String payeracno;
        /**
         * Kept as text, so any arithmetic on the amount needs parsing by the caller.
         */
        private String transamount;
        private String state;
        private int payState;
        private String userid;

        public int getTrsjnlno() {
            return trsjnlno;
        }

        public void setTrsjnlno(int trsjnlno) {
            this.trsjnlno = trsjnlno;
        }

        public String getPayeeacno() {
            return payeeacno;
        }

        public void setPayeeacno(String payeeacno) {
            this.payeeacno = payeeacno;
        }

        public String getTranstime() {
            return transtime;
        }

        public void setTranstime(String transtime) {
            this.transtime = transtime;
        }

        public String getPayeracname() {
            return payeracname;
        }

        public void setPayeracname(String payeracname) {
            this.payeracname = payeracname;
        }

        public String getPayeeacname() {
            return payeeacname;
        }

        public void setPayeeacname(String payeeacname) {
            this.payeeacname = payeeacname;
        }

        public String getPayeracno() {
            return payeracno;
        }

        public void setPayeracno(String payeracno) {
            this.payeracno = payeracno;
        }

        public String getTransamount() {
            return transamount;
        }

        public void setTransamount(String transamount) {
            this.transamount = transamount;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public int getPayState() {
            return payState;
        }

        public void setPayState(int payState) {
            this.payState = payState;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
