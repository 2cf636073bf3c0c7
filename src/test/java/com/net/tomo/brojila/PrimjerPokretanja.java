/*
 * Starts Pocetna as the launcher would and prints its title, the text of each button and whether
 * the login dialog is up.
 */
package com.net.tomo.brojila;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * README's example: starts Pocetna from the manifest's launcher intent and prints what it shows.
 * mvn -q test -Dtest=PrimjerPokretanja
 */
@RunWith(RobolectricTestRunner.class)
public class PrimjerPokretanja {

    @Test
    public void pokreni() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup runs create, start and resume, so the login dialog is already shown.
        Pocetna pocetna = (Pocetna) Robolectric.buildActivity(Pocetna.class, launcher).setup().get();
        System.out.println("Naslov: " + pocetna.getTitle());
        // The buttons are found as the children of btnOdjava's parent; every one of them must be a
        // Button, or the cast below throws.
        ViewGroup gumbi = (ViewGroup) pocetna.findViewById(R.id.btnOdjava).getParent();
        for (int i = 0; i < gumbi.getChildCount(); i++) {
            View v = gumbi.getChildAt(i);
            System.out.println("Gumb: " + ((Button) v).getText());
        }
        // The dialog shown during startup, or null if none was shown.
        Dialog prijava = ShadowDialog.getLatestDialog();
        System.out.println("Dijalog: " + (prijava != null && prijava.isShowing() ? "Prijava korisnika, lozinka i gumb "
                + ((Button) prijava.findViewById(R.id.btnPrijava)).getText() : "nema"));
    }
}
