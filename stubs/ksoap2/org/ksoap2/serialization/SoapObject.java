// Replacement for ksoap2's SoapObject (no registry serves ksoap2 here): a SOAP method with its parameters.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    public final String namespace;
    public final String name;
    public final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }
}
