/*
 * Adds a new row to the STOK table or edits an existing one, chosen by the "stok" extra. A nonzero
 * id loads that row into the fields and relabels the save button, and that label is the shared
 * state that later picks INSERT or UPDATE. On save, a new record is first checked for an existing
 * row with the same st_adi, then the UploadImage task runs the statement, shows the outcome in a
 * toast and closes the screen only on success. The barcode button starts a ZXing scan, and
 * onActivityResult writes the scanned text into the barcode field.
 */
package com.elrotec.StokIslemleri;

import android.Manifest;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elrotec.AnaPaket.Iletisim;
import com.elrotec.Ayarlar.CaptureActivityPortrait;
import com.elrotec.Ayarlar.Connection;
import com.elrotec.Ayarlar.DB;
import com.elrotec.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.IOError;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class StokKayit extends AppCompatActivity {

    Button kaydet, kapat, barkodOkut;
    EditText barkod, stokKodu, stokAdi, alis, satis, adet, aciklama;

    /**
     * Request code sent with the storage permission request in checkStroagePermission.
     */
    private int REQUEST_ID_MULTIPLE_PERMISSIONS = 2015;
    StrictMode.ThreadPolicy policy;
    DB db;

    String ipAdresi=null, port=null, kullaniciAdi=null,sifre=null ;
    Connection mssql;
    ProgressDialog pDialog;
    /**
     * sId is the st_id being edited, taken from the "stok" extra, where 0 means a new record; kId
     * is read from the "kId" extra and also defaults to 0.
     */
    int sId,kId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stok_kayit);

        // Lets the database queries in StokKartOku and in the save click handler run on the UI
        // thread without StrictMode stopping them.
        policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

//==============ID LERİ BAĞLAMAA=================
        kaydet=findViewById(R.id.kaydet);
        barkod=findViewById(R.id.barkodKontrol);
        stokKodu=findViewById(R.id.stokKodu);
        stokAdi=findViewById(R.id.stokAdi);
        alis=findViewById(R.id.alis);
        satis=findViewById(R.id.satis);
        adet=findViewById(R.id.adet);
        aciklama=findViewById(R.id.stok_aciklama);
        barkodOkut=findViewById(R.id.barkodOkut);

        pDialog= new ProgressDialog(this);

        mssql=new Connection(this);

        Intent intent=getIntent();
        kId=intent.getIntExtra("kId",0);
        sId=intent.getIntExtra("stok",0);

        db=new DB(this);

        // A nonzero sId switches to update mode: the label changes, so the save path's label check
        // picks UPDATE, and the stored values are loaded into the fields.
        if (sId!=0)
        {
            kaydet.setText("GÜNCELLE");
            StokKartOku();
        }

//=====================KAYDET BUTONU=======================

        kaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // When db.Kontrol() returns false, nothing is saved and the Iletisim dialog is
                // shown instead.
                if(db.Kontrol())
                {
                    // Only the KAYDET label gets the duplicate-name check, so an update may keep
                    // or take any name.
                    if(kaydet.getText().toString().equals("KAYDET"))
                    {
                        // stays -1 when the duplicate check fails, and then nothing is saved
                        int kayitVarmi =-1;
                        try
                        {
                            // Single quotes are doubled before the name is placed in the query, so
                            // O'Neil is sent as 'O''Neil'; the connection behind the result set is
                            // closed once the count is read.
                            ResultSet rs=mssql.SorguCalistirCikti("SELECT COUNT(*) FROM STOK WHERE st_adi='"+stokAdi.getText().toString().replace("'","''")+"'");
                            while (rs.next())
                            {
                                kayitVarmi=rs.getInt(1);
                            }
                            rs.getStatement().getConnection().close();
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();
                        }
                        // Example: a count of 0 starts the insert, a count of 2 shows "Bu stok
                        // kayıtlı", and -1 does neither.
                        if (kayitVarmi==0)
                        {
                            new UploadImage().execute("");
                        }
                        else if (kayitVarmi>0)
                        {
                            Toast.makeText(StokKayit.this,"Bu stok kayıtlı",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        new UploadImage().execute("");
                    }
                }
                    else
                    {
                        FragmentManager fm= getFragmentManager();
                        Iletisim ilt= new Iletisim();
                        ilt.show(fm,"İLETİŞİM");
                    }
                }


        });
