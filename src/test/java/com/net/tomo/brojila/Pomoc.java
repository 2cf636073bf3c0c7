package com.net.tomo.brojila;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import wmservis.WMServis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: start the app, log in, reach the server replacement. */
final class Pomoc {

    static final String PODACI = "stubs/server/wmservis/podaci.txt";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Pocetna from the manifest's launcher intent. */
    static ActivityController<Pocetna> pokreni() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<Pocetna> c = Robolectric.buildActivity(Pocetna.class, launcher).setup();
        idle();
        return c;
    }

    /** Types the password into the login dialog and presses Prijava. */
    static void upisiLozinku(String lozinka) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.logLozinka)).setText(lozinka);
        d.findViewById(R.id.btnPrijava).performClick();
        idle();
    }

    /** The seeded user logged in, with the server setting pointed at the server replacement. */
    static ActivityController<Pocetna> prijavi(WMServis server) {
        if (server != null) {
            DatabaseHelper db = new DatabaseHelper(app());
            db.getWritableDatabase().close();
            db.UpdatePodatke("parametri", new String[]{"webserver"}, new String[]{server.adresa()}, "id=?", new String[]{"1"});
        }
        ActivityController<Pocetna> c = pokreni();
        upisiLozinku("111");
        return c;
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> sljedeca(Activity od, Class<T> klasa) {
        Intent intent = shadowOf(od).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(klasa.getName()));
        ActivityController<T> c = Robolectric.buildActivity(klasa, intent).setup();
        idle();
        return c;
    }

    /** Pocetna -> PreuzimanjePripreme -> Preuzmi, until the status label answers. */
    static PreuzimanjePripreme preuzmi(Pocetna pocetna) throws InterruptedException {
        klik(pocetna, R.id.btnPreuzimanje);
        PreuzimanjePripreme p = sljedeca(pocetna, PreuzimanjePripreme.class).get();
        klik(p, R.id.btnPreuzmiPripremu);
        cekaj(() -> !tekst(p, R.id.lblStatusPreuzimanja).isEmpty());
        return p;
    }

    /** Turns the device while the activity waits for the server. */
    static void okreni(ActivityController<?> c) {
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
    }

    static void klik(Activity a, int id) {
        ((Button) a.findViewById(id)).performClick();
        idle();
    }

    static String tekst(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the server's answer comes on another thread. */
    static void cekaj(BooleanSupplier uvjet) throws InterruptedException {
        long kraj = System.currentTimeMillis() + 15000;
        while (!uvjet.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < kraj);
            Thread.sleep(20);
            idle();
        }
    }

    private Pomoc() {
    }
}
