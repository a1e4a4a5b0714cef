/*
 * Holds a telephone's DDD and number as plain strings; CredorFornecedorDevedor_ creates one by
 * default.
 */
package belvevik.audesp.cadastroscontabeis.xml;

public class Telefone_ {

    private String DDD;
    private String Numero;

    public Telefone_() {
        super();
    }

    public void setDDD(String DDD) {
        this.DDD = DDD;
    }

    public void setNumero(String Numero) {
        this.Numero = Numero;
    }
}
