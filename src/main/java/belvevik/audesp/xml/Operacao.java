/*
 * Wraps an operation kind with a text round trip. parse maps each exact upper-case constant name
 * to a new Operacao, and toString maps it back. Null passed to parse gives an Operacao with no
 * kind, and its toString returns null. Any other unknown text makes parse throw RuntimeException.
 */
package belvevik.audesp.xml;

public class Operacao {


    /**
     * The constant names are the exact strings used by parse and toString. A new constant needs a
     * branch in both, or parse will reject its text.
     */
    public enum Tipo {
        INCLUSAO, ALTERACAO, EXCLUSAO, NAOEXPORTAR, NENHUMANAOSELECIONAR, NENHUMASELECIONAR
    }

    private Tipo operacao;

    public Operacao(Tipo operacao) {
        this.operacao = operacao;
    }

    /**
     * Leaves operacao null, which toString reports as null rather than a name.
     */
    public Operacao() {
    }

    public Tipo getOperacao() {
        return operacao;
    }

    public void setOperacao(Tipo operacao) {
        this.operacao = operacao;
    }

    public String toString() {
        if (operacao != null) {
            switch (operacao) {
                case INCLUSAO:
                    return "INCLUSAO";
                case ALTERACAO:
                    return "ALTERACAO";
                case EXCLUSAO:
                    return "EXCLUSAO";
                case NAOEXPORTAR:
                    return "NAOEXPORTAR";
                case NENHUMANAOSELECIONAR:
                    return "NENHUMANAOSELECIONAR";
                case NENHUMASELECIONAR:
                    return "NENHUMASELECIONAR";
            }
        } else {
            return null;
        }
        // Reached only for a constant without a case above; such a constant is written as
        // "INCLUSAO".
        return "INCLUSAO";
    }

    public static Operacao parse(String Operacao) {
        if (Operacao == null) return new Operacao();

        // Matching is case-sensitive, so "inclusao" falls through to the exception.
        if (Operacao.equals("INCLUSAO")) {
            return new Operacao(Tipo.INCLUSAO);
        } else if (Operacao.equals("ALTERACAO")) {
            return new Operacao(Tipo.ALTERACAO);
        } else if (Operacao.equals("EXCLUSAO")) {
            return new Operacao(Tipo.EXCLUSAO);
        } else if (Operacao.equals("NAOEXPORTAR")) {
            return new Operacao(Tipo.NAOEXPORTAR);
        } else if (Operacao.equals("NENHUMANAOSELECIONAR")) {
            return new Operacao(Tipo.NENHUMANAOSELECIONAR);
        } else if (Operacao.equals("NENHUMASELECIONAR")) {
            return new Operacao(Tipo.NENHUMASELECIONAR);
        }

        throw new RuntimeException("Operação inválida: " + Operacao);
    }

}
