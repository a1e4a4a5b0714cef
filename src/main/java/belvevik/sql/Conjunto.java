package belvevik.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of SQL literals that prints as the list of an IN clause: "('a', 'b')".
 */
public class Conjunto {

    private List<String> elementos = new ArrayList<String>();

    /**
     * @param elemento literal already quoted for SQL; repeated values are kept once
     */
    public void addElemento(String elemento) {
        if (!elementos.contains(elemento))
            elementos.add(elemento);
    }

    public int size() {
        return elementos.size();
    }

    public String getElementoAt(int i) {
        return elementos.get(i);
    }

    /**
     * An empty set gives "(null)", which keeps the SQL valid and matches nothing.
     */
    @Override
    public String toString() {
        return elementos.isEmpty() ? "(null)" : "(" + String.join(", ", elementos) + ")";
    }
}
