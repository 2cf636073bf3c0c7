/*
 * Three steps make up the upload screen. Creating it shows the count of finished readings and
 * wires the send button. A click reads the matching rows into one OcitanjePrijenos, serializes it
 * with Gson and posts it from a worker thread. The handler then reacts to the reply prefix. The
 * worker and the handler share only the rez string, which the worker writes and then signals with
 * an empty message. poslaniKljucevi is filled while reading and then sets both the dialog count
 * and whether the status update runs.
 */
package com.net.tomo.brojila;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.net.tomo.brojila.Modeli.OcitanjeItem;
import com.net.tomo.brojila.Modeli.OcitanjePrijenos;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen that uploads the current user's finished readings (status 1 with a reading date) to the
 * server as one JSON batch. After a "#ZP1" reply it moves those rows to status 3. The manifest
 * keeps this activity on rotation, so a running upload answers the screen that started it.
 */
public class SlanjeOcitanja extends AppCompatActivity {

    TextView txtSlanjeNapomena, txtBrojOcitanih,lblStatusSlanja;
    /**
     * Holds the server reply. The worker thread writes it before signalling the handler, and
     * handleMessage reads it only after that signal.
     */
    String rez = "";
    Button bSlanjePripreme;
    /**
     * These are static, so a running upload posts to whichever handler the latest onCreate
     * installed and dismisses whichever dialog the latest send opened.
     */
    private static Handler handler;
    private static ProgressDialog dialog;
    /**
     * Stays null until the first send, which is why BrisanjePodataka tests for null.
     */
    ArrayList<Integer> poslaniKljucevi;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slanje_ocitanja);


        // The no-argument Handler binds to the thread that creates it, here the main thread, so
        // this code may touch views even though the message comes from the worker thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dialog is dismissed first, whatever the reply turns out to be.
                dialog.dismiss();

                // Only a reply of exactly "#" counts as no connection; longer replies starting
                // with "#" fall through to the prefix checks below.
                if ("#".equals(rez)) {
                    Toast.makeText(SlanjeOcitanja.this, "\"NEMA konkecija prema serveru. Prijenos nije omogućen\"", Toast.LENGTH_LONG).show();
                    lblStatusSlanja.setText("NEMA konkecija prema serveru. Prijenos nije omogućen");
                } else if (rez.startsWith("#ZP1")) {
                    Toast.makeText(SlanjeOcitanja.this, "Podaci su uspješno prebačeni na server.", Toast.LENGTH_SHORT).show();
                    // Whatever follows the success tag is shown as a warning, for example
                    // "#ZP1|late" becomes "UPOZORENJE: LATE" after the pipes are removed and the
                    // text is upper-cased.
                    String dodPoruka=rez.replace("#ZP1","");
                    if (!dodPoruka.equals("")) {
                        Toast.makeText(SlanjeOcitanja.this, "UPOZORENJE: " + dodPoruka.replace("|", "").toUpperCase(), Toast.LENGTH_LONG).show();
                    }
                    lblStatusSlanja.setText("Podaci su uspješno prebačeni na server.");
                    // Only a success reply changes local rows. Every other branch leaves them at
                    // status 1, so they are included again in the next send.
                    BrisanjePodataka();
                } else if (rez.startsWith("#ZP2")) {
                    Toast.makeText(SlanjeOcitanja.this, "Greška prilikom zapisa na serveru.", Toast.LENGTH_LONG).show();
                    lblStatusSlanja.setText("Greška prilikom zapisa na serveru.");
                } else if (rez.startsWith("#ZP3")) {
                    Toast.makeText(SlanjeOcitanja.this, "Problem: " + rez, Toast.LENGTH_LONG).show();
                    lblStatusSlanja.setText("Problem: " + rez);
                } else if (rez.startsWith("#err")) {
                    Toast.makeText(SlanjeOcitanja.this, "Problem kod zapisa podataka: " + rez, Toast.LENGTH_LONG).show();
                    lblStatusSlanja.setText("Problem kod zapisa podataka: " + rez);
                } else {
                    Toast.makeText(SlanjeOcitanja.this, "Greška kod pokušaja slanja podataka! " + rez, Toast.LENGTH_LONG).show();
                    lblStatusSlanja.setText("Greška kod pokušaja slanja podataka!");
                }
            }
        };


        txtSlanjeNapomena = (TextView) findViewById(R.id.txtSlanjeNapomena);
        txtSlanjeNapomena.setText("");

        txtBrojOcitanih = (TextView) findViewById(R.id.txtBrojOcitanih);
        // This uses the same filter as the upload query, so the count equals the number of rows a
        // send would include.
        txtBrojOcitanih.setText(String.valueOf(vratiBrojOcitanaBrojila()));

        lblStatusSlanja = (TextView) findViewById(R.id.lblStatusSlanja);
        lblStatusSlanja.setText("");


        bSlanjePripreme= (Button)findViewById(R.id.btnSaljiOcitanja);
                bSlanjePripreme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check only tests that the transfer parameter is filled in; the request
                // itself is sent to funkcije.pubWebServerBaza.
                if ("".equals(funkcije.pubWebServerPrijenos)) {
                    Toast.makeText(SlanjeOcitanja.this, "Potrebno je upisati parametre za slanje podataka", Toast.LENGTH_SHORT).show();
                }
                else{
                    startSlanjeOcitanih();
                }


            }
        });

        // The up arrow arrives as android.R.id.home and is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private int vratiBrojOcitanaBrojila(){
        int rez=0;
        final DatabaseHelper dbHelper = new DatabaseHelper(this);

        // The user value is quoted with sqlEscapeString, and COUNT(kljuc) counts only rows whose
        // kljuc is not null.
        rez=dbHelper.VratiKljucInt("SELECT COUNT(kljuc) AS ocitano FROM ocitanja WHERE korisnik="+DatabaseUtils.sqlEscapeString(String.valueOf(funkcije.pubKorisnik))+" AND status=1 AND NOT datum_ocitanja IS NULL");
        return  rez;
    }

    private void startSlanjeOcitanih(){
        lblStatusSlanja.setText("Slanje podata na server ...");
        // A fresh list each send means keys from an earlier, failed attempt are dropped.
        poslaniKljucevi=new ArrayList<>();


        //priprema za slanje
        Date resultdate = new Date();
        // The upload timestamp is day.month.year followed by 24-hour time, formatted in the
        // device's default locale and time zone.
        SimpleDateFormat sdf=new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        String datumPrijenos=sdf.format(resultdate);


        OcitanjePrijenos prijenos=new OcitanjePrijenos(datumPrijenos,funkcije.pubKorisnik,"");
        ArrayList<OcitanjeItem> stavke = new ArrayList<OcitanjeItem>();
        final DatabaseHelper dbHelper = new DatabaseHelper(this);
        // This is the same filter as the count and the status update, which is what lets the later
        // update reach exactly these rows when nothing changed in between.
        Cursor cur1 = dbHelper.VratiPodatkeRaw("SELECT * FROM ocitanja WHERE korisnik=" + DatabaseUtils.sqlEscapeString(String.valueOf(funkcije.pubKorisnik)) + " AND status=1 AND NOT datum_ocitanja IS NULL");
        while (cur1.moveToNext()) {

            int id=cur1.getInt(cur1.getColumnIndexOrThrow("id"));
            int kljuc=cur1.getInt(cur1.getColumnIndexOrThrow("kljuc"));

            int kljuc_priprema=cur1.getInt(cur1.getColumnIndexOrThrow("kljuc_priprema"));
            int kljuc_objekat=cur1.getInt(cur1.getColumnIndexOrThrow("kljuc_objekat"));
            int kljuc_brojilo=cur1.getInt(cur1.getColumnIndexOrThrow("kljuc_brojilo"));


            int objekat=cur1.getInt(cur1.getColumnIndexOrThrow("objekat"));
            String brojilo=cur1.getString(cur1.getColumnIndexOrThrow("brojilo"));
            String datum_zaduzenja=cur1.getString(cur1.getColumnIndexOrThrow("datum_zaduzenja"));
            int grupa=cur1.getInt(cur1.getColumnIndexOrThrow("grupa"));

            int sifra_komentar=cur1.getInt(cur1.getColumnIndexOrThrow("sifra_komentar"));
            String komentar=cur1.getString(cur1.getColumnIndexOrThrow("komentar"));
            int broj_pokusaja=cur1.getInt(cur1.getColumnIndexOrThrow("broj_pokusaja"));
            // The user is taken from the current session rather than the column, and the WHERE
            // clause makes the two equal.
            String korisnik=funkcije.pubKorisnik;


            double prethodno_stanje =cur1.getDouble(cur1.getColumnIndexOrThrow("prethodno_stanje"));
            double stanjedbl =cur1.getDouble(cur1.getColumnIndexOrThrow("stanje"));
            String datumOcitanja=cur1.getString(cur1.getColumnIndexOrThrow("datum_ocitanja"));
            // An attempt count of 0 is sent as 1; every other value goes unchanged.
            if (broj_pokusaja==0){
                broj_pokusaja=1;
            }


            // Only the fields up to komentar come from the row. The rest of the constructor
            // arguments are passed as fixed zeros, an empty string and nulls.
            stavke.add(new OcitanjeItem(id,kljuc,kljuc_priprema,kljuc_objekat,objekat,
                    kljuc_brojilo,brojilo,
                    datum_zaduzenja,grupa,
                    prethodno_stanje,stanjedbl,
                    datumOcitanja,broj_pokusaja,
                    sifra_komentar,komentar,
                    0,"",
                    korisnik,null,null,
                    null,null, null,
                    0.0,0.0,
                    0,0
            ));

            poslaniKljucevi.add(kljuc);
        }
        cur1.close();

        int brStavki = stavke.size();
        // With no matching rows, no request is made and no dialog is shown.
        if (brStavki > 0) {
            prijenos.setStavke(stavke);
            String jsonData = new Gson().toJson(prijenos);
            slanjeStavaka(jsonData);
        }
        else{
            lblStatusSlanja.setText("Nema očitanja za slanje!");
        }
    }

    private void slanjeStavaka(final String jsonData){
        Runnable runnable = new Runnable() {
            public void run() {
                //slanje stavaka
                RequestServer rserv = new RequestServer();
                // This blocking network call runs off the main thread. The request tag and the
                // JSON body go to the configured server.
                rez = rserv.posaljiZahtjev("#OCT_VER2", jsonData, funkcije.pubWebServerBaza);
                handler.sendEmptyMessage(0);
            }
        };
        // The dialog is created before the thread starts, so the handler always finds one to
        // dismiss. Its count equals the number of items serialized.
        dialog = ProgressDialog.show(this, "Upload stavaka na server", "Slanje " + String.valueOf(poslaniKljucevi.size()) + " stavaka na server ...");
        dialog.setCanceledOnTouchOutside(false);
        new Thread(runnable).start();
    }

    private void BrisanjePodataka(){
        // The keys only gate the update. The UPDATE below selects rows by the same user, status
        // and date filter rather than by these keys.
        if (poslaniKljucevi!=null && poslaniKljucevi.size() > 0) {
            Boolean ok = false;
            final DatabaseHelper dbHelper = new DatabaseHelper(this);
            try {
                // Status 3 takes these rows out of the status 1 filter, so they are neither
                // counted nor sent again.
                dbHelper.IzvrsiUpitNoRet("UPDATE ocitanja SET status=3 WHERE korisnik=" + DatabaseUtils.sqlEscapeString(String.valueOf(funkcije.pubKorisnik)) + " AND status=1 AND NOT datum_ocitanja IS NULL");
                ok = true;
                // After a successful update this recount normally shows 0.
                txtBrojOcitanih.setText(String.valueOf(vratiBrojOcitanaBrojila()));
            } catch (Exception ex) {
                ok = false;
                Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
            } finally {
                ok.booleanValue();
                dbHelper.close();
            }
        }
    }


}
