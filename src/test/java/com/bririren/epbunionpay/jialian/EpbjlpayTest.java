/*
 * Drives the jialian payment calls through the terminal library and the PNG printer service and
 * checks both the maps they return and their side effects: the printerPort property, the log rows,
 * and how many page files appear under print/. signIn has to run before any call, so signInOnce
 * does it once for the class, and each test that moves or clears the port restores COM1 before it
 * ends. Page counts are compared before and after each step, since print/ keeps files from earlier
 * tests and runs.
 */
package com.bririren.epbunionpay.jialian;

import com.bririren.pst.entity.PosPayApiLog;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.bririren.epbunionpay.jialian.Epbjlpay.*;
import static org.junit.Assert.*;

/**
 * Runs the jobs against the terminal stand-in (libMisPos.so from stubs/) and counts the pages the
 * printer stand-in writes under print/.
 */
public class EpbjlpayTest {

    @BeforeClass
    public static void signInOnce() {
        signIn("COM1");
    }

    /**
     * Counts every file in print/, not only this test's pages, and gives 0 when the folder does
     * not exist yet, as File.list returns null then.
     */
    private static int printedPages() {
        String[] pages = new File("print").list();
        return pages == null ? 0 : pages.length;
    }

    /**
     * Every pay uses doc DOC1, and a null amount stays null so the missing-amount case reaches
     * payMoney's own check.
     */
    private static Map<String, Object> pay(String amount, String exterCardMode) {
        return payMoney("ORG", "LOC", "SHOP", "POS1", "DOC1", amount == null ? null : new BigDecimal(amount), exterCardMode, "USER");
    }

    /**
     * Each return is doc DOC2 referring to DOC1; the remark passed in is what ties it to the
     * earlier pay.
     */
    private static Map<String, Object> giveBack(String amount, String payRemark) {
        return returnMoney("ORG", "LOC", "SHOP", "POS1", "DOC2", "DOC1", new BigDecimal(amount), payRemark, "USER");
    }

    @SuppressWarnings("unchecked")
    private static PosPayApiLog onlyLog(Map<String, Object> result) {
        // Fails the test unless exactly one log row came back, so every call checked here is
        // expected to log once, whether it succeeds or not.
        List<PosPayApiLog> logs = (List<PosPayApiLog>) result.get(PAYLOG);
        assertEquals(1, logs.size());
        return logs.get(0);
    }

    @Test
    public void refusesBadAmountAndMissingRemarkBeforeTheTerminal() {
        // A zero amount and a missing one both give the same Failed answer.
        for (String amount : new String[]{"0", null}) {
            Map<String, Object> result = pay(amount, null);
            assertEquals("Failed", result.get(RESPONSE_CODE));
            assertEquals("Invalid pay money", result.get(RESPONSE_MSG));
        }
        // An empty remark fails with the original-transaction message, so a return cannot go ahead
        // without the remark a pay returned.
        Map<String, Object> result = giveBack("1", "");
        assertEquals("Failed", result.get(RESPONSE_CODE));
        assertEquals("Failed to get ori trans info", result.get(RESPONSE_MSG));
    }

    @Test
    public void signInAnswersAndKeepsThePort() {
        assertEquals(RESPONSE_SUCCESS, signIn("COM3").get(RESPONSE_CODE));
        assertEquals("COM3", System.getProperty("printerPort"));
        // Puts the port back so later tests reach COM1 again.
        signIn("COM1");
    }

    @Test
    public void payAnswersWithRemarkAndLogAndPrintsTwoSlips() {
        int before = printedPages();
        Map<String, Object> result = pay("12.34", "EDC");
        assertEquals(RESPONSE_SUCCESS, result.get(RESPONSE_CODE));
        assertFalse(((String) result.get(RESPONSE_TRANS_NO)).isEmpty());
        JSONObject remark = new JSONObject((String) result.get(RESPONSE_REMARK));
        assertEquals(result.get(RESPONSE_TRANS_NO), remark.getString(RESPONSE_TRANS_NO));
        assertEquals(result.get(RESPONSE_REFER_NO), remark.getString(RESPONSE_REFER_NO));
        assertEquals(result.get(RESPONSE_TRANS_TIME), remark.getString(RESPONSE_TRANS_TIME));
        // The remark's amount is the sale times 100 as text: 12.34 becomes "1234".
        assertEquals("1234", remark.getString(RESPONSE_AMOUNT));
        PosPayApiLog log = onlyLog(result);
        assertEquals(Character.valueOf('A'), log.getAction());
        assertEquals(Character.valueOf('A'), log.getStatus());
        assertEquals(new BigDecimal("12.34"), log.getAmount());
        assertEquals("EDC", new JSONObject(log.getRequest()).getString("exter_card_mode"));
        // One pay prints two pages.
        assertEquals(before + 2, printedPages());
    }

