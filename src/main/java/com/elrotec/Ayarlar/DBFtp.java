package com.elrotec.Ayarlar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local SQLite store for the FTP settings of the product photos; AyarlarFtp expects at most one row in Info.
 */
public class DBFtp {

    private static final int DB_VERSION = 1;        // Veritabanı sürümü...
    private static final String DB_NAME = "enka_ftp";     // Database Adımız...
    private static final String DB_CREATE = "CREATE TABLE Info (ID INTEGER PRIMARY KEY AUTOINCREMENT, IpAdresi TEXT, Port TEXT, KullaniciAdi TEXT, Sifre TEXT);";     // Tablomuzu Attık
    private static final String DB_DROP = "DROP TABLE IF EXISTS Info";
    private SQLiteDatabase database;
    private Context context;
    private DbHelper helper;

    public DBFtp(Context context) {
        this.context = context;
    }

    /**
     * The first open creates the table through DbHelper.onCreate.
     */
    public DBFtp open() {
        helper = new DbHelper(context);
        database = helper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper closes the database too; call open again before further use.
     */
    public void close() {
        helper.close();
    }

    /**
     * Returns false only when an exception is thrown.
     */
    public boolean Insert(String IpAdresi, String Port, String KullaniciAdi, String Sifre) {
        boolean X = true;

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("IpAdresi", IpAdresi);
            contentValues.put("Port", Port);
            contentValues.put("KullaniciAdi", KullaniciAdi);
            contentValues.put("Sifre",Sifre);
            database.insert("Info", null, contentValues);
        } catch (Exception ex) {
            X = false;
        }

        return X;
    }

    public boolean Update(String IpAdresi, String Port, String KullaniciAdi, String Sifre) {
        boolean X = true;

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("IpAdresi", IpAdresi);
            contentValues.put("Port", Port);
            contentValues.put("KullaniciAdi", KullaniciAdi);
            contentValues.put("Sifre",Sifre);
            // Only the row with ID 1 changes; with AUTOINCREMENT that is the first row ever
            // inserted into the table.
            database.update("Info", contentValues, "ID=?", new String[]{"1"});
        } catch (Exception ex) {
            X = false;
        }

        return X;
    }

    public Cursor Query(){
        String[] columns = new String[]{"ID","IpAdresi","Port","KullaniciAdi","Sifre"};
        Cursor cursor = database.query("Info",columns,null,null,null,null,null);
        return cursor;
    }

    /**
     * Removes every row, so AyarlarFtp shows KAYDET next time.
     */
    public void Delete(){
        database.delete("Info",null,null);
    }

    private static class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, DBFtp.DB_NAME, null, DBFtp.DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(DB_CREATE);
        }

        /**
         * Raising DB_VERSION drops Info and recreates it empty, losing stored settings.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            database.execSQL(DB_DROP);
            onCreate(database);
        }

    }

}
