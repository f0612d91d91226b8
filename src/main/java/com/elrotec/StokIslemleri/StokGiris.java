/*
 * Runs the screen that creates or edits one row of the STOK table: text fields, a barcode scan,
 * and up to five pictures taken with the camera or picked from the gallery. onCreate reads the FTP
 * settings and, when the intent carries a nonzero "stok" id, switches the button to "GÜNCELLE" and
 * fills the form through StokKartOku. The button text is the mode flag, read again by UploadImage.
 * Clicking a picture box stores its slot in imageBoxKontrol, and onActivityResult later routes the
 * returned picture to that slot. On save, UploadImage pushes each picture over FTP and then runs
 * the INSERT or UPDATE through mssql.
 */
package com.elrotec.StokIslemleri;

import android.Manifest;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.AndroidRuntimeException;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elrotec.AnaPaket.Iletisim;
import com.elrotec.Ayarlar.CaptureActivityPortrait;
import com.elrotec.Ayarlar.Connection;
import com.elrotec.Ayarlar.DB;
import com.elrotec.Ayarlar.DBFtp;
import com.elrotec.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOError;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class StokGiris extends AppCompatActivity {
	Dialog fotoDialog;
	Button kamera, galeri, kapat, barkodOkut;
	ImageView imagebox1, imagebox2, imagebox3, imagebox4, imagebox5;
	//Stok Öğelleri
	EditText barkod, stokKodu, stokAdi, alis, satis, adet, aciklama;
	Button kaydet;
	/**
	 * One request code is shared by the camera request and the storage request.
	 */
	private int REQUEST_ID_MULTIPLE_PERMISSIONS = 2015;
	/**
	 * A permit-all policy, applied in onCreate, lets the count query, StokKartOku's query and its
	 * FTP downloads run on the UI thread without StrictMode objecting.
	 */
	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	/**
	 * FtpAyarlari fills these from the settings table. They stay null when it has no row, and then
	 * Integer.parseInt(port) throws at every FTP call.
	 */
	String ipAdresi = null, port = null, kullaniciAdi = null, sifre = null;
	/**
	 * One bitmap per slot. A null slot is skipped by UploadImage, and its path column is written
	 * as an empty string.
	 */
	Bitmap image1, image2, image3, image4, image5;
	ProgressDialog pDialog;
	Connection mssql;
	/**
	 * Shared by persistImage and UploadImage and reassigned for each picture, so it only ever
	 * holds the file of the slot being uploaded.
	 */
	File imageFile;
	/**
	 * sId is 0 for a new record and otherwise the st_id being edited. imageBoxKontrol is 1 to 5
	 * after a box is clicked; at 0 no branch in onActivityResult matches and the picture is
	 * dropped.
	 */
	int sId, imageBoxKontrol = 0;
	/**
	 * Replaced by a new client in each FtpDosyaKaydet and downloadSingleFile call, so no
	 * connection is reused between calls.
	 */
	FTPClient ftp = null;
	DB db;
	/**
	 * Set to 1 after the first successful upload of this screen. Later uploads then skip
	 * makeDirectory and go straight to the folder.
	 */
	int ftpKOntrol = 0;


	//BÜTÜN STOK GİRİŞLERİ BURADAN YAPILACAK
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stok_kayit);
		StrictMode.setThreadPolicy(policy);

		kaydet = findViewById(R.id.kaydet);
		barkod = findViewById(R.id.barkodKontrol);
		stokKodu = findViewById(R.id.stokKodu);
		stokAdi = findViewById(R.id.stokAdi);
		alis = findViewById(R.id.alis);
		satis = findViewById(R.id.satis);
		adet = findViewById(R.id.adet);
		aciklama = findViewById(R.id.stok_aciklama);
		barkodOkut = findViewById(R.id.barkodOkut);
		imagebox1 = findViewById(R.id.imagebox1);
		imagebox2 = findViewById(R.id.imagebox2);
		imagebox3 = findViewById(R.id.imagebox3);
		imagebox4 = findViewById(R.id.imagebox4);
		imagebox5 = findViewById(R.id.imagebox5);

		pDialog = new ProgressDialog(this);
		mssql = new Connection(this);
		FtpAyarlari();

		// A missing extra reads as 0, which keeps the screen in new-record mode.
		sId = getIntent().getIntExtra("stok", 0);
		db = new DB(this);
		if (sId != 0) {
			kaydet.setText("GÜNCELLE");
			StokKartOku();
		}
		kaydet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (db.Kontrol()) {
					// Only the exact text "KAYDET" means insert. Any other button text is taken as
					// update mode.
					if (kaydet.getText().toString().equals("KAYDET")) {
						int kayitVarmi = -1;
						try {
							// The stock name is the duplicate check. Example: if a row with st_adi
							// "Vida" exists, the count is 1 and the "Bu stok kayıtlı" toast is
							// shown instead of saving.
							ResultSet rs = mssql.SorguCalistirCikti("SELECT COUNT(*) FROM STOK WHERE st_adi='" + sqlMetin(stokAdi.getText()) + "'");
							while (rs.next()) {
								kayitVarmi = rs.getInt(1);
							}
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
						}
						// If the count query throws, kayitVarmi stays -1 and nothing is saved.
						if (kayitVarmi == 0) {
							// In insert mode only the bitmaps set by onActivityResult are
							// uploaded. Empty slots stay null.
							new UploadImage().execute("");
						} else if (kayitVarmi > 0) {
							Toast.makeText(StokGiris.this, "Bu stok kayıtlı", Toast.LENGTH_SHORT).show();
						}
					} else {
						// In update mode the bitmaps are read back from the image boxes, so
						// pictures loaded by StokKartOku are uploaded again and their path columns
						// are rewritten. A box without a picture gives none.
						image1 = imagebox1.getDrawable() == null ? null : ((BitmapDrawable) imagebox1.getDrawable()).getBitmap();
						image2 = imagebox2.getDrawable() == null ? null : ((BitmapDrawable) imagebox2.getDrawable()).getBitmap();
						image3 = imagebox3.getDrawable() == null ? null : ((BitmapDrawable) imagebox3.getDrawable()).getBitmap();
						image4 = imagebox4.getDrawable() == null ? null : ((BitmapDrawable) imagebox4.getDrawable()).getBitmap();
						image5 = imagebox5.getDrawable() == null ? null : ((BitmapDrawable) imagebox5.getDrawable()).getBitmap();
						new UploadImage().execute("");
					}
				} else {
					// When db.Kontrol() returns false, nothing is saved and the Iletisim dialog is
					// shown instead.
					FragmentManager manager = getFragmentManager();
					Iletisim dialog2 = new Iletisim();
					dialog2.show(manager, "İLETİŞİM");
				}
			}
		});
		barkodOkut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scan result comes back through the last branch of onActivityResult, because
				// its request code is neither 46 nor 26.
				IntentIntegrator integrator = new IntentIntegrator(StokGiris.this);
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
		//FOTO DIALOG
		fotoDialog = new Dialog(this, R.style.CustomDialog);
		fotoDialog.setContentView(R.layout.kamera_dialog);
		kamera = fotoDialog.findViewById(R.id.kamera);
		galeri = fotoDialog.findViewById(R.id.galeri);
		kapat = fotoDialog.findViewById(R.id.kapat);
		WindowManager.LayoutParams lp = fotoDialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		fotoDialog.getWindow().setAttributes(lp);
		fotoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		fotoDialog.getWindow().setGravity(Gravity.CENTER);
		// Not cancelable, so only the kamera, galeri and kapat buttons close it.
		fotoDialog.setCancelable(false);

		kamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without permission this only fires the request and returns false, so the user
				// has to tap kamera again after granting it.
				if (checkKameraPermission()) {
					Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// Request code 46 is matched in onActivityResult, which reads the bitmap from
					// the "data" extra.
					startActivityForResult(cameraIntent, 46);
					fotoDialog.dismiss();
				}
			}
		});
		galeri.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent galleryIntent = new Intent(Intent.ACTION_PICK);
				galleryIntent.setType("image/*");
				// Request code 26 is matched in onActivityResult, which loads the returned URI
				// into the chosen box.
				startActivityForResult(galleryIntent, 26);
				fotoDialog.dismiss();
			}
		});
		kapat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fotoDialog.dismiss();
			}
		});
		imagebox1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The slot is read only when the picked picture comes back, so setting it after
				// show() is enough.
				fotoDialog.show();
				imageBoxKontrol = 1;
			}
		});
		imagebox2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fotoDialog.show();
				imageBoxKontrol = 2;
			}
		});
		imagebox3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fotoDialog.show();
				imageBoxKontrol = 3;
			}
		});
		imagebox4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fotoDialog.show();
				imageBoxKontrol = 4;
			}
		});
		imagebox5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fotoDialog.show();
				imageBoxKontrol = 5;
			}
		});
	}

	// FTP ayarlarını AyarlarFtp'nin kaydettiği satırdan okur
	private void FtpAyarlari() {
		// The loop keeps the values of the last row in the cursor.
		DBFtp dbFtp = new DBFtp(this);
		dbFtp.open();
		Cursor cursor = dbFtp.Query();
		while (cursor.moveToNext()) {
			ipAdresi = cursor.getString(cursor.getColumnIndex("IpAdresi"));
			port = cursor.getString(cursor.getColumnIndex("Port"));
			kullaniciAdi = cursor.getString(cursor.getColumnIndex("KullaniciAdi"));
			sifre = cursor.getString(cursor.getColumnIndex("Sifre"));
		}
		cursor.close();
		dbFtp.close();
	}

	// Tek tırnakları çiftleyerek değeri SQL metni içinde güvenli hale getirir
	private static String sqlMetin(Object deger) {
		// Doubles every single quote, so O'Neil becomes O''Neil inside a quoted SQL literal.
		// String.valueOf turns a null argument into the text "null", and an Editable is turned
		// into its text.
		return String.valueOf(deger).replace("'", "''");
	}

	/**
	 * Uploads every non-null bitmap over FTP, then inserts or updates the row. The database stores
	 * Resimler\<name>\<n>.jpg, while the files go into the FTP folder /<name>. doInBackground
	 * returns "" after a save, and onPostExecute then shows "İşlem Tamamlandı" and closes the
	 * screen; else it returns the error, which is shown while the screen stays open.
	 */
	public class UploadImage extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			pDialog.setMessage("KaydediliyorLütfen Bekleyin...");
			pDialog.setCancelable(false);
			pDialog.show();
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) {
			// An empty result means the SQL changed at least one row. Only then is the screen
			// closed.
			Toast.makeText(StokGiris.this, result.equals("") ? "İşlem Tamamlandı" : result, Toast.LENGTH_LONG).show();
			pDialog.dismiss();
			if (result.equals("")) finish();
		}
		protected String doInBackground(String... args) {
			// Stays as the result when no exception is thrown but the INSERT or UPDATE reports 0
			// changed rows.
			String text = "Kayıt Yapılamadı";
			try {
				int adetSayisi;
				// An empty quantity counts as 1. Non-numeric text throws before any SQL runs and is
				// caught below.
				if (adet.getText().toString().equals("")) {
					adetSayisi = 1;
				} else {
					adetSayisi = Integer.parseInt(adet.getText().toString());
				}
				String image1Path = "", image2Path = "", image3Path = "", image4Path = "", image5Path = "";
				// Each slot is written to <name>.jpg in the app files folder and then uploaded as
				// <n>.jpg. The next slot overwrites that local file, so each upload has to finish
				// before the next persistImage call.
				if (image1 != null) {
					imageFile = persistImage(image1, stokAdi.getText().toString());
					FtpDosyaKaydet("1.jpg", imageFile);
					// Example: name "Vida", slot 1 gives the column value Resimler\Vida\1.jpg,
					// while the file goes to /Vida/1.jpg on the FTP server. An upload that throws
					// skips all the SQL.
					image1Path = "Resimler\\" + stokAdi.getText() + "\\" + "1.jpg";
				}
				if (image2 != null) {
					imageFile = persistImage(image2, stokAdi.getText().toString());
					FtpDosyaKaydet("2.jpg", imageFile);
					image2Path = "Resimler\\" + stokAdi.getText() + "\\" + "2.jpg";
				}
				if (image3 != null) {
					imageFile = persistImage(image3, stokAdi.getText().toString());
					FtpDosyaKaydet("3.jpg", imageFile);
					image3Path = "Resimler\\" + stokAdi.getText() + "\\" + "3.jpg";
				}
				if (image4 != null) {
					imageFile = persistImage(image4, stokAdi.getText().toString());
					FtpDosyaKaydet("4.jpg", imageFile);
					image4Path = "Resimler\\" + stokAdi.getText() + "\\" + "4.jpg";
				}
				if (image5 != null) {
					imageFile = persistImage(image5, stokAdi.getText().toString());
					FtpDosyaKaydet("5.jpg", imageFile);
					image5Path = "Resimler\\" + stokAdi.getText() + "\\" + "5.jpg";
				}
				if (kaydet.getText().toString().equals("KAYDET")) {
					// SorguCalistirGirdi's return value is taken as the changed-row count. Prices
					// have commas swapped for dots, so "12,5" becomes CAST('12.5' AS FLOAT). The
					// quantity goes in quoted, and st_ana plus the four st_alt columns are set to
					// 0.
					if (mssql.SorguCalistirGirdi("INSERT INTO [dbo].[STOK]" +
							"           ([st_tarih]" +
							"           ,[st_kodu]" +
							"           ,[st_barkod]" +
							"           ,[st_adi]" +
							"           ,[st_adet]" +
							"           ,[st_ana]" +
							"           ,[st_alt_1]" +
							"           ,[st_alt_2]" +
							"           ,[st_alt_3]" +
							"           ,[st_alt_4]" +
							"           ,[st_fiyat_alis]" +
							"           ,[st_fiyat_satis]" +
							"           ,[st_resim1]" +
							"           ,[st_resim2]" +
							"           ,[st_resim3]" +
							"           ,[st_resim4]" +
							"           ,[st_resim5]" +
							"           ,[st_aciklama])" +
							"     VALUES" +
							" (GETDATE()," +
							"'" + sqlMetin(stokKodu.getText()) + "'," +
							"'" + sqlMetin(barkod.getText()) + "'," +
							"'" + sqlMetin(stokAdi.getText()) + "'," +
							"'" + adetSayisi + "'," +
							"0,0,0,0,0," +
							"CAST('" + sqlMetin(alis.getText().toString().replace(',', '.')) + "' AS FLOAT)," +
							"    CAST('" + sqlMetin(satis.getText().toString().replace(',', '.')) + "' AS FLOAT)," +
							"'" + sqlMetin(image1Path) + "'," +
							"'" + sqlMetin(image2Path) + "'," +
							"  '" + sqlMetin(image3Path) + "'," +
							"'" + sqlMetin(image4Path) + "'," +
							"'" + sqlMetin(image5Path) + "'," +
							"'" + sqlMetin(aciklama.getText()) + "'" + ")") > 0) text = "";
				} else {
					// Also sets st_alt_5 and st_alt_6 to 0, and matches the row by sId. Every path
					// column is rewritten, so a slot without a picture clears its stored path.
					if (mssql.SorguCalistirGirdi("UPDATE [dbo].[STOK]" +
							"   SET [st_tarih] = GETDATE()" +
							"      ,[st_kodu] = '" + sqlMetin(stokKodu.getText()) + "'" +
							"      ,[st_barkod] = '" + sqlMetin(barkod.getText()) + "'" +
							"      ,[st_adi] = '" + sqlMetin(stokAdi.getText()) + "'" +
							"      ,[st_adet] = " + adetSayisi + "" +
							"      ,[st_ana] = 0" +
							"      ,[st_alt_1] = 0" +
							"      ,[st_alt_2] = 0" +
							"      ,[st_alt_3] = 0" +
							"      ,[st_alt_4] = 0" +
							"      ,[st_alt_5] = 0" +
							"      ,[st_alt_6] = 0" +
							"      ,[st_fiyat_alis] = CAST('" + sqlMetin(alis.getText().toString().replace(',', '.')) + "' AS FLOAT)" +
							"      ,[st_fiyat_satis] = CAST('" + sqlMetin(satis.getText().toString().replace(',', '.')) + "' AS FLOAT)" +
							"      ,[st_resim1] = '" + sqlMetin(image1Path) + "'" +
							"      ,[st_resim2] = '" + sqlMetin(image2Path) + "'" +
							"      ,[st_resim3] = '" + sqlMetin(image3Path) + "'" +
							"      ,[st_resim4] = '" + sqlMetin(image4Path) + "'" +
							"      ,[st_resim5] = '" + sqlMetin(image5Path) + "'" +
							"      ,[st_aciklama] = '" + sqlMetin(aciklama.getText()) + "' WHERE st_id=" + sId + " ") > 0) text = "";
				}
			} catch (IOError e) {
				// Each catch makes the exception message the result, so onPostExecute shows it and
				// keeps the screen open.
				text = e.getMessage().toString();
			} catch (AndroidRuntimeException ex) {
				text = ex.getMessage().toString();
			} catch (NullPointerException ne) {
				text = ne.getMessage().toString();
			} catch (Exception e) {
				text = e.getMessage().toString();
			}
			System.out.println(text);
			return text;
		}
	}

	/**
	 * Fills the form for sId and downloads the stored pictures. It runs from onCreate on the UI
	 * thread.
	 */
	private void StokKartOku() {
		try {
			// When storage permission is already granted, this creates the EnkaTeknikServis folder
			// and an empty deneme.jpg. Otherwise it only requests the permission, and the query
			// and downloads still run.
			if (checkStroagePermission() == true) {
				new File(Environment.getExternalStorageDirectory() + "/EnkaTeknikServis").mkdirs();
				File file = new File(Environment.getExternalStorageDirectory() + "/EnkaTeknikServis/deneme.jpg");
				if (!file.exists()) {
					file.createNewFile();
				}
			}
			// At most one row is expected for the id. If more came back, later rows would
			// overwrite the fields.
			ResultSet rs = mssql.SorguCalistirCikti("SELECT st_barkod,st_kodu,st_adi,st_adet,st_fiyat_alis,st_fiyat_satis,st_aciklama," +
					"st_resim1,st_resim2,st_resim3,st_resim4,st_resim5 " +
					"FROM STOK WHERE st_id='" + sId + "'");
			while (rs.next()) {
				barkod.setText(rs.getString(1));
				stokKodu.setText(rs.getString(2));
				stokAdi.setText(rs.getString(3));
				adet.setText(rs.getString(4));
				alis.setText(rs.getString(5));
				satis.setText(rs.getString(6));
				aciklama.setText(rs.getString(7));
				// The column is only checked for null or empty. The download path is rebuilt from
				// the name and slot number, relative to the FTP login folder, and matches the
				// folder FtpDosyaKaydet writes to. A failed download leaves its box empty.
				if (rs.getString(8) != null && !rs.getString(8).equals("")) {
					// All five slots download into the same deneme.jpg. Each box reads the file
					// when its URI is set, before the next download replaces it.
					File resimFile = downloadSingleFile(stokAdi.getText().toString() + "/1.jpg", new File(Environment.getExternalStorageDirectory() + "/EnkaTeknikServis/deneme.jpg"));
					if (resimFile != null) imagebox1.setImageURI(Uri.fromFile(resimFile));
				}
				if (rs.getString(9) != null && !rs.getString(9).equals("")) {
					File resimFile = downloadSingleFile(stokAdi.getText().toString() + "/2.jpg", new File(Environment.getExternalStorageDirectory() + "/EnkaTeknikServis/deneme.jpg"));
					if (resimFile != null) imagebox2.setImageURI(Uri.fromFile(resimFile));
				}
				if (rs.getString(10) != null && !rs.getString(10).equals("")) {
					File resimFile = downloadSingleFile(stokAdi.getText().toString() + "/3.jpg", new File(Environment.getExternalStorageDirectory() + "/EnkaTeknikServis/deneme.jpg"));
					if (resimFile != null) imagebox3.setImageURI(Uri.fromFile(resimFile));
				}
				if (rs.getString(11) != null && !rs.getString(11).equals("")) {
					File resimFile = downloadSingleFile(stokAdi.getText().toString() + "/4.jpg", new File(Environment.getExternalStorageDirectory() + "/EnkaTeknikServis/deneme.jpg"));
					if (resimFile != null) imagebox4.setImageURI(Uri.fromFile(resimFile));
				}
				if (rs.getString(12) != null && !rs.getString(12).equals("")) {
					File resimFile = downloadSingleFile(stokAdi.getText().toString() + "/5.jpg", new File(Environment.getExternalStorageDirectory() + "/EnkaTeknikServis/deneme.jpg"));
					if (resimFile != null) imagebox5.setImageURI(Uri.fromFile(resimFile));
				}
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Compresses the bitmap to JPEG at quality 100 into <name>.jpg in the app files folder. It
	 * returns the File even when writing failed, and the failure is only shown as a toast.
	 */
	private File persistImage(Bitmap bitmap, String name) {
		File filesDir = getApplicationContext().getFilesDir();
		imageFile = new File(filesDir, name + ".jpg");
		try {
			OutputStream os;
			os = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
		} catch (Exception e) {
			Toast.makeText(StokGiris.this, e.toString(), Toast.LENGTH_SHORT).show();
		}
		return imageFile;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 46) {
			if (data != null) {
				try {
					// Without an output URI, the camera returns a small bitmap under the "data"
					// extra. That bitmap is what gets stored and uploaded.
					Bitmap yourSelectedImage = (Bitmap) data.getExtras().get("data");
					if (imageBoxKontrol == 1) {
						image1 = yourSelectedImage;
						imagebox1.setImageBitmap(image1);
					}
					if (imageBoxKontrol == 2) {
						image2 = yourSelectedImage;
						imagebox2.setImageBitmap(image2);
					}
					if (imageBoxKontrol == 3) {
						image3 = yourSelectedImage;
						imagebox3.setImageBitmap(image3);
					}
					if (imageBoxKontrol == 4) {
						image4 = yourSelectedImage;
						imagebox4.setImageBitmap(image4);
					}
					if (imageBoxKontrol == 5) {
						image5 = yourSelectedImage;
						imagebox5.setImageBitmap(image5);
					}
				} catch (Exception ex) {
					Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "Fotoğraf alınamadı", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 26) {
			if (data != null) {
				try {
					Uri galleryUri = data.getData();
					if (imageBoxKontrol == 1) {
						imagebox1.setImageURI(galleryUri);
						// The picture is read back from the box after loading the URI. A drawable
						// that is not a BitmapDrawable throws ClassCastException, which is caught
						// below and shown as a toast.
						image1 = ((BitmapDrawable) imagebox1.getDrawable()).getBitmap();
					}
					if (imageBoxKontrol == 2) {
						imagebox2.setImageURI(galleryUri);
						image2 = ((BitmapDrawable) imagebox2.getDrawable()).getBitmap();
					}
					if (imageBoxKontrol == 3) {
						imagebox3.setImageURI(galleryUri);
						image3 = ((BitmapDrawable) imagebox3.getDrawable()).getBitmap();
					}
					if (imageBoxKontrol == 4) {
						imagebox4.setImageURI(galleryUri);
						image4 = ((BitmapDrawable) imagebox4.getDrawable()).getBitmap();
					}
					if (imageBoxKontrol == 5) {
						imagebox5.setImageURI(galleryUri);
						image5 = ((BitmapDrawable) imagebox5.getDrawable()).getBitmap();
					}
				} catch (Exception en) {

					Toast.makeText(this, en.toString(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "Fotoğraf alınamadı", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Returns null when the request code does not belong to the scanner.
			IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if (scanningResult != null) {
				String contents = scanningResult.getContents();
				// contents is null when the scan was cancelled, so the barcode field is left
				// unchanged.
				if (contents != null) {
					barkod.setText(contents);
				} else {
					Toast.makeText(this, "Veri Alınamadı", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Veri Alınamadı", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * ftpPath is the remote file name and inputFile is the local file to send. Each call opens,
	 * logs in and closes its own connection. A failed upload throws, so the save stops.
	 */
	private void FtpDosyaKaydet(String ftpPath, File inputFile) throws IOException {
		FileInputStream in = null;
		try {
			ftp = new FTPClient();
			// The port string from FtpAyarlari is parsed here. A null or non-numeric port throws
			// before any connection is made.
			ftp.connect(ipAdresi, Integer.parseInt(port));
			ftp.login(kullaniciAdi, sifre);
			ftp.setFileType(FTP.BINARY_FILE_TYPE);

			// Stok adındaki klasör yalnızca ilk yüklemede oluşturulur
			if (ftpKOntrol != 1) {
				// The folder is created only on the first upload of this screen. The flag is not
				// reset if stokAdi is edited between saves.
				ftp.makeDirectory(stokAdi.getText().toString());
			}
			ftp.changeWorkingDirectory("/" + stokAdi.getText().toString());
			// Passive mode is entered after login and before the transfer starts.
			ftp.enterLocalPassiveMode();
			in = new FileInputStream(inputFile);

			//storeFile(); 1 param.(String).sunucuda dosya ismi belirleniyor
			// A refused login or transfer is told by false, not by an exception.
			if (!ftp.storeFile(ftpPath, in)) throw new IOException(ftp.getReplyString());
			ftp.logout();
			ftp.disconnect();
			// Set only after storeFile succeeded, so a failed first upload tries makeDirectory
			// again on the next save.
			ftpKOntrol = 1;
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrowing hands the failure to doInBackground's catch, which turns it into the
			// error text.
			throw e;
		} finally {
			if (in != null) in.close();
			// Closes the connection on the failure path too, where logout and disconnect above
			// were skipped.
			if (ftp.isConnected()) ftp.disconnect();
		}
	}

	/**
	 * Returns true only when the camera permission is already granted. Otherwise it fires a
	 * request and returns false, without waiting for the answer.
	 */
	private boolean checkKameraPermission() {
		int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		List<String> listPermissionsNeeded = new ArrayList<>();
		if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CAMERA);
		}
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
			return false;
		}
		return true;
	}

	/**
	 * Same pattern as checkKameraPermission, for write and read storage. It returns true only when
	 * both are already granted.
	 */
	private boolean checkStroagePermission() {
		int writePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int readPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		List<String> listPermissionsNeeded = new ArrayList<>();
		if (writePermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (readPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
			return false;
		}
		return true;

	}
	/**
	 * ftpPath is taken relative to the FTP login folder. The method returns outputFile only when
	 * retrieveFile reports success, and null when it reports failure or anything throws.
	 */
	public File downloadSingleFile(String ftpPath, File outputFile) { //Download destination
		boolean result;
		OutputStream out = null;
		try {
			ftp = new FTPClient();
			ftp.connect(ipAdresi, Integer.parseInt(port));
			ftp.login(kullaniciAdi, sifre);
			File parentDir = outputFile.getParentFile(); //download destination parent folder
			if (!parentDir.exists()) {
				// mkdir creates only the last folder level. Its parent must already exist.
				parentDir.mkdir(); //create download destination parent folder
			}
			out = new BufferedOutputStream(new FileOutputStream(outputFile));
			ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
			result = ftp.retrieveFile(ftpPath, out); //copy file from FTP to stream
			ftp.logout();
			ftp.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) { //close stream
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				if (ftp.isConnected()) ftp.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// result is always assigned here, because every exception in the try returns null before
		// this point.
		if (result) return outputFile;

		return null;
	}
}
