/*
 * Creates or edits a customer record in CARILER. An int extra "cari" picks the mode: 0 or no extra
 * leaves the form empty for a new record, while any other value loads that c_id into the fields
 * and relabels the button GÜNCELLE. On click, db.Kontrol() gates all work and an empty title is
 * rejected. The button label then decides between an insert with a duplicate-title check and an
 * update by c_id. The screen closes only after the write reports success.
 */
package com.elrotec.FinansIslemleri;

import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elrotec.AnaPaket.Iletisim;
import com.elrotec.Ayarlar.Connection;
import com.elrotec.Ayarlar.DB;
import com.elrotec.R;

import java.sql.ResultSet;

public class KasaKayit extends AppCompatActivity {//activity sınıfından türetilen class oluşturma
    /**
     * c_id of the record being edited, or 0 when a new one is created.
     */
    int gelenKod;
    Connection mssql;
    //layout dosyasındaki girdiler define ediliyor
    EditText unvan, tel, mail, adres, vDaire, vNo;
    Button kaydet;//kaydet butonu tanımlama
    //uzak sql veritabanı bağlantısı için policy tanımlama (internet gerekli)
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
            .permitAll().build();
    DB db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {//onCreate: metodun sınıf çağrıldığındaki işlemleri hakkındadır.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musteri_kayit);//layout dosyası ayarlanıyor
        // The permitAll policy lets this activity's database queries run on the main thread.
        StrictMode.setThreadPolicy(policy);//policy set ediliyor
        mssql = new Connection(this);//mssql bağlantısı oluşturuluyor
        //layout dosyasından girdilerin ID lerine göre atanması yapılıyor
        unvan = findViewById(R.id.unvan);
        tel = findViewById(R.id.musteriTel);
        mail = findViewById(R.id.musteriMail);
        adres = findViewById(R.id.musteriAdres);
        vDaire = findViewById(R.id.musteriVergiDaire);
        vNo = findViewById(R.id.musteriVergiNo);
        kaydet = findViewById(R.id.kaydet);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //activity oryantasyonu dikey
        db = new DB(this);

        gelenKod = getIntent().getIntExtra("cari", 0);

        // The button text is the mode flag read in the click handler, so it must be set here
        // before any click.
        if (gelenKod != 0) {
            kaydet.setText("GÜNCELLE");
            CariKartOku(gelenKod);
        }

        kaydet.setOnClickListener(new View.OnClickListener() {//kaydet tuşuna basılırsa
            @Override
            public void onClick(View v) {
                // When this check fails, no validation or write happens; the Iletisim dialog is
                // shown instead.
                if (db.Kontrol()) {
                    int kayit = 0;
                    // Only the title is required; the other fields may be left empty.
                    if (unvan.getText().toString().equals("")) {
                        Toast.makeText(KasaKayit.this, "Ünvan Boş Olamaz", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any label other than KAYDET, such as GÜNCELLE set in onCreate, takes the
                        // update branch.
                        if (kaydet.getText().toString().equals("KAYDET")) {
                            try {
                                // tek tırnaklar SQL metni içinde kaçırılır
                                ResultSet srs = mssql.SorguCalistirCikti("SELECT COUNT(*) FROM CARILER WHERE c_unvan='"
                                        + unvan.getText().toString().replace("'", "''") + "'");
                                // COUNT(*) returns one row, so kayit ends as the number of
                                // customers already using this exact title.
                                while (srs.next()) {
                                    kayit = srs.getInt(1);
                                }
                                srs.getStatement().getConnection().close();
                                if (kayit == 0) {
                                    // A new record gets the server's current date from GETDATE(),
                                    // a balance of 0 and an empty note. The other six columns come
                                    // from the form with quotes doubled, so a title such as O'Hara
                                    // is sent as 'O''Hara'.
                                    String sorgu = "INSERT INTO [dbo].[CARILER]" +
                                            "           ([c_tarih]" +
                                            "           ,[c_unvan]" +
                                            "           ,[c_tel]" +
                                            "           ,[c_mail]" +
                                            "           ,[c_adres]" +
                                            "           ,[c_vergi_daire]" +
                                            "           ,[c_vergi_no]" +
                                            "           ,[c_bakiye]" +
                                            "           ,[c_not])" +
                                            "     VALUES (GETDATE()" +
                                            ",'" + unvan.getText().toString().replace("'", "''") + "'" +
                                            ",'" + tel.getText().toString().replace("'", "''") + "'" +
                                            ",'" + mail.getText().toString().replace("'", "''") + "'" +
                                            ",'" + adres.getText().toString().replace("'", "''") + "'" +
                                            ",'" + vDaire.getText().toString().replace("'", "''") + "'" +
                                            ",'" + vNo.getText().toString().replace("'", "''") + "'" +
                                            ",0" +
                                            ",N'')";
                                    // The screen closes only after a successful write. If the
                                    // write fails, the error is shown and it stays open with the
                                    // entered values.
                                    if (mssql.SorguCalistirGirdi(sorgu) == 0) return;
                                    Toast.makeText(KasaKayit.this, "Kayıt Tamamlandı", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(KasaKayit.this, "Bu Müşteri Kayıtlı", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(KasaKayit.this, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            try {
                                // The update checks for no duplicate title; it writes all six form
                                // fields over the row whose c_id equals gelenKod and leaves the
                                // date, balance and note untouched.
                                String sorgu = "UPDATE [dbo].[CARILER]" +
                                        "   SET [c_unvan] = '" + unvan.getText().toString().replace("'", "''") + "'" +
                                        "      ,[c_tel] = '" + tel.getText().toString().replace("'", "''") + "'" +
                                        "      ,[c_mail] = '" + mail.getText().toString().replace("'", "''") + "'" +
                                        "      ,[c_adres] = '" + adres.getText().toString().replace("'", "''") + "'" +
                                        "      ,[c_vergi_daire] = '" + vDaire.getText().toString().replace("'", "''") + "'" +
                                        "      ,[c_vergi_no] = '" + vNo.getText().toString().replace("'", "''") + "'" +
                                        " WHERE c_id=" + gelenKod;
                                // A return value of 0 ends the handler with the form still open,
                                // as in the insert branch.
                                if (mssql.SorguCalistirGirdi(sorgu) == 0) return;
                                Toast.makeText(KasaKayit.this, "Güncelleme Tamamlandı", Toast.LENGTH_SHORT).show();
                                finish();
                            } catch (Exception e) {
                                Toast.makeText(KasaKayit.this, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    FragmentManager fm = getFragmentManager();
                    Iletisim iletisim = new Iletisim();
                    iletisim.show(fm, "İLETİŞİM");
                }
            }
        });
    }

    /**
     * Fills the six form fields, in query column order, from the row with the given c_id; if no
     * row matches, the fields stay empty. Errors are shown as a toast and leave the form editable.
     */
    private void CariKartOku(int gelenKod) {
        try {
            ResultSet rs = mssql.SorguCalistirCikti("SELECT " +
                    "[c_unvan]" +
                    "      ,[c_tel]" +
                    "      ,[c_mail]" +
                    "      ,[c_adres]" +
                    "      ,[c_vergi_daire]" +
                    "      ,[c_vergi_no] " +
                    " FROM [dbo].[CARILER] WHERE c_id=" + gelenKod);
            while (rs.next()) {
                unvan.setText(rs.getString(1));
                tel.setText(rs.getString(2));
                mail.setText(rs.getString(3));
                adres.setText(rs.getString(4));
                vDaire.setText(rs.getString(5));
                vNo.setText(rs.getString(6));
            }
            // The connection is closed once the row has been copied into the form.
            rs.getStatement().getConnection().close();
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

}
