/*
 * Starts Pocetna the way the launcher does and checks what startup does to files, the database and
 * the login. Covered are the removal of an old package file from Download, the app folder,
 * parameter loading, schema indexes, an upgrade from an older version that keeps data, and logging
 * in and out.
 */
package com.net.tomo.brojila;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.net.tomo.brojila.Pomoc.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PocetnaTest {

    @Test
    public void pokretanjeUredjujeBazuMapeIPrijavu() throws Exception {
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        // Named like the app's own package file, so startup deletes it, while the picture next to
        // it must stay.
        File stara = new File(download, "Brojila_1.0.apk");
        File druga = new File(download, "slika.jpg");
        stara.createNewFile();
        druga.createNewFile();

        Pocetna pocetna = pokreni().get();

        assertEquals("Brojila 1.0", pocetna.getTitle().toString());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "OcitanjaBrojila").isDirectory());
        assertFalse(stara.exists());
        assertTrue(druga.exists());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // seeded parameters are loaded, UpdateBaze recorded its last statement in row 6
        assertEquals("http://192.168.1.187:8080/ocitanja/wmservis.svc?WSDL", funkcije.pubWebServerPrijenos);
        assertEquals("netis", funkcije.pubWebServerBaza);
        DatabaseHelper db = new DatabaseHelper(app());
        assertEquals(0, db.VratiKljucInt("SELECT tipunosa FROM parametri WHERE id = 6"));
        Cursor cur = db.VratiPodatkeRaw("SELECT kljuc_brojilo FROM ocitanja");
        // The meter table stays empty until a preparation is downloaded.
        assertEquals(0, cur.getCount());
        cur.close();
        db.close();
    }

    @Test
    public void bazaImaIndekseINadogradnjaJeCuva() {
        pokreni();
        DatabaseHelper db = new DatabaseHelper(app());
        assertEquals(3, db.VratiKljucInt("SELECT COUNT(*) FROM sqlite_master WHERE type='index' AND name LIKE 'idx_ocitanja%'"));
        // IzvrsiUpitRaw reports success as true; the value 7 later shows whether the upgrade kept
        // the row.
        assertTrue(db.IzvrsiUpitRaw("UPDATE parametri SET oj=7 WHERE id=1"));
        assertEquals(7, db.VratiKljucInt("SELECT oj FROM parametri WHERE id=1"));
        // kljuc is NOT NULL: the row is refused, and that is no success
        assertFalse(db.ZapisiPodatke("ocitanja", new String[]{"brojilo"}, new String[]{"W-1"}));
        // a file of an older schema version: the upgrade keeps the tables and their rows
        db.getWritableDatabase().setVersion(32);
        db.close();
        // Reopening a file at version 32 runs the upgrade to 33, and the parameter still loads as
        // 7.
        pokreni();
        assertEquals(7, funkcije.pubOJ);
        assertEquals(33, db.getReadableDatabase().getVersion());
        db.close();
    }

    @Test
    public void prijavaIOdjava() {
        Pocetna pocetna = pokreni().get();
        Dialog prijava = ShadowDialog.getLatestDialog();

        // A wrong password shows a toast, keeps the dialog open and leaves no user set.
        upisiLozinku("999");
        assertEquals("Kriva lozinka", ShadowToast.getTextOfLatestToast());
        assertTrue(prijava.isShowing());
        assertEquals("", funkcije.pubKorisnik);

        // The seeded password logs in user 1, closes the dialog and puts the user's name in
        // lblKor's title.
        upisiLozinku("111");
        assertFalse(prijava.isShowing());
        assertEquals("1", funkcije.pubKorisnik);
        assertEquals("ADMINISTRATOR", pocetna.lblKor.getTitle().toString());

        // Logging out clears the user in memory and in the ActivKorOcit preference and closes the
        // screen.
        klik(pocetna, R.id.btnOdjava);
        assertEquals("", funkcije.pubKorisnik);
        assertTrue(pocetna.isFinishing());
        assertEquals("", app().getSharedPreferences("NPlusAparati", 0).getString("ActivKorOcit", null));
    }
}
