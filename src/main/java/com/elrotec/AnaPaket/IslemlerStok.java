/*
 * Stock menu screen. Unlike the other menus, it registers itself as the single click listener for
 * all five buttons and branches on the view id in onClick. Each stock screen it starts receives
 * only the user id kId, read once from the starting intent in onCreate; geri finishes the
 * activity.
 */
package com.elrotec.AnaPaket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrotec.R;
import com.elrotec.StokIslemleri.StokGiris;
import com.elrotec.StokIslemleri.StokHareketleri;
import com.elrotec.StokIslemleri.StokKayit;
import com.elrotec.StokIslemleri.Stoklar;

public class IslemlerStok extends Activity implements View.OnClickListener {
    Button stokKayit,stoklar,stokGirisi,stokHareketleri,geri;
    int kId;
    TextView kullanici;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stok_islemleri);
        stokKayit=findViewById(R.id.stokKayit);
        stoklar=findViewById(R.id.stoklar);
        stokGirisi=findViewById(R.id.stokGirisi);
        // The stock movements button has the id stokHareket, and that id is the one matched in
        // onClick.
        stokHareketleri=findViewById(R.id.stokHareket);
        kullanici=findViewById(R.id.kullanici);
        geri=findViewById(R.id.geri);
        stokKayit.setOnClickListener(this);
        stoklar.setOnClickListener(this);
        stokHareketleri.setOnClickListener(this);
        stokGirisi.setOnClickListener(this);
        geri.setOnClickListener(this);
        Intent intent = getIntent();
        // getIntExtra gives 0 when the starting intent has no kId, and every stock screen then
        // receives that 0.
        kId=intent.getIntExtra("kId",0);
        String mesaj=intent.getStringExtra("kullanici");
        kullanici.setText(mesaj);

    }

    @Override
    public void onClick(View view) {
        // Each case starts one screen and breaks; a click from a view whose id is not listed does
        // nothing.
        switch (view.getId()){
            case R.id.geri:
                finish();
                break;
            case R.id.stokGirisi:
                Intent intent1=new Intent(getApplicationContext(),StokGiris.class);
                // Only kId is forwarded, so the stock screens get the user id but not the
                // displayed user name.
                intent1.putExtra("kId",kId);
                startActivity(intent1);
                break;
            case R.id.stokHareket:
                Intent intent2=new Intent(getApplicationContext(),StokHareketleri.class);
                intent2.putExtra("kId",kId);
                startActivity(intent2);
                break;
            case R.id.stokKayit:
                Intent intent3=new Intent(getApplicationContext(),StokKayit.class);
                intent3.putExtra("kId",kId);
                startActivity(intent3);
                break;
            case R.id.stoklar:
                Intent intent4=new Intent(getApplicationContext(),Stoklar.class);
                intent4.putExtra("kId",kId);
                startActivity(intent4);
                break;
        }
    }
}
