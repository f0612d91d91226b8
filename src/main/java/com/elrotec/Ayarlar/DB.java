package com.elrotec.Ayarlar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local SQLite store for the SQL Server connection settings; AyarlarSql expects at most one row
 * in Info and Connection reads it before each query. DBFtp keeps the FTP settings the same way.
 */
public class DB {

    private static final int DB_VERSION = 1;        // Veritabanı sürümü...
    private static final String DB_NAME = "enka_sql";     // Database Adımız...
    private static final String[] KOLONLAR = {"IpAdresi", "VeriTabaniAdi", "KullaniciAdi", "Sifre"};
    private static final String DB_DROP = "DROP TABLE IF EXISTS Info";
    private SQLiteDatabase database;
    private Context context;
    private DbHelper helper;
    private final String dbName;
    private final String[] kolonlar;

    public DB(Context context) {
        this(context, DB_NAME, KOLONLAR);
    }

    /**
     * A store of one settings row in its own database, with four text columns.
     */
    protected DB(Context context, String dbName, String[] kolonlar) {
        this.context = context;
        this.dbName = dbName;
        this.kolonlar = kolonlar;
    }

    /**
     * The first open creates the table through DbHelper.onCreate.
     */
    public DB open() {
        helper = new DbHelper(context, dbName, "CREATE TABLE Info (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + String.join(" TEXT, ", kolonlar) + " TEXT);");     // Tablomuzu Attık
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
     * Takes the values in column order; returns false only when an exception is thrown.
     */
    public boolean Insert(String deger1, String deger2, String deger3, String deger4) {
        boolean sonuc = true;

        try {
            database.insert("Info", null, Degerler(deger1, deger2, deger3, deger4));
        } catch (Exception ex) {
            sonuc = false;
        }

        return sonuc;
    }

    public boolean Update(String deger1, String deger2, String deger3, String deger4) {
        boolean sonuc = true;

        try {
            // Only the row with ID 1, the first row ever inserted, changes.
            database.update("Info", Degerler(deger1, deger2, deger3, deger4), "ID=?", new String[]{"1"});
        } catch (Exception ex) {
            sonuc = false;
        }

        return sonuc;
    }

    private ContentValues Degerler(String... degerler) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < kolonlar.length; i++) {
            contentValues.put(kolonlar[i], degerler[i]);
        }
        return contentValues;
    }

    public Cursor Query(){
        String[] columns = new String[kolonlar.length + 1];
        columns[0] = "ID";
        System.arraycopy(kolonlar, 0, columns, 1, kolonlar.length);
        return database.query("Info",columns,null,null,null,null,null);
    }

    /**
     * True when the settings are stored; opens and closes the store itself.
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

        private final String create;

        public DbHelper(Context context, String dbName, String create) {
            super(context, dbName, null, DB.DB_VERSION);
            this.create = create;
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(create);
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
