/*
 * Reads and writes rows of the USER table through one SQLiteDatabase handle taken from
 * DatabaseManager, mapping the columns _id, UserName, UserPsw and ImgUrl onto UserEntity objects.
 * Every method first reacquires the handle if it has been closed, then runs a single query or
 * statement. Failures are printed and turned into a default result (null, an empty string or
 * false) instead of being thrown, so callers must check what comes back. LastLoginTime, written by
 * updateLastLoginTime, sets the order used by getLastLoginUser and getLastLoginUserId.
 * reencryptPasswords combines a full table scan with hasPassword and updatePassword.
 */
package com.obdera.chinaacc.exam.bank.app.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import com.obdera.chinaacc.exam.bank.app.entity.UserEntity;
import com.obdera.frame.crypto.DesUtil;
import com.obdera.frame.db.DatabaseManager;
import com.obdera.frame.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
    /**
     * Shared handle. Any method that finds it closed replaces it in place, so later calls reuse
     * the reopened one.
     */
    private SQLiteDatabase database;

    public UserDao() {
        database = DatabaseManager.getInstance().getDatabase();
    }

    /**
     * Returns null for a null or empty id, when the query throws, or when no row matches.
     * Otherwise it returns the first matching row, with columns read by position 0 to 3 in select
     * order.
     */
    public UserEntity findUser(String userId) {
        UserEntity entity = null;
        if (StringUtils.isNotEmpty(userId)) {
            Cursor cursor = null;
            try {
                // The handle is reacquired because running rawQuery on a closed database fails.
                // Every method below repeats this step.
                if (!database.isOpen()) {
                    database = DatabaseManager.getInstance().getDatabase();
                }
                cursor = database.rawQuery(
                        "select _id,UserName,UserPsw,ImgUrl from USER where _id = ?",
                        new String[]{userId});
            } catch (Exception e) {
                e.printStackTrace();
                return entity;
            }
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                entity = new UserEntity();
                entity.setUserId(cursor.getString(0));
                entity.setUserName(cursor.getString(1));
                entity.setPassword(cursor.getString(2));
                entity.setImgUrl(cursor.getString(3));
            }
            cursor.close();
        }
        return entity;
    }

    /**
     * Sizes the array by the cursor's row count and fills it in cursor order from column 1
     * (UserName). Returns null, not an empty array, when the table is empty or the query throws.
     */
    public String[] getUserNames() {
        String[] userNames = null;
        Cursor cursor = null;
        try {
            if (!database.isOpen()) {
                database = DatabaseManager.getInstance().getDatabase();
            }
            cursor = database.rawQuery("select _id,UserName,UserPsw from USER",
                    null);
        } catch (Exception e) {
            e.printStackTrace();
            return userNames;
        }
        int size = cursor.getCount();
        if (size > 0) {
            if (cursor.moveToFirst()) {
                userNames = new String[size];
                int i = 0;
                do {
                    userNames[i] = cursor.getString(1);
                    i++;
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return userNames;
    }

    /**
     * Returns null rather than an empty list when there are no rows or the query fails, so callers
     * must null-check before iterating.
     */
    public List<UserEntity> getAllUsers() {
        List<UserEntity> entities = null;
        Cursor cursor = null;
        try {
            if (!database.isOpen()) {
                database = DatabaseManager.getInstance().getDatabase();
            }
            cursor = database.rawQuery(
                    "select _id,UserName,UserPsw,ImgUrl from USER", null);
        } catch (Exception e) {
            e.printStackTrace();
            return entities;
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                entities = new ArrayList<UserEntity>();
                do {
                    UserEntity entity = new UserEntity();
                    entity.setUserId(cursor.getString(0));
                    entity.setUserName(cursor.getString(1));
                    entity.setPassword(cursor.getString(2));
                    entity.setImgUrl(cursor.getString(3));
                    entities.add(entity);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return entities;
    }

    /**
     * Looks up by UserName and returns UserPsw of the first match. An unknown name or a failed
     * query yields an empty string, the same value a stored empty password would give.
     */
    public String getPassword(String userName) {
        String password = "";
        Cursor cursor = null;
        try {
            if (!database.isOpen()) {
                database = DatabaseManager.getInstance().getDatabase();
            }
            cursor = database.rawQuery(
                    "select _id,UserPsw from USER where UserName = ?",
                    new String[]{userName});
        } catch (Exception e) {
            e.printStackTrace();
            return password;
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                password = cursor.getString(1);
            }
        }
        cursor.close();
        return password;
    }

    /**
     * Sorting by LastLoginTime descending with limit 1 keeps only the most recent login. Columns
     * map positionally as in findUser.
     */
    public UserEntity getLastLoginUser() {
        UserEntity info = null;
        Cursor cursor = null;
        try {
            if (!database.isOpen()) {
                database = DatabaseManager.getInstance().getDatabase();
            }
            cursor = database
                    .rawQuery(
                            "select _id,UserName,UserPsw,ImgUrl from USER order by LastLoginTime desc limit 1",
                            null);
        } catch (Exception e) {
            e.printStackTrace();
            return info;
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                info = new UserEntity();
                info.setUserId(cursor.getString(0));
                info.setUserName(cursor.getString(1));
                info.setPassword(cursor.getString(2));
                info.setImgUrl(cursor.getString(3));
            }
        }
        cursor.close();
        return info;
    }

    /**
     * Deletes by _id from table User; SQLite table names ignore case, so this is the USER table
     * the other methods use. Returns false only when the delete reports zero rows affected.
     */
    public boolean deleteUser(String userId) throws Exception {
        boolean boo = false;
        String[] selectionArgs = new String[]{userId};
        try {
            if (!database.isOpen()) {
                database = DatabaseManager.getInstance().getDatabase();
            }
            int i = database.delete("User", "_id= ?", selectionArgs);
            if (i == 0) {
                return boo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * A null id is replaced by an empty string so the bind array never holds null. The result is
     * true when at least one row has that _id.
     */
    public boolean hasUser(String userId) {
        boolean boo = false;
        String str = userId == null ? "" : userId;
        String[] selectionArgs = new String[]{str};
        Cursor cursor = null;
        try {
            if (!database.isOpen()) {
                database = DatabaseManager.getInstance().getDatabase();
            }
            cursor = database.rawQuery("select _id from USER where _id = ?",
                    selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                boo = true;
            }
        } catch (Exception e) {
            boo = false;
            e.printStackTrace();
            return boo;
        }
        // Closing is guarded on its own, so a failure while closing cannot change the answer
        // already computed.
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return boo;
    }

    /**
     * Returns true when a row with this _id exists and its UserPsw is not the empty string. A
     * missing row or a failed query gives false.
     */
    public boolean hasPassword(String userId) throws Exception {
        boolean boo = true;
        String[] selectionArgs = new String[]{userId};
        Cursor cursor = null;
        try {
            if (!database.isOpen()) {
                database = DatabaseManager.getInstance().getDatabase();
            }
            cursor = database.rawQuery(
                    "select _id,UserPsw from USER where _id = ?", selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The || chain short-circuits, so getString is reached only after moveToFirst has
        // succeeded.
        if (cursor.getCount() <= 0 || !cursor.moveToFirst()
                || "".equals(cursor.getString(cursor.getColumnIndex("UserPsw")))) {
            boo = false;
        }
        cursor.close();
        return boo;
    }

    /**
     * Binds the four values by position to a plain INSERT. A duplicate _id or any other SQL error
     * is printed, and the method returns normally either way.
     */
    public void insertUser(String userId, String userName, String password, String imgUrl) {
        try {
            if (!database.isOpen()) {
                database = DatabaseManager.getInstance().getDatabase();
            }
            database.execSQL("insert into USER(_id,UserName,UserPsw,ImgUrl)  values (?,?,?,?)",
                    new String[]{userId, userName, password, imgUrl});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePassword(String userId, String password) {
        try {
            if (!database.isOpen()) {
                database = DatabaseManager.getInstance().getDatabase();
            }
            // The array order follows the placeholders: the password first, then the id for the
            // where clause.
            database.execSQL(
                    "update USER set UserPsw =? where _id = ?",
                    new String[]{password, userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateImgUrl(String userId, String imgUrl) {
        try {
            if (!database.isOpen()) {
                database = DatabaseManager.getInstance().getDatabase();
            }
            database.execSQL("update USER set ImgUrl =? where _id = ?", new String[]{imgUrl, userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateLastLoginTime(String userId, String lastlogin) {
        try {
            if (!database.isOpen()) {
                database = DatabaseManager.getInstance().getDatabase();
            }
            // LastLoginTime receives the caller's string as is. The ordering in getLastLoginUser
            // and getLastLoginUserId depends on these values sorting in time order.
            String[] args = new String[]{lastlogin, userId};
            database.execSQL("update USER set LastLoginTime = ? where _id = ?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every row. For each id that hasPassword reports as having a non-empty UserPsw, it
     * stores DesUtil.encrypt(oldKey, password) in place of the old value. Each row costs one extra
     * query and one UPDATE, run while the scan cursor is still open. Exceptions from encrypt reach
     * the caller; only a failure of the first query is swallowed.
     */
    public void reencryptPasswords(String oldKey)
            throws SQLiteDiskIOException, SQLException, Exception {
        Cursor cursor = null;
        try {
            if (!database.isOpen()) {
                database = DatabaseManager.getInstance().getDatabase();
            }
            cursor = database.rawQuery("select _id,UserPsw from USER", null);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // _id is read as an integer and turned back into text for the string-bound
                    // lookups in hasPassword and updatePassword.
                    String userId = String.valueOf(cursor.getInt(cursor
                            .getColumnIndex("_id")));
                    String password = cursor.getString(cursor
                            .getColumnIndex("UserPsw"));
                    if (hasPassword(userId)) {
                        String encrypted = DesUtil.encrypt(oldKey, password);
                        updatePassword(userId, encrypted);
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

    /**
     * Uses the same ordering as getLastLoginUser but reads only the id. Returns null when the
     * table is empty or the query fails.
     */
    public String getLastLoginUserId() {
        Cursor cursor = null;
        String userId = null;
        try {
            if (!database.isOpen()) {
                database = DatabaseManager.getInstance().getDatabase();
            }
            cursor = database.rawQuery("select _id from USER order by LastLoginTime desc limit 1", null);
        } catch (Exception e) {
            e.printStackTrace();
            return userId;
        }
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            userId = cursor.getString(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        return userId;
    }
}
