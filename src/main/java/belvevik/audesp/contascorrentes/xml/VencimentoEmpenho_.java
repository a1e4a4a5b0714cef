/*
 * Describes the due date of a commitment as a conta corrente entry holding budget entity,
 * commitment number and due date, plus account and movement. The constructor builds the entity,
 * number and movement objects, which callers fill through the getters. setDataVencimento stores
 * the date as yyyy-MM-dd text. getContasCorrentes turns these values into display values with the
 * date in Brazilian form, and getIdCorrente joins account, raw date, entity id and commitment id
 * into a key.
 */
package belvevik.audesp.contascorrentes.xml;

import componente.Util;

import belvevik.audesp.cadastroscontabeis.HistoricoEmpenho;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.audesp.xml.Numero_;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Due date of a liquidated commitment. It has the same layout as LiquidacaoEmpenho_, with its own
 * date and export order.
 */
public class VencimentoEmpenho_ extends ContaCorrente implements HistoricoEmpenho
{
    private Entidade_ EntidadeOrcamentaria;
    private Numero_ NumeroEmpenho;
    private String DataVencimento;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil;

    public VencimentoEmpenho_()
    {
        super();
        // Built here so the getters never return null and callers can fill these objects in place.
        EntidadeOrcamentaria = new Entidade_();
        NumeroEmpenho = new Numero_();
        MovimentoContabil = new MovimentoContabil_();
    }

    public Entidade_ getEntidadeOrcamentaria()
    {
        return EntidadeOrcamentaria;
    }

    @Override
    public Numero_ getNumeroEmpenho()
    {
        return NumeroEmpenho;
    }

    public void setDataVencimento(Date DataVencimento)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The time part is dropped, so any moment on the same day yields the same stored text.
        this.DataVencimento = format.format(DataVencimento);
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
            EntidadeOrcamentaria.toString(),
            NumeroEmpenho.toString(),
            Util.parseSqlToBrDate(DataVencimento)
        };
    }

    @Override
    public String getIdCorrente()
    {
        // With account A, date text D, entity id E and commitment id N, the key is simply A, D, E
        // and N run together with no separator.
        return ContaContabil + DataVencimento + EntidadeOrcamentaria.getId() + NumeroEmpenho.getId();
    }

    @Override
    public int getOrdemExportacao()
    {
        // Constant rank 13 returned for every due-date entry.
        return 13;
    }

    @Override
    public int getCodTribunalOrgao()
    {
        return EntidadeOrcamentaria.getOrgao();
    }
}
