/*
 * Lets the user pick a customer by name and lists that customer's account movements. onCreate
 * loads every customer title from CARILER into an autocomplete box. Choosing a suggestion looks up
 * the customer's c_id, shows it in cariArama and passes it to HareketDoldur. HareketDoldur refills
 * three shared lists of dates, descriptions and amounts from CARI_HAREKETLER and attaches a new
 * HareketListAdapter over them. Every query runs synchronously on the UI thread, and any error is
 * shown as a toast.
 */
package com.elrotec.CariIslemleri;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrotec.Ayarlar.Connection;
import com.elrotec.Ayarlar.DB;
import com.elrotec.R;
import com.elrotec.SmsIslemleri.SmsGonder;

import java.sql.ResultSet;
import java.util.ArrayList;

public class HesapHareketleri extends Activity {
    AutoCompleteTextView ara;
    ProgressDialog pDialog;
    SmsGonder sms;
    Connection mssql;
    DB db;
    ListView hareketler;
    Dialog smsDialog;
    ArrayList<String> cariler;
    ArrayList<String> tarihler;
    ArrayList<String> aciklamalar;
    ArrayList<String> tutarlar;
    Button acik, kapali, hepsi, gonder, vazgec;
    TextView cariArama, baslik;
    EditText smsMetni, gsmNo;
    String smsIcerik, tel;

    /**
     * permitAll turns off StrictMode checks, which lets the blocking database calls below run on
     * the main thread without being rejected.
     */
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
            .build();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hesap_hareketleri);
        // This must be set before the first query in onCreate, since every query here runs on the
        // main thread.
        StrictMode.setThreadPolicy(policy);
        mssql = new Connection(HesapHareketleri.this);
        acik = findViewById(R.id.acik);
        kapali = findViewById(R.id.kapali);
        hepsi = findViewById(R.id.servisHepsi);
        hareketler = findViewById(R.id.hareketler);
        sms = new SmsGonder(this);
        ara = findViewById(R.id.actv);
        tarihler = new ArrayList<String>();
        aciklamalar = new ArrayList<String>();
        tutarlar = new ArrayList<String>();
        cariler = new ArrayList<String>();
        cariArama = findViewById(R.id.text_view_countries);
        pDialog = new ProgressDialog(this);
        db = new DB(this);
        ResultSet rs;
        // If loading the names fails, a toast shows the error and the box keeps whichever names
        // were read before the failure.
        try {
            rs = mssql
                    .SorguCalistirCikti("SELECT c_unvan FROM CARILER ORDER BY c_unvan");
            while (rs.next()) {
                cariler.add(rs.getString(1));
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT)
                    .show();
        }
        // The adapter is built over cariler, so the suggestions are exactly the titles loaded
        // above.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line,
                cariler);
        ara.setAdapter(adapter);
        ara.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ResultSet rs;
                try {
                    // The picked title is matched exactly; if several rows share it, the loop runs
                    // HareketDoldur once per row and the last c_id's movements stay on screen.
                    rs = mssql
                            .SorguCalistirCikti("SELECT c_id FROM CARILER WHERE c_unvan='"
                                    + tirnakKacir(parent.getItemAtPosition(position)) + "'");
                    while (rs.next()) {
                        // cariArama shows the customer id as text, read from the same column that
                        // is passed to HareketDoldur.
                        cariArama.setText(rs.getString(1));
                        HareketDoldur(rs.getInt(1));
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.toString(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Escapes single quotes so the value is safe inside an SQL string literal
    private static String tirnakKacir(Object deger) {
        // For example It's becomes It''s, which SQL reads back as the original text.
        return String.valueOf(deger).replace("'", "''");
    }

    private void HareketDoldur(int c) {
        ResultSet rs;
        // Clearing first keeps a previous customer's movements from mixing with the new ones; on a
        // query error the lists keep whatever rows were added before it.
        tarihler.clear();
        aciklamalar.clear();
        tutarlar.clear();
        try {
            // Style 104 of CONVERT formats the date as dd.mm.yyyy, so tarihler holds display text
            // rather than date values.
            rs = mssql
                    .SorguCalistirCikti("SELECT CONVERT(VARCHAR,ch_tarih,104),ch_aciklama,ch_ucret FROM [dbo].[CARI_HAREKETLER]  WHERE ch_cari="
                            + c);
            while (rs.next()) {

                tarihler.add(rs.getString(1));
                aciklamalar.add(rs.getString(2));
                tutarlar.add(rs.getString(3));
            }
            // A new adapter is built on each pick, and it holds the same three lists that this
            // method cleared at its start.
            HareketListAdapter adapter = new HareketListAdapter(
                    getApplicationContext(), tarihler, aciklamalar, tutarlar);
            hareketler.setAdapter(adapter);

        } catch (Exception e) {
            Toast.makeText(HesapHareketleri.this, e.toString(), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
