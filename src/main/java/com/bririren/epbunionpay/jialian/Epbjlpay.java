/*
 * Drives a card-payment terminal through EpbjlpayApi.misposTrans. Each public entry point builds a
 * JSON request tagged with a trans_type code and passes it to misposTrans. That method parses the
 * JSON reply into response, transaction and settlement holders, prints a receipt or settlement
 * slip through Jasper reports when the code is "00", and returns a map keyed by the RESPONSE_*
 * constants. Pay, settlement, cancel and refund also attach a PosPayApiLog list under "log".
 * Static state is shared by all callers: signIn stores the port property and reloads the bank-name
 * map that receipts use. returnMoney reads back the remark JSON saved from a successful pay.
 */
package com.bririren.epbunionpay.jialian;

import com.bririren.epbunionpay.bean.JlResponseData;
import com.bririren.epbunionpay.bean.JlSettleData;
import com.bririren.epbunionpay.bean.JlTransData;
import com.bririren.epbunionpay.utl.CFunction;
import com.bririren.epbunionpay.utl.GeneralCLog;
import com.bririren.pst.entity.PosPayApiLog;
import com.ipt.epbdtm.engine.Engine;
import com.ipt.epbfrw.EpbSharedObjects;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

/**
 * Holds only static members, so every caller shares the same bank-name map and formatters.
 */
public class Epbjlpay {

    //RESPONSE_CODE, 00: 成功; 00外其他代码: 失败
    //RESPONSE_DATA, 原始response数据
    //RESPONSE_TRANS_NO, 成功拿到交易的交易号
    //RESPONSE_REFER_NO, 成功拿到交易的参考号
    //RESPONSE_AMOUNT, 金额*100
    public static final String RESPONSE_SUCCESS = "00";
    /**
     * Each of these keys is used twice: to read fields from the terminal's JSON reply and as a key
     * in the map returned to callers. trans_no, refer_no, trans_time, auth_code and amount are
     * also the keys of the remark JSON.
     */
    public static final String RESPONSE_CODE = "ret_code";
    public static final String RESPONSE_MSG = "ret_msg";
    public static final String RESPONSE_DATA = "ret_data";
    public static final String RESPONSE_TRANS_NO = "trans_no";
    public static final String RESPONSE_REFER_NO = "refer_no";
    public static final String RESPONSE_TRANS_TIME = "trans_time";
    public static final String RESPONSE_CARD_NO = "card_no";
    public static final String RESPONSE_AUTH_CODE = "auth_code";
    public static final String RESPONSE_REMARK = "remark";
    public static final String RESPONSE_AMOUNT = "amount";
    public static final String PAYLOG = "log";
    /**
     * returnMoney compares today's value in this format with the first 8 characters of trans_time,
     * then parses those characters to rebuild the original date.
     */
    public static final SimpleDateFormat YYYYMMDDDATEFORMAT = new SimpleDateFormat("yyyyMMdd");
    public static final SimpleDateFormat YYYYFORMAT = new SimpleDateFormat("yyyy");
    public static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat MMDDFORMAT = new SimpleDateFormat("MMdd");
    public static final SimpleDateFormat DATETIMEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * These hold nested JSON that the reply carries as strings; getTransData and getSettleData
     * parse them separately.
     */
    private static final String RESPONSE_TRANS_DATA = "trans_data";
    private static final String RESPONSE_SETTLE_DATA = "settle_data";

    private static final String FILEKEY_JIALIAN = "JIALIAN";
    private static final Log LOG = LogFactory.getLog(Epbjlpay.class);
    private static final String EMPTY = "";
    private static final String COMMA = ",";
    private static final BigDecimal ZERO = BigDecimal.ZERO;
    private static final BigDecimal HUNDRED = new BigDecimal(100);
    /**
     * Codes sent as trans_type. misposTrans also uses them to decide what to print and whether to
     * add transaction details to its result.
     */
    private static final String TRANSTYPE_CARD_SIGNIN = "00";
    private static final String TRANSTYPE_PAY = "01";
    private static final String TRANSTYPE_CANCELPAY = "02";
    private static final String TRANSTYPE_REFUND = "03";
    private static final String TRANSTYPE_SETTLEMENT = "10";
    /**
     * System property key under which signIn stores the port it is given.
     */
    private static final String PRINTER_PORT = "printerPort";
    private static final int LINE_LENGTH = 40;
    private static final String ALIGN_CENTER = "C";
    private static final String ALIGN_LEFT = "L";
    private static final String ALIGN_RIGHT = "R";
    /**
     * Maps issuer IDs to display names for the receipt's issuer line. signIn clears it and
     * getBankNameMapping refills it; until then, receipts show the raw issuer value.
     */
    private static final Map<String, String> bankIdToNameMapping = new HashMap<String, String>();
    private static final String PROPERTIES_TRANS_TYPE = "trans_type";

    /**
     * Vendor code written into every PosPayApiLog record built here.
     */
    private static final Character PAY_VENDOR_JIALIAN = 'J';
    /**
     * Formats yuan amounts for receipts, e.g. 1234.5 becomes "1,234.50".
     */
    private static final DecimalFormat AMOUNT_FORMAT = new DecimalFormat("#,##0.00");

