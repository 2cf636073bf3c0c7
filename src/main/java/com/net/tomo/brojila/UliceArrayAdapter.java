/*
 * Shows street rows as name plus a read/total count and supports search by street name. uliceList
 * holds the rows on display, and origUlicaList holds the full list each filter pass searches. Both
 * start as the same list given to the constructor. getCount, getItem and getView read only
 * uliceList. Filtering swaps that field and notifies the view, leaving the list held by the base
 * ArrayAdapter untouched.
 */
package com.net.tomo.brojila;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UliceArrayAdapter extends ArrayAdapter<UliceRow> implements Filterable{
    Context context;
    private List<UliceRow> uliceList;

    //za search
    private Filter ulicaFilter;
    /**
     * The filter always searches this full list, so typing a longer or shorter query never narrows
     * an already narrowed result.
     */
    private List<UliceRow> origUlicaList;

    public UliceArrayAdapter(Context context, int resourceId, List<UliceRow> items) {
        super(context, resourceId, items);
        this.context = context;
        this.uliceList = items;

        //za search
        this.origUlicaList = items;

    }

    @Override
    public int getCount() {
        // The count is the filtered size, not the size of the list held by the base class.
        return uliceList.size();
    }

    @Override
    public UliceRow getItem(int position) {
        return uliceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // UliceRow does not override hashCode, so the id comes from object identity.
        return uliceList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UliceRow p = uliceList.get(position);
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convert view = design
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ulice_red, null);
            holder = new ViewHolder();

            holder.txtUlica = (TextView) convertView.findViewById(R.id.colUlica);
            holder.txtUliOcitanje = (TextView) convertView.findViewById(R.id.colUliOcitano);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtUlica.setText(String.valueOf(p.getUlica()));
        // The cell shows the read count over the total, for example 3 read of 10 gives "3/10".
        holder.txtUliOcitanje.setText(String.valueOf(p.getOcitano())+"/"+String.valueOf(p.getTotalBrojila()));

         return convertView;
    }

    private class ViewHolder {
        TextView txtUlica;
        TextView txtUliOcitanje;
    }

    //brisanje filtera
    public void resetData() {
        // The full list is restored without a notify, so the list redraws only after a later
        // notifyDataSetChanged.
        uliceList=origUlicaList;
    }

    @Override
    public Filter getFilter() {
        ulicaFilter=new UlicaFilter();
        return ulicaFilter;
    }


    //za search
    private class  UlicaFilter extends Filter{
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query returns the full list.
            if (constraint != null && constraint.length() !=0) {
                List<UliceRow> nUliceList = new ArrayList<>();
                for (UliceRow p : origUlicaList) {
                    // The match is a case-insensitive substring test, for example "main" matches
                    // "MAIN ST".
                    if (p.getUlica().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        nUliceList.add(p);
                    }
                }
                results.values = nUliceList;
                results.count = nUliceList.size();
            } else {
                results.values = origUlicaList;
                results.count = origUlicaList.size();
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls publishResults on the main thread, so swapping the displayed list and
            // notifying here updates the view directly.
            uliceList = (List<UliceRow>) results.values;
            notifyDataSetChanged();
        }

    }
}
