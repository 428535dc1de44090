/*
 * Turns the arguments of one terminal call into a PosPayApiLog row by handing each straight to the
 * matching setter, with no check, default or conversion, so a null argument leaves that field
 * null.
 */
package com.bririren.epbunionpay.utl;

import com.bririren.pst.entity.PosPayApiLog;

import java.math.BigDecimal;
import java.util.Date;

public class CFunction {

    /**
     * Builds the POS's log row for one terminal call, stamped with the time it is made.
     */
    public static PosPayApiLog createPosPayApiLog(String orgId, String locId, String shopId, Character payVendor, String docId, Character action, Character status, BigDecimal amount, String request, String retCode, String retMsg, String retData, String refDocId, String userId) {
        PosPayApiLog posPayApiLog = new PosPayApiLog();
        posPayApiLog.setOrgId(orgId);
        posPayApiLog.setLocId(locId);
        posPayApiLog.setShopId(shopId);
        posPayApiLog.setPayVendor(payVendor);
        posPayApiLog.setDocId(docId);
        posPayApiLog.setAction(action);
        posPayApiLog.setStatus(status);
        posPayApiLog.setAmount(amount);
        posPayApiLog.setRequest(request);
        posPayApiLog.setRetCode(retCode);
        posPayApiLog.setRetMsg(retMsg);
        posPayApiLog.setRetData(retData);
        posPayApiLog.setRefDocId(refDocId);
        posPayApiLog.setUserId(userId);
        // The time is read when this method runs, so a row built after the terminal replies
        // carries the reply's time, not the request's.
        posPayApiLog.setCreateDate(new Date());
        return posPayApiLog;
    }
}
