// Replacement for ksoap2's PropertyInfo (no registry serves ksoap2 here): one named parameter of a SOAP call.
package org.ksoap2.serialization;

public class PropertyInfo {
    public String name;
    public Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
