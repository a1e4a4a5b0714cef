/*
 * Describes one PPA action record for a budget entity: its function, subfunction, program and
 * action codes, plus four yearly pairs of physical-target quantity and financial cost. As a
 * CadastroAudesp it reports a register type, an id built from those codes, a readable description
 * and an operation kept as text. The entity and the four pairs are created at construction, so
 * getDescricao can run before any setter. The pairs' own fields stay null until they are set,
 * though.
 */
package belvevik.audesp.xml.ppa;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.Operacao;

public class DadosAcaoPPA_ implements CadastroAudesp
{
    /**
     * Created eagerly and exposed only through a getter with no setter, so callers fill this
     * object in place rather than replacing it.
     */
    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    
    private String FuncaoGoverno;
    private String SubfuncaoGoverno;
    private String CodigoPrograma;
    private int CodigoAcao;

    /**
     * One pair per plan year. The description lists them in the order Ano1 to Ano4.
     */
    private ParQuantidadeMetaFisicaValorCustoFinanceiro_ ParQuantidadeMetaFisicaValorCustoFinanceiroAno1 = new ParQuantidadeMetaFisicaValorCustoFinanceiro_();
    private ParQuantidadeMetaFisicaValorCustoFinanceiro_ ParQuantidadeMetaFisicaValorCustoFinanceiroAno2 = new ParQuantidadeMetaFisicaValorCustoFinanceiro_();
    private ParQuantidadeMetaFisicaValorCustoFinanceiro_ ParQuantidadeMetaFisicaValorCustoFinanceiroAno3 = new ParQuantidadeMetaFisicaValorCustoFinanceiro_();
    private ParQuantidadeMetaFisicaValorCustoFinanceiro_ ParQuantidadeMetaFisicaValorCustoFinanceiroAno4 = new ParQuantidadeMetaFisicaValorCustoFinanceiro_();
    
    /**
     * Holds the operation as its toString text rather than as the Operacao object. Each
     * getOperacao call rebuilds the operation with Operacao.parse.
     */
    private String operacaoXml;

    @Override
    public Operacao getOperacao()
    {
        return Operacao.parse(operacaoXml);
    }

    @Override
    public void setOperacao(Operacao operacao)
    {
        // A null operacao throws NullPointerException here.
        operacaoXml = operacao.toString();
    }

    @Override
    public String getTipoCadastroContabil()
    {
        return "DADACAOPPA";
    }

    @Override
    public String getId()
    {
        // Joins function, subfunction, program, action code and the entity's toString with no
        // separators. Unset String parts appear as the text null. For example, with only
        // CodigoAcao 12 set, the id begins "nullnullnull12" and is followed by the entity text.
        return FuncaoGoverno + SubfuncaoGoverno + CodigoPrograma + CodigoAcao + EntidadeOrcamentaria;
    }

    public String getPrograma()
    {
        return CodigoPrograma;
    }

    /**
     * Named Programa, but it writes the CodigoPrograma field that getId and getDescricao use.
     */
    public void setPrograma(String Programa)
    {
        this.CodigoPrograma = Programa;
    }

    public int getCodigoAcao()
    {
        return CodigoAcao;
    }

    public void setCodigoAcao(int CodigoAcao)
    {
        this.CodigoAcao = CodigoAcao;
    }

    public Entidade_ getEntidadeOrcamentaria()
    {
        return EntidadeOrcamentaria;
    }

    public String getFuncaoGoverno()
    {
        return FuncaoGoverno;
    }

    public void setFuncaoGoverno(String FuncaoGoverno)
    {
        this.FuncaoGoverno = FuncaoGoverno;
    }

    public String getSubfuncaoGoverno()
    {
        return SubfuncaoGoverno;
    }

    public void setSubfuncaoGoverno(String SubfuncaoGoverno)
    {
        this.SubfuncaoGoverno = SubfuncaoGoverno;
    }

    public ParQuantidadeMetaFisicaValorCustoFinanceiro_ getParQuantidadeMetaFisicaValorCustoFinanceiroAno1()
    {
        return ParQuantidadeMetaFisicaValorCustoFinanceiroAno1;
    }

    public void setParQuantidadeMetaFisicaValorCustoFinanceiroAno1(
        ParQuantidadeMetaFisicaValorCustoFinanceiro_ ParQuantidadeMetaFisicaValorCustoFinanceiroAno1)
    {
        this.ParQuantidadeMetaFisicaValorCustoFinanceiroAno1 = ParQuantidadeMetaFisicaValorCustoFinanceiroAno1;
    }

    public ParQuantidadeMetaFisicaValorCustoFinanceiro_ getParQuantidadeMetaFisicaValorCustoFinanceiroAno2()
    {
        return ParQuantidadeMetaFisicaValorCustoFinanceiroAno2;
    }

    public void setParQuantidadeMetaFisicaValorCustoFinanceiroAno2(
        ParQuantidadeMetaFisicaValorCustoFinanceiro_ ParQuantidadeMetaFisicaValorCustoFinanceiroAno2)
    {
        this.ParQuantidadeMetaFisicaValorCustoFinanceiroAno2 = ParQuantidadeMetaFisicaValorCustoFinanceiroAno2;
    }

    public ParQuantidadeMetaFisicaValorCustoFinanceiro_ getParQuantidadeMetaFisicaValorCustoFinanceiroAno3()
    {
        return ParQuantidadeMetaFisicaValorCustoFinanceiroAno3;
    }

    public void setParQuantidadeMetaFisicaValorCustoFinanceiroAno3(
        ParQuantidadeMetaFisicaValorCustoFinanceiro_ ParQuantidadeMetaFisicaValorCustoFinanceiroAno3)
    {
        this.ParQuantidadeMetaFisicaValorCustoFinanceiroAno3 = ParQuantidadeMetaFisicaValorCustoFinanceiroAno3;
    }

    public ParQuantidadeMetaFisicaValorCustoFinanceiro_ getParQuantidadeMetaFisicaValorCustoFinanceiroAno4()
    {
        return ParQuantidadeMetaFisicaValorCustoFinanceiroAno4;
    }

    public void setParQuantidadeMetaFisicaValorCustoFinanceiroAno4(
        ParQuantidadeMetaFisicaValorCustoFinanceiro_ ParQuantidadeMetaFisicaValorCustoFinanceiroAno4)
    {
        this.ParQuantidadeMetaFisicaValorCustoFinanceiroAno4 = ParQuantidadeMetaFisicaValorCustoFinanceiroAno4;
    }

    /**
     * @return the Descricao
     */
    @Override
    public String getDescricao()
    {
        // Items are separated by single spaces. A pair whose setters were never called prints
        // "Quantidade: null Valor: null".
        return
            "Ação: " + CodigoAcao + " "
            + "Programa: " + CodigoPrograma + " "
            + EntidadeOrcamentaria.getDescricao() + " "
            + "Função: " + FuncaoGoverno + " "
            + "Subfunção: " + SubfuncaoGoverno + " "
            + ParQuantidadeMetaFisicaValorCustoFinanceiroAno1.getDescricao() + " "
            + ParQuantidadeMetaFisicaValorCustoFinanceiroAno2.getDescricao() + " "
            + ParQuantidadeMetaFisicaValorCustoFinanceiroAno3.getDescricao() + " "
            + ParQuantidadeMetaFisicaValorCustoFinanceiroAno4.getDescricao();
    }
}
