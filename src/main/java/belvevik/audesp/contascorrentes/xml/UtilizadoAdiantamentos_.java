/*
 * Carries an advance-usage conta corrente entry made of budget entity, commitment number,
 * accounts-rendered date and creditor, and feeds it to ContaCorrente. The entity, commitment,
 * creditor and movement objects are built with the instance and filled through their getters,
 * while the date and account come through setters. getContasCorrentes lists the creditor, the date
 * in Brazilian form, the entity and the commitment. getIdCorrente joins account, creditor id, raw
 * date, entity id and commitment id. The tribunal organ comes from the entity object, and the
 * creditor answers the supplier type and id for CredorFornecedorDevedor.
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

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Record of an advance whose accounts were rendered. Same layout as DevolucaoAdiantamentos_.
 */
public class UtilizadoAdiantamentos_ extends ContaCorrente implements CredorFornecedorDevedor, HistoricoEmpenho {

    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private Numero_ NumeroEmpenho = new Numero_();
    /**
     * Kept as "yyyy-MM-dd" text, which is also the form used in the id.
     */
    private String DataPrestacaoContas;
    private Identificacao_ Credor = new Identificacao_();
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    @Override
    public Numero_ getNumeroEmpenho() {
        return NumeroEmpenho;
    }

    public void setDataPrestacaoContas(Date DataPrestacaoContas) {
        // Only the calendar day survives. Two Date values on the same day with different times
        // produce the same text, and so the same key.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.DataPrestacaoContas = sdf.format(DataPrestacaoContas);
    }

    public Identificacao_ getCredor() {
        return Credor;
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

    @Override
    protected String[] getContasCorrentes() {
        // Display order starts with the creditor, unlike getIdCorrente, which starts with the
        // account.
        return new String[]{Credor.toString(), Util.parseSqlToBrDate(DataPrestacaoContas), EntidadeOrcamentaria.toString(), NumeroEmpenho.toString()};
    }

    @Override
    public String getIdCorrente() {
        // If setDataPrestacaoContas was never called, the null date field becomes the text null
        // inside the key.
        return ContaContabil + Credor.getId() + DataPrestacaoContas + EntidadeOrcamentaria.getId() + NumeroEmpenho.getId();
    }

    @Override
    public int getOrdemExportacao() {
        return 20;
    }

    @Override
    public int getCodTribunalOrgao() {
        // Read from the entity object at call time, so changes made to it through
        // getEntidadeOrcamentaria after construction are reflected.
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
