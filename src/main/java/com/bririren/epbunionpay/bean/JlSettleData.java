/*
 * Carries one batch's settlement totals as plain strings, filled field by field through setters
 * and read back when the settlement slip is drawn. Nothing is parsed or checked here: counts and
 * amounts stay text, so any sum or number format is worked out by whoever reads them, and a field
 * that is never set stays null.
 */
package com.bririren.epbunionpay.bean;

/**
 * The batch totals the terminal reports in settle_data; the settlement slip prints them.
 */
public class JlSettleData {

    /**
     * Merchant, terminal and batch values tell which batch the totals belong to; they are stored
     * as given, with no length or digit check.
     */
    private String merchName;
    private String merchNo;
    private String terminalNo;
    private String batchNo;
    /**
     * The inSale count and amount are text, like every other Num and Amount pair below, so a value
     * such as "007" keeps its leading zeros; nothing here ties a count to its amount.
     */
    private String inSaleNum;
    private String inSaleAmount;
    private String inCompleteNum;
    private String inCompleteAmount;
    /**
     * The outSale pair sits beside the inSale pair; the class computes no total or difference
     * across pairs, so each pair reaches the slip exactly as it was set.
     */
    private String outSaleNum;
    private String outSaleAmount;
    private String outCompleteNum;
    private String outCompleteAmount;
    private String scanpayNum;
    private String scanpayAmount;
    private String scanrefundNum;
    private String scanrefundAmount;

    public String getMerchName() {
        return merchName;
    }

    public void setMerchName(String merchName) {
        this.merchName = merchName;
    }

    public String getMerchNo() {
        return merchNo;
    }

    public void setMerchNo(String merchNo) {
        this.merchNo = merchNo;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getInSaleNum() {
        return inSaleNum;
    }

    public void setInSaleNum(String inSaleNum) {
        this.inSaleNum = inSaleNum;
    }

    public String getInSaleAmount() {
        return inSaleAmount;
    }

    public void setInSaleAmount(String inSaleAmount) {
        this.inSaleAmount = inSaleAmount;
    }

    public void setInCompleteNum(String inCompleteNum) {
        this.inCompleteNum = inCompleteNum;
    }

    public void setInCompleteAmount(String inCompleteAmount) {
        this.inCompleteAmount = inCompleteAmount;
    }

    public String getOutSaleNum() {
        return outSaleNum;
    }

    public void setOutSaleNum(String outSaleNum) {
        this.outSaleNum = outSaleNum;
    }

    public String getOutSaleAmount() {
        return outSaleAmount;
    }

    public void setOutSaleAmount(String outSaleAmount) {
        this.outSaleAmount = outSaleAmount;
    }

    public void setOutCompleteNum(String outCompleteNum) {
        this.outCompleteNum = outCompleteNum;
    }

    public void setOutCompleteAmount(String outCompleteAmount) {
        this.outCompleteAmount = outCompleteAmount;
    }

    public void setScanpayNum(String scanpayNum) {
        this.scanpayNum = scanpayNum;
    }

    public void setScanpayAmount(String scanpayAmount) {
        this.scanpayAmount = scanpayAmount;
    }

    public void setScanrefundNum(String scanrefundNum) {
        this.scanrefundNum = scanrefundNum;
    }

    public void setScanrefundAmount(String scanrefundAmount) {
        this.scanrefundAmount = scanrefundAmount;
    }
}
