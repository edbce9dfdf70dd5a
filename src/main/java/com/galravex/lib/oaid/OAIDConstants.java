/*
 * Static mutable OAID value that starts empty until something assigns it.
 */
package com.galravex.lib.oaid;

public class OAIDConstants {
    public static String OAID = "";
}
