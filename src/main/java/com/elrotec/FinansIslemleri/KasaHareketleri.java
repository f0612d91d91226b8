/*
 * Shows one customer's account movements in a table and lets the user pick a row. Customer titles
 * are loaded into the autocomplete list at start. Typing a title that matches exactly looks up its
 * c_id and writes it into cariArama, whose watcher then calls ListeGoster, which builds the query
 * that Sorgula runs. Sorgula clears the table and arrayResults, then BasliklariEkle and
 * SatirlariEkle fill both from the same result metadata. The header names take the first
 * kolonSayisi slots of arrayResults and each data row takes the next kolonSayisi, and row clicks
 * and SatirGoster read values back by that layout.
 */
package com.elrotec.FinansIslemleri;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.elrotec.Ayarlar.Connection;
import com.elrotec.Ayarlar.DB;
import com.elrotec.R;
import com.elrotec.SmsIslemleri.SmsGonder;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

public class KasaHareketleri extends Activity {

    // Tanımlamalar
    Connection mssql;

    /**
     * otoID numbers the visible rows from 1, and each row uses its number as its view id.
     * kolonSayisi is the column count of the last query and the stride of arrayResults. tvId keeps
     * increasing across queries, because Sorgula resets only otoID.
     */
    int tvId = 0, otoID = 1, kolonSayisi = 0, satirGiden, musteri, durum;
    String[] itemss;
    /**
     * Flat copy of the last result: the column names come first, then every row's values in column
     * order, with the text Null for SQL nulls.
     */
    ArrayList<String> arrayResults = new ArrayList<String>();
    String coloumnName, basilanDeger, tel, smsIcerik;
    TextView baslik;
    TableLayout table;
    AutoCompleteTextView ara;
    ArrayList<String> cariler;
    /**
     * Holds the c_id of the selected customer as text; changing this text is what triggers a new
     * listing.
     */
    TextView cariArama;
    Button hepsi, gonder, vazgec, acik, kapali;
    DB db;
    EditText gsmNo, smsMetni;

    Dialog mycustomdialog, smsDialog;

    SmsGonder sms;

