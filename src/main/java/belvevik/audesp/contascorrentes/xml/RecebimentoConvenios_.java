/*
 * Holds one agreement-receipt conta corrente entry and turns it into the two forms the
 * ContaCorrente base needs. getContasCorrentes lists agreement number, entity, creditor and
 * receipt date in display form, while getIdCorrente joins the raw values into one key. Credor,
 * NumeroConvenio and MovimentoContabil are built with the object and handed out through getters,
 * so callers fill them in place. The entity number also serves as the tribunal organ code, and the
 * creditor supplies the supplier type and id for CredorFornecedorDevedor.
 */
package belvevik.audesp.contascorrentes.xml;

import componente.Util;

import belvevik.audesp.cadastroscontabeis.ConvenioInicial;
import belvevik.audesp.cadastroscontabeis.CredorFornecedorDevedor;
import belvevik.audesp.cadastroscontabeis.xml.Identificacao_;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.audesp.xml.NumeroConvenio_;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Agreement receipt record. Same layout as ConcessaoConvenios_, with the receipt date.
 */
public class RecebimentoConvenios_ extends ContaCorrente implements CredorFornecedorDevedor, ConvenioInicial {

    private int Entidade;
    private Identificacao_ Credor = new Identificacao_();
    private NumeroConvenio_ NumeroConvenio = new NumeroConvenio_();
    /**
     * Stays null until setDataRecebimento runs, and string concatenation in getIdCorrente would
     * then put the text null into the key. It is kept as yyyy-MM-dd text, used raw in the key and
     * converted by Util.parseSqlToBrDate for display.
     */
    private String DataRecebimento;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    public void setEntidade(int Entidade) {
        this.Entidade = Entidade;
    }

    /**
     * @return Identificação do concedente
     */
    public Identificacao_ getCredor() {
        return Credor;
    }

    @Override
    public NumeroConvenio_ getNumeroConvenio() {
        return NumeroConvenio;
    }

    public void setDataRecebimento(Date DataRecebimento) {
        // A fresh formatter on each call shares no formatter state between calls. The time of day
        // is dropped, so two receipts on the same day give the same text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.DataRecebimento = sdf.format(DataRecebimento);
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

    @Override
    protected String[] getContasCorrentes() {
        return new String[]{
            NumeroConvenio.toString(),
            Entidade+"",
            Credor.toString(),
            Util.parseSqlToBrDate(DataRecebimento)
        };
    }

    @Override
    public String getIdCorrente() {
        // The key joins account, creditor id, raw date, entity and agreement id with no separator,
        // in a different order from getContasCorrentes. For example, account 1 followed by entity
        // 5 places the digits 1 and 5 around the other parts with nothing between them.
        return ContaContabil
                +Credor.getId()
                +DataRecebimento
                +Entidade
                +NumeroConvenio.getId();
    }

    @Override
    public int getOrdemExportacao() {
        // Constant rank 23 returned for every receipt record, whatever its contents.
        return 23;
    }

    @Override
    public int getCodTribunalOrgao() {
        return Entidade;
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
