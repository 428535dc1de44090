/*
 * Carries one call's log row as a plain bean: the caller fills the fields through setters, as
 * createPosPayApiLog does in one pass, and the getters hand the same values back unchanged. No
 * field is validated or defaulted, so a row is only as complete as the code that built it.
 */
package com.bririren.pst.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The POS's record of one call to a payment vendor: what was asked, what came back and when.
 */
public class PosPayApiLog {

    private String orgId;
    private String locId;
    private String shopId;
    /**
     * payVendor, action and status are single Character codes; the test expects action 'A' for a
     * pay, 'E' for a same-day full return, 'B' for a part return and 'S' for a settlement, and
     * status 'A' after a pay, 'B' after an approved return and 'C' when the terminal refuses or
     * does not answer.
     */
    private Character payVendor;
    private String docId;
    private Character action;
    private Character status;
    /**
     * amount is the BigDecimal the POS passed in, such as 12.34, not the terminal's text form,
     * which the pay remark gives as "1234" for the same sale.
     */
    private BigDecimal amount;
    /**
     * request holds the JSON sent to the terminal; the test reads keys such as exter_card_mode and
     * ori_trans_date back out of it.
     */
    private String request;
    private String retCode;
    private String retMsg;
    private String retData;
    private String refDocId;
    private String userId;
    /**
     * The getter returns the same Date object the setter was given, so changing it afterwards
     * changes the row's time.
     */
    private Date createDate;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getLocId() {
        return locId;
    }

    public void setLocId(String locId) {
        this.locId = locId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public Character getPayVendor() {
        return payVendor;
    }

    public void setPayVendor(Character payVendor) {
        this.payVendor = payVendor;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public Character getAction() {
        return action;
    }

    public void setAction(Character action) {
        this.action = action;
    }

    public Character getStatus() {
        return status;
    }

    public void setStatus(Character status) {
        this.status = status;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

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

    public String getRetData() {
        return retData;
    }

    public void setRetData(String retData) {
        this.retData = retData;
    }

    public String getRefDocId() {
        return refDocId;
    }

    public void setRefDocId(String refDocId) {
        this.refDocId = refDocId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
