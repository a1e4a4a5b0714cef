/*
 * XStream single-value converter that writes an Attribute as its bare string and rebuilds a new
 * Attribute from text. canConvert accepts only the exact Attribute class.
 */
package belvevik.audesp.xml;

import com.thoughtworks.xstream.converters.SingleValueConverter;

public class AttributeConverter implements SingleValueConverter {
    public String toString(Object o) {
        Attribute _attr = (Attribute) o;
        return _attr.getAttribute();
    }

    public Object fromString(String s) {
        return new Attribute(s);
    }

    public boolean canConvert(Class aClass) {
        return aClass.equals(Attribute.class);
    }

}
