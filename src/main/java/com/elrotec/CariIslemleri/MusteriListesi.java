/*
 * Lists customer accounts from the CARILER table with their balances and a total, filtered by the
 * "kod" extra: 1 shows negative balances, 2 shows positive ones, and any other value shows all.
 * Tapping a row looks up that account's id, phone and balance into shared fields and opens an
 * action dialog. From there the user can dial, send an SMS, edit in MusteriKayit, delete after
 * confirmation, or open a second dialog that records a collection or debit. The single onClick
 * handler serves the buttons of both dialogs and reads mId, mTel and odemeTipi, so the list tap or
 * a pick in the second dialog must set them first.
 */
package com.elrotec.CariIslemleri;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrotec.AnaPaket.Iletisim;
import com.elrotec.Ayarlar.Connection;
import com.elrotec.Ayarlar.DB;
import com.elrotec.R;

import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One onClick method handles every button of both dialogs and tells them apart by view id.
 */
public class MusteriListesi extends Activity implements View.OnClickListener{

    ListView musteri;
    Dialog musteriDialog;
    Dialog tahsilatDialog;
    AutoCompleteTextView autoCompleteTextView;
    SwipeRefreshLayout swipeRefreshLayout;
    Connection mssql;
    DB db;
    Button arama,smsGonder,guncelle,sil,tahsilatOdeme,kapat;
    Button kaydet, iptal;
    /**
     * musteriler and bakiyeler are parallel: index i holds the title and balance of the same row,
     * and CariListAdapter receives both lists.
     */
    ArrayList<String> musteriler,bakiyeler;
    TextView musteriArama,toplamTutar;

    /**
     * mId is the selected account id, and 0 means no row was found. odemeTipi is 1 for a
     * collection and 2 for a debit and is saved as ch_tip. kId comes from the intent and is saved
     * as ch_kullanici.
     */
    int mId,odemeTipi,kId,kod;
    String mTel,mBakiye;

    TextView cariArama;
    TextView baslik;
    CheckBox tahsilat,borclandir;
    DatePicker datePicker;
    AutoCompleteTextView autoCompleteTextViewTahsilat;
    /**
     * Keeps every title from the last full load, so the search fields can still offer them after
     * the list is narrowed to one account.
     */
    ArrayList<String> musterilerHepsi;
    EditText tutar,aciklama;

    String date;

