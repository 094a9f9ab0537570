/*
 * Keeps login credentials in two places, the SQLite table behind AccountDbHelper and an encrypted
 * file on external storage, and picks the account to prefill at login. getSavedAccount tries the
 * valid database rows first, then the valid entries in the file, and finally credentials from
 * DeviceHelper.readZmCredentials, copying that last kind into the file. recordLogin writes a
 * successful login to both stores. The file holds one encrypted string of comma-separated entries,
 * each username:password:valid:lastLoginTime, kept sorted by login time from oldest to newest.
 */
package com.abc.sdk.login.account;

import android.content.Context;
import android.os.Environment;
import android.util.Pair;

import com.abc.sdk.common.entity.PairRecord;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.util.AesCipher;
import com.abc.sdk.common.util.DeviceHelper;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.login.account.AccountDbHelper.DbRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class AccountStore {
    /**
     * These flags are compared with AccountEntry.valid and stored as is_valid; they are plain
     * static fields, so other code could change them.
     */
    public static int VALID_FLAG = 1;
    public static int INVALID_FLAG = 0;

    /**
     * Returns null when no store yields an account with both a name and a password.
     */
    public static PairRecord getSavedAccount(Context context) {
        AccountDbHelper helper = AccountDbHelper.getInstance(context);

        PairRecord defaultAccount = null;

        // Account from DB
        ArrayList<DbRecord> data = new ArrayList<DbRecord>();
        data = helper.getValidAccounts();
        if (data.size() > 0) {
            Logger.logError("Get Login Account from DB");

            // getValidAccounts sorts newest first, so element 0 is the most recent valid login.
            DbRecord record = (DbRecord) data.get(0);
            defaultAccount = new PairRecord();
            defaultAccount.key = record.username;
            defaultAccount.value = record.password;
            // The entry is preselected only when auto login is on, the password is not blank and
            // LoginActivity.skipStart is false; otherwise selected keeps its default.
            if (record.autoLogin == 1) {
                if (!"".equals(record.password.trim())) {
                    if (!LoginActivity.skipStart) {
                        defaultAccount.selected = true;
                    }
                }
            }

        } else {
            // Account from Accounts file
            ArrayList<AccountEntry> entries = new ArrayList<AccountEntry>();
            entries = loadLocalAccounts(context, true);
            if (entries.size() > 0) {
                Logger.logError("Get Login Account from Accounts file");

                // the list is sorted by login time, so the newest entry is last
                AccountEntry entry = entries.get(entries.size() - 1);
                defaultAccount = new PairRecord();
                defaultAccount.key = entry.username;
                defaultAccount.value = entry.password;

            } else {
                // Account from old sdk file
                AccountEntry entry = getOldAccount(context);
                // The legacy entry is accepted only when both the name and the password are
                // non-null and non-empty, since getOldAccount returns empty strings when it finds
                // nothing.
                if (entry.username != null && !"".equals(entry.username)
                        && entry.password != null && !"".equals(entry.password)) {
                    Logger.logError("Get Login Account from old sdk file");

                    // Stamping the current time and saving the entry makes the next call find this
                    // account in the accounts file instead of reading the legacy source again.
                    entry.lastLoginTime = System.currentTimeMillis();
                    entry.valid = VALID_FLAG;

                    saveLocalAccount(context, entry);

                    defaultAccount = new PairRecord();
                    defaultAccount.key = entry.username;
                    defaultAccount.value = entry.password;
                }

            }
        }

        return defaultAccount;

    }

    /**
     * Reads the encrypted accounts file; when validOnly is set, entries not marked valid are skipped.
     */
    public static ArrayList<AccountEntry> loadLocalAccounts(Context ctx, boolean validOnly) {
        ArrayList<AccountEntry> accountlist = new ArrayList<AccountEntry>();
        if (DeviceHelper.hasPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE") && !Environment.getExternalStorageState().equals("mounted"))
            return accountlist;

        File accountfile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                + "/Android/data/code/abc/CAS.DAT");

        if (accountfile.exists()) {
            // The length is cast to int, and a zero-length file yields an empty list without being
            // opened.
            int len = (int) accountfile.length();
            if (len == 0)
                return accountlist;

            // Ten spare bytes let the single read below return more than the reported length; only
            // the rlen bytes it returns are decrypted.
            byte[] accountdata = new byte[len + 10];

            try {
                FileInputStream fis = new FileInputStream(accountfile);
                int rlen = fis.read(accountdata, 0, accountdata.length);

                if (rlen != -1) {
                    byte[] clearBytes = AesCipher.getInstance().decrypt(accountdata, 0, rlen);
                    String accounts = new String(clearBytes, "utf-8");

                    if (accounts != null && !"".equals(accounts)) {
                        String[] accountarr = accounts.split(",");
                        if (accountarr != null && accountarr.length > 0) {

                            // each entry is username:password:valid:last_login_time
                            for (int i = 0; i < accountarr.length; i++) {
                                String item = accountarr[i];
                                // Splitting on the first colon and on the last two colons lets a
                                // password contain colons, but not a user name. For bob:p:q:1:500,
                                // p is 3, t is the last colon and v is the one before it, giving
                                // name bob, password p:q, valid 1 and time 500.
                                int p = item.indexOf(':');
                                int t = item.lastIndexOf(':');
                                int v = item.lastIndexOf(':', t - 1);
                                AccountEntry entry = new AccountEntry();
                                try {
                                    entry.username = item.substring(0, p);
                                    entry.password = item.substring(p + 1, v);
                                    entry.valid = Integer.parseInt(item.substring(v + 1, t));
                                    entry.lastLoginTime = Long.parseLong(item.substring(t + 1));
                                } catch (RuntimeException e) {
                                    Logger.logError("skipping malformed account entry");
                                    continue;
                                }
                                // As in DbRecord.fromCursor, a stored password spelled null
                                // becomes empty.
                                if (entry.password.trim().equals("null"))
                                    entry.password = "";

                                if (validOnly) {
                                    if (entry.valid == VALID_FLAG) {
                                        accountlist.add(entry);
                                        Logger.logError("getLocalAccountsAsArrayList(valid) - " + entry.toString());
                                    }
                                } else {
                                    accountlist.add(entry);
                                    Logger.logError("getLocalAccountsAsArrayList(all) - " + entry.toString());
                                }
                            }
                        }
                    }
                }

                fis.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return accountlist;
    }

    public static void saveLocalAccount(Context ctx, AccountEntry account) {
        if (!DeviceHelper.hasPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE") && !Environment.getExternalStorageState().equals("mounted")) {
            Logger.logError("Sd Card is not present");
            return;
        }

        // Like AccountEntry.isIncomplete, this rejects only empty strings, so a password made of
        // spaces is still saved.
        if (account == null || account.isIncomplete())
            return;

        String username = account.username.toLowerCase();
        String password = account.password;
        int valid = account.valid;
        long last_login_time = account.lastLoginTime;

        // load remaining entries
        ArrayList<AccountEntry> accountlist = loadLocalAccounts(ctx, false);

        boolean updated = false;
        for (int i = 0; i < accountlist.size(); i++) {
            AccountEntry entry = accountlist.get(i);

            try {
                // Names are compared ignoring case. A match takes the new password and valid flag,
                // and its time changes only when a nonzero time is passed.
                if (entry.username.equalsIgnoreCase(username)) {
                    entry.valid = valid;
                    entry.password = password;
                    if (last_login_time != 0)
                        entry.lastLoginTime = last_login_time;

                    updated = true;
                    break;
                }
            } catch (Exception e) {
                Logger.logError(e.getLocalizedMessage());
                // Any failure while matching returns before the file is touched.
                return;
            }
        }

        // add a new entry
        if (!updated) {
            AccountEntry newone = new AccountEntry();
            newone.username = username;
            newone.password = password;
            newone.valid = valid;
            // A new entry keeps whatever time was passed, including 0, which sorts it before every
            // dated entry.
            newone.lastLoginTime = last_login_time;

            accountlist.add(newone);
        }

        // Ascending order by lastLoginTime puts the newest login last, which getSavedAccount
        // relies on when it takes the last element.
        Collections.sort(accountlist);

        // save list
        FileOutputStream out;
        try {
            File f = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                    + "/Android/data/code/abc/CAS.DAT");
            File dir = f.getParentFile();

            if (dir.exists() == false)
                dir.mkdirs();

            // The file is replaced, not appended to: the old content is removed before the new
            // list is written.
            if (f.exists()) {
                f.delete();
            }

            f.createNewFile();

            out = new FileOutputStream(f);

            String accountsStr = "";
            for (int i = 0; i < accountlist.size(); i++) {
                AccountEntry entry = (AccountEntry) accountlist.get(i);

                // Entries are joined with commas and the last one gets none, matching the split in
                // loadLocalAccounts.
                if (i == accountlist.size() - 1) {
                    accountsStr += entry.username + ":" + entry.password + ":" + entry.valid
                            + ":" + entry.lastLoginTime;

                } else {
                    accountsStr += entry.username + ":" + entry.password + ":" + entry.valid
                            + ":" + entry.lastLoginTime + ",";
                }

            }
            Logger.logError("updateLocalAccounts(...) accounts= " + accountlist.size());
            byte[] rawBytes = accountsStr.getBytes("utf-8");

            // The whole string is encrypted as one block, which loadLocalAccounts decrypts in one
            // call.
            byte[] accountData = AesCipher.getInstance().encrypt(rawBytes);

            out.write(accountData);
            out.flush();
            out.close();

        } catch (Exception e) {
            Logger.logError(e.getLocalizedMessage());
        }

    }

    /**
     * Does nothing unless InputValidator accepts both the name and the password, meaning neither
     * is null or empty.
     */
    public static void recordLogin(Context context, String username, String password,
            long timestamp) {
        if (!InputValidator.validateUsername(username, context).equals(InputValidator.OK_RESULT)
                || !InputValidator.validatePassword(password, context).equals(InputValidator.OK_RESULT)) {
            return;
        }

        AccountDbHelper helper = AccountDbHelper.getInstance(context);

        DbRecord record = new DbRecord();
        record.autoLogin = 1;
        record.username = username;
        record.password = password;
        record.isValid = VALID_FLAG;
        // The user id comes from SdkSession.getSessionNumber; toContentValues stores it only when
        // it is positive.
        record.userId = SdkSession.getSessionNumber(context);
        record.lastLoginTime = timestamp;

        // Updates the row when the name already exists and inserts one otherwise, so logging in
        // again with the same name updates its row rather than adding another.
        if (helper.accountExists(record)) {
            helper.updateAccount(record);
        } else {
            helper.insertAccount(record);
        }

        // The file gets the same timestamp. When that timestamp is 0, toContentValues stamps the
        // database row with the current time, while a new file entry keeps 0.
        saveLocalAccount(context, new AccountEntry(username, password, VALID_FLAG, timestamp));
    }

    /**
     * Returns an entry with an empty name and password when no legacy credentials are found. It
     * uses the no-argument constructor, so the name is not lowercased here.
     */
    public static AccountEntry getOldAccount(Context ctx) {
        // read from old file
        Pair pair = DeviceHelper.readZmCredentials(ctx);
        AccountEntry entry = new AccountEntry();
        if (pair != null) {
            entry.username = (String) pair.first;
            entry.password = (String) pair.second;
            Logger.logErrorTagged("getAccount(...) - ", "Account from old account file");
        }

        return entry;
    }

    /**
     * Orders entries by lastLoginTime ascending through the raw Comparable interface. compareTo
     * casts its argument, so comparing with any other type throws ClassCastException.
     */
    public static class AccountEntry implements Comparable {
        public String username = "";
        public String password = "";
        public int valid = 1;
        public long lastLoginTime = 0;

        public AccountEntry() {
        }

        /**
         * The constructors that take a name lowercase it, so they need a non-null name.
         */
        public AccountEntry(String username, String password) {
            this.username = username.toLowerCase();
            this.password = password;
        }

        public AccountEntry(String username, String password, int valid) {
            this.username = username.toLowerCase();
            this.password = password;
            this.valid = valid;
        }

        public AccountEntry(String username, String password, int valid, long lastLoginTime) {
            this.username = username.toLowerCase();
            this.password = password;
            this.valid = valid;
            this.lastLoginTime = lastLoginTime;
        }

        public int compareLoginTime(AccountEntry accountEntry) {
            // Comparing instead of subtracting gives the right sign for any pair of long times.
            return (this.lastLoginTime < accountEntry.lastLoginTime ? -1
                    : (this.lastLoginTime == accountEntry.lastLoginTime ? 0 : 1));
        }

        public boolean isIncomplete() {
            // Unlike DbRecord.isIncomplete, the password is not trimmed here.
            return "".equals(this.username) || "".equals(this.password);
        }

        @Override
        public int compareTo(Object another) {
            return this.compareLoginTime((AccountEntry) another);
        }

        @Override
        public String toString() {
            // The password is masked so entries can be logged.
            return "username=" + username + ",password=***" + ",valid=" + valid
                    + ",last_login_time=" + lastLoginTime;
        }
    }
}
