// Stand-in for the ksoap2-android library (no Maven registry serves it).
// SoapObject is an XML element with an ordered list of named properties:
// the request the app builds (method name + parameters), and each element
// of a parsed reply that has child elements (or none at all). Property
// values in replies are SoapObject or SoapPrimitive.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ksoap2, there is no getName, getNamespace, hasProperty or getPropertyAsString; name and
 * namespace are package-private fields.
 */
public class SoapObject {
    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        // ksoap2 also sets the property's type from the value's class here (OBJECT_CLASS for
        // null); this stub leaves type null.
        PropertyInfo info = new PropertyInfo();
        info.name = name;
        info.value = value;
        return addProperty(info);
    }

    public SoapObject addProperty(PropertyInfo info) {
        properties.add(info);
        return this;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    /** By element (local) name; throws like ksoap2 when there is none. */
    public Object getProperty(String name) {
        for (PropertyInfo info : properties) {
            if (name.equals(info.name)) {
                return info.value;
            }
        }
        throw new RuntimeException("illegal property: " + name);
    }

    /** ksoap2's rendering: name{prop1=value1; prop2=value2; } */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (PropertyInfo info : properties) {
            sb.append(info.name).append('=').append(info.value).append("; ");
        }
        return sb.append('}').toString();
    }
}
