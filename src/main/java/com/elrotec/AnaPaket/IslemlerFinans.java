/*
 * Finance menu screen. It reads the user id kId and name from the starting intent and shows the
 * name. Geri finishes the activity; the other two buttons start the cash movements and cash record
 * screens, passing only kId on.
 */
package com.elrotec.AnaPaket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrotec.R;
import com.elrotec.FinansIslemleri.KasaHareketleri;
import com.elrotec.FinansIslemleri.KasaKayit;

public class IslemlerFinans extends Activity {
    Button geri,kasaHareketleri,kasaKayit;
    TextView kullanici;
    int kId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finans_islemleri);
        kullanici=findViewById(R.id.kullanici);
        geri=findViewById(R.id.geri);
        kasaHareketleri=findViewById(R.id.kasaHareketleri);
        kasaKayit=findViewById(R.id.kasaKayit);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, and that value is forwarded unchanged to both
        // cash screens.
        kId=intent.getIntExtra("kId",0);
        String mesaj=intent.getStringExtra("kullanici");
        kullanici.setText(mesaj);
        // finish() closes only this menu and returns to the activity that started it.
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        kasaHareketleri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent kasaHareketleriIntent=new Intent(getApplicationContext(),KasaHareketleri.class);
                // Only the user id is passed; the user name shown on this screen is not forwarded.
                kasaHareketleriIntent.putExtra("kId",kId);
                startActivity(kasaHareketleriIntent);
            }
        });
        kasaKayit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent kasaKayitIntent=new Intent(getApplicationContext(),KasaKayit.class);
                kasaKayitIntent.putExtra("kId",kId);
                startActivity(kasaKayitIntent);
            }
        });
    }
}
