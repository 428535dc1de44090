package com.bririren.epbunionpay.utl;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The module's own file log: each call appends a time-stamped line to log/<fileKey>.log under the
 * working directory.
 */
public class GeneralCLog {

    private static final SimpleDateFormat DATETIMEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void fLogToFile(String fileKey, String message) {
        fLogToFile(fileKey, message, false);
    }

    /**
     * With echo set, the line also goes to standard output.
     */
    public static synchronized void fLogToFile(String fileKey, String message, boolean echo) {
        String line = DATETIMEFORMAT.format(new Date()) + " " + message;
        if (echo) {
            System.out.println(line);
        }
        File logDir = new File("log");
        logDir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(logDir, fileKey + ".log"), true)) {
            writer.write(line + System.lineSeparator());
        } catch (Exception ex) {
            System.err.println("cannot write log " + fileKey + ": " + ex);
        }
    }
}
