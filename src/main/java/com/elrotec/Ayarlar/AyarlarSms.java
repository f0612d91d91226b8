/*
 * Runs one round of entry for the four SMS values. onCreate binds the views, then counts the rows
 * in DBSms. That count sets the single button's label to KAYDET or GÜNCELLE, and with one row it
 * also fills the fields. onClick reads that label back to choose between DBSms.Insert and
 * DBSms.Update, shows a toast when the call reports success, then closes the database and
 * finishes.
 */
package com.elrotec.Ayarlar;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elrotec.R;

/**
 * Edits the single stored SMS settings row in enka_sms. The form reuses the SQL screen's view
 * ids for the SMS values.
 */
public class AyarlarSms extends AppCompatActivity implements View.OnClickListener{

    Button bIslem;
    EditText etKullaniciAdi,etSifre,etSmsBaslik,etYetkiliTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ayarlar_sms);

        // Kontroller must run first because SetButtonText writes into bIslem and the EditTexts it
        // assigns.
        Kontroller();
        SetButtonText();

    }

    private void Kontroller(){
        bIslem = findViewById(R.id.bIslem);
        etKullaniciAdi = findViewById(R.id.etIPAdresi);
        etSifre = findViewById(R.id.etVeriTabaniAdi);
        etSmsBaslik = findViewById(R.id.etKullaniciAdi);
        etYetkiliTel = findViewById(R.id.etSifre);
        bIslem.setOnClickListener(this);
        bIslem.setTextColor(Color.WHITE);
    }

    private void SetButtonText(){
        DBSms db = new DBSms(this);
        db.open();

        Cursor cursor = db.Query();
        int count = cursor.getCount();

        // With more than one row neither branch runs, so the button keeps its layout text and the
        // fields stay empty.
        if (count == 0){
            bIslem.setText("KAYDET");
        }
        else if (count ==1){
            bIslem.setText("GÜNCELLE");
            SetResults(cursor);
        }

        // The cursor is closed before the helper, after SetResults has read it to the end.
        cursor.close();
        db.close();
    }

    /**
     * onClick passes the fields back in this same order.
     */
    private void SetResults(Cursor cursor){
        while (cursor.moveToNext()) {
            String KullaniciAdi = cursor.getString(cursor.getColumnIndex("KullaniciAdi"));
            String Sifre = cursor.getString(cursor.getColumnIndex("Sifre"));
            String SmsBaslik = cursor.getString(cursor.getColumnIndex("SmsBaslik"));
            String YetkiliTel = cursor.getString(cursor.getColumnIndex("YetkiliTel"));

            etKullaniciAdi.setText(KullaniciAdi);
            etSifre.setText(Sifre);
            etSmsBaslik.setText(SmsBaslik);
            etYetkiliTel.setText(YetkiliTel);
        }
    }

    @Override
    public void onClick(View v) {
        String KullaniciAdi = etKullaniciAdi.getText().toString();
        String Sifre = etSifre.getText().toString();
        String SmsBaslik = etSmsBaslik.getText().toString();
        String YetkiliTel = etYetkiliTel.getText().toString();
        // The label is the mode flag set by SetButtonText; it must match "KAYDET" or "GÜNCELLE"
        // exactly, including the Ü, or neither write runs.
        String text = bIslem.getText().toString();

        DBSms db= new DBSms(this);
        db.open();

        boolean insert = false;
        boolean update = false;

        if (text.equals("KAYDET")){
            insert = db.Insert(KullaniciAdi,Sifre,SmsBaslik,YetkiliTel);
        }

        else if(text.equals("GÜNCELLE")){
            update = db.Update(KullaniciAdi,Sifre,SmsBaslik,YetkiliTel);
        }

        // When the chosen call returns false, no toast is shown, but the database is still closed
        // and the screen still finishes.
        if (insert){
            Toast.makeText(this, "Veri Eklendi.", Toast.LENGTH_SHORT).show();
        }

        else if(update){
            Toast.makeText(this, "Veri Güncellendi.", Toast.LENGTH_SHORT).show();
        }

        db.close();

        // Reopening the screen counts rows again, so after a first KAYDET the label becomes
        // GÜNCELLE.
        finish();

    }
}