    @Test
    public void sameDayFullReturnCancelsOnceAndPartReturnRefunds() {
        String remark = (String) pay("12.34", null).get(RESPONSE_REMARK);

        // The first full return of a sale made the same day is approved as action E; repeating it
        // is refused with status C, while a part return of 5.00 on the same remark still goes
        // through as action B.
        Map<String, Object> cancel = giveBack("12.34", remark);
        assertEquals(RESPONSE_SUCCESS, cancel.get(RESPONSE_CODE));
        assertEquals(Character.valueOf('E'), onlyLog(cancel).getAction());
        assertEquals(Character.valueOf('B'), onlyLog(cancel).getStatus());

        Map<String, Object> again = giveBack("12.34", remark);
        assertNotEquals(RESPONSE_SUCCESS, again.get(RESPONSE_CODE));
        assertEquals(Character.valueOf('C'), onlyLog(again).getStatus());

        Map<String, Object> refund = giveBack("5.00", remark);
        assertEquals(RESPONSE_SUCCESS, refund.get(RESPONSE_CODE));
        assertEquals(Character.valueOf('B'), onlyLog(refund).getAction());
        assertEquals(Character.valueOf('B'), onlyLog(refund).getStatus());
        // The refund's request carries the original date as today's MMDDFORMAT text, since the pay
        // ran earlier in this same test.
        assertEquals(MMDDFORMAT.format(new Date()), new JSONObject(onlyLog(refund).getRequest()).getString("ori_trans_date"));
    }

    @Test
    public void settlementAnswersWithLogAndPrintsOneSlip() {
        int before = printedPages();
        Map<String, Object> result = settlement("ORG", "LOC", "SHOP", "POS1", "DOC3", "USER");
        assertEquals(RESPONSE_SUCCESS, result.get(RESPONSE_CODE));
        assertEquals(Character.valueOf('S'), onlyLog(result).getAction());
        assertEquals(before + 1, printedPages());
    }

    @Test
    public void reprintsOnlyAnApprovedReply() {
        String payReply = (String) pay("1.00", null).get(RESPONSE_DATA);
        String settleReply = (String) settlement("ORG", "LOC", "SHOP", "POS1", "DOC3", "USER").get(RESPONSE_DATA);
        int before = printedPages();
        printBankTransaction("COM1", payReply);
        printBankSettle("COM1", settleReply);
        // The pay reply reprints as two pages and the settlement reply as one, giving 3.
        assertEquals(before + 3, printedPages());

        // Only an approved reply reprints: with ret_code changed from 00 to 13 the page count
        // stays the same.
        printBankTransaction("COM1", payReply.replace("\"ret_code\":\"00\"", "\"ret_code\":\"13\""));
        printBankSettle("COM1", settleReply.replace("\"ret_code\":\"00\"", "\"ret_code\":\"13\""));
        assertEquals(before + 3, printedPages());
    }

    @Test
    public void noAnswerFromTheTerminalIsReportedAsXy1() {
        // With no printerPort set, payMoney answers xy1 with a status C log row; the finally block
        // restores the port even when an assertion fails.
        System.clearProperty("printerPort");
        try {
            Map<String, Object> result = pay("1.00", null);
            assertEquals("xy1", result.get(RESPONSE_CODE));
            assertEquals(Character.valueOf('C'), onlyLog(result).getStatus());
        } finally {
            signIn("COM1");
        }
    }

    @Test
    public void mainPrintsTheTestSlip() {
        int before = printedPages();
        Epbjlpay.main(new String[0]);
        // main prints two pages.
        assertEquals(before + 2, printedPages());
    }
}
