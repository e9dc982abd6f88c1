/*
 * Stores uuid and path pairs for sent images in a SQLite table named SendImage, inside a database
 * named fenvinor that a private SQLiteOpenHelper creates. open must be called once after
 * construction, because every method uses the database field. The query and delete methods reopen
 * the database if it was closed, while insertImage does not. close closes the helper and the
 * database with it.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SendImageDatabase {
    private static class OpenHelper extends SQLiteOpenHelper {

        private static final int DATABASE_VERSION = 1;
        private static final String NAME = "fenvinor";

        public OpenHelper(Context context) {
            super(context, NAME, null, DATABASE_VERSION);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // _id autoincrements and both uuid and path are required; a failure creating the
                // table is only printed.
                String sql = "create table SendImage( _id integer primary key autoincrement, "
                        + "uuid text not null, "
                        + "path text not null"
                        + ");";
                db.execSQL(sql);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.wtf("DBAdapter","Upgrading database from version " +
                    oldVersion + "to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS contacts");
            onCreate(db);
        }

    }

    OpenHelper helper;
    SQLiteDatabase database;

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert.
     */
    public long insertImage(String uuid, String path) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("uuid", uuid);
        initialValues.put("path", path);
        return database.insert("SendImage", null, initialValues);

    }

    /**
     * 根据图片UUID，获取对应图片数量。
     *
     * @param uuid 图片的uuid
     * @return 返回查询到的图片数量。
     */
    public int countByUuid(String uuid) {
        if (database.isOpen() == false) {
            open();
        }
        // Each matching row is counted because _id differs per row, so a uuid inserted twice
        // counts 2.
        Cursor cursor = database.query(true, "SendImage", new String[]{"_id",
                        "uuid", "path"}, "uuid=?", new String[]{uuid}, null,
                null, null, null);
        int size = cursor.getCount();
        cursor.close();
        return size;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getAllImages() {
        if (database.isOpen() == false) {
            open();
        }
        return database.query("SendImage", new String[]{"_id","uuid",
                "path"}, null, null,
                null, null, null);
    }

    public boolean deleteImage(long rowId) {
        if (database.isOpen() == false) {
            open();
        }
        // True when at least one row had that id; rowId is a long, so the where clause it builds
        // is a plain number.
        return database.delete("SendImage", "_id=" + rowId, null) > 0;
    }





    public SendImageDatabase(Context ctx) {
        helper = new OpenHelper(ctx);
    }

    public SendImageDatabase open() {
        database = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }
}
