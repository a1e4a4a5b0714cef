package belvevik.audesp.cadastroscontabeis.xml;

/**
 * Identification of a credor that has neither CNPJ nor CPF.
 */
public class IdentificacaoEspecial_ {

    public static class IdentificacaoEspecialInvalidaException extends Exception {
        public IdentificacaoEspecialInvalidaException(String numero) {
            super("Identificação especial inválida: " + numero);
        }
    }

    private String Numero;

    /**
     * A blank number is rejected; a null one throws NullPointerException.
     */
    public IdentificacaoEspecial_(String numero) throws IdentificacaoEspecialInvalidaException {
        if (numero.trim().length() == 0) {
            throw new IdentificacaoEspecialInvalidaException(numero);
        }
        Numero = numero;
    }

    public String getNumero() {
        return Numero;
    }
}
