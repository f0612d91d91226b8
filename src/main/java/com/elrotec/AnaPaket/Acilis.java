/*
 * Main menu screen shown after login. It reads the user id passed in the "kId" extra, looks up
 * that user's name, shows it in the kullanici label and sends each menu button to its own
 * activity. One onClick handles both the screen's buttons and the two buttons of a price-lookup
 * dialog, switching on view id. Each of the seven menu screens it opens gets the same "kId" and
 * "kullanici" extras, so the displayed name travels with the id. The dialog is built once in
 * onCreate and only shown when the price button is pressed.
 */
package com.elrotec.AnaPaket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elrotec.Ayarlar.Ayarlar;
import com.elrotec.Ayarlar.Connection;
import com.elrotec.Ayarlar.DB;
import com.elrotec.R;
import com.elrotec.SatisIslemleri.LookAtPrice;
import com.elrotec.SatisIslemleri.SatisEkrani;

import java.sql.ResultSet;

public class Acilis extends Activity implements View.OnClickListener {
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    Button ayarlar,barkod,finans,fiyatGor,yedek,hizliSatis,stokIslemler,smsIslemler,raporIslemler,destek,urunKodu,cariIslemler,kapat;
    /**
     * User id from the launching intent; 0 means no id was passed, which skips the name lookup and
     * is forwarded unchanged to the menu screens.
     */
    int kId;
    TextView kullanici;
    Dialog dialog,durumDialog;
    Connection mssql;
    /**
     * Permits everything so the synchronous database query in onCreate can run on the main thread
     * without StrictMode objecting; it takes effect through setThreadPolicy before that query
     * runs.
     */
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    DB db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acilis);
        StrictMode.setThreadPolicy(policy);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//portrait
        hizliSatis = findViewById(R.id.hizlisatis);
        stokIslemler = findViewById(R.id.stokIslemleri);
        cariIslemler = findViewById(R.id.cariIslemler);
        finans = findViewById(R.id.finansIslemleri);
        smsIslemler = findViewById(R.id.smsIslemleri);
        raporIslemler = findViewById(R.id.raporIslemleri);
        ayarlar = findViewById(R.id.ayarlar);
        fiyatGor  = findViewById(R.id.fiyatGor);
        destek= findViewById(R.id.destek);
        yedek= findViewById(R.id.yedekle);
        kapat = findViewById(R.id.kapat);

        yedek.setOnClickListener(this);
        ayarlar.setOnClickListener(this);
        fiyatGor.setOnClickListener(this);
        yedek.setOnClickListener(this);
        hizliSatis.setOnClickListener(this);
        stokIslemler.setOnClickListener(this);
        cariIslemler.setOnClickListener(this);
        finans.setOnClickListener(this);
        smsIslemler.setOnClickListener(this);
        raporIslemler.setOnClickListener(this);
        kapat.setOnClickListener(this);
        destek.setOnClickListener(this);
        ayarlar.setOnClickListener(this);

        mssql = new Connection(this);
        kullanici = findViewById(R.id.kullanici);

        db = new DB(this);

        // Defaults to 0 when the extra is missing, which the check below treats as no user.
        kId = getIntent().getIntExtra("kId",0);
        if (kId !=0){
            try {
                // kId is an int, so concatenating it always produces a plain numeric literal in
                // the query text.
                ResultSet rs = mssql.SorguCalistirCikti("SELECT k_adsoyad FROM KULLANICI WHERE k_id="+kId);
                // If several rows match, the label ends up with the last name read; if none match,
                // the label is left unchanged.
                while (rs.next()){
                    kullanici.setText("KULLANICI : "+rs.getString(1));
                }
                // Closes the JDBC connection behind the result set; this is reached only when the
                // loop finished without an exception.
                rs.getStatement().getConnection().close();
            }catch (Exception e){
                // Any query or connection failure is shown as a short toast with the exception
                // text, and the rest of onCreate still runs.
                Toast.makeText(this,e.toString(),Toast.LENGTH_SHORT).show();
            }
        }

        // The price dialog offers barcode scanning or product code entry; its buttons are wired to
        // this activity's onClick, so the same switch handles them.
        dialog = new Dialog(this,R.style.CustomDialog);
        dialog.setContentView(R.layout.kod_dialog);
        barkod = dialog.findViewById(R.id.barkodOkut);
        urunKodu = dialog.findViewById(R.id.urunKoduGir);

        // getAttributes returns WindowManager.LayoutParams, so the cast back in setAttributes
        // holds; the dialog is stretched to full width, wraps its height and sits centered on a
        // transparent background.
        ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        barkod.setOnClickListener(this);
        urunKodu.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Ids not listed in the switch are ignored.
        switch (v.getId()){
            case R.id.hizlisatis:
                Intent satisIntent = new Intent(getApplicationContext(),SatisEkrani.class);
                satisIntent.putExtra("kId",kId);
                // Sends the label's displayed text, including its prefix, as the user name.
                satisIntent.putExtra("kullanici",kullanici.getText().toString());
                startActivity(satisIntent);
                break;
            case R.id.stokIslemleri:
                Intent stokIntent = new Intent(getApplicationContext(), IslemlerStok.class);
                stokIntent.putExtra("kId",kId);
                stokIntent.putExtra("kullanici",kullanici.getText().toString());
                startActivity(stokIntent);

                break;
            case R.id.cariIslemler:
                Intent cariIntent = new Intent(getApplicationContext(), IslemlerCari.class);
                cariIntent.putExtra("kId",kId);
                cariIntent.putExtra("kullanici",kullanici.getText().toString());
                startActivity(cariIntent);
                break;

            case R.id.finansIslemleri:
                Intent finansIntent = new Intent(getApplicationContext(), IslemlerFinans.class);
                finansIntent.putExtra("kId",kId);
                finansIntent.putExtra("kullanici",kullanici.getText().toString());
                startActivity(finansIntent);
                break;
            case R.id.smsIslemleri:
                Intent smsIntent = new Intent(getApplicationContext(), IslemlerSms.class);
                smsIntent.putExtra("kId",kId);
                smsIntent.putExtra("kullanici",kullanici.getText().toString());
                startActivity(smsIntent);
                break;
            case R.id.raporIslemleri:
                Intent raporIntent = new Intent(getApplicationContext(), IslemlerRapor.class);
                raporIntent.putExtra("kId",kId);
                raporIntent.putExtra("kullanici",kullanici.getText().toString());
                startActivity(raporIntent);
                break;
            case R.id.ayarlar:
                Intent ayarlarIntent = new Intent(getApplicationContext(), Ayarlar.class);
                ayarlarIntent.putExtra("kId",kId);
                ayarlarIntent.putExtra("kullanici",kullanici.getText().toString());
                startActivity(ayarlarIntent);
                break;
            case R.id.fiyatGor:
                // Only opens the dialog; the actual choice is made by its two buttons below.
                dialog.show();
                break;
            case R.id.barkodOkut:
                // LookAtPrice receives only a mode in "kod", 1 from the barcode button and 2 from
                // the product code button, and none of the user extras.
                Intent barkodIntent = new Intent(getApplicationContext(), LookAtPrice.class);
                barkodIntent.putExtra("kod",1);
                startActivity(barkodIntent);
                break;
            case R.id.urunKoduGir:
                Intent urunKoduIntent = new Intent(getApplicationContext(), LookAtPrice.class);
                urunKoduIntent.putExtra("kod",2);
                startActivity(urunKoduIntent);
                break;
            case R.id.kapat:
                finish();
                break;
        }
    }

}
