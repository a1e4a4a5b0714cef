/*
 * Holds a current-account record keyed by entity code and creditor identification, with its
 * accounting account and movement. Like the contract record, it gives ContaCorrente a key array
 * and an ID and delegates supplier data to Identificacao_. It also overrides equals and hashCode,
 * so it behaves as a value in hash-based collections.
 */
package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.cadastroscontabeis.CredorFornecedorDevedor;
import belvevik.audesp.cadastroscontabeis.xml.Identificacao_;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.MovimentoContabil_;

public class CredorFornecedor_ extends ContaCorrente implements CredorFornecedorDevedor {

    private int Entidade;
    private Identificacao_ Credor = new Identificacao_();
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
        return new String[]{Entidade + "", Credor.toString()};
    }

    @Override
    public int hashCode() {
        // Hashes only the creditor ID, so records for the same creditor under other accounts or
        // entities share a hash and are told apart by equals.
        return Credor.getId().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CredorFornecedor_) {
            CredorFornecedor_ c = (CredorFornecedor_) obj;
            // Compares creditor ID + account + entity as one string: creditor "X", account "1" and
            // entity 2 give "X12" on each side; a null account reads as "null" and does not throw.
            String id_obj = c.Credor.getId() + c.ContaContabil + c.Entidade;

            return id_obj.equals(Credor.getId() + ContaContabil + Entidade);
        }
        return false;
    }

    @Override
    public String getIdCorrente() {
        // Uses the same three parts as equals, but in account, creditor, entity order.
        return ContaContabil + Credor.getId() + Entidade;
    }

    @Override
    public int getOrdemExportacao() {
        return 3;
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
