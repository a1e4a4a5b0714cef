/*
 * Holds one cancellation of an unpaid commitment (restos a pagar) as a current-account record,
 * with the same fields as the annulment record: entity, commitment number, date, restricted ledger
 * account and debit/credit movement. The date is kept as text. The setter leaves its formatting to
 * Util.parseDateToXML, while the getter parses it with the yyyy-MM-dd pattern. The exported values
 * and the identity key are both derived from these fields on each call.
 */
package belvevik.audesp.contascorrentes.xml;

import componente.Util;

import belvevik.audesp.cadastroscontabeis.HistoricoEmpenho;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.audesp.xml.Numero_;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CancelamentoRP_ extends ContaCorrente implements HistoricoEmpenho {
    
    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private Numero_ NumeroEmpenho = new Numero_();
    /**
     * Whatever Util.parseDateToXML writes here must follow yyyy-MM-dd, or getDataCancelamento
     * fails with a RuntimeException.
     */
    private String DataCancelamento;
    private String ContaContabil ;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();
    
    /**
     * @return Entidade correspondente ao orçamento de execução orçamentária
     */
    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }
    
    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }
    
    /**
     * @return Número do empenho
     */
    @Override
    public Numero_ getNumeroEmpenho() {
        return NumeroEmpenho;
    }
    
    public void setNumeroEmpenho(Numero_ NumeroEmpenho) {
        this.NumeroEmpenho = NumeroEmpenho;
    }
    
    /**
     * @return Data de cancelamento do restos à pagar
     */
    public Date getDataCancelamento() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Parses a new SimpleDateFormat on each call, so no formatter is shared between
            // instances.
            return f.parse(DataCancelamento);
        } catch (ParseException ex) {
            throw  new RuntimeException(ex);
        }
    }
    
    public void setDataCancelamento(Date DataCancelamento) {
        this.DataCancelamento = Util.parseDateToXML(DataCancelamento);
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
        // The date comes first and goes through Util.parseSqlToBrDate, as in the sibling records.
        return new String[]{
            Util.parseSqlToBrDate(DataCancelamento),
            EntidadeOrcamentaria.toString(),
            NumeroEmpenho.toString()
        };
    }

    @Override
    public String getIdCorrente() {
        // Joins the ledger account, the stored date text, the entity id and the commitment id,
        // with no separator. Unlike getContasCorrentes, it includes ContaContabil and uses the
        // unconverted date.
        return ContaContabil
                +DataCancelamento
                +EntidadeOrcamentaria.getId()
                +NumeroEmpenho.getId();
    }

  @Override
  public int getOrdemExportacao() {
    return 17;
  }

  @Override
  public int getCodTribunalOrgao() {
    // Reads whichever Entidade_ is current, so replacing it through the setter changes the body
    // code reported.
    return EntidadeOrcamentaria.getOrgao();
  }
}
