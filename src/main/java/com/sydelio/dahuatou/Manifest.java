/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.sydelio.dahuatou;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.sydelio.dahuatou.permission.C2D_MESSAGE";
    }
}
