/*
 * Shows the user's meters of one street, named by the naselje and ulica extras of the latest
 * intent, and opens OcitavanjeUnos for a tapped meter. Every onResume reruns the query, so the
 * rows reflect the readings and notes written by the screens opened from here. Each load replaces
 * funkcije.objektiList and funkcije.svaBrojila with new lists of equal length. Position i in both
 * lists describes the same meter, and the tap handler relies on that pairing to look up the key by
 * list position.
 */
package com.net.tomo.brojila;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The user's meters of one street ("naselje", "ulica"), kept in funkcije.objektiList and
 * funkcije.svaBrojila at the same positions; a tap opens OcitavanjeUnos for the meter.
 */
public class ObjektiUnos extends AppCompatActivity {

    ListView lista;
    TextView txtHeadList;
    ArrayAdapter<ObjektiRow> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objekti_unos);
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

        txtHeadList = (TextView) findViewById(R.id.txtHeadObjekti);
        lista = (ListView) findViewById(R.id.listObjekti);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(ObjektiUnos.this, OcitavanjeUnos.class);
                // The key at the tapped position matches the row because the plain ArrayAdapter
                // does no filtering; the cast unboxes the Integer so the key is put as an int
                // extra.
                intent.putExtra("kljuc", (int) funkcije.svaBrojila.get(position));
                startActivity(intent);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // UliceUnos brings this screen to the front with another street; onResume loads it.
        setIntent(intent);
    }

    @Override
    public void onResume(){
        super.onResume();
        // OcitavanjeUnos and Napomene change readings, and a scan there fills funkcije's lists with another street.
        popuniObjekte(getIntent());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void popuniObjekte(Intent intent) {
        String zaNaselje = intent.getStringExtra("naselje");
        String zaUlicu = intent.getStringExtra("ulica");
        // Both extras must be present; the heading upper-cases the street, e.g. Glavna gives
        // BROJILA U [GLAVNA].
        txtHeadList.setText("BROJILA U [" + zaUlicu.toUpperCase() + "]");

        DatabaseHelper dbHelper = new DatabaseHelper(this);
        // Same order as TraziBrojiloScan, so previous/next in OcitavanjeUnos walk the list as shown.
        Cursor cur = dbHelper.VratiPodatke("ocitanja",
                new String[]{"kljuc", "ulica", "kbroj", "brojilo", "naziv", "stanje", "status", "datum_ocitanja", "komentar"},
                "korisnik=? AND mjesto=? AND ulica=?", new String[]{funkcije.pubKorisnik, zaNaselje, zaUlicu},
                "", "", "ulica,kbroj,kljuc_objekat");
        funkcije.objektiList = new ArrayList<ObjektiRow>();
        funkcije.svaBrojila = new ArrayList<Integer>();
        while (cur.moveToNext()) {
            int kljuc = cur.getInt(cur.getColumnIndexOrThrow("kljuc"));
            String ulica = cur.getString(cur.getColumnIndexOrThrow("ulica"));
            String kbroj = cur.getString(cur.getColumnIndexOrThrow("kbroj"));
            String datumocit = cur.getString(cur.getColumnIndexOrThrow("datum_ocitanja"));
            // Whether a meter counts as read comes from datum_ocitanja, not stanje: with no date
            // the row shows an empty reading even if stanje holds a value, and with a date and
            // stanje 560 it shows 560.
            String ocitano = datumocit == null ? "" : String.valueOf(cur.getInt(cur.getColumnIndexOrThrow("stanje")));
            funkcije.svaBrojila.add(kljuc);
            // The address joins street and house number with one space, e.g. Glavna and 3 give
            // Glavna 3.
            funkcije.objektiList.add(new ObjektiRow(ulica + " " + kbroj, ulica, kbroj,
                    cur.getString(cur.getColumnIndexOrThrow("brojilo")), cur.getString(cur.getColumnIndexOrThrow("naziv")),
                    ocitano, cur.getInt(cur.getColumnIndexOrThrow("status")), kljuc,
                    cur.getString(cur.getColumnIndexOrThrow("komentar"))));
        }
        cur.close();
        dbHelper.close();
        // simple_list_item_1 prints each ObjektiRow through its toString.
        adapter = new ArrayAdapter<ObjektiRow>(this, android.R.layout.simple_list_item_1, funkcije.objektiList);
        lista.setAdapter(adapter);
    }
}
