/*
 * Carries one current-account record keyed by EntidadeOrcamentaria, NumeroEmpenho and
 * DataLiquidacao, plus its ledger account and MovimentoContabil_, exposed through ContaCorrente
 * and HistoricoEmpenho. DataLiquidacao is stored as yyyy-MM-dd text, which setDataLiquidacao
 * writes and getDataLiquidacao reads back, so the setter must come first. getContasCorrentes and
 * getIdCorrente read the same fields but render the date differently.
 */
package belvevik.audesp.contascorrentes.xml;

import componente.Util;

import belvevik.audesp.cadastroscontabeis.HistoricoEmpenho;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.audesp.xml.Numero_;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LiquidacaoEmpenho_ extends ContaCorrente implements HistoricoEmpenho
{
    private Entidade_ EntidadeOrcamentaria;
    private Numero_ NumeroEmpenho;
    private String DataLiquidacao;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil;

    /**
     * The nested objects are created up front because getContasCorrentes, getIdCorrente and
     * getCodTribunalOrgao call methods on them.
     */
    public LiquidacaoEmpenho_()
    {
        super();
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
     * Each call builds its own formatter and returns midnight of the stored day in the default
     * time zone. A parse failure becomes an unchecked RuntimeException.
     */
    public Date getDataLiquidacao()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        
        try
        {
            return format.parse(DataLiquidacao);
        }
        catch(ParseException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    public void setDataLiquidacao(Date DataLiquidacao)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Keeps only the day, so any time of day in the given Date is lost here.
        this.DataLiquidacao = format.format(DataLiquidacao);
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
        // Unlike getIdCorrente, passes the date through Util.parseSqlToBrDate instead of using the
        // raw text. The date is the last element, after the entity and NumeroEmpenho.
        return new String[]
        {
            EntidadeOrcamentaria.toString(),
            NumeroEmpenho.toString(), 
            Util.parseSqlToBrDate(DataLiquidacao)
        };
    }

    @Override
    public String getIdCorrente()
    {
        // Joins the account, the raw date text and the two ids with no separator.
        return ContaContabil + DataLiquidacao + EntidadeOrcamentaria.getId() + NumeroEmpenho.getId();
    }

    @Override
    public int getOrdemExportacao()
    {
        return 29;
    }

    @Override
    public int getCodTribunalOrgao()
    {
        // Delegates to the entity object, so replacing it through setEntidadeOrcamentaria changes
        // the value returned here.
        return EntidadeOrcamentaria.getOrgao();
    }
}
