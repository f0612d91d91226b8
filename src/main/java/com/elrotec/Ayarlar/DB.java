package com.elrotec.Ayarlar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local SQLite store for the SQL Server connection settings; AyarlarSql expects at most one row
 * in Info and Connection reads it before each query.
 */
public class DB {

    private static final int DB_VERSION = 1;        // Veritabanı sürümü...
    private static final String DB_NAME = "enka_sql";     // Database Adımız...
    private static final String DB_CREATE = "CREATE TABLE Info (ID INTEGER PRIMARY KEY AUTOINCREMENT, IpAdresi TEXT, VeriTabaniAdi TEXT, KullaniciAdi TEXT, Sifre TEXT);";     // Tablomuzu Attık
    private static final String DB_DROP = "DROP TABLE IF EXISTS Info";
    private SQLiteDatabase database;
    private Context context;
    private DbHelper helper;

    public DB(Context context) {
        this.context = context;
    }

    /**
     * The first open creates the table through DbHelper.onCreate.
     */
    public DB open() {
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
    public boolean Insert(String IpAdresi, String VeriTabaniAdi, String KullaniciAdi, String Sifre) {
        boolean X = true;

        try {
            database.insert("Info", null, Degerler(IpAdresi, VeriTabaniAdi, KullaniciAdi, Sifre));
        } catch (Exception ex) {
            X = false;
        }

        return X;
    }

    public boolean Update(String IpAdresi, String VeriTabaniAdi, String KullaniciAdi, String Sifre) {
        boolean X = true;

        try {
            // Only the row with ID 1, the first row ever inserted, changes.
            database.update("Info", Degerler(IpAdresi, VeriTabaniAdi, KullaniciAdi, Sifre), "ID=?", new String[]{"1"});
        } catch (Exception ex) {
            X = false;
        }

        return X;
    }

    private static ContentValues Degerler(String IpAdresi, String VeriTabaniAdi, String KullaniciAdi, String Sifre) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("IpAdresi", IpAdresi);
        contentValues.put("VeriTabaniAdi", VeriTabaniAdi);
        contentValues.put("KullaniciAdi", KullaniciAdi);
        contentValues.put("Sifre", Sifre);
        return contentValues;
    }

    public Cursor Query(){
        String[] columns = new String[]{"ID","IpAdresi","VeriTabaniAdi","KullaniciAdi","Sifre"};
        Cursor cursor = database.query("Info",columns,null,null,null,null,null);
        return cursor;
    }

    /**
     * True when the connection settings are stored; opens and closes the store itself.
     */
    public boolean Kontrol() {
        open();
        Cursor cursor = Query();
        boolean kayitli = cursor.getCount() > 0;
        cursor.close();
        close();
        return kayitli;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, DB.DB_NAME, null, DB.DB_VERSION);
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
