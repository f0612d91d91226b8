/*
 * Runs a sales screen whose basket is kept in the SATIS_HAREKETLERI table as the rows with
 * sts_aktif=1. Each add, quantity change or removal is written to the database first, and Sepet
 * then reloads the list and the total from it. Products enter either by picking a name in the
 * autocomplete box or by scanning barcodes in a loop, and a product already in the basket gets its
 * quantity raised by one instead of a second row. Tapping a basket row stores its sts_id, name and
 * unit price in fields that the side dialog's increase, decrease, delete and quantity-entry
 * buttons then read. Finishing adds the basket total to an account balance in CARILER, either the
 * PEŞİN CARİ account or one picked from a filterable list, and marks the rows inactive; clearing,
 * closing or pressing back with items deletes the active rows after a confirmation.
 */
package com.elrotec.SatisIslemleri;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrotec.Ayarlar.CaptureActivityPortrait;
import com.elrotec.Ayarlar.Connection;
import com.elrotec.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Plain Activity; all views, dialogs and listeners are built once in onCreate and live as long as
 * the activity.
 */
public class SatisEkrani extends Activity
{
    //DEĞİŞKENLER
    TextView toplamTutar, baslik, stokArama, cariArama;
    /**
     * Buttons of the three dialogs: the side dialog for one basket row, the bottom action dialog,
     * and the quantity entry dialog.
     */
    Button dialogAc, artir, eksilt, adetGir, sil, barkodOku, kapat, onayla, temizle, cariyeAktar
            , adetKayit, adetIptal;
    /**
     * The one Connection all database work goes through: reads via SorguCalistirCikti, which
     * returns a ResultSet, and writes via SorguCalistirGirdi.
     */
    Connection sql;
    /**
     * urunAdi and fiyat hold the name and unit price of the basket row last tapped; tutar is only
     * written by the quantity entry save handler, since the add paths use their own local tutar.
     */
    String urunAdi, fiyat, tutar, stokFiyat;
    /**
     * urunId is the sts_id of the tapped basket row, used by every side dialog action; kontrol is
     * a count shared by CheckRows and the barcode handler; mId is the CARILER id whose balance a
     * sale is added to.
     */
    int urunId, kontrol, musteri, adet
            , mId;
    /**
     * sepet shows the basket rows; musteriListe shows account titles inside musteriList.
     */
    ListView sepet, musteriListe;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * dialog is the right-hand panel for one basket row, dialogAlt the bottom bar with finish and
     * clear actions, adetGiris the quantity entry box and musteriList the account picker.
     */
    Dialog dialog, dialogAlt, adetGiris, musteriList;
    AutoCompleteTextView autoCompleteTextView;
    /**
     * urunler, adetler, fiyatlar and tutarlar are parallel lists: the same index describes one
     * basket row, and Sepet refills all four together before handing them to SatisListAdapter.
     */
    ArrayList<String> urunler, adetler, fiyatlar, tutarlar, stoklar, musteriler;
    /**
     * Built once as a field and installed in onCreate before any query runs.
     */
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    /**
     * adetGirdi receives the typed quantity; arama is the filter box of the account picker.
     */
    EditText adetGirdi, arama;
    /**
     * Created fresh by MusteriDoldur on each load, so the text filter always works on the latest
     * account list.
     */
    ArrayAdapter<String> musteriAdapter;
    String android_id;


