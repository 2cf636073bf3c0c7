// Replacement for ksoap2's SoapEnvelope (no registry serves ksoap2 here): what goes out and what came back.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    /** the request (a SoapObject) */
    public Object bodyOut;
    /** the reply: the result text, or a SoapFault */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
