/*
 * Models the root of a planning document: namespace and schema-location attributes, a descriptor,
 * the legislation with dates, and the list of entries. The constructor's flag picks which schema
 * the schemaLocation attribute points to, one for the initial document and one for an update.
 * Entries are typed as CadastroAudesp, so action, action data, program and fiscal-target records
 * can share the same list.
 */
package belvevik.audesp.xml.ldo;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.Attribute;
import belvevik.audesp.xml.Descritor_;
import belvevik.audesp.xml.LegislacaoMunicipalComDatas_;

import java.util.List;

public class LDO_ {

	/**
	 * The namespace declarations are created with fixed defaults, and the setters may replace
	 * them.
	 */
	private Attribute xmlns = new Attribute("http://www.tce.sp.gov.br/audesp/xml/planejamento");
	private Attribute xmlns_aux = new Attribute("http://www.tce.sp.gov.br/audesp/xml/auxiliar");
	private Attribute xmlns_gen = new Attribute("http://www.tce.sp.gov.br/audesp/xml/generico");
	private Attribute xmlns_xsi = new Attribute("http://www.w3.org/2001/XMLSchema-instance");
	/**
	 * Has no default and is set only by the constructor or by setXsi_schemaLocation.
	 */
	private Attribute xsi_schemaLocation;
	
	private Descritor_ Descritor = new Descritor_();
	private LegislacaoMunicipalComDatas_ Legislacao = new LegislacaoMunicipalComDatas_();
	/**
	 * Starts as null, unlike the other members, so callers must call setEntradas before reading
	 * entries.
	 */
	private List<CadastroAudesp> Entradas;

	
	/**
	 * true selects the initial-document schema and false the update schema. Each value pairs the
	 * planning namespace with a relative schema path.
	 */
	public LDO_(boolean inicial) {
		if (inicial) {
			this.xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/audesp/xml/planejamento ../pecasplanejamento/AUDESP_LDO_INICIAL_2008_A.XSD");
		} else {
			this.xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/audesp/xml/planejamento ../pecasplanejamento/AUDESP_LDO_ATUALIZACAO_2008_A.XSD");
		}
	}
	
	public Descritor_ getDescritor() {
		return Descritor;
	}

	public void setDescritor(Descritor_ Descritor) {
		this.Descritor = Descritor;
	}

	public Attribute getXmlns() {
		return xmlns;
	}

	public void setXmlns(Attribute xmlns) {
		this.xmlns = xmlns;
	}

	public Attribute getXmlns_aux() {
		return xmlns_aux;
	}

	public void setXmlns_aux(Attribute xmlns_aux) {
		this.xmlns_aux = xmlns_aux;
	}

	public Attribute getXmlns_gen() {
		return xmlns_gen;
	}

	public void setXmlns_gen(Attribute xmlns_gen) {
		this.xmlns_gen = xmlns_gen;
	}

	public Attribute getXmlns_xsi() {
		return xmlns_xsi;
	}

	public void setXmlns_xsi(Attribute xmlns_xsi) {
		this.xmlns_xsi = xmlns_xsi;
	}

	public Attribute getXsi_schemaLocation() {
		return xsi_schemaLocation;
	}

	public void setXsi_schemaLocation(Attribute xsi_schemaLocation) {
		this.xsi_schemaLocation = xsi_schemaLocation;
	}

	public LegislacaoMunicipalComDatas_ getLegislacao() {
		return Legislacao;
	}

	public void setLegislacao(LegislacaoMunicipalComDatas_ Legislacao) {
		this.Legislacao = Legislacao;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this document's entries.
	 */
	public List<CadastroAudesp> getEntradas() {
		return Entradas;
	}
	
	public void setEntradas(List<CadastroAudesp> Entradas) {
		this.Entradas = Entradas;
	}


}
