/*
 * Holds a current-account record keyed by entity, resource source and application code, with its
 * accounting account and movement, and can copy itself. The overrides give ContaCorrente the keys
 * as an array and as a concatenated ID, and report the entity through getCodTribunalOrgao.
 */
package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.MovimentoContabil_;

public class DisponibilidadeFinanceira_ extends ContaCorrente implements Cloneable {

    private int Entidade;
    private String FonteRecursos;
    private String CodigoAplicacao;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    public DisponibilidadeFinanceira_ clonar() {
        try {
            // Object.clone makes a shallow copy: the copy shares the MovimentoContabil_ object
            // with the original, so give it its own through setMovimentoContabil before changing
            // either movement separately.
            return (DisponibilidadeFinanceira_) this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    public int getEntidade() {
        return Entidade;
    }

    public void setEntidade(int CodigoEntidade) {
        this.Entidade = CodigoEntidade;
    }

    public String getFonteRecursos() {
        return FonteRecursos;
    }

    public void setFonteRecursos(String FonteRecursos) {
        this.FonteRecursos = FonteRecursos;
    }

    public String getCodigoAplicacao() {
        return CodigoAplicacao;
    }

    public void setCodigoAplicacao(String CodigoAplicacao) {
        this.CodigoAplicacao = CodigoAplicacao;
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
        return new String[]{CodigoAplicacao, Entidade + "", FonteRecursos};
    }

    @Override
    public String getIdCorrente() {
        // Example: application "110", account "111", entity 1 and source "01" give "110111101".
        return CodigoAplicacao + ContaContabil + Entidade + FonteRecursos;
    }

    @Override
    public int getOrdemExportacao() {
        // The lowest of the constants shown across these records.
        return 1;
    }

    @Override
    public int getCodTribunalOrgao() {
        return Entidade;
    }
}
