/*
 * Records a free-text reason for one row of the ocitanja table, identified by the "kljuc" intent
 * extra. onCreate fills a spinner with reasons from NapomeneOcitanja, topped by a placeholder, and
 * then vratiNapomenu loads the row's stored komentar into the text box and puts its brojilo in the
 * title. Picking a real reason copies it into the editable text. Saving writes the text, a
 * timestamp and status "1" to the row, stores the text in funkcije.pubNapomenaOcitanje and, when
 * the shared lists line up, in the matching ObjektiRow, then closes the screen.
 */
package com.net.tomo.brojila;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Napomene extends AppCompatActivity {

    Button zapis;
    Spinner spinner;
    EditText txtNapomena;
    /**
     * Row key for every query and update on this screen; it falls back to 0 when the launching
     * intent carries no "kljuc" extra.
     */
    int kljuc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_napomene);

        kljuc =  getIntent().getIntExtra("kljuc", 0);

        zapis = (Button) findViewById(R.id.btnZapisNapomena);
        zapis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zapisPodataka();
            }
        });

        txtNapomena =(EditText)findViewById(R.id.txtNapomena);

        spinner = (Spinner) findViewById(R.id.spinnerNapomena);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // On selecting a spinner item
                String item = parent.getItemAtPosition(position).toString();

                // Index 0 is the placeholder. The spinner also reports its initial selection at
                // position 0 after the adapter is set, so this check keeps that callback from
                // overwriting the comment loaded by vratiNapomenu.
                if(position>0)
                    txtNapomena.setText(item);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg) {

            }
        });

        // The spinner is filled before the stored comment is loaded, and both run after
        // txtNapomena and spinner are assigned, since each method touches those views.
        loadSpinnerData();
        vratiNapomenu();
        // The Up arrow enabled here is handled in onOptionsItemSelected as a plain back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Puni spinner sa razlozima
     */
    private void loadSpinnerData() {
        // database handler
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        // Spinner Drop down elements
        List<String> razlozi = new ArrayList<String>();
        // The placeholder occupies position 0, so the database reasons appear at positions 1 to n
        // in cursor order.
        razlozi.add("-- ODABERITE RAZLOG --");

        int sifra = 0;
        String opis = "";

        Cursor curNapomnene = dbHelper.VratiPodatkeRaw("SELECT * FROM NapomeneOcitanja ");

        try {
            while (curNapomnene.moveToNext()) {
                int index = 0;
                // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks the
                // column; the finally block still closes the cursor in that case.
                index = curNapomnene.getColumnIndexOrThrow("sifra");
                sifra = curNapomnene.getInt(index);
                index = curNapomnene.getColumnIndexOrThrow("opis");
                opis = curNapomnene.getString(index);

                razlozi.add(opis);

            }
        } finally {
            curNapomnene.close();
        }
        dbHelper.close();

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, razlozi);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

    }

    void zapisPodataka(){

        String napText = txtNapomena.getText().toString();
        // Only a null or zero-length text is rejected; text made only of spaces passes and is
        // saved as is.
        if(napText==null || napText.isEmpty()) {
            Toast.makeText(this, "Upišite razlog.", Toast.LENGTH_SHORT).show();
            return;
        }
        funkcije.pubNapomenaOcitanje = napText;
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        Date date = new Date();
        long time = date.getTime();

        // Produces two-digit day, month, hour, minute and second fields and a four-digit year,
        // separated by dots, a space and colons, in the device's default locale and time zone.
        SimpleDateFormat d = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

        String datum =  d.format(time);

        // Updates every ocitanja row whose kljuc matches, setting komentar, datum_ocitanja and
        // status "1" at once; with kljuc 0 only a row keyed 0 would change.
        dbHelper.UpdatePodatke("ocitanja",
                new String[]{"komentar", "datum_ocitanja","status" },
                new String[]{String.valueOf(napText), String.valueOf(datum),"1"},
                "kljuc=?",
                new String[]{String.valueOf(this.kljuc)});

        dbHelper.close();
        int currpos = -1;
        if (funkcije.svaBrojila != null) {
            // Position of this key in the shared funkcije.svaBrojila list, or -1 when the key is
            // absent; it stays -1 when the list is null.
            currpos = funkcije.svaBrojila.indexOf(kljuc);
        }

        if(funkcije.objektiList!=null && currpos>-1) {
            // Uses currpos as an index into objektiList only when both lists have the same size,
            // so a key found at position 4 of svaBrojila updates element 4 of objektiList. With
            // unequal sizes the in-memory row keeps its old comment, while the database is already
            // updated.
            if (funkcije.objektiList.size() == funkcije.svaBrojila.size()) {
                ObjektiRow itm = funkcije.objektiList.get(currpos);
                itm.setKomentar(funkcije.pubNapomenaOcitanje);
            }
        }

        Toast.makeText(this, "Razlog ne očitavanja brojila je zapisan.", Toast.LENGTH_SHORT).show();

        finish();
    }

    void vratiNapomenu() {
        // Cleared first so a value left over from a previously opened row does not survive when no
        // row matches this key.
        funkcije.pubNapomenaOcitanje = "";
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        String opis = "";
        String brojilo = "";
        // If several rows share the key, each loop pass overwrites the text box, the shared value
        // and the title, so the last row returned wins. If no row matches, the fields stay empty
        // and the title is unchanged.
        Cursor curNapomnene = dbHelper.VratiPodatkeRaw("SELECT komentar,brojilo FROM ocitanja WHERE kljuc="+ String.valueOf(this.kljuc));

        try {
            while (curNapomnene.moveToNext()) {
                int index = curNapomnene.getColumnIndexOrThrow("komentar");

                opis = curNapomnene.getString(index);

                index = curNapomnene.getColumnIndexOrThrow("brojilo");

                brojilo= curNapomnene.getString(index);

                txtNapomena.setText(opis);
                funkcije.pubNapomenaOcitanje = opis;
                setTitle("BROJILO: "+ String.valueOf(brojilo));
            }

        } finally {
            curNapomnene.close();
        }
        dbHelper.close();

    }
}
