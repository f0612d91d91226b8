/*
 * Exercises the stock card, the stock entry with photos, the stock list and the price lookup
 * through Robolectric against the SQL server from sunucuyuBaslat. AsyncTask work runs on the
 * calling thread, so every click has finished before the assertions run. Barcode scans, camera
 * shots and gallery picks are answered by taking the screen's pending for-result request from its
 * shadow and feeding back a result, so each answer needs a request the screen actually made. The
 * photo test adds a FakeFtpServer and relies on DosyadanResim to let ImageView load a picked file.
 */
package com.elrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elrotec.AnaPaket.IslemlerStok;
import com.elrotec.Ayarlar.Ayarlar;
import com.elrotec.Ayarlar.AyarlarFtp;
import com.elrotec.SatisIslemleri.LookAtPrice;
import com.elrotec.StokIslemleri.StokGiris;
import com.elrotec.StokIslemleri.StokKayit;
import com.elrotec.StokIslemleri.Stoklar;

import org.junit.Before;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.io.FileOutputStream;

@Config(shadows = StokTest.DosyadanResim.class)
public class StokTest extends UygulamaTesti {

    /**
     * Robolectric's native ImageDecoder can't read from a file descriptor, which ImageView's
     * setImageURI uses for file and content URIs on a device; hand it the stream's bytes instead.
     */
    @Implements(className = "android.graphics.ImageDecoder$ContentResolverSource", isInAndroidSdk = false)
    public static class DosyadanResim {
        /**
         * This is the ImageDecoder$ContentResolverSource being decoded. Its private mResolver and
         * mUri are read from it by reflection, so those framework field names must match.
         */
        @RealObject
        Object kaynak;

        @Implementation
        protected ImageDecoder createImageDecoder(boolean preferAnimation) throws Exception {
            ContentResolver cozucu = ReflectionHelpers.getField(kaynak, "mResolver");
            byte[] veri;
            // The whole stream is read into memory first, and try-with-resources closes it even
            // when reading fails.
            try (InputStream in = cozucu.openInputStream(ReflectionHelpers.getField(kaynak, "mUri"))) {
                veri = in.readAllBytes();
            }
            // Source.createImageDecoder is not public API, so it is looked up on the base class
            // and made accessible. It is then called on a byte-array source built from the same
            // bytes.
            Method ac = ImageDecoder.Source.class.getDeclaredMethod("createImageDecoder", boolean.class);
            ac.setAccessible(true);
            return (ImageDecoder) ac.invoke(ImageDecoder.createSource(veri), preferAnimation);
        }
    }

