/*
 * Number and year pair. Its id is the number padded by Util.formatarDecimal with the pattern
 * "00000", a slash, then the year; toString returns the same id.
 */
package belvevik.audesp.xml;

import componente.Util;

public class Numero_ {

    public Numero_() {
        super();
    }

    public String getId() {
        return Util.formatarDecimal("00000", Integer.valueOf(Numero)) + "/" + Ano;
    }

    public int getNumero() {
        return Numero;
    }

    public void setNumero(int numero) {
        Numero = numero;
    }

    public int getAno() {
        return Ano;
    }

    public void setAno(int ano) {
        Ano = ano;
    }

    public String toString() {
        return this.getId();
    }

    private int Numero;
    private int Ano;
}
