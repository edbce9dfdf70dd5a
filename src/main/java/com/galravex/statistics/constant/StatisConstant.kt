/*
 * Unlike TrackManager.init, this leaves both statuses as they are until the answer arrives.
 */
package com.galravex.statistics.constant

import com.galravex.apm.ReportDataManager

object StatisConstant {

    /** Asks for a new upload token. */
    fun refreshStsToken() {
        ReportDataManager.get().startStsTokenRequest()
    }
}
