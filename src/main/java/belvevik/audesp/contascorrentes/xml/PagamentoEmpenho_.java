/*
 * Carries one current-account record keyed by EntidadeOrcamentaria, NumeroEmpenho and
 * DataPagamento, plus its ledger account and MovimentoContabil_, for ContaCorrente and
 * HistoricoEmpenho. The date is stored as the text Util.parseDateToXML produces and is parsed back
 * with the yyyy-MM-dd pattern, so the two must agree and the setter must run before the getter.
 * getContasCorrentes shows the date through Util.parseSqlToBrDate, while getIdCorrente uses the
 * stored text as is.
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

public class PagamentoEmpenho_ extends ContaCorrente implements HistoricoEmpenho
{
    private Entidade_ EntidadeOrcamentaria;
    private Numero_ NumeroEmpenho;
    private String DataPagamento;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil;

    /**
     * Creates the nested objects so that the key methods find something to call before any setter
     * runs.
     */
    public PagamentoEmpenho_()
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
     * Returns midnight of the stored day in the default time zone. ParseException is wrapped as
     * unchecked.
     */
    public Date getDataPagamento()
    {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        
        try
        {
            return f.parse(DataPagamento);
        }
        catch(ParseException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    public void setDataPagamento(Date DataPagamento)
    {
        // Unlike the getter, the text comes from Util.parseDateToXML rather than a local
        // SimpleDateFormat.
        this.DataPagamento = componente.Util.parseDateToXML(DataPagamento);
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
        // Orders the elements as entity, NumeroEmpenho, then the converted date.
        return new String[]
        {
            EntidadeOrcamentaria.toString(),
            NumeroEmpenho.toString(), 
            Util.parseSqlToBrDate(DataPagamento)
        };
    }

    @Override
    public String getIdCorrente()
    {
        // Joins the four parts with no separators, using the stored date text rather than the
        // converted one.
        return ContaContabil + DataPagamento + EntidadeOrcamentaria.getId() + NumeroEmpenho.getId();
    }

    @Override
    public int getOrdemExportacao()
    {
        return 16;
    }

    @Override
    public int getCodTribunalOrgao()
    {
        // Reads through EntidadeOrcamentaria on each call.
        return EntidadeOrcamentaria.getOrgao();
    }
}
