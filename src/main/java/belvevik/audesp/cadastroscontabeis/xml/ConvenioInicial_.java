/*
 * Holds one signed convênio as a cadastro contábil entry: number, type, granting body, fonte de
 * recursos, código de aplicação, favoured party, municipal legislation, process number, dates and
 * object. Each setter stores its value exactly as given, with no format or validity check. So the
 * caller must pass codes in their final form and dates already written as text.
 */
package belvevik.audesp.cadastroscontabeis.xml;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.LegislacaoMunicipalComDatas_;
import belvevik.audesp.xml.NumeroConvenio_;
import belvevik.audesp.xml.Operacao;

/**
 * Convênio as signed. The dates are yyyy-MM-dd text.
 */
public class ConvenioInicial_ implements CadastroAudesp {

    /**
     * Number, favoured party and legislation start as empty objects and are exposed through
     * getters, so callers can fill them in place. The number also supplies getId.
     */
    private NumeroConvenio_ Numero = new NumeroConvenio_();
    private String TipoConvenio;
    private String OrgaoConcedente;
    private String FonteRecursos;
    private String CodigoAplicacao;
    private Identificacao_ IdentificacaoFavorecido = new Identificacao_();
    private LegislacaoMunicipalComDatas_ Legislacao = new LegislacaoMunicipalComDatas_();
    private String NumeroProcessoNoOrgao;
    private String DataAssinatura;
    private String DataTermino;
    private String Objeto;
    private String Operacao;

    public ConvenioInicial_() {
    }

    public String getTipoCadastroContabil() {
        return "CONVENIOINICIAL";
    }

    public String getId() {
        return Numero.getId();
    }

    public Operacao getOperacao() {
        // The operação is kept as text and parsed on every read.
        return belvevik.audesp.xml.Operacao.parse(Operacao);
    }

    public void setOperacao(Operacao operacao) {
        Operacao = operacao.toString();
    }

    public String getDescricao() {
        return "Convênio: " + Numero + " Objeto: " + Objeto;
    }

    public NumeroConvenio_ getNumero() {
        return Numero;
    }

    public void setTipoConvenio(String TipoConvenio) {
        this.TipoConvenio = TipoConvenio;
    }

    public void setOrgaoConcedente(String OrgaoConcedente) {
        this.OrgaoConcedente = OrgaoConcedente;
    }

    public void setFonteRecursos(String FonteRecursos) {
        // Not checked here against CodigoFonteRecursos; the text is kept as passed.
        this.FonteRecursos = FonteRecursos;
    }

    public void setCodigoAplicacao(String CodigoAplicacao) {
        this.CodigoAplicacao = CodigoAplicacao;
    }

    public Identificacao_ getIdentificacaoFavorecido() {
        return IdentificacaoFavorecido;
    }

    public LegislacaoMunicipalComDatas_ getLegislacao() {
        return Legislacao;
    }

    public void setLegislacao(LegislacaoMunicipalComDatas_ Legislacao) {
        // Replacing the legislation discards any instance a caller had filled through
        // getLegislacao.
        this.Legislacao = Legislacao;
    }

    public void setNumeroProcessoNoOrgao(String NumeroProcessoNoOrgao) {
        this.NumeroProcessoNoOrgao = NumeroProcessoNoOrgao;
    }

    public void setDataAssinatura(String DataAssinatura) {
        // Stored unchecked; unlike the contract, no conversion from Date takes place.
        this.DataAssinatura = DataAssinatura;
    }

    public void setDataTermino(String DataTermino) {
        this.DataTermino = DataTermino;
    }

    public void setObjeto(String Objeto) {
        this.Objeto = Objeto;
    }
}
