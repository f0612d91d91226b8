/*
 * Drives the sales screen end to end against the SQL server started by sunucuyuBaslat. Each test
 * adds products through the search box or a scanned barcode, reads the basket back from the list's
 * row views, and checks both what the screen shows and what lands in the tables. Every test starts
 * from the three stock rows and the one customer inserted in urunler, with the screen opened for
 * kId 1.
 */
package com.elrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.elrotec.SatisIslemleri.SatisEkrani;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class SatisTest extends UygulamaTesti {

    SatisEkrani ekran;

    @Before
    public void urunler() throws Exception {
        sunucuyuBaslat();
        sql("INSERT INTO STOK (st_adi, st_barkod, st_adet, st_fiyat_satis) VALUES ('Su', '111', 50, 5)");
        sql("INSERT INTO STOK (st_adi, st_barkod, st_adet, st_fiyat_satis) VALUES ('Ekmek', '222', 20, 7.5)");
        // Tuz is inserted without st_fiyat_satis, which is why adding it in the first test only
        // raises a toast.
        sql("INSERT INTO STOK (st_adi, st_barkod, st_adet) VALUES ('Tuz', '333', 5)");
        // The starting balance is 1234567.89, so selling one Su at 5 to this customer must raise
        // it to 1234572.89.
        sql("INSERT INTO CARILER (c_unvan, c_bakiye) VALUES ('Hakan Demir', 1234567.89)");
        ekran = ac(SatisEkrani.class, new Intent().putExtra("kId", 1));
    }

    private void ekle(String urun) {
        sec((AutoCompleteTextView) ekran.findViewById(R.id.actv), urun);
    }

    /** Each basket line as "product quantity price total". */
    private List<String> sepet() {
        ListView sepet = ekran.findViewById(R.id.sepet);
        List<String> satirlar = new ArrayList<>();
        // The adapter can be null before anything is added; then an empty list comes back, which
        // is what the test expects after a completed sale.
        for (int i = 0; sepet.getAdapter() != null && i < sepet.getAdapter().getCount(); i++) {
            android.view.View satir = sepet.getAdapter().getView(i, null, sepet);
            satirlar.add(metin(satir.findViewById(R.id.urun)) + " " + metin(satir.findViewById(R.id.adet)) + " "
                    + metin(satir.findViewById(R.id.fiyat)) + " " + metin(satir.findViewById(R.id.tutar)));
        }
        return satirlar;
    }

    private Dialog altDialog() {
        tikla(ekran, R.id.dialogAc);
        return ShadowDialog.getLatestDialog();
    }

    private double bakiye(String unvan) throws Exception {
        // Goes through Number so the comparison works whatever numeric type the driver returns for
        // the balance column.
        return ((Number) deger("SELECT c_bakiye FROM CARILER WHERE c_unvan='" + unvan + "'")).doubleValue();
    }

    private long acikSatir() throws Exception {
        // sts_aktif=1 marks lines still in the open basket; a confirmed, cleared or closed basket
        // must leave none.
        return ((Number) deger("SELECT COUNT(*) FROM SATIS_HAREKETLERI WHERE sts_aktif=1")).longValue();
    }

    @Test
    public void sepet_adlaVeBarkodlaEklenir_yanDialogDegistirir() throws Exception {
        ekle("Tuz");
        assertEquals("Ürünün Satış Fiyatı Yok", toast());
        ekle("Su");
        ekle("Su");
        tikla(ekran, R.id.barkod);
        StokTest.tara(ekran, "222");
        // The two Su picks merge into one line of quantity 2 (2 × 5.0 = 10.0), and the scanned 222
        // adds Ekmek at 7.5, for a total of 17.5.
        assertEquals(List.of("Su 2 5.0 10.0", "Ekmek 1 7.5 7.5"), sepet());
        assertEquals("17.5", metin(ekran.findViewById(R.id.toplamTutar)));

        ListView liste = ekran.findViewById(R.id.sepet);
        sec(liste, "Ekmek");
        Dialog yan = ShadowDialog.getLatestDialog();
        assertEquals("Ekmek", metin(yan.findViewById(R.id.baslik)));
        tikla(yan, R.id.arti);
        assertEquals("Ekmek 2 7.5 15.0", sepet().get(1));
        // Starting from quantity 2, two presses of eksi end at 1, so the test expects the quantity
        // never to drop below 1.
        tikla(yan, R.id.eksi);
        tikla(yan, R.id.eksi);
        assertEquals("Ekmek 1 7.5 7.5", sepet().get(1));
        tikla(yan, R.id.adetGir);
        Dialog adet = ShadowDialog.getLatestDialog();
        yaz(adet, R.id.adetGirdi, "3");
        tikla(adet, R.id.adetKayit);
        assertEquals("Ekmek 3 7.5 22.5", sepet().get(1));
        // The total is 2 × 5.0 + 3 × 7.5 = 10.0 + 22.5 = 32.5.
        assertEquals("32.5", metin(ekran.findViewById(R.id.toplamTutar)));

        sec(liste, "Su");
        // Deleting needs the EVET confirmation before the Su line leaves the basket.
        tikla(yan, R.id.sil);
        evet();
        assertEquals(List.of("Ekmek 3 7.5 22.5"), sepet());
    }

    @Test
    public void onaylaPesinCariye_cariyeAktarSecilenCariye() throws Exception {
        ekle("Su");
        ekle("Ekmek");
        tikla(altDialog(), R.id.tamam);
        evet();
        // Confirming with tamam books 5 + 7.5 = 12.5 on the PEŞİN CARİ balance and empties the
        // basket.
        assertEquals(12.5, bakiye("PEŞİN CARİ"), 0.001);
        assertEquals(0, acikSatir());
        assertEquals(List.of(), sepet());
        assertEquals("0", metin(ekran.findViewById(R.id.toplamTutar)));

        ekle("Su");
        tikla(altDialog(), R.id.cariyeAktar);
        Dialog cariler = ShadowDialog.getLatestDialog();
        sec((ListView) cariler.findViewById(R.id.musteri), "Hakan Demir");
        evet();
        // 1234567.89 + 5 = 1234572.89, while PEŞİN CARİ keeps the 12.5 from the first sale.
        assertEquals(1234572.89, bakiye("Hakan Demir"), 0.001);
        assertEquals(12.5, bakiye("PEŞİN CARİ"), 0.001);
        assertEquals(0, acikSatir());
        // There are three closed lines: two from the first sale and one from the transfer.
        assertEquals(3L, ((Number) deger("SELECT COUNT(*) FROM SATIS_HAREKETLERI WHERE sts_aktif=0")).longValue());
    }

    @Test
    public void temizleKapatVeGeri_acikSepetiSorupSiler() throws Exception {
        ekle("Su");
        tikla(altDialog(), R.id.temizle);
        evet();
        assertEquals(0, acikSatir());

        ekle("Ekmek");
        // Going back with a line in the basket asks first; the line stays open until EVET is
        // pressed, and only then does the screen finish.
        ekran.onBackPressed();
        bekle();
        assertEquals(1, acikSatir());
        evet();
        assertEquals(0, acikSatir());
        assertTrue(ekran.isFinishing());

        // The screen is reopened without kId, and the kapat button also asks, empties the basket
        // and finishes.
        ekran = ac(SatisEkrani.class, new Intent());
        ekle("Su");
        tikla(altDialog(), R.id.kapat);
        evet();
        assertEquals(0, acikSatir());
        assertTrue(ekran.isFinishing());
    }
}
