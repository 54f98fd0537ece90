package com.elnorex.phonelocation.help;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.NumberAddressBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Looks up a number's home region in the number-segment table shipped as assets/number.db.
 */
public class NumberAddressDao {
    private static final String DB_NAME = "number.db";

    /**
     * The region of the number's first seven digits; all fields null when the table does not hold
     * them.
     */
    public static NumberAddressBean getLocation(String phone, String packageName) {
        if (phone == null || phone.length() < 7) {
            return new NumberAddressBean(null, null, null);
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database(packageName).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT province, city, carrier FROM number_segment WHERE prefix = ?",
                new String[]{phone.substring(0, 7)})) {
            return cursor.moveToFirst() ? new NumberAddressBean(cursor.getString(0), cursor.getString(1), cursor.getString(2))
                    : new NumberAddressBean(null, null, null);
        } finally {
            db.close();
        }
    }

    /**
     * The app's copy of the shipped table, made on first use.
     */
    private static File database(String packageName) {
        Context context = MyApplication.getContext();
        File file = context.getDatabasePath(packageName + "_" + DB_NAME);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(DB_NAME); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return file;
    }
}
