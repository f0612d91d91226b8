/*
 * Customer-card form that adds a row to, or updates a row in, the CARILER table of an MSSQL
 * database through Connection. onCreate binds the musteri_kayit fields and reads the "cari" intent
 * extra; if that extra is nonzero, it relabels the button GÜNCELLE and fills the fields via
 * CariKartOku. The button handler first asks DB.Kontrol(). If that passes and the title is not
 * empty, the button text picks between a duplicate-checked INSERT and an UPDATE by c_id, with
 * every typed value passed through sqlMetin. A nonzero write result closes the activity, and
 * exceptions are shown as toasts.
 */
package com.elrotec.SmsIslemleri;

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

public class SmsGecmisi extends AppCompatActivity
{

    /**
     * Created in onCreate and shared by CariKartOku and the click handler; each read here closes
     * the JDBC connection behind its result set once the rows are consumed.
     */
    Connection mssql;//MSSQL Bağlantısı

    //Müşteri Kayıt Değişkenleri
    EditText unvan, tel, mail, adres, vDaire, vNo;
    /**
     * Its label doubles as the mode flag: the click handler inserts only when the text is exactly
     * KAYDET and updates otherwise.
     */
    Button kaydet;
    DB db;
    /**
     * Customer id from the "cari" extra; 0, the default when the extra is absent, means a new
     * record, and any other value is used as c_id in both the read and the update.
     */
    int gelenKod;



