/*
 * Holds a current-account record for an advance refund, keyed by budget entity, commitment number,
 * refund date and creditor, with its accounting account and movement. The date is kept as
 * yyyy-MM-dd text, so the key array and the ID use it directly, while its accessors convert to and
 * from Date. Supplier data is delegated to the Identificacao_ creditor, and the organ code to the
 * Entidade_ object.
 */
package belvevik.audesp.contascorrentes.xml;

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

public class DevolucaoAdiantamentos_ extends ContaCorrente implements CredorFornecedorDevedor, HistoricoEmpenho {

    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private Numero_ NumeroEmpenho = new Numero_();
    /**
     * Null until setDataDevolucao runs; until then getContasCorrentes carries a null element and
     * getIdCorrente carries "null".
     */
    private String DataDevolucao;
    private Identificacao_ Credor = new Identificacao_();
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }

    @Override
    public Numero_ getNumeroEmpenho() {
        return NumeroEmpenho;
    }

    public void setNumeroEmpenho(Numero_ NumeroEmpenho) {
        this.NumeroEmpenho = NumeroEmpenho;
    }

    public Date getDataDevolucao() {
        // A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
        // text that does not parse is rethrown as an unchecked RuntimeException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.parse(DataDevolucao);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setDataDevolucao(Date DataDevolucao) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Only the day is kept and any time of day is dropped, so reading back gives midnight of
        // that day in the default time zone.
        this.DataDevolucao = sdf.format(DataDevolucao);
    }

    public Identificacao_ getCredor() {
        return Credor;
    }

    public void setCredor(Identificacao_ Credor) {
        this.Credor = Credor;
    }

    @Override
    public String getContaContabil() {
        return ContaContabil;
    }

    public void setContaContabil(String ContaContabil) {
        this.ContaContabil = ContaContabil;
    }

    @Override
    public MovimentoContabil_ getMovimentoContabil() {
        return MovimentoContabil;
    }

    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }

    @Override
    protected String[] getContasCorrentes() {
        return new String[]{Credor.toString(), DataDevolucao, EntidadeOrcamentaria.toString(), NumeroEmpenho.toString()};
    }

    @Override
    public String getIdCorrente() {
        // Alphabetical by field name with the account first; the date text goes in as stored.
        return ContaContabil + Credor.getId() + DataDevolucao + EntidadeOrcamentaria.getId() + NumeroEmpenho.getId();
    }

    @Override
    public int getOrdemExportacao() {
        return 21;
    }

    @Override
    public int getCodTribunalOrgao() {
        return EntidadeOrcamentaria.getOrgao();
    }

    @Override
    public int getIdTipoFornecedor() {
        return Credor.getTipoFornecedor();
    }

    @Override
    public String getIdFornedor() {
        return Credor.getIdSemTipo();
    }
}
