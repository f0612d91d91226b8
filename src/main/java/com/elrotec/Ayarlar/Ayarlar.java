/*
 * Shows a menu screen whose three buttons each start one settings screen: sql opens AyarlarSql,
 * ftp opens AyarlarFtp and sms opens AyarlarSms.
 */
package com.elrotec.Ayarlar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elrotec.R;

public class Ayarlar extends Activity {

    /**
     * Set in onCreate only after setContentView, because findViewById looks up views in the
     * inflated layout.
     */
    Button sql,ftp,sms;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below; before inflation they would find no
        // views.
        setContentView(R.layout.ayarlar);
        sql = findViewById(R.id.sql);
        ftp = findViewById(R.id.ftp);
        sms = findViewById(R.id.sms);

        // The screens start with no extras and load their own stored values in onCreate.
        sql.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the application context with the target class, so the intent names
                // exactly which screen to start.
                Intent branch = new Intent(getApplicationContext(),AyarlarSql.class);
                startActivity(branch);
            }
        });

        ftp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent branch = new Intent(getApplicationContext(),AyarlarFtp.class);
                startActivity(branch);
            }
        });

        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent branch = new Intent(getApplicationContext(),AyarlarSms.class);
                startActivity(branch);
            }
        });

    }
}
