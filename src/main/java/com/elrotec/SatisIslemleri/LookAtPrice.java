/*
 * Looks up one STOK record, either from a scanned barcode or from a product code typed into a
 * dialog, and shows its barcode, name, quantity, sale price and code in the fiyatGoster dialog.
 * The integer extra kod picks the mode once in onCreate. Scanner results arrive in
 * onActivityResult and typed codes arrive in the urunTamam handler. Both run a COUNT query first
 * and fill the dialog only when it is non-zero. Closing the dialog with kapat starts the next
 * lookup in the same mode, so the activity loops until the user cancels.
 */
package com.elrotec.SatisIslemleri;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elrotec.Ayarlar.CaptureActivityPortrait;
import com.elrotec.Ayarlar.Connection;
import com.elrotec.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.sql.ResultSet;
import java.util.Calendar;

public class LookAtPrice extends Activity {

	/**
	 * These views sit inside the fiyatGoster dialog, not in the activity layout, and are
	 * overwritten on each successful lookup.
	 */
	EditText barkod;
	EditText ad;
	EditText adet;
	EditText adetGirdi;
	EditText fiyat;
	EditText kampanyaFiyat;
	EditText uKodu;
	EditText urunKoduDialog;
	int kod,miktar;

	Connection sql;
	
	/**
	 * kontrol holds the latest COUNT(*) result and is shared by both lookup paths.
	 */
	int kontrol,flashKontrol;
	int day,month,year;
	
	String tarih;

	Button satis;
	Button kapat;
	Button uyariTamam;
	Button adetKayit;
	Button adetIptal;
		
	Dialog fiyatGoster;
	Dialog uyari;
	Dialog adetGiris;
	Dialog kodGiris;
	
	Camera camera;
	Camera.Parameters parameters;
	
	TextView uyariMetin;
	
	Calendar c;
	
