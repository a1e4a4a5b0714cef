/*
 * Holds one expense-change value: three Attribute codes and an amount, from which it builds an
 * unlabelled concatenated key and a labelled description.
 */
package belvevik.audesp.xml.loa;

import belvevik.audesp.xml.Attribute;

public class ValorAlteracaoDespesa_
{
    private Attribute TipoAlteracao;
    private Attribute TipoCreditoAdicional;
    private Attribute TipoOcorrencia;
    private double Valor;

    @Override
    public String toString()
    {
        // Joins the three attribute texts and the amount with no separator. Any of the three
        // attributes left null makes this throw NullPointerException.
        return TipoAlteracao.getAttribute() + TipoCreditoAdicional.getAttribute() + TipoOcorrencia.getAttribute() + Valor;
    }

    public String getDescricao()
    {
        // No spaces separate the items, so each value runs straight into the next label. For
        // example, an alteration code X is followed directly by "Tipo crédito:".
        return "Tipo alteração: " + TipoAlteracao.getAttribute() +
            "Tipo crédito: " + TipoCreditoAdicional.getAttribute() +
            "Tipo ocorrência: " + TipoOcorrencia.getAttribute() +
            "Valor: " + Valor;
    }

    public ValorAlteracaoDespesa_()
    {
    }

    public Attribute getTipoAlteracao()
    {
        return TipoAlteracao;
    }

    public void setTipoAlteracao(Attribute TipoAlteracao)
    {
        this.TipoAlteracao = TipoAlteracao;
    }

    public Attribute getTipoCreditoAdicional()
    {
        return TipoCreditoAdicional;
    }

    public void setTipoCreditoAdicional(Attribute TipoCreditoAdicional)
    {
        this.TipoCreditoAdicional = TipoCreditoAdicional;
    }

    public Attribute getTipoOcorrencia()
    {
        return TipoOcorrencia;
    }

    public void setTipoOcorrencia(Attribute TipoOcorrencia)
    {
        this.TipoOcorrencia = TipoOcorrencia;
    }

    public double getValor()
    {
        return Valor;
    }

    public void setValor(double valor)
    {
        Valor = valor;
    }
}
