/*
 * Holds a credor identified only by an inscrição genérica, with its name and operation code. The
 * key is the inscrição's tipo and number, which callers fill through getInscricaoGenerica.
 */
package belvevik.audesp.cadastroscontabeis.xml;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.Operacao;

/**
 * Credor identified by an inscrição genérica.
 */
public class InscricaoGenerica_ implements CadastroAudesp {

    private IdentificacaoInscricaoGenerica_ InscricaoGenerica = new IdentificacaoInscricaoGenerica_();
    private String Nome;
    private String Operacao;

    public InscricaoGenerica_() {
    }

    public String getTipoCadastroContabil() {
        return "INSCRICAOGENERICA";
    }

    /**
     * Uses the same tipo-number form as Identificacao_.getId; for example, tipo 4 and number "987"
     * give "4-987". getTipo parses the stored attribute, so setTipo must have been called first.
     */
    public String getId() {
        return InscricaoGenerica.getTipo() + "-" + InscricaoGenerica.getNumero();
    }

    public Operacao getOperacao() {
        return belvevik.audesp.xml.Operacao.parse(Operacao);
    }

    public void setOperacao(Operacao operacao) {
        Operacao = operacao.toString();
    }

    public String getDescricao() {
        return "Inscrição: " + getId() + " Nome: " + Nome;
    }

    public IdentificacaoInscricaoGenerica_ getInscricaoGenerica() {
        return InscricaoGenerica;
    }

    public void setNome(String Nome) {
        this.Nome = Nome;
    }
}
