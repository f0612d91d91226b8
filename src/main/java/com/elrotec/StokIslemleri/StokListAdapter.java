/*
 * Binds three parallel string lists (name, quantity and sale price) to rows of listview_item_stok,
 * one row for each entry of urunler. The lists are kept by reference, so entry i of each must
 * describe the same stock, and adetler and fiyatlar must be at least as long as urunler. Rows are
 * recycled by keeping a ViewHolder in each view's tag.
 */
package com.elrotec.StokIslemleri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotec.R;

import java.util.List;

public class StokListAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private List<String> urunler = null;
    private List<String> adetler = null;
    private List<String> fiyatlar = null;

    public StokListAdapter(Context context, List<String> urunler,List<String> adetler,List<String> fiyatlar)
    {
        this.urunler=urunler;
        this.adetler=adetler;
        this.fiyatlar=fiyatlar;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The row count comes from urunler alone, which is why the other two lists must match its
     * length.
     */
    @Override
    public int getCount() {
        return urunler.size();
    }

    /**
     * Returns only the product name, and getItemId uses the position as the id, so neither carries
     * the database st_id.
     */
    @Override
    public Object getItem(int position) {
        return urunler.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // A ViewHolder keeps references to children views to avoid unnecessary calls to findViewById() on each row

        ViewHolder holder;
        if (convertView==null)
        {

            // Only a new row is inflated and given a holder; a recycled convertView already has
            // one in its tag, so only the texts are reset.
            convertView = mInflater.inflate(R.layout.listview_item_stok, null);
            holder=new ViewHolder();

            holder.urun  = convertView.findViewById(R.id.urun);
            holder.adet  = convertView.findViewById(R.id.adet);
            holder.fiyat = convertView.findViewById(R.id.fiyat);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.urun.setText(urunler.get(position));
        holder.adet.setText(adetler.get(position));
        holder.fiyat.setText(fiyatlar.get(position));
        return convertView;
    }

    static class ViewHolder
    {
        TextView urun,adet,fiyat,text3;
    }
}
