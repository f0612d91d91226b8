/*
 * Tests the three settings screens and the checks that depend on them. Without SQL settings, Giris
 * and the customer card show the İLETİŞİM fragment and nothing is saved. AyarlarSql and AyarlarSms
 * work in two modes, chosen by the button caption: the first save inserts a row and later saves
 * update it. Each settings test reads the row back through DB or DBSms to confirm that exactly one
 * row remains. The settings menu opens one screen per button.
 */
package com.elrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;

import com.elrotec.AnaPaket.Giris;
import com.elrotec.Ayarlar.Ayarlar;
import com.elrotec.Ayarlar.AyarlarFtp;
import com.elrotec.Ayarlar.AyarlarSms;
import com.elrotec.Ayarlar.AyarlarSql;
import com.elrotec.Ayarlar.DB;
import com.elrotec.Ayarlar.DBSms;
import com.elrotec.CariIslemleri.MusteriKayit;

import org.junit.Test;

public class AyarlarTest extends UygulamaTesti {

    /**
     * Before any SQL settings exist, the login screen and a customer save both show the İLETİŞİM
     * fragment. Once the server is started, a fresh Giris reports the settings as verified and no
     * longer shows that fragment.
     */
    @Test
    public void kurulumKapisi_ayarYokkenIletisimGosterir_kayittanSonraDogrular() throws Exception {
        Giris giris = ac(Giris.class, new Intent());
        assertNotNull(giris.getFragmentManager().findFragmentByTag("İLETİŞİM"));

        MusteriKayit kart = ac(MusteriKayit.class, new Intent());
        yaz(kart, R.id.unvan, "Ayşe Kaya");
        tikla(kart, R.id.kaydet);
        assertNotNull(kart.getFragmentManager().findFragmentByTag("İLETİŞİM"));

        sunucuyuBaslat();
        // A count of zero proves that the save attempted before the settings existed wrote nothing
        // to CARILER.
        assertEquals(0L, ((Number) deger("SELECT COUNT(*) FROM CARILER WHERE c_unvan='Ayşe Kaya'")).longValue());
        giris = ac(Giris.class, new Intent());
        assertEquals("Bilgiler Doğrulandı", toast());
        assertNull(giris.getFragmentManager().findFragmentByTag("İLETİŞİM"));
    }

    /**
     * On a fresh screen there is no stored row, so the caption is KAYDET and the click inserts.
     * After that, the one stored row switches the caption to GÜNCELLE and fills the fields from
     * it.
     */
    @Test
    public void sqlAyarlari_ilkKayitEkler_sonrakiGunceller() {
        AyarlarSql ekran = ac(AyarlarSql.class, new Intent());
        assertEquals("KAYDET", metin(ekran.findViewById(R.id.bIslem)));
        ayarKaydet(ekran, "127.0.0.1:1433", "MAGAZA", "sa", "bir");
        assertEquals("Veri Eklendi.", toast());

        ekran = ac(AyarlarSql.class, new Intent());
        assertEquals("GÜNCELLE", metin(ekran.findViewById(R.id.bIslem)));
        assertEquals("127.0.0.1:1433", metin(ekran.findViewById(R.id.etIPAdresi)));
        yaz(ekran, R.id.etSifre, "iki");
        tikla(ekran, R.id.bIslem);
        assertEquals("Veri Güncellendi.", toast());

        // The no-argument DB constructor opens enka_sql, the store that AyarlarSql writes. Only
        // the password was typed, so a single row with the database name kept proves the update
        // rewrote all four columns from fields that still held the loaded values.
        DB db = new DB(ekran).open();
        Cursor satir = db.Query();
        assertEquals(1, satir.getCount());
        satir.moveToFirst();
        assertEquals("iki", satir.getString(satir.getColumnIndex("Sifre")));
        assertEquals("MAGAZA", satir.getString(satir.getColumnIndex("VeriTabaniAdi")));
        db.close();
    }

    @Test
    public void smsAyarlari_ilkKayitEkler_sonrakiGunceller() {
        AyarlarSms ekran = ac(AyarlarSms.class, new Intent());
        assertEquals("KAYDET", metin(ekran.findViewById(R.id.bIslem)));
        ayarKaydet(ekran, "magaza", "parola", "ELROTEC", "05551112233");

        ekran = ac(AyarlarSms.class, new Intent());
        assertEquals("GÜNCELLE", metin(ekran.findViewById(R.id.bIslem)));
        assertEquals("ELROTEC", metin(ekran.findViewById(R.id.etKullaniciAdi)));
        yaz(ekran, R.id.etKullaniciAdi, "MAGAZA");
        tikla(ekran, R.id.bIslem);

        DBSms db = new DBSms(ekran).open();
        Cursor satir = db.Query();
        assertEquals(1, satir.getCount());
        satir.moveToFirst();
        assertEquals("MAGAZA", satir.getString(satir.getColumnIndex("SmsBaslik")));
        assertEquals("05551112233", satir.getString(satir.getColumnIndex("YetkiliTel")));

        // Deleted and saved again, the row has another ID; updates still reach it.
        db.Delete();
        // close releases the helper. The later open reopens it and returns the same object, so
        // Query can be chained straight after it.
        db.close();
        ayarKaydet(ac(AyarlarSms.class, new Intent()), "magaza", "parola", "ELROTEC", "05551112233");
        ekran = ac(AyarlarSms.class, new Intent());
        yaz(ekran, R.id.etKullaniciAdi, "DUKKAN");
        tikla(ekran, R.id.bIslem);
        assertEquals("Veri Güncellendi.", toast());
        // Reading the first row after the update shows the new caption landed on the re-saved row,
        // not on a stale one.
        satir = db.open().Query();
        satir.moveToFirst();
        assertEquals("DUKKAN", satir.getString(satir.getColumnIndex("SmsBaslik")));
        db.close();
    }

    @Test
    public void ayarlarMenusu_herDugmeEkraniniAcar() throws Exception {
        Ayarlar menu = ac(Ayarlar.class, new Intent());
        // dugmeler and ekranlar are parallel arrays. No settings row is stored in this test, so
        // each screen opens in insert mode with the KAYDET caption.
        int[] dugmeler = {R.id.sql, R.id.ftp, R.id.sms};
        Class<?>[] ekranlar = {AyarlarSql.class, AyarlarFtp.class, AyarlarSms.class};
        for (int i = 0; i < dugmeler.length; i++) {
            tikla(menu, dugmeler[i]);
            Activity acilan = sonraki(menu);
            assertEquals(ekranlar[i], acilan.getClass());
            assertEquals("KAYDET", ((Button) acilan.findViewById(R.id.bIslem)).getText().toString());
        }
    }
}
