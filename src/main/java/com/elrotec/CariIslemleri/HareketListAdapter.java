/*
 * Shows account movements as rows of date, description and amount, taken from three parallel lists
 * that must share length and order. getCount, getItem and getView all index the tarihler list and
 * use the same position for the description and amount lists. A filter pass builds a new list of
 * the dates that contain the lowercased search text, stores it in filteredData and then calls
 * notifyDataSetChanged.
 */
package com.elrotec.CariIslemleri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.elrotec.R;

import java.util.ArrayList;
import java.util.List;

public class HareketListAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater mInflater;
    private List<String> tarihler = null;
    private List<String> filteredData = null;
    private List<String> aciklamalar = null;
    private List<String> tutarlar = null;
    private ItemFilter mFilter;

    public HareketListAdapter(Context context, List<String> tarihler,
                              List<String> aciklamalar, List<String> tutarlar) {
        this.tarihler = tarihler;
        // Begins as the same list object as tarihler; each filter pass replaces it with a new list
        // of matching dates.
        this.filteredData = tarihler;
        this.aciklamalar = aciklamalar;
        this.tutarlar = tutarlar;
        mInflater = LayoutInflater.from(context);
        this.mFilter = new ItemFilter();

    }

    public int getCount() {
        // The count comes from the full date list, so it fits the other two lists only while the
        // caller fills all three together.
        return tarihler.size();
    }

    public Object getItem(int position) {
        return tarihler.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_item_cari_hareket, null);
            holder = new ViewHolder();

            holder.tarih = convertView.findViewById(R.id.tarih);

            holder.aciklama = convertView.findViewById(R.id.aciklama);
            holder.tutar = convertView.findViewById(R.id.tutar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three reads share one position, so a shorter aciklamalar or tutarlar list throws
        // IndexOutOfBoundsException for the last rows.
        holder.tarih.setText(tarihler.get(position));
        holder.aciklama.setText(aciklamalar.get(position));
        holder.tutar.setText(tutarlar.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    static class ViewHolder {
        TextView extra3;
        TextView tutar;
        TextView tarih;
        TextView aciklama;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Dates are plain strings here, so the search is a substring test on their text; an
            // empty constraint keeps every entry.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            List<String> list = tarihler;
            int count = list.size();
            final ArrayList<String> nlist = new ArrayList<String>(count);
            String filterableString;
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // notifyDataSetChanged asks the attached list to redraw by calling getCount and
            // getView again.
            filteredData = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }

    }
}
