package belvevik.audesp.cadastroscontabeis.xml;

import belvevik.audesp.xml.Attribute;

/**
 * Inscrição genérica: a number with its type (FORNECEDOR.ID_TIPO above 3). Tipo is written as an
 * attribute.
 */
public class IdentificacaoInscricaoGenerica_ {

    private Attribute Tipo = new Attribute();
    private String Numero;

    public IdentificacaoInscricaoGenerica_() {
    }

    public IdentificacaoInscricaoGenerica_(int tipo, String numero) {
        setTipo(tipo);
        Numero = numero;
    }

    public int getTipo() {
        return Integer.parseInt(Tipo.getAttribute());
    }

    public void setTipo(int tipo) {
        Tipo.setAtribute(String.valueOf(tipo));
    }

    public String getNumero() {
        return Numero;
    }

    public void setNumero(String numero) {
        Numero = numero;
    }
}
