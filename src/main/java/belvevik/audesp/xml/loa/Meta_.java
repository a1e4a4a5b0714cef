/*
 * Describes one goal indicator with its unit of measure and its recent and future index values.
 * The two indices are stored as text made by Util.parseDoubleToXML and parsed back on read. Their
 * getters therefore throw NullPointerException until the matching setter has run.
 */
package belvevik.audesp.xml.loa;

import componente.Util;

public class Meta_ {
    private String Indicador;
    private String UnidadeMedida;
    private String IndiceRecente;
    private String IndiceFuturo;
    
    public Meta_(){
    }
    
    public String getIndicador(){
        return Indicador;
    }
    public void setIndicador(String Indicador){
        this.Indicador = Indicador;
    }
    public String getUnidadeMedida(){
        return UnidadeMedida;
    }
    public void setUnidadeMedida(String UnidadeMedida){
        this.UnidadeMedida = UnidadeMedida;
    }
    public double getIndiceRecente(){
        return Double.parseDouble(IndiceRecente);
    }
    public void setIndiceRecente(double IndiceRecente){
        this.IndiceRecente = Util.parseDoubleToXML(IndiceRecente);
    }
    public double getIndiceFuturo(){
        return Double.parseDouble(IndiceFuturo);
    }
    public void setIndiceFuturo(double IndiceFuturo){
        this.IndiceFuturo = Util.parseDoubleToXML(IndiceFuturo);
    }
}
