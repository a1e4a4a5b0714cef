package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.MovimentoContabil_;

/**
 * Social security transfer conta corrente. Same codes as DotacaoOrcamentaria_ without the expense
 * classification, and with the entity as a bare int.
 */
public class TransferenciaPrevidenciaria_ extends ContaCorrente {

    private int Entidade;
    private String Funcao;
    private String SubFuncao;
    private String Programa;
    private String Acao;
    private String FonteRecursos;
    private String CodigoAplicacao;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    /**
     * @param Entidade the Entidade to set
     */
    public void setEntidade(int Entidade) {
        this.Entidade = Entidade;
    }

    /**
     * @param Funcao the Funcao to set
     */
    public void setFuncao(String Funcao) {
        this.Funcao = Funcao;
    }

    /**
     * @param SubFuncao the SubFuncao to set
     */
    public void setSubFuncao(String SubFuncao) {
        this.SubFuncao = SubFuncao;
    }

    /**
     * @param Programa the Programa to set
     */
    public void setPrograma(String Programa) {
        this.Programa = Programa;
    }

    /**
     * @param Acao the Acao to set
     */
    public void setAcao(String Acao) {
        this.Acao = Acao;
    }

    /**
     * @param FonteRecursos the FonteRecursos to set
     */
    public void setFonteRecursos(String FonteRecursos) {
        this.FonteRecursos = FonteRecursos;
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

    @Override
    protected String[] getContasCorrentes() {
        return new String[]{Acao, CodigoAplicacao, Entidade + "", FonteRecursos, Funcao, Programa, SubFuncao};
    }

    @Override
    public String getIdCorrente() {
        return Acao + CodigoAplicacao + ContaContabil + Entidade + FonteRecursos + Funcao + Programa + SubFuncao;
    }

    @Override
    public int getOrdemExportacao() {
        return 31;
    }

    @Override
    public int getCodTribunalOrgao() {
        return Entidade;
    }
}
