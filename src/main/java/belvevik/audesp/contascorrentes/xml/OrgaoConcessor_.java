/*
 * Carries one current-account record identified by two integer codes, Entidade and Orgao, with its
 * ledger account and a MovimentoContabil_ created in the constructor. Both codes default to 0
 * until set. They feed getContasCorrentes and getIdCorrente, and Entidade alone is returned by
 * getCodTribunalOrgao.
 */
package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.MovimentoContabil_;

public class OrgaoConcessor_ extends ContaCorrente
{
    private int Entidade;
    private int Orgao;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil;

    public OrgaoConcessor_()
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

    public int getOrgao()
    {
        return Orgao;
    }

    public void setOrgao(int Orgao)
    {
        this.Orgao = Orgao;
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
        // Each int becomes its decimal text, so unset codes appear as 0.
        return new String[]
        {
            Entidade+"",
            Orgao+""
        };
    }

    @Override
    public String getIdCorrente()
    {
        // Because the left operand is a String, + concatenates throughout. Account X, Entidade 3
        // and Orgao 7 give X37.
        return ContaContabil + Entidade + "" + Orgao;
    }
    
    @Override
    public int getOrdemExportacao()
    {
        return 32;
    }

    @Override
    public int getCodTribunalOrgao()
    {
        // Returns Entidade, not Orgao.
        return Entidade;
    }
}
