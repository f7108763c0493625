/*
 * Opens the SQLite file mf.db at schema version 2 and creates all fourteen tables from
 * MfContract's statements the first time the file is created. It migrates a version 1 file by
 * adding two columns and backfilling one of them. It can also empty every table while keeping its
 * schema.
 */
package com.tordarel.idoto.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.log.LogEx;

public class MfDB extends SQLiteOpenHelper {
    private static final String DATABASE = "mf.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, which then needs
     * a matching branch.
     */
    private static int version = 2;
    /**
     * Set in onCreate or lazily in deleteTable; stays null when the file already existed and
     * deleteTable has not run yet.
     */
    private SQLiteDatabase mDatabase = null;
    public String TAG = IDTConstants.PRE_TAG + "MfDB";

    public MfDB(Context context) {
        super(context, DATABASE, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogEx.e(TAG, "onCreate");
        // Keeping the creation handle lets deleteTable skip getWritableDatabase when this instance
        // created the file.
        mDatabase = db;
        mDatabase.execSQL(MfContract.usersql);
        mDatabase.execSQL(MfContract.cversql);
        mDatabase.execSQL(MfContract.nfriendsql);
        mDatabase.execSQL(MfContract.headsql);

        mDatabase.execSQL(MfContract.groupsql);
        mDatabase.execSQL(MfContract.groupusersql);
        mDatabase.execSQL(MfContract.companysql);
        mDatabase.execSQL(MfContract.companyusersql);
        mDatabase.execSQL(MfContract.invoicesql);

        mDatabase.execSQL(MfContract.outersql);
        mDatabase.execSQL(MfContract.tasksql);
        mDatabase.execSQL(MfContract.partsql);
        mDatabase.execSQL(MfContract.ressql);
        mDatabase.execSQL(MfContract.repeatsql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        LogEx.d(TAG, "sqlite update : " + oldVersion + "|" + newVersion);

        // Only the 1 to 2 step is handled; any other version pair leaves the schema as it is.
        if (oldVersion == 1 && newVersion == 2) {

            // The backfill matches on the enum's ordinal, so reordering TaskKind changes which
            // rows it updates.
            String commondTypeSql = "Update Task set CommunicateType = 1"
                    + " where KindType = "
                    + IDTConstants.TaskKind.NO_USE_TALK.ordinal();

            // The columns must exist before the backfill below runs; after this step every old
            // Task row has CommunicateType -1.
            db.beginTransaction();
            db.execSQL("Alter table Task add column CommunicateType int default -1 ");
            db.execSQL("Alter table Repeat add column RepeatSet int default -1 ");
            db.setTransactionSuccessful();
            db.endTransaction();

            // Worked case: a version 1 task whose KindType equals NO_USE_TALK's ordinal ends with
            // CommunicateType 1, while the others keep -1.
            db.beginTransaction();
            db.execSQL(commondTypeSql);
            db.setTransactionSuccessful();
            db.endTransaction();

        }
    }

    /**
     * Deletes the rows of all fourteen tables but keeps the tables themselves.
     */
    public void deleteTable() {
        if (mDatabase == null) {
            mDatabase = getWritableDatabase();
        }

        mDatabase.execSQL("delete from user");
        mDatabase.execSQL("delete from contactver");
        mDatabase.execSQL("delete from newfriednver");
        mDatabase.execSQL("delete from head");

        mDatabase.execSQL("delete from grouptable");
        mDatabase.execSQL("delete from groupuser");
        mDatabase.execSQL("delete from company");
        mDatabase.execSQL("delete from companyuser");
        mDatabase.execSQL("delete from Invoice");

        mDatabase.execSQL("delete from Outer");
        mDatabase.execSQL("delete from Task");
        mDatabase.execSQL("delete from Participator");
        mDatabase.execSQL("delete from Resource");
        mDatabase.execSQL("delete from Repeat");
    }
}
