package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.validar.ClassificacaoDespesa;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.MovimentoContabil_;

/**
 * Budget allocation conta corrente. Only the expense classification is validated on set. The other
 * codes are stored as given and parsed as integers when the id is built.
 */
public class DotacaoOrcamentaria_ extends ContaCorrente {

    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private String Funcao;
    private String SubFuncao;
    private String Programa;
    private String Acao;
    private String ClassificacaoEconomicaDespesa;
    private String FonteRecursos;
    private String CodigoAplicacao;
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
     * @return the ClassificacaoEconomicaDespesa
     */
    public String getClassificacaoEconomicaDespesa() {
        return ClassificacaoEconomicaDespesa;

    }

    /**
     * @param ClassificacaoEconomicaDespesa the ClassificacaoEconomicaDespesa to
     * set
     */
    public void setClassificacaoEconomicaDespesa(String ClassificacaoEconomicaDespesa) throws Exception {
        // The check runs before assignment, so a rejected code leaves the previous classification
        // in place.
        if (!ClassificacaoDespesa.isDespesaValida(ClassificacaoEconomicaDespesa)) {
            throw new Exception("Código da despesa inválida para a codificação do Audesp: " + ClassificacaoEconomicaDespesa);
        }
        // Only the first eight characters are kept, so a ten-character code loses its last two.
        // Input shorter than eight characters throws StringIndexOutOfBoundsException here.
        this.ClassificacaoEconomicaDespesa = ClassificacaoEconomicaDespesa.substring(0, 8);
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

    @Override
    protected String[] getContasCorrentes() {
        return new String[]{Acao, ClassificacaoEconomicaDespesa, CodigoAplicacao, EntidadeOrcamentaria.toString(), FonteRecursos, Funcao, Programa, SubFuncao};
    }

    @Override
    public String getIdCorrente() {

        String codAplicacao;

        // Only the first three characters of CodigoAplicacao enter the id, and a null code stays
        // null.
        if (this.CodigoAplicacao != null) {
            codAplicacao = (this.CodigoAplicacao.length() > 3 ? this.CodigoAplicacao.substring(0, 3) : this.CodigoAplicacao);
        } else {
            codAplicacao = null;
        }

        // Each numeric code passes through Integer, so leading zeros drop out. For example, Funcao
        // "04" and "4" both add "4", and CodigoAplicacao "0123" becomes "012" and adds "12".
        // Non-numeric text throws NumberFormatException. Null fields appear as "null", and the
        // parts are joined with a "|" separator.
        return (this.Acao != null ? new Integer(this.Acao) : this.Acao) + "|" + this.ClassificacaoEconomicaDespesa + "|" + (codAplicacao != null ? new Integer(codAplicacao) : codAplicacao) + "|" + this.ContaContabil + "|" + this.EntidadeOrcamentaria.getId() + "|" + (this.FonteRecursos != null ? new Integer(this.FonteRecursos) : this.FonteRecursos) + "|" + (this.Funcao != null ? new Integer(this.Funcao) : this.Funcao) + "|" + (this.Programa != null ? new Integer(this.Programa) : this.Programa) + "|" + (this.SubFuncao != null ? new Integer(this.SubFuncao) : this.SubFuncao);

    }

    @Override
    public int getOrdemExportacao() {
        return 7;
    }

    @Override
    public int getCodTribunalOrgao() {
        // The organ code comes from the budget entity, not from a number held on this record.
        return this.EntidadeOrcamentaria.getOrgao();
    }
}
