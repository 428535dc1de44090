/*
 * Stand-in for the ERP client framework's data engine, not rebuilt here. The client hands out its
 * shared JDBC connection; the slips shipped with this module run no query, so this stand-in has no
 * database and hands back no connection.
 */
package com.ipt.epbdtm.engine;

import java.sql.Connection;

public class Engine {

    public static Connection getSharedConnection() {
        return null;
    }
}
