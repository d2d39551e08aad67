package com.solritra.dmrcmnmoneytransfer.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvalia.HelperLib.DatabaseHelper;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNBankGeSe;

import java.util.ArrayList;

/**
 * The money-transfer module's access to its bank table (DatabaseHelper.sqtable_DMRCMNBank). It
 * extends the app's DatabaseHelper, so it opens the same database file with the same version,
 * and that helper creates and upgrades the table.
 */
public class DMRCMNDatabaseHelper extends DatabaseHelper {

    public DMRCMNDatabaseHelper(Context context) {
        super(context);
    }

    public Cursor GetDetail(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public void DeleteAllRows(String table) {
        deleteData(table);
    }

    // IFSCStatus holds the bank's master IFSC code
    public void insertimwBank(String table, ArrayList<DMRCMNBankGeSe> banks) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (DMRCMNBankGeSe bank : banks) {
                ContentValues values = new ContentValues();
                values.put("BankID", bank.getBankId());
                values.put("BankName", bank.getBankName());
                values.put("IFSCStatus", bank.getIFSCCode());
                values.put("ACC_VER", bank.getAccountVerification());
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
