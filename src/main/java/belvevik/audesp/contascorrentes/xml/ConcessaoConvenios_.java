/*
 * Represents the initial grant of an agreement (convênio) to a beneficiary as a current-account
 * record. Through the interfaces, it also exposes the agreement number for ConvenioInicial and the
 * beneficiary for CredorFornecedorDevedor. Unlike the other records here, the granting entity is a
 * plain int, not an Entidade_. The grant date is stored as yyyy-MM-dd text. Both the exported
 * values and the identity key are rebuilt from the fields on each call.
 */
package belvevik.audesp.contascorrentes.xml;

import componente.Util;

import belvevik.audesp.cadastroscontabeis.ConvenioInicial;
import belvevik.audesp.cadastroscontabeis.CredorFornecedorDevedor;
import belvevik.audesp.cadastroscontabeis.xml.Identificacao_;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.audesp.xml.NumeroConvenio_;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConcessaoConvenios_ extends ContaCorrente implements CredorFornecedorDevedor, ConvenioInicial {
    
    /**
     * Defaults to 0. The same number is exported as text, joined into the id and returned as the
     * body code.
     */
    private int Entidade;
    private Identificacao_ Credor = new Identificacao_();
    private NumeroConvenio_ NumeroConvenio = new NumeroConvenio_();
    private String DataConcessao;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();
    
    /**
     * @return Entidade correspondente ao órgão concedente
     */
    public int getEntidade() {
        return Entidade;
    }
    
    public void setEntidade(int Entidade) {
        this.Entidade = Entidade;
    }
    
    /**
     * @return Identificação do órgão beneficiado
     */
    public Identificacao_ getCredor() {
        return Credor;
    }
    
    public void setCredor(Identificacao_ Credor) {
        this.Credor = Credor;
    }
    
    @Override
    public NumeroConvenio_ getNumeroConvenio() {
        return NumeroConvenio;
    }
    
    public void setNumeroConvenio(NumeroConvenio_ NumeroConvenio) {
        this.NumeroConvenio = NumeroConvenio;
    }
    
    /**
     * @return Data de concessão do Convênio inicial
     */
    public Date getDataConcessao() {
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.parse(DataConcessao);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    public void setDataConcessao(Date DataConcessao) {
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
        // Formats with yyyy-MM-dd, so both getDataConcessao and the Util.parseSqlToBrDate call in
        // getContasCorrentes receive text in that pattern.
        this.DataConcessao =  sdf.format(DataConcessao);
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
        // The agreement number leads the list. Entidade becomes its decimal text, for example "0"
        // when it was never set.
        return new String[]{
            NumeroConvenio.toString(),
            Entidade+"",
            Credor.toString(),
            Util.parseSqlToBrDate(DataConcessao)
        };
    }

    @Override
    public String getIdCorrente() {
        // Joined in alphabetical order of field names, with no separator. The int Entidade is
        // appended as its decimal digits between the date and the agreement id.
        return ContaContabil
                +Credor.getId() 
                +DataConcessao
                +Entidade
                +NumeroConvenio.getId();
    }

  @Override
  public int getOrdemExportacao() {
    return 22;
    }

  @Override
  public int getCodTribunalOrgao() {
    // Returns the stored int directly, instead of asking an Entidade_ for its organ as the other
    // records do.
    return Entidade;
  }

  @Override
  public int getIdTipoFornecedor() {
    // Together with getIdFornedor, reads the one Credor object, so both reflect the latest
    // setCredor call.
    return Credor.getTipoFornecedor();
  }

  @Override
  public String getIdFornedor() {
    return Credor.getIdSemTipo();
  }
}
