package com.elrotec.Ayarlar;

import android.content.Context;

/**
 * Local SQLite store for the FTP settings of the product photos; AyarlarFtp expects at most one
 * row in Info and StokGiris reads it.
 */
public class DBFtp extends DB {

    public DBFtp(Context context) {
        super(context, "enka_ftp", new String[]{"IpAdresi", "Port", "KullaniciAdi", "Sifre"});
    }
}
