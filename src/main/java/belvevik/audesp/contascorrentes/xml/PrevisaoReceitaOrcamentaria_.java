/*
 * Carries one current-account record keyed by Entidade, ClassificacaoEconomicaReceita,
 * FonteRecursos, CodigoAplicacao and Mes, with its ledger account and a MovimentoContabil_ created
 * in the constructor. The two int fields default to 0, and the classification is cut to eight
 * characters on entry. getContasCorrentes and getIdCorrente list the fields in alphabetical order
 * of field name, the id also taking ContaContabil, and getCodTribunalOrgao returns Entidade.
 */
package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.MovimentoContabil_;

public class PrevisaoReceitaOrcamentaria_ extends ContaCorrente
{
    private int Entidade;
    private String ClassificacaoEconomicaReceita;
    private String FonteRecursos;
    private String CodigoAplicacao;
    private int Mes;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil;

    public PrevisaoReceitaOrcamentaria_()
    {
        MovimentoContabil = new MovimentoContabil_();
    }

    public int getEntidade()
    {
        return Entidade;
    }

    public void setEntidade(int Entidade)
    {
        this.Entidade = Entidade;
    }

    public String getClassificacaoEconomicaReceita()
    {
        return ClassificacaoEconomicaReceita;
    }

    public void setClassificacaoEconomicaReceita(String ClassificacaoEconomicaReceita)
    {
        // No validation is done here. The argument must be non-null and at least eight characters
        // long, or substring throws. 1112010100 is stored as 11120101.
        this.ClassificacaoEconomicaReceita = ClassificacaoEconomicaReceita.substring(0, 8);
    }

    public String getFonteRecursos()
    {
        return FonteRecursos;
    }

    public void setFonteRecursos(String FonteRecursos)
    {
        this.FonteRecursos = FonteRecursos;
    }

    public String getCodigoAplicacao()
    {
        return CodigoAplicacao;
    }

    public void setCodigoAplicacao(String CodigoAplicacao)
    {
        this.CodigoAplicacao = CodigoAplicacao;
    }

    public int getMes()
    {
        return Mes;
    }

    public void setMes(int Mes)
    {
        // Stored as given with no range check, and 0 until set.
        this.Mes = Mes;
    }

    @Override
    public String getContaContabil()
    {
        return ContaContabil;
    }

    public void setContaContabil(String ContaContabil)
    {
        this.ContaContabil = ContaContabil;
    }

    @Override
    public MovimentoContabil_ getMovimentoContabil()
    {
        return MovimentoContabil;
    }

    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil)
    {
        this.MovimentoContabil = MovimentoContabil;
    }

    @Override
    protected String[] getContasCorrentes()
    {
        // Ints become decimal text without padding, so Mes 3 appears as 3, not 03.
        return new String[]
        {
            ClassificacaoEconomicaReceita, 
            CodigoAplicacao, 
            Entidade + "", 
            FonteRecursos, 
            Mes + ""
        };
    }

    @Override
    public String getIdCorrente()
    {
        // Concatenated left to right with no separator. With Entidade 1 and Mes 12, the tail reads
        // 1, then FonteRecursos, then 12, so short fields can run together.
        return ClassificacaoEconomicaReceita + CodigoAplicacao + ContaContabil + Entidade + FonteRecursos + Mes;
    }

    @Override
    public int getOrdemExportacao()
    {
        return 6;
    }

    @Override
    public int getCodTribunalOrgao()
    {
        return Entidade;
    }
}
