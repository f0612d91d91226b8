/*
 * Creates or edits a customer record in the CARILER table from a form of six text fields. The
 * intent decides the mode: a non-zero cari extra loads that row into the form and relabels the
 * button GÜNCELLE, while a zero cari extra leaves the form empty. On click, the button's label
 * chooses between an INSERT guarded by a duplicate-title count and a plain UPDATE of the row named
 * by the cari extra. Both paths build SQL text from quote-escaped field values and run only while
 * db.Kontrol() returns true, and a successful write closes the screen.
 */
package com.elrotec.CariIslemleri;

import android.app.FragmentManager;
import android.content.Intent;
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

public class MusteriKayit extends AppCompatActivity {
    EditText unvan, tel, mail, adres, vNo, vDaire;
    Button kaydet;
    /**
     * kId is written to c_kullanici on insert; gelenKod is the c_id being edited, or 0 for a new
     * record.
     */
    int kId, gelenKod;
    Connection mssql;
    DB db;
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
            .build();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musteri_kayit);
        // Lifts StrictMode checks so the database calls in this activity can block the main
        // thread.
        StrictMode.setThreadPolicy(policy);
        mssql = new Connection(MusteriKayit.this);
        unvan = findViewById(R.id.unvan);
        tel = findViewById(R.id.musteriTel);
        mail = findViewById(R.id.musteriMail);
        adres = findViewById(R.id.musteriAdres);
        vDaire = findViewById(R.id.musteriVergiDaire);
        vNo = findViewById(R.id.musteriVergiNo);
        kaydet = findViewById(R.id.kaydet);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        db = new DB(MusteriKayit.this);

        Intent i = getIntent();
        // Both extras default to 0 when absent, which puts the screen in new-record mode.
        kId = i.getIntExtra("kId", 0);
        gelenKod = i.getIntExtra("cari", 0);
        // The label set here is what onClick later reads to choose UPDATE over INSERT.
        if (gelenKod != 0) {
            kaydet.setText("GÜNCELLE");
            CariKartOku(gelenKod);
        }
        kaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When db.Kontrol() returns false, no database work is done and the Iletisim
                // dialog is shown instead.
                if (db.Kontrol()) {
                    // Only an exactly empty title is rejected; a title made only of spaces passes
                    // and is saved as typed.
                    if (unvan.getText().toString().equals("")) {
                        Toast.makeText(MusteriKayit.this, "Ünvan Boş Olamaz", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the exact label KAYDET takes the insert path; any other label, such
                        // as GÜNCELLE, updates row gelenKod.
                        if (kaydet.getText().toString().equals("KAYDET")) {
                            ResultSet rs;
                            int c = 0;
                            try {
                                // Counts the rows whose c_unvan equals the typed title; only a
                                // count of 0 allows the insert, and any other count shows Bu
                                // Müşteri Kayıtlı.
                                rs = mssql
                                        .SorguCalistirCikti("SELECT COUNT(*) FROM CARILER WHERE c_unvan='"
                                                + tirnakKacir(unvan.getText()) + "'");
                                while (rs.next()) {
                                    c = rs.getInt(1);
                                }
                                if (c == 0) {
                                    // a failed write shows its error and keeps the form open
                                    if (mssql.SorguCalistirGirdi(
                                            "INSERT INTO [dbo].[CARILER]           ([c_tarih]"
                                                    + "           ,[c_unvan]           ,[c_tel]           ,[c_mail]           ,[c_adres]           ,[c_vergi_daire]           ,[c_vergi_no]           ,[c_bakiye]           ,[c_kullanici]           ,[c_not])     VALUES "
                                                    + "(GETDATE(),'" + tirnakKacir(unvan.getText()) + "'," + "'"
                                                    + tirnakKacir(tel.getText()) + "','" + tirnakKacir(mail.getText()) + "','"
                                                    + tirnakKacir(adres.getText()) + "','" + tirnakKacir(vDaire.getText()) + "','"
                                                    + tirnakKacir(vNo.getText()) + "'," + "0" + "," + kId + "," + "N''"
                                                    + ")") == 0) return;
                                    Toast.makeText(MusteriKayit.this, "Kayıt Tamamlandı", Toast.LENGTH_SHORT)
                                            .show();
                                    // This is reached only when the insert did not return 0, and
                                    // closing the form returns to the previous screen.
                                    finish();

                                } else {
                                    Toast.makeText(MusteriKayit.this, "Bu Müşteri Kayıtlı",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(MusteriKayit.this, e.toString(), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            try {
                                // The update has no duplicate-title check and rewrites all six
                                // fields of row c_id = gelenKod with the current form text, blank
                                // fields included.
                                if (mssql
                                        .SorguCalistirGirdi("UPDATE [dbo].[CARILER]   SET [c_unvan] = '"
                                                + tirnakKacir(unvan.getText()) + "'      ,[c_tel] = '" + tirnakKacir(tel.getText())
                                                + "'      ,[c_mail] = '" + tirnakKacir(mail.getText()) + "'      ,[c_adres] = '"
                                                + tirnakKacir(adres.getText()) + "'      ,[c_vergi_daire] = '" + tirnakKacir(vDaire.getText())
                                                + "'      ,[c_vergi_no] = '" + tirnakKacir(vNo.getText())
                                                + "' WHERE c_id=" + gelenKod + "") == 0) return;
                                Toast.makeText(MusteriKayit.this, "Güncelleme Tamamlandı", Toast.LENGTH_SHORT)
                                        .show();
                                finish();

                            } catch (Exception e) {
                                Toast.makeText(MusteriKayit.this, e.toString(), Toast.LENGTH_SHORT)
                                        .show();
                            }

                        }
                    }

                } else {
                    // The dialog is shown through the platform FragmentManager with the tag
                    // İLETİŞİM.
                    FragmentManager fm = getFragmentManager();
                    Iletisim dialogFragment = new Iletisim();
                    dialogFragment.show(fm, "İLETİŞİM");
                }

            }
        });
    }

    // Escapes single quotes so the value is safe inside an SQL string literal
    private static String tirnakKacir(Object deger) {
        // For example Bey's Shop becomes Bey''s Shop; String.valueOf first turns each EditText's
        // Editable into its plain text.
        return String.valueOf(deger).replace("'", "''");
    }

    /**
     * Fills the form from the row with c_id = c; if no row matches, the fields keep their current
     * content, and a query error is shown as a toast.
     */
    private void CariKartOku(int c) {
        ResultSet rs;
        try {
            rs = mssql
                    .SorguCalistirCikti("SELECT [c_unvan]      ,[c_tel]      ,[c_mail]      ,[c_adres]      ,[c_vergi_daire]      ,[c_vergi_no]  FROM [dbo].[CARILER] WHERE c_id="
                            + c);
            while (rs.next()) {
                unvan.setText(rs.getString(1));
                tel.setText(rs.getString(2));
                mail.setText(rs.getString(3));
                adres.setText(rs.getString(4));
                vDaire.setText(rs.getString(5));
                vNo.setText(rs.getString(6));

            }
        } catch (Exception e) {
            Toast.makeText(MusteriKayit.this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