	Button urunTamam;
	Button urunIptal;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_at_price);
		
		// The dialog must get its content view before the findViewById calls below, which search
		// only that content.
		fiyatGoster=new Dialog(this,R.style.CustomDialog);
		fiyatGoster.setContentView(R.layout.show_product);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    
		barkod=fiyatGoster.findViewById(R.id.barkod);
		ad=fiyatGoster.findViewById(R.id.urunAdi);
		adet=fiyatGoster.findViewById(R.id.adet);
		fiyat=fiyatGoster.findViewById(R.id.fiyat);
		satis=fiyatGoster.findViewById(R.id.satis);
		kapat=fiyatGoster.findViewById(R.id.kapat);
		kampanyaFiyat=fiyatGoster.findViewById(R.id.kampanyaliFiyat);
		uKodu=fiyatGoster.findViewById(R.id.urunKodu);
		
		sql=new Connection(LookAtPrice.this);

		
		// The attributes are edited as a copy and written back with setAttributes so the
		// full-width, content-height size takes effect.
		WindowManager.LayoutParams lwindow=fiyatGoster.getWindow().getAttributes();
		lwindow.width=ViewGroup.LayoutParams.MATCH_PARENT;
		lwindow.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		fiyatGoster.getWindow().setAttributes(lwindow);
		fiyatGoster.getWindow().setGravity(Gravity.CENTER);
		// The dialog cannot be cancelled, so kapat is the only way out, and it is what starts the
		// next lookup.
		fiyatGoster.setCancelable(false);
		fiyatGoster.setTitle("ÜRÜN BİLGİLERİ");	

		c=Calendar.getInstance();
		day=c.get(Calendar.DATE);
		month=c.get(Calendar.MONTH)+1;
		year=c.get(Calendar.YEAR);
		tarih=String.valueOf(day)+"."+String.valueOf(month)+"."+String.valueOf(year);
		
		// After closing, the same mode runs again: kod 1 reopens the scanner and kod 2 reopens the
		// empty code dialog.
		kapat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fiyatGoster.dismiss();
				if(kod==1)
				{				
					IntentIntegrator cam = new IntentIntegrator(LookAtPrice.this);
					cam.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
					cam.setPrompt("Taranıyor...");
					cam.setCameraId(0);
					cam.setBeepEnabled(true);
					cam.setBarcodeImageEnabled(false);
					cam.setOrientationLocked(false);
					cam.setCaptureActivity(CaptureActivityPortrait.class);
					cam.initiateScan();
				}
				if(kod==2)
				{
					urunKoduDialog.setText("");
					kodGiris.show();
				}
			}
		});
		
		// kodGiris is built after the kapat listener that uses it, but before any click can run
		// that listener, so the fields are set by then.
		kodGiris=new Dialog(this,R.style.CustomDialog);
		kodGiris.setContentView(R.layout.product_kod);
		urunKoduDialog=kodGiris.findViewById(R.id.urunKodu);
		urunTamam=kodGiris.findViewById(R.id.urunTamam);
		urunIptal=kodGiris.findViewById(R.id.urunIptal);
		WindowManager.LayoutParams lKod=kodGiris.getWindow().getAttributes();
		lKod.width=ViewGroup.LayoutParams.MATCH_PARENT;
		lKod.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		kodGiris.getWindow().setAttributes(lKod);
		kodGiris.getWindow().setGravity(Gravity.CENTER);
		kodGiris.setCancelable(false);
		kodGiris.setTitle("ÜRÜN KODU GİRİŞİ");	
		

		// kod: 1 = barkod tarama, 2 = ürün kodu elle giriş
		kod=getIntent().getIntExtra("kod", 0);
		// If the extra is missing, kod is 0, and neither the scanner nor the code dialog opens.
		if(kod==1)
		{
			IntentIntegrator cam = new IntentIntegrator(this);
			cam.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
			cam.setPrompt("Taranıyor...");
			cam.setCameraId(0);
			cam.setBeepEnabled(true);
			cam.setBarcodeImageEnabled(false);
			cam.setOrientationLocked(false);
			cam.setCaptureActivity(CaptureActivityPortrait.class);
			cam.initiateScan();
		}
		if(kod==2)
		{
			kodGiris.show();
		}		

		// Cancelling code entry ends the whole activity, not just the dialog.
		urunIptal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				kodGiris.dismiss();
				finish();				
			}
		});
		
		urunTamam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty code shows a toast and leaves the dialog open for another try.
				if(urunKoduDialog.getText().toString().equals(""))
				{
					Toast.makeText(LookAtPrice.this, "Ürün kodu boş olamaz", Toast.LENGTH_SHORT).show();
				}
				else
				{
					try		
					{							
								ResultSet res;
								// Each single quote is doubled to stay inside the SQL literal, so
								// a typed AB'1 is sent as 'AB''1'.
								res=sql.SorguCalistirCikti("SELECT COUNT(*) FROM STOK WHERE st_kodu='"+urunKoduDialog.getText().toString().replace("'", "''")+"'");
								// COUNT(*) yields exactly one row, so kontrol always gets a fresh
								// value when the query succeeds.
								while(res.next())
								{
									kontrol=res.getInt(1);
								}
								// This closes the connection behind this result set before the
								// second query asks for a new one.
								res.getStatement().getConnection().close();
							
							if(kontrol!=0)
							{
								ResultSet res2=sql.SorguCalistirCikti("SELECT st_barkod,st_adi,st_adet,st_fiyat_satis,st_kodu FROM STOK WHERE st_kodu='"+urunKoduDialog.getText().toString().replace("'", "''")+"'");
								// If several rows share the code, each one overwrites the fields,
								// so the last row is the one displayed.
								while(res2.next())
								{
									barkod.setText(res2.getString(1));
									ad.setText(res2.getString(2));
									adet.setText(res2.getString(3));
									fiyat.setText(res2.getString(4));
									uKodu.setText(res2.getString(5));
								}
								res2.getStatement().getConnection().close();
								fiyatGoster.show();
							}
							else
							{
								Toast.makeText(LookAtPrice.this, "Ürün kayıtlı değil", Toast.LENGTH_SHORT).show();
								urunKoduDialog.setText("");
							}

						}				
						catch (Exception e)					
						{
							// Any query or connection error appears as a toast with the exception
							// text, and the code dialog stays open.
							Toast.makeText(LookAtPrice.this,e.toString(),Toast.LENGTH_SHORT).show();
						}
				}
				
			}
		});	
		
	}
	
	
	 /**
	  * This receives the scanner's result and looks up the scanned text by st_barkod, using the
	  * same count-then-fetch steps as manual entry.
	  */
	 @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		// parseActivityResult returns null when the result does not belong to the scanner request;
		// that case falls to the final else and finishes the activity.
		IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scan != null) {
            String contents = scan.getContents();
            // Null contents means the scan ended without data, such as when the user backs out, so
            // the activity finishes.
            if (contents != null) {
            	try		
				{			
		    		ResultSet res;
					res=sql.SorguCalistirCikti("SELECT COUNT(*) FROM STOK WHERE st_barkod='"+contents.replace("'", "''")+"'");			
					while(res.next())
					{
						kontrol=res.getInt(1);
					}
					res.getStatement().getConnection().close();
					if(kontrol!=0)
					{
						ResultSet res2=sql.SorguCalistirCikti("SELECT st_barkod,st_adi,st_adet,st_fiyat_satis,st_kodu FROM STOK WHERE st_barkod='"+contents.replace("'", "''")+"'");
						while(res2.next())
						{
							barkod.setText(res2.getString(1));
							ad.setText(res2.getString(2));
							adet.setText(res2.getString(3));
							fiyat.setText(res2.getString(4));
							uKodu.setText(res2.getString(5));
						}
						res2.getStatement().getConnection().close();
						fiyatGoster.show();
					}
					else
					{
						// An unknown barcode shows a toast and reopens the scanner at once, with
						// no dialog.
						Toast.makeText(LookAtPrice.this, "Ürün Mevcut Değil", Toast.LENGTH_SHORT).show();
						IntentIntegrator cam = new IntentIntegrator(LookAtPrice.this);
						cam.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
						cam.setPrompt("Taranıyor...");
						cam.setCameraId(0);
						cam.setBeepEnabled(true);
						cam.setBarcodeImageEnabled(false);
						cam.setOrientationLocked(false);
						cam.setCaptureActivity(CaptureActivityPortrait.class);
						cam.initiateScan();
					}
				}				
				catch (Exception e)					
				{
					Toast.makeText(LookAtPrice.this,e.toString(),Toast.LENGTH_SHORT).show();
				}
        	}
            else
            {
            	Toast.makeText(this,"Veri Alınamadı",Toast.LENGTH_SHORT).show();
            	finish();
            }
        }
        else
        {
        	Toast.makeText(getApplicationContext(), "Veri Alınamadı", Toast.LENGTH_SHORT).show();
        	finish();
        }

    }  


}
