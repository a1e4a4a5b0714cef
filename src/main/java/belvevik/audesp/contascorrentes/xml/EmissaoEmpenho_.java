package belvevik.audesp.contascorrentes.xml;

import componente.Util;

import belvevik.audesp.cadastroscontabeis.CredorFornecedorDevedor;
import belvevik.audesp.cadastroscontabeis.HistoricoEmpenho;
import belvevik.audesp.cadastroscontabeis.xml.Identificacao_;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.audesp.xml.Numero_;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Empenho issue record. It also serves as HistoricoEmpenho through the empenho number and as
 * CredorFornecedorDevedor through the creditor.
 */
public class EmissaoEmpenho_ extends ContaCorrente implements HistoricoEmpenho, CredorFornecedorDevedor {

    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private String Funcao;
    private String SubFuncao;
    private String Programa;
    private String Acao;
    private String ClassificacaoDespesa;
    private String FonteRecursos;
    private String CodigoAplicacao;
    private Numero_ NumeroEmpenho = new Numero_();
    private String TipoEmpenho;
    private Identificacao_ Credor = new Identificacao_();
    private String RegimeDespesa;
    private DespesaComLicitacao_ DespesaComLicitacao;
    private String DespesaSemLicitacao;
    private String DataEmissao;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    /**
     * @return the EntidadeOrcamentaria
     */
    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    /**
     * @param EntidadeOrcamentaria the EntidadeOrcamentaria to set
     */
    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }

    /**
     * @return the Funcao
     */
    public String getFuncao() {
        return Funcao;
    }

    /**
     * @param Funcao the Funcao to set
     */
    public void setFuncao(String Funcao) {
        this.Funcao = Funcao;
    }

    /**
     * @return the SubFuncao
     */
    public String getSubFuncao() {
        return SubFuncao;
    }

    /**
     * @param SubFuncao the SubFuncao to set
     */
    public void setSubFuncao(String SubFuncao) {
        this.SubFuncao = SubFuncao;
    }

    /**
     * @return the Programa
     */
    public String getPrograma() {
        return Programa;
    }

    /**
     * @param Programa the Programa to set
     */
    public void setPrograma(String Programa) {
        this.Programa = Programa;
    }

    /**
     * @return the Acao
     */
    public String getAcao() {
        return Acao;
    }

    /**
     * @param Acao the Acao to set
     */
    public void setAcao(String Acao) {
        this.Acao = Acao;
    }

    /**
     * @return the ClassificacaoDespesa
     */
    public String getClassificacaoDespesa() {
        return ClassificacaoDespesa;
    }

    /**
     * @param ClassificacaoDespesa the ClassificacaoDespesa to set
     */
    public void setClassificacaoDespesa(String ClassificacaoDespesa) {
        // Unlike the dotação classes, there is no validation here. Null input throws
        // NullPointerException, and input shorter than eight characters throws
        // StringIndexOutOfBoundsException. Only the first eight characters are kept.
        this.ClassificacaoDespesa = ClassificacaoDespesa.substring(0, 8);
    }

    /**
     * @return the FonteRecursos
     */
    public String getFonteRecursos() {
        return FonteRecursos;
    }

    /**
     * @param FonteRecursos the FonteRecursos to set
     */
    public void setFonteRecursos(String FonteRecursos) {
        this.FonteRecursos = FonteRecursos;
    }

    /**
     * @return the CodigoAplicacao
     */
    public String getCodigoAplicacao() {
        return CodigoAplicacao;
    }

    /**
     * @param CodigoAplicacao the CodigoAplicacao to set
     */
    public void setCodigoAplicacao(String CodigoAplicacao) {
        this.CodigoAplicacao = CodigoAplicacao;
    }

    /**
     * @return the TipoEmpenho
     */
    public String getTipoEmpenho() {
        return TipoEmpenho;
    }

    /**
     * @param TipoEmpenho the TipoEmpenho to set
     */
    public void setTipoEmpenho(String TipoEmpenho) {
        this.TipoEmpenho = TipoEmpenho;
    }

    /**
     * @return the Credor
     */
    public Identificacao_ getCredor() {
        return Credor;
    }

    /**
     * @param Credor the Credor to set
     */
    public void setCredor(Identificacao_ Credor) {
        this.Credor = Credor;
    }

    /**
     * @return the RegimeDespesa
     */
    public String getRegimeDespesa() {
        return RegimeDespesa;
    }

    /**
     * @param RegimeDespesa the RegimeDespesa to set
     */
    public void setRegimeDespesa(String RegimeDespesa) {
        this.RegimeDespesa = RegimeDespesa;
    }

    /**
     * @return the DataEmissao
     */
    public Date getDataEmissao() {
        // A new formatter is created per call because SimpleDateFormat is not thread-safe. The
        // stored text must be in yyyy-MM-dd, so parseDateToXML in the setter has to produce that
        // form.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");

        try {
            return f.parse(DataEmissao);
        } catch (ParseException ex) {
            // The checked ParseException is rethrown unchecked, so callers see a RuntimeException
            // instead.
            throw new RuntimeException(ex);
        }
    }

    /**
     * @param DataEmissao the DataEmissao to set
     */
    public void setDataEmissao(Date DataEmissao) {
        // The date is stored as text, not as a Date. Both getDataEmissao and getContasCorrentes
        // read it back from this text.
        this.DataEmissao = Util.parseDateToXML(DataEmissao);
    }

    /**
     * @return the ContaContabil
     */
    @Override
    public String getContaContabil() {
        return ContaContabil;
    }

    /**
     * @param ContaContabil the ContaContabil to set
     */
    public void setContaContabil(String ContaContabil) {
        this.ContaContabil = ContaContabil;
    }

    /**
     * @return the MovimentoContabil
     */
    @Override
    public MovimentoContabil_ getMovimentoContabil() {
        return MovimentoContabil;
    }

    /**
     * @param MovimentoContabil the MovimentoContabil to set
     */
    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }

    public void setNumeroEmpenho(Numero_ NumeroEmpenho) {
        this.NumeroEmpenho = NumeroEmpenho;
    }

    @Override
    public Numero_ getNumeroEmpenho() {
        return NumeroEmpenho;
    }

    /**
     * @return the DespesaSemLicitacao, or else the code and number of the
     * DespesaComLicitacao
     */
    public String getLicitacaoDespesa() {
        // The no-bid value wins when it is set. Only otherwise is DespesaComLicitacao used, and if
        // that is also null the next line throws NullPointerException.
        if (DespesaSemLicitacao != null) {
            return DespesaSemLicitacao;
        }

        // The code and number are joined without a separator.
        return DespesaComLicitacao.getCodigoComLicitacao() + DespesaComLicitacao.getNumeroLicitacao();
    }

    @Override
    protected String[] getContasCorrentes() {        
        // Each object field here must be non-null, because toString is called on it and
        // getLicitacaoDespesa reads the bid object.
        return new String[]{EntidadeOrcamentaria.toString(), NumeroEmpenho.toString(), getLicitacaoDespesa(), Programa, FonteRecursos, Funcao, RegimeDespesa, SubFuncao, TipoEmpenho, Acao, ClassificacaoDespesa, CodigoAplicacao, Credor.toString(), Util.parseSqlToBrDate(DataEmissao)};
    }

    /**
     * @return the CodigoComLicitacao
     */
    public DespesaComLicitacao_ getCodigoComLicitacao() {
        // The getter and setter named CodigoComLicitacao both act on the DespesaComLicitacao
        // field.
        return DespesaComLicitacao;
    }

    /**
     * @param CodigoComLicitacao the CodigoComLicitacao to set
     */
    public void setCodigoComLicitacao(DespesaComLicitacao_ CodigoComLicitacao) {
        this.DespesaComLicitacao = CodigoComLicitacao;
    }

    /**
     * @return the DespesaSemLicitacao
     */
    public String getDespesaSemLicitacao() {
        return DespesaSemLicitacao;
    }

    /**
     * @param DespesaSemLicitacao the DespesaSemLicitacao to set
     */
    public void setDespesaSemLicitacao(String DespesaSemLicitacao) {
        this.DespesaSemLicitacao = DespesaSemLicitacao;
    }

    @Override
    public String getIdCorrente() {
        // Identity depends only on the accounting account, the entity and the empenho number.
        // Changing the creditor, date or classification does not change the id.
        return this.ContaContabil + this.EntidadeOrcamentaria.getId() + this.NumeroEmpenho.getId();
    }

    @Override
    public int getOrdemExportacao() {
        return 9;
    }

    @Override
    public int getCodTribunalOrgao() {
        return this.EntidadeOrcamentaria.getOrgao();
    }

    @Override
    public int getIdTipoFornecedor() {
        // Credor starts non-null, but setCredor accepts null, after which both supplier getters
        // throw NullPointerException.
        return getCredor().getTipoFornecedor();
    }

    @Override
    public String getIdFornedor() {
        return getCredor().getIdSemTipo();
    }    
}
