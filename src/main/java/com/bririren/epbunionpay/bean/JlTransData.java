/*
 * Holds one transaction from the terminal's trans_data as flat fields, filled through setters and
 * read back when the slip is drawn. Every value except the two flags stays a string exactly as
 * received, so amount, time and card number are neither parsed nor checked here, and a field the
 * reply leaves out stays null.
 */
package com.bririren.epbunionpay.bean;

/**
 * One transaction as the terminal reports it in trans_data; the slip prints it.
 */
public class JlTransData {

    /**
     * Merchant and terminal values are kept on each transaction, so this object alone carries what
     * a transaction slip needs to name the merchant and terminal.
     */
    private String merchName;
    private String merchNo;
    private String terminalNo;
    private String man;
    private String issuer;
    /**
     * cardNo and expireDate are stored exactly as handed in; this class does no masking, so
     * whatever form the reply carries is what the getter returns.
     */
    private String cardNo;
    private String expireDate;
    private String enterMode;
    private String transName;
    /**
     * batchNo, transNo, referNo, authCode and transTime are separate strings with no check between
     * them, so a partial reply can leave some set and others null.
     */
    private String batchNo;
    private String transNo;
    private String referNo;
    private String authCode;
    private String transTime;
    /**
     * amount is text, not BigDecimal, so no rounding or scale applies here; comparing it with the
     * POS's BigDecimal amount needs a conversion first.
     */
    private String amount;
    /**
     * isNopin and isNosign are primitives, so a reply that never sets them leaves both false
     * rather than null.
     */
    private boolean isNopin;
    private boolean isNosign;
    private String scanOrderNo;
    private String machineId;
    /**
     * The ori fields form a second set of trans, batch, auth and refer numbers plus a date, held
     * beside the transaction's own numbers so both sets can travel on one object.
     */
    private String oriTransNo;
    private String oriBatchNo;
    private String oriAuthCode;
    private String oriReferNo;
    private String oriTransDate;
    /**
     * userPrintData, invoiceUrl, scanRefundcode and comment are free text passed through
     * untouched.
     */
    private String userPrintData;
    private String invoiceUrl;
    private String scanRefundcode;
    private String comment;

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

    public void setMan(String man) {
        this.man = man;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setEnterMode(String enterMode) {
        this.enterMode = enterMode;
    }

    public String getTransName() {
        return transName;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public String getReferNo() {
        return referNo;
    }

    public void setReferNo(String referNo) {
        this.referNo = referNo;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setIsNopin(boolean isNopin) {
        this.isNopin = isNopin;
    }

    public void setIsNosign(boolean isNosign) {
        this.isNosign = isNosign;
    }

    public void setScanOrderNo(String scanOrderNo) {
        this.scanOrderNo = scanOrderNo;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public void setOriTransNo(String oriTransNo) {
        this.oriTransNo = oriTransNo;
    }

    public void setOriBatchNo(String oriBatchNo) {
        this.oriBatchNo = oriBatchNo;
    }

    public void setOriAuthCode(String oriAuthCode) {
        this.oriAuthCode = oriAuthCode;
    }

    public void setOriReferNo(String oriReferNo) {
        this.oriReferNo = oriReferNo;
    }

    public void setOriTransDate(String oriTransDate) {
        this.oriTransDate = oriTransDate;
    }

    public void setUserPrintData(String userPrintData) {
        this.userPrintData = userPrintData;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }

    public void setScanRefundcode(String scanRefundcode) {
        this.scanRefundcode = scanRefundcode;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
