/*
 * Revenue item pairing a DIRETA/INDIRETA type, kept in an Attribute, with a code. setCodigo
 * validates the code through CodigoTipoReceita.isReceitaValida and throws the checked
 * ReceitaInvalidaAudesp when it fails. getDescricao labels both parts.
 */
package belvevik.audesp.xml;

import belvevik.audesp.validar.CodigoTipoReceita;

public class Receita_ {

    public static class ReceitaInvalidaAudesp extends Exception {
        public ReceitaInvalidaAudesp(String codReceita) {
            super("Receita inválida para o Audesp: " + codReceita);
        }
    }

    private Attribute Tipo = new Attribute();

    private String Codigo;

    public String getDescricao() {
        return "Tipo de receita: " + Tipo.getAttribute() + " Código receita: " + Codigo;
    }

    /**
     * true stores "DIRETA" and false stores "INDIRETA"; until this is called the type is an empty
     * string.
     */
    public void setTipo(boolean direta) {
        if (direta)
            getTipo().setAtribute("DIRETA");
        else
            getTipo().setAtribute("INDIRETA");

    }

    public String toString() {
        // No separator is added, so type DIRETA with code 11000000 gives "DIRETA11000000".
        return getTipo().getAttribute() + getCodigo();
    }

    public Attribute getTipo() {
        return Tipo;
    }


    public String getCodigo() {
        return Codigo;
    }

    public void setCodigo(String codigo) throws ReceitaInvalidaAudesp {
        // The code is assigned before the check, so after ReceitaInvalidaAudesp is thrown the
        // object still holds the rejected code. A null code also fails the check.
        this.Codigo = codigo;

        if (!CodigoTipoReceita.isReceitaValida(codigo)) {
            throw new ReceitaInvalidaAudesp(codigo);
        }
    }
}
