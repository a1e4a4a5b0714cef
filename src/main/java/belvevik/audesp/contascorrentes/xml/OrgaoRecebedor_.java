/*
 * Holds one current-account record keyed by the integer codes Entidade and Orgao, together with
 * the ledger account and a MovimentoContabil_ created in the constructor. The two codes start at 0
 * and appear as decimal text in both getContasCorrentes and getIdCorrente. getCodTribunalOrgao
 * reports Entidade alone.
 */
package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.MovimentoContabil_;

public class OrgaoRecebedor_ extends ContaCorrente
{
    private int Entidade;
    private int Orgao;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil;

    public OrgaoRecebedor_()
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
        // Entidade comes before Orgao, and unset codes read as 0.
        return new String[]
        {
            Entidade + "",
            Orgao + ""
        };
    }

    @Override
    public String getIdCorrente()
    {
        // Because ContaContabil is a String, + is concatenation throughout. Account A, Entidade 12
        // and Orgao 4 give A124, and a null account gives null124.
        return ContaContabil + Entidade + Orgao;
    }

    @Override
    public int getOrdemExportacao()
    {
        // Returns a fixed constant that differs from the one each of the other current-account
        // classes here returns.
        return 30;
    }

    @Override
    public int getCodTribunalOrgao()
    {
        return Entidade;
    }
}
