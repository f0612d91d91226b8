/*
 * Adapter that shows sales lines in a list from four parallel string lists: product, quantity,
 * price and amount. Position n in every list describes row n. getView inflates listview_item_satis
 * only when there is no view to recycle. It caches the four TextViews in a ViewHolder stored as
 * the view's tag.
 */
package com.elrotec.SatisIslemleri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotec.R;

import java.util.List;

public class SatisListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Row count comes from urunler alone, so the other three lists must be at least as long, or
     * getView throws IndexOutOfBoundsException.
     */
    private List<String> urunler=null;
    private List<String> adetler=null;
    private List<String> fiyatlar=null;
    private List<String> tutarlar=null;
    
    public SatisListAdapter(Context context, List<String> urn,List<String> adt,List<String> fiyt,List<String> tutar) {
        this.urunler = urn;
        this.adetler = adt; 
        this.fiyatlar = fiyt;
        this.tutarlar = tutar;
        mInflater = LayoutInflater.from(context);
    }
    


	@Override
	public int getCount() {
		return urunler.size();
	}

	   @Override
    public Object getItem(int pozisyon) {
        return urunler.get(pozisyon);
    }

    @Override
    public long getItemId(int pozisyon) {
        return pozisyon;
    }
    

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		ViewHolder holder;
		// A recycled convertView already carries its ViewHolder tag, which skips the findViewById
		// lookups.
		if (convertView == null) 
		{	
			
			convertView=mInflater.inflate(R.layout.listview_item_satis, null);
			holder = new ViewHolder();
			holder.urun =convertView.findViewById(R.id.urun);
			holder.adet =convertView.findViewById(R.id.adet);
			holder.fiyat =convertView.findViewById(R.id.fiyat);
			holder.tutar =convertView.findViewById(R.id.tutar);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();	
		}
			// All four texts are set on every call because a recycled view still shows the values
			// of its previous row.
			holder.urun.setText(urunler.get(position));
			holder.adet.setText(adetler.get(position));
			holder.fiyat.setText(fiyatlar.get(position));
			holder.tutar.setText(tutarlar.get(position));
		return convertView;
		
	}
	
	 /**
	  * ViewHolder holds the four TextViews of one row view so they are found only once per
	  * inflated view.
	  */
	 static class ViewHolder {
	        TextView urun;
	        TextView adet;
	        TextView fiyat;
	        TextView tutar;
	       
 }


}
