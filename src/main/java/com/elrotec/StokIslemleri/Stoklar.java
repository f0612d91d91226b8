/*
 * Stock browsing screen backed by the STOK table. At start it loads every st_adi into the
 * autocomplete box; picking a name looks up its st_id and StokDoldur shows that stock's name,
 * quantity and sale price in the list. Tapping a list row resolves sId again by name and opens an
 * action dialog whose buttons start StokKayit for a new record, start it with "stok" set to sId to
 * edit, or delete the row after confirmation and then reload the names. sId is the shared state:
 * the name lookups write it, and onClick reads it.
 */
package com.elrotec.StokIslemleri;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrotec.AnaPaket.Iletisim;
import com.elrotec.Ayarlar.Connection;
import com.elrotec.Ayarlar.DB;
import com.elrotec.R;

import java.sql.ResultSet;
import java.util.ArrayList;

public class Stoklar extends Activity implements View.OnClickListener {

    ListView stok;
    AutoCompleteTextView autoCompleteTextView;
    TextView stokArama,baslik;
    Dialog stokDialog;
    Connection mssql;
    StokListAdapter stokListAdapter;
    Button guncelle,sil,yeniKayit,kapat;
    /**
     * stoklar is shared: it backs the autocomplete adapter from onCreate and the list adapter, and
     * StokDoldur clears and refills it with the chosen stock's rows.
     */
    ArrayList<String> stoklar;
    ArrayList<String> adetler;
    ArrayList<String> fiyatlar;
    DB db;
    int sId;

