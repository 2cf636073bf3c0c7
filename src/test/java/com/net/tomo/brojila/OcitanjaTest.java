/*
 * Drives the meter screens end to end under Robolectric against a local replacement of the web
 * service. Each test starts that server, logs in as the seeded user and downloads the preparation,
 * so the same meters are in the database before every test. The helpers tap list rows, read
 * adapter items through toString, reach the toolbar menu and query single values from the
 * database. The tests go from settlements through streets and meters to the reading screen, write
 * readings, scan codes and record reasons for a missing reading, checking both the screens and the
 * stored rows.
 */
package com.net.tomo.brojila;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;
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

import wmservis.WMServis;

import static com.net.tomo.brojila.Pomoc.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Browsing meters, entering readings and reasons, scanning: the preparation comes from the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class OcitanjaTest {

    WMServis server;
    Pocetna pocetna;

    @Before
    public void preuzmiPripremu() throws Exception {
        // prijavi points the app's server parameter at this instance before logging in, so preuzmi
        // downloads from it.
        server = new WMServis(0, PODACI);
        pocetna = prijavi(server).get();
        preuzmi(pocetna);
    }

    @After
    public void zaustaviServer() {
        server.zaustavi();
    }

    private static void tapni(Activity a, int lista, int pozicija) {
        ListView l = a.findViewById(lista);
        // Row views are built first because NaseljaUnos reads the name from the clicked row's
        // view, so the child views must exist before the click.
        shadowOf(l).populateItems();
        l.performItemClick(l.getChildAt(pozicija), pozicija, l.getItemIdAtPosition(pozicija));
    }

    private static String red(Activity a, int lista, int pozicija) {
        // Reads the item's toString, e.g. Sveti Križ 0/3 for a settlement row.
        return ((ListView) a.findViewById(lista)).getAdapter().getItem(pozicija).toString();
    }

    private static int redova(Activity a, int lista) {
        return ((ListView) a.findViewById(lista)).getAdapter().getCount();
    }

    private static Menu izbornik(Activity a) {
        // The menu is read through the toolbar because each screen makes it the support action
        // bar.
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    private static String baza(String upit) {
        DatabaseHelper db = new DatabaseHelper(app());
        String s = db.VratiKljucString(upit);
        db.close();
        return s;
    }

    @Test
    public void pregledNaseljaUlicaIBrojila() throws Exception {
        klik(pocetna, R.id.btnUnosOcitanja);
        ActivityController<NaseljaUnos> naseljaC = sljedeca(pocetna, NaseljaUnos.class);
        NaseljaUnos naselja = naseljaC.get();
        // The seeded data has two settlements, and Sveti Križ starts with none of its three meters
        // read.
        assertEquals(2, redova(naselja, R.id.listNaselja));
        assertEquals("Donja Voća 1/2", red(naselja, R.id.listNaselja, 0));
        assertEquals("Sveti Križ 0/3", red(naselja, R.id.listNaselja, 1));
        SearchView traziNaselje = (SearchView) izbornik(naselja).findItem(R.id.menu_item_search).getActionView();
        traziNaselje.setQuery("Gornja", false);
        // The adapter filter runs off the main thread, so the count is polled until it settles; a
        // name found in no row leaves the list empty.
        cekaj(() -> redova(naselja, R.id.listNaselja) == 0);
        traziNaselje.setQuery("", false);
        cekaj(() -> redova(naselja, R.id.listNaselja) == 2);

        tapni(naselja, R.id.listNaselja, 1);
        ActivityController<UliceUnos> uliceC = sljedeca(naselja, UliceUnos.class);
        UliceUnos ulice = uliceC.get();
        assertEquals("ULICE U [SVETI KRIŽ]", tekst(ulice, R.id.txtHeadUlice));
        assertEquals(2, redova(ulice, R.id.listUlice));
        SearchView trazi = (SearchView) izbornik(ulice).findItem(R.id.menu_item_search).getActionView();
        // Lower-case škol still finds Školska.
        trazi.setQuery("škol", false);
        cekaj(() -> redova(ulice, R.id.listUlice) == 1);
        assertEquals("Školska 0/1", red(ulice, R.id.listUlice, 0));
        trazi.setQuery("Nepostojeća", false);
        cekaj(() -> redova(ulice, R.id.listUlice) == 0);
        trazi.setQuery("", false);
        cekaj(() -> redova(ulice, R.id.listUlice) == 2);

        tapni(ulice, R.id.listUlice, 0);
        ActivityController<ObjektiUnos> objektiC = sljedeca(ulice, ObjektiUnos.class);
        ObjektiUnos objekti = objektiC.get();
        assertEquals(2, redova(objekti, R.id.listObjekti));
        // Only the start is compared, since the reading after Stanje: depends on the downloaded
        // data.
        assertTrue(red(objekti, R.id.listObjekti, 1).startsWith("Glavna 3  W-1002\nAna Novak\nStanje: "));

        tapni(objekti, R.id.listObjekti, 1);
        OcitavanjeUnos unos = sljedeca(objekti, OcitavanjeUnos.class).get();
        assertEquals("W-1002", tekst(unos, R.id.trenutnoBrojilo));
        unos.txtKolicina.setText("560");
        klik(unos, R.id.btnZapisScan);

        // back down the screens: each shows the new reading
        objektiC.pause().resume();
        // Resuming ObjektiUnos reruns its query, so the new reading appears after Stanje:.
        assertEquals("Glavna 3  W-1002\nAna Novak\nStanje: 560", red(objekti, R.id.listObjekti, 1));
        uliceC.pause().resume();
        // UliceUnos recounts the street, and now one of Glavna's two meters is read.
        assertEquals("Glavna 1/2", red(ulice, R.id.listUlice, 0));
        naseljaC.pause().resume();
        // NaseljaUnos recounts only the tapped settlement, which goes from 0/3 to 1/3.
        assertEquals("Sveti Križ 1/3", red(naselja, R.id.listNaselja, 1));
    }

    private ActivityController<ObjektiUnos> otvoriGlavnuUlicu() {
        // Starts the settlements screen directly while still logged in from @Before, then follows
        // row 1 (Sveti Križ) and its first street (Glavna).
        NaseljaUnos naselja = Robolectric.buildActivity(NaseljaUnos.class).setup().get();
        tapni(naselja, R.id.listNaselja, 1);
        UliceUnos ulice = sljedeca(naselja, UliceUnos.class).get();
        tapni(ulice, R.id.listUlice, 0);
        return sljedeca(ulice, ObjektiUnos.class);
    }

    private OcitavanjeUnos otvoriGlavnu() {
        ObjektiUnos objekti = otvoriGlavnuUlicu().get();
        tapni(objekti, R.id.listObjekti, 0);
        return sljedeca(objekti, OcitavanjeUnos.class).get();
    }

    private void upisi(OcitavanjeUnos o, String stanje) {
        o.txtKolicina.setText(stanje);
        klik(o, R.id.btnZapisScan);
    }

    @Test
    public void unosOcitanja() {
        OcitavanjeUnos o = otvoriGlavnu();
        // The first Glavna meter has previous reading 1200 and is first of two, so only Sljedeći
        // is enabled.
        assertEquals("BR: W-1001", o.getTitle().toString());
        assertEquals("1200", tekst(o, R.id.txtPretStanje));
        assertFalse(o.findViewById(R.id.btnPrethodni).isEnabled());
        assertTrue(o.findViewById(R.id.btnSljedeci).isEnabled());

        // A value close to the previous one is stored plainly, with status 1 and a reading date.
        upisi(o, "1250");
        assertEquals("Zapisano.", tekst(o, R.id.lblStatusZapis));
        assertEquals("1250", baza("SELECT CAST(stanje AS INTEGER) FROM ocitanja WHERE kljuc=1001"));
        assertEquals("1", baza("SELECT status FROM ocitanja WHERE kljuc=1001"));
        assertFalse(baza("SELECT datum_ocitanja FROM ocitanja WHERE kljuc=1001").isEmpty());

        upisi(o, "1210");
        // 1210 and 1300 are still above 1200 and are stored, but fall below or above the expected
        // consumption, so a warning comes with the save.
        assertEquals("Zapisano. Upisano stanje je MANJE od prosječne potrošnje!", tekst(o, R.id.lblStatusWarning));
        assertEquals("1210", baza("SELECT CAST(stanje AS INTEGER) FROM ocitanja WHERE kljuc=1001"));
        upisi(o, "1300");
        assertEquals("Zapisano. Upisano stanje je VEĆE od prosječne potrošnje!", tekst(o, R.id.lblStatusWarning));
        assertEquals("1300", baza("SELECT CAST(stanje AS INTEGER) FROM ocitanja WHERE kljuc=1001"));

        upisi(o, "1100");
        // 1100 is below the stored 1300, so the screen asks first and keeps 1300 until the
        // positive button is pressed.
        AlertDialog pitanje = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(o.getString(R.string.manje_ocitanje), shadowOf(pitanje).getMessage().toString());
        assertEquals("1300", baza("SELECT CAST(stanje AS INTEGER) FROM ocitanja WHERE kljuc=1001"));
        pitanje.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1100", baza("SELECT CAST(stanje AS INTEGER) FROM ocitanja WHERE kljuc=1001"));

        upisi(o, "");
        // An empty field and a non-number are both rejected, and the stored 1100 stays.
        assertEquals("Morate unijeti novo stanje brojila!", tekst(o, R.id.lblStatusWarning));
        upisi(o, "12a");
        assertEquals("Neispravan format količine!", tekst(o, R.id.lblStatusWarning));
        assertEquals("1100", baza("SELECT CAST(stanje AS INTEGER) FROM ocitanja WHERE kljuc=1001"));

        klik(o, R.id.btnSljedeci);
        // Sljedeći moves to the second and last meter, which disables Sljedeći and enables
        // Prethodni.
        assertEquals("BR: W-1002", o.getTitle().toString());
        assertTrue(o.findViewById(R.id.btnPrethodni).isEnabled());
        assertFalse(o.findViewById(R.id.btnSljedeci).isEnabled());
        klik(o, R.id.btnPrethodni);
        assertEquals("BR: W-1001", o.getTitle().toString());
    }

    private static void skeniraj(Activity a, String kod) {
        // The last started activity must be the custom scanner; its result comes back with
        // RESULT_OK and the SCAN_RESULT extra, which is how the app reads scan results.
        Intent skener = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomScannerActivity.class.getName(), skener.getComponent().getClassName());
        shadowOf(a).receiveResult(skener, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", kod));
        idle();
    }

    @Test
    public void skeniranjeBrojila() {
        klik(pocetna, R.id.btnPretraga);
        skeniraj(pocetna, "555-100-1");
        OcitavanjeUnos o = sljedeca(pocetna, OcitavanjeUnos.class).get();
        assertEquals("W-1001", tekst(o, R.id.trenutnoBrojilo));

        klik(pocetna, R.id.btnPretraga);
        skeniraj(pocetna, "4440000");
        // A code with no matching meter gives the Nepostojeće brojilo toast.
        assertEquals("Nepostojeće brojilo!", ShadowToast.getTextOfLatestToast());

        ActivityController<ObjektiUnos> objektiC = otvoriGlavnuUlicu();
        ObjektiUnos objekti = objektiC.get();
        tapni(objekti, R.id.listObjekti, 0);
        OcitavanjeUnos u = sljedeca(objekti, OcitavanjeUnos.class).get();
        shadowOf(u).clickMenuItem(R.id.menuScanBtn);
        // Scanning from the reading screen switches it straight to W-1003.
        skeniraj(u, "5551003");
        assertEquals("W-1003", tekst(u, R.id.trenutnoBrojilo));

        // back on Glavna: each row opens the meter it shows
        objektiC.pause().resume();
        assertEquals(2, redova(objekti, R.id.listObjekti));
        // Row i sits at house number 2i+1 (1, then 3) and must open the meter its text names,
        // which holds only if funkcije's key list was reloaded together with the rows on resume.
        for (int i = 0; i < 2; i++) {
            tapni(objekti, R.id.listObjekti, i);
            String brojilo = tekst(sljedeca(objekti, OcitavanjeUnos.class).get(), R.id.trenutnoBrojilo);
            assertTrue(red(objekti, R.id.listObjekti, i).startsWith("Glavna " + (2 * i + 1) + "  " + brojilo + "\n"));
        }

        // Also checks that the scanner activity itself can be created and started.
        Robolectric.buildActivity(CustomScannerActivity.class).setup();
    }

    @Test
    public void razlogNeocitanja() {
        DatabaseHelper db = new DatabaseHelper(app());
        // One reason code for the spinner to offer.
        db.ZapisiPodatke("NapomeneOcitanja", new String[]{"sifra", "opis"}, new String[]{"1", "Brojilo nedostupno"});
        // a meter with no note at all (NULL) shows no icon either
        db.UpdatePodatke("ocitanja", new String[]{"komentar"}, new String[]{"null"}, "kljuc=?", new String[]{"1001"});
        db.close();
        ActivityController<OcitavanjeUnos> oc = Robolectric.buildActivity(OcitavanjeUnos.class, new Intent().putExtra("kljuc", 1001)).setup();
        OcitavanjeUnos o = oc.get();
        idle();
        // With no note, the menu's note button has no icon.
        assertNull(izbornik(o).findItem(R.id.napomenaBtn).getIcon());

        shadowOf(o).clickMenuItem(R.id.napomenaBtn);
        Napomene n = sljedeca(o, Napomene.class).get();
        klik(n, R.id.btnZapisNapomena);
        // Saving with no reason only shows a toast, and status is still 2.
        assertEquals("Upišite razlog.", ShadowToast.getTextOfLatestToast());
        assertEquals("2", baza("SELECT status FROM ocitanja WHERE kljuc=1001"));

        ((Spinner) n.findViewById(R.id.spinnerNapomena)).setSelection(1);
        idle();
        assertEquals("Brojilo nedostupno", tekst(n, R.id.txtNapomena));
        klik(n, R.id.btnZapisNapomena);
        // A valid reason closes the screen and writes the note with status 1 and a reading date,
        // as a reading would.
        assertTrue(n.isFinishing());
        assertEquals("Brojilo nedostupno", baza("SELECT komentar FROM ocitanja WHERE kljuc=1001"));
        assertEquals("1", baza("SELECT status FROM ocitanja WHERE kljuc=1001"));
        assertFalse(baza("SELECT datum_ocitanja FROM ocitanja WHERE kljuc=1001").isEmpty());

        oc.pause().resume();
        // After resume, the reading screen shows an icon for the stored note.
        assertNotNull(izbornik(o).findItem(R.id.napomenaBtn).getIcon());
    }
}
