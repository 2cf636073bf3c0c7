/*
 * Bundles a list of OcitanjeItem entries with three header strings: Datum, Korisnik and Terminal.
 * Items are appended one at a time through addStavka, or the whole list is replaced through
 * setStavke.
 */
package com.net.tomo.brojila.Modeli;

import java.util.ArrayList;
import java.util.List;

public class OcitanjePrijenos {

    /**
     * Starts as an empty ArrayList so that addStavka works on a fresh object. After
     * setStavke(null), later addStavka calls throw NullPointerException.
     */
    private List<OcitanjeItem> Stavke = new ArrayList<>();
    private String Datum;
    private String Korisnik;
    private String Terminal;

    public OcitanjePrijenos() {
    }

    public OcitanjePrijenos(String Datum, String Korisnik, String Terminal) {
        this.Datum = Datum;
        this.Korisnik = Korisnik;
        this.Terminal = Terminal;
    }

    public String getKorisnik() {

        return Korisnik;
    }

    public void setKorisnik(String korisnik) {

        Korisnik = korisnik;
    }

    public String getDatum() {

        return Datum;
    }

    public void setDatum(String datum) {

        Datum = datum;
    }

    public String getTerminal() {

        return Terminal;
    }

    public void setTerminal(String terminal) {

        Terminal = terminal;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes show up here.
     */
    public List<OcitanjeItem> getStavke() {
        return Stavke;
    }

    public void setStavke(List<OcitanjeItem> stavke) {
        Stavke = stavke;
    }

    public void addStavka(OcitanjeItem stavka) {
        // contains uses equals, which OcitanjeItem does not override, so only the very same
        // instance is rejected. Two items with equal fields are both added, and the scan is linear
        // in the list size.
        if (Stavke.contains(stavka) == false)
        {
            Stavke.add(stavka);
        }
    }
}
