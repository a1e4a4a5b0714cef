/*
 * Complementary data holding a budget entity, a program total cost and an untyped Metas list. The
 * cost is stored as the text returned by Util.parseDoubleToXML and is parsed back with
 * Double.parseDouble on each read.
 */
package belvevik.audesp.xml;

import componente.Util;

import java.util.ArrayList;

public class DadosComplementares_ {

	public DadosComplementares_() {

	}

	public double getCustoTotalPrograma() {
		// If the setter was never called, CustoTotalPrograma is null and this parse throws.
		return Double.parseDouble(CustoTotalPrograma);
	}

	public void setCustoTotalPrograma(double CustoTotalPrograma) {
		this.CustoTotalPrograma = Util.parseDoubleToXML(CustoTotalPrograma);

	}

	public Entidade_ getEntidadeOrcamentaria() {
		return EntidadeOrcamentaria;
	}

	public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
		this.EntidadeOrcamentaria = EntidadeOrcamentaria;
	}

	private Entidade_ EntidadeOrcamentaria = new Entidade_();
	private String CustoTotalPrograma;
	public ArrayList Metas = new ArrayList();

}
