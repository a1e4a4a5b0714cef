/*
 * Holds one PPA revenue estimate: a revenue plus amounts for the base year and the three following
 * years, each stored as text. Setting the base-year amount also chooses RECEITA or DEDUCAO from
 * its sign. The later years just drop their sign. As a CadastroAudesp it uses the revenue's text
 * as id and keeps the operation as a string.
 */
package belvevik.audesp.xml.ppa;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.Operacao;
import belvevik.audesp.xml.Receita_;

public class EstimativaReceitasPPA_ implements CadastroAudesp
{
    private Receita_ Receita = new Receita_();
    /**
     * Written only by setValorExercicio, so it stays null until that setter runs.
     */
    private String ReceitaDeducao;
    private String ValorExercicio;
    private String ValorExercicioMaisUm;
    private String ValorExercicioMaisDois;
    private String ValorExercicioMaisTres;
   
    private String operacaoXml;

    @Override
    public Operacao getOperacao()
    {
        return Operacao.parse(operacaoXml);
    }

    @Override
    public void setOperacao(Operacao operacao)
    {
        operacaoXml = operacao.toString();
    }

    @Override
    public String getTipoCadastroContabil()
    {
        return "ESTRECPPA";
    }

    @Override
    public String getId()
    {
        // The id depends only on the revenue, so two estimates for the same revenue share an id.
        return Receita.toString();
    }

    public double getValorExercicio()
    {
        // Throws NullPointerException if the value was never set, since Double.parseDouble rejects
        // null.
        return Double.parseDouble(ValorExercicio);
    }

    public void setValorExercicio(double ValorExercicio)
    {
        // The sign picks the category and only the absolute value is stored. For example, -150.0
        // stores the text for 150.0 with DEDUCAO, while 0 falls into RECEITA.
        if (ValorExercicio < 0)
        {
            this.ValorExercicio = componente.Util.parseDoubleToXML(ValorExercicio * -1);
            ReceitaDeducao = "DEDUCAO";
        }
        else
        {
            this.ValorExercicio = componente.Util.parseDoubleToXML(ValorExercicio);
            ReceitaDeducao = "RECEITA";
        }
    }

    public double getValorExercicioMaisUm()
    {
        return Double.parseDouble(ValorExercicioMaisUm);
    }

    public void setValorExercicioMaisUm(double ValorExercicioMaisUm)
    {
        // Only the magnitude is kept here. A negative later-year value does not change
        // ReceitaDeducao.
        if(ValorExercicioMaisUm < 0)
            ValorExercicioMaisUm*=-1;
        this.ValorExercicioMaisUm = componente.Util.parseDoubleToXML(ValorExercicioMaisUm);
    }

    public double getValorExercicioMaisDois()
    {
        return Double.parseDouble(ValorExercicioMaisDois);
    }

    public void setValorExercicioMaisDois(double ValorExercicioMaisDois)
    {
        if(ValorExercicioMaisDois < 0)
            ValorExercicioMaisDois*=-1;
        this.ValorExercicioMaisDois = componente.Util.parseDoubleToXML(ValorExercicioMaisDois);
    }

    public double getValorExercicioMaisTres()
    {
        return Double.parseDouble(ValorExercicioMaisTres);
    }

    public void setValorExercicioMaisTres(double ValorExercicioMaisTres)
    {
        if(ValorExercicioMaisTres < 0)
            ValorExercicioMaisTres*=-1;
        this.ValorExercicioMaisTres = componente.Util.parseDoubleToXML(ValorExercicioMaisTres);
    }

    public Receita_ getReceita()
    {
        return Receita;
    }

    public void setReceita(Receita_ Receita)
    {
        this.Receita = Receita;
    }

    @Override
    public String getDescricao()
    {
        return
            "Receita: " + Receita.getDescricao() + " "
            + "Receita dedução: " + ReceitaDeducao + " "
            + "Valor exercício: " + ValorExercicio + " "
            + "Valor exercício mais um: " + ValorExercicioMaisUm + " "
            + "Valor exercício mais dois: " + ValorExercicioMaisDois + " "
            + "Valor exercício mais três: " + ValorExercicioMaisTres;
    }
}
