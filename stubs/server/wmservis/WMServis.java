// Replacement for the company's SOAP service (WMservis.ProcessOcitanja), which can't be had here.
// A small SOAP 1.1 server over HTTP that answers the requests the app sends, from its own data
// (podaci.txt beside this file, held in memory): #KO users, #NO reasons, #PO a user's meters,
// #OCT_VER2 readings sent back, #VER the current app version.
// Start: java ... wmservis.WMServis [port] [data file]
package wmservis;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class WMServis {
    static final String NAMESPACE = "http://tempuri.org/";
    static final String ODVOJI = "\u00A4";

    private final HttpServer server;
    private String verzija = "";
    private final List<String> korisnici = new ArrayList<>();
    private final List<String> napomene = new ArrayList<>();
    /** meters: 24 fields each, in the order the app's download reads them */
    private final List<String[]> brojila = new ArrayList<>();

    public WMServis(int port, String datoteka) throws IOException {
        ucitaj(datoteka);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::obradi);
        server.start();
    }

    public String adresa() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/wmservis.svc";
    }

    public void zaustavi() {
        server.stop(0);
    }

    public synchronized void postaviVerziju(String verzija) {
        this.verzija = verzija;
    }

    private void ucitaj(String datoteka) throws IOException {
        String odjeljak = "";
        for (String red : Files.readAllLines(Paths.get(datoteka), StandardCharsets.UTF_8)) {
            if (red.isEmpty() || red.startsWith("#")) {
                continue;
            }
            if (red.startsWith("[")) {
                odjeljak = red;
                continue;
            }
            switch (odjeljak) {
                case "[verzija]": verzija = red; break;
                case "[korisnici]": korisnici.add(red); break;
                case "[napomene]": napomene.add(red); break;
                case "[brojila]": brojila.add(red.split(ODVOJI, -1)); break;
            }
        }
    }

    private void obradi(HttpExchange ex) throws IOException {
        String odgovor;
        int kod = 200;
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ex.getRequestBody());
            String rezultat = odgovori(parametar(doc, "oznaka"), parametar(doc, "podaci"));
            odgovor = "<ProcessOcitanjaResponse xmlns=\"" + NAMESPACE + "\"><ProcessOcitanjaResult>"
                    + escape(rezultat) + "</ProcessOcitanjaResult></ProcessOcitanjaResponse>";
        } catch (Exception e) {
            kod = 500;
            odgovor = "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></s:Fault>";
        }
        byte[] tijelo = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + odgovor + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(kod, tijelo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(tijelo);
        }
    }

    private static String parametar(Document doc, String ime) {
        NodeList n = doc.getElementsByTagName(ime);
        if (n.getLength() == 0) {
            throw new IllegalArgumentException("nedostaje parametar " + ime);
        }
        return n.item(0).getTextContent();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    synchronized String odgovori(String oznaka, String podaci) {
        String[] dio = oznaka.split("\\|");
        switch (dio[0]) {
            case "#KO":
                return "#K#" + String.join("|", korisnici);
            case "#NO":
                return "#N#" + String.join("|", napomene);
            case "#VER":
                return verzija;
            case "#PO":
                if (dio.length < 4) {
                    return "#err zahtjev #PO treba poduzeće, OJ i korisnika";
                }
                List<String> redovi = new ArrayList<>();
                for (String[] b : brojila) {
                    if (b[16].equals(dio[3])) {
                        redovi.add(String.join(ODVOJI, b));
                    }
                }
                return "#P#" + String.join("|", redovi);
            case "#OCT_VER2":
                return zapisiOcitanja(podaci);
            default:
                return "#err nepoznat zahtjev " + oznaka;
        }
    }

    private String zapisiOcitanja(String podaci) {
        JsonObject prijenos = JsonParser.parseString(podaci).getAsJsonObject();
        int zapisano = 0;
        for (JsonElement e : prijenos.getAsJsonArray("Stavke")) {
            JsonObject s = e.getAsJsonObject();
            String kljuc = s.get("kljuc").getAsString();
            for (String[] b : brojila) {
                if (b[0].equals(kljuc)) {
                    b[12] = new BigDecimal(s.get("stanje").getAsString()).stripTrailingZeros().toPlainString();
                    b[22] = s.has("datum_ocitanja") ? s.get("datum_ocitanja").getAsString() : "null";
                    b[19] = s.has("komentar") ? s.get("komentar").getAsString() : "";
                    zapisano++;
                }
            }
        }
        return zapisano > 0 ? "#ZP1" : "#ZP2";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String datoteka = args.length > 1 ? args[1] : "stubs/server/wmservis/podaci.txt";
        WMServis s = new WMServis(port, datoteka);
        System.out.println("WMServis radi na " + s.adresa());
    }
}
