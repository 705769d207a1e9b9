/*
 * Opens the SQLite file for DBManager, creating the datdaacqu event table on first use and
 * rebuilding it whenever the schema version rises.
 */
package com.zenratra.sdk.datdaacqu.sqlite;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDataBaseHelper extends SQLiteOpenHelper {




    public EventDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                               int version) {
        super(context, name, factory, version);
    }




    public EventDataBaseHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version,
                               DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public EventDataBaseHelper(Context context, String name, int version,
                               SQLiteDatabase.OpenParams openParams) {
        super(context, name, version, openParams);
    }



    /**
     * id is autoincrement, so rows get increasing ids that save never sets itself; the other
     * columns hold the event key, its JSON values, the session string and the 0/1 alignment flag.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(
                "create table datdaacqu(id integer primary key autoincrement, event_key text , event_values text," +
                        " session text, checked integer, sended integer)");

    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Stored rows are discarded rather than migrated, so any unsent events are lost when the
        // version passed by DBManager.init rises.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS datdaacqu");
        onCreate(sqLiteDatabase);
    }
}
