/*
 * Tests the customer (cari) screens against a server started before every test. It covers creating
 * a card with its validation, the customer list with its creditor and debtor filters, running
 * total and search, and the per-customer dialog with call, SMS, update and delete. It also covers
 * the collection/payment dialog that writes CARI_HAREKETLER and moves c_bakiye, and the account
 * history list. Rows are seeded with plain SQL through cari and sql, and results are checked with
 * deger queries.
 */
package com.elrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotec.AnaPaket.IslemlerCari;
import com.elrotec.CariIslemleri.HesapHareketleri;
import com.elrotec.CariIslemleri.MusteriKayit;
import com.elrotec.CariIslemleri.MusteriListesi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class CariTest extends UygulamaTesti {

    @Before
    public void sunucu() throws Exception {
        sunucuyuBaslat();
    }

    /**
     * Seeds a customer with the current time as its date and the given balance. In these tests a
     * positive balance marks a debtor and a negative one a creditor.
     */
    private void cari(String unvan, String tel, double bakiye) throws Exception {
        sql("INSERT INTO CARILER (c_tarih, c_unvan, c_tel, c_bakiye) VALUES (NOW(), '" + unvan + "', '" + tel + "', " + bakiye + ")");
    }

    /**
     * Finds a customer's id by its title, so each seeded title must be unique in CARILER.
     */
    private long id(String unvan) throws Exception {
        return ((Number) deger("SELECT c_id FROM CARILER WHERE c_unvan='" + unvan + "'")).longValue();
    }

    @Test
    public void yeniMusteri_kaydeder_bosVeKayitliUnvaniReddeder() throws Exception {
        IslemlerCari menu = ac(IslemlerCari.class, new Intent().putExtra("kId", 4));
        tikla(menu, R.id.cariKayit);
        // The card is opened from IslemlerCari, which received kId 4. The c_kullanici check below
        // proves the menu forwards that id to the card.
        Activity kart = sonraki(menu);
        tikla(kart, R.id.kaydet);
        assertEquals("Ünvan Boş Olamaz", toast());
        yaz(kart, R.id.unvan, "x".repeat(151)); // too long for c_unvan: the form stays open
        tikla(kart, R.id.kaydet);
        assertFalse(kart.isFinishing());

        yaz(kart, R.id.unvan, "Çağrı Ünal");
        yaz(kart, R.id.musteriTel, "05321234567");
        // The single quotes in the address must be stored unchanged, as the c_adres check below
        // confirms.
        yaz(kart, R.id.musteriAdres, "Atatürk Cad. 'B' Blok");
        tikla(kart, R.id.kaydet);
        assertEquals("Kayıt Tamamlandı", toast());
        assertTrue(kart.isFinishing());
        // A new card starts with a zero balance.
        assertEquals(0.0, ((Number) deger("SELECT c_bakiye FROM CARILER WHERE c_unvan='Çağrı Ünal'")).doubleValue(), 0);
        assertEquals("Atatürk Cad. 'B' Blok", deger("SELECT c_adres FROM CARILER WHERE c_unvan='Çağrı Ünal'"));
        assertEquals(4, ((Number) deger("SELECT c_kullanici FROM CARILER WHERE c_unvan='Çağrı Ünal'")).intValue());

        kart = ac(MusteriKayit.class, new Intent());
        yaz(kart, R.id.unvan, "Çağrı Ünal");
        tikla(kart, R.id.kaydet);
        // A second card with a title already in CARILER is rejected, and the row count stays at
        // one.
        assertEquals("Bu Müşteri Kayıtlı", toast());
        assertEquals(1L, ((Number) deger("SELECT COUNT(*) FROM CARILER WHERE c_unvan='Çağrı Ünal'")).longValue());
    }

    @Test
    public void musteriListesi_hepsiAlacakliBorclu_toplamVeArama() throws Exception {
        cari("Borçlu Bey", "1", 250);
        cari("Alacaklı Hanım", "2", -100);
        // The full list also holds PEŞİN CARİ, which this test never inserts, ahead of the seeded
        // rows. With kod 1 only the negative balance is listed, and with kod 2 only the positive
        // one.
        assertEquals(List.of("PEŞİN CARİ", "Borçlu Bey", "Alacaklı Hanım"), liste(ac(MusteriListesi.class, new Intent())));
        assertEquals(List.of("Alacaklı Hanım"), liste(ac(MusteriListesi.class, new Intent().putExtra("kod", 1))));
        MusteriListesi borclular = ac(MusteriListesi.class, new Intent().putExtra("kod", 2));
        assertEquals(List.of("Borçlu Bey"), liste(borclular));
        // toplamTutar sums the listed balances. Here it is 250 alone, and the same value appears
        // in the row's own bakiye view.
        assertEquals("250.0", metin(borclular.findViewById(R.id.toplamTutar)));
        ListView musteri = borclular.findViewById(R.id.musteri);
        assertEquals("250.0", metin(musteri.getAdapter().getView(0, null, musteri).findViewById(R.id.bakiye)));

        MusteriListesi hepsi = ac(MusteriListesi.class, new Intent());
        // Picking a title in the search box narrows the list to that customer. The total is
        // recomputed over the narrowed list, which gives -100.0.
        sec((AutoCompleteTextView) hepsi.findViewById(R.id.actv), "Alacaklı Hanım");
        assertEquals(List.of("Alacaklı Hanım"), liste(hepsi));
        assertEquals("-100.0", metin(hepsi.findViewById(R.id.toplamTutar)));
    }

    /**
     * Collects each adapter item's toString. The assertions treat this text as the customer title.
     */
    private static List<String> liste(Activity ekran) {
        ListView musteri = ekran.findViewById(R.id.musteri);
        List<String> unvanlar = new ArrayList<>();
        for (int i = 0; i < musteri.getAdapter().getCount(); i++) unvanlar.add(musteri.getAdapter().getItem(i).toString());
        return unvanlar;
    }

    /**
     * Tapping a row opens the customer's action dialog. The title check ensures every action below
     * starts from a dialog opened for the right customer.
     */
    private Dialog musteriDialog(MusteriListesi ekran, String unvan) {
        sec((ListView) ekran.findViewById(R.id.musteri), unvan);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(unvan, metin(dialog.findViewById(R.id.baslik)));
        return dialog;
    }

    @Test
    public void musteriIslemleri_aramaSmsGuncelleSil() throws Exception {
        // One movement and one sale line are seeded for this customer, so the delete at the end
        // can be checked across all three tables.
        cari("Deniz Yıldız", "05440001122", 30);
        long dId = id("Deniz Yıldız");
        sql("INSERT INTO CARI_HAREKETLER (ch_cari, ch_ucret) VALUES (" + dId + ", 30)");
        sql("INSERT INTO SATIS_HAREKETLERI (sts_cari, sts_adet) VALUES (" + dId + ", 1)");
        MusteriListesi ekran = ac(MusteriListesi.class, new Intent());

        tikla(musteriDialog(ekran, "Deniz Yıldız"), R.id.arama);
        // The call action starts a dial intent whose tel: URI carries the stored phone. The SMS
        // action passes the same phone in the address extra.
        Intent arama = shadowOf(ekran).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, arama.getAction());
        assertEquals("tel:05440001122", arama.getData().toString());
        tikla(musteriDialog(ekran, "Deniz Yıldız"), R.id.smsGonder);
        assertEquals("05440001122", shadowOf(ekran).getNextStartedActivity().getStringExtra("address"));

        // Deleted on another device after the list was loaded: no dialog for the customer before.
        sql("DELETE FROM CARILER WHERE c_unvan='PEŞİN CARİ'");
        sec((ListView) ekran.findViewById(R.id.musteri), "PEŞİN CARİ");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tikla(musteriDialog(ekran, "Deniz Yıldız"), R.id.guncelle);
        Activity kart = sonraki(ekran);
        // Chosen from the dialog, the card opens in update mode with the stored fields filled in.
        assertEquals("GÜNCELLE", metin(kart.findViewById(R.id.kaydet)));
        assertEquals("05440001122", metin(kart.findViewById(R.id.musteriTel)));
        yaz(kart, R.id.musteriMail, "deniz@ornek.com");
        tikla(kart, R.id.kaydet);
        assertEquals("Güncelleme Tamamlandı", toast());
        assertEquals("deniz@ornek.com", deger("SELECT c_mail FROM CARILER WHERE c_id=" + dId));

        tikla(musteriDialog(ekran, "Deniz Yıldız"), R.id.sil);
        // The delete only runs after evet confirms it. PEŞİN CARİ was already removed on the
        // server, so the list is empty once this customer is gone.
        evet();
        assertEquals(List.of(), liste(ekran));
        // Each string holds a table and its customer key column. For example, CARI_HAREKETLER
        // WHERE ch_cari plus =dId gives a count query for that customer's movements.
        for (String tablo : new String[]{"CARILER WHERE c_id", "CARI_HAREKETLER WHERE ch_cari", "SATIS_HAREKETLERI WHERE sts_cari"}) {
            assertEquals(0L, ((Number) deger("SELECT COUNT(*) FROM " + tablo + "=" + dId)).longValue());
        }
    }

    @Test
    public void tahsilatOdeme_borclandirirTahsilEder_eksikBilgiyiReddeder() throws Exception {
        cari("Emre Şahin", "1", 0);
        long eId = id("Emre Şahin");
        IslemlerCari menu = ac(IslemlerCari.class, new Intent().putExtra("kId", 2));
        tikla(menu, R.id.tahsilatOdeme);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The checks run in a fixed order: amount first, then customer, then operation type.
        tikla(dialog, R.id.kaydet);
        assertEquals("Tutar Girmediniz", toast());
        yaz(dialog, R.id.tutar, "100");
        tikla(dialog, R.id.kaydet);
        assertEquals("Cari Seçmediniz", toast());

        sec((AutoCompleteTextView) dialog.findViewById(R.id.cariAra), "Emre Şahin");
        ((DatePicker) dialog.findViewById(R.id.tarih)).updateDate(2026, 2, 5);
        ((CheckBox) dialog.findViewById(R.id.borclandir)).setChecked(true);
        // A note too long for its column: nothing is saved, and a second try saves once.
        yaz(dialog, R.id.aciklama, "x".repeat(251));
        tikla(dialog, R.id.kaydet);
        // After the rejected save the dialog stays open and the balance is still 0, so nothing was
        // written in part.
        assertTrue(dialog.isShowing());
        assertEquals(0.0, ((Number) deger("SELECT c_bakiye FROM CARILER WHERE c_id=" + eId)).doubleValue(), 0);
        yaz(dialog, R.id.aciklama, "Fatura");
        tikla(dialog, R.id.kaydet);
        assertEquals("İşlem Tamamlandı", toast());
        assertFalse(dialog.isShowing());

        // The menu shows the dialog again, and the earlier dialog reference is still used for the
        // second entry.
        tikla(menu, R.id.tahsilatOdeme);
        sec((AutoCompleteTextView) dialog.findViewById(R.id.cariAra), "Emre Şahin");
        // Changed on another device while the dialog is open.
        sql("UPDATE CARILER SET c_bakiye=c_bakiye+1000 WHERE c_id=" + eId);
        yaz(dialog, R.id.tutar, "40");
        ((CheckBox) dialog.findViewById(R.id.tahsilat)).setChecked(true);
        tikla(dialog, R.id.kaydet);

        // 1060 = 0 + 100 debit + 1000 changed elsewhere − 40 collected. The save therefore adjusts
        // the balance held on the server rather than the balance read when the customer was
        // picked, which would have given 60.
        assertEquals(1060.0, ((Number) deger("SELECT c_bakiye FROM CARILER WHERE c_id=" + eId)).doubleValue(), 0.001);
        // Debits are stored as positive amounts and collections as negative ones, in ch_id order.
        // ch_tip is 2 for the debit and 1 for the collection.
        assertEquals("100.0,-40.0", deger("SELECT LISTAGG(ch_ucret, ',') WITHIN GROUP (ORDER BY ch_id) FROM CARI_HAREKETLER WHERE ch_cari=" + eId));
        assertEquals("2026-03-05", deger("SELECT FORMATDATETIME(MIN(ch_tarih), 'yyyy-MM-dd') FROM CARI_HAREKETLER"));
        assertEquals("2,1", deger("SELECT LISTAGG(ch_tip, ',') WITHIN GROUP (ORDER BY ch_id) FROM CARI_HAREKETLER"));

        // The same dialog opened from the customer list's actions.
        MusteriListesi ekran = ac(MusteriListesi.class, new Intent().putExtra("kId", 2));
        tikla(musteriDialog(ekran, "Emre Şahin"), R.id.tahsilat);
        Dialog listeDialog = ShadowDialog.getLatestDialog();
        // Opened from the list, the dialog already carries the customer's id, so the first missing
        // item it reports is the operation type.
        assertEquals(String.valueOf(eId), metin(listeDialog.findViewById(R.id.cariId)));
        yaz(listeDialog, R.id.tutar, "15.5");
        tikla(listeDialog, R.id.kaydet);
        assertEquals("İşlem Tipi Seçmediniz", toast());
        sql("UPDATE CARILER SET c_bakiye=c_bakiye+1000 WHERE c_id=" + eId);
        ((CheckBox) listeDialog.findViewById(R.id.borclandir)).setChecked(true);
        tikla(listeDialog, R.id.kaydet);
        // 2075.5 = 1060 + 1000 changed elsewhere + 15.5 debit. Three movements exist because none
        // of the rejected attempts added a row.
        assertEquals(2075.5, ((Number) deger("SELECT c_bakiye FROM CARILER WHERE c_id=" + eId)).doubleValue(), 0.001);
        assertEquals(3L, ((Number) deger("SELECT COUNT(*) FROM CARI_HAREKETLER WHERE ch_cari=" + eId)).longValue());
    }

    @Test
    public void hesapHareketleri_tarihAciklamaTutarListeler() throws Exception {
        cari("Filiz Çelik", "1", 0);
        long fId = id("Filiz Çelik");
        sql("INSERT INTO CARI_HAREKETLER (ch_tarih, ch_cari, ch_ucret, ch_aciklama) VALUES ('2026-01-09 10:00:00', " + fId + ", -25.5, 'Nakit')");
        HesapHareketleri ekran = ac(HesapHareketleri.class, new Intent());
        sec((AutoCompleteTextView) ekran.findViewById(R.id.actv), "Filiz Çelik");
        ListView hareketler = ekran.findViewById(R.id.hareketler);
        assertEquals(1, hareketler.getAdapter().getCount());
        android.view.View satir = hareketler.getAdapter().getView(0, null, hareketler);
        // The row shows the movement's timestamp as day.month.year without the time, and the
        // amount keeps its sign.
        assertEquals("09.01.2026", metin(satir.findViewById(R.id.tarih)));
        assertEquals("Nakit", metin(satir.findViewById(R.id.aciklama)));
        assertEquals("-25.5", metin(satir.findViewById(R.id.tutar)));
    }
}
