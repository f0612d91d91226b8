/*
 * Login screen with an on-screen numeric keypad. Digit buttons append to the password field, and
 * the login button looks up a user whose password matches it and opens the main menu Acilis with
 * that user's id. On creation it calls Kontrol on the local DB and either confirms with a toast or
 * shows the Iletisim dialog. A text watcher opens the SQL connection settings screen when the
 * field holds a fixed code. Three of the buttons only show a placeholder toast.
 */
package com.elrotec.AnaPaket;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elrotec.Ayarlar.AyarlarSql;
import com.elrotec.Ayarlar.Connection;
import com.elrotec.Ayarlar.DB;
import com.elrotec.R;

import java.sql.ResultSet;

public class Giris extends Activity implements View.OnClickListener {
    Button bir,iki,uc,dort,bes,alti,yedi,sekiz,dokuz,sifir,sil,giris,sifreDegis,destek,kayitOl,kapat;
    EditText sifre;
    Connection mssql;
    /**
     * Permissive policy so the login query in onClick can run on the main thread without
     * StrictMode objecting.
     */
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    DB db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giris);

        StrictMode.setThreadPolicy(policy);
        mssql = new Connection(this);
        bir = findViewById(R.id.bir);
        iki = findViewById(R.id.iki);
        uc = findViewById(R.id.uc);
        dort = findViewById(R.id.dort);
        bes = findViewById(R.id.bes);
        alti = findViewById(R.id.alti);
        yedi = findViewById(R.id.yedi);
        sekiz = findViewById(R.id.sekiz);
        dokuz = findViewById(R.id.dokuz);
        sifir = findViewById(R.id.sifir);
        sil = findViewById(R.id.sil);
        giris = findViewById(R.id.giris);
        sifreDegis = findViewById(R.id.sifreDegis);
        destek= findViewById(R.id.destek);
        kayitOl= findViewById(R.id.kayitOl);
        kapat = findViewById(R.id.kapat);
        sifre = findViewById(R.id.sifre);

        bir.setOnClickListener(this);
        iki.setOnClickListener(this);
        uc.setOnClickListener(this);
        dort.setOnClickListener(this);
        bes.setOnClickListener(this);
        alti.setOnClickListener(this);
        yedi.setOnClickListener(this);
        sekiz.setOnClickListener(this);
        dokuz.setOnClickListener(this);
        sifir.setOnClickListener(this);
        sil.setOnClickListener(this);
        giris.setOnClickListener(this);
        sifreDegis.setOnClickListener(this);
        kayitOl.setOnClickListener(this);
        destek.setOnClickListener(this);
        kapat.setOnClickListener(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//portrait

        db = new DB(this);

        // When Kontrol returns false, the Iletisim dialog fragment is shown over the keypad
        // instead of the confirmation toast.
        if (db.Kontrol()){
            Toast.makeText(this,"Bilgiler Doğrulandı",Toast.LENGTH_SHORT).show();
        }else {
            FragmentManager fm = getFragmentManager();
            Iletisim ili = new Iletisim();
            ili.show(fm,"İLETİŞİM");
        }
        sifre.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // special code opens the SQL connection settings
                if (s.toString().equals("15935700")){
                    // Clearing first fires this watcher again with empty text, which does not
                    // match, so the settings screen starts once and the code is not left in the
                    // field.
                    sifre.setText("");
                    Intent intent = new Intent(getApplicationContext(), AyarlarSql.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bir:
                // Setting the whole text fires the watcher after each digit, so the fixed code is
                // caught the moment its last digit is pressed.
                sifre.setText(sifre.getText()+"1");
                break;
            case R.id.iki:
                sifre.setText(sifre.getText()+"2");
                break;
            case R.id.uc:
                sifre.setText(sifre.getText()+"3");
                break;
            case R.id.dort:
                sifre.setText(sifre.getText()+"4");
                break;
            case R.id.bes:
                sifre.setText(sifre.getText()+"5");
                break;
            case R.id.alti:
                sifre.setText(sifre.getText()+"6");
                break;
            case R.id.yedi:
                sifre.setText(sifre.getText()+"7");
                break;
            case R.id.sekiz:
                sifre.setText(sifre.getText()+"8");
                break;
            case R.id.dokuz:
                sifre.setText(sifre.getText()+"9");
                break;
            case R.id.sifir:
                sifre.setText(sifre.getText()+"0");
                break;
            case R.id.sil:
                // Clears the whole field rather than removing one digit.
                sifre.setText("");
                break;
            case R.id.sifreDegis:
                // Placeholder: this and the next two buttons only show a toast.
                Toast.makeText(this,"Yapım aşamasında",Toast.LENGTH_SHORT).show();
                break;
            case R.id.kayitOl:
                Toast.makeText(this,"Yapım aşamasında",Toast.LENGTH_SHORT).show();
                break;
            case R.id.destek:
                Toast.makeText(this,"Yapım aşamasında",Toast.LENGTH_SHORT).show();
                break;
            case R.id.kapat:
                finish();
                break;
            case R.id.giris:
                try {
                    // 0 marks no match; only a nonzero id lets the login proceed.
                    int kId = 0;
                    // quotes are doubled so the input stays a literal
                    ResultSet rs = mssql.SorguCalistirCikti("SELECT k_id FROM KULLANICI WHERE k_sifre='"+sifre.getText().toString().replace("'","''")+"'");
                    // If several users share the password, the id from the last row wins.
                    while (rs.next()){
                        kId = rs.getInt(1);
                    }
                    // With no matching row nothing happens: no message is shown and the entered
                    // password stays in the field.
                    if (kId != 0){
                        // Cleared before leaving, so returning to this screen shows an empty
                        // field.
                        sifre.setText("");
                        Intent acilisIntent = new Intent(getApplicationContext(),Acilis.class);
                        acilisIntent.putExtra("kId",kId);
                        startActivity(acilisIntent);
                    }
                }catch (Exception e){
                    // Connection or query errors appear as a toast with the exception text, and
                    // the screen stays open.
                    Toast.makeText(this,e.toString(),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
