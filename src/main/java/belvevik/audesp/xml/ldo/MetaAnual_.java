/*
 * Holds one annual target: an indicator, its unit and two index values. The indexes are kept as
 * text formatted by Util.parseDoubleToXML and parsed back on read.
 */
package belvevik.audesp.xml.ldo;

import componente.Util;

public class MetaAnual_ {

	private String Indicador;
	private String UnidadeMedida;
	private String IndiceRecente;
	private String IndiceFuturo;

	public String getIndicador() {
		return Indicador;
	}
	public void setIndicador(String Indicador) {
		this.Indicador = Indicador;
	}
	public String getUnidadeMedida() {
		return UnidadeMedida;
	}
	public void setUnidadeMedida(String UnidadeMedida) {
		this.UnidadeMedida = UnidadeMedida;
	}
	public double getIndiceRecente() {
		// If this runs before setIndiceRecente, the field is null and Double.parseDouble throws
		// NullPointerException, and getIndiceFuturo behaves the same way.
		return Double.parseDouble(IndiceRecente);
	}
	public void setIndiceRecente(double IndiceRecente) {
		this.IndiceRecente = Util.parseDoubleToXML(IndiceRecente);
	}
	public double getIndiceFuturo() {
		return Double.parseDouble(IndiceFuturo);
	}
	public void setIndiceFuturo(double IndiceFuturo) {
		this.IndiceFuturo = Util.parseDoubleToXML(IndiceFuturo);
	}

	
}
