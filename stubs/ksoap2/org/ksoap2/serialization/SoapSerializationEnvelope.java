// Replacement for ksoap2's SoapSerializationEnvelope (no registry serves ksoap2 here).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the parameters are qualified with the method's namespace */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The result of the call, null when nothing came back; a SOAP fault is thrown. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        return bodyIn;
    }
}
