package belvevik.audesp.contascorrentes.xml;

import componente.Util;

import belvevik.audesp.cadastroscontabeis.xml.Identificacao_;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.MovimentoContabil_;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Record of a revenue-anticipation credit operation. Data is kept as yyyy-MM-dd text.
 */
public class AntecipacaoReceitaOrcamentaria_ extends ContaCorrente {
    
    /**
     * Both start as empty objects, so the export methods only meet null if a setter passes it.
     */
    private Entidade_ Entidade = new Entidade_();
    private Identificacao_ Credor = new Identificacao_();
    private String FonteRecursos;
    private String CodigoAplicacao;
    private String NumeroContrato;
    private String Data;
    private String ContaContabil ;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();
    
    /**
     * @return Entidade correspondente ao órgão arrecadador
     */
    public Entidade_ getEntidade() {
        return Entidade;
    }
    
    public void setEntidade(Entidade_ Entidade) {
        this.Entidade = Entidade;
    }
    
    /**
     * @return Identificação da pessoa que detém o direito aos recursos da operação de crédito
     */
    public Identificacao_ getCredor() {
        return Credor;
    }
    
    public void setCredor(Identificacao_ Credor) {
        this.Credor = Credor;
    }
    
    /**
     * @return Fonte de Recursos. A codificação válida é a do FUNGE
     */
    public String getFonteRecursos() {
        return FonteRecursos;
    }
    
    public void setFonteRecursos(String FonteRecursos) {
        this.FonteRecursos = FonteRecursos;
    }
    
    /**
     * @return Aplicação de Destino. A codificação válida é a do FUNGE
     */
    public String getCodigoAplicacao() {
        return CodigoAplicacao;
    }
    
    public void setCodigoAplicacao(String CodigoAplicacao) {
        this.CodigoAplicacao = CodigoAplicacao;
    }
    
    /**
     * @return Número do Contrato ou Instrumento Congênere correspondente à operação de crédito
     */
    public String getNumeroContrato() {
        return NumeroContrato;
    }
    
    public void setNumeroContrato(String NumeroContrato) {
        this.NumeroContrato = NumeroContrato;
    }
    
    /**
     * @return Data correspondente a assinatura do contrato (ou instrumento congênere) 
     * da liberação de recursos referente a Antecipação de Receita 
     */
    public Date getData() {
        // Returns midnight in the default time zone. Text not in yyyy-MM-dd form surfaces as a
        // RuntimeException wrapping the ParseException.
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.parse(Data);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    public void setData(Date Data) {
        // Uses the same pattern the getter parses, so the day round-trips and the time of day is
        // dropped.
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
        this.Data =  sdf.format(Data);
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
    protected String[] getContasCorrentes() {
        // Six values in a fixed order. Credor is written through toString here but is identified
        // through getId in getIdCorrente. ContaContabil is absent.
        return new String[]{
            Entidade.toString(),
            NumeroContrato,
            CodigoAplicacao,
            Credor.toString(),
            Util.parseSqlToBrDate(Data),
            FonteRecursos
        };
    }

    @Override
    public String getIdCorrente() {
        // Fields are joined alphabetically by name with no separator, and the date stays as
        // yyyy-MM-dd.
        return CodigoAplicacao
                +ContaContabil
                +Credor.getId()
                +Data
                +Entidade.getId()
                +FonteRecursos
                +NumeroContrato;
    }

    @Override
    public int getOrdemExportacao() {
        return 35;
    }

  @Override
  public int getCodTribunalOrgao() {
    return Entidade.getOrgao();
  }
    
    
}
