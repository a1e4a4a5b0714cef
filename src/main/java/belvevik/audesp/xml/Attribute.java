/*
 * Mutable holder for a single string. AttributeConverter turns it to and from plain text, and the
 * no-argument form starts with an empty string.
 */
package belvevik.audesp.xml;

public class Attribute {

    private String attribute;


    public Attribute(String atribute) {

        this.attribute = atribute;
    }

    public Attribute() {
        this.attribute = "";
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAtribute(String attribute) {
        this.attribute = attribute;
    }
}
