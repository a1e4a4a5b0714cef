/*
 * Holds the histórico text of one empenho together with its orçamentária and executora units,
 * contract number and process number. The record is keyed by the empenho number, which callers
 * fill in place through getNumeroEmpenho. The operation code is stored as text and parsed back on
 * read.
 */
package belvevik.audesp.cadastroscontabeis.xml;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.Numero_;
import belvevik.audesp.xml.Operacao;

/**
 * Histórico of an empenho, with its units, contract and process number.
 */
public class HistoricoEmpenho_ implements CadastroAudesp {

    private Numero_ NumeroEmpenho = new Numero_();
    /**
     * Stays 0 until the setter is called, because int fields default to zero.
     */
    private int UnidadeOrcamentaria;
    private int UnidadeExecutora;
    private Numero_ NumeroContrato = new Numero_();
    private String NumeroProcessoNoOrgao;
    private String Historico;
    private String Operacao;

    public HistoricoEmpenho_() {
    }

    public String getTipoCadastroContabil() {
        return "HISTORICOEMPENHO";
    }

    /**
     * Delegates to the Numero_ object that getNumeroEmpenho returns, so changing that object's
     * fields changes the id.
     */
    public String getId() {
        return NumeroEmpenho.getId();
    }

    public Operacao getOperacao() {
        return belvevik.audesp.xml.Operacao.parse(Operacao);
    }

    public void setOperacao(Operacao operacao) {
        Operacao = operacao.toString();
    }

    public String getDescricao() {
        return "Empenho: " + NumeroEmpenho + " Histórico: " + Historico;
    }

    public Numero_ getNumeroEmpenho() {
        return NumeroEmpenho;
    }

    public void setUnidadeOrcamentaria(int UnidadeOrcamentaria) {
        this.UnidadeOrcamentaria = UnidadeOrcamentaria;
    }

    public void setUnidadeExecutora(int UnidadeExecutora) {
        this.UnidadeExecutora = UnidadeExecutora;
    }

    public Numero_ getNumeroContrato() {
        return NumeroContrato;
    }

    public void setNumeroProcessoNoOrgao(String NumeroProcessoNoOrgao) {
        this.NumeroProcessoNoOrgao = NumeroProcessoNoOrgao;
    }

    public void setHistorico(String Historico) {
        this.Historico = Historico;
    }
}
