/*
 * Downloads a meter-reading preparation from the server and stores it in the local ocitanja table.
 * The button checks that a transfer address is set and, when read meters are still stored, asks
 * before replacing them. preuzmiPripremu then shows a progress dialog and sends the "#PO|..."
 * request on a worker thread, which saves the reply in rez and signals handler. handleMessage runs
 * on the main thread, closes the dialog and picks a status text by the reply's prefix; for a "#P#"
 * reply it calls zapisiPripremu, which turns the reply into a DELETE followed by one INSERT per
 * row and passes the list to DatabaseHelper in one call.
 */
package com.net.tomo.brojila;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PreuzimanjePripreme extends AppCompatActivity {
    TextView lblStatusPreuzimanja;

    Button bPreuzmiPripremu;
    TextView txtPreuzPripNapomena;

    /**
     * The handler and the progress dialog are static and are replaced on every onCreate or
     * download. The message path dismisses whichever dialog was created last. The manifest keeps
     * this activity on rotation, so a running download answers the screen that started it.
     */
    private static Handler handler;
    /**
     * Raw server reply, written by the worker thread in preuzmiPripremu and read by handleMessage
     * once the message arrives; after the "#P#" branch it is overwritten with "ZP".
     */
    String rez = "";
    /**
     * Count of read meters, refreshed by odrediTextNapomene and again on each button press before
     * the confirmation prompt.
     */
    int brojocitanih = 0;
    private static ProgressDialog dialog;
    /**
     * Outcome text set by zapisiPripremu and shown in lblStatusPreuzimanja; reset to empty at the
     * start of each download.
     */
    String porukaPreuzimanja = "";

    //region Override
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preuzimanje_pripreme);

        // obrada poruke o završetku
        handler = new Handler() {
            // The no-argument Handler binds to the looper of the thread running onCreate, the main
            // thread, so handleMessage may touch views and show toasts although the message is
            // sent from the worker thread.
            @Override
            public void handleMessage(Message msg) {
                // zatvaranje progress dijaloga
                dialog.dismiss();
                // Prefixes are tested in this order; "#" must match exactly, since every other
                // tagged reply also starts with "#".
                if ("#".equals(rez)) {
                    Toast.makeText(PreuzimanjePripreme.this, "NEMA konkecija prema serveru. Prijenos nije omogućen", Toast.LENGTH_LONG).show();
                    lblStatusPreuzimanja.setText("NEMA konkecija prema serveru. Prijenos nije omogućen");
                }
                else if (rez.startsWith("#Z1#")){
                    Toast.makeText(PreuzimanjePripreme.this, "Podaci su uspješno prebačeni na server.", Toast.LENGTH_LONG).show();
                    lblStatusPreuzimanja.setText("Podaci su uspješno prebačeni na server.");
                }
                else if (rez.startsWith("#err")){
                    Toast.makeText(PreuzimanjePripreme.this, "Problem kod zapisa podataka: " + rez, Toast.LENGTH_LONG).show();
                    lblStatusPreuzimanja.setText("Problem kod zapisa podataka: " + rez);
                } else if (rez.startsWith("#OK")){
                    Toast.makeText(PreuzimanjePripreme.this, "Uspješno spajanje!", Toast.LENGTH_LONG).show();
                    lblStatusPreuzimanja.setText("Uspješno spajanje!");
                } else if (rez.startsWith("ZP")){
                    lblStatusPreuzimanja.setText(porukaPreuzimanja);
                }
                else if (rez.startsWith("#P#")){
                    // The write runs here on the main thread, after the progress dialog is already
                    // closed; its return value replaces the reply and porukaPreuzimanja carries
                    // the outcome to the label.
                    rez = zapisiPripremu();
                    lblStatusPreuzimanja.setText(porukaPreuzimanja);
                }
                else {
                    Toast.makeText(PreuzimanjePripreme.this, "Greška kod pokušaja slanja podataka! " + rez, Toast.LENGTH_LONG).show();
                    lblStatusPreuzimanja.setText("Greška kod pokušaja slanja podataka! " + rez);
                }
            }
        };

        txtPreuzPripNapomena =(TextView)findViewById(R.id.txtPreuzPripNapomena);
        // The note is computed once here; a finished download does not refresh it.
        txtPreuzPripNapomena.setText(odrediTextNapomene());

        lblStatusPreuzimanja=(TextView) findViewById(R.id.lblStatusPreuzimanja);
        lblStatusPreuzimanja.setText("");

        bPreuzmiPripremu=(Button)findViewById(R.id.btnPreuzmiPripremu);

        bPreuzmiPripremu.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty pubWebServerPrijenos (the server's address) blocks the download;
                // pubWebServerBaza only names the database the request is for.
                if ("".equals(funkcije.pubWebServerPrijenos)) {
                    Toast.makeText(PreuzimanjePripreme.this, "Potrebno je upisati parametre za primanje podataka", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Counted again on each press, so readings taken since onCreate are included in
                // the prompt.
                brojocitanih=vratiBrojOcitanaBrojila();
                // With e.g. 3 read meters the user must confirm: Yes downloads anyway and the
                // DELETE in zapisiPripremu removes those readings, No leaves everything as it is.
                // With 0 the download starts at once.
                if (brojocitanih>0) {
                    String poruka="BROJ OČITANIH BROJILA: "+ String.valueOf(brojocitanih)+". Želite preuzeti pripremu bez njihovog prijenosa (stara očitanja će biti obrisana)?";

                    AlertDialog.Builder builder = new AlertDialog.Builder(PreuzimanjePripreme.this);
                    builder.setMessage(poruka)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    preuzmiPripremu();
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    builder.show();
                }
                else
                    preuzmiPripremu();
            }
        });

        //back Home
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action-bar Up arrow enabled in onCreate behaves like the Back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //endregion

    //region Metode
    private String odrediTextNapomene() {
        String textNap="";
        brojocitanih=vratiBrojOcitanaBrojila();
        // When no meter is read the note stays empty.
        if (brojocitanih>0) {
            textNap = "BROJ OČITANIH BROJILA: " + String.valueOf(brojocitanih)+".\r\n";
            textNap += " Prvo ih pošaljite na server prije preuzimanja nove pripreme.";
        }
        return textNap;
    }

    private void preuzmiPripremu(){
        // Cleared before each request so the label cannot show a message left over from an earlier
        // download.
        porukaPreuzimanja = "";
        Runnable runnable = new Runnable() {
            public void run() {
                RequestServer rserv = new RequestServer();
                // The request is "#PO|" followed by company, OJ and user separated by "|", e.g.
                // "#PO|1|2|u" for values 1, 2 and u; the call blocks only this worker thread.
                rez=rserv.posaljiZahtjev("#PO|" + String.valueOf(funkcije.pubPoduzece) + "|" +  String.valueOf(funkcije.pubOJ) + "|" + funkcije.pubKorisnik, "", funkcije.pubWebServerBaza); // preuzimanje inicijalnih podataka
                // Only signals completion; the result travels through the rez field, not the
                // message.
                handler.sendEmptyMessage(0);
            }
        };
        // prikaz čekanja
        dialog = ProgressDialog.show(PreuzimanjePripreme.this, "Preuzimanje pripreme", "Učitavanje i zapis pripreme je u tijeku ...");
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before the thread starts, so dialog is already set when
        // handleMessage dismisses it.
        new Thread(runnable).start();
    }
    // zapisuje podatke u lokalnu bazu
    private String zapisiPripremu() {
        String vrati = "ZP";
        // replace removes every "#P#", not only the prefix; a reply of just "#P#" leaves an empty
        // string and the no-data message.
        String rez1 = rez.replace("#P#", "");
        if (!rez1.isEmpty()) {
            Toast.makeText(this, "Zapis podataka je u tijeku. Pričekajte ...", Toast.LENGTH_SHORT).show();
            DatabaseHelper dbHelper = new DatabaseHelper(this);
            // rastavi primljene podatke u niz redova
            String[] mat_gl = rez1.split("\\|");
            int brojacNovih = 0;

            try {
                // upiti za zapis očitanja
                ArrayList<String> upiti = new ArrayList<String>();
                // brisanje tekuće pripreme, u istoj transakciji: ako zapis ne uspije, stara ostaje
                upiti.add("DELETE FROM ocitanja ");
                // upisi očitanja
                for (int i = 0; i < mat_gl.length; i++) {
                    // svako očitanje je podpodijeljeno sa ¤
                    String[] mat = mat_gl[i].split("\\¤");

                    // Each row needs at least 24 fields (indices 0 to 23); a shorter row throws
                    // before IzvrsiTransaction runs, so the catch reports it and the table is
                    // untouched. Field 16 is not read, korisnik comes from pubKorisnik. When field
                    // 22 is the text "null" the row has no reading date and gets status 2;
                    // otherwise field 22 becomes datum_ocitanja and status is 3.
                    if (mat[22].equals("null")) {
                        // Fields 11 to 15 may use a decimal comma: "123,45" becomes "123.45"
                        // before sqlBroj checks it, while "1,234,5" turns into "1.234.5", fails
                        // the check and aborts the whole write.
                        upiti.add("INSERT INTO ocitanja(kljuc, kljuc_priprema,datum_zaduzenja, grupa, objekat, barkod, naziv, mjesto, ulica, kbroj, brojilo, prethodno_stanje, stanje, potrosnja_min, potrosnja_max, broj_pokusaja, korisnik, zaduzeno, sifra_komentar, komentar, kljuc_ocitanje, kljuc_objekat, lokacija, status, kljuc_brojilo) VALUES ("
                                + sqlBroj(mat[0]) + "," + sqlBroj(mat[1]) + "," + sqlTekst(mat[2]) + "," + sqlBroj(mat[3]) + "," + sqlBroj(mat[4]) + "," + sqlTekst(mat[5]) + "," + sqlTekst(mat[6]) + "," + sqlTekst(mat[7]) + "," + sqlTekst(mat[8]) + "," + sqlTekst(mat[9]) + "," + sqlTekst(mat[10]) + "," + sqlBroj(mat[11].replace(",",".")) + "," + sqlBroj(mat[12].replace(",",".")) + "," + sqlBroj(mat[13].replace(",",".")) + "," + sqlBroj(mat[14].replace(",",".")) + "," + sqlBroj(mat[15].replace(",",".")) + "," + sqlTekst(String.valueOf(funkcije.pubKorisnik)) + "," + sqlBroj(mat[17]) + "," + sqlBroj(mat[18]) + "," + sqlTekst(mat[19]) + "," + sqlBroj(mat[20]) + "," + sqlBroj(mat[21]) + ",'0',2," + sqlBroj(mat[23]) + ")");
                    }
                    else
                        upiti.add("INSERT INTO ocitanja(kljuc, kljuc_priprema,datum_zaduzenja, grupa, objekat, barkod, naziv, mjesto, ulica, kbroj, brojilo, prethodno_stanje, stanje, potrosnja_min, potrosnja_max, broj_pokusaja, korisnik, zaduzeno, sifra_komentar, komentar, kljuc_ocitanje, kljuc_objekat, datum_ocitanja, lokacija, status, kljuc_brojilo) VALUES ("
                                + sqlBroj(mat[0]) + "," + sqlBroj(mat[1]) + "," + sqlTekst(mat[2]) + "," + sqlBroj(mat[3]) + "," + sqlBroj(mat[4]) + "," + sqlTekst(mat[5]) + "," + sqlTekst(mat[6]) + "," + sqlTekst(mat[7]) + "," + sqlTekst(mat[8]) + "," + sqlTekst(mat[9]) + "," + sqlTekst(mat[10]) + "," + sqlBroj(mat[11].replace(",",".")) + "," + sqlBroj(mat[12].replace(",",".")) + "," + sqlBroj(mat[13].replace(",",".")) + "," + sqlBroj(mat[14].replace(",",".")) + "," + sqlBroj(mat[15].replace(",",".")) + "," + sqlTekst(String.valueOf(funkcije.pubKorisnik)) + "," + sqlBroj(mat[17]) + "," + sqlBroj(mat[18]) + "," + sqlTekst(mat[19]) + "," + sqlBroj(mat[20]) + "," + sqlBroj(mat[21]) + "," + sqlTekst(mat[22]) + ",'0',3," + sqlBroj(mat[23]) + ")");
                    brojacNovih++;
                }
                if (brojacNovih > 0) {
                    // Called only when at least one INSERT exists, so a reply without rows never
                    // runs the DELETE.
                    boolean izv = dbHelper.IzvrsiTransaction(upiti);
                    if (!izv) {
                        Toast.makeText(this, "Greška kod zapisa podataka u bazu!", Toast.LENGTH_LONG).show();
                        porukaPreuzimanja = "Greška kod zapisa podataka u bazu!";
                    } else
                        porukaPreuzimanja = "Priprema očitanja je zapisana. Brojila za očitavanje: " + String.valueOf(brojacNovih) + ".";
                } else
                    porukaPreuzimanja = "Nema novih podataka za očitavanje!";
            } catch (Exception ex) {
                // NumberFormatException from sqlBroj and index errors from short rows land here;
                // the exception text becomes the status message.
                Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
                porukaPreuzimanja = ex.toString();
            } finally {
                // Runs on every path through the try, including errors.
                dbHelper.close();
            }
        }
        else
            porukaPreuzimanja = "Nema novih podataka za očitavanje!";

        // Always "ZP", whatever the outcome; the handler stores it in rez, and the outcome itself
        // is in porukaPreuzimanja.
        return vrati;
    }
    // tekstualna vrijednost kao SQL literal
    private static String sqlTekst(String v) {
        // Doubles each single quote and wraps the value, e.g. a'b becomes 'a''b'.
        return "'" + v.replace("'", "''") + "'";
    }
    // brojčana vrijednost (ili null) kao SQL literal
    private static String sqlBroj(String v) {
        // Accepts only a trimmed number or the word null, so the value can be placed in the
        // statement without quotes.
        String t = v.trim();
        // Examples: " 12.5 " gives "12.5", "NULL" is returned as is and becomes SQL NULL, ".5",
        // "5." and "1e3" pass; "", "12a" and "1.2.3" fail.
        if (t.equalsIgnoreCase("null") || t.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?"))
            return t;
        // Carries the untrimmed input; the catch in zapisiPripremu turns it into the status
        // message and skips the write.
        throw new NumberFormatException(v);
    }
    // vraća broj očitanih brojila
    private int vratiBrojOcitanaBrojila(){
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        // Counts only this user's rows with status 1 and a reading date, quoting the user as
        // sqlTekst does. Rows written by zapisiPripremu get status 2 or 3, so a fresh preparation
        // counts 0 until a row's status becomes 1.
        return dbHelper.VratiKljucInt("SELECT COUNT(kljuc) AS ocitano FROM ocitanja WHERE korisnik='" + String.valueOf(funkcije.pubKorisnik).replace("'", "''") + "' AND status=1 AND NOT datum_ocitanja IS NULL");
    }
    //endregion
}