    @Before
    public void sunucu() throws Exception {
        sunucuyuBaslat();
        // The save runs in an AsyncTask; run it in place so each click finishes its work.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Values are spliced into the SQL text as written, and fiyat uses Java's double formatting, so
     * 3 goes in as 3.0.
     */
    private void stok(String adi, String kodu, String barkod, int adet, double fiyat) throws Exception {
        sql("INSERT INTO STOK (st_adi, st_kodu, st_barkod, st_adet, st_fiyat_satis) VALUES ('" + adi + "', '"
                + kodu + "', '" + barkod + "', " + adet + ", " + fiyat + ")");
    }

    /** The barcode scanner's answer, delivered to the request the screen made. */
    static void tara(Activity ekran, String barkod) {
        // Takes the oldest pending for-result request and checks its request code before
        // answering. A screen that never asked makes istek null, so the next line throws instead
        // of the test passing silently.
        ShadowActivity.IntentForResult istek = shadowOf(ekran).getNextStartedActivityForResult();
        assertEquals(0xC0DE, istek.requestCode);
        // A null barcode stands for a cancelled scan: RESULT_CANCELED with no data, instead of
        // RESULT_OK with the SCAN_RESULT extras.
        Intent sonuc = barkod == null ? null
                : new Intent().putExtra("SCAN_RESULT", barkod).putExtra("SCAN_RESULT_FORMAT", "EAN_13");
        shadowOf(ekran).receiveResult(istek.intent, barkod == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, sonuc);
        // The result is handled through the main looper, so the looper is drained before the
        // caller checks the screen.
        bekle();
    }

    @Test
    public void stokKarti_kaydederGuncellerBarkodOkur() throws Exception {
        IslemlerStok menu = ac(IslemlerStok.class, new Intent().putExtra("kId", 1));
        tikla(menu, R.id.stokKayit);
        // The menu only starts StokKayit; sonraki opens the started intent, so the card runs with
        // whatever extras the menu gave it.
        Activity kart = sonraki(menu);
        tikla(kart, R.id.barkodOkut);
        tara(kart, "8690000000017");
        assertEquals("8690000000017", metin(kart.findViewById(R.id.barkodKontrol)));
        yaz(kart, R.id.stokAdi, "Çay Bardağı");
        yaz(kart, R.id.stokKodu, "CB-1");
        // A comma decimal must be accepted: "12,5" has to be stored as 12.5.
        yaz(kart, R.id.satis, "12,5");
        yaz(kart, R.id.alis, "8");
        // A non-numeric quantity blocks the save, so the card stays open and STOK stays empty.
        yaz(kart, R.id.adet, "on");
        tikla(kart, R.id.kaydet);
        assertFalse(kart.isFinishing());
        assertEquals(0L, ((Number) deger("SELECT COUNT(*) FROM STOK")).longValue());
        // An empty quantity does save, and is stored as 1.
        yaz(kart, R.id.adet, "");
        tikla(kart, R.id.kaydet);
        assertTrue(kart.isFinishing());
        assertEquals(1, ((Number) deger("SELECT st_adet FROM STOK WHERE st_adi='Çay Bardağı'")).intValue());
        assertEquals(12.5, ((Number) deger("SELECT st_fiyat_satis FROM STOK WHERE st_barkod='8690000000017'")).doubleValue(), 0);

        kart = ac(StokKayit.class, new Intent());
        yaz(kart, R.id.stokAdi, "Çay Bardağı");
        // A second card with the same name is refused with a toast and stays open.
        tikla(kart, R.id.kaydet);
        assertEquals("Bu stok kayıtlı", toast());
        assertFalse(kart.isFinishing());

        Number id = (Number) deger("SELECT st_id FROM STOK WHERE st_adi='Çay Bardağı'");
        // Passing the stock id in "stok" puts the card in update mode, shown by the GÜNCELLE label
        // and the loaded code.
        kart = ac(StokKayit.class, new Intent().putExtra("stok", id.intValue()));
        assertEquals("GÜNCELLE", metin(kart.findViewById(R.id.kaydet)));
        assertEquals("CB-1", metin(kart.findViewById(R.id.stokKodu)));
        yaz(kart, R.id.adet, "24");
        tikla(kart, R.id.kaydet);
        assertEquals(24, ((Number) deger("SELECT st_adet FROM STOK WHERE st_id=" + id)).intValue());
        // There is still one row, so the update changed the existing row rather than inserting a
        // new one.
        assertEquals(1L, ((Number) deger("SELECT COUNT(*) FROM STOK")).longValue());
    }

    @Test
    public void stokGirisi_fotograflariFtpyeGonderirVeGeriYukler() throws Exception {
        FakeFtpServer ftp = new FakeFtpServer();
        // Port 0 lets the server take a free port, which is read back after start and written into
        // the settings.
        ftp.setServerControlPort(0);
        ftp.addUserAccount(new UserAccount("foto", "parola", "/"));
        UnixFakeFileSystem dosyalar = new UnixFakeFileSystem();
        dosyalar.add(new DirectoryEntry("/"));
        ftp.setFileSystem(dosyalar);
        ftp.start();
        // The finally block stops the FTP server even when an assertion fails.
        try {
            Ayarlar ayarlar = ac(Ayarlar.class, new Intent());
            tikla(ayarlar, R.id.ftp);
            Activity ayar = sonraki(ayarlar);
            String port = String.valueOf(ftp.getServerControlPort());
            // The first settings carry a wrong password, so the first save meets a refused login.
            ayarKaydet(ayar, "127.0.0.1", port, "foto", "yanlis");

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The FTP server refuses the login: the error shows and nothing is saved.
            StokGiris giris = kameraylaCek(ac(StokGiris.class, new Intent()));
            yaz(giris, R.id.stokAdi, "Defter");
            tikla(giris, R.id.kaydet);
            assertFalse(giris.isFinishing());
            // 530 is the FTP reply for a refused login, and the toast is also the assertion
            // message, so a failure shows what was displayed.
            assertTrue(toast(), toast().startsWith("530"));
            assertEquals(0L, ((Number) deger("SELECT COUNT(*) FROM STOK")).longValue());

            // AyarlarFtp is opened directly this time, and the same four fields take the correct
            // password.
            ayarKaydet(ac(AyarlarFtp.class, new Intent()), "127.0.0.1", port, "foto", "parola");
            giris = kameraylaCek(ac(StokGiris.class, new Intent()));

            // A 16×16 blue JPEG in the cache dir serves as the gallery pick for the second box.
            // Its file URI is what DosyadanResim lets ImageView decode.
            File secilen = new File(giris.getCacheDir(), "galeri.jpg");
            Bitmap galeri = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            galeri.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(secilen)) {
                galeri.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            tikla(giris, R.id.imagebox2);
            tikla(ShadowDialog.getLatestDialog(), R.id.galeri);
            ShadowActivity.IntentForResult secim = shadowOf(giris).getNextStartedActivityForResult();
            // The test pins request code 26 for the gallery pick and 46 for the camera.
            assertEquals(26, secim.requestCode);
            shadowOf(giris).receiveResult(secim.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(secilen)));

            yaz(giris, R.id.stokAdi, "Defter");
            yaz(giris, R.id.satis, "30");
            yaz(giris, R.id.alis, "20");
            tikla(giris, R.id.kaydet);
            assertTrue(giris.isFinishing());

            // Boxes 1 and 2 must each upload a non-empty N.jpg under /Defter/ and store the path
            // Resimler\Defter\N.jpg, which the Java literal writes with doubled backslashes.
            for (String n : new String[]{"1", "2"}) {
                FileEntry dosya = (FileEntry) dosyalar.getEntry("/Defter/" + n + ".jpg");
                assertNotNull(n + ".jpg on the FTP server", dosya);
                assertTrue(dosya.getSize() > 0);
                assertEquals("Resimler\\Defter\\" + n + ".jpg", deger("SELECT st_resim" + n + " FROM STOK WHERE st_adi='Defter'"));
            }
            // The unused third box stores an empty string, not null.
            assertEquals("", deger("SELECT st_resim3 FROM STOK WHERE st_adi='Defter'"));

            Number id = (Number) deger("SELECT st_id FROM STOK WHERE st_adi='Defter'");
            // Reopening for edit loads the pictures back: boxes 1 and 2 hold bitmaps, while box 3
            // has no drawable.
            StokGiris duzenle = ac(StokGiris.class, new Intent().putExtra("stok", id.intValue()));
            assertEquals("Defter", metin(duzenle.findViewById(R.id.stokAdi)));
            for (int kutu : new int[]{R.id.imagebox1, R.id.imagebox2}) {
                assertTrue(((ImageView) duzenle.findViewById(kutu)).getDrawable() instanceof BitmapDrawable);
            }
            assertEquals(null, ((ImageView) duzenle.findViewById(R.id.imagebox3)).getDrawable());
            // Saving the edit unchanged keeps the stored path for box 2.
            tikla(duzenle, R.id.kaydet);
            assertTrue(duzenle.isFinishing());
            assertEquals("Resimler\\Defter\\2.jpg", deger("SELECT st_resim2 FROM STOK WHERE st_id=" + id));
        } finally {
            ftp.stop();
        }
    }

