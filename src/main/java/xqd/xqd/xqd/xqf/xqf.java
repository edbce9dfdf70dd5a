package xqd.xqd.xqd.xqf;

import com.galravex.lib.network.net.AbsBaseRequest;

/** The track upload request. */
public class xqf extends AbsBaseRequest {
}
