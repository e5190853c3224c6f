/*
 * Holds the name of the app's custom push-receive permission as a constant.
 */
package com.cyriria.wod;

public final class Manifest {

    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.cyriria.wod.permission.MIPUSH_RECEIVE";
    }
}
