/*
 * Customer-card form that writes to the CARILER table of an MSSQL database through Connection,
 * either as a new row or as an update of an existing one. onCreate binds the musteri_kayit fields
 * and reads the "cari" extra; when it is nonzero, the button becomes GÜNCELLE and CariKartOku
 * fills the fields from that row. On a click, DB.Kontrol() must pass and the title must be filled.
 * The button text then chooses a duplicate-checked INSERT or an UPDATE by c_id, with typed values
 * escaped by sqlMetin. A nonzero write result finishes the activity, and exceptions appear as
 * toasts.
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

public class TopluSms extends AppCompatActivity
{

    /**
     * Created in onCreate and used by both CariKartOku and the click handler, for reads and writes
     * alike.
     */
    Connection mssql;//MSSQL Bağlantısı

    //Müşteri Kayıt Değişkenleri
    EditText unvan, tel, mail, adres, vDaire, vNo;
    /**
     * Its text is the mode switch: exactly KAYDET inserts, and any other text updates the row
     * named by gelenKod.
     */
    Button kaydet;
    DB db;
    /**
     * Id taken from the "cari" extra; 0, also the default when the extra is missing, means a new
     * customer, and other values select the row by c_id.
     */
    int gelenKod;



    /**
     * permitAll stops StrictMode from objecting to the blocking SQL calls that onCreate and the
     * click handler make on the main thread.
     */
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musteri_kayit);

        //Müşteri Kayıt Değişkenleri Atamaları
        StrictMode.setThreadPolicy(policy);
        mssql = new Connection(TopluSms.this);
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
        db = new DB(TopluSms.this);

        //Parametre Al Cari Kartı Oku
        gelenKod = getIntent().getIntExtra("cari",0);
        // Loading before the listener is attached makes an edit card open with its stored values
        // and the GÜNCELLE label already in place.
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
                        // The title is the only required field; empty phone, mail, address or tax
                        // fields are saved as empty strings.
                        Toast.makeText(TopluSms.this, "Ünvan Boş Olamaz", Toast.LENGTH_SHORT).show();
                    }
                    else if (kaydet.getText().toString().equals("KAYDET"))//Kayıt
                    {
                        try
                        {
                            //Kayıtlı Müşteri Mi
                            String SqlCariSorgu="SELECT COUNT(*) FROM CARILER WHERE c_unvan='"+sqlMetin(unvan.getText())+"'";
                            // Counts rows with exactly this c_unvan; any count above 0 blocks the
                            // insert.
                            ResultSet cariDonen = mssql.SorguCalistirCikti(SqlCariSorgu);
                            int cariTekrarAdedi=0;
                            // The single COUNT(*) row sets the count; with no row it stays 0 and
                            // the insert goes ahead.
                            while (cariDonen.next()){   cariTekrarAdedi=cariDonen.getInt(1);    }
                            if (cariTekrarAdedi==0)
                            {
                                // The insert stamps c_tarih with the server time, sets c_bakiye to
                                // 0 and c_not to an empty Unicode string; a result of 0 returns
                                // without a toast or finish().
                                if (mssql.SorguCalistirGirdi("INSERT INTO [dbo].[CARILER]           ([c_tarih]           ,[c_unvan]           ,[c_tel]           ,[c_mail]           ,[c_adres]           ,[c_vergi_daire]           ,[c_vergi_no]           ,[c_bakiye]           ,[c_not])     VALUES (GETDATE(),'"+sqlMetin(unvan.getText())+"','"+sqlMetin(tel.getText())+"','"+sqlMetin(mail.getText())+"','"+sqlMetin(adres.getText())+"','"+sqlMetin(vDaire.getText())+"','"+sqlMetin(vNo.getText())+"',0,N'')") == 0) return;
                                Toast.makeText(TopluSms.this, "Kayıt Tamamlandı", Toast.LENGTH_SHORT).show();
                                // The form closes only when the write succeeds; after a failure
                                // the message is shown and the form stays open.
                                finish();
                            }
                            else
                            {
                                // A duplicate title writes nothing and leaves the form open for
                                // changes.
                                Toast.makeText(TopluSms.this, "Bu Müşteri Kayıtlı", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e) {        Toast.makeText(TopluSms.this, e.toString(), Toast.LENGTH_SHORT).show();           }
                    }
                    else//Güncelle
                    {
                        // Runs for every button text except KAYDET, including the GÜNCELLE label
                        // set in onCreate.
                        try
                        {
                            // Rewrites only the six form columns, so c_tarih, c_bakiye and c_not
                            // are left as stored; gelenKod is an int, joined without quotes.
                            String SqlCariKayit="UPDATE [dbo].[CARILER]   SET [c_unvan] = '"+sqlMetin(unvan.getText())+"'      ,[c_tel] = '"+sqlMetin(tel.getText())+"'      ,[c_mail] = '"+sqlMetin(mail.getText())+"'      ,[c_adres] = '"+sqlMetin(adres.getText())+"'      ,[c_vergi_daire] = '"+sqlMetin(vDaire.getText())+"'      ,[c_vergi_no] = '"+sqlMetin(vNo.getText())+"' WHERE c_id="+gelenKod;
                            if (mssql.SorguCalistirGirdi(SqlCariKayit) == 0) return;
                            Toast.makeText(TopluSms.this, "Güncelleme Tamamlandı", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        catch (Exception e) {        Toast.makeText(TopluSms.this, e.toString(), Toast.LENGTH_SHORT).show();           }
                    }
                }
                //Kapalı Ise İletişim Penceresini Göster
                else
                {
                    // DB.Kontrol() returned false: no write happens and the Iletisim dialog is
                    // shown with the tag İLETİŞİM.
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
            // The select list order matches the loop's getString indexes 1 to 6.
            String SqlCariGetir="SELECT [c_unvan]      ,[c_tel]      ,[c_mail]      ,[c_adres]      ,[c_vergi_daire]      ,[c_vergi_no]  FROM [dbo].[CARILER] WHERE c_id="+kod;
            ResultSet cariKartGetir = mssql.SorguCalistirCikti(SqlCariGetir);
            // Every row overwrites all six fields, so no match leaves them unchanged and several
            // matches leave the last row's values.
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
        }
        catch (Exception e) {        Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();       }
    }

    //Tek Tırnakları Çiftleyerek SQL Metin Değerini Kaçışlar
    private static String sqlMetin(CharSequence metin)
    {
        // Doubles every single quote to keep the value inside its SQL literal, e.g. O'Neil becomes
        // O''Neil.
        return metin.toString().replace("'", "''");
    }

}
