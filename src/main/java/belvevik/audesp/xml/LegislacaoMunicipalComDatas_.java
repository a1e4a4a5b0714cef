/*
 * Municipal legislation record with its number and dates as public strings. The type is kept in an
 * Attribute and is always prefixed with "0".
 */
package belvevik.audesp.xml;

public class LegislacaoMunicipalComDatas_ {

	public String Numero;
	public String DataPublicacao;
	public String DataVigencia;
	private Attribute Tipo = new Attribute();

	public void setTipo(int tipo) {
		// Example: setTipo(3) stores "03", but setTipo(12) stores "012". The char overload turns
		// '5' into "05".
		Tipo.setAtribute("0" + tipo);
	}

	public void setTipo(char tipo) {
		Tipo.setAtribute("0" + tipo);
	}

	public LegislacaoMunicipalComDatas_() {

	}

	public String getTipo() {
		return Tipo.getAttribute();
	}

}
