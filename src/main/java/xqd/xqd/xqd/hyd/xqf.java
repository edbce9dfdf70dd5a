/*
 * Set from the token answer's net_permission flag; false means NO_PERMISSION.
 */
package xqd.xqd.xqd.hyd;

/** Whether the server allows http monitoring. */
public enum xqf {
    UNKNOWN, PERMISSION, NO_PERMISSION
}
