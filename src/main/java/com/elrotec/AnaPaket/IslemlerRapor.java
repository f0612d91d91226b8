/*
 * Report menu screen. It shows the user name from the starting intent and has one entry, the sales
 * reports screen, which it starts with the user id kId. Geri finishes this activity.
 */
package com.elrotec.AnaPaket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrotec.R;
import com.elrotec.RaporIslemleri.SatisRaporlari;

public class IslemlerRapor extends Activity {
    Button geri,satisRaporlari;
    TextView kullanici;
    int kId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rapor_islemleri);
        geri=findViewById(R.id.geri);
        satisRaporlari=findViewById(R.id.satisRaporlari);
        kullanici=findViewById(R.id.kullanici);
        Intent intent = getIntent();
        // Defaults to 0 when the starting intent has no kId, and that 0 is passed on to the report
        // screen.
        kId=intent.getIntExtra("kId",0);
        String mesaj=intent.getStringExtra("kullanici");
        kullanici.setText(mesaj);
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        satisRaporlari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent satisRaporlariIntent=new Intent(getApplicationContext(),SatisRaporlari.class);
                // Only kId is forwarded; the report screen does not receive the user name.
                satisRaporlariIntent.putExtra("kId",kId);
                startActivity(satisRaporlariIntent);
            }
        });
    }
}
