/*
 * Holds one meter row for the street list and builds the text the list shows for it.
 */
package com.net.tomo.brojila;

/**
 * One meter of a street as ObjektiUnos lists it; ocitano is empty while the meter is unread.
 */
public class ObjektiRow {

    private String adresa;
    private String ulica;
    private String kbroj;
    private String brojilo;
    private String naziv;
    /**
     * An empty string while unread, otherwise the reading as text; toString prints it after
     * "Stanje: ".
     */
    private String ocitano;
    private int status;
    private int kljuc;
    private String komentar;

    public ObjektiRow(String adresa, String ulica, String kbroj, String brojilo, String naziv,
                      String ocitano, int status, int kljuc, String komentar) {
        this.adresa = adresa;
        this.ulica = ulica;
        this.kbroj = kbroj;
        this.brojilo = brojilo;
        this.naziv = naziv;
        this.ocitano = ocitano;
        this.status = status;
        this.kljuc = kljuc;
        this.komentar = komentar;
    }

    public void setOcitano(String ocitano) {
        this.ocitano = ocitano;
    }

    public void setKomentar(String komentar) {
        this.komentar = komentar;
    }

    @Override
    public String toString() {
        // E.g. "Glavna 1  W-1001\nIvan Perić\nStanje: 1250".
        String opis = adresa + "  " + brojilo + "\n" + naziv + "\nStanje: " + ocitano;
        // A null or empty note adds no line, so an unread meter without a note ends with "Stanje:
        // " and nothing after it.
        if (komentar != null && !komentar.isEmpty()) {
            opis += "\nNapomena: " + komentar;
        }
        return opis;
    }
}
