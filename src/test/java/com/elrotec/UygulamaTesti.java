package com.elrotec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.elrotec.Ayarlar.AyarlarSql;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.Statement;

import standin.TdsServer;

/**
 * Runs the app's screens under Robolectric against the SQL Server stand-in, loaded with the
 * schema that ships with the app, its connection stored through the SQL settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UygulamaTesti {

    protected TdsServer sunucu;

    /** Starts a fresh stand-in and stores its address through AyarlarSql, as a user would. */
    protected void sunucuyuBaslat() throws Exception {
        sunucu = new TdsServer(0, "MAGAZA", "sa", "Gizli.123", Paths.get("src/main/sql/schema.sql"));
        int port = sunucu.start();
        AyarlarSql ayar = ac(AyarlarSql.class, new Intent());
        ayarKaydet(ayar, "127.0.0.1:" + port, "MAGAZA", "sa", "Gizli.123");
    }

    /** Fills a settings screen's four fields in order and presses its KAYDET / GÜNCELLE button. */
    protected static void ayarKaydet(Activity ekran, String... degerler) {
        int[] alanlar = {R.id.etIPAdresi, R.id.etVeriTabaniAdi, R.id.etKullaniciAdi, R.id.etSifre};
        for (int i = 0; i < alanlar.length; i++) yaz(ekran, alanlar[i], degerler[i]);
        tikla(ekran, R.id.bIslem);
    }

    @After
    public void sunucuyuDurdur() {
        if (sunucu != null) sunucu.stop();
    }

    protected void sql(String komut) throws Exception {
        try (Statement st = sunucu.h2().createStatement()) {
            st.execute(komut);
        }
    }

    /** The first column of the first row, or null. */
    protected Object deger(String sorgu) throws Exception {
        try (Statement st = sunucu.h2().createStatement(); ResultSet rs = st.executeQuery(sorgu)) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    protected static <T extends Activity> T ac(Class<T> ekran, Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), ekran);
        T activity = Robolectric.buildActivity(ekran, intent).setup().get();
        bekle();
        return activity;
    }

    /** Opens the screen the activity started last, with the intent it was given. */
    protected static Activity sonraki(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) return null;
        Class<? extends Activity> ekran =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return ac(ekran, intent);
    }

    protected static void bekle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tikla(Activity a, int id) {
        a.findViewById(id).performClick();
        bekle();
    }

    protected static void tikla(Dialog d, int id) {
        d.findViewById(id).performClick();
        bekle();
    }

    protected static void yaz(Activity a, int id, String metin) {
        ((EditText) a.findViewById(id)).setText(metin);
    }

    protected static void yaz(Dialog d, int id, String metin) {
        ((EditText) d.findViewById(id)).setText(metin);
    }

    /** Chooses the item with this text, as a tap in a list or on a suggestion does. */
    protected static void sec(AdapterView<?> liste, String metin) {
        for (int i = 0; i < liste.getAdapter().getCount(); i++) {
            if (metin.equals(liste.getAdapter().getItem(i).toString())) {
                liste.performItemClick(null, i, i);
                bekle();
                return;
            }
        }
        throw new AssertionError(metin + " is not in the list");
    }

    /** Picks the suggestion with this text from the search box's drop-down list. */
    protected static void sec(AutoCompleteTextView kutu, String metin) {
        kutu.showDropDown();
        bekle();
        for (int i = 0; i < kutu.getAdapter().getCount(); i++) {
            if (metin.equals(kutu.getAdapter().getItem(i).toString())) {
                kutu.setListSelection(i);
                kutu.performCompletion();
                bekle();
                return;
            }
        }
        throw new AssertionError(metin + " is not suggested");
    }

    /** Answers the last confirmation with EVET. */
    protected static void evet() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        bekle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String metin(View v) {
        return ((android.widget.TextView) v).getText().toString();
    }
}
