/*
 * Collects the four budget codes of a revenue-to-collect entry and gives them to ContaCorrente
 * both as display values and as a joined key. Setters fill plain fields, and only the revenue
 * classification is altered on the way in. getContasCorrentes lists classification, application
 * code, entity and source, while getIdCorrente also inserts the account between application code
 * and entity.
 */
package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.MovimentoContabil_;

/**
 * Revenue to collect, keyed by entity, classification, source and application code.
 */
public class ReceitaArrecadar_ extends ContaCorrente
{
    private int Entidade;
    private String ClassificacaoEconomicaReceita;
    private String FonteRecursos;
    private String CodigoAplicacao;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil;

    public ReceitaArrecadar_()
    {
        MovimentoContabil = new MovimentoContabil_();
    }

    public void setEntidade(int Entidade)
    {
        this.Entidade = Entidade;
    }

    /**
     * substring throws StringIndexOutOfBoundsException for text shorter than eight characters and
     * NullPointerException for null. Longer input is cut, so 1112020101 becomes 11120201.
     */
    public void setClassificacaoEconomicaReceita(String ClassificacaoEconomicaReceita)
    {
        // Keeps the first eight characters, as PrevisaoReceitaOrcamentaria_ does.
        this.ClassificacaoEconomicaReceita = ClassificacaoEconomicaReceita.substring(0, 8);
    }

    public void setFonteRecursos(String FonteRecursos)
    {
        this.FonteRecursos = FonteRecursos;
    }

    public void setCodigoAplicacao(String CodigoAplicacao)
    {
        this.CodigoAplicacao = CodigoAplicacao;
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

    @Override
    protected String[] getContasCorrentes()
    {
        return new String[]
        {
            ClassificacaoEconomicaReceita,
            CodigoAplicacao,
            Entidade + "",
            FonteRecursos
        };
    }

    @Override
    public String getIdCorrente()
    {
        // The parts are joined without separators. For example, classification 11120201,
        // application 110, account 6211, entity 1 and source 01 give 111202011106211101.
        return ClassificacaoEconomicaReceita + CodigoAplicacao + ContaContabil + Entidade + FonteRecursos;
    }

    @Override
    public int getOrdemExportacao()
    {
        // Constant rank 5 returned for every revenue-to-collect entry.
        return 5;
    }

    @Override
    public int getCodTribunalOrgao()
    {
        return Entidade;
    }
}
