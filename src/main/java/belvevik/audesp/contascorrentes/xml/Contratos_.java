/*
 * Holds one current-account record keyed by entity code, creditor identification and contract
 * number, plus its accounting account and movement. Setters fill the fields. ContaCorrente reads
 * them back through the key array and the concatenated ID, and the supplier overrides delegate to
 * the Identificacao_ object.
 */
package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.cadastroscontabeis.ContratoInicial;
import belvevik.audesp.cadastroscontabeis.CredorFornecedorDevedor;
import belvevik.audesp.cadastroscontabeis.xml.Identificacao_;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.audesp.xml.NumeroContrato_;

public class Contratos_ extends ContaCorrente implements ContratoInicial, CredorFornecedorDevedor {

    private int Entidade;
    /**
     * Created up front so the creditor-delegating overrides work before setCredor runs; setting it
     * to null makes them throw NullPointerException.
     */
    private Identificacao_ Credor = new Identificacao_();
    private NumeroContrato_ NumeroContrato = new NumeroContrato_();
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    public int getEntidade() {
        return Entidade;
    }

    public void setEntidade(int Entidade) {
        this.Entidade = Entidade;
    }

    public Identificacao_ getCredor() {
        return Credor;
    }

    public void setCredor(Identificacao_ Credor) {
        this.Credor = Credor;
    }

    @Override
    public NumeroContrato_ getNumeroContrato() {
        return NumeroContrato;
    }

    public void setNumeroContrato(NumeroContrato_ NumeroContrato) {
        this.NumeroContrato = NumeroContrato;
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
        // Key values in entity, creditor, contract order; concatenating with an empty string turns
        // entity 7 into "7".
        return new String[]{Entidade + "", Credor.toString(), NumeroContrato.toString()};
    }

    @Override
    public String getIdCorrente() {
        // Concatenates without separators: account "1" and entity 7 give "1" + creditor ID + "7" +
        // contract ID; a null account appears as "null".
        return ContaContabil + Credor.getId() + Entidade + NumeroContrato.getId();
    }

    @Override
    public int getOrdemExportacao() {
        // Fixed per record kind; the other kinds shown here use 1, 3, 12, 21, 33 and 34.
        return 25;
    }

    @Override
    public int getCodTribunalOrgao() {
        return Entidade;
    }

    @Override
    public int getIdTipoFornecedor() {
        return getCredor().getTipoFornecedor();
    }

    @Override
    public String getIdFornedor() {
        return getCredor().getIdSemTipo();
    }
}
