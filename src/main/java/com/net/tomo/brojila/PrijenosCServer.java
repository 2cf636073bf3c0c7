/*
 * Lets the user pull reading notes and user accounts from a SOAP server into the local database,
 * with each network call on a background thread. Each button first checks that the transfer server
 * address in funkcije is non-empty, then starts a request. The worker thread stores the raw reply
 * in the shared field rez and posts an empty message to the static handler. The handler runs on
 * the UI thread, dismisses the progress dialog and picks a branch by the reply's prefix, so all
 * database writes happen on the main thread after the reply arrives. Because rez, dialog and
 * handler are single shared fields, a second request started before the first reply would
 * overwrite them.
 */
package com.net.tomo.brojila;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class PrijenosCServer extends AppCompatActivity  {
    EditText txtWebServer;
    TextView lblKasa;
    /**
     * Raw reply of the last server request. A worker thread writes it and the handler reads it,
     * and its prefix decides which branch runs.
     */
    String rez;
    /**
     * Static so the worker's Runnable and the handler share one progress dialog. Each request
     * method replaces it before starting its thread, and the handler dismisses it.
     */
    private static ProgressDialog dialog;
    private static Handler handler;
    Button bPrimiNapomene, bPrimiKorisnike, bZapServer, bSaljiRac;
    int ukupnoStavaka = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prijenos_cserver);

        // obrada odgovora servera nakon završetka pozadinskog zahtjeva
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dialog is dismissed before any branch, so it closes whatever the reply is.
                dialog.dismiss();
                // Prefixes are tested in this order. "#N#" stores notes and "#K#" stores users,
                // while "#Z1#" and "#OK" only show a toast. "#err", which RequestServer produces
                // on failure, shows the whole reply, and anything else gets the generic failure
                // toast.
                if ("#".equals(rez)) {
                    Toast.makeText(PrijenosCServer.this, "NEMA konkecija prema serveru. Provjerite IP adresu i port!", Toast.LENGTH_LONG).show();
                } else if (rez.startsWith("#N#"))
                {
                    zapisiNapomeneOcitanja();
                } else if (rez.startsWith("#Z1#"))
                {
                    Toast.makeText(PrijenosCServer.this, "Podaci su uspješno prebačeni na server.", Toast.LENGTH_LONG).show();
                } else if (rez.startsWith("#err"))
                {
                    Toast.makeText(PrijenosCServer.this, "Problem kod zapisa podataka: " + rez, Toast.LENGTH_LONG).show();
                }else if (rez.startsWith("#K#"))
                {
                    zapisiKorisnike();
                }else if (rez.startsWith("#OK"))
                {
                    Toast.makeText(PrijenosCServer.this, "Uspješno spajanje!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PrijenosCServer.this, "Greška kod pokušaja slanja podataka! " + rez, Toast.LENGTH_LONG).show();
                }
            }
        };

        bPrimiNapomene=(Button)findViewById(R.id.btnLoadNapomene);
        bPrimiNapomene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty transfer server address blocks the request here, since
                // "".equals(null) is false.
                if ("".equals(funkcije.pubWebServerPrijenos))
                {
                    Toast.makeText(PrijenosCServer.this, "Upišite ime web servera.", Toast.LENGTH_SHORT).show();
                } else
                {
                    ucitajNapomeneOcitanja();
                }
            }
        });


        bPrimiKorisnike=(Button)findViewById(R.id.btnLoadKorisnika);
        bPrimiKorisnike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(funkcije.pubWebServerPrijenos))
                {
                    Toast.makeText(PrijenosCServer.this, "Upišite ime web servera.", Toast.LENGTH_SHORT).show();
                } else
                {
                    ucitajKorisnike();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Saves the typed server address into funkcije and into the "NPlusAparati" preferences under
     * "wserverPR", and starts a connection test. An empty field only shows a toast.
     */
    private void zapisiServer() {
        if (!txtWebServer.getText().toString().isEmpty()) {
            funkcije.pubWebServerPrijenos = txtWebServer.getText().toString();
            // The test runs asynchronously, so the preference is written below whether or not the
            // connection later succeeds.
            provjeriKonekciju();
            SharedPreferences settings = getSharedPreferences("NPlusAparati", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("wserverPR", funkcije.pubWebServerPrijenos);
            // commit() writes synchronously on the UI thread, and its boolean result is not
            // checked.
            editor.commit();
        } else
        {
            Toast.makeText(PrijenosCServer.this, "Upišite ime web servera.", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Sends request code "#NO" for the database named in pubWebServerBaza. A "#N#" reply makes the
     * handler call zapisiNapomeneOcitanja.
     */
    private void ucitajNapomeneOcitanja() {

        final Runnable runnable = new Runnable() {
            public void run() {
                RequestServer rserv=new RequestServer();
                rez=rserv.posaljiZahtjev("#NO", "", funkcije.pubWebServerBaza);
                handler.sendEmptyMessage(0);
            }
        };
        // The dialog is assigned before the thread starts, so the handler always has a dialog to
        // dismiss.
        dialog = ProgressDialog.show(PrijenosCServer.this, "Spajanje", "Učitavanje napomena sa servera ...");
        dialog.setCanceledOnTouchOutside(false);
        new Thread(runnable).start();

    }

    /**
     * Expects "#N#" followed by records separated by "|", each holding "sifra;opis". For example,
     * "#N#01;a|02;b" gives two records, and each is updated if its sifra already exists in
     * NapomeneOcitanja or inserted otherwise.
     */
    private void zapisiNapomeneOcitanja() {
        // replace removes every "#N#" in the reply, not only the leading prefix.
        String rez1 = rez.replace("#N#", "");
        if (!rez1.isEmpty()) {
            DatabaseHelper dbHelper = new DatabaseHelper(this);

            String[] mat_gl = rez1.split("\\|");
            // A record with fewer than two fields throws ArrayIndexOutOfBoundsException, which
            // ends the loop. Rows already written stay, and the exception text is shown.
            try {
                for (int i = 0; i < mat_gl.length; i++) {
                    String[]
                            mat = mat_gl[i].split("\\;");

                    //osvježi podatke
                    Cursor curNapomene=dbHelper.VratiPodatkeRaw("SELECT sifra FROM NapomeneOcitanja WHERE sifra='" + mat[0].replace("'", "''") + "'");
                    // The raw existence query escapes the key by doubling single quotes, while the
                    // update below binds it as an argument.
                    if (curNapomene.getCount() > 0) {
                        dbHelper.UpdatePodatke("NapomeneOcitanja",
                                new String[] { "opis"},
                                new String[] { mat[1] },
                                "sifra=?", new String[] {String.valueOf(mat[0])});

                    }   else {
                        //insert
                        dbHelper.ZapisiPodatke("NapomeneOcitanja",
                                new String[] { "sifra", "opis"},
                                new String[] {mat[0], mat[1] });
                    }
                    curNapomene.close();
                }


            } catch (Exception ex)
            {
                Toast.makeText(PrijenosCServer.this, ex.toString(), Toast.LENGTH_LONG).show();
            }
            finally
            {
                dbHelper.close();
                // This toast sits in finally, so it also appears after an exception toast.
                Toast.makeText(PrijenosCServer.this, "Napomene očitanja su prebačene!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(PrijenosCServer.this, "Nema napomena očitanja!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Requests reading preparation from the main database with the fixed request string
     * "#PO|1|1|23", using the same dialog and handler pattern as the other loads.
     */
    private void ucitajPripremuOLD() {
        final Runnable runnable = new Runnable() {
            public void run() {
                RequestServer rserv=new RequestServer();
                rez=rserv.posaljiZahtjev("#PO|1|1|23", "", funkcije.pubWebServerBaza);
                handler.sendEmptyMessage(0);
            }
        };
        dialog = ProgressDialog.show(PrijenosCServer.this, "Spajanje", "Učitavanje pripreme očitanja sa servera ...");
        dialog.setCanceledOnTouchOutside(false);
        new Thread(runnable).start();

    }

    /**
     * Merges preparation records into ocitanja for the current user. Records are separated by "|"
     * and their fields by the "¤" character (U+00A4). Existing keys are refreshed and new keys are
     * inserted with fields taken by position, korisnik set from pubKorisnik, and the last two
     * columns filled with constants.
     */
    private void zapisiPripremuOLD() {
        String rez1 = rez.replace("#P#", "");
        if (!rez1.isEmpty()) {
            DatabaseHelper dbHelper = new DatabaseHelper(this);

            // postojeća očitanja korisnika: kljuc -> status
            Map<Integer, Integer> dictPriprema = new HashMap<>();
            // Builds a kljuc to status map of the current user's existing rows, so each incoming
            // record needs no query of its own.
            Cursor curPripremaStara = dbHelper.VratiPodatkeRaw("SELECT * FROM ocitanja WHERE korisnik='" + String.valueOf(funkcije.pubKorisnik).replace("'", "''") + "' ");
            try {
                while (curPripremaStara.moveToNext()) {
                    int kljuc = curPripremaStara.getInt(curPripremaStara.getColumnIndexOrThrow("kljuc"));
                    int status = curPripremaStara.getInt(curPripremaStara.getColumnIndexOrThrow("status"));
                    dictPriprema.put(kljuc, status);
                }
            } finally {
                curPripremaStara.close();
            }
            String[] mat_gl = rez1.split("\\|");
            try {
                for (int i = 0; i < mat_gl.length; i++) {
                    String[]
                            mat = mat_gl[i].split("\\\u00A4");

                    //ako postoji
                    if (dictPriprema.containsKey(Integer.valueOf(mat[0]))) {
                        int val = dictPriprema.get(Integer.valueOf(mat[0]));
                        // Only rows whose stored status is 2 are refreshed, and other existing
                        // rows are left unchanged. Every record needs at least 22 fields, since
                        // indices up to 21 are read.
                        if (val == 2) {
                            //osvježi podatke
                            dbHelper.UpdatePodatke("ocitanja",
                                    new String[]{"brojilo", "prethodno_stanje", "kljuc_objekat"},
                                    new String[]{mat[10], mat[11], mat[21]},
                                    "kljuc=?", new String[]{String.valueOf(mat[0])});
                        }
                    }   else {
                        //insert
                        dbHelper.ZapisiPodatke("ocitanja",
                                new String[] {"kljuc", "kljuc_priprema", "datum_zaduzenja", "grupa", "objekat", "barkod", "naziv", "mjesto"
                                        , "ulica", "kbroj", "brojilo", "prethodno_stanje", "stanje", "potrosnja_min", "potrosnja_max"
                                        , "broj_pokusaja", "korisnik", "zaduzeno", "sifra_komentar", "komentar", "kljuc_ocitanje", "lokacija", "status", "kljuc_objekat"},
                                new String[] {mat[0], mat[1], mat[2], mat[3], mat[4], mat[5], mat[6], mat[7],mat[8], mat[9], mat[10], mat[11],
                                        mat[12], mat[13], mat[14], mat[15], funkcije.pubKorisnik, mat[17], mat[18], mat[19], mat[20],mat[21] , "0", "2"});
                    }


                }
            } catch (Exception ex)
            {
                Toast.makeText(PrijenosCServer.this, ex.toString(), Toast.LENGTH_LONG).show();
            }
            finally
            {
                dbHelper.close();
                Toast.makeText(PrijenosCServer.this, "Priprema očitanja je učitana!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(PrijenosCServer.this, "Nema novih podataka za očitavanje!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends request code "#KO" for the database in pubWebServerBazaPom, a different field from the
     * one the notes request uses. A "#K#" reply leads to zapisiKorisnike.
     */
    private void ucitajKorisnike() {

        final Runnable runnable = new Runnable() {
            public void run() {
                RequestServer rserv=new RequestServer();
                rez=rserv.posaljiZahtjev("#KO", "", funkcije.pubWebServerBazaPom);
                handler.sendEmptyMessage(0);
            }
        };
        dialog = ProgressDialog.show(PrijenosCServer.this, "Spajanje", "Učitavanje korisnika sa servera ...");
        dialog.setCanceledOnTouchOutside(false);

        new Thread(runnable).start();

    }


    /**
     * Records are separated by "|" and fields by ";". Position 0 is korisnik, 1 imeprezime, 2
     * lozinka and 4 nivo, and position 3 is not used. partner is always "0" and OIB empty, so each
     * record needs at least five fields.
     */
    private void zapisiKorisnike() {
        String rez1 = rez.replace("#K#", "");
        if (!rez1.isEmpty()) {
            DatabaseHelper dbHelper = new DatabaseHelper(this);

            String[] mat_gl = rez1.split("\\|");
            try {
                for (int i = 0; i < mat_gl.length; i++) {
                    // TextUtils.split keeps trailing empty fields, unlike String.split. So
                    // "ana;Ana;pw;x;" gives five entries, and mat[4] is "" instead of throwing.
                    String[] mat = TextUtils.split(mat_gl[i], ";");
                    Cursor curKorisnik = dbHelper.VratiPodatkeRaw("SELECT korisnik FROM korisnici WHERE korisnik='" + mat[0].replace("'", "''") + "'");
                    if (curKorisnik.getCount() > 0) {
                        //osvježi podatke
                        dbHelper.UpdatePodatke("korisnici",
                                new String[] {"imeprezime", "partner", "lozinka", "nivo", "OIB"},
                                new String[] {mat[1], "0", mat[2], mat[4], ""},
                                "korisnik=?", new String[] {String.valueOf(mat[0])});

                    } else {
                        //insert
                        dbHelper.ZapisiPodatke("korisnici",
                                new String[] {"korisnik", "imeprezime", "partner", "lozinka", "nivo", "OIB"},
                                new String[] {mat[0], mat[1], "0", mat[2], mat[4], ""});
                    }
                    curKorisnik.close();
                }
            } catch (Exception ex)
            {
                Toast.makeText(PrijenosCServer.this, ex.toString(), Toast.LENGTH_LONG).show();
            }
            finally
            {
                dbHelper.close();
                // Shown from finally, so it also follows an exception toast.
                Toast.makeText(PrijenosCServer.this, "Korisnici su prebačeni!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(PrijenosCServer.this, "Nema korisnika!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Sends "#01test" for pubWebServerBaza. A reply starting with "#OK" shows the success toast.
     */
    private void provjeriKonekciju() {

        final Runnable runnable = new Runnable() {
            public void run() {
                RequestServer rserv=new RequestServer();
                //test
                rez=rserv.posaljiZahtjev("#01test", "", funkcije.pubWebServerBaza);
                handler.sendEmptyMessage(0);
            }
        };
        dialog = ProgressDialog.show(PrijenosCServer.this, "Veza", "Spajanje na server ...");
        dialog.setCanceledOnTouchOutside(false);
        new Thread(runnable).start();
    }


}
