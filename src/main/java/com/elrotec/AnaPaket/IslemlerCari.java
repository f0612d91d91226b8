/*
 * Shows the current-account menu and runs a payment dialog. Each menu button starts another
 * account screen and passes on the user id kId and the user name from the intent that started this
 * one. onCreate builds the payment dialog once. Opening it loads all account titles from MSSQL
 * into the autocomplete, and picking a title looks up that account's id. Two checkboxes act as an
 * exclusive pair that sets odemeTipi, and kaydet checks the inputs and then writes the movement
 * and the balance change in one SQL batch. The activity listens to both the menu buttons and the
 * dialog buttons, so onClick branches on the view id.
 */
package com.elrotec.AnaPaket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.elrotec.Ayarlar.Connection;
import com.elrotec.Ayarlar.DB;
import com.elrotec.CariIslemleri.HesapHareketleri;
import com.elrotec.CariIslemleri.MusteriKayit;
import com.elrotec.CariIslemleri.MusteriListesi;
import com.elrotec.R;

import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IslemlerCari extends Activity implements View.OnClickListener
{
    //Tahsilat ve ödeme işlemleri MSSQL tarafına yazılır
    //SQL Bağlantısı
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();//Ana iş parçacığında MSSQL bağlantısına izin verir
    //BAĞLANTI SON
    Button cariKayit,cariHareketler,cariHesaplar,tahsilatOdeme,geri,alacaklilar,borclular,kaydet,iptal;
    DB db;
    Dialog tahsilatDialog;
    AutoCompleteTextView autoCompleteTextViewTahsilat;//Autocomplete textviewimiz
    ArrayList<String> musteriler;//Müşteriler
    TextView cariArama,kullanici;
    EditText tutar,aciklama;//Tutar ve açıklama
    /**
     * Set to 1 when tahsilat is checked and to 2 when borclandir is checked. It is saved as
     * ch_tip, and it always matches the checked box when kaydet gets past its checks.
     */
    int odemeTipi;//Ödeme tipi
    CheckBox tahsilat,borclandir;//Tahsilat ve ödeme checkbox
    /**
     * mId is the c_id of the account picked in the autocomplete, set in onItemClick; kId is the
     * user id from the intent, forwarded to every started screen and written as ch_kullanici.
     */
    int mId, kId;

    String mBakiye;//Müşterinin bakiyesi
    Connection mssql;//MSSQL Bağlantısı
    //DATE İÇİN
    DatePicker datePicker;//DatePicker
    /**
     * Holds the last string built by getDateFromDatePicker, in month/day/year form without zero
     * padding.
     */
    String date;//Tarih

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cari_islemleri);
        // The queries in this class run from click handlers on the UI thread, so the policy is
        // applied before any listener can fire.
        StrictMode.setThreadPolicy(policy);
        cariKayit=findViewById(R.id.cariKayit);
        cariHesaplar=findViewById(R.id.cariHesaplar);
        alacaklilar=findViewById(R.id.alacaklıHesaplar);
        borclular=findViewById(R.id.borcluHesaplar);
        tahsilatOdeme=findViewById(R.id.tahsilatOdeme);
        cariHareketler=findViewById(R.id.cariHareketler);

        kullanici=findViewById(R.id.kullanici);
        geri=findViewById(R.id.geri);
        cariKayit.setOnClickListener(this);
        cariHesaplar.setOnClickListener(this);
        alacaklilar.setOnClickListener(this);
        borclular.setOnClickListener(this);
        tahsilatOdeme.setOnClickListener(this);
        cariHareketler.setOnClickListener(this);
        geri.setOnClickListener(this);
        mssql=new Connection(IslemlerCari.this);
        Intent intent = getIntent();
        // getIntExtra returns 0 when the extra is missing, and that 0 is then forwarded and saved
        // as the user id.
        kId=intent.getIntExtra("kId",0);
        kullanici.setText(intent.getStringExtra("kullanici"));
        db=new DB(IslemlerCari.this);
        //AUTOCOMPLETE TEXVİEW ARRAYLIST/DİZİ TANIMI
        musteriler= new ArrayList<String>();

        // The dialog is built once and reused, so its inputs keep their values between openings
        // until a successful save clears them.
        tahsilatDialog=new Dialog(IslemlerCari.this,R.style.CustomDialog);
        tahsilatDialog.setContentView(R.layout.tahsilat_odeme);

        kaydet=tahsilatDialog.findViewById(R.id.kaydet);
        iptal=tahsilatDialog.findViewById(R.id.iptal);
        tutar=tahsilatDialog.findViewById(R.id.tutar);
        aciklama=tahsilatDialog.findViewById(R.id.aciklama);
        datePicker=tahsilatDialog.findViewById(R.id.tarih);
        autoCompleteTextViewTahsilat=tahsilatDialog.findViewById(R.id.cariAra);
        cariArama=tahsilatDialog.findViewById(R.id.cariId);
        borclandir=tahsilatDialog.findViewById(R.id.borclandir);
        tahsilat=tahsilatDialog.findViewById(R.id.tahsilat);
        ViewGroup.LayoutParams params = tahsilatDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        tahsilatDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        tahsilatDialog.getWindow().setGravity(Gravity.CENTER);
        // Back does not close the dialog; only iptal or a successful kaydet dismisses it.
        tahsilatDialog.setCancelable(false);
        tahsilatDialog.setTitle("TAHSİLAT / ÖDEME");
        kaydet.setOnClickListener(this);
        iptal.setOnClickListener(this);
        autoCompleteTextViewTahsilat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Looks up the account by its exact title. Single quotes are doubled so a
                    // title like A'B becomes A''B inside the SQL literal.
                    ResultSet rs=mssql.SorguCalistirCikti("SELECT c_id,c_bakiye FROM CARILER WHERE c_unvan='"+String.valueOf(parent.getItemAtPosition(position)).replace("'","''")+"'");
                    // If several rows share the title, the last row wins; if none match, the
                    // previous selection and mId stay as they were.
                    while (rs.next()){
                        cariArama.setText(rs.getString(1));
                        mBakiye=rs.getString(2);
                        // The id is parsed from the same column shown in cariArama, so a
                        // non-numeric value throws and only the error toast appears.
                        mId=Integer.parseInt(rs.getString(1));
                    }

                }catch (Exception ex){
                    Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_SHORT).show();
                }
            }

        });
        borclandir.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking one box unchecks the other, so they work like a radio pair. Unchecking
                // a box leaves odemeTipi unchanged, but kaydet refuses to save when neither box is
                // checked.
                if (isChecked)
                {
                    tahsilat.setChecked(false);
                    odemeTipi=2;
                }
            }
        });
        tahsilat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    borclandir.setChecked(false);
                    odemeTipi=1;
                }
            }
        });

    }
    /**
     * Builds a date string from the picker and normalises it. DatePicker months start at 0, hence
     * the +1. For example, month index 2 and day 5 give "3/5/" plus the year. Date(String) then
     * parses that, and SimpleDateFormat returns "03/05/" plus the four-digit year. A string Date
     * cannot parse throws an exception, which the kaydet handler catches.
     */
    public String getDateFromDatePicker(DatePicker datePicker) throws ParseException {
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year =  datePicker.getYear();

        date=String.valueOf(month+1)+"/"+String.valueOf(day)+"/"+String.valueOf(year);
        Date tarih=new Date(date.trim());
        return new SimpleDateFormat("MM/dd/yyyy").format(tarih);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.geri:
                finish();
                break;
            case R.id.cariKayit:

                Intent intent=new Intent(getApplicationContext(),MusteriKayit.class);
                intent.putExtra("kId",kId);
                // getText() returns a CharSequence, so the displayed name is put into the extra as
                // a CharSequence.
                intent.putExtra("kullanici",kullanici.getText());
                startActivity(intent);
                break;
            case R.id.cariHesaplar:
                Intent intent1=new Intent(getApplicationContext(),MusteriListesi.class);
                intent1.putExtra("kId",kId);
                intent1.putExtra("kullanici",kullanici.getText());
                startActivity(intent1);
                break;

            case R.id.tahsilatOdeme:
                try {
                    // Only column 1 (the title) is read from each row. The list is cleared first
                    // so reopening the dialog does not add the titles twice.
                    ResultSet rs=mssql.SorguCalistirCikti("SELECT c_unvan,c_bakiye FROM CARILER");
                    musteriler.clear();
                    while (rs.next()){
                            musteriler.add(rs.getString(1));
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String> (this,android.R.layout.simple_dropdown_item_1line,musteriler);
                    autoCompleteTextViewTahsilat.setAdapter(adapter);
                }catch (Exception ex){
                    Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
                }
                // The dialog opens even when the query fails; the autocomplete then keeps whatever
                // adapter it had before.
                tahsilatDialog.show();
                break;
            case R.id.alacaklıHesaplar:
                Intent intent2=new Intent(getApplicationContext(),MusteriListesi.class);
                intent2.putExtra("kId",kId);
                intent2.putExtra("kullanici",kullanici.getText());
                // The same list screen serves both buttons; it is told which one opened it by kod
                // 1 here and kod 2 for borcluHesaplar.
                intent2.putExtra("kod",1);
                startActivity(intent2);
                break;
            case R.id.borcluHesaplar:
                Intent intent3=new Intent(getApplicationContext(),MusteriListesi.class);
                intent3.putExtra("kId",kId);
                intent3.putExtra("kullanici",kullanici.getText());
                intent3.putExtra("kod",2);
                startActivity(intent3);
                break;
            case R.id.iptal:
                tahsilatDialog.dismiss();
                break;
            case R.id.cariHareketler:
                Intent intent4=new Intent(getApplicationContext(),HesapHareketleri.class);
                intent4.putExtra("kId",kId);
                intent4.putExtra("kullanici",kullanici.getText());
                startActivity(intent4);
                break;
            case R.id.kaydet:
                // The checks run in order: amount, then account, then type. The first failure
                // shows a toast and nothing is written. Only emptiness is checked here; a
                // non-numeric amount fails later in parseDouble and ends up in the catch below.
                if (tutar.getText().toString().equals(""))
                {
                    Toast.makeText(this, "Tutar Girmediniz", Toast.LENGTH_SHORT).show();
                }
                else if (cariArama.getText().toString().equals(""))
                {
                    Toast.makeText(this, "Cari Seçmediniz", Toast.LENGTH_SHORT).show();
                }
                else if (!borclandir.isChecked() && !tahsilat.isChecked())
                {
                    Toast.makeText(this, "İşlem Tipi Seçmediniz", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    try{

                        // The amount must be a number. The UPDATE adds it to the stored balance on the
                        // server, so a change made meanwhile elsewhere is kept.
                        String tutarTablo="";
                        if (borclandir.isChecked())
                        {
                            tutarTablo=String.valueOf(Double.parseDouble(tutar.getText().toString()));
                        }
                        if (tahsilat.isChecked())
                        {
                            // Borclandir stores the amount as positive and tahsilat as negative.
                            // For example, "150" with tahsilat gives "-150.0", so the UPDATE
                            // lowers c_bakiye by 150.
                            tutarTablo=String.valueOf(-Double.parseDouble(tutar.getText().toString()));
                        }
                        // One batch: the movement and the balance change are saved together or not at all.
                        // On failure the error is shown and the dialog stays open for another try.
                        if (mssql.SorguCalistirGirdi("SET XACT_ABORT ON;BEGIN TRANSACTION;INSERT INTO [dbo].[CARI_HAREKETLER]" +
                                "           ([ch_tarih]" +
                                "           ,[ch_cari]" +
                                "           ,[ch_odeme_tipi]" +
                                "           ,[ch_ucret]" +
                                "           ,[ch_aciklama]" +
                                "           ,[ch_tip]" +
                                "           ,[ch_kullanici])" +
                                "     VALUES " +
                                "('"+getDateFromDatePicker(datePicker)+"',"+ mId +",3,CAST( "+tutarTablo.replace(',','.')+"  AS FLOAT),   " +
                                "         '"+aciklama.getText().toString().replace("'","''")+"',"+odemeTipi+","+kId+");" +
                                "UPDATE CARILER SET c_bakiye=c_bakiye+CAST( "+tutarTablo+"  AS FLOAT) WHERE c_id="+mId+";COMMIT") == 0)
                        {
                            // Leaves the switch before the success toast and the reset, so the
                            // entered values stay in the dialog.
                            break;
                        }
                        Toast.makeText(this, "İşlem Tamamlandı", Toast.LENGTH_SHORT).show();
                        tahsilatDialog.dismiss();//Diyaloğu kapatıyorsun
                        //BUNLARI SIFIRLA
                        autoCompleteTextViewTahsilat.setText("");
                        cariArama.setText("");
                        tutar.setText("");
                        aciklama.setText("");
                        borclandir.setChecked(false);
                        tahsilat.setChecked(false);
                        //BURAYA KADAR
                    }
                    catch (Exception ex)
                    {
                        // Errors from parseDouble, date parsing and the query all land here, and
                        // the dialog stays open.
                        Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
