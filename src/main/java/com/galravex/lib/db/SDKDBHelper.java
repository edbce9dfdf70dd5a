/*
 * Opens the SDK's SQLite database through one shared helper bound to the held application context;
 * StatisticsSql and TrackLogSql reach it only through get, whose synchronization makes concurrent
 * callers share one instance.
 */
package com.galravex.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galravex.lib.SDKContextHolder;

/**
 * The SDK's database: buffered track events and statistics events that failed to send.
 */
public class SDKDBHelper extends SQLiteOpenHelper {

    private static SDKDBHelper sInstance;
    private final Context mContext;

    private SDKDBHelper(Context context) {
        super(context, "galravex_sdk.db", null, 1);
        mContext = context;
    }

    /** One helper for the held context; a new one when the context changes. */
    public static synchronized SDKDBHelper get() {
        Context context = SDKContextHolder.getApplicationContext();
        // Contexts are compared by reference; before the holder has a context, the helper is built
        // on null and is replaced once a real context appears.
        if (sInstance == null || sInstance.mContext != context) {
            if (sInstance != null) {
                sInstance.close();
            }
            sInstance = new SDKDBHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet, so edits to these
        // statements reach no database that is already installed at version 1.
        db.execSQL("CREATE TABLE track_log (id INTEGER PRIMARY KEY AUTOINCREMENT, param_json TEXT)");
        db.execSQL("CREATE TABLE statistics (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
