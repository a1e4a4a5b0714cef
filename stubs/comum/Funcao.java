package comum;

/**
 * Stand-in for the host framework's comum.Funcao: the two code tables this module reads.
 */
public class Funcao {

    private Funcao() {
    }

    /** Name of the accounting system of a plan account (CONTABIL_PLANO_CONTA.SISTEMA). */
    public static String getDescricaoSistema(String sistema) {
        switch (sistema == null ? "" : sistema.trim()) {
            case "O":
                return "Orçamentário";
            case "F":
                return "Financeiro";
            case "P":
                return "Patrimonial";
            case "C":
                return "Compensado";
            default:
                return "Não informado";
        }
    }

    /** Audesp name of the commitment type, from the first letter of its code; null when unknown. */
    public static String getTipoEmpenhoAudesp(String tipoEmpenho) {
        switch (tipoEmpenho == null || tipoEmpenho.trim().isEmpty() ? ' ' : tipoEmpenho.trim().charAt(0)) {
            case 'O':
                return "Ordinario";
            case 'E':
                return "Estimativo";
            case 'G':
                return "Global";
            default:
                return null;
        }
    }
}