    /** Takes a photo for the first image box with the camera. */
    private static StokGiris kameraylaCek(StokGiris giris) {
        // The box click opens a chooser dialog, and its kamera button starts the capture request.
        tikla(giris, R.id.imagebox1);
        tikla(ShadowDialog.getLatestDialog(), R.id.kamera);
        ShadowActivity.IntentForResult kamera = shadowOf(giris).getNextStartedActivityForResult();
        assertEquals(46, kamera.requestCode);
        Bitmap cekilen = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        cekilen.eraseColor(Color.RED);
        // The shot comes back as a Bitmap in the "data" extra, the form a capture intent uses when
        // no output file is given. The same screen is returned so calls can chain.
        shadowOf(giris).receiveResult(kamera.intent, Activity.RESULT_OK, new Intent().putExtra("data", cekilen));
        return giris;
    }

    @Test
    public void stoklar_secilenStoguGosterir_guncelleVeSil() throws Exception {
        stok("Kalem", "K1", "111", 40, 7.5);
        stok("Silgi", "S1", "222", 15, 3);
        Stoklar ekran = ac(Stoklar.class, new Intent());
        // Picking Silgi in the search box narrows the list to its single row, which shows 15 and
        // 3.0.
        sec((AutoCompleteTextView) ekran.findViewById(R.id.actv), "Silgi");
        ListView liste = ekran.findViewById(R.id.stok);
        assertEquals(1, liste.getAdapter().getCount());
        android.view.View satir = liste.getAdapter().getView(0, null, liste);
        assertEquals("Silgi", metin(satir.findViewById(R.id.urun)));
        assertEquals("15", metin(satir.findViewById(R.id.adet)));
        assertEquals("3.0", metin(satir.findViewById(R.id.fiyat)));

        Number id = (Number) deger("SELECT st_id FROM STOK WHERE st_adi='Silgi'");
        sec(liste, "Silgi");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Silgi", metin(dialog.findViewById(R.id.baslik)));
        // guncelle only starts StokKayit, so the intent is checked for the class and for a "stok"
        // extra holding the row's id, without opening it.
        tikla(dialog, R.id.guncelle);
        Intent guncelle = shadowOf(ekran).getNextStartedActivity();
        assertEquals(StokKayit.class.getName(), guncelle.getComponent().getClassName());
        assertEquals(id.intValue(), guncelle.getIntExtra("stok", 0));

        sec(liste, "Silgi");
        // sil is clicked on the dialog held from the first selection. After EVET only Silgi is
        // gone, and Kalem remains.
        tikla(dialog, R.id.sil);
        evet();
        assertEquals(0L, ((Number) deger("SELECT COUNT(*) FROM STOK WHERE st_adi='Silgi'")).longValue());
        assertEquals(1L, ((Number) deger("SELECT COUNT(*) FROM STOK")).longValue());
    }

