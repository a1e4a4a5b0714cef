/*
 * Root of a cadastros contábeis file. It holds namespace and schema-location attributes with fixed
 * values, a descriptor created up front, and the list of entries, each of them a CadastroAudesp.
 */
package belvevik.audesp.cadastroscontabeis.xml;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.Attribute;
import belvevik.audesp.xml.Descritor_;

import java.util.List;

/**
 * Root of the cadastros contábeis file.
 */
public class CadastrosContabeis_ {

	private Attribute xmlns = new Attribute("http://www.tce.sp.gov.br/audesp/xml/dadoscontabeis");
	private Attribute xmlns_aux = new Attribute("http://www.tce.sp.gov.br/audesp/xml/auxiliar");
	private Attribute xmlns_gen = new Attribute("http://www.tce.sp.gov.br/audesp/xml/generico");
	private Attribute xmlns_xsi = new Attribute("http://www.w3.org/2001/XMLSchema-instance");
	/**
	 * The schema location pairs the dadoscontabeis namespace with the relative path of its XSD.
	 */
	private Attribute xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/audesp/xml/dadoscontabeis ../dadoscontabeis/AUDESP_CADASTROSCONTABEIS_2008_A.XSD");

	private Descritor_ Descritor = new Descritor_();
	/**
	 * Null until setEntradas is called.
	 */
	private List<CadastroAudesp> Entradas;

	public CadastrosContabeis_() {
	}

	public Descritor_ getDescritor() {
		return Descritor;
	}

	/**
	 * Keeps the given list itself, so later changes to it are written.
	 */
	public void setEntradas(List<CadastroAudesp> Entradas) {
		this.Entradas = Entradas;
	}

}
