/*
 * Passing null leaves only c's 401 token refresh in effect.
 */
package xqd.xqd.xqd.xqf;

/** The answer to a batch upload, which has no caller's callback. */
public class d extends c {

    public d(hye trackRequestHelper) {
        super(trackRequestHelper, null);
    }
}
