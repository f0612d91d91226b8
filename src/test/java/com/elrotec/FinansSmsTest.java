/*
 * Tests the cash-movement table, the card screens of KasaKayit, SmsGecmisi and TopluSms, and
 * sending an SMS through a local SmsGateway. The SMS is built from the settings stored by
 * AyarlarSms. Movements are seeded through SQL, and the gateway records the decoded fields it
 * receives so the test can compare them with what was stored.
 */
package com.elrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.AutoCompleteTextView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.elrotec.Ayarlar.AyarlarSms;
import com.elrotec.FinansIslemleri.KasaHareketleri;
import com.elrotec.FinansIslemleri.KasaKayit;
import com.elrotec.SmsIslemleri.SmsGecmisi;
import com.elrotec.SmsIslemleri.SmsGonder;
import com.elrotec.SmsIslemleri.TopluSms;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.SmsGateway;

public class FinansSmsTest extends UygulamaTesti {

    @Test
    public void kasaHareketleri_tabloyuDoldururSatirSecilir() throws Exception {
        sunucuyuBaslat();
        sql("INSERT INTO CARILER (c_unvan, c_bakiye) VALUES ('Gül Kaya', 0)");
        // INSERT … SELECT takes c_id from the seeded customer, so the movements point at it
        // without a separate id lookup.
        sql("INSERT INTO CARI_HAREKETLER (ch_tarih, ch_cari, ch_ucret, ch_aciklama) SELECT '2026-02-01', c_id, 120, 'Peşinat' FROM CARILER WHERE c_unvan='Gül Kaya'");
        sql("INSERT INTO CARI_HAREKETLER (ch_tarih, ch_cari, ch_ucret, ch_aciklama) SELECT '2026-02-03', c_id, -45.5, 'İade' FROM CARILER WHERE c_unvan='Gül Kaya'");
        KasaHareketleri ekran = ac(KasaHareketleri.class, new Intent());
        sec((AutoCompleteTextView) ekran.findViewById(R.id.actv), "Gül Kaya");

        TableLayout tablo = ekran.findViewById(R.id.table);
        // Three rows are one header plus the two movements. Cells are padded with spaces, and the
        // second movement sits at index 2 because index 0 is the header.
        assertEquals(3, tablo.getChildCount());
        assertEquals("  AÇIKLAMA  ", metin(((TableRow) tablo.getChildAt(0)).getChildAt(3)));
        TableRow ikinci = (TableRow) tablo.getChildAt(2);
        assertEquals(" İade  ", metin(ikinci.getChildAt(3)));
        ikinci.performClick();
        // Clicking a row colours its background and copies that movement's amount into baslik.
        assertEquals(Color.parseColor("#ff0099cc"), ((ColorDrawable) ikinci.getBackground()).getColor());
        assertEquals("-45.5", metin(ekran.findViewById(R.id.baslik)));
    }

    @Test
    public void kasaKayitSmsGecmisiTopluSms_kartKaydederVeGunceller() throws Exception {
        sunucuyuBaslat();
        Class<?>[] ekranlar = {KasaKayit.class, SmsGecmisi.class, TopluSms.class};
        for (Class<?> sinif : ekranlar) {
            Class<? extends Activity> ekranSinifi = sinif.asSubclass(Activity.class);
            String unvan = "Kart " + sinif.getSimpleName();
            Activity kart = ac(ekranSinifi, new Intent());
            tikla(kart, R.id.kaydet);
            assertEquals("Ünvan Boş Olamaz", toast());
            yaz(kart, R.id.unvan, "x".repeat(151)); // too long for c_unvan: the form stays open
            tikla(kart, R.id.kaydet);
            assertFalse(kart.isFinishing());
            yaz(kart, R.id.unvan, unvan);
            yaz(kart, R.id.musteriTel, "0212");
            tikla(kart, R.id.kaydet);
            assertTrue(kart.isFinishing());
            // Matching on c_bakiye=0 also confirms that a new card starts with a zero balance.
            Number id = (Number) deger("SELECT c_id FROM CARILER WHERE c_unvan='" + unvan + "' AND c_bakiye=0");

            // Passing the id in the cari extra opens the same screen in update mode, filled from
            // the stored row.
            kart = ac(ekranSinifi, new Intent().putExtra("cari", id.intValue()));
            assertEquals("0212", metin(kart.findViewById(R.id.musteriTel)));
            yaz(kart, R.id.musteriVergiNo, "1234567890");
            tikla(kart, R.id.kaydet);
            assertEquals("Güncelleme Tamamlandı", toast());
            assertEquals("1234567890", deger("SELECT c_vergi_no FROM CARILER WHERE c_id=" + id));
        }
    }

    @Test
    public void smsGonder_ayarlardanXmlKurupGeciideGonderir() throws Exception {
        // The gateway listens on port 443 with a keystore, so the messages go over TLS.
        SmsGateway gecit = new SmsGateway(443, "target/sms-gateway.jks", "changeit");
        gecit.start();
        try {
            SmsGonder sms = new SmsGonder(RuntimeEnvironment.getApplication());
            // With no SMS settings stored, Sms returns this error text instead of sending.
            assertEquals("HATA: HESAP", sms.Sms("Merhaba", 1, "05321112233"));

            AyarlarSms ayar = ac(AyarlarSms.class, new Intent());
            ayarKaydet(ayar, "magaza", "s3'cr&t", "ELROTEC", "02125550000");

            // The password and the message contain XML special characters and quotes. The gateway
            // receives them unchanged, so they survive the XML body.
            String cevap = sms.Sms("Borç < 10 & 'ödendi'", 1, "05321112233");
            assertTrue(cevap, cevap.matches("OK \\d+ 1"));
            assertEquals("magaza", gecit.ka);
            assertEquals("s3'cr&t", gecit.pwd);
            assertEquals("ELROTEC", gecit.org);
            // The stored authorised phone is appended to the message after the TEL : marker.
            assertEquals("Borç < 10 & 'ödendi' TEL : 02125550000", gecit.metin);
            assertEquals("05321112233", gecit.nums);
        } finally {
            gecit.stop();
        }
        // With the gateway stopped, the failed send makes Sms return null.
        assertNull(new SmsGonder(RuntimeEnvironment.getApplication()).Sms("Merhaba", 1, "05321112233"));
    }
}
