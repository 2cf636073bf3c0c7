// Replacement for ksoap2's HttpTransportSE (no registry serves ksoap2 here): a SOAP 1.1 call over HTTP.
package org.ksoap2.transport;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class HttpTransportSE {
    private final String url;
    private final int timeout;
    /**
     * Nothing in this stub reads debug; in ksoap2, setting it makes call keep requestDump and
     * responseDump.
     */
    public boolean debug;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Returns nothing, whereas ksoap2's call returns the list of response headers.
     */
    public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers)
            throws IOException, XmlPullParserException {
        byte[] zahtjev = napisi(envelope).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection veza = (HttpURLConnection) new URL(url).openConnection();
        veza.setConnectTimeout(timeout);
        veza.setReadTimeout(timeout);
        veza.setDoOutput(true);
        veza.setRequestMethod("POST");
        veza.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        veza.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        if (headers != null) {
            for (HeaderProperty h : headers) {
                veza.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        veza.setFixedLengthStreamingMode(zahtjev.length);
        try (OutputStream out = veza.getOutputStream()) {
            out.write(zahtjev);
        }
        int kod = veza.getResponseCode();
        InputStream in = kod < 400 ? veza.getInputStream() : veza.getErrorStream();
        if (in == null) {
            throw new IOException("HTTP request failed, HTTP status: " + kod);
        }
        try {
            // Only the text of the first element at depth 4 (inside the method's response
            // element), or a fault, is kept; ksoap2 instead has the envelope parse the whole body
            // into objects.
            envelope.bodyIn = procitaj(in);
        } finally {
            in.close();
            veza.disconnect();
        }
    }

    private static String napisi(SoapEnvelope envelope) {
        SoapObject metoda = (SoapObject) envelope.bodyOut;
        boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Header /><v:Body>");
        String ime = dotNet ? metoda.name : "n0:" + metoda.name;
        sb.append('<').append(ime).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(metoda.namespace)).append("\">");
        for (PropertyInfo p : metoda.properties) {
            sb.append('<').append(p.name).append('>');
            sb.append(escape(p.value == null ? "" : p.value.toString()));
            sb.append("</").append(p.name).append('>');
        }
        sb.append("</").append(ime).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The text of the first element in the method's response, or a SoapFault. */
    private static Object procitaj(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new InputStreamReader(in, StandardCharsets.UTF_8));
        boolean uBody = false;
        String faultcode = null;
        for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e != XmlPullParser.START_TAG) {
                continue;
            }
            String ime = parser.getName();
            if (!uBody) {
                uBody = "Body".equals(ime);
            } else if ("faultcode".equals(ime)) {
                faultcode = parser.nextText();
            } else if ("faultstring".equals(ime)) {
                return new SoapFault(faultcode, parser.nextText());
            } else if (parser.getDepth() == 4) {
                return parser.nextText();
            }
        }
        return null;
    }
}
