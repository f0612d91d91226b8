/*
 * Activity that only sets the satis_raporlari layout as its screen when created and holds no other
 * logic.
 */
package com.elrotec.RaporIslemleri;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elrotec.R;

public class SatisRaporlari extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.satis_raporlari);
    }
}
