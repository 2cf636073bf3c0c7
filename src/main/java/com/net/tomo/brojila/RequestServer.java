/*
 * Wraps one SOAP 1.1 call to the ProcessOcitanja operation and returns its result as a string.
 * posaljiZahtjev passes the request code, payload and database name straight through. The endpoint
 * URL is read from funkcije.pubWebServerPrijenos at call time. Transport and parse errors are
 * caught, and a missing result or SOAP fault becomes "#err" plus any error message, so callers
 * branch on the returned text.
 */
package com.net.tomo.brojila;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kobjects.base64.Base64;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class RequestServer {
    private static final String SOAP_ACTION="http://tempuri.org/IWMservis/ProcessOcitanja";
    private static final String METHOD_NAME="ProcessOcitanja";
    private static final String NAMESPACE="http://tempuri.org/";

    public String posaljiZahtjev(String oznaka, String podaci, String baza) {
        return postDataHttp(oznaka, podaci, baza);
    }

    /**
     * The three arguments become request properties named oznaka, podaci and baza, in that order.
     */
    private String postDataHttp(String oznaka, String podaci, String baza) {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo pi = new PropertyInfo();
        pi.setName("oznaka");
        pi.setValue(oznaka);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("podaci");
        pi.setValue(podaci);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("baza");
        pi.setValue(baza);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 format the envelope the way .NET SOAP services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Timeout in milliseconds: 120000 ms is two minutes.
        int timeOut = 120000;
        HttpTransportSE httpTransport = new HttpTransportSE(funkcije.pubWebServerPrijenos, timeOut);

        List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
        headerList.add(new HeaderProperty("Authorization", Base64.encode("USERNAME:PASSWORD".getBytes())));

        // debug keeps the raw request and response dumps on the transport.
        httpTransport.debug = true;
        Object response=null;
        String errorMsg = "";

        try
        {
            // A failure here only records its message. getResponse is still called below and then
            // finds no usable result.
            httpTransport.call(SOAP_ACTION, envelope, headerList);
        } catch (IOException e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
        }


        try
        {
            // getResponse throws SoapFault when the body holds a fault, and its message is kept
            // for the reply.
            response = envelope.getResponse();
        } catch (SoapFault e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
            response = "#err";
        }

        // A null result, for example after a failed call, is turned into "#err".
        if (response == null)
            response = "#err";

        if (response == "#err")
        {
            if (!errorMsg.equals(""))
            {
                // Appends the recorded message, giving for example "#err Connection refused",
                // which the activity shows in full.
                response = response + " " + errorMsg;
            }
        }

        return response.toString();
    }

}
