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
 * Record of a commitment reinforcement. getNumeroEmpenho is the method that satisfies
 * HistoricoEmpenho.
 */
public class ReforcoEmpenho_ extends ContaCorrente implements HistoricoEmpenho {

    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private Numero_ NumeroEmpenho = new Numero_();
    private String DataEmissaoReforco;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    /**
     * @return Entidade correspondente ao orçamento de execução orçamentária
     */
    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    /**
     * @return Número do empenho
     */
    @Override
    public Numero_ getNumeroEmpenho() {
        return NumeroEmpenho;
    }

    public void setDataEmissaoReforco(Date DataEmissaoReforco) {
        // Stored as yyyy-MM-dd text, so only the day survives.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.DataEmissaoReforco = sdf.format(DataEmissaoReforco);
    }

    /**
     * @return Código da Conta Contábil Restrita
     */
    @Override
    public String getContaContabil() {
        return ContaContabil;
    }

    public void setContaContabil(String ContaContabil) {
        this.ContaContabil = ContaContabil;
    }

    /**
     * @return Indica o Movimento contábil do respectivo valor do lançamento no formato D/C
     */
    @Override
    public MovimentoContabil_ getMovimentoContabil() {
        return MovimentoContabil;
    }

    @Override
    protected String[] getContasCorrentes() {
        return new String[]{
            EntidadeOrcamentaria.toString(),
            NumeroEmpenho.toString(),
            Util.parseSqlToBrDate(DataEmissaoReforco)
        };
    }

    @Override
    public String getIdCorrente() {
        return ContaContabil
                +DataEmissaoReforco
                +EntidadeOrcamentaria.getId()
                +NumeroEmpenho.getId();
    }

    @Override
    public int getOrdemExportacao() {
        return 10;
    }

    @Override
    public int getCodTribunalOrgao() {
        return EntidadeOrcamentaria.getOrgao();
    }
}