    /**
     * Built at construction but applied in onCreate, so the queries in the click listeners can run
     * on the UI thread.
     */
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stoklar);

        mssql=new Connection(this);

        StrictMode.setThreadPolicy(policy);

        stokArama=findViewById(R.id.text_view_countries);
        stok=findViewById(R.id.stok);
        autoCompleteTextView = findViewById(R.id.actv);

        stoklar =new ArrayList<>();
        adetler=new ArrayList<>();
        fiyatlar= new ArrayList<>();

        db=new DB(this);

        // When db.Kontrol() returns false, the Iletisim dialog is shown, but the rest of setup
        // still runs.
        if(!db.Kontrol())
            {
                FragmentManager fm= getFragmentManager();
                Iletisim ilt= new Iletisim();
                ilt.show(fm,"İLETİŞİM");
            }

        // This listener uses baslik and stokDialog, which are assigned further down; that works
        // because it only runs on a later click, after onCreate has finished.
        stok.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                baslik.setText(adapterView.getItemAtPosition(i).toString());
                try
                {
                    // If several rows share the name, the loop leaves sId at the last one's id;
                    // with no match, sId keeps its previous value.
                    ResultSet rs=mssql.SorguCalistirCikti("SELECT st_id FROM STOK WHERE st_adi='"+adapterView.getItemAtPosition(i).toString().replace("'","''")+"'");
                    while (rs.next())
                    {
                        sId=rs.getInt(1);
                    }
                }
                catch (Exception e)
                {
                    Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();
                }
                stokDialog.show();
            }
        });

        // Dialog with the update, delete, new and close buttons; it cannot be dismissed by tapping
        // outside or back, only through these buttons.
        stokDialog= new Dialog(this,R.style.CustomDialog);
        stokDialog.setContentView(R.layout.stok_liste_dialog);

        guncelle=stokDialog.findViewById(R.id.guncelle);
        sil=stokDialog.findViewById(R.id.sil);
        yeniKayit=stokDialog.findViewById(R.id.ekle);
        kapat=stokDialog.findViewById(R.id.kapat);

        baslik=stokDialog.findViewById(R.id.baslik);

        // Stretches the dialog to the full screen width, sized to its content in height.
        WindowManager.LayoutParams layoutParams = stokDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
        stokDialog.getWindow().setAttributes(layoutParams);

        stokDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stokDialog.getWindow().setGravity(Gravity.CENTER);
        stokDialog.setCancelable(false);



        guncelle.setOnClickListener(this);
        sil.setOnClickListener(this);
        yeniKayit.setOnClickListener(this);
        kapat.setOnClickListener(this);

        try
        {
            // Fills stoklar with every stock name so the autocomplete box can suggest them.
            ResultSet rs= mssql.SorguCalistirCikti("SELECT st_adi FROM STOK");
            while (rs.next()){stoklar.add(rs.getString(1)); }
            ArrayAdapter adapter = new ArrayAdapter<>(this,android.R.layout.simple_dropdown_item_1line,stoklar);
            autoCompleteTextView.setAdapter(adapter);
        }
        catch (Exception e)
        {
            Toast.makeText(this,e.toString(),Toast.LENGTH_SHORT).show();
        }

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                try
                {
                    // StokDoldur runs once for each matching row and clears the lists each time,
                    // so with duplicate names the list ends up showing only the last match.
                    ResultSet rs=mssql.SorguCalistirCikti("SELECT st_id FROM STOK WHERE st_adi='"+adapterView.getItemAtPosition(i).toString().replace("'","''")+"'");
                    while (rs.next())
                    {
                        sId=rs.getInt(1);
                        StokDoldur(sId);
                    }
                }
                catch (Exception e)
                {
                    Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
    /**
     * Replaces the contents of the three lists with the columns of the row whose st_id is stId,
     * then attaches a fresh StokListAdapter to them.
     */
    private void StokDoldur(int stId)
    {
        stoklar.clear();
        adetler.clear();
        fiyatlar.clear();
        try
        {
            ResultSet rs= mssql.SorguCalistirCikti("SELECT st_adi,st_adet,st_fiyat_satis FROM STOK WHERE st_id="+stId+"");
            while (rs.next()){stoklar.add(rs.getString(1)); adetler.add(rs.getString(2)); fiyatlar.add(rs.getString(3));}

            stokListAdapter = new StokListAdapter(Stoklar.this,stoklar,adetler,fiyatlar);
            stok.setAdapter(stokListAdapter);
        }
        catch (Exception e)
        {
            Toast.makeText(this,e.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {

        // The four dialog buttons share this handler and are told apart by view id.
        switch (view.getId())
        {
            case R.id.kapat:
                stokDialog.dismiss();
                break;
            // Starts StokKayit without a "stok" extra, so its id defaults to 0 and it opens in
            // new-record mode.
            case R.id.ekle:
                startActivity(new Intent(getApplicationContext(),StokKayit.class));
                stokDialog.dismiss();
                break;
            // Passes sId as "stok", so StokKayit loads that row and saves with UPDATE.
            case R.id.guncelle:
                Intent intent=new Intent(getApplicationContext(),StokKayit.class);
                intent.putExtra("stok",sId);
                startActivity(intent);
                stokDialog.dismiss();
                break;
            // The action dialog closes first; the row is deleted only if EVET is chosen in the
            // confirmation dialog.
            case R.id.sil:
                stokDialog.dismiss();
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("SİLMEK İSTİYOR MUSUNUZ?").setCancelable(false)
                        .setPositiveButton("EVET", new DialogInterface.OnClickListener()
                        {
                            public void onClick(final DialogInterface dialog, final int id)
                            {
                                // Deletes the row by sId, then rebuilds the autocomplete list from
                                // the remaining names and clears the search texts and the list
                                // view.
                                mssql.SorguCalistirGirdi("DELETE FROM STOK WHERE st_id="+sId);
                                try
                                {
                                    ResultSet rs=mssql.SorguCalistirCikti("SELECT st_adi FROM STOK");
                                    stoklar.clear();
                                    while (rs.next()){stoklar.add(rs.getString(1)); }
                                    ArrayAdapter adapter = new ArrayAdapter<>(getApplicationContext(),android.R.layout.simple_dropdown_item_1line,stoklar);
                                    autoCompleteTextView.setAdapter(adapter);
                                    autoCompleteTextView.setText("");
                                    stokArama.setText("");
                                    stok.setAdapter(null);

                                }
                                catch (Exception e)
                                {
                                    Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();
                                }

                            }
                        }).setNegativeButton("HAYIR", new DialogInterface.OnClickListener()
                {
                    public void onClick( final DialogInterface dialog, final int id)
                    {
                        dialog.cancel();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
                break;
        }

    }
}
