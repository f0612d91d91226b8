/*
 * Keeps the SMS values in a local SQLite file named enka_sms with one table, Info, holding an
 * autoincrement ID and four text columns. open must be called first, because it creates the
 * DbHelper and the writable database that Insert, Update, Query and Delete use. close closes the
 * helper afterwards. Insert and Update report success as a boolean, Query returns every row, and
 * Delete empties the table.
 */
package com.elrotec.Ayarlar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBSms {

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, which drops Info and wipes the
     * stored values.
     */
    private static final int DB_VERSION = 1;        // Veritabanı sürümü...
    private static final String DB_NAME = "enka_sms";     // Database Adımız...
    private static final String DB_CREATE = "CREATE TABLE Info (ID INTEGER PRIMARY KEY AUTOINCREMENT, KullaniciAdi TEXT, Sifre TEXT, SmsBaslik TEXT, YetkiliTel TEXT);";     // Tablomuzu Attık
    private static final String DB_DROP = "DROP TABLE IF EXISTS Info";
    private SQLiteDatabase database;
    private Context context;
    private DbHelper helper;

    public DBSms(Context context) {
        this.context = context;
    }

    public DBSms open() {
        helper = new DbHelper(context);
        // On first use this creates the file and runs DbHelper.onCreate to build Info.
        database = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public boolean Insert(String KullaniciAdi, String Sifre, String SmsBaslik, String YetkiliTel) {
        // Starts true, and only the catch below sets it false.
        boolean sonuc = true;

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("KullaniciAdi", KullaniciAdi);
            contentValues.put("Sifre", Sifre);
            contentValues.put("SmsBaslik", SmsBaslik);
            contentValues.put("YetkiliTel",YetkiliTel);
            database.insert("Info", null, contentValues);
        } catch (Exception ex) {
            sonuc = false;
        }

        return sonuc;
    }

    public boolean Update(String KullaniciAdi, String Sifre, String SmsBaslik, String YetkiliTel) {
        boolean sonuc = true;

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("KullaniciAdi", KullaniciAdi);
            contentValues.put("Sifre", Sifre);
            contentValues.put("SmsBaslik", SmsBaslik);
            contentValues.put("YetkiliTel",YetkiliTel);
            // The table holds at most one row, whatever its ID; false when no row was there.
            sonuc = database.update("Info", contentValues, null, null) > 0;
        } catch (Exception ex) {
            sonuc = false;
        }

        return sonuc;
    }

    public Cursor Query(){
        String[] columns = new String[]{"ID","KullaniciAdi","Sifre","SmsBaslik","YetkiliTel"};
        // With null selection, grouping and order, every row comes back with all five columns; the
        // screens count these rows.
        return database.query("Info",columns,null,null,null,null,null);
    }

    public void Delete(){
        // A null where-clause deletes every row in Info.
        database.delete("Info",null,null);
    }

    private static class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            // Passing null for the factory gives the default cursor type.
            super(context, DBSms.DB_NAME, null, DBSms.DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(DB_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Drops Info and rebuilds it empty, so any version change loses the stored row.
            database.execSQL(DB_DROP);
            onCreate(database);
        }

    }

}
