/*
 * Owns the app's SQLite file: its name and version come from CommonSettingGeSe, and onCreate and
 * onUpgrade share one createTables step. Readers get Cursors from query helpers that bind values
 * as arguments. Writers either add rows, delete whole tables or swap a table's rows inside one
 * transaction. Table names are public statics that callers pass back in as the table argument, so
 * the same strings appear in the SQL text and in calls from outside. Each call opens the readable
 * or writable database itself; callers close the Cursors they receive.
 */
package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.StateData;

import java.util.ArrayList;

/**
 * The app's local tables. Every query returns a Cursor (empty when nothing matches), never null.
 * The money-transfer module's DMRCMNDatabaseHelper keeps its bank table in the same database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // used when CommonSettingGeSe has no database name yet (the name BaseActivity.DBNAME carries)
    private static final String DBNAME = "PayMoreDB";

    /**
     * These strings go straight into the SQL text and are also passed by callers as the table
     * argument, so they must stay valid table names.
     */
    public static String sqtable_OperatorList = "OperatorList";
    public static String sqtable_OfflinTRN = "OfflinTRN";
    public static String sqtable_ChildUserInfo = "ChildUserInfo";
    public static String sqtable_StateInfo = "StateInfo";
    public static String sqtable_PatternListInfo = "PatternListInfo";
    public static String sqtable_GroupListInfo = "GroupListInfo";
    public static String sqtable_ThemeInfo = "ThemeInfo";
    public static String sqtable_DMRCMNBank = "DMRCMNBank";

    /**
     * The version comes from CommonSettingGeSe; raising it makes SQLite call onUpgrade the next
     * time the database is opened.
     */
    public DatabaseHelper(Context context) {
        super(context, getDBName(), null, CommonSettingGeSe.getDatabaseVersion());
    }

    /**
     * An empty configured name falls back to the fixed DBNAME.
     */
    private static String getDBName() {
        if (CommonSettingGeSe.getDatabaseName().isEmpty())
            return DBNAME;
        return CommonSettingGeSe.getDatabaseName();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Lists the same eight tables that createTables makes; a new table must be added in both
        // places, or it survives upgrades unchanged.
        String[] tables = {sqtable_OperatorList, sqtable_OfflinTRN, sqtable_ChildUserInfo, sqtable_StateInfo,
                sqtable_PatternListInfo, sqtable_GroupListInfo, sqtable_ThemeInfo, sqtable_DMRCMNBank};
        for (String table : tables) {
            // Dropping before recreating means a version change wipes every cached row, the bank
            // table included; screens must fetch their data again.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run over tables that already exist without error.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_OperatorList + " (ServiceID TEXT, ServiceName TEXT, SMSCode TEXT, "
                + "ServiceType TEXT, ServiceMode TEXT, OperatorID TEXT, UBServices INTEGER, PLANS_LINK TEXT, OpeCuCare TEXT)");
        // The only table with a key; the other tables have none, so inserting the same data twice
        // gives duplicate rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_OfflinTRN + " (KeyID INTEGER PRIMARY KEY AUTOINCREMENT, ServiceType TEXT, "
                + "Name TEXT, CustomerID TEXT, Date TEXT, Amount TEXT, Opernamelist TEXT, Opesmscode TEXT, Charge TEXT, TotalAmt TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_ChildUserInfo + " (MemberId TEXT, MemberCode TEXT, MemberName TEXT, "
                + "FirmName TEXT, MobileNumber TEXT, Commision TEXT, Balance TEXT, DMRBal TEXT)");
        // MemberId holds the state id
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_StateInfo + " (MemberId INTEGER, STATE_NAME TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_PatternListInfo + " (PatternID TEXT, PatternName TEXT, MobileNumber TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_GroupListInfo + " (GroupID TEXT, GroupName TEXT, MobileNumber TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_ThemeInfo + " (ThemeName TEXT)");
        // the money-transfer module's banks (DMRCMNDatabaseHelper)
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_DMRCMNBank + " (BankID INTEGER, BankName TEXT, IFSCStatus TEXT, ACC_VER INTEGER)");
    }

    public Cursor getRecordList(String table) {
        // No filter and no ORDER BY, so rows come back in whatever order SQLite returns them.
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    public Cursor getParticularRecord(String table, String column, String value) {
        // The column name is pasted into the SQL while the value is bound as an argument, so
        // column must be a real column name.
        return getReadableDatabase().query(table, null, column + " = ?", new String[]{value}, null, null, null);
    }

    // serviceTypes: one ServiceType or a comma list, e.g. "1,2,3"
    public Cursor getOperatorList(String table, String serviceTypes) {
        // For "1, 2", split gives ["1"," 2"], trimAll makes ["1","2"] and placeholders(2) gives
        // "?,?", so the filter is ServiceType IN (?,?). An empty string yields one empty argument,
        // which matches only rows whose ServiceType is empty.
        String[] types = serviceTypes.split(",");
        return getReadableDatabase().query(table, null, "ServiceType IN (" + placeholders(types.length) + ")",
                trimAll(types), null, null, null);
    }

    // the same, only the operators whose UBServices flag equals useTopUp
    public Cursor getOperatorList(String table, String serviceTypes, int useTopUp) {
        String[] types = serviceTypes.split(",");
        // One extra slot so the UBServices value binds to the last ?; for "1,2" and 1 the args are
        // ["1","2","1"].
        String[] args = new String[types.length + 1];
        System.arraycopy(trimAll(types), 0, args, 0, types.length);
        args[types.length] = String.valueOf(useTopUp);
        return getReadableDatabase().query(table, null, "ServiceType IN (" + placeholders(types.length) + ") AND UBServices = ?",
                args, null, null, null);
    }

    // the members whose firm name, mobile number or member code contain value
    public Cursor getTimeRecordList(String value, String table) {
        // Wrapping in % makes a substring match on each of the three columns; a % or _ inside
        // value also acts as a LIKE wildcard.
        String like = "%" + value + "%";
        return getReadableDatabase().query(table, null, "FirmName LIKE ? OR MobileNumber LIKE ? OR MemberCode LIKE ?",
                new String[]{like, like, like}, null, null, null);
    }

    public Cursor getOfflineTrn(String table) {
        return getRecordList(table);
    }

    public void deleteData(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    // in one transaction: deletes the rows whereClause picks (all when null), then inserts rows
    public void replaceRows(String table, String whereClause, String[] whereArgs, ArrayList<ContentValues> rows) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts commit together; an exception before setTransactionSuccessful
        // makes endTransaction roll back the delete as well.
        db.beginTransaction();
        try {
            db.delete(table, whereClause, whereArgs);
            for (ContentValues values : rows) {
                // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing,
                // so such a row does not undo the transaction.
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds rows without clearing the table; calling it twice with the same list stores each state
     * twice, so clear the table first for a fresh list.
     */
    public void saveState(String table, ArrayList<StateData> states) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (StateData state : states) {
                ContentValues values = new ContentValues();
                values.put("MemberId", state.getStateID());
                values.put("STATE_NAME", state.getStateName());
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateTheme(String themeName) {
        ContentValues values = new ContentValues();
        values.put("ThemeName", themeName);
        // Updates every row; on an empty table it changes nothing, so the first save has to go
        // through insertTheme.
        getWritableDatabase().update(sqtable_ThemeInfo, values, null, null);
    }

    public void insertTheme(String themeName) {
        ContentValues values = new ContentValues();
        values.put("ThemeName", themeName);
        getWritableDatabase().insert(sqtable_ThemeInfo, null, values);
    }

    /**
     * For count 3 this returns "?,?,?"; for count 0 it returns an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0)
                sb.append(",");
            sb.append("?");
        }
        return sb.toString();
    }

    private static String[] trimAll(String[] values) {
        // Writes into a new array, so the caller's array keeps its untrimmed values.
        String[] trimmed = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            trimmed[i] = values[i].trim();
        }
        return trimmed;
    }
}
