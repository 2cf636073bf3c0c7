// Replacement for ksoap2's SoapFault (no registry serves ksoap2 here): a fault the SOAP server answered.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }

    @Override
    public String getMessage() {
        return faultstring;
    }
}