    //ON CREATE START
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.satis_ekrani);
        // The queries here are issued straight from UI callbacks, so StrictMode is relaxed to
        // permitAll so that the blocking work is not rejected on the main thread.
        StrictMode.setThreadPolicy(policy);

        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        //LİSTE BAŞLATMA
        urunler = new ArrayList();
        adetler = new ArrayList();
        fiyatlar = new ArrayList();
        tutarlar = new ArrayList();
        stoklar = new ArrayList<>();

        //BAŞLATMA
        toplamTutar = findViewById(R.id.toplamTutar);
        // These view lookups and the list creation above must happen before Sepet runs, since it
        // fills the lists and writes to toplamTutar and sepet.
        dialogAc = findViewById(R.id.dialogAc);
        sepet = findViewById(R.id.sepet);
        autoCompleteTextView = findViewById(R.id.actv);
        stokArama = findViewById(R.id.text_view_countries);
        barkodOku = findViewById(R.id.barkod);
        swipeRefreshLayout = findViewById(R.id.refresh);


        //BAĞLANTI KURMA
        sql = new Connection(this);


        // Locks the screen to portrait; the Sepet call that follows needs sql, the four basket
        // lists and the basket views to already exist.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //MUSTERİ ID ALMA
        musteri = getIntent().getIntExtra("mId", 0);

        //SEPET OLUŞTURMA
        Sepet();


        //SEPETE BASILDIĞINDA
        dialogAc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // dialogAlt is only assigned further down in onCreate, but a click can only arrive
                // after onCreate has returned, so it is set by then.
                dialogAlt.show();
            }
        });

        //TEXTVİEW DOLDURMA
        try
        {
            // Stock names are loaded once here for the autocomplete, so stock added elsewhere only
            // appears after the activity is created again.
            ResultSet stok = sql.SorguCalistirCikti("SELECT st_adi FROM STOK ORDER BY st_adi");
            while (stok.next()) stoklar.add(stok.getString(1));

        } catch (Exception e)
        {
            // A failed load only shows the error; the autocomplete then starts with an empty or
            // partial list.
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }

        //ARAMA ADAPTÖRÜ

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, stoklar);
        // The dropdown filters stoklar as the user types; picking an entry fires the listener
        // below.
        autoCompleteTextView.setAdapter(adapter);
        // Adds the picked product: resolves its id and sale price, then either raises the quantity
        // of its active row or inserts a new row, and refreshes the basket.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                //GET STOK ID
                try
                {
                    // The picked name is matched exactly; doubling single quotes keeps a name with
                    // an apostrophe inside the SQL literal. The id found is written into
                    // stokArama, which the next queries read back.
                    ResultSet stok = sql.SorguCalistirCikti("SELECT st_id FROM STOK WHERE st_adi='"+ adapterView.getItemAtPosition(i).toString().replace("'", "''")+ "'");
                    while (stok.next()) stokArama.setText(stok.getString(1));
                } catch (Exception e)
                {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }

                // stokId and ekleniyor start at 0, so a failed lookup means no stock id and no
                // existing basket row.
                int stokId = 0, ekleniyor = 0;
                String tutar = null;
                try
                {
                    // If no name matched, stokArama still holds its earlier text; text that is not
                    // a number makes parseInt throw, the catch reports it, tutar stays null and
                    // the check below returns.
                    ResultSet stok = sql.SorguCalistirCikti("SELECT st_id,st_fiyat_satis FROM STOK WHERE st_id='"+ Integer.parseInt(stokArama.getText().toString()) +"'");
                    while (stok.next())
                    {
                        stokId = stok.getInt(1);
                        tutar = stok.getString(2);
                    }

                    // ekleniyor counts active basket rows for this stock item and chooses between
                    // the update and insert branches below.
                    ResultSet check = sql.SorguCalistirCikti("SELECT COUNT(*) FROM SATIS_HAREKETLERI WHERE sts_stok_id="+ Integer.parseInt(stokArama.getText().toString()) +" AND sts_aktif=1");
                    while (check.next()) ekleniyor = check.getInt(1);

                } catch (Exception e)
                {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }

                // Without a sale price (or a stock row) there is nothing to sell.
                if (tutar == null)
                {
                    Toast.makeText(getApplicationContext(), "Ürünün Satış Fiyatı Yok", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Item already in the basket: raise its quantity by one and recompute the line
                // total from the current stock price.
                if (ekleniyor != 0)
                {
                    int adet = 0;
                    try
                    {
                        // Reads the stored quantity; if this read fails, adet stays 0 and the
                        // update below sets the quantity to 1.
                        ResultSet adetRs = sql.SorguCalistirCikti("SELECT sts_adet FROM SATIS_HAREKETLERI WHERE sts_stok_id=" + Integer.parseInt(stokArama.getText().toString()) + " AND sts_aktif=1");
                        while (adetRs.next()) adet = adetRs.getInt(1);
                    } catch (Exception e)
                    {
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    adet = adet + 1;
                    // Line total is unit price times new quantity, for example a price of 12.5
                    // with quantity 2 becoming 3 gives 37.5.
                    String sonucTutar = String.valueOf((Float.parseFloat(tutar)) * adet);

                    // The comma-to-dot replacement keeps the SQL number literal valid should the
                    // text contain a comma decimal separator.
                    sql.SorguCalistirGirdi("UPDATE SATIS_HAREKETLERI SET " +
                            "sts_adet=" + adet + ",sts_tutar=CAST(" + sonucTutar.replace(',', '.') + " AS FLOAT) WHERE sts_stok_id="
                            + Integer.parseInt(stokArama.getText().toString()) + " AND sts_aktif=1");
                }
                else
                {
                    // New basket row with quantity 1, where the unit price and line total both
                    // equal the sale price; GETDATE() stamps it with the server time.
                    sql.SorguCalistirGirdi("INSERT INTO [dbo].[SATIS_HAREKETLERI] " +
                            "                                          ([sts_tarih] " +
                            "                                          ,[sts_stok_id] " +
                            "                                          ,[sts_adet] " +
                            "                                          ,[sts_fiyat] " +
                            "                                          ,[sts_tutar] " +
                            "                                          ,[sts_aktif] " +
                            "                                          ,[sts_aciklama]) " +
                            "                                           VALUES(GETDATE()," + stokId + ",1,CAST(" + tutar.replace(',', '.') + " AS FLOAT), " +
                            "                                          CAST(" + tutar.replace(',', '.') + " AS FLOAT),1,N'')");
                }
                // Reload the basket from the database, then empty the search box ready for the
                // next product.
                Sepet();
                autoCompleteTextView.setText("");
            }
        });


        //REFRESH
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                //SEPET
                Sepet();

                // Stops the pull-to-refresh spinner, which would otherwise keep spinning after the
                // reload.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        //ALT DİALOG TANIMLAMA
        dialogAlt = new Dialog(SatisEkrani.this, R.style.CustomDialog1);
        // The bottom action bar: full width, transparent background, pinned to the bottom edge.
        dialogAlt.setContentView(R.layout.satis_alt_dialog);
        temizle = dialogAlt.findViewById(R.id.temizle);
        onayla = dialogAlt.findViewById(R.id.tamam);
        kapat = dialogAlt.findViewById(R.id.kapat);
        cariyeAktar = dialogAlt.findViewById(R.id.cariyeAktar);
        // Width and height are changed on the window's own attributes and written back, because
        // setContentView alone leaves the dialog at its style's default size.
        WindowManager.LayoutParams WMLP = dialogAlt.getWindow().getAttributes();
        WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
        WMLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogAlt.getWindow().setAttributes(WMLP);
        dialogAlt.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAlt.getWindow().setGravity(Gravity.BOTTOM);


        // Transfers the basket total to an account chosen from a list instead of the fixed cash
        // account.
        cariyeAktar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // CheckRows asks the database, not the on-screen list, whether any active row
                // exists.
                if (CheckRows())
                {
                    // The account list is reloaded on every open, so accounts added since the last
                    // open appear.
                    MusteriDoldur();
                    musteriList.show();
                } else
                {
                    Toast.makeText(SatisEkrani.this, "Onaylanacak Ürün Yok", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Close button: with items it asks before deleting the active rows and leaving; with an
        // empty basket it leaves at once.
        kapat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (CheckRows())
                {
                    try
                    {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SatisEkrani.this);
                        alertDialogBuilder.setMessage("SEPET TEMİZLENECEKTİR. ONAYLIYOR MUSUNUZ?").setCancelable(false).setPositiveButton("EVET", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Deletes all active basket rows; rows already made inactive by a
                                // finished sale are untouched.
                                sql.SorguCalistirGirdi("DELETE FROM SATIS_HAREKETLERI WHERE sts_aktif=1 ");
                                urunler.clear();
                                adetler.clear();
                                fiyatlar.clear();
                                tutarlar.clear();
                                Toast.makeText(SatisEkrani.this, "Liste Boş", Toast.LENGTH_SHORT).show();
                                // The basket view is not refreshed here because the activity is
                                // closing anyway.
                                finish();
                            }
                        }).setNegativeButton("HAYIR", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    } catch (Exception e)
                    {
                        Toast.makeText(SatisEkrani.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                } else
                {
                    // Nothing to discard, so the screen closes without a prompt.
                    finish();
                }
            }
        });

        // Clear button: same delete as closing, but the screen stays open and shows the empty
        // basket.
        temizle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (CheckRows())
                {
                    try
                    {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SatisEkrani.this);
                        alertDialogBuilder.setMessage("SEPETİ TEMİZLEMEK İSTİYOR MUSUNUZ?").setCancelable(false).setPositiveButton("EVET", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // All active rows are deleted, not only those visible in the list.
                                sql.SorguCalistirGirdi("DELETE FROM SATIS_HAREKETLERI WHERE sts_aktif=1 ");
                                urunler.clear();
                                adetler.clear();
                                fiyatlar.clear();
                                tutarlar.clear();
                                // Sepet clears the lists again and, finding no active rows, shows
                                // an empty list and a total of 0.
                                Sepet();
                                Toast.makeText(SatisEkrani.this, "Liste Boş", Toast.LENGTH_SHORT).show();
                            }
                        }).setNegativeButton("HAYIR", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    } catch (Exception e)
                    {
                        Toast.makeText(SatisEkrani.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                } else
                {
                    // With no active rows there is nothing to delete, so only a notice is shown.
                    Toast.makeText(SatisEkrani.this, "Temizlenecek Ürün Yok", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Finishes the sale against the account whose title is PEŞİN CARİ: its balance grows by
        // the basket total and the basket rows become inactive.
        onayla.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (CheckRows())
                {
                    try
                    {
                        String bakiye = "0";
                        // If several accounts share this title, mId and bakiye come from the last
                        // row returned.
                        ResultSet resultSet = sql.SorguCalistirCikti("SELECT c_id,c_bakiye FROM CARILER WHERE c_unvan='PEŞİN CARİ'");
                        while (resultSet.next())
                        {
                            mId = resultSet.getInt(1);
                            bakiye = resultSet.getString(2);
                        }
                        // The new balance is computed now, before confirmation, from the total
                        // shown on screen, in double precision so large balances keep their cents.
                        // For example, 37.5 in the basket plus a stored balance of 100 gives 137.5.
                        // If either value does not parse, the catch below shows the error and no
                        // dialog opens.
                        String sonBakiye = String.valueOf(Double.parseDouble(toplamTutar.getText().toString()) + Double.parseDouble(bakiye));

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SatisEkrani.this);
                        alertDialogBuilder.setMessage("SATIŞ İŞLEMİNİ BİTİRMEK İSTEDİĞİNİZE EMİN MİSİNİZ?").setCancelable(false).setPositiveButton("EVET", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // sonBakiye was fixed when the button was pressed, so the balance
                                // written is the one computed from the total shown at that moment.
                                sql.SorguCalistirGirdi("UPDATE CARILER SET c_bakiye=CAST(" + sonBakiye.replace(",", ".") + " AS FLOAT) WHERE c_id=" + mId);
                                // Without a WHERE clause every row gets sts_aktif=0; rows already
                                // inactive stay so, and the active basket ends.
                                sql.SorguCalistirGirdi("UPDATE SATIS_HAREKETLERI SET sts_aktif=0 ");
                                // With no active rows left, Sepet shows an empty list and a total
                                // of 0.
                                Sepet();
                                dialog.dismiss();
                                dialogAlt.dismiss();
                                Toast.makeText(SatisEkrani.this, "Tüm Tutar aktarıldı", Toast.LENGTH_SHORT).show();

                            }
                        }).setNegativeButton("HAYIR", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    } catch (Exception e)
                    {
                        Toast.makeText(SatisEkrani.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                } else
                {
                    Toast.makeText(SatisEkrani.this, "Onaylanacak Ürün Yok", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tapping a basket row selects it for the side dialog's actions.
        sepet.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The item's toString is taken as the product name; the heading is set before the
                // TOPLAM check, so it changes even when no dialog opens.
                urunAdi = adapterView.getItemAtPosition(i).toString();
                baslik.setText(urunAdi);

                // A row whose text is TOPLAM opens no dialog and leaves urunId and fiyat as they
                // were.
                if (!urunAdi.equals("TOPLAM"))
                {
                    // The dialog opens before the lookup, so if the query fails, urunId and fiyat
                    // still belong to the previously tapped row.
                    dialog.show();
                    try
                    {
                        // Matches by product name among active rows; the LEFT JOIN brings st_adi
                        // next to each row. If several rows carry the same name, the last one
                        // returned wins.
                        ResultSet resultSet = sql.SorguCalistirCikti("SELECT sts_id,sts_fiyat FROM SATIS_HAREKETLERI LEFT JOIN STOK ON sts_stok_id=st_id WHERE st_adi='" + urunAdi.replace("'", "''") + "' AND sts_aktif=1");
                        while (resultSet.next())
                        {
                            urunId = resultSet.getInt(1);
                            fiyat = resultSet.getString(2);
                        }
                    } catch (Exception e)
                    {
                        Toast.makeText(SatisEkrani.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // Starts a ZXing scan; the result comes back in onActivityResult.
        barkodOku.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The portrait capture activity handles the camera; ALL_CODE_TYPES accepts any
                // format ZXing can read.
                IntentIntegrator integrator = new IntentIntegrator(SatisEkrani.this);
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


        //ADET GİR DİALOG
        adetGiris = new Dialog(SatisEkrani.this, R.style.CustomDialog);
        // Quantity entry box, centred on screen.
        adetGiris.setContentView(R.layout.piece_enter);
        adetGirdi = adetGiris.findViewById(R.id.adetGirdi);
        adetKayit = adetGiris.findViewById(R.id.adetKayit);
        adetIptal = adetGiris.findViewById(R.id.adetIptal);
        WindowManager.LayoutParams WMLP1 = adetGiris.getWindow().getAttributes();
        WMLP1.width = WindowManager.LayoutParams.MATCH_PARENT;
        WMLP1.height = WindowManager.LayoutParams.WRAP_CONTENT;
        adetGiris.getWindow().setAttributes(WMLP1);
        adetGiris.getWindow().setGravity(Gravity.CENTER);
        // Not cancelable, so back or a tap outside does not close it; only the save and cancel
        // buttons do.
        adetGiris.setCancelable(false);

        //SEPET YANI DIALOG
        dialog = new Dialog(SatisEkrani.this, R.style.CustomDialog);
        // Side panel for one basket row, anchored to the right edge with a transparent background.
        dialog.setContentView(R.layout.satis_yan_dialog);
        sil = dialog.findViewById(R.id.sil);
        adetGir = dialog.findViewById(R.id.adetGir);
        artir = dialog.findViewById(R.id.arti);
        eksilt = dialog.findViewById(R.id.eksi);
        baslik = dialog.findViewById(R.id.baslik);
        WindowManager.LayoutParams WMLP2 = dialog.getWindow().getAttributes();
        WMLP2.width = WindowManager.LayoutParams.MATCH_PARENT;
        WMLP2.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(WMLP2);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.RIGHT);

        // Raises the selected row's quantity by one, reading the current value from the database
        // rather than from the list.
        artir.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int adet = 0;
                try
                {
                    // If this read fails, adet stays 0 and the update below writes a quantity of
                    // 1.
                    ResultSet resultSet = sql.SorguCalistirCikti("SELECT sts_adet FROM SATIS_HAREKETLERI WHERE sts_id=" + urunId);
                    while (resultSet.next()) adet = resultSet.getInt(1);
                } catch (Exception e)
                {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
                //ARTTIR
                adet += 1;
                // New line total is the stored unit price times the new quantity, for example 12.5
                // with quantity 3 gives 37.5.
                String sonucTutar = String.valueOf((Float.parseFloat(fiyat)) * adet);
                sql.SorguCalistirGirdi("UPDATE SATIS_HAREKETLERI SET " +
                        "sts_adet=" + adet + ",sts_tutar=CAST(" + sonucTutar.replace(',', '.') + " AS FLOAT) WHERE sts_id="
                        + urunId);

                //SEPET
                Sepet();
            }
        });

        // Lowers the selected row's quantity by one, but never below 1; removing a row is left to
        // the delete button.
        eksilt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // If the read fails, adet stays 0, the check below fails and nothing is written.
                int adet = 0;
                try
                {
                    ResultSet resultSet = sql.SorguCalistirCikti("SELECT sts_adet FROM SATIS_HAREKETLERI WHERE sts_id=" + urunId);
                    while (resultSet.next()) adet = resultSet.getInt(1);
                } catch (Exception e)
                {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }

                // At quantity 1 the tap does nothing; at 3 the row becomes 2 with total fiyat
                // times 2.
                if (adet > 1)
                {
                    adet -= 1;
                    String sonucTutar = String.valueOf((Float.parseFloat(fiyat)) * adet);
                    sql.SorguCalistirGirdi("UPDATE SATIS_HAREKETLERI SET " +
                            "sts_adet=" + adet + ",sts_tutar=CAST(" + sonucTutar.replace(',', '.') + " AS FLOAT) WHERE sts_id="
                            + urunId);

                    //SEPET
                    Sepet();
                }
            }
        });


        // Deletes the selected basket row after a confirmation.
        sil.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SatisEkrani.this);
                alertDialogBuilder.setMessage("SİLMEK İSTEDİĞİNİZE EMİN MİSİNİZ?").setCancelable(false).setPositiveButton("EVET", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        //SİL
                        sql.SorguCalistirGirdi("DELETE FROM SATIS_HAREKETLERI WHERE sts_id=" + urunId);
                        // Refresh, then close both the confirmation and the side panel; the
                        // callback's dialog parameter hides the field of the same name, so the
                        // panel is reached through SatisEkrani.this.
                        Sepet();
                        dialog.dismiss();
                        SatisEkrani.this.dialog.dismiss();

                    }
                }).setNegativeButton("HAYIR", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();

                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        // Swaps the side panel for the quantity entry box, titled with the selected product's name
        // in upper case.
        adetGir.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                adetGiris.setTitle(urunAdi.toUpperCase());
                adetGiris.show();
            }
        });

        // Saves a typed quantity for the selected row, with the line total recomputed as quantity
        // times unit price.
        adetKayit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    ResultSet adetRs = sql.SorguCalistirCikti("SELECT sts_adet FROM SATIS_HAREKETLERI WHERE sts_id=" + urunId + " ");
                    while (adetRs.next()) adet = adetRs.getInt(1);
                    // For example, a typed 4 with a unit price of 12.5 gives 50.0. Empty or
                    // non-numeric text makes parseInt throw, the catch shows the error, and the
                    // box stays open with its text.
                    tutar = String.valueOf(Integer.parseInt(adetGirdi.getText().toString()) * (Float.parseFloat(fiyat)));
                    // The quantity is parsed again from the field for the statement, so the value
                    // written matches the one used for the total.
                    sql.SorguCalistirGirdi("UPDATE SATIS_HAREKETLERI SET " +
                            "sts_adet=" + Integer.parseInt(adetGirdi.getText().toString()) + ",sts_tutar=CAST(" + tutar.replace(",", ".") + " AS FLOAT) WHERE sts_id="
                            + urunId);
                    Sepet();
                    adetGiris.dismiss();
                    // The field is emptied only after a successful save, so the next open starts
                    // blank.
                    adetGirdi.setText("");
                } catch (Exception e)
                {
                    // Any failure leaves the row unchanged and the dialog open.
                    Toast.makeText(SatisEkrani.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Closes the quantity box without saving; the typed text is kept for the next open.
        adetIptal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                adetGiris.dismiss();
            }
        });

        //MÜŞTERİ LİST DİALOG TANIMLAMA
        musteriList = new Dialog(SatisEkrani.this, R.style.CustomDialog);
        // Account picker: a search field above the list of account titles.
        musteriList.setContentView(R.layout.musteri_liste_satis);
        arama = musteriList.findViewById(R.id.ara);
        musteriListe = musteriList.findViewById(R.id.musteri);
        WindowManager.LayoutParams windowManagerLayoutParams = adetGiris.getWindow().getAttributes();
        windowManagerLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowManagerLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        musteriList.getWindow().setAttributes(windowManagerLayoutParams);
        musteriList.getWindow().setGravity(Gravity.CENTER);
        musteriList.setTitle("MÜŞTERİ LİSTESİ");
        // Stays empty until MusteriDoldur fills it when the picker is first opened.
        musteriler = new ArrayList<>();

        // Only onTextChanged acts; each keystroke refilters the account list on the typed text.
        arama.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // musteriAdapter stays null while MusteriDoldur has not loaded the accounts, for
                // example when its query failed; then there is nothing to filter.
                if (SatisEkrani.this.musteriAdapter != null) SatisEkrani.this.musteriAdapter.getFilter().filter(charSequence);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Transfers the basket total to the tapped account after a confirmation that names it.
        musteriListe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try
                {
                    String bakiye = null;
                    // If no account has this title, bakiye stays null, parseDouble throws, and the
                    // catch below reports it instead of opening the dialog.
                    ResultSet resultSet = sql.SorguCalistirCikti("SELECT c_id,c_bakiye FROM CARILER WHERE c_unvan='" + adapterView.getItemAtPosition(i).toString().replace("'", "''") + "'");
                    while (resultSet.next())
                    {
                        mId = resultSet.getInt(1);
                        bakiye = resultSet.getString(2);
                    }
                    // The new balance is fixed here, before the confirmation, for example a total
                    // of 37.5 on a balance of 100 gives 137.5.
                    String sonBakiye = String.valueOf(Double.parseDouble(toplamTutar.getText().toString()) + Double.parseDouble(bakiye));
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SatisEkrani.this);
                    // position i points into the filtered list, so the title read here is the one
                    // the user tapped.
                    alertDialogBuilder.setMessage("SATIŞ TUTARINI " + adapterView.getItemAtPosition(i).toString() + " UNVANLI CARİYE AKTARMAK İSTEDİĞİNİZE EMİN MİSİNİZ?").setCancelable(false).setPositiveButton("EVET", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Both writes run only on confirmation: first the account balance,
                            // then the basket rows leave the active state.
                            sql.SorguCalistirGirdi("UPDATE CARILER SET c_bakiye=CAST(" + sonBakiye.replace(",", ".") + " AS FLOAT) WHERE c_id=" + mId);
                            sql.SorguCalistirGirdi("UPDATE SATIS_HAREKETLERI SET sts_aktif=0 WHERE sts_aktif=1");
                            Sepet();
                            dialog.dismiss();
                            // All three open layers close: the confirmation, the account picker
                            // and the bottom action bar.
                            musteriList.dismiss();
                            dialogAlt.dismiss();

                        }
                    }).setNegativeButton("HAYIR", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                 } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    //ON CREATE END

    //METOTLAR

    @Override
    public void onBackPressed()
    {
        // Back behaves like the close button: with active rows it asks before deleting them and
        // leaving; otherwise it closes at once.
        if (CheckRows())
        {
            //ALERT
            try
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage("SEPET TEMİZLENECEKTİR. ONAYLIYOR MUSUNUZ?").setCancelable(false).setPositiveButton("EVET", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Every active row is deleted, then the lists are cleared and reloaded
                        // before the activity closes.
                        sql.SorguCalistirGirdi("DELETE FROM SATIS_HAREKETLERI WHERE sts_aktif=1 ");
                        urunler.clear();
                        adetler.clear();
                        fiyatlar.clear();
                        tutarlar.clear();
                        Sepet();
                        Toast.makeText(SatisEkrani.this, "Liste Boş", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }).setNegativeButton("HAYIR", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            } catch (Exception e)
            {
                Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        } else
        {
            // The activity is ended with finish rather than the default back handling.
            finish();
        }
    }


    /**
     * Rebuilds the four parallel lists from the active rows, ordered by sts_id so items keep
     * insertion order. When there are no active rows, the list shows none and toplamTutar 0.
     */
    private void Sepet()
    {
        // All four lists are cleared first, so repeated calls never duplicate rows even when a
        // query below fails.
        urunler.clear();
        adetler.clear();
        fiyatlar.clear();
        tutarlar.clear();
        try
        {
            int listeUrun = 0;
            // A count comes first because SUM over no rows returns NULL, which would leave nothing
            // to show as the total; the empty case instead writes 0 directly.
            ResultSet checkRows = sql.SorguCalistirCikti
                    ("SELECT COUNT(*) FROM SATIS_HAREKETLERI WHERE sts_aktif=1");
            while (checkRows.next()) listeUrun = checkRows.getInt(1);

            // With active rows, the lists, the total and the adapter are all rebuilt from the
            // database.
            if (listeUrun != 0)
            {
                // Each row yields name, quantity, unit price and line total in sts_id order; with
                // the LEFT JOIN, a row whose stock entry is missing gets a null name.
                ResultSet resultSet = sql.SorguCalistirCikti("SELECT [st_adi] AS ÜRÜN " +
                        "                                          ,[sts_adet] AS ADET " +
                        "                                          ,[sts_fiyat] AS FİYAT  " +
                        "                                          ,[sts_tutar] AS TUTAR " +
                        "                                          FROM[dbo].[SATIS_HAREKETLERI] LEFT JOIN STOK ON st_id = sts_stok_id WHERE sts_aktif = 1 ORDER BY sts_id");
                while (resultSet.next())
                {
                    urunler.add(resultSet.getString(1));
                    adetler.add(resultSet.getString(2));
                    fiyatlar.add(resultSet.getString(3));
                    tutarlar.add(resultSet.getString(4));
                }
                // The total is summed by the database from the stored line totals, not added up
                // from the lists.
                ResultSet tTutar = sql.SorguCalistirCikti("SELECT SUM([sts_tutar]) FROM [dbo].[SATIS_HAREKETLERI] WHERE sts_aktif = 1");
                while (tTutar.next())
                {
                    // The total text is also the value the finish handlers parse to compute a new
                    // balance.
                    toplamTutar.setText(tTutar.getString(1));
                }

                // A new adapter on each call, handed the same list objects just refilled.
                SatisListAdapter satisListAdapter = new SatisListAdapter(getApplicationContext(), urunler, adetler, fiyatlar, tutarlar);
                sepet.setAdapter(satisListAdapter);

            }
            else
            {
                // Empty basket: total 0 and an adapter over the now-empty lists, so the old rows
                // disappear.
                toplamTutar.setText("0");
                sepet.setAdapter(new SatisListAdapter(getApplicationContext(), urunler, adetler, fiyatlar, tutarlar));
            }

        } catch (Exception e)
        {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // parseActivityResult returns null for a result that does not belong to a ZXing scan.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null)
        {
            String contents = result.getContents();
            // contents is null when the scan was cancelled, which ends the scan loop with a
            // notice.
            if (contents != null)
            {
                try
                {
                    // The scanned text is matched against st_barkod with quotes doubled; kontrol
                    // receives the count.
                    ResultSet resultSet = sql.SorguCalistirCikti("SELECT COUNT(*) FROM STOK WHERE st_barkod='" + contents.replace("'", "''") + "'");
                    while (resultSet.next()) kontrol = resultSet.getInt(1);
                    // Found: add or increment the product, then reopen the scanner for the next
                    // item.
                    if (kontrol != 0)
                    {
                        int stokId = 0, ekleniyor = 0;
                        String tutar = null;

                        // If several stock rows share the barcode, the last one returned supplies
                        // id and price. With no sale price, tutar stays null, the parse or replace
                        // below throws, and the outer catch ends the loop.
                        ResultSet resultSet0 = sql.SorguCalistirCikti("SELECT st_id,st_fiyat_satis FROM STOK WHERE st_barkod='" + contents.replace("'", "''") + "'");
                        while (resultSet0.next())
                        {
                            stokId = resultSet0.getInt(1);
                            tutar = resultSet0.getString(2);
                        }

                        // Counts active basket rows for this stock item to choose between updating
                        // and inserting.
                        ResultSet check = sql.SorguCalistirCikti("SELECT COUNT(*) FROM SATIS_HAREKETLERI WHERE sts_stok_id=" + stokId + " AND sts_aktif=1");
                        while (check.next()) ekleniyor = check.getInt(1);


                        // Already in the basket: the same quantity-plus-one and
                        // price-times-quantity update as the autocomplete path.
                        if (ekleniyor != 0)
                        {
                            int adet = 0;
                            try
                            {
                                ResultSet adetRs = sql.SorguCalistirCikti("SELECT sts_adet FROM SATIS_HAREKETLERI WHERE sts_stok_id=" + stokId + " AND sts_aktif=1");
                                while (adetRs.next()) adet = adetRs.getInt(1);
                            } catch (Exception e)
                            {
                                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                            }

                            // For example, stored quantity 2 at price 12.5 becomes 3 with total
                            // 37.5.
                            adet = adet + 1;
                            String sonucTutar = String.valueOf((Float.parseFloat(tutar)) * adet);
                            sql.SorguCalistirGirdi("UPDATE SATIS_HAREKETLERI SET " +
                                    "sts_adet=" + adet + ",sts_tutar=CAST(" + sonucTutar.replace(',', '.') + " AS FLOAT) WHERE sts_stok_id="
                                    + stokId + " AND sts_aktif=1");
                        } else
                        {
                            // First scan of this product: new row with quantity 1, unit price and
                            // line total equal to the sale price.
                            sql.SorguCalistirGirdi("INSERT INTO [dbo].[SATIS_HAREKETLERI] " +
                                    "                                          ([sts_tarih] " +
                                    "                                          ,[sts_stok_id] " +
                                    "                                          ,[sts_adet] " +
                                    "                                          ,[sts_fiyat] " +
                                    "                                          ,[sts_tutar] " +
                                    "                                          ,[sts_aktif] " +
                                    "                                          ,[sts_aciklama]) " +
                                    "                                           VALUES(GETDATE()," + stokId + ",1,CAST(" + tutar.replace(',', '.') + " AS FLOAT), " +
                                    "                                          CAST(" + tutar.replace(',', '.') + " AS FLOAT),1,N'')");
                        }
                        // The basket is refreshed before the scanner reopens, so it is current
                        // when scanning ends.
                        Sepet();

                        // Relaunching the scanner keeps scanning running until the user cancels.
                        IntentIntegrator integrator = new IntentIntegrator(SatisEkrani.this);
                        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                        integrator.setPrompt("Taranıyor...");
                        integrator.setCameraId(0);
                        integrator.setBeepEnabled(true);
                        integrator.setBarcodeImageEnabled(false);
                        integrator.setOrientationLocked(false);
                        integrator.setCaptureActivity(CaptureActivityPortrait.class);
                        integrator.initiateScan();

                    } else
                    {
                        // Unknown barcode: the notice is shown and scanning resumes.
                        Toast.makeText(SatisEkrani.this, "Ürün Mevcut Değil", Toast.LENGTH_SHORT).show();
                        IntentIntegrator integrator = new IntentIntegrator(SatisEkrani.this);
                        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                        integrator.setPrompt("Taranıyor...");
                        integrator.setCameraId(0);
                        integrator.setBeepEnabled(true);
                        integrator.setBarcodeImageEnabled(false);
                        integrator.setOrientationLocked(false);
                        integrator.setCaptureActivity(CaptureActivityPortrait.class);
                        integrator.initiateScan();
                    }
                } catch (Exception e)
                {
                    Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                }

            } else
            {
                // Cancelled or empty scan: only a notice, and the scanner is not reopened.
                Toast.makeText(SatisEkrani.this, "Veri Alınamadı", Toast.LENGTH_SHORT).show();
            }

        } else
        {
            // The result did not come from the scanner, so it is only reported.
            Toast.makeText(getApplicationContext(), "Veri Alınamadı", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Reloads all account titles in alphabetical order and binds a new adapter, clearing first so
     * that repeated opens do not duplicate entries.
     */
    private void MusteriDoldur()
    {
        try
        {
            musteriler.clear();
            ResultSet resultSet = sql.SorguCalistirCikti("SELECT c_unvan FROM CARILER ORDER BY c_unvan");
            while (resultSet.next()) {
                musteriler.add(resultSet.getString(1));
            }
            // The adapter is replaced rather than updated, so any filter applied to the previous
            // one no longer applies.
            musteriAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, musteriler);
            musteriListe.setAdapter(musteriAdapter);

        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    private void MusteriDoldur(int musteri)
    {
        try
        {
            ResultSet resultSet = sql.SorguCalistirCikti("SELECT c_unvan FROM CARILER WHERE c_id="+musteri);
            while (resultSet.next()) {
                musteriler.add(resultSet.getString(1));
            }
            musteriAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, musteriler);
            musteriListe.setAdapter(musteriAdapter);

        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports whether the basket has any active rows, asking the database directly.
     */
    private boolean CheckRows()
    {
        try
        {

            // The count lands in the shared field kontrol; if the query fails, kontrol keeps its
            // last value, and that value decides the result.
            ResultSet resultSet = sql.SorguCalistirCikti("SELECT COUNT(*) FROM [dbo].[SATIS_HAREKETLERI] WHERE sts_aktif = 1");
            while (resultSet.next())
            {
                kontrol = resultSet.getInt(1);
            }
        } catch (Exception e)
        {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
        // True for any positive count, for example 3 active rows; false for 0.
        return kontrol != 0;
    }
}
