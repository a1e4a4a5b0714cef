/*
 * Holds one annulment of a commitment (empenho) as a current-account record. It carries an entity,
 * a commitment number, an annulment date, a restricted ledger account and a debit/credit movement.
 * The date is kept as yyyy-MM-dd text: the setter formats the Date into that text and the getter
 * parses it back. getContasCorrentes and getIdCorrente rebuild the exported values and the
 * identity key from these fields on each call.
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

public class AnulacaoEmpenho_ extends ContaCorrente implements HistoricoEmpenho {
    
    /**
     * Starts as an empty Entidade_, so getContasCorrentes, getIdCorrente and getCodTribunalOrgao
     * have an object to call on before any setter runs.
     */
    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private Numero_ NumeroEmpenho = new Numero_();
    private String DataEmissaoAnulacao;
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
     * @return Data de emissão da anulação do empenho
     */
    public Date getDataEmissaoAnulacao() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Text that does not match yyyy-MM-dd surfaces as a RuntimeException wrapping the
            // ParseException, so callers need no checked handling.
            return sdf.parse(DataEmissaoAnulacao);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }            
    }
    
    public void setDataEmissaoAnulacao(Date DataEmissaoAnulacao) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.DataEmissaoAnulacao =  sdf.format(DataEmissaoAnulacao);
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
        // ContaContabil is left out of this array, though it is part of getIdCorrente. The date is
        // converted from its stored form by Util.parseSqlToBrDate.
        return new String[]{
            EntidadeOrcamentaria.toString(),
            NumeroEmpenho.toString(),
            Util.parseSqlToBrDate(DataEmissaoAnulacao)
        };
    }

    @Override
    public String getIdCorrente() {
        // Joins the key fields in alphabetical order of their names, with no separator. The date
        // appears here in its stored yyyy-MM-dd form.
        return ContaContabil
                +DataEmissaoAnulacao
                +EntidadeOrcamentaria.getId()
                +NumeroEmpenho.getId();
    }

    @Override
    public int getOrdemExportacao() {
        // Fixed for every instance of this type. The other records here return 17, 19 and 22.
        return 11;
    }    
    
  @Override
  public int getCodTribunalOrgao() {
    return EntidadeOrcamentaria.getOrgao();
  }
}
