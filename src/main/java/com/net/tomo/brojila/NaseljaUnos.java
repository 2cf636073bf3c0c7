/*
 * Lists the logged-in user's settlements from the ocitanja table, each with its number of meters
 * and how many of them carry a reading date, and opens UliceUnos for a tapped one. popuniNaselja
 * fills the list once in onCreate through the grouped count query in prebroji. The tapped position
 * is kept in pozicija. When the user comes back, onResume reruns the same query for that one
 * settlement and updates only its read count. The search box in the options menu filters the
 * adapter as text is typed.
 */
package com.net.tomo.brojila;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The logged-in user's settlements with read/total counts; a tap opens UliceUnos for it.
 */
public class NaseljaUnos extends AppCompatActivity {

    ListView lista;
    TextView txtHeadList;
    /**
     * Index of the row last opened, or -1 when no row awaits a recount; onResume resets it so a
     * later resume does not count again.
     */
    int pozicija=-1;

    ArrayList<NaseljeRow> naselja;
    NaseljaArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_naselja_unos);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lista = (ListView) findViewById(R.id.listNaselja);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // onResume recounts this row when UliceUnos returns.
                pozicija = position;
                // The name is read from the clicked row's view, not from the adapter, so the
                // clicked view must be an inflated row holding colNaselje.
                String naselje = ((TextView) view.findViewById(R.id.colNaselje)).getText().toString();
                Intent intent = new Intent(NaseljaUnos.this, UliceUnos.class);
                intent.putExtra("naselje", naselje);
                startActivity(intent);
            }
        });

        txtHeadList = (TextView) findViewById(R.id.txtHeadNaselja);
        txtHeadList.setText("NASELJA");
        popuniNaselja();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Skipped on the first resume after onCreate and on any return that did not start from a
        // tapped row.
        if(pozicija>-1) {
            NaseljeRow itm = adapter.getItem(pozicija);
            DatabaseHelper dbHelper = new DatabaseHelper(this);
            // Same counts as popuniNaselja, narrowed to one settlement, so the cursor has at most
            // one row; e.g. once one of three meters has a date, ocitano becomes 1 and the row
            // reads 1/3.
            Cursor cur = prebroji(dbHelper, "korisnik=? AND mjesto=?", funkcije.pubKorisnik, itm.getNaselje());
            // With no row the old read count stays.
            if (cur.moveToFirst()) {
                itm.setOcitano(cur.getInt(cur.getColumnIndexOrThrow("ocitano")));
            }
            cur.close();
            dbHelper.close();
            adapter.notifyDataSetChanged();
            pozicija = -1;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu must hold menu_item_search with a SearchView action view, or the cast
        // and listener setup below fail.
        getMenuInflater().inflate(R.menu.ulice, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_item_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and every change both filter the adapter, so the list follows the text as
                // it is typed; Android filters run asynchronously, and an empty query brings back
                // every row.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        searchView.setIconifiedByDefault(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // One row per settlement: all meters and those with a reading date.
    private Cursor prebroji(DatabaseHelper dbHelper, String uvjet, String... vrijednosti) {
        // COUNT(kljuc) counts the settlement's keyed rows, and the CASE sum adds 1 for each row
        // whose datum_ocitanja is set; three meters with one read give totalBrojila 3 and ocitano
        // 1. The uvjet placeholders and vrijednosti must match in number.
        return dbHelper.VratiPodatke("ocitanja", new String[]{"mjesto", "COUNT(kljuc) AS totalBrojila",
                        "SUM(CASE WHEN NOT datum_ocitanja IS NULL THEN 1 ELSE 0 END) AS ocitano"},
                uvjet, vrijednosti, "mjesto", "", "mjesto");
    }

    private void popuniNaselja() {
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        try {
            Cursor cur = prebroji(dbHelper, "korisnik=?", funkcije.pubKorisnik);
            naselja = new ArrayList<>();
            while (cur.moveToNext()) {
                naselja.add(new NaseljeRow(cur.getString(cur.getColumnIndexOrThrow("mjesto")),
                        cur.getInt(cur.getColumnIndexOrThrow("totalBrojila")),
                        cur.getInt(cur.getColumnIndexOrThrow("ocitano"))));
            }
            cur.close();
            adapter = new NaseljaArrayAdapter(NaseljaUnos.this, R.layout.naselje_red, naselja);
            lista.setAdapter(adapter);
        }
        catch (Exception ex)
        {
            // The error text is shown in a long toast and the screen stays open.
            Toast.makeText(this,ex.toString(),Toast.LENGTH_LONG).show();
        }
        finally
        {
            // The helper is closed whether or not reading failed.
            dbHelper.close();
        }
    }
}
