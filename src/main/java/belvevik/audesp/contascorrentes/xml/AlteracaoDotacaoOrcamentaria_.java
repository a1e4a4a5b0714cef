package belvevik.audesp.contascorrentes.xml;

import componente.Util;

import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.validar.ClassificacaoDespesa;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.MovimentoContabil_;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Budget-allocation change record whose fields all describe the destination allocation. Dates are
 * held as yyyy-MM-dd text and converted on the way in and out.
 */
public class AlteracaoDotacaoOrcamentaria_ extends ContaCorrente {
    /**
     * Checked, so every caller of setClassificacaoEconomicaDespesa must handle it. As a non-static
     * inner class it can only be created with an enclosing instance.
     */
    public class ClassificacaoEconomicaDespesaInvalida extends Exception {    
        public ClassificacaoEconomicaDespesaInvalida(String msg) {
            super(msg);
        }
    }
    
    /**
     * Starts as an empty Entidade_ so the export methods can dereference it before any setter
     * call. Setting null makes them throw NullPointerException.
     */
    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private String Funcao;
    private String SubFuncao;
    private String Programa;
    private String Acao;
    private String ClassificacaoEconomicaDespesa;
    private String FonteRecursos;
    private String CodigoAplicacao;
    private String DataPublicacaoAto;
    private String ContaContabil ;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();
    
    /**
     * @return Entidade correspondente ao Orçamento de Destino. Informar "Localidade" somente se 
     * o órgão correspondente à Entidade de Destino for descentralizado
     */
    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }

    /**
     * @return Código da Função de Destino
     */
    public String getFuncao() {
        return Funcao;
    }

    public void setFuncao(String Funcao) {
        this.Funcao = Funcao;
    }

    /**
     * @return Código da SubFunção de Destino
     */
    public String getSubFuncao() {
        return SubFuncao;
    }

    public void setSubFuncao(String SubFuncao) {
        this.SubFuncao = SubFuncao;
    }

    /**
     * @return Código do Programa de Destino
     */
    public String getPrograma() {
        return Programa;
    }

    public void setPrograma(String Programa) {
        this.Programa = Programa;
    }
    
    /**
     * @return Código da Ação de Destino
     */
    public String getAcao() {
        return Acao;
    }

    public void setAcao(String Acao) {
        this.Acao = Acao;
    }
    
    /**
     * @return Código correspondente a classificação econômica da despesa de destino
     */
    public String getClassificacaoEconomicaDespesa() {
        return ClassificacaoEconomicaDespesa;
    }

    public void setClassificacaoEconomicaDespesa(String ClassificacaoEconomicaDespesa) throws ClassificacaoEconomicaDespesaInvalida {
        // The check sees the untrimmed value, and only the stored copy is trimmed. On rejection
        // the previous code stays in place.
        if (ClassificacaoDespesa.isDespesaValida(ClassificacaoEconomicaDespesa)){
            this.ClassificacaoEconomicaDespesa = ClassificacaoEconomicaDespesa.trim();            
        } else {
            throw new ClassificacaoEconomicaDespesaInvalida("Código da despesa inválida para a codificação do Audesp: "+(ClassificacaoEconomicaDespesa == null?"lançamento sem código":ClassificacaoEconomicaDespesa));
        }
    }

    /**
     * @return Indica o Fonte de Recursos de Destino. A codificação válida é a do FUNGE
     */
    public String getFonteRecursos() {
        return FonteRecursos;
    }

    public void setFonteRecursos(String FonteRecursos) {
        this.FonteRecursos = FonteRecursos;
    }

    /**
     * @return Indica a Aplicação de Destino. A codificação válida é a do FUNGE
     */
    public String getCodigoAplicacao() {
        return CodigoAplicacao;
    }

    public void setCodigoAplicacao(String CodigoAplicacao) {
        this.CodigoAplicacao = CodigoAplicacao;
    }

    /**
     * @return Data da publicação do respectivo ato normativo autorizativo
     */
    public Date getDataPublicacaoAto() {
        // Time of day is lost, so the result is midnight in the default time zone. The stored text
        // must be yyyy-MM-dd, or the ParseException comes back wrapped as unchecked.
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return d.parse(DataPublicacaoAto);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setDataPublicacaoAto(Date DataPublicacaoAto) {
        // The getter parses with yyyy-MM-dd, so this conversion must produce that form for the day
        // to round-trip.
        this.DataPublicacaoAto = Util.parseDateToXML(DataPublicacaoAto);
    }

    /**
     * @return Código da Conta Contábil Restrita
     */
    @Override
    public String getContaContabil() {
        return ContaContabil;
    }

    public void setContaContabil(String ContaContabil) {
        this.ContaContabil = ContaContabil;
    }

    /**
     * @return Indica o Movimento contábil do respectivo valor do lançamento no formato D/C
     */
    @Override
    public MovimentoContabil_ getMovimentoContabil() {
        return MovimentoContabil;
    }

    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }

    @Override
    public String[] getContasCorrentes() {
        // Nine values in this fixed order. The date passes through Util.parseSqlToBrDate, and
        // ContaContabil is left out.
        return new String[]{
            EntidadeOrcamentaria.toString(),
            ClassificacaoEconomicaDespesa,
            Acao,
            CodigoAplicacao,
            Util.parseSqlToBrDate(DataPublicacaoAto),
            FonteRecursos,
            Funcao,
            Programa,
            SubFuncao
        };
    }

    @Override
    public String getIdCorrente() {
        // Fields are joined in alphabetical order of name, with no separator. ContaContabil is
        // included here and the date stays in its stored yyyy-MM-dd form. A null String field adds
        // the text "null".
        return Acao 
                +ClassificacaoEconomicaDespesa 
                +CodigoAplicacao 
                +ContaContabil 
                +DataPublicacaoAto 
                +EntidadeOrcamentaria.getId()
                +FonteRecursos 
                +Funcao 
                +Programa 
                +SubFuncao;
    }

    @Override
    public int getOrdemExportacao() {
        return 8;
    }    
    
  @Override
  public int getCodTribunalOrgao() {
    // The organ code comes from the entity, so it changes with setEntidadeOrcamentaria.
    return EntidadeOrcamentaria.getOrgao();
  }
}
