/*
 * Tests data protection without any server. The SD-card backup copies the app database to one
 * fixed file, and the mail backup offers that file as an attachment through a chooser. Restore
 * copies the file back once the user picks it and enters the code. A restore is proved by changing
 * user 1's name after the backup and seeing the old name return. External storage state is set
 * through ShadowEnvironment.
 */
package com.net.tomo.brojila;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static com.net.tomo.brojila.Pomoc.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Backup to the SD card and by e-mail, restore, and the licence screen. */
@RunWith(RobolectricTestRunner.class)
public class ZastitaTest {

    /**
     * One path shared by the SD backup, the mail attachment and the restore list.
     */
    private static File kopija() {
        return new File(new File(Environment.getExternalStorageDirectory(), "OcitanjaBrojila"), "bazaOcitanja_bcp.db");
    }

    /**
     * User 1's name is the marker: it is changed after the backup and must come back after a
     * restore.
     */
    private static String ime() {
        DatabaseHelper db = new DatabaseHelper(app());
        String s = db.VratiKljucString("SELECT imeprezime FROM korisnici WHERE korisnik='1'");
        db.close();
        return s;
    }

    @Test
    public void zastitaNaSDKarticu() throws Exception {
        Pocetna pocetna = prijavi(null).get();
        // With the card removed the backup only shows a toast and writes no file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(pocetna).clickMenuItem(R.id.backupPodaci);
        assertEquals("SD kartica NIJE dostupna za zapisivanje!", ShadowToast.getTextOfLatestToast());
        assertFalse(kopija().exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(pocetna).clickMenuItem(R.id.backupPodaci);
        assertEquals("Podaci su uspješno kopirani na SD karticu!", ShadowToast.getTextOfLatestToast());
        // The copy must equal the live database file byte for byte.
        assertArrayEquals(Files.readAllBytes(app().getDatabasePath(DatabaseHelper.dbName).toPath()),
                Files.readAllBytes(kopija().toPath()));
    }

    @Test
    public void zastitaNaEmail() {
        Pocetna pocetna = prijavi(null).get();
        shadowOf(pocetna).clickMenuItem(R.id.backupPodaciMail);
        Intent chooser = shadowOf(pocetna).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Zaštita podataka", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // This test makes no backup first; it checks only that the attachment Uri points at the
        // backup file.
        assertEquals(Uri.fromFile(kopija()), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void vracanjeZastite() throws Exception {
        Pocetna pocetna = prijavi(null).get();
        // The backup is made first so that the restore list has a file to offer.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(pocetna).clickMenuItem(R.id.backupPodaci);
        DatabaseHelper db = new DatabaseHelper(app());
        db.UpdatePodatke("korisnici", new String[]{"imeprezime"}, new String[]{"PROMIJENJENO"}, "korisnik=?", new String[]{"1"});
        db.close();

        shadowOf(pocetna).clickMenuItem(R.id.vracanjeMnu);
        VracanjeZastite v = sljedeca(pocetna, VracanjeZastite.class).get();
        // SC_KEY is private and static, so it is read by reflection with a null target rather than
        // written into the test.
        Field kod = VracanjeZastite.class.getDeclaredField("SC_KEY");
        kod.setAccessible(true);
        ((EditText) v.findViewById(R.id.txtZastKod)).setText((String) kod.get(null));
        // A right code alone isn't enough: with no file chosen, the restore refuses.
        klik(v, R.id.btnVratiZast);
        assertEquals("Morate odabrati bazu podataka sa SD kartice.", ShadowToast.getTextOfLatestToast());

        klik(v, R.id.btnOdaberiBazu);
        AlertDialog izbor = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("bazaOcitanja_bcp.db", izbor.getListView().getAdapter().getItem(0));
        // After item 0 is chosen, the file's name shows on the button.
        shadowOf(izbor).clickOnItem(0);
        assertEquals("bazaOcitanja_bcp.db", tekst(v, R.id.btnOdaberiBazu));

        ((EditText) v.findViewById(R.id.txtZastKod)).setText("krivi kod");
        // A wrong code is refused, and the database keeps the changed name.
        klik(v, R.id.btnVratiZast);
        assertEquals("Morate unijeti ispravan zaštitni kod.", ShadowToast.getTextOfLatestToast());
        assertEquals("PROMIJENJENO", ime());

        ((EditText) v.findViewById(R.id.txtZastKod)).setText((String) kod.get(null));
        // With the file and the right code, the backup replaces the live data and brings back
        // ADMINISTRATOR.
        klik(v, R.id.btnVratiZast);
        assertEquals("Podaci su uspješno vraćeni!", ShadowToast.getTextOfLatestToast());
        assertEquals("ADMINISTRATOR", ime());
    }

    @Test
    public void licenca() {
        Pocetna pocetna = prijavi(null).get();
        shadowOf(pocetna).clickMenuItem(R.id.licencaMnu);
        LicencaPrava l = sljedeca(pocetna, LicencaPrava.class).get();
        assertTrue(tekst(l, R.id.textLicenca).startsWith("UGOVOR O LICENCI\n\n"));
        // button1 closes the licence screen.
        klik(l, R.id.button1);
        assertTrue(l.isFinishing());
    }
}
