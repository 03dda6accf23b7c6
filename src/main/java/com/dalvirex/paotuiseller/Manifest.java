/*
 * Holds one permission name string as a constant for use elsewhere in the app.
 */
package com.dalvirex.paotuiseller;

public final class Manifest {
    public static final class permission {
        public static final String paotuiseller="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.dalvirex.paotuiseller";
    }
}
