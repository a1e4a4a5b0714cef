/*
 * Pairs a physical-target quantity with a financial cost. Both are stored as the text from
 * componente.Util.parseDoubleToXML and parsed back to a double on read, so either getter throws
 * NullPointerException before its setter has run.
 */
package belvevik.audesp.xml.ppa;

public class ParQuantidadeMetaFisicaValorCustoFinanceiro_
{
    private String QuantidadeMetaFisica;
    private String ValorCustoFinanceiro;

    /**
     * @return the QuantidadeMetaFisica
     */
    public double getQuantidadeMetaFisica()
    {
        return Double.parseDouble(QuantidadeMetaFisica);
    }

    /**
     * @return the Descricao
     */
    public String getDescricao()
    {
        // Uses the stored text directly, so unset values print as null instead of throwing the way
        // the getters do.
        return
            "Quantidade: " + QuantidadeMetaFisica + " "
            + "Valor: " + ValorCustoFinanceiro;
    }

    /**
     * @param QuantidadeMetaFisica
     *            the QuantidadeMetaFisica to set
     */
    public void setQuantidadeMetaFisica(double QuantidadeMetaFisica)
    {
        this.QuantidadeMetaFisica = componente.Util.parseDoubleToXML(QuantidadeMetaFisica);
    }

    /**
     * @return the ValorCustoFinanceiro
     */
    public double getValorCustoFinanceiro()
    {
        return Double.parseDouble(ValorCustoFinanceiro);
    }

    /**
     * @param ValorCustoFinanceiro
     *            the ValorCustoFinanceiro to set
     */
    public void setValorCustoFinanceiro(double ValorCustoFinanceiro)
    {
        this.ValorCustoFinanceiro = componente.Util.parseDoubleToXML(ValorCustoFinanceiro);
    }
}
