/*
 * Logs in as user 3 by opening Acilis with kId, then checks that every main-menu button starts the
 * expected screen. Each start must carry the kId and the KULLANICI caption extras. The test also
 * checks the two choices of the price-check dialog, and that each section menu shows the user,
 * opens its screens with kId and closes on GERİ.
 */
package com.elrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.elrotec.AnaPaket.Acilis;
import com.elrotec.AnaPaket.IslemlerCari;
import com.elrotec.AnaPaket.IslemlerFinans;
import com.elrotec.AnaPaket.IslemlerRapor;
import com.elrotec.AnaPaket.IslemlerSms;
import com.elrotec.AnaPaket.IslemlerStok;
import com.elrotec.Ayarlar.Ayarlar;
import com.elrotec.CariIslemleri.HesapHareketleri;
import com.elrotec.CariIslemleri.MusteriKayit;
import com.elrotec.CariIslemleri.MusteriListesi;
import com.elrotec.FinansIslemleri.KasaHareketleri;
import com.elrotec.FinansIslemleri.KasaKayit;
import com.elrotec.RaporIslemleri.SatisRaporlari;
import com.elrotec.SatisIslemleri.LookAtPrice;
import com.elrotec.SatisIslemleri.SatisEkrani;
import com.elrotec.SmsIslemleri.SmsGecmisi;
import com.elrotec.SmsIslemleri.TopluSms;
import com.elrotec.StokIslemleri.StokGiris;
import com.elrotec.StokIslemleri.StokHareketleri;
import com.elrotec.StokIslemleri.StokKayit;
import com.elrotec.StokIslemleri.Stoklar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MenulerTest extends UygulamaTesti {

    Acilis acilis;

    @Before
    public void girisYap() throws Exception {
        sunucuyuBaslat();
        sql("INSERT INTO KULLANICI (k_id, k_adsoyad, k_sifre) VALUES (3, 'Kemal Işık', '1')");
        // Acilis builds the KULLANICI : caption from the user row the server holds for this kId.
        acilis = ac(Acilis.class, new Intent().putExtra("kId", 3));
    }

    @Test
    public void anaMenu_bolumlerFiyatGorVeKapat() throws Exception {
        int[] dugmeler = {R.id.hizlisatis, R.id.stokIslemleri, R.id.cariIslemler, R.id.finansIslemleri,
                R.id.smsIslemleri, R.id.raporIslemleri, R.id.ayarlar};
        Class<?>[] ekranlar = {SatisEkrani.class, IslemlerStok.class, IslemlerCari.class, IslemlerFinans.class,
                IslemlerSms.class, IslemlerRapor.class, Ayarlar.class};
        // dugmeler and ekranlar are parallel arrays. Each click's intent is read before the next
        // click, so intents are never mixed up.
        for (int i = 0; i < dugmeler.length; i++) {
            tikla(acilis, dugmeler[i]);
            Intent intent = shadowOf(acilis).getNextStartedActivity();
            assertEquals(ekranlar[i].getName(), intent.getComponent().getClassName());
            assertEquals(3, intent.getIntExtra("kId", 0));
            assertEquals("KULLANICI : Kemal Işık", intent.getStringExtra("kullanici"));
        }

        tikla(acilis, R.id.fiyatGor);
        Dialog kodDialog = ShadowDialog.getLatestDialog();
        assertTrue(kodDialog.isShowing());
        tikla(kodDialog, R.id.urunKoduGir);
        Intent fiyat = shadowOf(acilis).getNextStartedActivity();
        assertEquals(LookAtPrice.class.getName(), fiyat.getComponent().getClassName());
        // In the price-check dialog, urunKoduGir starts LookAtPrice with kod 2, while barkodOkut
        // starts it with kod 1.
        assertEquals(2, fiyat.getIntExtra("kod", 0));
        tikla(kodDialog, R.id.barkodOkut);
        assertEquals(1, shadowOf(acilis).getNextStartedActivity().getIntExtra("kod", 0));

        tikla(acilis, R.id.kapat);
        assertTrue(acilis.isFinishing());
    }

    @Test
    public void bolumMenuleri_kullaniciyiGosterirVeEkranlariniAcar() throws Exception {
        menu(R.id.stokIslemleri, new int[]{R.id.stokKayit, R.id.stoklar, R.id.stokGirisi, R.id.stokHareket},
                StokKayit.class, Stoklar.class, StokGiris.class, StokHareketleri.class);
        // Three buttons open MusteriListesi. This test checks only the class each one starts, not
        // the extras that tell them apart.
        menu(R.id.cariIslemler, new int[]{R.id.cariKayit, R.id.cariHesaplar, R.id.alacaklıHesaplar,
                R.id.borcluHesaplar, R.id.cariHareketler},
                MusteriKayit.class, MusteriListesi.class, MusteriListesi.class, MusteriListesi.class, HesapHareketleri.class);
        menu(R.id.finansIslemleri, new int[]{R.id.kasaHareketleri, R.id.kasaKayit}, KasaHareketleri.class, KasaKayit.class);
        menu(R.id.smsIslemleri, new int[]{R.id.smsGecmisi, R.id.topluSms}, SmsGecmisi.class, TopluSms.class);
        menu(R.id.raporIslemleri, new int[]{R.id.satisRaporlari}, SatisRaporlari.class);
    }

    /** Opens a section menu from the main menu, then each of its screens, then GERİ. */
    private void menu(int bolum, int[] dugmeler, Class<?>... ekranlar) throws Exception {
        tikla(acilis, bolum);
        Activity menu = sonraki(acilis);
        // The section menu shows the caption it received from Acilis.
        assertEquals("KULLANICI : Kemal Işık", metin(menu.findViewById(R.id.kullanici)));
        for (int i = 0; i < dugmeler.length; i++) {
            tikla(menu, dugmeler[i]);
            Activity ekran = sonraki(menu);
            assertEquals(ekranlar[i], ekran.getClass());
            // Every screen opened from a section menu still carries kId 3.
            assertEquals(3, ekran.getIntent().getIntExtra("kId", 0));
        }
        // GERİ finishes the section menu, and the next call starts again from Acilis.
        tikla(menu, R.id.geri);
        assertTrue(menu.isFinishing());
    }
}
