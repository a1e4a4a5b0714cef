/*
 * Holds a current-account record for one month of transfers between a granting and a receiving
 * organ. It is keyed by entity, both organ codes, resource source, application code and month. The
 * overrides pass these keys to ContaCorrente as an array and a concatenated ID, and report the
 * entity through getCodTribunalOrgao.
 */
package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.MovimentoContabil_;

public class CronogramaTransferenciasFinanceiras_ extends ContaCorrente {

    private int Entidade;
    private int OrgaoConcessor;
    private int OrgaoRecebedor;
    private String FonteRecursos;
    private String CodigoAplicacao;
    private int Mes;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    public int getEntidade() {
        return Entidade;
    }

    public void setEntidade(int Entidade) {
        this.Entidade = Entidade;
    }

    public int getOrgaoConcessor() {
        return OrgaoConcessor;
    }

    public void setOrgaoConcessor(int OrgaoConcessor) {
        this.OrgaoConcessor = OrgaoConcessor;
    }

    public int getOrgaoRecebedor() {
        return OrgaoRecebedor;
    }

    public void setOrgaoRecebedor(int OrgaoRecebedor) {
        this.OrgaoRecebedor = OrgaoRecebedor;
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
        // Keys are in alphabetical order of field name; the four int fields are turned into text,
        // so unset ones appear as "0".
        return new String[]{CodigoAplicacao, Entidade + "", FonteRecursos, Mes + "", OrgaoConcessor + "", OrgaoRecebedor + ""};
    }

    @Override
    public String getIdCorrente() {
        // Same order, with the account inserted after the application code: application "110",
        // account "622", entity 1, source "01", month 4 and organs 2 and 3 give "110622101423".
        return CodigoAplicacao + ContaContabil + Entidade + FonteRecursos + Mes + OrgaoConcessor + OrgaoRecebedor;
    }

    @Override
    public int getOrdemExportacao() {
        // Fixed per record kind, distinct from the other constants shown (1, 3, 12, 21, 25, 34).
        return 33;
    }

    @Override
    public int getCodTribunalOrgao() {
        return Entidade;
    }
}
