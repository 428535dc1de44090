package com.bririren.epbunionpay.jialian;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to the terminal vendor's library (MisPos.dll on Windows, libMisPos.so elsewhere, found
 * on jna.library.path). Each call goes to the port that signIn keeps in the printerPort system
 * property.
 */
public class EpbjlpayApi {

    private static final String PRINTER_PORT = "printerPort";
    // The library writes its reply JSON, ended by a zero byte, into a buffer of this size.
    private static final int REPLY_SIZE = 4096;

    private interface MisPos extends Library {
        MisPos INSTANCE = Native.load("MisPos", MisPos.class);

        int misposTrans(String port, String request, byte[] reply);
    }

    /**
     * Returns the terminal's reply JSON, or null when the library answers with an error.
     */
    public static String misposTrans(String request) {
        byte[] reply = new byte[REPLY_SIZE];
        if (MisPos.INSTANCE.misposTrans(System.getProperty(PRINTER_PORT), request, reply) != 0) {
            return null;
        }
        return Native.toString(reply);
    }
}
