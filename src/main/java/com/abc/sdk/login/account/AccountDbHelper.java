/*
 * Stores login accounts in a local SQLite table through a process-wide singleton that opens one
 * writable connection at construction and reuses it in every query. DbRecord converts between
 * table rows and in-memory accounts. It encodes user names and passwords with
 * AesCipher.encryptBase64 on the way in and decodes them on the way out. Single-account lookups,
 * updates, deletes and invalidation all key on the stored user name, which is lowercased before
 * encoding so an account matches regardless of letter case. Both listing methods return the newest
 * logins first.
 */
package com.abc.sdk.login.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.abc.sdk.common.util.AesCipher;
import com.abc.sdk.common.util.Logger;

import java.util.ArrayList;

public class AccountDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "abc_sdk_db";
    private static final int DB_VERSION = 10;
    /**
     * Opened once in the constructor and shared by all instance methods; none of them reopen or
     * close it.
     */
    private SQLiteDatabase database = null;

    private static AccountDbHelper instance;

    public static final String TABLE_NAME = "abc_sdk_account";
    public static final String USER_ID_COLUMN = "user_id";
    public static final String USER_NAME_COLUMN = "user_name";
    public static final String USER_PASSWORD_COLUMN = "user_password";
    public static final String IS_VALID_COLUMN = "is_valid";
    public static final String AUTO_LOGIN_COLUMN = "auto_login";

    public static final String LAST_LOGIN_TIME_COLUMN = "last_login_time";

    public static class DbRecord {
        /**
         * Integer.MIN_VALUE marks an unknown id; toContentValues writes user_id only for positive
         * values.
         */
        public int userId= Integer.MIN_VALUE;
        public String username = "";
        public String password = "";
        public int isValid = 1;
        public int autoLogin = 1;
        public long lastLoginTime = 0;

        /**
         * Reads the row the cursor currently points at. Returns null when the cursor is null or
         * already past the last row, so callers must first position it with moveToFirst or
         * moveToNext.
         */
        public static DbRecord fromCursor(Cursor cur) {
            DbRecord account = null;
            if (cur != null && !cur.isAfterLast()) {
                account = new DbRecord();
                account.userId = cur.getInt(cur.getColumnIndex(USER_ID_COLUMN));
                account.username = cur.getString(cur.getColumnIndex(USER_NAME_COLUMN));
                account.username = AesCipher.decryptBase64(account.username);
                account.password = cur.getString(cur.getColumnIndex(USER_PASSWORD_COLUMN));
                account.password = AesCipher.decryptBase64(account.password);
                // A stored password whose decoded text is the word null, with any surrounding
                // spaces, comes back as an empty string.
                if (account.password.trim().equals("null"))
                    account.password = "";
                account.isValid = cur.getInt(cur.getColumnIndex(IS_VALID_COLUMN));
                account.autoLogin = cur.getInt(cur.getColumnIndex(AUTO_LOGIN_COLUMN));
                account.lastLoginTime = cur.getLong(cur.getColumnIndex(LAST_LOGIN_TIME_COLUMN));
            }

            return account;
        }

        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            // Leaving user_id out means an insert stores no id and an update keeps the row's
            // existing id, for example when userId is still Integer.MIN_VALUE or is 0.
            if (userId> 0) {
                values.put(USER_ID_COLUMN, userId);
            }

            // The name is lowercased before encoding, matching the lowercased lookups in
            // accountExists, updateAccount, deleteAccount and invalidateAccount.
            values.put(USER_NAME_COLUMN, AesCipher.encryptBase64(username.toLowerCase()));
            values.put(USER_PASSWORD_COLUMN, AesCipher.encryptBase64(password));
            values.put(IS_VALID_COLUMN, isValid);
            values.put(AUTO_LOGIN_COLUMN, autoLogin);
            // A zero time is replaced with the current clock, so a record left at the default 0 is
            // stamped at the moment it is written.
            if (this.lastLoginTime == 0)
                values.put(LAST_LOGIN_TIME_COLUMN, System.currentTimeMillis());
            else
                values.put(LAST_LOGIN_TIME_COLUMN, lastLoginTime);
            return values;
        }

        /**
         * Unlike AccountStore.AccountEntry, the password is trimmed here, so a password of only
         * spaces also counts as incomplete.
         */
        public boolean isIncomplete() {
            return "".equals(username) || "".equals(password.trim());
        }

        @Override
        public String toString() {
            // The password is always masked so records can be logged.
            StringBuilder sb = new StringBuilder();
            sb.append(USER_ID_COLUMN + "=" + userId + " ");
            sb.append(USER_NAME_COLUMN + "=" + username + " ");
            sb.append(USER_PASSWORD_COLUMN + "=***" + " ");
            sb.append(AUTO_LOGIN_COLUMN + "=" + autoLogin + " ");
            sb.append(IS_VALID_COLUMN + "=" + isValid + " ");
            sb.append(LAST_LOGIN_TIME_COLUMN + "=" + lastLoginTime + "\n");

            return sb.toString();
        }
    }

    /**
     * Lazily creates the single instance under the class lock; the context passed on the first
     * call is the one kept.
     */
    public static synchronized AccountDbHelper getInstance(Context context) {
        if (instance == null)
            instance = new AccountDbHelper(context);
        return instance;
    }

    private AccountDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Opening here means any needed onCreate or onUpgrade runs during the first getInstance
        // call.
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column names are repeated here as literals and must stay equal to the column
        // constants used by the queries. The extra _id column is an autoincrement primary key that
        // no method here reads.
        db.execSQL("create table if not exists abc_sdk_account ( " + "_id "
                + "integer primary key autoincrement , " + "user_id"
                + " varchar(100)," + "user_name" + " varchar(100)," + "user_password" + " varchar(100),"
                + IS_VALID_COLUMN + " integer, " + AUTO_LOGIN_COLUMN + " integer, " + LAST_LOGIN_TIME_COLUMN + " integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because onCreate uses create table if not exists, an upgrade leaves an existing table
        // and its rows as they are and only creates the table when it is absent.
        onCreate(db);
    }

    /**
     * Returns the new row id, or -1 when the record is null or incomplete or when the insert
     * throws.
     */
    public long insertAccount(DbRecord record) {
        if (null == record || record.isIncomplete())
            return -1L;
        long rowid = -1l;

        ContentValues values = null;
        try {
            values = record.toContentValues();
            rowid = database.insert(TABLE_NAME, null, values);
            if (rowid > 0) {
                Logger.logError("DBHelper.insertNewAccount() - " + record.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            rowid = -1L;
        }
        return rowid;
    }

    /**
     * Returns true when at least one row holds the same encoded, lowercased name; a null or
     * incomplete record gives false without a query.
     */
    public boolean accountExists(DbRecord record) {
        boolean exists = false;

        if (null != record && !record.isIncomplete()) {
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(USER_NAME_COLUMN);
            whereClause.append("=?");
            String decodedUserName = AesCipher.encryptBase64(record.username.toLowerCase());
            Cursor cur = database.query(TABLE_NAME, null, whereClause.toString(),
                    new String[]{decodedUserName}, null, null, null);
            if (cur.getCount() < 1) {
                Logger.logErrorTagged("isAccountPresent(...) - ", "false");
                exists = false;
            } else {
                Logger.logErrorTagged("isAccountPresent(...) - ", "true");
                exists = true;
            }
        }

        return exists;
    }

    /**
     * Overwrites every column of rows whose name matches, including the password and, when
     * lastLoginTime is 0, the time set to now. Returns the number of rows changed, or 0 when none
     * match. Returns -1 when the record is null or incomplete or the update throws.
     */
    public int updateAccount(DbRecord record) {
        int affectedRecordNum = -1;
        if (null != record && !record.isIncomplete()) {
            try {
                Logger.logErrorTagged("DBHelper.updateAccount() - ", record.toString());

                String whereClause = USER_NAME_COLUMN + "=?";
                String decodedUserName = AesCipher.encryptBase64(record.username.toLowerCase());
                affectedRecordNum = database.update(TABLE_NAME, record.toContentValues(),
                        whereClause, new String[]{decodedUserName});
                if (affectedRecordNum > 0)
                    Logger.logErrorTagged("DBHelper.updateAccount(...)",
                            "update a record");

            } catch (Exception e) {
                e.printStackTrace();
                affectedRecordNum = -1;
            }
        }

        return affectedRecordNum;
    }

    /**
     * Returns true only when a row was removed; a null or empty name, or a name with no rows,
     * gives false.
     */
    public boolean deleteAccount(String userName) {
        boolean deleted = true;
        if (null != userName && !"".equals(userName)) {
            String whereClause = USER_NAME_COLUMN + "=?";
            String decodedUserName = AesCipher.encryptBase64(userName.toLowerCase());
            if (database.delete(TABLE_NAME, whereClause, new String[]{decodedUserName}) > 0)
                deleted = true;
            else
                deleted = false;
        } else {
            deleted = false;
        }

        return deleted;
    }

    /**
     * An already empty table yields false, since no rows are affected.
     */
    public boolean deleteAllAccounts() {
        boolean result = false;

        int affectedrows = database.delete(TABLE_NAME, null, null);

        if (affectedrows > 0)
            result = true;

        return result;
    }

    public ArrayList<DbRecord> getAllAccounts() {
        ArrayList<DbRecord> list = new ArrayList<DbRecord>();

        // Sorted by last login time descending, so index 0 is the most recent login.
        Cursor cur = database.query(TABLE_NAME, null, null, null, null, null, "last_login_time desc");
        if (cur.moveToFirst()) {
            while (!cur.isAfterLast()) {
                DbRecord account = DbRecord.fromCursor(cur);
                if (null != account) {
                    Logger.logErrorTagged("DBHelper.getAllAccounts() - ", account.toString());
                    list.add(account);
                }
                cur.moveToNext();
            }
        }

        cur.close();

        return list;

    }

    /**
     * Reads only rows with is_valid 1, newest first, and drops rows whose decoded name is blank.
     */
    public ArrayList<DbRecord> getValidAccounts() {
        ArrayList<DbRecord> list = new ArrayList<DbRecord>();

        StringBuilder selection = new StringBuilder();
        selection.append(IS_VALID_COLUMN);
        selection.append("=1");
        Cursor cur = database.query(TABLE_NAME, null, selection.toString(), null, null, null, "last_login_time desc");
        if (cur.moveToFirst()) {
            while (!cur.isAfterLast()) {
                DbRecord account = DbRecord.fromCursor(cur);
                if (null != account) {
                    if (!"".equals(account.username.trim())) {
                        Logger.logErrorTagged("DBHelper.getAllValidAccounts() - ", account.toString());
                        list.add(account);
                    }
                }
                cur.moveToNext();
            }
        }

        cur.close();

        return list;

    }

    /**
     * Marks matching rows as not valid without deleting them, which hides them from
     * getValidAccounts. Returns the number of rows changed, or 0 when none match. Returns -1 for a
     * null or empty name or when the update throws.
     */
    public int invalidateAccount(String username) {
        if (username == null || "".equals(username))
            return -1;

        int affectedrows = -1;

        try {
            String newestusername = username.toLowerCase();
            newestusername = AesCipher.encryptBase64(newestusername);
            ContentValues values = new ContentValues();
            values.put(IS_VALID_COLUMN, 0);
            String where = USER_NAME_COLUMN + "=?";
            String[] args = {newestusername};

            affectedrows = database.update(TABLE_NAME, values, where, args);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return affectedrows;
    }
}
