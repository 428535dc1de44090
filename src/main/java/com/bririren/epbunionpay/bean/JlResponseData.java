/*
 * Holds the terminal's reply in four strings behind plain getters and setters, with no checks or
 * defaults, so any field a caller never sets stays null. transData and settleData keep the carried
 * JSON as unparsed text; this class does not turn them into JlTransData or JlSettleData.
 */
package com.bririren.epbunionpay.bean;

/**
 * The terminal's reply: ret code and message, and the trans_data and settle_data JSON it carried.
 */
public class JlResponseData {

    private String retCode;
    private String retMsg;
    private String transData;
    private String settleData;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getTransData() {
        return transData;
    }

    public void setTransData(String transData) {
        this.transData = transData;
    }

    public String getSettleData() {
        return settleData;
    }

    public void setSettleData(String settleData) {
        this.settleData = settleData;
    }
}
