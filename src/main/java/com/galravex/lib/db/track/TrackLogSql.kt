/*
 * Buffers track events in track_log: insert appends, query reads every row in insertion order
 * through the AUTOINCREMENT id, and delete empties the table.
 */
package com.galravex.lib.db.track

import com.galravex.lib.db.SDKDBHelper

object TrackLogSql {

    fun insert(json: String) {
        SDKDBHelper.get().writableDatabase.execSQL("INSERT INTO track_log (param_json) VALUES (?)", arrayOf(json))
    }

    fun query(): List<TrackLogEntity> =
        SDKDBHelper.get().readableDatabase.rawQuery("SELECT param_json FROM track_log ORDER BY id", null).use {
            generateSequence { if (it.moveToNext()) TrackLogEntity(it.getString(0)) else null }.toList()
        }

    /**
     * Removes every row, including any row inserted after the last query.
     */
    fun delete() {
        SDKDBHelper.get().writableDatabase.delete("track_log", null, null)
    }
}
