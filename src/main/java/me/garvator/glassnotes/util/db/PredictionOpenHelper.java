/*
 * Opens db.sqlite from the app's assets through SQLiteAssetHelper; the forced upgrade replaces the
 * local copy when DBVERSION rises.
 */
package me.garvator.glassnotes.util.db;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class PredictionOpenHelper extends SQLiteAssetHelper {
    private static final String DBName = "db.sqlite";
    private static final int DBVERSION = 1;

    Context context;

    public PredictionOpenHelper(Context context) {
        super(context, DBName, null, DBVERSION);
        setForcedUpgrade();
    }
}
