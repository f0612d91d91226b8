/*
 * Shows the stok_hareketleri layout as a plain screen, with no other behavior or state.
 */
package com.elrotec.StokIslemleri;

import android.app.Activity;
import android.os.Bundle;

import com.elrotec.R;

public class StokHareketleri extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stok_hareketleri);
    }
}
