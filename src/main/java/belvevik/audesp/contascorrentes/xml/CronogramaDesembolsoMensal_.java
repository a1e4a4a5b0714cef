/*
 * Holds a current-account record for one month, keyed by entity, application code, resource
 * source, expense group and month, with its accounting account and movement. The overrides hand
 * these keys to ContaCorrente as an array and as one concatenated ID. The entity int is also what
 * getCodTribunalOrgao returns.
 */
package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.MovimentoContabil_;

public class CronogramaDesembolsoMensal_ extends ContaCorrente {

    private int Entidade;
    private String GrupoDespesa;
    private String FonteRecursos;
    private String CodigoAplicacao;
    /**
     * Stays 0 when setMes is never called, and that 0 then goes into both the key array and the
     * ID.
     */
    private int Mes;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    public int getEntidade() {
        return Entidade;
    }

    public void setEntidade(int Entidade) {
        this.Entidade = Entidade;
    }

    public String getGrupoDespesa() {
        return GrupoDespesa;
    }

    public void setGrupoDespesa(String GrupoDespesa) {
        this.GrupoDespesa = GrupoDespesa;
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

    public int getMes() {
        return Mes;
    }

    public void setMes(int Mes) {
        this.Mes = Mes;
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
        // Entity comes first here, unlike the alphabetical field order used by the ID below.
        return new String[]{Entidade + "", CodigoAplicacao, FonteRecursos, GrupoDespesa, Mes + ""};
    }

    @Override
    public String getIdCorrente() {
        // Example: application "110", account "622", entity 1, source "01", group "3" and month 4
        // give "11062210134".
        return CodigoAplicacao + ContaContabil + Entidade + FonteRecursos + GrupoDespesa + Mes;
    }

    @Override
    public int getOrdemExportacao() {
        return 12;
    }

    @Override
    public int getCodTribunalOrgao() {
        return Entidade;
    }
}
