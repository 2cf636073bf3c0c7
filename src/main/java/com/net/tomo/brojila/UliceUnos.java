/*
 * Shows the streets of one settlement for the current user, each with its meter count and how many
 * have been read, taken from the ocitanja table grouped by ulica. Tapping a row opens ObjektiUnos
 * for that street and remembers the row position, so that onResume can recount only that row's
 * readings on return. Text typed into the SearchView, or sent as a search intent, is passed to the
 * adapter's filter. popuniUlice must run before handleIntent, because filtering goes through the
 * adapter it creates.
 */
package com.net.tomo.brojila;

import android.app.SearchManager;
import android.content.Context;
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

public class UliceUnos extends AppCompatActivity {

    ListView lista;
    TextView txtHeadList;

    String zaNaselje;
    /**
     * Position of the tapped row awaiting a recount in onResume; -1 means no recount is pending.
     */
    int pozicija=-1;

    ArrayList<UliceRow> ulice;
    UliceArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ulice_unos);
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

        // The activity must be started with a "naselje" extra, because the header text calls
        // toUpperCase on it.
        zaNaselje = getIntent().getStringExtra("naselje");
        lista = (ListView) findViewById(R.id.listUlice);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                pozicija = position;
                // The street is read from the tapped row's own text, so it is the shown street
                // even while the list is filtered.
                String sifra = ((TextView) view.findViewById(R.id.colUlica)).getText().toString();
                Intent intent = new Intent(UliceUnos.this, ObjektiUnos.class);
                // Brings an existing ObjektiUnos instance forward instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("ulica", sifra);
                intent.putExtra("naselje", zaNaselje);
                UliceUnos.this.startActivity(intent);
            }
        });

        funkcije.svaBrojila = null;
        txtHeadList = (TextView) findViewById(R.id.txtHeadUlice);
        txtHeadList.setText("ULICE U ["+zaNaselje.toUpperCase()+"]");
        popuniUlice();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs after popuniUlice so that a search intent that started this activity can already
        // filter the adapter.
        handleIntent(getIntent());
    }

    @Override
    public void onResume(){
        super.onResume();
        // Only the tapped row is recounted, with a SUM query for that street; the other rows keep
        // their counts from popuniUlice.
        if(pozicija>-1) {
            UliceRow itm = adapter.getItem(pozicija);
            itm.setOcitano(izracunajUlicaOcitano(itm.getUlica()));
            adapter.notifyDataSetChanged();
            pozicija = -1;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent makes later getIntent calls return this search intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            //use the query to search data
            doMySearch(query);
        }
    }

    private void doMySearch(String query) {
        adapter.getFilter().filter(query);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ulice, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Associate searchable configuration with the SearchView
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_item_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                // Returning false lets the SearchView also run its default submit, which sends
                // ACTION_SEARCH back through onNewIntent and filters again.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Your adapter's filtering here
                adapter.getFilter().filter(newText);
                // Filters on every change, so the list narrows as the user types.
                return false;
            }
        });
        searchView.setIconifiedByDefault(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_item_search:
                onSearchRequested();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    // Escapes single quotes for use inside an SQL string literal
    private static String sqlText(String s) {
        // Doubles each single quote, so D'Ana becomes D''Ana and stays inside the quoted literal.
        return s == null ? null : s.replace("'", "''");
    }

    private void popuniUlice() {
        DatabaseHelper dbHelper= new DatabaseHelper(this);

        String upit="";
        try {

            // For each street, COUNT(kljuc) counts rows with a non-null kljuc and the CASE sum
            // counts rows with a reading date; a street with 5 rows, 2 of them dated, gives
            // (ulica, 5, 2).
            upit = "SELECT ulica, COUNT(kljuc) AS totalBrojila, SUM(CASE WHEN NOT " +
                    "datum_ocitanja IS NULL THEN 1 ELSE 0 END) AS ocitano FROM ocitanja WHERE korisnik='"+sqlText(String.valueOf(funkcije.pubKorisnik))+"' "+
                    "AND mjesto='"+sqlText(zaNaselje)+"' GROUP BY ulica ORDER BY ulica";
            Cursor curUlice = dbHelper.VratiPodatkeRaw(upit);
            ulice=new ArrayList<>();

            while (curUlice.moveToNext()) {
                // A row that cannot be read is skipped and the loop goes on with the next one.
                try {
                    String ulica= curUlice.getString(curUlice.getColumnIndexOrThrow("ulica"));
                    int totalBrojila= curUlice.getInt(curUlice.getColumnIndexOrThrow("totalBrojila"));
                    int ocitano= curUlice.getInt(curUlice.getColumnIndexOrThrow("ocitano"));
                    ulice.add(new UliceRow(ulica,totalBrojila,ocitano));
                } catch (Exception ex) {
                    String s=ex.getMessage();
                }
            }
            curUlice.close();
            // The adapter is only created when the query succeeds; on failure the exception text
            // is shown in a toast instead.
            adapter=new UliceArrayAdapter(UliceUnos.this, R.layout.ulice_red,ulice);
            lista.setAdapter(adapter);
        }
        catch (Exception ex)
        {
            Toast.makeText(this,ex.toString(),Toast.LENGTH_LONG).show();
        }
        finally
        {
            // The helper is closed whether or not the query failed.
            dbHelper.close();
        }
    }

    int izracunajUlicaOcitano(String zaUlicu) {

        DatabaseHelper dbHelper = new DatabaseHelper(this);
        int brojOcitanih = dbHelper.VratiKljucInt("SELECT SUM(CASE WHEN NOT " +
                "datum_ocitanja IS NULL THEN 1 ELSE 0 END) AS ocitano FROM ocitanja WHERE " +
                "korisnik='" + sqlText(String.valueOf(funkcije.pubKorisnik)) + "' AND mjesto='" +sqlText(zaNaselje) + "' " +
                "AND ulica='" + sqlText(zaUlicu) + "' ");
        dbHelper.close();

        return brojOcitanih;
    }

}
