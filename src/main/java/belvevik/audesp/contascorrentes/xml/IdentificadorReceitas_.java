/*
 * Records a revenue classification for an entity number and a ContaContabil as a ContaCorrente
 * subtype. The classification is cut to eight characters when set, and the entity int serves both
 * as a value and as the orgao code.
 */
package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.MovimentoContabil_;

public class IdentificadorReceitas_ extends ContaCorrente {

    private int Entidade;
    private String ClassificacaoEconomicaReceita;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    /**
     * @return the Entidade
     */
    public int getEntidade() {
        return Entidade;
    }

    /**
     * @param Entidade the Entidade to set
     */
    public void setEntidade(int Entidade) {
        this.Entidade = Entidade;
    }

    /**
     * @return the ClassificacaoEconomicaReceita
     */
    public String getClassificacaoEconomicaReceita() {
        return ClassificacaoEconomicaReceita;
    }

    /**
     * @param ClassificacaoEconomicaReceita the ClassificacaoEconomicaReceita to
     * set
     */
    public void setClassificacaoEconomicaReceita(String ClassificacaoEconomicaReceita) {
        // Keeps the first eight characters, so "1112020100" becomes "11120201"; null throws
        // NullPointerException, and text shorter than eight characters throws
        // StringIndexOutOfBoundsException.
        this.ClassificacaoEconomicaReceita = ClassificacaoEconomicaReceita.substring(0, 8);
    }

    /**
     * @return the ContaContabil
     */
    @Override
    public String getContaContabil() {
        return ContaContabil;
    }

    /**
     * @param ContaContabil the ContaContabil to set
     */
    public void setContaContabil(String ContaContabil) {
        this.ContaContabil = ContaContabil;
    }

    /**
     * @return the MovimentoContabil
     */
    @Override
    public MovimentoContabil_ getMovimentoContabil() {
        return MovimentoContabil;
    }

    /**
     * @param MovimentoContabil the MovimentoContabil to set
     */
    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }

    @Override
    protected String[] getContasCorrentes() {
        // Entidade + "" turns the int into text, so an unset entity gives "0".
        return new String[]{ClassificacaoEconomicaReceita, Entidade + ""};
    }

    @Override
    public String getIdCorrente() {

        // Joined without a separator: "11120201", ContaContabil "222" and Entidade 5 give
        // "111202012225".
        return this.ClassificacaoEconomicaReceita + this.ContaContabil + this.Entidade;

    }

    @Override
    public int getOrdemExportacao() {
        return 4;
    }

    @Override
    public int getCodTribunalOrgao() {
        // Returns the stored entity int directly.
        return this.Entidade;
    }
}
