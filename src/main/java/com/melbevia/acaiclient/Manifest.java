/*
 * Holds the application's custom permission name as a string constant.
 */
package com.melbevia.acaiclient;

public final class Manifest {
    public static final class permission {
        public static final String acaiclient="getui.permission.GetuiService.com.zjm.acaiclient";
    }
}
