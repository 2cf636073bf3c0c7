/*
 * Drives the app's server screens under Robolectric against a WMServis that is started before
 * every test and stopped after it, so each test begins with the data in PODACI. A test clicks
 * through activities and then polls with cekaj until a toast or status label shows how the
 * background job ended. It then checks the app's SQLite tables through DatabaseHelper. The static
 * fields of funkcije (server address, database, OJ, current user) are shared state: the settings
 * screen writes them, later requests follow them, and several tests overwrite them mid-test to
 * steer the next request.
 */
package com.net.tomo.brojila;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import wmservis.WMServis;

import static com.net.tomo.brojila.Pomoc.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that talk to the company's server, here its replacement in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    WMServis server;

    @Before
    public void pokreniServer() throws Exception {
        // Port 0 lets the system pick a free port, so no test assumes a fixed address; tests ask
        // server.adresa() for the one in use.
        server = new WMServis(0, PODACI);
    }

    @After
    public void zaustaviServer() {
        // Stops at once, freeing the port before the next test starts its own server.
        server.zaustavi();
    }

    /**
     * Reads one column of one ocitanja row as text. kolona is pasted straight into the SQL, so it
     * may be an expression, as with CAST(stanje AS INTEGER) in slanjeOcitanja. Its own helper is
     * opened and closed around the single query.
     */
    private String stanje(int kljuc, String kolona) {
        DatabaseHelper db = new DatabaseHelper(app());
        String s = db.VratiKljucString("SELECT " + kolona + " FROM ocitanja WHERE kljuc=" + kljuc);
        db.close();
        return s;
    }

    @Test
    public void postavkeSeZapisujuIVrijedeOdmah() {
        Pocetna pocetna = prijavi(null).get();
        klik(pocetna, R.id.btnPostavke);
        PostavkePrograma p = sljedeca(pocetna, PostavkePrograma.class).get();
        // Before anything is saved the screen shows these defaults, neither of which points at the
        // test server.
        assertEquals("http://192.168.1.187:8080/ocitanja/wmservis.svc?WSDL", tekst(p, R.id.paramServer));
        assertEquals("initve", tekst(p, R.id.paramPomocna));

        ((EditText) p.findViewById(R.id.paramServer)).setText(server.adresa());
        ((EditText) p.findViewById(R.id.paramBaza)).setText("glavna2");
        ((EditText) p.findViewById(R.id.paramOJ)).setText("4");
        // Saving has to take effect without a restart: the checks below look at both the static
        // fields that later requests read and row id=1 of parametri.
        klik(p, R.id.zapisParam);

        assertEquals(server.adresa(), funkcije.pubWebServerPrijenos);
        assertEquals("glavna2", funkcije.pubWebServerBaza);
        assertEquals(4, funkcije.pubOJ);
        DatabaseHelper db = new DatabaseHelper(app());
        assertEquals(server.adresa(), db.VratiKljucString("SELECT webserver FROM parametri WHERE id=1"));
        db.close();
        // the menu opens the same screen
        shadowOf(pocetna).clickMenuItem(R.id.postavkeMnu);
        sljedeca(pocetna, PostavkePrograma.class);
    }

    /**
     * Opens the transfer screen through its menu item, not through a button.
     */
    private PrijenosCServer prijenos(Pocetna pocetna) {
        shadowOf(pocetna).clickMenuItem(R.id.prijenosMnu);
        return sljedeca(pocetna, PrijenosCServer.class).get();
    }

    @Test
    public void ucitaniKorisnikSePrijavljuje() throws Exception {
        Pocetna pocetna = prijavi(server).get();
        PrijenosCServer p = prijenos(pocetna);
        // Loading twice checks that a repeat doesn't duplicate users: the count afterwards is
        // still 2. The toast is reset on each pass, otherwise the second cekaj would match the
        // toast left by the first load at once.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            klik(p, R.id.btnLoadKorisnika);
            cekaj(() -> "Korisnici su prebačeni!".equals(ShadowToast.getTextOfLatestToast()));
        }
        DatabaseHelper db = new DatabaseHelper(app());
        assertEquals(2, db.VratiKljucInt("SELECT COUNT(*) FROM korisnici"));
        assertEquals("Marko Marić", db.VratiKljucString("SELECT imeprezime FROM korisnici WHERE korisnik='1'"));
        db.close();

        // After logging out and starting again, password "222" must log in as user "2", a user
        // that came with the loaded list.
        klik(pocetna, R.id.btnOdjava);
        pokreni();
        upisiLozinku("222");
        assertEquals("2", funkcije.pubKorisnik);
    }

    @Test
    public void ucitaneNapomeneSuUPopisu() throws Exception {
        PrijenosCServer p = prijenos(prijavi(server).get());
        klik(p, R.id.btnLoadNapomene);
        cekaj(() -> "Napomene očitanja su prebačene!".equals(ShadowToast.getTextOfLatestToast()));

        // Napomene is opened directly for reading key 1; its spinner has 4 entries, and position 2
        // holds a reason text from the server data.
        Napomene n = Robolectric.buildActivity(Napomene.class, new Intent().putExtra("kljuc", 1)).setup().get();
        Spinner s = n.findViewById(R.id.spinnerNapomena);
        assertEquals(4, s.getCount());
        assertEquals("Zaključano dvorište", s.getItemAtPosition(2));
    }

    @Test
    public void preuzimanjePripreme() throws Exception {
        Pocetna pocetna = prijavi(server).get();
        PreuzimanjePripreme p = preuzmi(pocetna);
        // The label reports how many meters were written; the stanje reads below check what the
        // download stored for individual keys.
        assertEquals("Priprema očitanja je zapisana. Brojila za očitavanje: 5.", tekst(p, R.id.lblStatusPreuzimanja));
        assertEquals("2", stanje(1001, "status"));
        assertEquals("5551001", stanje(1001, "kljuc_brojilo"));
        assertEquals("3", stanje(1004, "status"));
        assertEquals("10.12.2026 08:30:00", stanje(1004, "datum_ocitanja"));
        assertEquals("", stanje(2001, "status"));

        // an unsent reading: the user confirms first
        DatabaseHelper db = new DatabaseHelper(app());
        // Gives 1001 a reading with status 1, a read meter not yet sent, so the next download has
        // to ask first. The dialog counts that 1 meter, and after the positive button the download
        // goes on and sets the status back to 2.
        db.UpdatePodatke("ocitanja", new String[]{"stanje", "datum_ocitanja", "status"},
                new String[]{"1250", "17.12.2026 10:00:00", "1"}, "kljuc=?", new String[]{"1001"});
        db.close();
        klik(p, R.id.btnPreuzmiPripremu);
        AlertDialog pitanje = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(pitanje).getMessage().toString().startsWith("BROJ OČITANIH BROJILA: 1."));
        pitanje.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        cekaj(() -> "2".equals(stanje(1001, "status")));

        // nothing for this user on the server
        funkcije.pubKorisnik = "3";
        // The label is cleared so that cekaj can wait for any new text; otherwise the earlier
        // message would end the wait at once.
        p.lblStatusPreuzimanja.setText("");
        klik(p, R.id.btnPreuzmiPripremu);
        cekaj(() -> !tekst(p, R.id.lblStatusPreuzimanja).isEmpty());
        assertEquals("Nema novih podataka za očitavanje!", tekst(p, R.id.lblStatusPreuzimanja));

        // a row that can't be read: the preparation already there stays, the label says why
        funkcije.pubKorisnik = "1";
        // A second server reads a data file whose only meter row has "x" as its first field. The
        // download fails while parsing it, the exception text lands in the label, and ocitanja
        // keeps its 5 rows.
        Path losiPodaci = Files.createTempFile("podaci", ".txt");
        Files.write(losiPodaci, "[brojila]\nx¤501¤01.12.2026¤1¤11¤¤N¤M¤U¤1¤W¤1¤0¤1¤2¤0¤1¤1¤0¤¤0¤11¤null¤null".getBytes(StandardCharsets.UTF_8));
        WMServis losi = new WMServis(0, losiPodaci.toString());
        funkcije.pubWebServerPrijenos = losi.adresa();
        p.lblStatusPreuzimanja.setText("");
        klik(p, R.id.btnPreuzmiPripremu);
        cekaj(() -> !tekst(p, R.id.lblStatusPreuzimanja).isEmpty());
        // Stopped as soon as the answer is in and before the asserts, so a failing assert cannot
        // leave it running.
        losi.zaustavi();
        assertEquals("java.lang.NumberFormatException: x", tekst(p, R.id.lblStatusPreuzimanja));
        assertEquals(5, db.VratiKljucInt("SELECT COUNT(*) FROM ocitanja"));
        db.close();

        // turned while the download runs: the screen that asked writes the answer
        funkcije.pubWebServerPrijenos = server.adresa();
        // A fresh screen is built so that okreni can turn it mid-download. pc.get() is read after
        // okreni, so the label checked belongs to whatever activity the controller holds then.
        ActivityController<PreuzimanjePripreme> pc = Robolectric.buildActivity(PreuzimanjePripreme.class).setup();
        pc.get().findViewById(R.id.btnPreuzmiPripremu).performClick();
        okreni(pc);
        cekaj(() -> !tekst(pc.get(), R.id.lblStatusPreuzimanja).isEmpty());
        assertEquals("Priprema očitanja je zapisana. Brojila za očitavanje: 5.", tekst(pc.get(), R.id.lblStatusPreuzimanja));
    }

    @Test
    public void slanjeOcitanja() throws Exception {
        Pocetna pocetna = prijavi(server).get();
        preuzmi(pocetna);
        klik(pocetna, R.id.btnSlanjeServer);
        SlanjeOcitanja s = sljedeca(pocetna, SlanjeOcitanja.class).get();
        // With nothing read the count is 0, and sending only reports that there is nothing to
        // send.
        assertEquals("0", tekst(s, R.id.txtBrojOcitanih));
        klik(s, R.id.btnSaljiOcitanja);
        assertEquals("Nema očitanja za slanje!", tekst(s, R.id.lblStatusSlanja));

        // Saving a quantity for 1001 on the entry screen makes it a read meter, the one the next
        // send counts.
        OcitavanjeUnos o = Robolectric.buildActivity(OcitavanjeUnos.class, new Intent().putExtra("kljuc", 1001)).setup().get();
        o.txtKolicina.setText("1250");
        klik(o, R.id.btnZapisScan);

        // The count is checked on a newly built screen, which shows 1.
        s = Robolectric.buildActivity(SlanjeOcitanja.class).setup().get();
        assertEquals("1", tekst(s, R.id.txtBrojOcitanih));
        klik(s, R.id.btnSaljiOcitanja);
        // s is assigned again later, so the lambda needs this effectively final copy.
        SlanjeOcitanja slanje = s;
        cekaj(() -> tekst(slanje, R.id.lblStatusSlanja).startsWith("Podaci"));
        assertEquals("Podaci su uspješno prebačeni na server.", tekst(s, R.id.lblStatusSlanja));
        assertEquals("0", tekst(s, R.id.txtBrojOcitanih));
        // After a successful send the count drops to 0 and 1001 has status 3.
        assertEquals("3", stanje(1001, "status"));

        // the server keeps the reading: a new download brings it back as read
        preuzmi(pocetna);
        // The server kept the sent value, so downloading again brings 1001 back as 1250 with
        // status 3. The cast compares the value as an integer, so how the column's text is written
        // doesn't matter.
        assertEquals("1250", stanje(1001, "CAST(stanje AS INTEGER)"));
        assertEquals("3", stanje(1001, "status"));

        // turned while sending: the screen that sent marks the reading as sent
        o = Robolectric.buildActivity(OcitavanjeUnos.class, new Intent().putExtra("kljuc", 1002)).setup().get();
        o.txtKolicina.setText("560");
        klik(o, R.id.btnZapisScan);
        ActivityController<SlanjeOcitanja> sc = Robolectric.buildActivity(SlanjeOcitanja.class).setup();
        sc.get().findViewById(R.id.btnSaljiOcitanja).performClick();
        okreni(sc);
        // The pattern matches an empty label or one starting with "Slanje", so the wait ends only
        // when the label shows something else, such as the final result.
        cekaj(() -> !tekst(sc.get(), R.id.lblStatusSlanja).matches("|Slanje.*"));
        assertEquals("Podaci su uspješno prebačeni na server.", tekst(sc.get(), R.id.lblStatusSlanja));
        assertEquals("3", stanje(1002, "status"));

        // the server setting emptied on PostavkePrograma
        PostavkePrograma postavke = Robolectric.buildActivity(PostavkePrograma.class).setup().get();
        ((EditText) postavke.findViewById(R.id.paramServer)).setText("");
        // Emptying the server setting and saving makes the next send stop before it starts:
        // clicking the earlier screen s gives a toast asking for the parameters.
        klik(postavke, R.id.zapisParam);
        klik(s, R.id.btnSaljiOcitanja);
        assertEquals("Potrebno je upisati parametre za slanje podataka", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void novaVerzijaNaServeru() {
        prijavi(server);
        // Logging in starts SyncIntentService with ACTION_GET_VERSION. Robolectric only records
        // started services, so the test runs that intent itself, and idle lets the resulting toast
        // be posted.
        Intent provjera = shadowOf(app()).getNextStartedService();
        assertEquals(SyncIntentService.ACTION_GET_VERSION, provjera.getAction());
        Robolectric.buildIntentService(SyncIntentService.class, provjera).handleIntent();
        idle();
        assertEquals("Na serveru je nova verzija programa: 1.1", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Once the server reports 1.0 no toast appears at all; the reset before it keeps the
        // earlier toast from counting.
        server.postaviVerziju("1.0");
        Robolectric.buildIntentService(SyncIntentService.class, provjera).handleIntent();
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverNeRadi() throws Exception {
        PrijenosCServer p = prijenos(prijavi(server).get());
        // The server is stopped after the screen is open, so only the load request meets the dead
        // address.
        server.zaustavi();
        klik(p, R.id.btnLoadKorisnika);
        // The null check is needed because there is no toast until the job ends. The error text
        // begins with "#err", and the screen stays open instead of finishing.
        cekaj(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Problem"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Problem kod zapisa podataka: #err "));
        assertFalse(p.isFinishing());
    }
}
