/*
 * Carries one current-account record keyed by the integer Entidade, a Credor Identificacao_, a
 * NumeroConvenio_ and DataQuitacao, with its ledger account and MovimentoContabil_. The date is
 * kept as yyyy-MM-dd text that setDataQuitacao writes and getDataQuitacao parses back, so the
 * setter must come first. getContasCorrentes and getIdCorrente both read these fields and call
 * methods on Credor and NumeroConvenio, which the constructor creates so they exist from the
 * start.
 */
package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.cadastroscontabeis.xml.Identificacao_;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.audesp.xml.NumeroConvenio_;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QuitacaoConvenios_ extends ContaCorrente
{
    private int Entidade;
    private Identificacao_ Credor;
    private NumeroConvenio_ NumeroConvenio;
    private String DataQuitacao;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil;

    /**
     * Entidade is an int and needs no object, so only the three reference fields are created. The
     * two String fields stay null until set.
     */
    public QuitacaoConvenios_()
    {
        super();
        Credor = new Identificacao_();
        NumeroConvenio = new NumeroConvenio_();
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

    public Identificacao_ getCredor()
    {
        return Credor;
    }

    public void setCredor(Identificacao_ Credor)
    {
        this.Credor = Credor;
    }

    public NumeroConvenio_ getNumeroConvenio()
    {
        return NumeroConvenio;
    }

    public void setNumeroConvenio(NumeroConvenio_ NumeroConvenio)
    {
        this.NumeroConvenio = NumeroConvenio;
    }

    /**
     * Each call uses its own formatter and returns midnight of the stored day in the default time
     * zone. ParseException becomes unchecked, so callers declare nothing.
     */
    public Date getDataQuitacao()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        
        try
        {
            return sdf.parse(DataQuitacao);
        }
        catch(ParseException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Any time of day in the argument is dropped, since only the yyyy-MM-dd text is kept.
     */
    public void setDataQuitacao(Date DataQuitacao)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.DataQuitacao = sdf.format(DataQuitacao);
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
        // Puts the date text first as stored, then Entidade as decimal text (0 when unset), then
        // the toString forms of Credor and NumeroConvenio.
        return new String[]
        {
            DataQuitacao, 
            Entidade + "", 
            Credor.toString(), 
            NumeroConvenio.toString()
        };
    }

    @Override
    public String getIdCorrente()
    {
        // Credor contributes its getId(), but NumeroConvenio contributes its string conversion.
        // The parts are joined with no separator, after ContaContabil and the date text.
        return ContaContabil + DataQuitacao + Entidade + "" + Credor.getId() + NumeroConvenio;
    }

    @Override
    public int getOrdemExportacao()
    {
        return 24;
    }

    @Override
    public int getCodTribunalOrgao()
    {
        return Entidade;
    }
}
