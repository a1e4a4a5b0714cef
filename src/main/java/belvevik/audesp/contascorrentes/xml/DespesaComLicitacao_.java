/*
 * Holds an expense's bidding code and a bidding number that passes through the validator when set,
 * and joins the two into an ID.
 */
package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.validar.NumeroLicitacao;

public class DespesaComLicitacao_ {

    private String CodigoComLicitacao;
    // The field shadows the validator class, so the class is referenced by its qualified name below
    private String NumeroLicitacao;

    public String getCodigoComLicitacao() {
        return CodigoComLicitacao;
    }

    public void setCodigoComLicitacao(String CodigoComLicitacao) {
        this.CodigoComLicitacao = CodigoComLicitacao;
    }

    public String getNumeroLicitacao() {
        return NumeroLicitacao;
    }

    public void setNumeroLicitacao(String numeroLicitacao) throws NumeroLicitacao.NumeroLicitacaoInvalido {
        // If the validator throws NumeroLicitacaoInvalido, the field keeps its previous value.
        this.NumeroLicitacao = belvevik.audesp.validar.NumeroLicitacao.getNumeroLicitacao(numeroLicitacao);
    }
    
    String getId(){
        // Package-private; a null part appears as "null" in the result.
        return CodigoComLicitacao+NumeroLicitacao;
    }
}
