package belvevik.audesp.cadastroscontabeis.xml;

/**
 * A CPF of 11 digits, without mask, with valid check digits.
 */
public class CPF_ {

    public static class CPFInvalidoException extends Exception {
        public CPFInvalidoException(String numero) {
            super("CPF inválido: " + numero);
        }
    }

    private String Numero;

    /**
     * A null number throws NullPointerException.
     */
    public CPF_(String numero) throws CPFInvalidoException {
        if (!numero.matches("[0-9]{11}")
                || digito(numero, 9) != numero.charAt(9) - '0'
                || digito(numero, 10) != numero.charAt(10) - '0') {
            throw new CPFInvalidoException(numero);
        }
        Numero = numero;
    }

    /**
     * Mod-11 check digit of the first n digits, weights 2 to n + 1 from the right.
     */
    private static int digito(String numero, int n) {
        int soma = 0;
        for (int i = 0; i < n; i++) {
            soma += (numero.charAt(i) - '0') * (n + 1 - i);
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }

    public String getNumero() {
        return Numero;
    }
}
