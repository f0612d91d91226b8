package com.elrotec.SmsIslemleri;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.elrotec.Ayarlar.Connection;
import com.elrotec.Ayarlar.DBSms;
import com.elrotec.Ayarlar.HTTPUtil;

/**
 * Builds the XML request for the SMS service from the stored account settings and posts it.
 */
public class SmsGonder
{
    Context context;                                    //CONTEXT BAĞLANTISI

    Connection mssql;                                   //MSSQL BAĞLANTISI

    public SmsGonder(Context Context)                   //SMSGONDER SINIFINI ÇAĞIRMAK İÇİN
    {
        context=Context;
    }

    /**
     * Uses the last row of the DBSms table; with no rows every setting stays null and is written
     * into the XML as "null". Returns the service reply, or null when the post throws.
     */
    public String Sms(String mesaj, int musteri, String gelenTel)
    {

        //DATABASE BAĞLANTISI AÇ
        DBSms dbsms = new DBSms(context);
        dbsms.open();
        Cursor cursor = dbsms.Query();
        //DEĞİŞKENLER
        String KullaniciAdi=null,Sifre=null,SmsBaslik=null,YetkiliTel=null;
        //DATA TABLOSUNU OKUYUP DEĞİŞKENLERE TANITIYORUZ
        while (cursor.moveToNext())
        {
            KullaniciAdi = cursor.getString(cursor.getColumnIndex("KullaniciAdi"));
            Sifre = cursor.getString(cursor.getColumnIndex("Sifre"));
            SmsBaslik = cursor.getString(cursor.getColumnIndex("SmsBaslik"));
            YetkiliTel = cursor.getString(cursor.getColumnIndex("YetkiliTel"));
        }
        cursor.close();
        dbsms.close();

        //MESAJ OLUŞTURMA
        String mesajMetni = mesaj +" TEL : "+ YetkiliTel;
        // Attribute values are single-quoted; they and the message text go through xmlEncode.
        String xmlbilgi = "<?xml version='1.0' encoding='utf-8'?><smspack  ka='"+xmlEncode(KullaniciAdi)+"' pwd='"+xmlEncode(Sifre)+"' org='"+xmlEncode(SmsBaslik)+"'><mesaj><metin>"+xmlEncode(mesajMetni)+"</metin><nums>"+gelenTel+"</nums></mesaj></smspack>";//SMS SERVİSİ GÖNDERELECEK İSTEK PARAMETRELERİ

        //BURADA HTTP SINIFI ÇAĞIRIP URL ADRESİ VE MESAJIMIZI GÖNDERİYORUZ
        String Cevap = null;
        try
        {
            Cevap = HTTPUtil.httppost("https://smsgw.mutlucell.com/smsgw-ws/sndblkex", xmlbilgi);
        }
        catch (Exception e) {        Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();        }

        return Cevap;
    }

    //BU FONKSİYON XML ÖZEL KARAKTERLERİNİ KAÇIŞLAR
    private static String xmlEncode(String orgStr)
    {
        // & must be replaced first; done later, it would turn the & of &lt; into &amp;lt;.
        // Example: "a<b & c" gives "a&lt;b &amp; c". A missing setting is written as "null".
        String xmlEncodedStr = String.valueOf(orgStr).replace("&", "&amp;");
        xmlEncodedStr = xmlEncodedStr.replace("<", "&lt;");
        xmlEncodedStr = xmlEncodedStr.replace(">", "&gt;");
        xmlEncodedStr = xmlEncodedStr.replace("'", "&apos;");
        return xmlEncodedStr;
    }
}
