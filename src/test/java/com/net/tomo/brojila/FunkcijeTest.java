/*
 * Checks helper rules of funkcije and the upload model directly, without starting any screen.
 */
package com.net.tomo.brojila;

import com.net.tomo.brojila.Modeli.OcitanjeItem;
import com.net.tomo.brojila.Modeli.OcitanjePrijenos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The rules in funkcije and the upload model that no screen reaches yet. */
@RunWith(RobolectricTestRunner.class)
public class FunkcijeTest {

    @Test
    public void brojeviIIznosi() {
        // A leading minus and a decimal point are accepted, but a lone minus or comma is not.
        assertTrue(funkcije.isNumeric("12.5"));
        assertTrue(funkcije.isNumeric("-3"));
        assertFalse(funkcije.isNumeric("-"));
        assertFalse(funkcije.isNumeric(","));
        // With true the amount has no thousands separator, with false a dot every three digits;
        // both use a comma before the two decimals.
        assertEquals("1234,50", funkcije.formatHRiznos(1234.5, true, 2));
        assertEquals("1.234,50", funkcije.formatHRiznos(1234.5, false, 2));
    }

    @Test
    public void sazimanjeCuvaSlova() {
        // Twenty repeats give a longer text with every Croatian letter, and both compression pairs
        // must round-trip it unchanged.
        StringBuilder tekst = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            tekst.append("Očitanje ").append(i).append(": čćžšđ ČĆŽŠĐ ");
        }
        assertEquals(tekst.toString(), funkcije.decompressWraper(funkcije.compressWraper(tekst.toString())));
        assertEquals(tekst.toString(), funkcije.decompressBase64(funkcije.compressBase64(tekst.toString())));
    }

    @Test
    public void prijenosPrimaStavku() {
        OcitanjePrijenos prijenos = new OcitanjePrijenos("17.12.2026 10:00:00", "1", "");
        OcitanjeItem stavka = new OcitanjeItem();
        prijenos.addStavka(stavka);
        // The same item added twice is kept once.
        prijenos.addStavka(stavka);
        assertEquals(1, prijenos.getStavke().size());
    }
}
