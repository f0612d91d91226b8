/*
 * Runs SQL text on a remote SQL Server through the jTDS JDBC driver, but only after checking for a
 * connected network. Each run method first calls Ayarlar, which reads the settings cursor from
 * DB.Query into a URL, user name and password fields. It then loads the driver and opens a new
 * connection for that call. SorguCalistirCikti returns a query's ResultSet and SorguCalistirGirdi
 * returns a write's affected row count. On failure they show a toast and return null or 0.
 */
package com.elrotec.Ayarlar;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.Toast;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class Connection {
    Context context;
    DB db;
    String url;
    String driver;
    String userName;
    String password;

    public Connection(Context context) {
        this.context = context;
    }

    public void Ayarlar(){
        db = new DB(context);
        db.open();

        Cursor cursor = db.Query();
        String IPAdress = null , DBName = null;
        String UserName = null , Password = null;

        // Each row overwrites the previous values, so the last row wins.
        while (cursor.moveToNext()) {
            IPAdress = cursor.getString(cursor.getColumnIndex("IpAdresi"));
            DBName = cursor.getString(cursor.getColumnIndex("VeriTabaniAdi"));
            UserName = cursor.getString(cursor.getColumnIndex("KullaniciAdi"));
            Password = cursor.getString(cursor.getColumnIndex("Sifre"));
        }

        cursor.close();
        db.close();

        url = "jdbc:jtds:sqlserver://"+IPAdress+";databaseName="+DBName;
        driver = "net.sourceforge.jtds.jdbc.Driver";
        userName = UserName;
        password = Password;
    }

    public ResultSet SorguCalistirCikti(String sorgu){

        if (!InternetKontrol()){
            Toast.makeText(context, "İnternet Bağlantınızı Kontrol Ediniz.", Toast.LENGTH_LONG).show();
        }else {

            Ayarlar();
            try {
                // Loading the class registers the jTDS driver with DriverManager, so getConnection
                // can accept the jtds URL.
                Class.forName(driver).newInstance();
                java.sql.Connection conn = DriverManager.getConnection(url, userName, password);
                Statement stm = conn.createStatement();
                // conn and stm are left open here because closing either would also close the
                // returned ResultSet.
                return stm.executeQuery(sorgu);
            } catch (Exception ex) {
                Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        // Null means either no network or a caught exception, so callers must check before
        // reading.
        return null;
    }

    public int SorguCalistirGirdi(String sorgu){
        // Stays 0 when offline or on failure, which looks the same as a write that changed no
        // rows.
        int result = 0;

        if (!InternetKontrol()){
            Toast.makeText(context, "İnternet Bağlantınızı Kontrol Ediniz.", Toast.LENGTH_LONG).show();
        }else {
            Ayarlar();
            try {
                Class.forName(driver).newInstance();
                // Closed when the statement has run, whether it worked or not.
                try (java.sql.Connection conn = DriverManager.getConnection(url, userName, password);
                     PreparedStatement ps = conn.prepareStatement(sorgu)) {
                    result = ps.executeUpdate();
                }
            } catch (Exception ex) {
                Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        return result;
    }

    public boolean InternetKontrol(){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null check comes first so the two later calls on the network info cannot dereference
        // null.
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

}
