/*
 * Holds one financial transfer between two entities. The origin and destination codes are checked
 * to lie in 0..999 when set. The money value is kept as the string that
 * componente.Util.parseDoubleToXML returns and is parsed back to a double on read.
 */
package belvevik.audesp.xml.loa;

public class TransferenciaFinanceirasLOA_
{
    private int EntidadeOrigem;
    private int EntidadeDestino;
    private String Finalidade;
    private String ValorMonetario;

    /**
     * Accepts 0 through 999 inclusive. For example, 1000 or -1 throws a RuntimeException before
     * the caller's assignment runs, so the field keeps its previous value.
     */
    private void verificarRangeUnidadeOrgao(int val)
    {
        if (val <= 999 && val >= 0)
            return;
        throw new RuntimeException("O cód. do órgão deve ser entre 0 e 999. Encontrado: " + val);
    }

    public int getEntidadeOrigem()
    {
        return EntidadeOrigem;
    }

    public void setEntidadeOrigem(int EntidadeOrigem)
    {
        verificarRangeUnidadeOrgao(EntidadeOrigem);
        this.EntidadeOrigem = EntidadeOrigem;
    }

    public int getEntidadeDestino()
    {
        return EntidadeDestino;
    }

    public void setEntidadeDestino(int EntidadeDestino)
    {
        verificarRangeUnidadeOrgao(EntidadeDestino);
        this.EntidadeDestino = EntidadeDestino;
    }

    public String getFinalidade()
    {
        return Finalidade;
    }

    public void setFinalidade(String Finalidade)
    {
        this.Finalidade = Finalidade;
    }

    public double getValorMonetario()
    {
        // Throws NullPointerException if setValorMonetario was never called, since
        // Double.parseDouble rejects a null string.
        return Double.parseDouble(ValorMonetario);
    }

    public void setValorMonetario(double ValorMonetario)
    {
        this.ValorMonetario = componente.Util.parseDoubleToXML(ValorMonetario);
    }

}
