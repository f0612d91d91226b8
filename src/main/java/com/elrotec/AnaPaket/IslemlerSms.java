/*
 * SMS menu screen. It shows the user name from the starting intent and starts either the SMS
 * history screen or the bulk SMS screen, passing the user id kId to each. Geri finishes this
 * activity and goes back to whichever screen started it.
 */
package com.elrotec.AnaPaket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrotec.R;
import com.elrotec.SmsIslemleri.SmsGecmisi;
import com.elrotec.SmsIslemleri.TopluSms;

public class IslemlerSms extends Activity {
    Button geri,smsGecmisi,topluSms;
    TextView kullanici;
    int kId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_islemleri);
        kullanici=findViewById(R.id.kullanici);
        geri=findViewById(R.id.geri);
        smsGecmisi=findViewById(R.id.smsGecmisi);
        topluSms=findViewById(R.id.topluSms);
        Intent intent = getIntent();
        // Missing extras give kId 0 and a null name; setText then shows an empty label.
        kId=intent.getIntExtra("kId",0);
        String mesaj=intent.getStringExtra("kullanici");
        kullanici.setText(mesaj);
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        smsGecmisi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent smsGecmisiIntent=new Intent(getApplicationContext(),SmsGecmisi.class);
                // Only kId travels to the history screen; the displayed user name stays here.
                smsGecmisiIntent.putExtra("kId",kId);
                startActivity(smsGecmisiIntent);
            }
        });
        topluSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent topluSmsIntent=new Intent(getApplicationContext(),TopluSms.class);
                // The bulk send screen also gets only kId, the same value read from this
                // activity's intent.
                topluSmsIntent.putExtra("kId",kId);
                startActivity(topluSmsIntent);
            }
        });
    }
}
