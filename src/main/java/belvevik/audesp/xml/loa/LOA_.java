/*
 * Root object of a budget-law document, holding namespace and schema-location attributes, a
 * descriptor, the municipal legislation with dates and the list of entries. The constructor fills
 * the attributes and picks the initial or the update schema from its flag. Entries are held as
 * CadastroAudesp, so expense, revenue, action and program records can share one list.
 */
package belvevik.audesp.xml.loa;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.Attribute;
import belvevik.audesp.xml.Descritor_;
import belvevik.audesp.xml.LegislacaoMunicipalComDatas_;

import java.util.ArrayList;
import java.util.List;

public class LOA_{
    /**
     * The attribute fields have no accessors; only the constructor sets them.
     */
    private Attribute xmlns;
    private Attribute xmlns_aux;
    private Attribute xmlns_gen;
    private Attribute xmlns_xsi;
    private Attribute xsi_schemaLocation;

	private Descritor_ Descritor = new Descritor_();
	private LegislacaoMunicipalComDatas_ Legislacao = new LegislacaoMunicipalComDatas_();
	/**
	 * Starts empty, and setEntradas replaces the list instead of adding to it.
	 */
	private List<CadastroAudesp> Entradas = new ArrayList<CadastroAudesp>();

    public LOA_( boolean inicial ) {
        xmlns = new Attribute( "http://www.tce.sp.gov.br/audesp/xml/planejamento" );
        xmlns_aux = new Attribute( "http://www.tce.sp.gov.br/audesp/xml/auxiliar" );
        xmlns_gen = new Attribute( "http://www.tce.sp.gov.br/audesp/xml/generico" );
        xmlns_xsi = new Attribute( "http://www.w3.org/2001/XMLSchema-instance" );
        // true selects the initial schema and false selects the update schema; only
        // xsi_schemaLocation differs between the two.
        if( inicial ){
            xsi_schemaLocation = new Attribute( "http://www.tce.sp.gov.br/audesp/xml/planejamento ../pecasplanejamento/AUDESP_LOA_INICIAL_2008_A.XSD" );            
        }else{
            xsi_schemaLocation = new Attribute( "http://www.tce.sp.gov.br/audesp/xml/planejamento ../pecasplanejamento/AUDESP_LOA_ATUALIZACAO_2008_A.XSD" );
        }
    }
    
	public Descritor_ getDescritor(){
		return Descritor;
	}

	public void setDescritor(Descritor_ Descritor){
		this.Descritor = Descritor;
	}

	public LegislacaoMunicipalComDatas_ getLegislacao() {
		return Legislacao;
	}

	public void setLegislacao(LegislacaoMunicipalComDatas_ Legislacao) {
		this.Legislacao = Legislacao;
	}


    public List<CadastroAudesp> getEntradas()
    {
        return Entradas;
    }


    public void setEntradas(List<CadastroAudesp> Entradas)
    {
        this.Entradas = Entradas;
    }
}
