/*
 * Carries one current-account record keyed by EntidadeOrcamentaria, NumeroEmpenho and
 * DataInscricao, together with its ContaContabil and MovimentoContabil_, for the ContaCorrente and
 * HistoricoEmpenho contracts. The date is kept as yyyy-MM-dd text. setDataInscricao formats a Date
 * into that text and getDataInscricao parses it back, so the setter must run before the getter.
 * getContasCorrentes and getIdCorrente both build from the stored fields and call methods on the
 * nested objects the constructor creates.
 */
package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.cadastroscontabeis.HistoricoEmpenho;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.audesp.xml.Numero_;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InscricaoRPNaoProcessado_ extends ContaCorrente implements HistoricoEmpenho
{
    private Entidade_ EntidadeOrcamentaria;
    private Numero_ NumeroEmpenho;
    private String DataInscricao;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil;
    
    /**
     * Creates the nested objects so that the getters and the key methods have objects to call
     * before any setter runs. The two String fields stay null until set.
     */
    public InscricaoRPNaoProcessado_()
    {
        EntidadeOrcamentaria = new Entidade_();
        NumeroEmpenho = new Numero_();
        MovimentoContabil = new MovimentoContabil_();
    }

    public Entidade_ getEntidadeOrcamentaria()
    {
        return EntidadeOrcamentaria;
    }

    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria)
    {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }

    @Override
    public Numero_ getNumeroEmpenho()
    {
        return NumeroEmpenho;
    }

    public void setNumeroEmpenho(Numero_ NumeroEmpenho)
    {
        this.NumeroEmpenho = NumeroEmpenho;
    }

    /**
     * Returns midnight of the stored day in the default time zone, so a Date set at 14:30 comes
     * back at 00:00. ParseException is rethrown unchecked, so callers declare nothing.
     */
    public Date getDataInscricao()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        
        try
        {
            return sdf.parse(DataInscricao);
        }
        catch(ParseException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    public void setDataInscricao(Date DataInscricao)
    {
        // Builds a new formatter on each call, because SimpleDateFormat is not thread-safe and no
        // instance is shared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.DataInscricao = sdf.format(DataInscricao);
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

    /**
     * Puts the stored yyyy-MM-dd text first, followed by the toString forms of the entity and the
     * number.
     */
    @Override
    protected String[] getContasCorrentes()
    {
        return new String[]
        {
            DataInscricao, 
            EntidadeOrcamentaria.toString(), 
            NumeroEmpenho.toString()
        };
    }

    /**
     * Joins the parts with no separator. An unset ContaContabil contributes the text null.
     */
    @Override
    public String getIdCorrente()
    {
        return ContaContabil + DataInscricao + EntidadeOrcamentaria.getId() + NumeroEmpenho.getId();
    }

    @Override
    public int getOrdemExportacao()
    {
        return 15;
    }

    @Override
    public int getCodTribunalOrgao()
    {
        return EntidadeOrcamentaria.getOrgao();
    }
}
