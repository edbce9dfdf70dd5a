/*
 * The URL is built once when the class loads, so later changes to HttpConstant.baseURL are not
 * picked up.
 */
package xqd.xqd.xqd.xqf;

import com.galravex.lib.network.net.HttpConstant;

public class hyd {

    /** The account token-refresh address. */
    public static String refreshTokenUrl = HttpConstant.baseURL + "/api/v1/app/refreshToken";
}
