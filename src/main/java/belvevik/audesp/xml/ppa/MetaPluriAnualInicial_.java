/*
 * Holds an initial multi-year target: an indicator and a unit of measure as plain text, plus a
 * recent index, a future index and four yearly quantities. Each numeric value arrives as a double
 * and is stored as the string from componente.Util.parseDoubleToXML. Reads parse that string back
 * with Double.parseDouble. A numeric getter called before its setter therefore throws
 * NullPointerException.
 */
package belvevik.audesp.xml.ppa;

public class MetaPluriAnualInicial_
{
    private String Indicador;
    private String UnidadeMedida;
    private String IndiceRecente;
    private String IndiceFuturo;
    private String QuantidadeExercicio;
    private String QuantidadeExercicioMaisUm;
    private String QuantidadeExercicioMaisDois;
    private String QuantidadeExercicioMaisTres;

    public MetaPluriAnualInicial_()
    {
    }

    public String getIndicador()
    {
        return Indicador;
    }

    public void setIndicador(String Indicador)
    {
        this.Indicador = Indicador;
    }

    public String getUnidadeMedida()
    {
        return UnidadeMedida;
    }

    public void setUnidadeMedida(String UnidadeMedida)
    {
        this.UnidadeMedida = UnidadeMedida;
    }

    /**
     * The value comes from parsing the stored text, so it reflects whatever form parseDoubleToXML
     * produced rather than the double object passed to the setter.
     */
    public double getIndiceRecente()
    {
        return Double.parseDouble(IndiceRecente);
    }

    public void setIndiceRecente(double IndiceRecente)
    {
        this.IndiceRecente = componente.Util.parseDoubleToXML(IndiceRecente);
    }

    public double getIndiceFuturo()
    {
        return Double.parseDouble(IndiceFuturo);
    }

    public void setIndiceFuturo(double IndiceFuturo)
    {
        this.IndiceFuturo = componente.Util.parseDoubleToXML(IndiceFuturo);
    }

    public double getQuantidadeExercicio()
    {
        return Double.parseDouble(QuantidadeExercicio);
    }

    public void setQuantidadeExercicio(double QuantidadeExercicio)
    {
        this.QuantidadeExercicio = componente.Util.parseDoubleToXML(QuantidadeExercicio);
    }

    public double getQuantidadeExercicioMaisUm()
    {
        return Double.parseDouble(QuantidadeExercicioMaisUm);
    }

    public void setQuantidadeExercicioMaisUm(double QuantidadeExercicioMaisUm)
    {
        this.QuantidadeExercicioMaisUm = componente.Util.parseDoubleToXML(QuantidadeExercicioMaisUm);
    }

    public double getQuantidadeExercicioMaisDois()
    {
        return Double.parseDouble(QuantidadeExercicioMaisDois);
    }

    public void setQuantidadeExercicioMaisDois(double QuantidadeExercicioMaisDois)
    {
        this.QuantidadeExercicioMaisDois = componente.Util.parseDoubleToXML(QuantidadeExercicioMaisDois);
    }

    public double getQuantidadeExercicioMaisTres()
    {
        return Double.parseDouble(QuantidadeExercicioMaisTres);
    }

    public void setQuantidadeExercicioMaisTres(double QuantidadeExercicioMaisTres)
    {
        this.QuantidadeExercicioMaisTres = componente.Util.parseDoubleToXML(QuantidadeExercicioMaisTres);
    }
}
