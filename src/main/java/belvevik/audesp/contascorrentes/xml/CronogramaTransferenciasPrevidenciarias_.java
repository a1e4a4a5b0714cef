/*
 * Holds a current-account record for one month, keyed by entity and granting organ (both Entidade_
 * objects), resource source, application code, contribution code, ExercicioCompetencia and month.
 * The overrides give ContaCorrente a key array built from toString and an ID built from getId. The
 * organ code is taken from the entity object rather than from an int field.
 */
package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.MovimentoContabil_;

public class CronogramaTransferenciasPrevidenciarias_ extends ContaCorrente {

    /**
     * Both Entidade_ fields are created up front, so the toString, getId and getOrgao calls below
     * work before the setters run.
     */
    private Entidade_ Entidade = new Entidade_();
    private Entidade_ OrgaoConcessor = new Entidade_();
    private String FonteRecursos;
    private String CodigoAplicacao;
    private String CodigoContribuicao;
    private int ExercicioCompetencia;
    private int Mes;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    public Entidade_ getEntidade() {
        return Entidade;
    }

    public void setEntidade(Entidade_ Entidade) {
        this.Entidade = Entidade;
    }

    public Entidade_ getOrgaoConcessor() {
        return OrgaoConcessor;
    }

    public void setOrgaoConcessor(Entidade_ OrgaoConcessor) {
        this.OrgaoConcessor = OrgaoConcessor;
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

    public String getCodigoContribuicao() {
        return CodigoContribuicao;
    }

    public void setCodigoContribuicao(String CodigoContribuicao) {
        this.CodigoContribuicao = CodigoContribuicao;
    }

    public int getExercicioCompetencia() {
        return ExercicioCompetencia;
    }

    public void setExercicioCompetencia(int ExercicioCompetencia) {
        this.ExercicioCompetencia = ExercicioCompetencia;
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
        // FonteRecursos + "" turns a null source into the text "null", while the other String
        // entries stay null when unset.
        return new String[]{CodigoAplicacao, CodigoContribuicao, Entidade.toString(), ExercicioCompetencia + "", FonteRecursos + "", Mes + "", OrgaoConcessor.toString()};
    }

    @Override
    public String getIdCorrente() {
        // Alphabetical by field name, with the account inserted after the two codes; entity and
        // organ add their getId values, not their toString text.
        return CodigoAplicacao + CodigoContribuicao + ContaContabil + Entidade.getId() + ExercicioCompetencia + FonteRecursos + Mes + OrgaoConcessor.getId();
    }

    @Override
    public int getOrdemExportacao() {
        return 34;
    }

    @Override
    public int getCodTribunalOrgao() {
        // Delegates to the Entidade_ object, unlike the int-entity records, which return the
        // entity itself.
        return Entidade.getOrgao();
    }
}
