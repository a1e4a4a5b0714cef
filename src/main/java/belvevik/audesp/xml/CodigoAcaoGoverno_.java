/*
 * Holds a government action number and a type label. The label is not set directly: setTipoAcao
 * derives it from the first character of a project id. getDescricao joins the label and the number
 * for display.
 */
package belvevik.audesp.xml;

public class CodigoAcaoGoverno_ {

    public String getDescricao() {
        return "Tipo ação: " + TipoAcao + " Número ação: " + NumeroAcao;
    }

    public int getNumeroAcao() {
        return NumeroAcao;
    }

    public void setNumeroAcao(int NumeroAcao) {
        this.NumeroAcao = NumeroAcao;
    }

    public String getTipoAcao() {
        return TipoAcao;
    }

    public void setTipoAcao(String id_projeto) {

        // Example: "2001" starts with '2', so the label becomes ATIVIDADE. An empty string fails
        // on charAt(0), and a first character that is not a digit throws RuntimeException.
        switch (id_projeto.charAt(0)) {
            case '0':
            case '7':
                TipoAcao = "OPERACAO-ESPECIAL";
                break;
            case '1':
            case '3':
            case '5':
                TipoAcao = "PROJETO";
                break;
            case '2':
            case '4':
            case '6':
            case '8':
                TipoAcao = "ATIVIDADE";
                break;
            case '9':
                TipoAcao = "RESERVA-CONTINGENCIA";
                break;
            default:
                throw new RuntimeException("Tipo de ação desconhecida: " + id_projeto);
        }


    }

    private int NumeroAcao;
    private String TipoAcao;  // PROJETO, ATIVIDADE,OPERACAO-ESPECIAL ou RESERVA-CONTINGENCIA
}