    /**
     * Metadata of the last query, shared by the header, row and detail builders.
     */
    ResultSetMetaData metaData;
    ProgressDialog pDialog;
    /**
     * permitAll lets the database calls in this activity run on the main thread without StrictMode
     * stopping them.
     */
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
            .permitAll().build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hesap_hareketleri);
        StrictMode.setThreadPolicy(policy);

        mssql = new Connection(this);
        table = findViewById(R.id.table);
        baslik = findViewById(R.id.baslik);
        acik = findViewById(R.id.acik);
        kapali = findViewById(R.id.kapali);
        hepsi = findViewById(R.id.servisHepsi);
        sms = new SmsGonder(this);
        ara = findViewById(R.id.actv);
        cariler = new ArrayList<>();
        cariArama = findViewById(R.id.text_view_countries);
        pDialog = new ProgressDialog(this);
        db = new DB(this);

        // The SMS dialog is built once here, full width and centred; because it is not cancelable,
        // a back press or an outside touch does not dismiss it.
        smsDialog = new Dialog(this, R.style.CustomDialog);
        smsDialog.setContentView(R.layout.sms_dialog);
        gonder = smsDialog.findViewById(R.id.gonder);
        vazgec = smsDialog.findViewById(R.id.kapat);
        gsmNo = smsDialog.findViewById(R.id.gsmNo);
        smsMetni = smsDialog.findViewById(R.id.smsIcerik);
        WindowManager.LayoutParams params = smsDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        smsDialog.getWindow().setAttributes(params);
        smsDialog.getWindow().setGravity(Gravity.CENTER);
        smsDialog.setCancelable(false);
        smsDialog.setTitle("SMS EKRANI");

        // Fills the autocomplete source with every customer title in alphabetical order; on
        // failure the list stays empty and the error is shown.
        try {
            ResultSet srs = mssql.SorguCalistirCikti("SELECT c_unvan FROM CARILER ORDER BY c_unvan");
            while (srs.next()) {
                cariler.add(srs.getString(1));
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }

        //adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, cariler);
        ara.setAdapter(adapter);
        // Each keystroke runs an exact-title lookup, so partial text matches nothing and cariArama
        // changes only once a full title is present, for example one picked from the dropdown. If
        // several rows share a title, the last c_id read wins.
        ara.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // tek tırnaklar SQL metni içinde kaçırılır
                    ResultSet srs = mssql.SorguCalistirCikti("SELECT c_id FROM CARILER WHERE c_unvan='"
                            + ara.getText().toString().replace("'", "''") + "'");

                    while (srs.next()) {
                        cariArama.setText(srs.getString(1));
                    }
                    // The lookup's connection is closed after its rows are read.
                    srs.getStatement().getConnection().close();

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cariArama.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is expected to be the numeric c_id written by the watcher above.
                ListeGoster(Integer.parseInt(cariArama.getText().toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Column 1 is the ID, which SatirlariEkle stores but does not show; column 3 (TUTAR) is what a
     * row click puts into baslik.
     */
    private void ListeGoster(int cariId) {
        String sorgu = "SELECT ch_id AS ID,ch_tarih AS TARİH,ch_ucret AS TUTAR,ch_aciklama AS AÇIKLAMA FROM CARI_HAREKETLER WHERE ch_cari=" + cariId;
        Sorgula(sorgu);

    }

    /**
     * Runs only when a network is connected; otherwise the current table stays as it is and a
     * message is shown. Any query error is shown as a toast.
     */
    public void Sorgula(String query) {

        try {
            if (InternetKontrol()) {
                // querry string içerisindeki sorguyu çalıştırır.
                ResultSet rSet = mssql.SorguCalistirCikti(query);

                metaData = rSet.getMetaData(); // result metaData

                // oluşan kolon sayısı
                kolonSayisi = metaData.getColumnCount();
                // Resetting the row counter and clearing arrayResults before adding headers keeps
                // row n's values at indices n*kolonSayisi up to n*kolonSayisi+kolonSayisi-1.
                otoID = 1;
                // array listi temizler
                arrayResults.clear();

                table.removeAllViews();
                // Headers must be added before rows, because their names fill slots 0 to
                // kolonSayisi-1, which the row index math assumes.
                BasliklariEkle();
                SatirlariEkle(rSet);
                // The connection is closed only after every row has been read from the result.
                rSet.getStatement().getConnection().close();
            } else {
                Toast.makeText(this, "İnternet Bağlantınızı Kontrol Ediniz.", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(this, "HATA :" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns each result row into a TableRow with a running number cell followed by every column
     * except the first. All columns, the hidden first one included, are appended to arrayResults.
     */
    public void SatirlariEkle(ResultSet rSet) {
        TextView tvSatirNo, tv;
        String strAlinan;

        try {
            coloumnName = metaData.getColumnName(1);
            TableRow.LayoutParams params = new TableRow.LayoutParams();
            params.width = TableRow.LayoutParams.MATCH_PARENT;
            params.height = TableRow.LayoutParams.MATCH_PARENT;
            params.setMargins(1, 1, 1, 1);

            while (rSet.next()) {
                final TableRow satir = new TableRow(this);
                tvSatirNo = new TextView(this);
                tvSatirNo.setText(String.valueOf(otoID) + "    ");
                tvSatirNo.setTextSize(18);
                satir.setLayoutParams(params);
                tvSatirNo.setBackgroundColor(Color.WHITE);
                tvSatirNo.setLayoutParams(params);
                // The row's view id equals its number, which the click handler uses as the row
                // index into arrayResults.
                satir.setId(otoID);
                satir.addView(tvSatirNo);
                satir.setMinimumHeight(20);
                satir.setBackgroundColor(Color.BLACK);
                otoID++;

                // Satırdaki veri kadar dönecek
                for (int i = 1; i < kolonSayisi + 1; i++) {
                    tv = new TextView(this);

                    // result set dan alınan değerin değişkene atanması
                    if (rSet.getString(i) != null)
                        strAlinan = "" + rSet.getString(i).toString();
                    else
                        strAlinan = "Null";

                    // Appended for every column, shown or not, so the per-row stride stays
                    // kolonSayisi.
                    arrayResults.add(strAlinan);

                    if (i != 1) {

                        tv.setTextSize(18);
                        tv.setBackgroundColor(Color.WHITE);
                        tv.setLayoutParams(params);
                        tv.setText(" " + strAlinan + "  ");
                        tv.setId(tvId);
                        satir.addView(tv);
                        tvId++;

                    }

                }
                table.addView(satir);

                // Example with the four columns of ListeGoster: headers take indices 0-3 and row 1
                // takes 4-7. Clicking row 1 gives basilanDeger index 4 (its ID) and baslik index 6
                // (its TUTAR). The clicked row takes the header colour and keeps it after other
                // rows are clicked.
                satir.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {

                        satir.setBackgroundColor(Color.parseColor("#ff0099cc"));

                        // basılan satır id sini alır.
                        satirGiden = view.getId();
                        // Basılan satır Id si ile kolon sayısının çarpımı,
                        // basılan satır ile ilişkili elemanın dizideki yerini verir.
                        basilanDeger = arrayResults.get((satirGiden) * kolonSayisi);
                        baslik.setText(arrayResults.get((satirGiden) * kolonSayisi + 2));
                    }
                });

            }

        } catch (Exception e) {

            Toast.makeText(this, "Hata : " + e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Adds the header row: an SNO cell and the names of every column except the first, while
     * recording all column names in arrayResults.
     */
    private void BasliklariEkle() {
        TextView tv;
        TableRow satir;
        TextView tvSatirNo;

        try {

            satir = new TableRow(this);
            TableRow.LayoutParams params = new TableRow.LayoutParams();
            params.width = TableRow.LayoutParams.MATCH_PARENT;
            params.height = TableRow.LayoutParams.MATCH_PARENT;

            // table kenarlıklarına değer atama
            params.setMargins(1, 1, 1, 1);
            tvSatirNo = new TextView(this);

            tvSatirNo.setText("SNO  ");
            tvSatirNo.setTextSize(20);
            tvSatirNo.setTypeface(Typeface.DEFAULT_BOLD);
            tvSatirNo.setTextColor(Color.BLACK);
            tvSatirNo.setBackgroundColor(Color.WHITE);
            tvSatirNo.setLayoutParams(params);

            // Başlık satırını boyar.
            satir.setLayoutParams(params);
            satir.setBackgroundColor(Color.parseColor("#ff0099cc"));

            // textview nesnesini başlık satırına ekler.
            satir.addView(tvSatirNo);

            for (int i = 1; i < kolonSayisi + 1; i++) {
                tv = new TextView(this);
                String aliniyor = metaData.getColumnName(i);
                arrayResults.add(aliniyor);
                // The first column is skipped on screen here just as in the data rows, so header
                // cells line up with data cells.
                if (i != 1) {
                    tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    // başlık yazı tipi düzenlenme
                    tv.setTextSize(20);
                    tv.setTextColor(Color.BLACK);
                    tv.setText("  " + aliniyor + "  ");
                    tv.setBackgroundColor(Color.WHITE);
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                    tv.setLayoutParams(params);
                    tv.setId(tvId);
                    satir.addView(tv);
                    tvId++;
                }
            }

            table.addView(satir);

        } catch (SQLException e) {

            Toast.makeText(this, "Hata : " + e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a "name : value" text for each column of the given 1-based row and shows it in an
     * alert. With kolonSayisi 4 and satir 2, the index kolonSayisi*satir-1+i gives 8 for i=1 and
     * 11 for i=4, which are the second data row's slots.
     */
    public void SatirGoster(int satir) {
        int i = 1;
        String str = "";
        while (i < kolonSayisi + 1) {

            try {
                str += metaData.getColumnName(i).toString() + " : \r\n";
                str += arrayResults.get(kolonSayisi * satir - 1 + i).toString() + "\r\n\r\n";
            } catch (SQLException e) {
                e.printStackTrace();
            }

            i++;
        }


        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(str).show();
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected.
     */
    public boolean InternetKontrol() {
        boolean val;
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            val = true;
        } else {
            val = false;
        }

        return val;
    }

}
