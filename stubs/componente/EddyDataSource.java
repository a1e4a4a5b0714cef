package componente;

import java.util.Vector;

/**
 * Stand-in for the host framework's componente.EddyDataSource: only its Query, a forward cursor
 * over the rows of a query, with 1-based columns as in JDBC.
 */
public class EddyDataSource {

    public static class Query {

        private final Vector<Object[]> linhas;
        private int atual = -1;

        Query(Vector<Object[]> linhas) {
            this.linhas = linhas;
        }

        public boolean next() {
            if (atual < linhas.size())
                atual++;
            return atual < linhas.size();
        }

        /** The column's text, or null when it is null or the cursor is past the last row. */
        public String getString(int coluna) {
            Object valor = atual < linhas.size() ? linhas.get(atual)[coluna - 1] : null;
            return valor == null ? null : valor.toString();
        }

        /** As JDBC: null gives 0. */
        public int getInt(int coluna) {
            return Util.extrairInteiro(getString(coluna));
        }
    }
}
