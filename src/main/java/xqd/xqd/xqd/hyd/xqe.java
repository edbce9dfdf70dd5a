/*
 * Written by hye after the token answer, and reset by TrackManager.init.
 */
package xqd.xqd.xqd.hyd;

/** The track module's init status: UNKNOWN until the upload token request has answered. */
public enum xqe {
    UNKNOWN, SUCCESS, FAIL
}
