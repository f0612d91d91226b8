/*
 * Loads the stored FTP settings row from DBFtp into four fields when one exists, and saves the
 * edited fields back. SetButtonText picks the action by row count and keeps it as the button's
 * text. onClick reads that text to choose insert or update, then closes the screen.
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
 * Edits the single stored FTP settings row in enka_ftp that StokGiris reads for the product
 * photos. The form reuses the SQL screen's view ids for the FTP values.
 */
public class AyarlarFtp extends AppCompatActivity implements View.OnClickListener{

    Button bIslem;
    EditText etIPAdresi,etPort,etKullaniciAdi,etSifre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ayarlar_ftp);

        // Kontroller must run first, because SetButtonText writes into the button and fields it
        // binds.
        Kontroller();
        SetButtonText();

    }

    private void Kontroller(){
        bIslem = findViewById(R.id.bIslem);
        etIPAdresi = findViewById(R.id.etIPAdresi);
        etPort = findViewById(R.id.etVeriTabaniAdi);
        etKullaniciAdi = findViewById(R.id.etKullaniciAdi);
        etSifre = findViewById(R.id.etSifre);
        bIslem.setOnClickListener(this);
        bIslem.setTextColor(Color.WHITE);
    }

    private void SetButtonText(){
        DBFtp db = new DBFtp(this);
        db.open();

        Cursor cursor = db.Query();
        int count = cursor.getCount();

        // With more than one row neither branch runs, so the fields stay empty and the button
        // keeps the text from the layout.
        if (count == 0){
            bIslem.setText("KAYDET");
        }
        else if (count ==1){
            bIslem.setText("GÜNCELLE");
            SetResults(cursor);
        }

        cursor.close();
        db.close();
    }

    /**
     * onClick passes the fields back in this same order.
     */
    private void SetResults(Cursor cursor){
        // The cursor starts before the first row; with the single row checked for above, the loop
        // body runs once.
        while (cursor.moveToNext()) {
            String IPAdress = cursor.getString(cursor.getColumnIndex("IpAdresi"));
            String Port = cursor.getString(cursor.getColumnIndex("Port"));
            String UserName = cursor.getString(cursor.getColumnIndex("KullaniciAdi"));
            String Password = cursor.getString(cursor.getColumnIndex("Sifre"));

            etIPAdresi.setText(IPAdress);
            etPort.setText(Port);
            etKullaniciAdi.setText(UserName);
            etSifre.setText(Password);
        }
    }

    @Override
    public void onClick(View v) {
        String IPAdresi = etIPAdresi.getText().toString();
        String Port = etPort.getText().toString();
        String KullaniciAdi = etKullaniciAdi.getText().toString();
        String Sifre = etSifre.getText().toString();
        String text = bIslem.getText().toString();

        DBFtp db= new DBFtp(this);
        db.open();

        boolean insert = false;
        boolean update = false;

        // The button text is the only record of the action SetButtonText chose; text matching
        // neither leaves both flags false, so no toast shows but the screen still closes.
        if (text.equals("KAYDET")){
            insert = db.Insert(IPAdresi,Port,KullaniciAdi,Sifre);
        }

        else if(text.equals("GÜNCELLE")){
            // DB.Update changes only the row with ID 1.
            update = db.Update(IPAdresi,Port,KullaniciAdi,Sifre);
        }

        // Both calls report false only when they throw, so the toast confirms the call returned,
        // not that a row changed.
        if (insert){
            Toast.makeText(this, "Veri Eklendi.", Toast.LENGTH_SHORT).show();
        }

        else if(update){
            Toast.makeText(this, "Veri Güncellendi.", Toast.LENGTH_SHORT).show();
        }

        db.close();

        // The screen closes whether or not the save succeeded.
        finish();

    }
}
