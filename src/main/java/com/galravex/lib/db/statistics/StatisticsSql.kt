/*
 * Appends JSON text as a bound argument, so quotes inside it cannot break the SQL.
 */
package com.galravex.lib.db.statistics

import com.galravex.lib.db.SDKDBHelper

object StatisticsSql {

    fun insert(json: String) {
        SDKDBHelper.get().writableDatabase.execSQL("INSERT INTO statistics (content) VALUES (?)", arrayOf(json))
    }
}
