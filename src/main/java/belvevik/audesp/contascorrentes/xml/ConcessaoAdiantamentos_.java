/*
 * Represents one advance payment granted under a commitment, both as a current-account record and,
 * through Credor, as a supplier reference. The payment date is held as yyyy-MM-dd text, formatted
 * on set and parsed on get. getContasCorrentes lists the entity, the commitment, the application
 * period and the converted date. getIdCorrente also takes in the ledger account and the creditor
 * id. getIdTipoFornecedor and getIdFornedor both read the same Credor, so a call to setCredor
 * changes both answers together.
 */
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

public class ConcessaoAdiantamentos_ extends ContaCorrente implements CredorFornecedorDevedor, HistoricoEmpenho {
    
    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private Numero_ NumeroEmpenho = new Numero_();
    /**
     * A number of days. It stays 0 until set, and that 0 is exported and added to the id as "0".
     */
    private int PeriodoAplicacao;
    private String DataPagamento;
    private Identificacao_ Credor = new Identificacao_();
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();
    
    /**
     * @return Entidade correspondente ao orçamento de origem da despesa
     */
    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }
    
    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }
    
    /**
     * @return Número do empenho referente ao pagamento do adiantamento
     */
    @Override
    public Numero_ getNumeroEmpenho() {
        return NumeroEmpenho;
    }
    
    public void setNumeroEmpenho(Numero_ NumeroEmpenho) {
        this.NumeroEmpenho = NumeroEmpenho;
    }
    
    /**
     * @return Período de aplicação do adiantamento em dias. Ex: 15
     */
    public int getPeriodoAplicacao() {
        return PeriodoAplicacao;
    }
    
    public void setPeriodoAplicacao(int PeriodoAplicacao) {
        this.PeriodoAplicacao = PeriodoAplicacao;
    }
    
    /**
     * @return Data de pagamento do adiantamento
     */
    public Date getDataPagamento() {
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.parse(DataPagamento);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    public void setDataPagamento(Date DataPagamento) {
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
        // Stores the Date as yyyy-MM-dd text, the same pattern getDataPagamento parses and
        // Util.parseSqlToBrDate receives.
        this.DataPagamento =  sdf.format(DataPagamento);
    }
    
    public Identificacao_ getCredor() {
        return Credor;
    }
    
    public void setCredor(Identificacao_ Credor) {
        this.Credor = Credor;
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
        // The int period becomes its decimal text here, so 15 exports as "15". Credor is not among
        // these values.
        return new String[]{
            EntidadeOrcamentaria.toString(),
            NumeroEmpenho.toString(),
            PeriodoAplicacao + "",
            Util.parseSqlToBrDate(DataPagamento)
        };
    }

    @Override
    public String getIdCorrente() {
        // Fields are joined in alphabetical order of their names, with no separator. With
        // PeriodoAplicacao set to 15, the key ends in "15" right after the commitment id.
        return ContaContabil
                +Credor.getId()
                +DataPagamento
                +EntidadeOrcamentaria.getId()
                +NumeroEmpenho.getId()
                +PeriodoAplicacao;
    }

    @Override
    public int getOrdemExportacao() {
        return 19;
    }    

  @Override
  public int getCodTribunalOrgao() {
    return EntidadeOrcamentaria.getOrgao();
  }

  @Override
  public int getIdTipoFornecedor() {
    // Gives the type part of the creditor's supplier identity. getIdFornedor below gives the rest,
    // taken from the same Credor.
    return Credor.getTipoFornecedor();
  }

  @Override
  public String getIdFornedor() {
    return Credor.getIdSemTipo();
    }
}
