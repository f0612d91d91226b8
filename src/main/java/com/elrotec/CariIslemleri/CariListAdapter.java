/*
 * Shows customer names with their balances in a list and narrows the names by a case-insensitive
 * substring search. Names and balances arrive as two parallel lists in the same order.
 * filteredData starts as the full name list and is replaced on each filter pass, while the balance
 * list is never filtered. getView maps each visible name back to its index in the full list to
 * fetch the matching balance, so the two lists must keep the same length and order.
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

public class CariListAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater mInflater;
    private List<String> musteriler = null;
    /**
     * Starts as the same list object as musteriler; after a filter pass it points to a new list
     * holding only the matches.
     */
    private List<String> filteredData = null;
    private List<String> bakiyeler = null;
    private ItemFilter mFilter;

    public CariListAdapter(Context context, List<String> musteriler,
                           List<String> bakiyeler) {
        this.musteriler = musteriler;
        this.filteredData = musteriler;
        this.bakiyeler = bakiyeler;
        mInflater = LayoutInflater.from(context);
        this.mFilter = new ItemFilter();

    }

    public int getCount() {
        return filteredData.size();
    }

    public Object getItem(int position) {
        return filteredData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_item_cariler, null);
            holder = new ViewHolder();

            holder.cari = convertView.findViewById(R.id.cari);

            holder.bakiye = convertView.findViewById(R.id.bakiye);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // bakiyeler follows the full list, so the balance is found by the customer's place there
        holder.cari.setText(filteredData.get(position));
        // With duplicate names indexOf returns the first match, so every duplicate row shows the
        // first one's balance.
        holder.bakiye.setText(bakiyeler.get(musteriler.indexOf(filteredData.get(position))));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    static class ViewHolder {
        TextView extra3;
        TextView extra2;
        TextView cari;
        TextView bakiye;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a contains test on lowercased text, so "mar" keeps both "Market A" and
            // "Pazar Mart"; an empty constraint matches every name, which brings back the full
            // list.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Each search starts from the full list rather than narrowing the previous result.
            List<String> list = musteriler;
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
            // Swapping filteredData and then calling notifyDataSetChanged makes getCount and
            // getView redraw from the new matches.
            filteredData = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }

    }
}
