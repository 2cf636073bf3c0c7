/*
 * Shows a fixed Croatian-language licence agreement on screen and closes when the user presses the
 * button. onCreate first inflates the layout, because the view lookups that follow depend on it.
 * It then makes the button finish the activity, assembles the whole agreement into the textLicence
 * field in two concatenation steps, and passes the result to the TextView once. Nothing is read
 * from the launching intent and nothing is saved, so every launch shows identical text.
 */
package com.net.tomo.brojila;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Read-only screen with no menu or result: the only way out besides the system Back action is the
 * button wired to finish().
 */
public class LicencaPrava extends AppCompatActivity {
    /**
     * Starts empty, is replaced outright at the first assignment in onCreate and then extended
     * with +=, so the text is rebuilt from scratch on every onCreate, including after a
     * configuration change recreates the activity.
     */
    String textLicence = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the findViewById calls below; without an inflated layout they return
        // null and the later setOnClickListener or setText call throws NullPointerException.
        setContentView(R.layout.activity_licenca_prava);

        // The casts require the layout's textLicenca and button1 ids to be a TextView and a
        // Button; a different widget type under either id throws ClassCastException here.
        TextView lic = (TextView)findViewById(R.id.textLicenca);
        Button btn1 = (Button) findViewById(R.id.button1);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen without setting a result, so the caller returns to whatever
                // it showed before.
                finish();
            }
        });

        // First part: the title followed by "\n\n", which gives one blank line, then the preamble
        // paragraphs. Adjacent string literals are joined exactly as written, so any space or "\n"
        // between sentences has to be inside the literals themselves.
        textLicence="UGOVOR O LICENCI\n\n"+
                "Kupnjom korisničke licence sklapa se ugovor između poduzeća PRIMJER SOFT d.o.o., u daljnjem tekstu VLASNIK tj. nositelja autorskih prava programa AparatiPLUS te KORISNIKA programske opreme, tj. pravne ili fizičke osobe koja upotrebljava AparatiPLUS. " +
                "Kupnjom korisničke licence, preuzimanjem s internetskih stranica vlasnika, ili neke druge internetske stranice odobrene od vlasnika, korisnik stječe samo prava koja proizlaze iz ovog ugovora. Ovaj ugovor se također odnosi na sve nadogradnje i programske zakrpe za program AparatiPLUS "+
                "VLASNIK će KORISNIKU licencirati AparatiPLUS samo ako KORISNIK prihvati uvjete ovoga Ugovora. Na uvjete ovoga Ugovora KORISNIK pristaje samominstalacijom, preuzimanjem ili uporabom AparatiPLUS.\n Ukoliko KORISNIK ne pristaje na ove uvjete, onda se obavezuje da neće instalirati, preuzimati ili koristite AparatiPLUS."+
                "\nAparatiPLUS uključuje računalne softverske programe i pridružene licencirane materijale, primjerice dokumentaciju.\n";

        // Appends the numbered sections 1 to 11 after a single "\n". Each heading ends in "\n" and
        // sections are separated by "\n\n", which the TextView renders as line breaks with a blank
        // line between sections. The last section ends without a newline.
        textLicence+="\n"+
                "1. Prava\n"+
                "KORISNIK je dužan sačuvati original kupoprodajnog dokumenta, primjerice račun ili slični dokument, kao dokaz o pravu na uporabu AparatiPLUS. KORISNIK ima pravo instalirati AparatiPLUS na željeni broj radnih stanica," +
                " no korištenje AparatiPLUS je ograničeno na način da KORISNIK može istovremeno upotrebljavati  AparatiPLUS, odnosno dio ili modul, na onoliko radnih stanica koliko ima kupljenih licenci.\n"+
                "\n"+
                "2. Licenca\n"+
                "program AparatiPLUS je u vlasništvu tvrtke PRIMJER SOFT d.o.o., zaštićen je autorskim pravom, ne prodaje se, već se licencira. VLASNIK (PRIMJER SOFT)" +
                "daje KORISNIKU neisključivu licencu na uporabu programskog sustava AparatiPLUS kada istu KORISNIK nabavi legalnim putem.\n" +
                "KORISNIK može\n"+
                "a) AparatiPLUS  koristiti za onaj broj licenci koji je naveden na kupoprodajnom dokumentu i\n "+
                "b) izraditi zaštitne kopije AparatiPLUS, jedino pod uvjetom da se te zaštitne kopije ne koriste.\n" +
                "Uvjeti ovoga Ugovora važeći su za svaku kopiju koju KORISNIK napravi." +
                " KORISNIK ne smije ukloniti ili izmijeniti nikakve navode o autorskom pravu ili oznake o vlasništvu. KORISNIK je dužan voditi računa da svatko tko koristi AparatiPLUS  " +
                "  (lokalnim ili udaljenim pristupom) to čini isključivo uz ovlaštenu upotrebu od strane KORISNIKA i da postupa u skladu s uvjetima ovog Ugovora.\n" +
                "KORISNIK ne smije\n" +
                "a) koristiti, kopirati, mijenjati ili distribuirati AparatiPLUS osim na način dopušten ovim Ugovorom;\n"+
                "b) povratno asemblirati, dekompajlirati, rekompajlirati ili na drugi način izmijeniti program AparatiPLUS\n"+
                "c) dalje licencirati, iznajmiti ili dati u zakup AparatiPLUS.\n" +
                "VLASNIK može otkazati licencu ako KORISNIK ne ispuni uvjete ovoga Ugovora. " +
                "Ako VLASNIK tako učini, KORISNIK je dužan uništiti sve primjerke" +
                "programa AparatiPLUS.\n"+
                "\n"+
                "3. Povrat licence\n" +
                "KORISNIK ima pravo da u roku od 30 (trideset) dana od kupovine licenci vrati VLASNIKU program AparatiPLUS ukoliko odluči da ga neće upotrebljavati. U slučaju da KORISNIK vrati VLASNIKU program AparatiPLUS, " +
                 "VLASNIK ima pravo na nadoknadu, za svaki mjesec korištenja AparatiPLUS, u iznosu od 5% vrijednosti licenci mjesečno.\n"+
                "\n"+
                "4. Softverske komponente i proizvodi trećih osoba\n"+
                "Neki moduli AparatiPLUS i buduće nadogradnje i zakrpe mogu uključivati i komponente trećih osoba. Te komponente trećih osoba su KORISNIKU dostupne prema zasebnim općim uvjetima, drugačijima od onih u ovom Ugovoru; obično se nalaze u zasebnom ugovoru o licenci ili u “README” (ili slično nazvanom) dokumentu. " +
                "Licenčni uvjeti i ograničenja uporabe treće osobe isključivo su nadležni za uporabu tih komponenti. " +
                "Softverski proizvodi trećih osoba koje pruža PRIMJER SOFT možda su podložni uvjetima ovog Ugovora ali obično se licenciraju od strane treće osobe prema vlastitim uvjetima. " +
                "Softverski proizvodi trećih osoba koje PRIMJER SOFT ne licencira podložni su isključivo uvjetima njihovih primjenjivih licenčnih ugovora.\n"+
                "\n"+
                "5. Usklađenost sa zakonom\n" +
                "KORISNIK kupnjom licence za AparatiPLUS ili određeni programski modul koji je sastavni dio AparatiPLUS, ima pravo na besplatnu usklađenost AparatiPLUS sa zakonskim propisima u okviru koji određuje namjena (dokumentacija) programa," +
                " a ti propisi su važeći sa datumom kupovine licenci. " +
                "KORISNIK ima pravo tražiti raskid ugovora i vraćanje uplaćenog iznosa za kupljene licence u slučaju da " +
                "VLASNIK ne uskladi AparatiPLUS sa zakonskim propisima, ako su ti zakonski propisi  važeći sa datumom kupovine licenci, te ako ta neusklađenost u znatnoj mjeri utječe na funkcionalnost programa AparatiPLUS.\n"+
                "\n"+
                "6. Podrška\n"+
                "KORISNIK ima pravo na podršku koju je dužan pružiti VLASNIK ili osobe koje su ovlaštene od strane VLASNIKA. "+
                " VLASNIK ili ovlaštene osobe imaju pravo na nadoknadu troškova za pružene usluge podrške KORISNIKU, a visina troškova određena je važećim cjenikom." +
                " Za sve podatke koje VLASNIK ili ovlaštena osoba od strane VLASNIKA primi u sklopu podrške, može iste podatke upotrijebiti samo za poslovne svrhe tj. rješavanje problema u okviru tražene podrške i ne smije te podatke koristiti na način koji bi identificirao KORISNIKA.\n"+
                "\n"+
                "7. Pravo na ispravak grešaka u programskom kodu\n" +
                "Greška u programskom kodu je isključivo ponašanje programa AparatiPLUS, koje je u suprotnosti s načinom rada koji je opisan u uputstvima za upotrebu AparatiPLUS. " +
                "U slučaju otkrića greške u AparatiPLUS, VLASNIK ju je dužan otkloniti te KORISNIKU omogućiti da ispravljeni modul instalira na svoju(e) radnu(e) stanicu(e) (mobiteli, tableti)." +
                " Otklanjanje grešaka se definira Ugovorom o osvježavanju, kojega KORISNIK može sklopiti s VLASNIKOM. Prilikom kupovine VLASNIK se obavezuje da će sa KORISNIKOM sklopiti ugovor o osvježavanju na rok od 30 dana te da će u tom roku taj ugovor biti besplatan.\n"+
                "\n"+
                "8.Osvježavanje AparatiPLUS\n"+
                "Osvježavanje je zamjena (nadogradnja) starih verzija izvršnih datoteka, podataka, ili izvornog koda AparatiPLUS sustava s novijim verzijama, koje ga nadomještaju ili dopunjavaju. "+
                "Osvježene verzije sadrže zakonske promjene, poboljšanja, nova rješenja i ispravke grešaka u AparatiPLUS." +
                " Upotreba osvježene verzije AparatiPLUS se smije upotrebljavati samo kao dio programskog sustava i ne smije se upotrebljavati odvojeno ili na drugom računalskom sustavu." +
                " VLASNIK omogućava KORISNIKU da u roku od 30 (trideset) dana od prve kupovine licence vrši besplatno osvježavanje AparatiPLUS." +
                " Ako KORISNIK želi osvježavanje programa AparatiPLUS nakon tog roka, mora sa VLASNIKOM sklopiti Ugovor o osvježavanju. \n"+
                "\n"+
                "9. Ograničeno jamstvo\n" +
                "VLASNIK jamči  da program AparatiPLUS funkcionira na način koji je opisan u uputstvima za upotrebu koja su sastavni dio AparatiPLUS.  U slučaju otkrića greške, " +
                "u razdoblju od 30 dana, VLASNIK omogućava njeno otklanjanje kroz sustav besplatnog osvježavanja programa AparatiPLUS." +
                " VLASNIK ne odgovara i ne daje nikakva druga jamstva KORISNIKU, osim jamstva o upotrebi i/ili primjerenosti za određenu namjenu AparatiPLUS, odnosno njegovog dijela ili modula.\n" +
                "\n"+
                "10. Bez odgovornosti za štetu\n" +
                "PRIMJER SOFT i njegovi dobavljači, te su-ugovorne strane, sukladno odredbama Zakona, isključuju svaku odgovornost za štetu" +
                "(nastalom poslovnom štetom, gubitkom dobiti, prekidom poslovanja, gubitkom poslovnih podataka i slično) " +
                "nastalu s ili iz upotrebe AparatiPLUS, te za bilo kakvu drugu poslovnu, neposlovnu, neposrednu ili posrednu imovinsku ili neimovinsku štetu, koja može nastati KORISNIKU i/ili trećim osobama." +
                " Cjelokupna odgovornost PRIMJER SOFT-a ograničena je s Pravom na povrat uplaćenog iznosa za kupljene licence.\n"+
                "\n"+
                "11. Nadležnost\n"+
                " U slučaju spora, iz i u vezi s ovim ugovorom, nadležan je sud u Varaždinu";


        // The only point where the assembled text reaches the UI; editing textLicence after this
        // line would not change what is displayed.
        lic.setText(textLicence);
    }
}
