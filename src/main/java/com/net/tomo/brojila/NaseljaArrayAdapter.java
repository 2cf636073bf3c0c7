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

/**
 * klasa NaseljaArrayAdapter
 * popuna naselja
 */

public class NaseljaArrayAdapter extends ArrayAdapter<NaseljeRow>  implements Filterable {

    Context context;
    /**
     * naseljeList is what the list displays. It is replaced on filtering, while origNaseljeList
     * keeps the full list, which this class never modifies.
     */
    private List<NaseljeRow> naseljeList;
    private List<NaseljeRow> origNaseljeList;
    private Filter naseljeFilter;

    public NaseljaArrayAdapter(Context context, int resourceId,
                                     List<NaseljeRow> items) {
        // getCount and getItem are overridden to read naseljeList, so the list kept by the base
        // class does not drive the display.
        super(context, resourceId, items);
        this.context = context;
        this.naseljeList = items;
        this.origNaseljeList=items;
    }

    @Override
    public int getCount(){
        return naseljeList.size();
    }

    @Override
    public NaseljeRow getItem(int position){
        return naseljeList.get(position);
    }

    @Override
    public long getItemId(int position){
        // NaseljeRow does not override hashCode, so ids are identity hashes and are not guaranteed
        // unique.
        return naseljeList.get(position).hashCode();
    }

    /*gettovi za bindovanje front end-a na back end
    * njihova odabrana ID od widgeta(koja je bindana) je
    * id koji je definiran u layoutu*/
    private class ViewHolder {
        TextView txtNaselje;
        TextView txtNasOcitanje;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        NaseljeRow p = naseljeList.get(position);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if (convertView == null) {
            // Inflating with a null parent ignores the root layout's layout parameters.
            convertView = mInflater.inflate(R.layout.naselje_red, null);
            holder = new ViewHolder();

            //binduje id od layouta sa objektom
            holder.txtNaselje = (TextView) convertView.findViewById(R.id.colNaselje);
            holder.txtNasOcitanje = (TextView) convertView.findViewById(R.id.colNasOcitano);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


        holder.txtNaselje.setText(String.valueOf(p.getNaselje()));
        // Shows read and total counts, e.g. 12 read out of 40 gives "12/40".
        holder.txtNasOcitanje.setText(String.valueOf(p.getOcitano())+"/"+String.valueOf(p.getTotalBrojila()) );

        return convertView;

    }

    public void resetData() {
        // Does not notify the adapter, so callers must call notifyDataSetChanged or the view keeps
        // the filtered rows.
        naseljeList = origNaseljeList;
    }

    @Override
    public Filter getFilter() {
        // A new filter is created on every call.
        naseljeFilter = new NaseljeFilter();
        return naseljeFilter;
    }

    /*
    * NaseljeFilter klasa definira kako ispisati podatke i kako ih odabrati preko textbox-a
    * performFiltering je pokretanje odabira podataka kako reagira filtriranje i koji podaci se filtriraju
    * publishResults je funkcija koja se pokrene u adapter  ispise to filtrirano
    *  */
    private class NaseljeFilter extends Filter {


        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            //ako nema filtera dodjeli podatke ispise ih u value-u
            // igonirajuci filtriranje, a count je broj podataka


            // ako je null onda ponovno filtriraj cjeli origNaseljeList
            if (constraint == null || constraint.length() == 0) {

                // An empty or null constraint returns the whole original list.
                results.values = origNaseljeList;
                results.count = origNaseljeList.size();
            }
            else {
                 /*ako postoji filter onda filtrira
                      podatke iz origNaseljeList;
                     * toUpperCase za stringove jer
                      * filtrira neovisno o velikim i malim slovima*/

                List<NaseljeRow> nNaseljeList = new ArrayList<NaseljeRow>();

                for (NaseljeRow p : origNaseljeList) {

                    // Case-insensitive substring match using the default locale, e.g. "lje"
                    // matches "NASELJE". A null naselje throws NullPointerException.
                    if (p.getNaselje().toUpperCase()
                            .contains(constraint.toString().toUpperCase())){

                        nNaseljeList.add(p);
                    }
                }

                results.values = nNaseljeList;
                results.count = nNaseljeList.size();

            }

            return results;

        }

        /**
         * Covers the unchecked cast of results.values below.
         */
        @SuppressWarnings("unchecked")


        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
        //poziva se nakon performFiltering
            // performFiltering always stores a List<NaseljeRow> here.
            naseljeList = (List<NaseljeRow>) results.values;
            notifyDataSetChanged();

        }
    }
}