    @Test
    public void fiyatGor_urunKoduVeBarkodla() throws Exception {
        stok("Cetvel", "C30", "8691234567890", 9, 14.25);
        // "kod" 2 opens the code-entry dialog, while 1 goes through the barcode scanner below.
        LookAtPrice kodla = ac(LookAtPrice.class, new Intent().putExtra("kod", 2));
        Dialog kodDialog = ShadowDialog.getLatestDialog();
        // An empty code and an unknown code each give a toast and leave the dialog open for
        // another try.
        tikla(kodDialog, R.id.urunTamam);
        assertEquals("Ürün kodu boş olamaz", toast());
        yaz(kodDialog, R.id.urunKodu, "YOK");
        tikla(kodDialog, R.id.urunTamam);
        assertEquals("Ürün kayıtlı değil", toast());
        yaz(kodDialog, R.id.urunKodu, "C30");
        tikla(kodDialog, R.id.urunTamam);
        Dialog urun = ShadowDialog.getLatestDialog();
        assertTrue(urun.isShowing());
        assertEquals("8691234567890", metin(urun.findViewById(R.id.barkod)));
        assertEquals("Cetvel", metin(urun.findViewById(R.id.urunAdi)));
        assertEquals("9", metin(urun.findViewById(R.id.adet)));
        assertEquals("14.25", metin(urun.findViewById(R.id.fiyat)));
        assertEquals("C30", metin(urun.findViewById(R.id.urunKodu)));

        LookAtPrice barkodla = ac(LookAtPrice.class, new Intent().putExtra("kod", 1));
        // Each tara consumes one scan request, so the unknown "0000" must make the screen ask for
        // another scan before the real barcode can be answered.
        tara(barkodla, "0000");
        tara(barkodla, "8691234567890");
        urun = ShadowDialog.getLatestDialog();
        assertTrue(urun.isShowing());
        assertEquals("Cetvel", metin(urun.findViewById(R.id.urunAdi)));
        tikla(urun, R.id.kapat);
        // After kapat the screen asks for a scan again, and a cancelled scan then finishes the
        // screen.
        tara(barkodla, null);
        assertTrue(barkodla.isFinishing());
    }
}
