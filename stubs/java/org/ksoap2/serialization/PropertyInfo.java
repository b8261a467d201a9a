// Stand-in for the ksoap2-android library (no Maven registry serves it).
// PropertyInfo describes one request parameter: a name, an optional
// namespace and a value. The type is kept but not written (no xsi:type).
package org.ksoap2.serialization;

/**
 * Unlike ksoap2, there are no getName, getValue or getType methods.
 */
public class PropertyInfo {
    public String name;
    public String namespace;
    public Object type;
    public Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
