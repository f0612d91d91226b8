package com.elrotec.AnaPaket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrotec.R;

public class IslemlerSms extends Activity {
    Button geri;
    TextView kullanici;
    int kId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_islemleri);
        kullanici=(TextView)findViewById(R.id.kullanici);
        geri=(Button)findViewById(R.id.geri);
        Intent intent = getIntent();
        kId=intent.getIntExtra("kId",0);
        String mesaj=intent.getStringExtra("kullanici");
        kullanici.setText(mesaj);
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