    /**
     * permitAll lets the blocking SQL calls made in onCreate and in the click handler run on the
     * main thread without StrictMode objecting; it applies once set in onCreate.
     */
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musteri_kayit);

        //Müşteri Kayıt Değişkenleri Atamaları
        StrictMode.setThreadPolicy(policy);
        mssql = new Connection(SmsGecmisi.this);
        unvan = findViewById(R.id.unvan);
        tel = findViewById(R.id.musteriTel);
        mail = findViewById(R.id.musteriMail);
        adres = findViewById(R.id.musteriAdres);
        vDaire = findViewById(R.id.musteriVergiDaire);
        vNo = findViewById(R.id.musteriVergiNo);

        kaydet = findViewById(R.id.kaydet);

        //Ekranı Dikey Moda Çekme
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //DATABASE TANIMLA
        db = new DB(SmsGecmisi.this);

        //Parametre Al Cari Kartı Oku
        gelenKod = getIntent().getIntExtra("cari",0);
        // Loading runs before the listener is attached, so a card opened for editing already shows
        // its stored values and the GÜNCELLE label.
        if (gelenKod!=0)
        {
            kaydet.setText("GÜNCELLE");
            CariKartOku(gelenKod);
        }

        //Kaydet Butonuna Basılınca Olacaklar
        kaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //Kontrol Geçerse Kayıt Ekleme İzni Var
                if (db.Kontrol())
                {
                    //Ünvan Boş Olamaz
                    if (unvan.getText().toString().equals(""))
                    {
                        // Only an empty title stops the save; other fields may be empty and are
                        // then stored as empty strings.
                        Toast.makeText(SmsGecmisi.this, "Ünvan Boş Olamaz", Toast.LENGTH_SHORT).show();
                    }
                    else if (kaydet.getText().toString().equals("KAYDET"))//Kayıt
                    {
                        try
                        {
                            //Kayıtlı Müşteri Mi
                            String SqlCariSorgu="SELECT COUNT(*) FROM CARILER WHERE c_unvan='"+sqlMetin(unvan.getText())+"'";
                            // A count above 0 means a row with the same c_unvan already exists,
                            // which blocks the insert.
                            ResultSet cariDonen = mssql.SorguCalistirCikti(SqlCariSorgu);
                            int cariTekrarAdedi=0;
                            // COUNT(*) returns one row; if no row came back, cariTekrarAdedi would
                            // stay 0 and the insert would proceed.
                            while (cariDonen.next()){   cariTekrarAdedi=cariDonen.getInt(1);    }
                            // Closes the JDBC connection that produced this result once the count
                            // has been read.
                            cariDonen.getStatement().getConnection().close();
                            if (cariTekrarAdedi==0)
                            {
                                // New rows get the server time in c_tarih, balance 0 and an empty
                                // Unicode note; a result of 0 ends the handler here with no toast
                                // and without finish().
                                if (mssql.SorguCalistirGirdi("INSERT INTO [dbo].[CARILER]           ([c_tarih]           ,[c_unvan]           ,[c_tel]           ,[c_mail]           ,[c_adres]           ,[c_vergi_daire]           ,[c_vergi_no]           ,[c_bakiye]           ,[c_not])     VALUES (GETDATE(),'"+sqlMetin(unvan.getText())+"','"+sqlMetin(tel.getText())+"','"+sqlMetin(mail.getText())+"','"+sqlMetin(adres.getText())+"','"+sqlMetin(vDaire.getText())+"','"+sqlMetin(vNo.getText())+"',0,N'')") == 0) return;
                                Toast.makeText(SmsGecmisi.this, "Kayıt Tamamlandı", Toast.LENGTH_SHORT).show();
                                // The form closes only after a successful write; on a failure the
                                // message is shown and the form stays open.
                                finish();
                            }
                            else
                            {
                                // Same title already on file: nothing is written and the form
                                // stays open so the user can change it.
                                Toast.makeText(SmsGecmisi.this, "Bu Müşteri Kayıtlı", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e) {        Toast.makeText(SmsGecmisi.this, e.toString(), Toast.LENGTH_SHORT).show();           }
                    }
                    else//Güncelle
                    {
                        // Update path, reached for any button text other than KAYDET, including
                        // the GÜNCELLE set in onCreate.
                        try
                        {
                            // Only the six form columns are rewritten, so c_tarih, c_bakiye and
                            // c_not keep their stored values; gelenKod is an int and is joined
                            // without quotes.
                            String SqlCariKayit="UPDATE [dbo].[CARILER]   SET [c_unvan] = '"+sqlMetin(unvan.getText())+"'      ,[c_tel] = '"+sqlMetin(tel.getText())+"'      ,[c_mail] = '"+sqlMetin(mail.getText())+"'      ,[c_adres] = '"+sqlMetin(adres.getText())+"'      ,[c_vergi_daire] = '"+sqlMetin(vDaire.getText())+"'      ,[c_vergi_no] = '"+sqlMetin(vNo.getText())+"' WHERE c_id="+gelenKod;
                            if (mssql.SorguCalistirGirdi(SqlCariKayit) == 0) return;
                            Toast.makeText(SmsGecmisi.this, "Güncelleme Tamamlandı", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        catch (Exception e) {        Toast.makeText(SmsGecmisi.this, e.toString(), Toast.LENGTH_SHORT).show();           }
                    }
                }
                //Kapalı Ise İletişim Penceresini Göster
                else
                {
                    // Reached when DB.Kontrol() returns false: nothing is written and the Iletisim
                    // dialog is shown under the tag İLETİŞİM.
                    FragmentManager fm = getFragmentManager();
                    Iletisim ilet= new Iletisim();
                    ilet.show(fm, "İLETİŞİM");
                }
            }
        });
    }


    //Müşteri Kartı Getir
    private void CariKartOku(int kod)
    {

        try
        {
            // Columns are listed in the order the loop reads them, by index 1 to 6.
            String SqlCariGetir="SELECT [c_unvan]      ,[c_tel]      ,[c_mail]      ,[c_adres]      ,[c_vergi_daire]      ,[c_vergi_no]  FROM [dbo].[CARILER] WHERE c_id="+kod;
            ResultSet cariKartGetir = mssql.SorguCalistirCikti(SqlCariGetir);
            // Each row overwrites all six fields. With no matching row the fields keep their
            // current text, and with several rows the last one wins.
            while (cariKartGetir.next())
            {
                //MÜŞTERİ ADI
                unvan.setText(cariKartGetir.getString(1));
                //MÜŞTERİ TELEFONU
                tel.setText(cariKartGetir.getString(2));
                //MÜŞTERİ MAİL
                mail.setText(cariKartGetir.getString(3));
                //MÜŞTERİ ADRES
                adres.setText(cariKartGetir.getString(4));
                //MÜŞTERİ VERGİ DAİRESİ
                vDaire.setText(cariKartGetir.getString(5));
                //MÜŞTERİ VERGİ NO
                vNo.setText(cariKartGetir.getString(6));
            }
            // Closes the connection after the rows are copied; an exception anywhere above skips
            // this and shows the error as a toast.
            cariKartGetir.getStatement().getConnection().close();
        }
        catch (Exception e) {        Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();       }
    }

    //Tek Tırnakları Çiftleyerek SQL Metin Değerini Kaçışlar
    private static String sqlMetin(CharSequence metin)
    {
        // Doubles each single quote so the value stays inside its SQL string literal, e.g. O'Neil
        // becomes O''Neil.
        return metin.toString().replace("'", "''");
    }

}
