/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.Mideto.CypaLife;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE="com.Mideto.CypaLife.permission.JPUSH_MESSAGE";
    }
}
