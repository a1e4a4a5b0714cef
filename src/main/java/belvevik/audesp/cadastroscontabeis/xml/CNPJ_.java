package belvevik.audesp.cadastroscontabeis.xml;

/**
 * A CNPJ of 14 digits, without mask, with valid check digits.
 */
public class CNPJ_ {

    public static class CNPJInvalidoException extends Exception {
        public CNPJInvalidoException(String numero) {
            super("CNPJ inválido: " + numero);
        }
    }

    private String Numero;

    /**
     * A null number throws NullPointerException.
     */
    public CNPJ_(String numero) throws CNPJInvalidoException {
        if (!numero.matches("[0-9]{14}")
                || digito(numero, 12) != numero.charAt(12) - '0'
                || digito(numero, 13) != numero.charAt(13) - '0') {
            throw new CNPJInvalidoException(numero);
        }
        Numero = numero;
    }

    /**
     * Mod-11 check digit of the first n digits, weights 2 to 9 from the right.
     */
    private static int digito(String numero, int n) {
        int soma = 0;
        int peso = 2;
        for (int i = n - 1; i >= 0; i--) {
            soma += (numero.charAt(i) - '0') * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }

    public String getNumero() {
        return Numero;
    }
}
