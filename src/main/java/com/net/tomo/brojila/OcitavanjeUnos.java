/*
 * Shows one row of the ocitanja table, chosen by the integer key passed in the "kljuc" intent
 * extra, and lets the user type and save a new reading for it. The current key can be changed by
 * stepping through the shared list funkcije.svaBrojila with the previous and next buttons, or by
 * scanning a code. Each change reloads the row through VratiPodatkeBrojila and then recomputes
 * which buttons are enabled. Saving runs StartZapisPodataka, which validates the text and asks for
 * confirmation below the previous reading, then zapisPodataka writes to the database and mirrors
 * the value into funkcije.objektiList. The static funkcije.pubNapomenaOcitanje holds the loaded
 * note text and drives the note menu icon.
 */
package com.net.tomo.brojila;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OcitavanjeUnos extends AppCompatActivity {

    Button prethodni, zapis, sljedeci;
    TextView lblTrenBrojilo,lblOpisBrojilo,lblPrethodnoStanje,lblStatusZapis,lblStatusWarning;
    EditText txtKolicina;
    /**
     * skeniram is set true when the scanner activity is launched and set false when its result
     * arrives; dobrasifra is reset to false on every previous/next click.
     */
    boolean dobrasifra,skeniram;
    /**
     * Key of the row currently shown; navigation looks this value up in funkcije.svaBrojila, so
     * stepping depends on it being present there.
     */
    int kljuc;
    /**
     * pretstanje is the previous reading of the loaded row; minstanje and maxstanje bound the
     * consumption (new reading minus pretstanje) that is checked after a save.
     */
    int minstanje=0,maxstanje=0,pretstanje=0;
    /**
     * While false, a reading lower than pretstanje must be confirmed in a dialog before it is
     * written.
     */
    boolean dozvolimanjeStanje = false;
    /**
     * Set in onCreateOptionsMenu and null until then, which is why odrediIkonuNapomene checks it
     * before touching items.
     */
    private Menu menu;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocitavanje_unos);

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

        // A missing extra gives 0; the row lookup then finds nothing and the labels keep their
        // layout text.
        kljuc = getIntent().getIntExtra("kljuc",0);
        // Cleared before the first load so a note left from another record never sets the icon.
        funkcije.pubNapomenaOcitanje = "";

        lblTrenBrojilo = (TextView)findViewById(R.id.trenutnoBrojilo);
        lblOpisBrojilo = (TextView)findViewById(R.id.txtOpisBrojilo);
        lblTrenBrojilo = (TextView)findViewById(R.id.trenutnoBrojilo);
        lblPrethodnoStanje = (TextView)findViewById(R.id.txtPretStanje);
        lblStatusZapis = (TextView)findViewById(R.id.lblStatusZapis);
        lblStatusWarning = (TextView)findViewById(R.id.lblStatusWarning);

        txtKolicina = (EditText)findViewById(R.id.unosStanje);
        txtKolicina.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        prethodni = (Button)findViewById(R.id.btnPrethodni);
        prethodni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dobrasifra=false;
                if (funkcije.svaBrojila != null) {
                    int indexKljuc = funkcije.svaBrojila.indexOf(kljuc);
                    // indexOf returns -1 for a key not in the list, so this test ignores both the
                    // first entry and an unknown key.
                    if(indexKljuc > 0  ){
                        kljuc = funkcije.svaBrojila.get(indexKljuc - 1);
                        VratiPodatkeBrojila();
                        // Selecting the prefilled reading lets the next keystroke replace it.
                        txtKolicina.selectAll();
                    }
                }
                buttonsEnableSetting();
            }
        });

        zapis = (Button)findViewById(R.id.btnZapisScan);
        zapis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartZapisPodataka();
            }
        });

        sljedeci = (Button)findViewById(R.id.btnSljedeci);
        sljedeci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dobrasifra=false;
                if (funkcije.svaBrojila != null) {
                    int indexKljuc = funkcije.svaBrojila.indexOf(kljuc);
                    // For a key not in the list indexKljuc is -1, so this moves to the first
                    // entry: list [5, 7] with kljuc 9 gives index -1 and loads key 5.
                    if((indexKljuc+1) < funkcije.svaBrojila.size() ){
                        kljuc = funkcije.svaBrojila.get(indexKljuc + 1);
                        VratiPodatkeBrojila();
                        txtKolicina.selectAll();
                    }
                }
                buttonsEnableSetting();
            }
        });

        // Requests a 12-key numeric keypad for entering the reading.
        txtKolicina.setRawInputType(Configuration.KEYBOARD_12KEY);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //tako nam se i pokazuje back gumb
        // The row is loaded before the buttons are set, and both rely on kljuc already read from
        // the intent.
        VratiPodatkeBrojila();
        buttonsEnableSetting();
        txtKolicina.setSelectAllOnFocus(true);

    }

    @Override
    protected void onResume(){
        super.onResume();
        // Refreshes the note icon from the static note text each time the activity returns to the
        // foreground, for example after the note screen.
        odrediIkonuNapomene();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ocitavanje, menu);
        // Kept so later loads can change the icon; the menu can be created after onResume, so the
        // icon is also set here.
        this.menu=menu;
        odrediIkonuNapomene();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case  android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menuScanBtn:
                skeniram=true;
                try {
                    Intent inFL=new Intent(this, CustomScannerActivity.class);
                    // Using IntentIntegrator.REQUEST_CODE lets onActivityResult recognise the
                    // reply and parse it with IntentIntegrator.parseActivityResult.
                    startActivityForResult(inFL, IntentIntegrator.REQUEST_CODE);
                } catch (Exception ex) {
                    Toast.makeText(this,ex.toString(),Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.napomenaBtn:
                Intent intent = new Intent(this, Napomene.class);
                intent.putExtra("kljuc",kljuc);
                // REORDER_TO_FRONT brings an existing Napomene instance forward instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult == null) {
                skeniram=false;
                return;
            }
            // Contents are null when no code was read, in which case the current record stays
            // loaded.
            String result = scanResult.getContents();
            if (result != null) {
                // Hyphens are stripped before lookup, so "12-34-5" is searched as "12345".
                PronadjiBrojilo(result.replace("-", ""));
            }
            skeniram = false;
        }
    }

    private void PronadjiBrojilo(String scanBrojilo) {
        TraziBrojiloScan traziBrojiloScan = new TraziBrojiloScan(this);
        int kljucTmp = traziBrojiloScan.PronadjiSkeniranoBrojilo(scanBrojilo);
        // Any positive result is taken as the found row key; zero or less shows a toast and leaves
        // the current record untouched.
        if (kljucTmp > 0){
            kljuc=kljucTmp;
            VratiPodatkeBrojila();
            buttonsEnableSetting();
            txtKolicina.selectAll();
        }
        else {
            Toast.makeText(this,"Nepostojeće brojilo!",Toast.LENGTH_SHORT).show();
        }
    }

    void odrediIkonuNapomene()
    {
        Menu menu = this.menu;
        if (menu != null){
            MenuItem napMenu = menu.findItem(R.id.napomenaBtn);
            // Napomene
            // a NULL komentar column leaves the note null
            if (!TextUtils.isEmpty(funkcije.pubNapomenaOcitanje)){
                if (napMenu != null){
                    napMenu.setIcon(R.drawable.ic_note_add_white_24dp);
                }
            }
            else {
                if (napMenu != null){
                    napMenu.setIcon(null);
                }
            }
        }
    }

    /**
     * Starts both buttons enabled only when the list has more than one entry, then disables
     * previous at index 0 and next at the last index. Example: size 3 and index 2 leaves previous
     * enabled and next disabled; size 1 disables both; a key not in the list (-1) leaves both
     * enabled. A null list leaves the buttons as they were.
     */
    void buttonsEnableSetting(){
        if (funkcije.svaBrojila != null) {
            // disabled/enabled gumba ovisi i o tome ima li odabira...
            prethodni.setEnabled(funkcije.svaBrojila.size() > 1);
            sljedeci.setEnabled(funkcije.svaBrojila.size() > 1);
            int indexKljuc = funkcije.svaBrojila.indexOf(kljuc);
            if (indexKljuc == 0) {
                if (prethodni.isEnabled()){
                    prethodni.setEnabled(false);
                }
                if (!sljedeci.isEnabled() && funkcije.svaBrojila.size() > 1){
                    sljedeci.setEnabled(true);
                }
            }
            else {
                if ((indexKljuc + 1) == funkcije.svaBrojila.size()){
                    if (sljedeci.isEnabled()){
                        sljedeci.setEnabled(false);
                    }
                    if (!prethodni.isEnabled() && funkcije.svaBrojila.size() > 1){
                        prethodni.setEnabled(true);
                    }
                }
            }
        }

    }

    /**
     * Clears the status labels, pretstanje and the note, then reads the row for kljuc and fills
     * the labels and input. When no row matches, pretstanje and the note stay cleared, but
     * minstanje, maxstanje and the labels keep the previous record's values.
     */
    private void VratiPodatkeBrojila() {
        lblStatusZapis.setText("");
        lblStatusWarning.setText("");
        pretstanje = 0;
        funkcije.pubNapomenaOcitanje = "";

        DatabaseHelper dbHelper = new DatabaseHelper(this); //SQLite helper za baze

        // The key is inserted into the SQL text as a decimal integer.
        Cursor curBrojilo = dbHelper.VratiPodatkeRaw("SELECT * FROM ocitanja WHERE kljuc=" + String.valueOf(kljuc));
        if (curBrojilo.getCount() > 0){
            curBrojilo.moveToFirst();
            String brojilo = curBrojilo.getString(curBrojilo.getColumnIndexOrThrow("brojilo"));
            String naziv = curBrojilo.getString(curBrojilo.getColumnIndexOrThrow("naziv"));
            String ulica = curBrojilo.getString(curBrojilo.getColumnIndexOrThrow("ulica"));
            String kbroj = curBrojilo.getString(curBrojilo.getColumnIndexOrThrow("kbroj"));
            String naselje = curBrojilo.getString(curBrojilo.getColumnIndexOrThrow("mjesto"));
            pretstanje = curBrojilo.getInt(curBrojilo.getColumnIndexOrThrow("prethodno_stanje"));
            int stanje = curBrojilo.getInt(curBrojilo.getColumnIndexOrThrow("stanje"));
            minstanje= curBrojilo.getInt(curBrojilo.getColumnIndexOrThrow("potrosnja_min"));
            maxstanje= curBrojilo.getInt(curBrojilo.getColumnIndexOrThrow("potrosnja_max"));
            curBrojilo.getString(curBrojilo.getColumnIndexOrThrow("datum_ocitanja"));
            // Stored in the static field so odrediIkonuNapomene and zapisPodataka see the note of
            // the record now shown.
            funkcije.pubNapomenaOcitanje = curBrojilo.getString(curBrojilo.getColumnIndexOrThrow("komentar"));
            int status = curBrojilo.getInt(curBrojilo.getColumnIndexOrThrow("status"));

            lblTrenBrojilo.setText(brojilo);
            lblOpisBrojilo.setText(naselje + ", " + ulica + " " + kbroj + "\n" + naziv );
            lblPrethodnoStanje.setText(String.valueOf(pretstanje));

            // Prefills the stored reading when the row is already recorded (status 1) or when it
            // is not below the previous one; otherwise the field is blank. Example: pretstanje
            // 120, stanje 0, status 0 gives a blank field.
            if (status == 1 | stanje >= pretstanje){
                txtKolicina.setText(String.valueOf(stanje));
            }
            else {
                txtKolicina.setText("");
            }

            this.setTitle("BR: " + brojilo);

        }

        // The cursor is closed before the helper, then the icon is refreshed because the note was
        // just replaced.
        curBrojilo.close();
        dbHelper.close();
        odrediIkonuNapomene();
    }

    boolean provjeriSifru (String zaSifru) {
        return false;
    }

    void StartZapisPodataka()
    {
        lblStatusZapis.setText("");
        lblStatusWarning.setText("");
        // matches("") is true only for an empty field, which falls through to the required-value
        // warning.
        if(!txtKolicina.getText().toString().matches("") ) {
            String kolicinaString = txtKolicina.getText().toString();
            int kolicina;
            try{
                // Integer.valueOf rejects non-digits and values outside int range, so "3000000000"
                // ends in the format warning.
                kolicina = Integer.valueOf(kolicinaString);
            }
            catch (NumberFormatException nfe){
                lblStatusZapis.setVisibility(View.GONE);
                lblStatusWarning.setText("Neispravan format količine!");
                txtKolicina.requestFocus();
                return;
            }

            // ako je manje ocitanje i nema dozvole za to, da se i upozori!

            if (!dozvolimanjeStanje && kolicina < pretstanje) {
                lblStatusZapis.setVisibility(View.GONE);
                // 1. Instantiate an AlertDialog.Builder with its constructor
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                // message
                builder.setMessage(R.string.manje_ocitanje)
                // Positive button
                    .setPositiveButton(R.string.zapis, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // zapisPodataka parses the field again rather than receiving kolicina, so
                        // it writes whatever the field holds when the button is pressed.
                        zapisPodataka();
                    }
                })
                // Negative button
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                //Ovo je Alert iz AlerDialogBuilder
                builder.show();
            }
            else {
                zapisPodataka();
            }

        }
        else
        {
            lblStatusWarning.setText("Morate unijeti novo stanje brojila!");

        }

    }

    /**
     * Writes the typed reading with a timestamp and status 1, compares the consumption with the
     * stored bounds, and updates the matching entry of funkcije.objektiList.
     */
    void zapisPodataka()
    {
        lblStatusZapis.setText("");
        lblStatusWarning.setText("");
        if(!txtKolicina.getText().toString().matches("") ) {
            String kolicinaString = txtKolicina.getText().toString();
            int kolicina;
            try{
                kolicina = Integer.valueOf(kolicinaString);
            }
            catch (NumberFormatException nfe){
                lblStatusZapis.setVisibility(View.GONE);
                lblStatusWarning.setText("Neispravan format količine!");
                txtKolicina.requestFocus();
                return;
            }

            DatabaseHelper dbHelper = new DatabaseHelper(this); //SQLite helper za baze

            Date datum = new Date();

            // Formats the time as day.month.year with a 24-hour clock in the device's default time
            // zone.
            SimpleDateFormat fmtOut = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            String datumOcitanja = fmtOut.format(datum.getTime()); // stani Date u string !!!

            // Status "1" marks the row as recorded, which makes VratiPodatkeBrojila prefill this
            // value on the next load; the key is bound as a selection argument.
            dbHelper.UpdatePodatke("ocitanja", new String[]{"stanje", "datum_ocitanja", "status"},
                    new String[]{String.valueOf(kolicina),String.valueOf(datumOcitanja),"1"}, "kljuc=?", new String[]{String.valueOf(kljuc)});
            dbHelper.close();
            // Example with pretstanje 100, minstanje 5, maxstanje 20: input 103 gives 3 and the
            // lower warning, 130 gives 30 and the higher warning, 110 gives 10 and plain
            // confirmation.
            int potr = kolicina - pretstanje;
            if (potr < minstanje)
            {
                lblStatusZapis.setVisibility(View.GONE);
                lblStatusWarning.setText("Zapisano. Upisano stanje je MANJE od prosječne potrošnje!");
            }
            else if (potr > maxstanje)
            {
                lblStatusZapis.setVisibility(View.GONE);
                lblStatusWarning.setText("Zapisano. Upisano stanje je VEĆE od prosječne potrošnje!");
            }
            else
            {
                // The warning branches hide this label, so it is made visible again before showing
                // success.
                if (lblStatusZapis.getVisibility() == View.GONE){
                    lblStatusZapis.setVisibility(View.VISIBLE);
                }
                lblStatusZapis.setText("Zapisano.");
            }
            int currpos = -1;
            if (funkcije.svaBrojila != null)
            {
                currpos = funkcije.svaBrojila.indexOf(kljuc);
            }
            // The position of kljuc in svaBrojila is reused as an index into objektiList, so the
            // update happens only when both lists have equal size; a null svaBrojila leaves
            // currpos at -1 and the test stops before its size() is called.
            if (funkcije.objektiList != null && currpos > -1 && funkcije.objektiList.size() == funkcije.svaBrojila.size()){
                ObjektiRow itm = funkcije.objektiList.get(currpos);
                itm.setOcitano(String.valueOf(kolicina));
                itm.setKomentar(funkcije.pubNapomenaOcitanje);
            }
        }
        else
        {
            lblStatusWarning.setText("Morate unijeti novo stanje brojila!");

        }
    }

}
