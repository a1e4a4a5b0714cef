/*
 * Records the budget allocation used by an orgao entity: function, subfunction, program, action,
 * expense classification, resource source and application code, tied to a ContaContabil. Only the
 * expense classification is validated, by ClassificacaoDespesaExecutiva, and it is truncated to
 * eight characters. getContasCorrentes gives the raw values to the base class, while getIdCorrente
 * normalizes the numeric codes into a "|"-joined key.
 */
package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.validar.ClassificacaoDespesaExecutiva;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.MovimentoContabil_;

public class DotacaoUtilizada_ extends ContaCorrente {

    /**
     * Starts as a new Entidade_, so getIdCorrente, getContasCorrentes and getCodTribunalOrgao work
     * before any set; passing null to the setter makes those calls throw NullPointerException.
     */
    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private String Funcao;
    private String SubFuncao;
    private String Programa;
    private String Acao;
    private String ClassificacaoDespesa;
    private String FonteRecursos;
    private String CodigoAplicacao;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }

    public String getFuncao() {
        return Funcao;
    }

    public void setFuncao(String Funcao) {
        this.Funcao = Funcao;
    }

    public String getSubFuncao() {
        return SubFuncao;
    }

    public void setSubFuncao(String SubFuncao) {
        this.SubFuncao = SubFuncao;
    }

    public String getPrograma() {
        return Programa;
    }

    public void setPrograma(String Programa) {
        this.Programa = Programa;
    }

    public String getAcao() {
        return Acao;
    }

    public void setAcao(String Acao) {
        this.Acao = Acao;
    }

    public String getClassificacaoDespesa() {
        return ClassificacaoDespesa;
    }

    public void setClassificacaoDespesa(String ClassificacaoDespesa) throws Exception {        
        // Validation runs on the full code, and only the first eight characters are kept, so
        // "3390300100" would be stored as "33903001"; a validated code shorter than eight
        // characters would make substring throw.
        if (!ClassificacaoDespesaExecutiva.isDespesaValida(ClassificacaoDespesa)) {
            throw new Exception("Código da despesa inválida para a codificação do Audesp: " + ClassificacaoDespesa);
        }
        this.ClassificacaoDespesa = ClassificacaoDespesa.substring(0, 8);        
        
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
     * @return the ContasCorrentes
     */
    @Override
    protected String[] getContasCorrentes() {
        // Unlike the id, these are the raw strings, so "02" stays "02" here; ContaContabil is left
        // out.
        return new String[]{Acao, ClassificacaoDespesa, CodigoAplicacao, EntidadeOrcamentaria.toString(), FonteRecursos, Funcao, Programa, SubFuncao};
    }    

    @Override
    public String getIdCorrente() {
        String codAplicacao;

        // Only the first three characters of the application code count in the id: "1234567" gives
        // "123" and then 123, while "05" stays "05" and then becomes 5.
        if (this.CodigoAplicacao != null) {
            codAplicacao = (this.CodigoAplicacao.length() > 3 ? this.CodigoAplicacao.substring(0, 3) : this.CodigoAplicacao);
        } else {
            codAplicacao = null;
        }

        // The Integer conversion removes leading zeros, so "02" and "2" give the same id.
        // Non-numeric codes throw NumberFormatException, null codes appear as "null", and the parts
        // are joined with a "|" separator.
        return (this.Acao != null ? new Integer(this.Acao) : this.Acao) + "|" + this.ClassificacaoDespesa + "|" + (codAplicacao != null ? new Integer(codAplicacao) : codAplicacao) + "|" + this.ContaContabil + "|" + this.EntidadeOrcamentaria.getId() + "|" + (this.FonteRecursos != null ? new Integer(this.FonteRecursos) : this.FonteRecursos) + "|" + (this.Funcao != null ? new Integer(this.Funcao) : this.Funcao) + "|" + (this.Programa != null ? new Integer(this.Programa) : this.Programa) + "|" + (this.SubFuncao != null ? new Integer(this.SubFuncao) : this.SubFuncao);
    }

    @Override
    public int getOrdemExportacao() {
        // Constant handed to the base class for this type; DomicilioBancario_ returns 2 and
        // EmpenhoEmitido_ returns 28.
        return 27;
    }

    @Override
    public int getCodTribunalOrgao() {
        // Reads the orgao from the Entidade_ object, not from a separate int field.
        return this.EntidadeOrcamentaria.getOrgao();
    }
}