    /**
     * Sets the port property, reloads the bank-name map, then sends a sign-in request with no
     * amount. It returns the misposTrans map without a log list. On any throwable it returns null;
     * the details go only to the log files.
     */
    public static Map<String, Object> signIn(String comPort) {

        Map<String, Object> returnMapping = new HashMap<String, Object>();
        try {

            System.setProperty(PRINTER_PORT, comPort);
            //清空缓存的银行名称映射
            bankIdToNameMapping.clear();
            // getBankNameMapping swallows its own errors, so a missing BankName.txt leaves the map
            // empty and sign-in still goes ahead.
            getBankNameMapping();

            JSONObject jb = new JSONObject();
            jb.put(PROPERTIES_TRANS_TYPE, TRANSTYPE_CARD_SIGNIN);

            return misposTrans(TRANSTYPE_CARD_SIGNIN, jb.toString());
        } catch (Throwable throwable) {
            GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "signIn unhandle ex:" + throwable.getMessage(), true);
            LOG.error("error signIn", throwable);
            returnMapping.put(RESPONSE_CODE, "Failed");
            returnMapping.put(RESPONSE_MSG, "signIn unhandle ex:" + throwable.getMessage());
        }
        return null;
    }

    /**
     * Sends a settlement request. misposTrans prints the settlement slip when the reply code is
     * "00". One log record is attached, with status 'A' on "00" and 'C' otherwise. An exception
     * after the call returns null instead of the map.
     */
    public static Map<String, Object> settlement(String orgId, String locId, String shopId, String posNo, String docId, String userId) {
        Map<String, Object> returnMapping = new HashMap<String, Object>();
        List<PosPayApiLog> logList = new ArrayList<PosPayApiLog>();
        try {
            JSONObject jb = new JSONObject();
            jb.put(PROPERTIES_TRANS_TYPE, TRANSTYPE_SETTLEMENT);
            // misposTrans returns a map on every path, so the lookups below never run against
            // null.
            returnMapping = misposTrans(TRANSTYPE_SETTLEMENT, jb.toString());

            // Settlement carries no amount or reference document, so ZERO and EMPTY are logged.
            PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(orgId, locId, shopId, PAY_VENDOR_JIALIAN, docId, 'S', RESPONSE_SUCCESS.equals(returnMapping.get(RESPONSE_CODE)) ? 'A' : 'C', ZERO, jb.toString(), (String) returnMapping.get(RESPONSE_CODE), (String) returnMapping.get(RESPONSE_MSG), (String) returnMapping.get(RESPONSE_DATA), EMPTY, userId);

            logList.add(posPayApiLog);
            returnMapping.put(PAYLOG, logList);
            return returnMapping;
        } catch (Throwable throwable) {
            GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "settlement unhandle ex:" + throwable.getMessage(), true);
            LOG.error("error settlement", throwable);
            returnMapping.put(RESPONSE_CODE, "Failed");
            returnMapping.put(RESPONSE_MSG, "settlement unhandle ex:" + throwable.getMessage());
        }
        return null;
    }

    /**
     * Sends a sale for payMoney, converted to cents. On a "00" reply, the result also holds the
     * transaction number, reference number, time, card, auth code and the remark JSON that
     * returnMoney later needs.
     */
    public static Map<String, Object> payMoney(String orgId, String locId, String shopId, String posNo, String docId, BigDecimal payMoney, String exterCardMode, String userId) {
        Map<String, Object> returnMapping = new HashMap<String, Object>();
        List<PosPayApiLog> logList = new ArrayList<PosPayApiLog>();
        try {
            // Null, zero and negative amounts are rejected with a "Failed" map before the terminal
            // is contacted, e.g. 0.00 or -1.
            if (payMoney == null || ZERO.compareTo(payMoney) >= 0) {
                GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "Invalid pay money", true);
                returnMapping.put(RESPONSE_CODE, "Failed");
                returnMapping.put(RESPONSE_MSG, "Invalid pay money");
                return returnMapping;
            }

            // Cents come from truncation, not rounding: 12.345 gives 1234.5, which becomes 1234.
            long receiveMoney = payMoney.multiply(HUNDRED).longValue();

            JSONObject jb = new JSONObject();
            jb.put(PROPERTIES_TRANS_TYPE, TRANSTYPE_PAY);
            // Sent as a string here, while refund sends the amount as a JSON number.
            jb.put("amount", receiveMoney+"");

            // Only "EDC" and "DCC" are forwarded; any other value, including null, leaves
            // exter_card_mode out of the request.
            if("EDC".equals(exterCardMode) || "DCC".equals(exterCardMode)){
                jb.put("exter_card_mode", exterCardMode);
            }
            returnMapping = misposTrans(TRANSTYPE_PAY, jb.toString());

            // The log keeps the yuan amount the caller passed in, not the cents sent to the
            // terminal.
            PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(orgId, locId, shopId, PAY_VENDOR_JIALIAN, docId, 'A', RESPONSE_SUCCESS.equals(returnMapping.get(RESPONSE_CODE)) ? 'A' : 'C', payMoney, jb.toString(), (String) returnMapping.get(RESPONSE_CODE), (String) returnMapping.get(RESPONSE_MSG), (String) returnMapping.get(RESPONSE_DATA), EMPTY, userId);

            logList.add(posPayApiLog);
            returnMapping.put(PAYLOG, logList);
            return returnMapping;
        } catch (Throwable throwable) {
            GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "payMoney unhandle ex:" + throwable.getMessage(), true);
            LOG.error("error payMoney", throwable);
            returnMapping.put(RESPONSE_CODE, "Failed");
            returnMapping.put(RESPONSE_MSG, "payMoney unhandle ex:" + throwable.getMessage());
        }
        return null;
    }

    /**
     * Reverses a payment using the remark JSON saved from the original pay (payRemark). A same-day
     * full refund goes to cancel; anything else goes to refund with the original date. A missing
     * remark returns "Failed". Parse or format errors return null.
     */
    public static Map<String, Object> returnMoney(String orgId, String locId, String shopId, String posNo, String docId, String refDocId, BigDecimal returnMoney, String payRemark, String userId) {
        Map<String, Object> returnMapping = new HashMap<String, Object>();
        try {

            if (payRemark == null || payRemark.isEmpty()) {
                returnMapping.put(RESPONSE_CODE, "Failed");
                returnMapping.put(RESPONSE_MSG, "Failed to get ori trans info");
                return returnMapping;
            }

            // A payRemark that is not JSON throws here; the catch below turns it into a null
            // return.
            JSONObject js = new JSONObject(payRemark);
            String oriTransNo = js.optString(RESPONSE_TRANS_NO);
            String oriReferNo = js.optString(RESPONSE_REFER_NO);
            String transTime = js.optString(RESPONSE_TRANS_TIME);
            String oriAuthCode = js.optString(RESPONSE_AUTH_CODE);
            String amount = js.optString(RESPONSE_AMOUNT);

            // Worked case: amount "1000" is 10.00 yuan; a returnMoney of -10 has abs 10, and
            // compareTo ignores scale, so they match. If trans_time starts with today's yyyyMMdd,
            // cancel is used. An empty amount or a trans_time shorter than 8 characters throws,
            // which ends in a null return.
            if (returnMoney.abs().compareTo(new BigDecimal(amount).divide(HUNDRED, 2, BigDecimal.ROUND_DOWN)) == 0 && YYYYMMDDDATEFORMAT.format(new Date()).equals(transTime.substring(0, 8))) {
                //全额退款且为当日交易的话，走撤销流程
                return cancel(orgId, locId, shopId, PAY_VENDOR_JIALIAN, posNo, docId, refDocId, oriTransNo, oriAuthCode, returnMoney, userId);
            } else {
                // The leading yyyyMMdd of trans_time is parsed alone, so the refund gets the
                // original date as MMdd.
                return refund(orgId, locId, shopId, PAY_VENDOR_JIALIAN, posNo, docId, refDocId, oriTransNo, oriReferNo, oriAuthCode, MMDDFORMAT.format(YYYYMMDDDATEFORMAT.parse(transTime.substring(0, 8))), returnMoney, userId);
            }
        } catch (Throwable throwable) {
            GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "returnMoney unhandle ex:" + throwable.getMessage(), true);
            LOG.error("error returnMoney", throwable);
            returnMapping.put(RESPONSE_CODE, "Failed");
            returnMapping.put(RESPONSE_MSG, "returnMoney unhandle ex:" + throwable.getMessage());
        }
        return null;
    }

    /**
     * printPort is not read. When the reply code is "00", the receipt is printed through the
     * Jasper reports. An empty reply prints nothing.
     */
    public static void printBankTransaction(String printPort, String response) {
        // Returns null only for a null or empty reply. Unparsable JSON still yields a holder,
        // built from whatever was set before the failure.
        JlResponseData jlr = getResponseData(response);
        if (jlr == null) {
            return;
        }
        JlTransData jlTD = getTransData(jlr.getTransData());
        if (RESPONSE_SUCCESS.equals(jlr.getRetCode())) {
            doPrintBankTransactionIreport(jlTD);
        }
    }

    /**
     * Same flow as printBankTransaction but for settlement replies: the settle_data part is parsed
     * and printed on "00". printPort is not read.
     */
    public static void printBankSettle(String printPort, String response) {
        // An empty response prints nothing, because the holder is null.
        JlResponseData jlr = getResponseData(response);
        if (jlr == null) {
            return;
        }
        JlSettleData jlSD = getSettleData(jlr.getSettleData());
        if (RESPONSE_SUCCESS.equals(jlr.getRetCode())) {
            doPrintBankSettlement(jlSD);
        }
    }

    /**
     * The only caller of EpbjlpayApi.misposTrans. It returns a map on every path, never null. A
     * null or empty reply yields code "xy1"; any throwable yields "Failed". Otherwise the map
     * holds ret_code, ret_msg and the raw reply under ret_data, so callers can log the reply as
     * received. Printing happens here, synchronously, before the map is returned.
     */
    private static Map<String, Object> misposTrans(String transType, String requestData) {

        Map<String, Object> returnMapping = new HashMap<String, Object>();
        try {
            String reponse = EpbjlpayApi.misposTrans(requestData);

            if (reponse == null || reponse.length() == 0) {
                GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "unhandle exception", true);
                returnMapping.put(RESPONSE_CODE, "xy1");
                returnMapping.put(RESPONSE_MSG, "unhandle exception");
                return returnMapping;
            }

            // The reply is non-empty at this point, so getResponseData returns a holder, not null.
            JlResponseData jlr = getResponseData(reponse);
            returnMapping.put(RESPONSE_CODE, jlr.getRetCode());
            returnMapping.put(RESPONSE_MSG, jlr.getRetMsg());
            returnMapping.put(RESPONSE_DATA, reponse);
            JlTransData jlTD = getTransData(jlr.getTransData());
            JlSettleData jlSD;
            // settle_data is parsed only for settlement replies; every other type gets null, which
            // is never printed.
            if (TRANSTYPE_SETTLEMENT.equals(transType)) {
                jlSD = getSettleData(jlr.getSettleData());
            } else {
                jlSD = null;
            }

            //自动打印
            if (RESPONSE_SUCCESS.equals(jlr.getRetCode()) && TRANSTYPE_SETTLEMENT.equals(transType)) {
                doPrintBankSettlement(jlSD);
            } else if (RESPONSE_SUCCESS.equals(jlr.getRetCode()) && !TRANSTYPE_CARD_SIGNIN.equals(transType)) {
                doPrintBankTransactionIreport(jlTD);
            }

            // Only successful sales expose transaction details. Cancel and refund results keep
            // just the code, message and raw reply.
            if (TRANSTYPE_PAY.equals(transType) && RESPONSE_SUCCESS.equals(jlr.getRetCode()) && jlTD != null) {
                returnMapping.put(RESPONSE_TRANS_NO, jlTD.getTransNo());
                returnMapping.put(RESPONSE_REFER_NO, jlTD.getReferNo());
                returnMapping.put(RESPONSE_TRANS_TIME, jlTD.getTransTime());
                returnMapping.put(RESPONSE_CARD_NO, jlTD.getCardNo());
                returnMapping.put(RESPONSE_AUTH_CODE, jlTD.getAuthCode());
                // The remark holds only trans_no, refer_no, trans_time, auth_code and amount.
                // returnMoney reads it back as payRemark, so these keys must stay in step with the
                // reads there.
                returnMapping.put(RESPONSE_REMARK, getRemark(jlTD.getTransNo(), jlTD.getReferNo(), jlTD.getTransTime(), jlTD.getAuthCode(), jlTD.getAmount()));
            }

            return returnMapping;
        } catch (Throwable throwable) {
            GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "misposTrans unhandle ex:" + throwable.getMessage(), true);
            LOG.error("error misposTrans", throwable);
            returnMapping.put(RESPONSE_CODE, "Failed");
            returnMapping.put(RESPONSE_MSG, "misposTrans unhandle ex:" + throwable.getMessage());
        }
        return returnMapping;
    }

    /**
     * Voids an earlier sale by its transaction number and auth code. The amount is only logged,
     * not sent to the terminal. The log record uses 'E', with 'B' on "00" and 'C' otherwise, and
     * links to refDocId.
     */
    private static Map<String, Object> cancel(String orgId, String locId, String shopId, Character payVendor, String posNo, String docId, String refDocId, String oriTransNo, String oriAuthCode, BigDecimal cancelPayMoney, String userId) {

        Map<String, Object> returnMapping = new HashMap<String, Object>();
        List<PosPayApiLog> logList = new ArrayList<PosPayApiLog>();
        try {

            // Checked before contacting the terminal; a null or empty number returns a "Failed"
            // map, not null.
            if (oriTransNo == null || oriTransNo.isEmpty()) {
                GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "Invalid ori trans NO", true);
                returnMapping.put(RESPONSE_CODE, "Failed");
                returnMapping.put(RESPONSE_MSG, "Invalid ori trans NO");
                return returnMapping;
            }

            JSONObject jb = new JSONObject();
            jb.put(PROPERTIES_TRANS_TYPE, TRANSTYPE_CANCELPAY);
            jb.put("ori_trans_no", oriTransNo);
            jb.put("ori_auth_code", oriAuthCode);

            // On "00", misposTrans prints the cancel receipt.
            returnMapping = misposTrans(TRANSTYPE_CANCELPAY, jb.toString());

            PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(orgId, locId, shopId, payVendor, docId, 'E', RESPONSE_SUCCESS.equals(returnMapping.get(RESPONSE_CODE)) ? 'B' : 'C', cancelPayMoney, jb.toString(), (String) returnMapping.get(RESPONSE_CODE), (String) returnMapping.get(RESPONSE_MSG), (String) returnMapping.get(RESPONSE_DATA), refDocId, userId);

            logList.add(posPayApiLog);
            returnMapping.put(PAYLOG, logList);
            return returnMapping;
        } catch (Throwable throwable) {
            GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "cancel unhandle ex:" + throwable.getMessage(), true);
            LOG.error("error cancel", throwable);
            returnMapping.put(RESPONSE_CODE, "Failed");
            returnMapping.put(RESPONSE_MSG, "cancel unhandle ex:" + throwable.getMessage());
        }
        return null;
    }

    /**
     * Refunds part or all of an earlier sale, identified by its transaction number, reference
     * number, auth code and MMdd date. The checks run in order: amount, transaction number, then
     * date. The first failure returns a "Failed" map without contacting the terminal.
     */
    private static Map<String, Object> refund(String orgId, String locId, String shopId, Character payVendor, String posNo, String docId, String refDocId, String oriTransNo, String oriReferNo, String oriAuthCode, String oriTransDate, BigDecimal refundMoney, String userId) {

        Map<String, Object> returnMapping = new HashMap<String, Object>();
        List<PosPayApiLog> logList = new ArrayList<PosPayApiLog>();
        try {
            // Only null or zero is rejected. The sign is ignored below, so -5.50 and 5.50 both
            // refund 550 cents.
            if (refundMoney == null || ZERO.compareTo(refundMoney) == 0) {
                GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "Invalid refund money", true);
                returnMapping.put(RESPONSE_CODE, "Failed");
                returnMapping.put(RESPONSE_MSG, "Invalid refund money");
                return returnMapping;
            }

            // Truncates after scaling, e.g. abs(-5.505) gives 550.5, which becomes 550.
            long money = refundMoney.abs().multiply(HUNDRED).longValue();

            if (oriTransNo == null || oriTransNo.isEmpty()) {
                GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "Invalid ori trans NO", true);
                returnMapping.put(RESPONSE_CODE, "Failed");
                returnMapping.put(RESPONSE_MSG, "Invalid ori trans NO");
                return returnMapping;
            }

            // returnMoney passes the original date as MMdd, e.g. trans_time "20240315..." gives
            // "0315".
            if (oriTransDate == null || oriTransDate.isEmpty()) {
                GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "Invalid ori trans date", true);
                returnMapping.put(RESPONSE_CODE, "Failed");
                returnMapping.put(RESPONSE_MSG, "Invalid ori trans date");
                return returnMapping;
            }

            JSONObject jb = new JSONObject();
            jb.put(PROPERTIES_TRANS_TYPE, TRANSTYPE_REFUND);
            jb.put("amount", money);
            jb.put("ori_trans_no", oriTransNo);
            jb.put("ori_refer_no", oriReferNo);
            jb.put("ori_auth_code", oriAuthCode);
            jb.put("ori_trans_date", oriTransDate);

            returnMapping = misposTrans(TRANSTYPE_REFUND, jb.toString());

            // The logged amount keeps the caller's sign, unlike the positive cents sent to the
            // terminal.
            PosPayApiLog posPayApiLog = CFunction.createPosPayApiLog(orgId, locId, shopId, payVendor, docId, 'B', RESPONSE_SUCCESS.equals(returnMapping.get(RESPONSE_CODE)) ? 'B' : 'C', refundMoney, jb.toString(), (String) returnMapping.get(RESPONSE_CODE), (String) returnMapping.get(RESPONSE_MSG), (String) returnMapping.get(RESPONSE_DATA), refDocId, userId);

            logList.add(posPayApiLog);
            returnMapping.put(PAYLOG, logList);
            return returnMapping;
        } catch (Throwable throwable) {
            GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "refund unhandle ex:" + throwable.getMessage(), true);
            LOG.error("error refund", throwable);
            returnMapping.put(RESPONSE_CODE, "Failed");
            returnMapping.put(RESPONSE_MSG, "refund unhandle ex:" + throwable.getMessage());
        }

        return null;
    }

    /**
     * Turns the raw reply into a JlResponseData. optString returns "" for a missing key, so a
     * reply without trans_data or settle_data leads the parsers below to return null.
     */
    private static JlResponseData getResponseData(String responseValue) {
        JlResponseData jlr = new JlResponseData();
        try {
            if (responseValue == null || responseValue.length() == 0) {
                return null;
            }
            JSONObject jb = new JSONObject(responseValue);
            String retCode = jb.optString(RESPONSE_CODE);
            String retMsg = jb.optString(RESPONSE_MSG);
            // Echoes the reply code and message to standard output on every parse.
            System.out.println("retCode:" + retCode + ",retMsg:" + retMsg);
            jlr.setRetCode(retCode);
            jlr.setRetMsg(retMsg);
            jlr.setTransData(jb.optString(RESPONSE_TRANS_DATA));
            jlr.setSettleData(jb.optString(RESPONSE_SETTLE_DATA));

        } catch (Throwable throwable) {
            GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "getResponseData unhandle ex:" + throwable.toString(), true);
            LOG.error("error getResponseData", throwable);
        }
        return jlr;
    }

    /**
     * Returns null for empty input. Otherwise it copies each known field; missing strings become
     * "" and missing flags become false. A parse failure returns the holder with only the fields
     * set before the error.
     */
    private static JlTransData getTransData(String transData) {
        JlTransData jlTD = new JlTransData();
        try {
            if (transData == null || transData.length() == 0) {
                return null;
            }
            JSONObject jb = new JSONObject(transData);
            jlTD.setMerchName(jb.optString("merch_name"));
            jlTD.setMerchNo(jb.optString("merch_no"));
            jlTD.setTerminalNo(jb.optString("terminal_no"));
            jlTD.setMan(jb.optString("man"));
            jlTD.setIssuer(jb.optString("issuer"));
            jlTD.setCardNo(jb.optString("card_no"));
            jlTD.setExpireDate(jb.optString("expire_date"));
            jlTD.setEnterMode(jb.optString("enter_mode"));
            jlTD.setTransName(jb.optString("trans_name"));
            jlTD.setBatchNo(jb.optString("batch_no"));
            jlTD.setTransNo(jb.optString(RESPONSE_TRANS_NO));
            jlTD.setReferNo(jb.optString(RESPONSE_REFER_NO));
            jlTD.setAuthCode(jb.optString(RESPONSE_AUTH_CODE));
            jlTD.setTransTime(jb.optString(RESPONSE_TRANS_TIME));
            // The amount stays in cents as a string; the receipt and the remark convert or copy it
            // from here.
            jlTD.setAmount(jb.optString(RESPONSE_AMOUNT));
            jlTD.setIsNopin(jb.optBoolean("is_nopin"));
            jlTD.setIsNosign(jb.optBoolean("is_nosign"));
            jlTD.setScanOrderNo(jb.optString("scan_order_no"));
            jlTD.setMachineId(jb.optString("machine_id"));
            jlTD.setOriTransNo(jb.optString("ori_trans_no"));
            jlTD.setOriBatchNo(jb.optString("ori_batch_no"));
            jlTD.setOriAuthCode(jb.optString("ori_auth_code"));
            jlTD.setOriReferNo(jb.optString("ori_refer_no"));
            jlTD.setOriTransDate(jb.optString("ori_trans_date"));
            jlTD.setUserPrintData(jb.optString("user_print_data"));
            jlTD.setInvoiceUrl(jb.optString("invoice_url"));
            jlTD.setScanRefundcode(jb.optString("scan_refundcode"));
            jlTD.setComment(jb.optString("comment"));
        } catch (Throwable throwable) {
            GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "getTransData unhandle ex:" + throwable.toString(), true);
            LOG.error("error getTransData", throwable);
        }
        return jlTD;
    }

    /**
     * Same pattern as getTransData: null for empty input, "" for missing keys, and a partly filled
     * holder if parsing fails.
     */
    private static JlSettleData getSettleData(String settleData) {
        JlSettleData jlSD = new JlSettleData();

        try {
            if (settleData == null || settleData.length() == 0) {
                return null;
            }
            JSONObject jb = new JSONObject(settleData);
            jlSD.setMerchName(jb.optString("merch_name"));
            jlSD.setMerchNo(jb.optString("merch_no"));
            jlSD.setTerminalNo(jb.optString("terminal_no"));
            jlSD.setBatchNo(jb.optString("batch_no"));
            jlSD.setInSaleNum(jb.optString("in_sale_num"));
            jlSD.setInSaleAmount(jb.optString("in_sale_amount"));
            jlSD.setInCompleteNum(jb.optString("in_complete_num"));
            jlSD.setInCompleteAmount(jb.optString("in_complete_amount"));
            jlSD.setOutSaleNum(jb.optString("out_sale_num"));
            jlSD.setOutSaleAmount(jb.optString("out_sale_amount"));
            jlSD.setOutCompleteNum(jb.optString("out_complete_num"));
            jlSD.setOutCompleteAmount(jb.optString("out_complete_amount"));
            jlSD.setScanpayNum(jb.optString("scanpay_num"));
            jlSD.setScanpayAmount(jb.optString("scanpay_amount"));
            jlSD.setScanrefundNum(jb.optString("scanrefund_num"));
            jlSD.setScanrefundAmount(jb.optString("scanrefund_amount"));

        } catch (Throwable throwable) {
            GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "getSettleData unhandle ex:" + throwable.toString(), true);
            LOG.error("error getSettleData", throwable);
        }
        return jlSD;
    }

    /**
     * Builds paired label (_T) and value parameters, then prints JLPOSRECEIPT and JLPOSRECEIPT2
     * one after the other, pausing a second after each. Any throwable, such as a null holder or an
     * unparsable amount, skips the remaining printing and is only logged.
     */
    private static void doPrintBankTransactionIreport(JlTransData jlTransData) {
        Map<String, Object> reportParameters = new HashMap<String, Object>();
        try {

            reportParameters.put("P_ORG_ID", EpbSharedObjects.getOrgId());
            reportParameters.put("P_TITLE", "嘉联支付");
            reportParameters.put("P_MERCHANT_NAME_T", "商户名称(MERCHANT NAME):");
            reportParameters.put("P_MERCHANT_NAME", jlTransData.getMerchName());
            reportParameters.put("P_MERCHANT_NO_T", "商户编号(MERCHANT NO.):");
            reportParameters.put("P_MERCHANT_NO", replaceZero(jlTransData.getMerchNo()));
            reportParameters.put("P_TERMINAL_NO_T", "终端编号(TERMINAL NO.):");
            reportParameters.put("P_TERMINAL_NO", replaceZero(jlTransData.getTerminalNo()));
            reportParameters.put("P_OPERATOR_NO_T", "操作员号(OPERATOR NO.):");
            reportParameters.put("P_ISSUER_T", "发卡行(ISSUER):");
            // Shows the mapped bank name if signIn loaded one for this issuer ID; otherwise the
            // raw ID is printed.
            reportParameters.put("P_ISSUER", bankIdToNameMapping.containsKey(jlTransData.getIssuer()) ? bankIdToNameMapping.get(jlTransData.getIssuer()) : jlTransData.getIssuer());
            reportParameters.put("P_CARD_NO_T", "卡号(CARD NO.):");
            reportParameters.put("P_CARD_NO", replaceZero(jlTransData.getCardNo()));
            reportParameters.put("P_EXP_DATE_T", "有效期(EXP DATE):");
            reportParameters.put("P_EXP_DATE", replaceZero(jlTransData.getExpireDate()));
            reportParameters.put("P_TRANS_TYPE_T", "交易类别(TRANS TYPE):");
            reportParameters.put("P_TRANS_TYPE", replaceZero(jlTransData.getTransName()));
            reportParameters.put("P_BATCH_NO_T", "批次号(BATCH NO.):");
            reportParameters.put("P_BATCH_NO", replaceZero(jlTransData.getBatchNo()));
            reportParameters.put("P_VOUCHER_NO_T", "凭证号(VOUCHER NO.):");
            reportParameters.put("P_VOUCHER_NO", replaceZero(jlTransData.getTransNo()));
            reportParameters.put("P_AUTH_NO_T", "授权码(AUTH NO.):");
            reportParameters.put("P_AUTH_NO", replaceZero(jlTransData.getAuthCode()));
            reportParameters.put("P_REFER_NO_T", "参考号(REFER NO.):");
            reportParameters.put("P_REFER_NO", replaceZero(jlTransData.getReferNo()));
            reportParameters.put("P_DATE_TIME_T", "日期/时间(DATE/TIME):");
            reportParameters.put("P_DATE_TIME", replaceZero(jlTransData.getTransTime()));
            reportParameters.put("P_AMOUNT_T", "交易金额(AMOUNT):");
            // Converts cents to yuan, rounding down: amount "12345" prints "RMB 123.45". An empty
            // amount throws here, so neither copy is printed.
            reportParameters.put("P_AMOUNT", replaceZero("RMB " +AMOUNT_FORMAT.format(new BigDecimal(jlTransData.getAmount()).divide(HUNDRED, 2, BigDecimal.ROUND_DOWN))));
            reportParameters.put("P_REMARK_T", "备注");
            reportParameters.put("P_REMARK", replaceZero(jlTransData.getComment()));
            reportParameters.put("P_SIGNATURE_T", "持卡人签名:");
            reportParameters.put("P_MERCHANTCOPY_T", "--商户存根MERCHANTCOPY--");

            // The sleeps space out the two print jobs and block the calling thread for about two
            // seconds in total.
            printIReport("JLPOSRECEIPT", reportParameters);
            Thread.sleep(1000);
            printIReport("JLPOSRECEIPT2", reportParameters);
            Thread.sleep(1000);
        } catch (Throwable ex) {
            GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "error doPrintBankTransaction-" + ex);
            LOG.error("error doPrintBankTransaction", ex);
        }
    }

    /**
     * Fills the JLSETTLEMENT report from the parsed settlement data. The in/out amounts are passed
     * as received, with no cents conversion. P_TIME is the print time, not a time from the
     * terminal. Only the sale count and amount of each side are sent, each side's flag fixed at
     * "1".
     */
    private static void doPrintBankSettlement(JlSettleData jlSettleData) {
        Map<String, Object> reportParameters = new HashMap<String, Object>();
        try {
            reportParameters.put("P_ORG_ID", EpbSharedObjects.getOrgId());
            reportParameters.put("P_TITLE", "结算总计单");
            reportParameters.put("P_MERCH_NAME", replaceZero(jlSettleData.getMerchName()));
            reportParameters.put("P_MERCH_NO", replaceZero(jlSettleData.getMerchNo()));
            reportParameters.put("P_TERMINAL_NO", replaceZero(jlSettleData.getTerminalNo()));
            reportParameters.put("P_BATCH_NO", replaceZero(jlSettleData.getBatchNo()));
            reportParameters.put("P_TIME", replaceZero(DATETIMEFORMAT.format(new Date())));
            reportParameters.put("P_IN_FLG", "1");
            reportParameters.put("P_IN_SALE_NUM", replaceZero(jlSettleData.getInSaleNum()));
            reportParameters.put("P_IN_SALE_AMOUNT", replaceZero(jlSettleData.getInSaleAmount()));
            reportParameters.put("P_OUT_FLG", "1");
            reportParameters.put("P_OUT_SALE_NUM", replaceZero(jlSettleData.getOutSaleNum()));
            reportParameters.put("P_OUT_SALE_AMOUNT", replaceZero(jlSettleData.getOutSaleAmount()));
            printIReport("JLSETTLEMENT", reportParameters);
        } catch (Throwable ex) {
            GeneralCLog.fLogToFile(FILEKEY_JIALIAN, "error printing settlement iReport-" + ex);
            LOG.error("error doPrintBankTransaction", ex);
        }
    }

    /**
     * Reads BankName.txt from the working directory as lines of "id,name" and adds them to
     * bankIdToNameMapping. Errors, including a missing file, are only written to the log file.
     */
    private static void getBankNameMapping() {
        BufferedReader bufferedReader = null;
        File txtFile;
        try {
            txtFile = new File("BankName.txt");
            System.out.println("txtFile:" + txtFile.getPath());
            bufferedReader = new BufferedReader(new FileReader(txtFile));
            String lineString = bufferedReader.readLine();
            while (lineString != null) {
                lineString = lineString.replaceAll("\r\n", "").replaceAll("\n", "");
                if (lineString == null || EMPTY.equals(lineString)) {
                    lineString = bufferedReader.readLine();
                    continue;
                }

                if (lineString != null) {
                    // Limit -1 keeps empty fields: "01," gives two fields and maps 01 to an empty
                    // name. "a,b,c" gives three fields and is skipped. A repeated ID keeps the
                    // last line read.
                    String[] splitArray = lineString.split(",", -1);
                    if (splitArray != null && splitArray.length == 2) {
                        bankIdToNameMapping.put(splitArray[0], splitArray[1]);
                    }
                }
                lineString = bufferedReader.readLine();
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        } catch (Throwable ex) {
            GeneralCLog.fLogToFile(FILEKEY_JIALIAN, ex.getMessage());
        }
    }

    /**
     * Builds the remark JSON that returnMoney reads back as payRemark; the amount stays in cents.
     * Any exception yields "", which returnMoney rejects as missing trans info.
     */
    private static String getRemark(String transNo, String referNo, String transTime, String authCode, String amount) {
        try {
            JSONObject js = new JSONObject();
            js.put(RESPONSE_TRANS_NO, transNo);
            js.put(RESPONSE_REFER_NO, referNo);
            js.put(RESPONSE_TRANS_TIME, transTime);
            js.put(RESPONSE_AUTH_CODE, authCode);
            js.put(RESPONSE_AMOUNT, amount);
            return js.toString();
        } catch (Throwable thrl) {
            return EMPTY;
        }
    }


    /**
     * Prints a sample receipt from fixed values. The run needs the shared org ID, the report files
     * and a printer; no trans time is set for the sample.
     */
    public static void main(String[] args) {

        try {

            JlTransData jlTD = new JlTransData();
            jlTD.setAmount("100");
            jlTD.setCardNo("123");
            jlTD.setMerchNo("tt");
            jlTD.setMerchName("tt Name");
            jlTD.setExpireDate("2007");
            jlTD.setReferNo("123456");
            jlTD.setTransNo("t123");
            jlTD.setIssuer("i123");
            jlTD.setAuthCode("a123");
            jlTD.setComment("--OK--");
            doPrintBankTransactionIreport(jlTD);
        } catch (Throwable ex) {
            System.out.println(ex);

        }
    }

    /**
     * Fills the compiled report <fileName>.jasper with the parameters over Engine's shared
     * connection, then sends it to the default printer without a print dialog. A fill error is
     * logged and nothing prints. Null parameters return at once.
     */
    private static void printIReport(String fileName, Map<String, Object> reportParameters) {
        try {
            if (reportParameters == null) {
                return;
            }

            Connection connection = Engine.getSharedConnection();

            JasperPrint jasperPrint;
            try {
                String sourceFileName = getReportSourceFileName(fileName);
                jasperPrint = JasperFillManager.fillReport(
                        sourceFileName, reportParameters, connection);
            } catch (JRException ex) {
                LOG.error(ex);
                return;
            }
            LOG.debug("----print iReport----");
            JasperPrintManager.printReport(jasperPrint, false);
        } catch (Throwable throwable) {
            LOG.error(throwable);
        }
    }

    /**
     * Builds <launch path>/report/<rptCode>.jasper, e.g. "JLSETTLEMENT" resolves to
     * ".../report/JLSETTLEMENT.jasper". It returns null if the launch path cannot be read, and the
     * fill step then fails and is logged.
     */
    private static String getReportSourceFileName(String rptCode) {
        String sourceFileName;
        try {
            File applicationLaunchPath = EpbSharedObjects.getApplicationLaunchPath();
            sourceFileName = applicationLaunchPath.getPath() + System.getProperty("file.separator") + "report" + System.getProperty("file.separator") + rptCode + ".jasper";
            System.out.println("reportPath: " + sourceFileName);
        } catch (Throwable throwable) {
            sourceFileName = null;
            LOG.error("error getting report name", throwable);
        }
        return sourceFileName;
    }

    /**
     * Returns its argument as is, so every printed value wrapped in it appears exactly as parsed.
     */
    private static String replaceZero(String oriStr) {
        return oriStr;
    }

}