//================= BARKOD OKUTRMA===================
        barkodOkut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Sets the scanner to accept all barcode formats and to use the portrait capture
                // activity; the scan result arrives in onActivityResult.
                IntentIntegrator integrator= new IntentIntegrator(StokKayit.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("Taranıyor...");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setBarcodeImageEnabled(false);
                integrator.setOrientationLocked(false);
                integrator.setCaptureActivity(CaptureActivityPortrait.class);
                integrator.initiateScan();

            }
        });
    }

    //==========================stok kart güncelle ==================
    private void StokKartOku()
    {
        try {
            // The folder and the empty file are created only when both storage permissions are
            // already granted; otherwise permissions are requested, this step is skipped, and the
            // record below is still loaded.
            if (checkStroagePermission())
            {
                File folder = new File(Environment.getExternalStorageDirectory() +"/EnkaTeknikServis");
                folder.mkdirs();
                File file=new File(Environment.getExternalStorageDirectory() +"/EnkaTeknikServis/deneme.jpg");
                if (!file.exists()) {
                    file.createNewFile();
                }

            }

            // Columns are read by position, 1 to 7, into the fields in SELECT order; if no row
            // matches, the fields keep their layout values, and the connection is closed after
            // reading.
            ResultSet rs=mssql.SorguCalistirCikti("SELECT st_barkod,st_kodu,st_adi,st_adet,st_fiyat_alis,st_fiyat_satis,st_aciklama FROM STOK WHERE st_id='"+sId+"'");
            while (rs.next())
            {
                barkod.setText(rs.getString(1));
                stokKodu.setText(rs.getString(2));
                stokAdi.setText(rs.getString(3));
                adet.setText(rs.getString(4));
                alis.setText(rs.getString(5));
                satis.setText(rs.getString(6));
                aciklama.setText(rs.getString(7));
           }
            rs.getStatement().getConnection().close();
        }catch (Exception e)
        {
            Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();
        }

    }
    //==============================================
    //========================STOK KAYDETME===============
    public class UploadImage extends AsyncTask<String,String,String>
    {
        /**
         * Shows a progress dialog that cannot be cancelled, on the UI thread, before the
         * background statement starts; onPostExecute dismisses it.
         */
        protected void onPreExecute()
        {
            pDialog.setMessage("KaydediliyorLütfen Bekleyin...");
            pDialog.setCancelable(false);
            pDialog.show();

            super.onPreExecute();
        }
        // result is "" after a save; else it is the error, shown while the screen stays open
        protected void onPostExecute(String result)
        {
            Toast.makeText(StokKayit.this,result.equals("") ? "İşlem Tamamlandı" : result,Toast.LENGTH_LONG).show();
            pDialog.dismiss();
            // Only a successful save closes the screen; after an error the fields stay filled so
            // the user can correct them and press again.
            if (result.equals("")) finish();
        }
        protected String doInBackground(String... args)
        {

            // Starts as the failure text and becomes "" only when the statement reports more than
            // zero affected rows, so an UPDATE that matches no row still reports failure.
            String sonuc="Kayıt Yapılamadı";
            try
            {
                // An empty quantity counts as 1, "5" becomes 5, and text like "abc" throws, so the
                // exception message becomes the result.
                int adetSayisi=0;
                if (adet.getText().toString().equals("")){ adetSayisi=1; }
                else
                {
                    adetSayisi=Integer.parseInt(adet.getText().toString());
                }

                // Same label check as the click handler: KAYDET inserts a row, and any other label
                // updates the row whose st_id is sId.
                if (kaydet.getText().toString().equals("KAYDET"))
                {
                    // Commas in the prices become dots before CAST AS FLOAT, so "12,50" is sent as
                    // 12.50; the server sets st_tarih with GETDATE(), and st_ana is always 0.
                    if (mssql.SorguCalistirGirdi("INSERT INTO [dbo].[STOK]" +
                            "           ([st_tarih]" +
                            "           ,[st_kodu]" +
                            "           ,[st_barkod]" +
                            "           ,[st_adi]" +
                            "           ,[st_adet]" +
                            "           ,[st_ana]" +
                            "           ,[st_fiyat_alis]" +
                            "           ,[st_fiyat_satis]" +
                            "           ,[st_aciklama])" +
                            "     VALUES" +
                            " (GETDATE(),'"+stokKodu.getText().toString().replace("'","''")+"','"+barkod.getText().toString().replace("'","''")+"','"+stokAdi.getText().toString().replace("'","''")+"','"+adetSayisi+"',0," +
                            "CAST('"+alis.getText().toString().replace(',','.').replace("'","''")+"' AS FLOAT),    CAST('"+satis.getText().toString().replace(',','.').replace("'","''")+"' AS FLOAT),'"+aciklama.getText().toString().replace("'","''")+"')") > 0) sonuc="";
                }
                else
                {
                    // Rewrites every column, including st_tarih with GETDATE(), so the stored date
                    // becomes the time of the latest update.
                    if (mssql.SorguCalistirGirdi("UPDATE [dbo].[STOK]" +
                            "   SET [st_tarih] = GETDATE()" +
                            "      ,[st_kodu] = '"+stokKodu.getText().toString().replace("'","''")+"'" +
                            "      ,[st_barkod] = '"+barkod.getText().toString().replace("'","''")+"'" +
                            "      ,[st_adi] = '"+stokAdi.getText().toString().replace("'","''")+"'" +
                            "      ,[st_adet] = "+adetSayisi+"" +
                            "      ,[st_ana] = 0" +
                            "      ,[st_fiyat_alis] = CAST('"+alis.getText().toString().replace(',','.').replace("'","''")+"' AS FLOAT)" +
                            "      ,[st_fiyat_satis] = CAST('"+satis.getText().toString().replace(',','.').replace("'","''")+"' AS FLOAT)" +
                            "      ,[st_aciklama] = '"+aciklama.getText().toString().replace("'","''")+"'" +
                            " WHERE st_id="+sId+" ") > 0) sonuc="";
                }

            }
            catch (IOError io) {
                // Each catch turns the exception message into the result that onPostExecute shows
                // in the toast.
                sonuc = io.getMessage().toString();
            } catch (AndroidRuntimeException e) {
                sonuc = e.getMessage().toString();
            } catch (NullPointerException ne) {
                sonuc = ne.getMessage().toString();
            } catch (Exception e) {
                sonuc = e.getMessage().toString();
            }

            System.out.println(sonuc);
            return sonuc;
        }
    }
    //=======================================================
    //=================BARKOD TARAMA SONUCU================================================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode==46||requestCode==26)
        {
            // 46 ve 26 istek kodlarının sonuçları yok sayılır
        }
        else
        {
            //retrieve scan result
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // parseActivityResult returns null for request codes that are not the scanner's, and a
            // null content means the scan returned no data.
            if (scanningResult != null)
            {
                //we have a result
                String scanContent = scanningResult.getContents();
                if (scanContent!=null)
                {
                    barkod.setText(scanContent);
                }
                else
                {
                    Toast toast = Toast.makeText(this, "Veri Alınamadı", Toast.LENGTH_SHORT);
                    toast.show();
                }

            }
            else
            {
                Toast toast = Toast.makeText(getApplicationContext(), "Veri Alınamadı", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }
    //===========================================================================================
    //======================DEPOLAMA İZNİ KONTROLÜ==================================================

    private boolean checkStroagePermission() {
        // readPermissioncheck holds the WRITE_EXTERNAL_STORAGE state, and phonePermissionCheck
        // holds the READ_EXTERNAL_STORAGE state.
        int readPermissioncheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int phonePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> permissionsNeeded = new ArrayList<String>();
        if (readPermissioncheck != PackageManager.PERMISSION_GRANTED)
        {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (phonePermissionCheck != PackageManager.PERMISSION_GRANTED){
            permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Returns false right after asking for the missing permissions, without waiting for the
        // answer, so the caller skips its storage work on this call.
        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(StokKayit.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
}
