package com.bririren.epbunionpay.example;

import com.bririren.epbunionpay.jialian.Epbjlpay;
import com.bririren.pst.entity.PosPayApiLog;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * The POS's part, end to end: sign in, pay two amounts, return the first in full (a cancel, as it
 * is today's) and part of the second (a refund), settle, and reprint the first slip from its
 * stored reply. Each map that comes back is printed, with the log rows the POS would keep.
 */
public class PosExample {

    public static void main(String[] args) {
        show("signIn", Epbjlpay.signIn("COM1"));
        Map<String, Object> first = Epbjlpay.payMoney("ORG", "LOC", "SHOP", "POS1", "SALE1", new BigDecimal("12.34"), null, "USER");
        show("payMoney 12.34", first);
        Map<String, Object> second = Epbjlpay.payMoney("ORG", "LOC", "SHOP", "POS1", "SALE2", new BigDecimal("56.78"), null, "USER");
        show("payMoney 56.78", second);
        show("returnMoney 12.34 of SALE1", Epbjlpay.returnMoney("ORG", "LOC", "SHOP", "POS1", "RETURN1", "SALE1", new BigDecimal("12.34"), (String) first.get(Epbjlpay.RESPONSE_REMARK), "USER"));
        show("returnMoney 6.78 of SALE2", Epbjlpay.returnMoney("ORG", "LOC", "SHOP", "POS1", "RETURN2", "SALE2", new BigDecimal("6.78"), (String) second.get(Epbjlpay.RESPONSE_REMARK), "USER"));
        show("settlement", Epbjlpay.settlement("ORG", "LOC", "SHOP", "POS1", "SETTLE1", "USER"));
        Epbjlpay.printBankTransaction("COM1", (String) first.get(Epbjlpay.RESPONSE_DATA));
        System.out.println("printBankTransaction: reprinted the slip of SALE1");
    }

    @SuppressWarnings("unchecked")
    private static void show(String step, Map<String, Object> result) {
        System.out.println(step + ": " + result);
        if (result != null && result.get(Epbjlpay.PAYLOG) != null) {
            for (PosPayApiLog log : (List<PosPayApiLog>) result.get(Epbjlpay.PAYLOG)) {
                System.out.println("  log row: action " + log.getAction() + ", status " + log.getStatus() + ", amount " + log.getAmount() + ", ret_code " + log.getRetCode());
            }
        }
    }
}
