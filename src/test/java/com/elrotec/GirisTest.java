/*
 * Tests the PIN login against a server holding one user. The correct code opens Acilis with the
 * user's id and caption, a wrong code opens nothing, a special code opens AyarlarSql, and the
 * remaining buttons show a toast or close the screen.
 */
package com.elrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elrotec.AnaPaket.Acilis;
import com.elrotec.AnaPaket.Giris;
import com.elrotec.Ayarlar.AyarlarSql;

import org.junit.Before;
import org.junit.Test;

public class GirisTest extends UygulamaTesti {

    @Before
    public void kullanici() throws Exception {
        sunucuyuBaslat();
        sql("INSERT INTO KULLANICI (k_id, k_adsoyad, k_sifre) VALUES (7, 'Şule Öztürk', '2580')");
    }

    @Test
    public void dogruSifreAcilisiKullaniciAdiylaAcar() throws Exception {
        Giris giris = ac(Giris.class, new Intent());
        tikla(giris, R.id.dokuz);
        // sil removes the last digit, so the mistaken nine is dropped and the field holds only
        // 2580.
        tikla(giris, R.id.sil);
        for (int tus : new int[]{R.id.iki, R.id.bes, R.id.sekiz, R.id.sifir}) tikla(giris, tus);
        assertEquals("2580", metin(giris.findViewById(R.id.sifre)));
        tikla(giris, R.id.giris);

        Activity acilis = sonraki(giris);
        assertEquals(Acilis.class, acilis.getClass());
        assertEquals(7, acilis.getIntent().getIntExtra("kId", 0));
        assertEquals("KULLANICI : Şule Öztürk", metin(acilis.findViewById(R.id.kullanici)));
    }

    @Test
    public void yanlisSifreHicbirSeyAcmaz_ozelKodAyarlariAcar_digerTuslar() throws Exception {
        Giris giris = ac(Giris.class, new Intent());
        for (int tus : new int[]{R.id.bir, R.id.iki, R.id.uc}) tikla(giris, tus);
        tikla(giris, R.id.giris);
        assertNull(shadowOf(giris).getNextStartedActivity());

        // Typing this code opens AyarlarSql without pressing giris, and the field is cleared
        // afterwards.
        yaz(giris, R.id.sifre, "15935700");
        assertEquals(AyarlarSql.class, sonraki(giris).getClass());
        assertEquals("", metin(giris.findViewById(R.id.sifre)));

        // None of these three buttons starts a screen; each only shows the same toast.
        for (int tus : new int[]{R.id.sifreDegis, R.id.destek, R.id.kayitOl}) {
            tikla(giris, tus);
            assertEquals("Yapım aşamasında", toast());
        }
        tikla(giris, R.id.kapat);
        assertTrue(giris.isFinishing());
    }
}
