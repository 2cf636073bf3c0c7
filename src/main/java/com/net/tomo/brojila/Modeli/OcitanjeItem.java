/*
 * Holds 27 private values (ints, doubles and strings) that are set together by the 27-argument
 * constructor and read back through one accessor per field. There are no setters. Instances are
 * collected in an OcitanjePrijenos list, which tells them apart by reference because equals is not
 * overridden here.
 */
package com.net.tomo.brojila.Modeli;

public class OcitanjeItem {

    /**
     * Nothing here checks these ints. After the no-argument constructor each one reads 0, so 0 is
     * both the default and a value a caller may pass.
     */
    private int id;
    private int kljuc;
    private int kljuc_priprema;
    private int kljuc_objekat;
    private int objekat;
    private int kljuc_brojilo;
    private String brojilo;
    /**
     * Dates are kept as the strings passed in; no format is enforced or parsed here.
     */
    private String datum_zaduzenja;
    private int grupa;
    /**
     * Readings are doubles, so a decimal such as 0.1 is stored as the nearest binary value.
     * funkcije.zaokruzi can round such a value to a fixed number of decimals.
     */
    private double prethodno_stanje;
    private double stanje;
    private String datum_ocitanja;
    private int broj_pokusaja;
    private int sifra_komentar;
    private String komentar;
    private int status;
    private String lokacija;
    private String korisnik;
    private String barkod;
    private String naziv;
    private String mjesto;
    private String ulica;
    private String kbroj;
    /**
     * potrosnja_min and potrosnja_max are stored as given, with no check that the minimum is not
     * above the maximum.
     */
    private double potrosnja_min;
    private double potrosnja_max;
    private int zaduzeno;

    private int kljuc_ocitanje;

    /**
     * Leaves every int and double at 0 and every String at null. With no setters, such an instance
     * keeps those values through its public API.
     */
    public OcitanjeItem() {
    }

    /**
     * Arguments are positional and many neighbours share a type (int, String, double), so swapping
     * two of them still compiles. Callers must pass them in exactly this order.
     */
    public OcitanjeItem(int id,
                        int kljuc,
                        int kljuc_priprema,
                        int kljuc_objekat,
                        int objekat,
                        int kljuc_brojilo,
                        String brojilo,
                        String datum_zaduzenja,
                        int grupa,
                        double prethodno_stanje,
                        double stanje,
                        String datum_ocitanja,
                        int broj_pokusaja,
                        int sifra_komentar,
                        String komentar,
                        int status,
                        String lokacija,
                        String korisnik,
                        String barkod,
                        String naziv,
                        String mjesto,
                        String ulica,
                        String kbroj,
                        double potrosnja_min,
                        double potrosnja_max,
                        int zaduzeno,
                        int kljuc_ocitanje) {
        // Each parameter is copied straight into the field of the same name, with no null or range
        // checks.
        this.id = id;
        this.kljuc = kljuc;
        this.kljuc_priprema = kljuc_priprema;
        this.kljuc_objekat = kljuc_objekat;
        this.objekat = objekat;
        this.kljuc_brojilo = kljuc_brojilo;
        this.brojilo = brojilo;
        this.datum_zaduzenja = datum_zaduzenja;
        this.grupa = grupa;
        this.prethodno_stanje = prethodno_stanje;
        this.stanje = stanje;
        this.datum_ocitanja = datum_ocitanja;
        this.broj_pokusaja = broj_pokusaja;
        this.sifra_komentar = sifra_komentar;
        this.komentar = komentar;
        this.status = status;
        this.lokacija = lokacija;
        this.korisnik = korisnik;
        this.barkod = barkod;
        this.naziv = naziv;
        this.mjesto = mjesto;
        this.ulica = ulica;
        this.kbroj = kbroj;
        this.potrosnja_min = potrosnja_min;
        this.potrosnja_max = potrosnja_max;
        this.zaduzeno = zaduzeno;
        this.kljuc_ocitanje = kljuc_ocitanje;
    }

    public String getBarkod() {
        return barkod;
    }

    public String getNaziv() {
        return naziv;
    }

    public String getMjesto() {
        return mjesto;
    }

    public String getUlica() {
        return ulica;
    }

    public String getKbroj() {
        return kbroj;
    }

    public double getPotrosnja_min() {
        return potrosnja_min;
    }

    public double getPotrosnja_max() {
        return potrosnja_max;
    }

    public int getZaduzeno() {
        return zaduzeno;
    }

    public int getKljuc_ocitanje() {
        return kljuc_ocitanje;
    }

    public int getId() {
        return id;
    }

    public int getKljuc() {
        return kljuc;
    }

    /**
     * The accessor for kljuc_priprema is named getKljuc_pripremaa, and callers must use that exact
     * spelling.
     */
    public int getKljuc_pripremaa() {
        return kljuc_priprema;
    }

    public int getKljuc_objekat() {
        return kljuc_objekat;
    }

    public int getObjekat() {
        return objekat;
    }

    public int getKljuc_brojilo() {
        return kljuc_brojilo;
    }

    public String getBrojilo() {
        return brojilo;
    }

    public String getDatum_zaduzenja() {
        return datum_zaduzenja;
    }

    public int getGrupa() {
        return grupa;
    }

    public double getPrethodno_stanje() {
        return prethodno_stanje;
    }

    /**
     * stanje is exposed as Stanje(), with no get prefix, unlike prethodno_stanje.
     */
    public double Stanje() {
        return stanje;
    }

    public String getDatum_ocitanja() {
        return datum_ocitanja;
    }

    public int getBroj_pokusaja() {
        return broj_pokusaja;
    }

    public int getSifra_komentar() {
        return sifra_komentar;
    }

    public String getKomentar() {
        return komentar;
    }

    public int getStatus() {
        return status;
    }

    public String getLokacija() {
        return lokacija;
    }

    public String getKorisnik() {
        return korisnik;
    }
}