    /**
     * permitAll turns off all StrictMode thread checks once it is set as the thread policy.
     */
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musteri_liste);

        mssql = new Connection(this);
        // Applied before any query, because every SQL call in this activity runs on the main
        // thread.
        StrictMode.setThreadPolicy(policy);
        autoCompleteTextView = findViewById(R.id.actv);
        musteriArama = findViewById(R.id.text_view_countries);
        musteri = findViewById(R.id.musteri);
        toplamTutar = findViewById(R.id.toplamTutar);
        swipeRefreshLayout = findViewById(R.id.refresh);

        musterilerHepsi = new ArrayList<>();
        musteriler = new ArrayList<>();
        bakiyeler = new ArrayList<>();
        db = new DB(this);

        Intent i = getIntent();

        // Both default to 0, so with no "kod" extra the list shows all accounts.
        kId = i.getIntExtra("kId",0);
        kod = i.getIntExtra("kod",0);

        // The list is loaded only when db.Kontrol() returns true; otherwise an Iletisim dialog is
        // shown and the list stays empty until a refresh.
        if(db.Kontrol()){
            MusteriDoldur();
        }else {
            FragmentManager fm = getFragmentManager();
            Iletisim istekDialog = new Iletisim();
            istekDialog.show(fm,"İLETİŞİM");

        }

        // This listener reads baslik and musteriDialog, which are assigned further down. That
        // works because it can only fire after onCreate has finished.
        musteri.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                baslik.setText(parent.getItemAtPosition(position).toString());
                // Nothing of the customer opened before is kept: with no row found the dialog stays shut
                mId = 0;

                try{
                    // Apostrophes are doubled so a title such as A'B becomes 'A''B' inside the
                    // literal. If several rows share the title, the loop keeps the last one.
                    ResultSet rs1 = mssql.SorguCalistirCikti("SELECT c_id,c_tel,c_bakiye FROM CARILER WHERE c_unvan='"+parent.getItemAtPosition(position).toString().replace("'", "''")+"'");
                    while (rs1.next()){
                        mId =rs1.getInt(1);
                        mTel = rs1.getString(2);
                        mBakiye = rs1.getString(3);
                    }

                }catch (Exception ex){
                    // On a query error only the message is shown. mId may still be 0, in which
                    // case the dialog is not opened.
                    Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_SHORT).show();
                }

                if (mId != 0) musteriDialog.show();

            }
        });

        musteriDialog = new Dialog(this,R.style.CustomDialog);
        musteriDialog.setContentView(R.layout.musteri_liste_dialog);

        arama = musteriDialog.findViewById(R.id.arama);
        smsGonder = musteriDialog.findViewById(R.id.smsGonder);
        guncelle = musteriDialog.findViewById(R.id.guncelle);
        sil = musteriDialog.findViewById(R.id.sil);
        tahsilatOdeme = musteriDialog.findViewById(R.id.tahsilat);
        kapat = musteriDialog.findViewById(R.id.kapat);

        baslik = musteriDialog.findViewById(R.id.baslik);


        // Sizing is applied after setContentView so the dialog spans the screen width and is as
        // tall as its content.
        WindowManager.LayoutParams d = musteriDialog.getWindow().getAttributes();
        d.width = ViewGroup.LayoutParams.MATCH_PARENT;
        d.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        musteriDialog.getWindow().setAttributes(d);
        musteriDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)) ;
        musteriDialog.getWindow().setGravity(Gravity.CENTER);
        // Back does not close the dialog; only kapat or one of the actions dismisses it.
        musteriDialog.setCancelable(false);

        arama.setOnClickListener(this);
        smsGonder.setOnClickListener(this);
        guncelle.setOnClickListener(this);
        sil.setOnClickListener(this);
        tahsilatOdeme.setOnClickListener(this);
        kapat.setOnClickListener(this);

        tahsilatDialog = new Dialog(this,R.style.CustomDialog);
        tahsilatDialog.setContentView(R.layout.tahsilat_odeme);

        kaydet = tahsilatDialog.findViewById(R.id.kaydet);
        iptal = tahsilatDialog.findViewById(R.id.iptal);
        tutar = tahsilatDialog.findViewById(R.id.tutar);
        aciklama = tahsilatDialog.findViewById(R.id.aciklama);
        datePicker = tahsilatDialog.findViewById(R.id.tarih);
        autoCompleteTextViewTahsilat = tahsilatDialog.findViewById(R.id.cariAra);
        cariArama = tahsilatDialog.findViewById(R.id.cariId);
        borclandir = tahsilatDialog.findViewById(R.id.borclandir);
        tahsilat = tahsilatDialog.findViewById(R.id.tahsilat);

        WindowManager.LayoutParams dd = tahsilatDialog.getWindow().getAttributes();
        dd.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dd.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tahsilatDialog.getWindow().setAttributes(dd);
        tahsilatDialog.getWindow().setGravity(Gravity.CENTER);
        tahsilatDialog.setCancelable(false);
        tahsilatDialog.setTitle("TAHSİLAT / ÖDEME");

        kaydet.setOnClickListener(this);
        iptal.setOnClickListener(this);

        // Picking a name stores that account's id in musteriArama and reloads the list with only
        // that account. When no row matches, the list is left as it was.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    ResultSet rs1 = mssql.SorguCalistirCikti("SELECT c_id FROM CARILER WHERE c_unvan='"+String.valueOf(parent.getItemAtPosition(position)).replace("'", "''")+"'");

                    while (rs1.next()){
                        musteriArama.setText(rs1.getString(1));
                        MusteriDoldur(Integer.parseInt(musteriArama.getText().toString()));
                    }

                }catch (Exception ex){
                    Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Picking another account here replaces cariArama, mBakiye and mId, so the save applies to
        // this account rather than the one tapped in the list.
        autoCompleteTextViewTahsilat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    ResultSet rs1 = mssql.SorguCalistirCikti("SELECT c_id,c_bakiye FROM CARILER WHERE c_unvan='"+String.valueOf(parent.getItemAtPosition(position)).replace("'", "''")+"'");

                    while (rs1.next()){
                        cariArama.setText(rs1.getString(1));
                        mBakiye = rs1.getString(2);
                        mId = Integer.parseInt(rs1.getString(1));
                    }

                }catch (Exception ex){
                    Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The two boxes are kept mutually exclusive. Unticking a box does not reset odemeTipi, but
        // the save checks isChecked, so a leftover value is never used without a ticked box.
        borclandir.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    tahsilat.setChecked(false);
                    odemeTipi = 2;
                }

            }
        });
        tahsilat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    borclandir.setChecked(false);
                    odemeTipi = 1;
                }
            }
        });


        // The reload is synchronous, so the spinner is cleared as soon as MusteriDoldur returns.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MusteriDoldur();
                swipeRefreshLayout.setRefreshing(false);
            }
        });



    }


    /**
     * Clears all three lists, then refills them with the query picked by kod. If an exception
     * occurs, the lists may be left partly filled and the adapters are not replaced.
     */
    private void MusteriDoldur(){
        musteriler.clear();
        musterilerHepsi.clear();
        bakiyeler.clear();
        try{

            ResultSet rs;
            if (kod==1){
                rs = mssql.SorguCalistirCikti("SELECT c_unvan,c_bakiye FROM CARILER WHERE c_bakiye<0");
            }else if (kod==2){
                rs = mssql.SorguCalistirCikti("SELECT c_unvan,c_bakiye FROM CARILER WHERE c_bakiye>0");
            }else {
                rs = mssql.SorguCalistirCikti("SELECT c_unvan,c_bakiye FROM CARILER");
            }

            while (rs.next()){
                musteriler.add(rs.getString(1));
                musterilerHepsi.add(rs.getString(1));
                bakiyeler.add(rs.getString(2));

            }

            // The total covers the accounts listed, with the same filter
            ResultSet rs1 =mssql.SorguCalistirCikti("SELECT SUM([c_bakiye]) FROM [dbo].[CARILER]" + (kod==1 ? " WHERE c_bakiye<0" : kod==2 ? " WHERE c_bakiye>0" : ""));
            while (rs1.next()){
                toplamTutar.setText(rs1.getString(1));
            }

            // This adapter wraps musteriler itself, which MusteriDoldur(int) later clears and
            // refills, so MusteriDoldur(int) sets its own adapter.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                    (this, android.R.layout.simple_dropdown_item_1line, musteriler);
            autoCompleteTextView.setAdapter(adapter);


            CariListAdapter adaptor = new CariListAdapter(getApplicationContext(),musteriler,bakiyeler);
            musteri.setAdapter(adaptor);

        }catch (Exception e ){
            Toast.makeText(this,e.toString(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * DatePicker months are zero-based, hence month + 1. For example, month index 2 and day 5
     * build "3/5/" plus the year, which is formatted back as "03/05/" plus the four-digit year.
     * The intermediate string is also left in the date field.
     */
    public String getDateFromDatePicker(DatePicker datePicker) throws ParseException {
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();

        date = String.valueOf(month + 1)+"/"+String.valueOf(day)+"/"+String.valueOf(year);
        Date date_ = new Date(date.trim());
        DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
       return df.format(date_);

    }

    /**
     * Narrows the list to the account with id m. musterilerHepsi is not cleared, so the full title
     * list survives for later searches.
     */
    private void MusteriDoldur(int m){
        musteriler.clear();
        bakiyeler.clear();

        try{

            ResultSet rs = mssql.SorguCalistirCikti("SELECT c_unvan,c_bakiye FROM CARILER WHERE c_id="+m);
            while (rs.next()){
                musteriler.add(rs.getString(1));
                bakiyeler.add(rs.getString(2));
            }

            // With a single id the sum is just that account's balance.
            ResultSet rs1 =mssql.SorguCalistirCikti("SELECT SUM([c_bakiye]) FROM [dbo].[CARILER]  WHERE c_id="+m);
            while (rs1.next()){
                toplamTutar.setText(rs1.getString(1));
            }



            // The search keeps offering every name of the list, not only the one picked
            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                    (this, android.R.layout.simple_dropdown_item_1line, musterilerHepsi);
            autoCompleteTextView.setAdapter(adapter);


            CariListAdapter adaptor = new CariListAdapter(getApplicationContext(),musteriler,bakiyeler);

            musteri.setAdapter(adaptor);

        }catch (Exception e ){
            Toast.makeText(this,e.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // The checkbox in the second dialog uses the same R.id.tahsilat but gets no click listener
        // here, so only the action button reaches that case.
        switch (view.getId()){
            case R.id.arama:
                // ACTION_DIAL only opens the dialer with mTel filled in; the user still has to
                // place the call.
                Intent arama = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",mTel,null));
                startActivity(arama);
                musteriDialog.dismiss();
                break;
            case R.id.smsGonder:
                // Opens the messaging app addressed to mTel with an empty body, using the
                // vnd.android-dir/mms-sms type.
                Intent inte = new Intent(Intent.ACTION_VIEW);
                inte.putExtra("address", mTel);
                inte.putExtra("sms_body", "");
                inte.setType("vnd.android-dir/mms-sms");
                startActivity(inte);
                musteriDialog.dismiss();
                break;

            case R.id.guncelle:
                // MusteriKayit receives the selected id under "cari".
                Intent intent = new Intent(getApplicationContext(),MusteriKayit.class);
                intent.putExtra("cari",mId);
                startActivity(intent);
                musteriDialog.dismiss();
                break;
            case R.id.sil:
                // The action dialog is closed first, so a "HAYIR" answer returns to the bare list.
                musteriDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("BU MÜŞTERİYE AİT BÜTÜN BİLGİLER SİLİNECEK.\nSİLMEK İSTİYOR MUSUNUZ?").setCancelable(false)
                        .setPositiveButton("EVET", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Deletes the account, then its CARI_HAREKETLER rows, then its
                                // SATIS_HAREKETLERI rows, as three separate calls. The list is
                                // then reloaded with the current kod filter.
                                mssql.SorguCalistirGirdi("DELETE FROM CARILER WHERE c_id="+mId);
                                mssql.SorguCalistirGirdi("DELETE FROM CARI_HAREKETLER WHERE ch_cari="+mId);
                                mssql.SorguCalistirGirdi("DELETE FROM SATIS_HAREKETLERI WHERE sts_cari="+mId);
                                MusteriDoldur();

                            }
                        })
                        .setNegativeButton("HAYIR", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
                break;
            case R.id.tahsilat:
                // The second dialog is pre-filled with the tapped account's title and id, so
                // saving without a new pick books to that account.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>
                        (this, android.R.layout.simple_dropdown_item_1line, musterilerHepsi);
                autoCompleteTextViewTahsilat.setAdapter(adapter);
                autoCompleteTextViewTahsilat.setText(baslik.getText());
                cariArama.setText(String.valueOf(mId));
                tahsilatDialog.show();
                break;
            case R.id.iptal:
                tahsilatDialog.dismiss();
                break;
            case R.id.kaydet:
                // Checks run in this order: amount, account, then type, and only the first failing
                // check shows its message.
                if (tutar.getText().toString().equals("")){
                    Toast.makeText(this,"Tutar Girmediniz",Toast.LENGTH_SHORT).show();

                }else if (cariArama.getText().toString().equals("")){
                    Toast.makeText(this,"Cari Seçmediniz",Toast.LENGTH_SHORT).show();

                }else if (!borclandir.isChecked() && !tahsilat.isChecked()){
                    Toast.makeText(this,"İşlem Tipi Seçmediniz",Toast.LENGTH_SHORT).show();

                }else{
                    try {

                        // Debit adds to the balance; a collection subtracts and is stored as a negative amount.
                        // The amount must be a number, and the UPDATE adds it to the stored balance on the server.
                        String ucret="";
                        // Double.parseDouble throws NumberFormatException on non-numeric text,
                        // which the catch below reports. For example, "150" gives "150.0" for a
                        // debit and "-150.0" for a collection.
                        if (borclandir.isChecked()){
                            ucret = String.valueOf(Double.parseDouble(tutar.getText().toString()));
                        }


                        if (tahsilat.isChecked()){
                            ucret = String.valueOf(-Double.parseDouble(tutar.getText().toString()));
                        }

                        // One batch, so the movement and the balance change are saved together or not at all;
                        // on failure the error is shown and the dialog stays open
                        if (mssql.SorguCalistirGirdi("SET XACT_ABORT ON;BEGIN TRANSACTION;INSERT INTO [dbo].[CARI_HAREKETLER]           "
                                +"([ch_tarih]           ,[ch_cari]           ,[ch_odeme_tipi]           ,[ch_ucret]           ,[ch_aciklama]           "
                                +",[ch_tip]           ,[ch_kullanici])     VALUES ('"+"" +
                                ""+getDateFromDatePicker(datePicker)+"',"+mId+",3,CAST( "+ucret.replace(',', '.')+"  AS FLOAT),            '"+aciklama.getText().toString().replace("'", "''")+"'," +
                                ""+odemeTipi+","+kId+");" +
                                "UPDATE CARILER SET c_bakiye=c_bakiye+CAST( "+ucret+"  AS FLOAT) WHERE " +
                                "c_id="+mId+";COMMIT") == 0){
                            // A return of 0 from SorguCalistirGirdi is taken as failure. break
                            // leaves the switch, skipping the success message, the field reset and
                            // the dismissal of the action dialog.
                            break;
                        }

                        // ch_odeme_tipi is always written as 3, while the debit or collection
                        // choice travels in ch_tip through odemeTipi.
                        Toast.makeText(this,"İşlem Tamamlandı",Toast.LENGTH_SHORT).show();
                        tahsilatDialog.dismiss();
                        // The fields are cleared so the next opening starts empty, apart from the
                        // title and id that the tahsilat case fills in again.
                        autoCompleteTextViewTahsilat.setText("");
                        cariArama.setText("");
                        tutar.setText("");
                        aciklama.setText("");
                        borclandir.setChecked(false);
                        tahsilat.setChecked(false);


                    }catch (Exception ex){
                        Toast.makeText(this,ex.toString(),Toast.LENGTH_SHORT).show();
                    }

                }

                // Runs after any validation message and after a successful save, so the action
                // dialog closes even when the entry dialog stays open.
                musteriDialog.dismiss();


                break;
            case R.id.kapat:
                // Only closes the dialog; the selected fields stay set until the next row is
                // tapped.
                musteriDialog.dismiss();
                break;

        }
    }
}
