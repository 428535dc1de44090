/*
 * Stand-in for the ERP client framework's shared session objects, which host this module in the
 * POS and are not rebuilt here. The organisation comes from the "orgId" system property, and the
 * launch path is the working directory.
 */
package com.ipt.epbfrw;

import java.io.File;

public class EpbSharedObjects {

    public static String getOrgId() {
        return System.getProperty("orgId", "");
    }

    public static File getApplicationLaunchPath() {
        return new File(System.getProperty("user.dir"));
    }
}
