/*
 * Migrates an existing database step by step instead of dropping it, overriding DevOpenHelper's
 * drop-and-recreate upgrade.
 */
package com.miletor.shared.model.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Helper for Database updates / upgrades.
 */
public class DbOpenHelper extends DaoMaster.DevOpenHelper {

    private final static String TAG = DbOpenHelper.class.getSimpleName();

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The cases have no break, so from version 1 the version 2 steps run as well, reaching
        // schema 3; from 2 only the second block runs, other values change nothing, and newVersion
        // is not read.
        switch (oldVersion) {
            case 1:
                // updating to V2
                Log.d(TAG, "Creating table ServiceToken");
                ServiceTokenDao.createTable(db, false);
                UserPropertyDao.createTable(db, false);
                // ALTER TABLE ADD fails if the column already exists, so each block must run at
                // most once per database.
                db.execSQL("ALTER TABLE 'EQUIPMENT' ADD 'ADDRESS' VARCHAR" );
            case 2:
                Log.d(TAG, "Creating index for session id");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS IDX_SESSION_IDENTIFIER" +
                        " ON SESSION (\"IDENTIFIER\")");
                db.execSQL("ALTER TABLE 'ACHIEVEMENT' ADD 'CONFIG' VARCHAR" );
            default:
                break;
        }

        Log.d(TAG, "Upgrade done.");

    }
}
