/*
 * Holds the budget-law data of one action: budgetary entity, government function and subfunction,
 * program, integer action code and physical goal quantity. Unlike the analytic expense record, its
 * setters store the function and subfunction codes without checks. setPrograma splits program
 * codes into regular and annual as the other records do. getId builds a key from program, action,
 * subfunction, function and entity. getDescricao builds a readable line with the quantity
 * formatted by Util.parseSqlToBrFloat.
 */
package belvevik.audesp.xml.loa;

import componente.Util;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.Operacao;

public class DadosAcaoLOA_
    implements CadastroAudesp
{
    /**
     * Initialized so that getId and getDescricao work before any setter runs; if
     * setEntidadeOrcamentaria stores null, getDescricao throws NullPointerException.
     */
    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private String FuncaoGoverno;
    private String SubfuncaoGoverno;
    private String CodigoPrograma;
    private String CodigoProgramaAnual;
    private int CodigoAcao;
    private double QuantidadeMetaFisicaLOA;
    private String Operacao;

    public DadosAcaoLOA_()
    {
    }

    public String getTipoCadastroContabil()
    {
        return "DADACAOLOA";
    }

    public String getId()
    {
        // A String followed by the int action code concatenates. For an annual program
        // CodigoPrograma is null, so the annual code is used in its place.
        return (CodigoPrograma != null ? CodigoPrograma : CodigoProgramaAnual) + CodigoAcao + SubfuncaoGoverno + 
            FuncaoGoverno + EntidadeOrcamentaria;
    }

    public Operacao getOperacao()
    {
        // the field Operacao hides the class name in expressions
        return belvevik.audesp.xml.Operacao.parse(Operacao);
    }

    public void setOperacao(Operacao operacao)
    {
        // A null operation throws NullPointerException.
        Operacao = operacao.toString();
    }

    public Entidade_ getEntidadeOrcamentaria()
    {
        return EntidadeOrcamentaria;
    }

    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria)
    {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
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

    public String getPrograma()
    {
        return CodigoPrograma;
    }
    
    public void setPrograma(String CodigoPrograma){
        // Non-numeric codes throw NumberFormatException. Codes from 9000 up are stored only as
        // annual codes, which leaves getPrograma returning null.
        int p = new Integer(CodigoPrograma).intValue();
        if(p < 9000){
            this.CodigoPrograma = CodigoPrograma;
            CodigoProgramaAnual = null;
        }else{ // programa anual
            this.CodigoPrograma = null;
            CodigoProgramaAnual = CodigoPrograma;
        }
    }

    public double getQuantidadeMetaFisicaLOA()
    {
        return QuantidadeMetaFisicaLOA;
    }

    public void setQuantidadeMetaFisicaLOA(double QuantidadeMetaFisicaLOA)
    {
        this.QuantidadeMetaFisicaLOA = QuantidadeMetaFisicaLOA;
    }

    public int getCodigoAcao()
    {
        return CodigoAcao;
    }

    public void setCodigoAcao(int CodigoAcao)
    {
        this.CodigoAcao = CodigoAcao;
    }

    public String getDescricao()
    {
        String prog = CodigoPrograma != null ? 
                CodigoPrograma : CodigoProgramaAnual;
        return "Ação: " + CodigoAcao + " " +
               "Programa: " + prog + " " +
               EntidadeOrcamentaria.getDescricao() + " " +
               "Função: " + FuncaoGoverno + " " +
               "Quantidade: " + Util.parseSqlToBrFloat(
                Double.valueOf(QuantidadeMetaFisicaLOA)) + " " +
               "Subfunção: " + SubfuncaoGoverno;
    }
}
