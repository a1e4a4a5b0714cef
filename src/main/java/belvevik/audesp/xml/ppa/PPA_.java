/*
 * Root object of a PPA document. It holds namespace and schema-location attributes, a header
 * descriptor, the municipal legislation and the list of register entries. The constructor flag
 * chooses the schema location: the initial-plan schema when true and the update schema otherwise.
 * The other attributes, the descriptor and the legislation get defaults at field initialization,
 * and every one of them can be replaced through a setter.
 */
package belvevik.audesp.xml.ppa;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.Attribute;
import belvevik.audesp.xml.LegislacaoMunicipalComDatas_;

import java.util.List;

public class PPA_
{
    /**
     * These namespace values are fixed defaults. Only xsi_schemaLocation depends on the
     * constructor flag.
     */
    private Attribute xmlns           = new Attribute("http://www.tce.sp.gov.br/audesp/xml/planejamento");
    private Attribute xmlns_aux       = new Attribute("http://www.tce.sp.gov.br/audesp/xml/auxiliar");
    private Attribute xmlns_gen       = new Attribute("http://www.tce.sp.gov.br/audesp/xml/generico");
    private Attribute xmlns_xsi       = new Attribute("http://www.w3.org/2001/XMLSchema-instance");
    private Attribute xsi_schemaLocation;
    private DescritorPPA_ Descritor = new DescritorPPA_();
    private LegislacaoMunicipalComDatas_ Legislacao = new LegislacaoMunicipalComDatas_();
    /**
     * Stays null until setEntradas is called. The list reference is stored as given, so later
     * changes the caller makes to it are visible here. Any CadastroAudesp fits, such as
     * DadosAcaoPPA_ or EstimativaReceitasPPA_.
     */
    private List<CadastroAudesp> Entradas;

    public PPA_(boolean inicial)
    {
        // Each value pairs the planning namespace with a relative XSD path, separated by a space
        // as the xsi:schemaLocation format requires.
        if(inicial)
            xsi_schemaLocation = new Attribute(
                "http://www.tce.sp.gov.br/audesp/xml/planejamento ../pecasplanejamento/AUDESP_PPA_INICIAL_2008_A.XSD");
        else
            xsi_schemaLocation = new Attribute(
                "http://www.tce.sp.gov.br/audesp/xml/planejamento ../pecasplanejamento/AUDESP_PPA_ATUALIZACAO_2008_A.XSD");

    }

    public DescritorPPA_ getDescritor()
    {
        return Descritor;
    }

    public void setDescritor(DescritorPPA_ Descritor)
    {
        this.Descritor = Descritor;
    }

    public LegislacaoMunicipalComDatas_ getLegislacao()
    {
        return Legislacao;
    }

    public void setLegislacao(LegislacaoMunicipalComDatas_ Legislacao)
    {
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

    public Attribute getXmlns()
    {
        return xmlns;
    }

    public void setXmlns(Attribute xmlns)
    {
        this.xmlns = xmlns;
    }

    public Attribute getXmlns_aux()
    {
        return xmlns_aux;
    }

    public void setXmlns_aux(Attribute xmlns_aux)
    {
        this.xmlns_aux = xmlns_aux;
    }

    public Attribute getXmlns_gen()
    {
        return xmlns_gen;
    }

    public void setXmlns_gen(Attribute xmlns_gen)
    {
        this.xmlns_gen = xmlns_gen;
    }

    public Attribute getXmlns_xsi()
    {
        return xmlns_xsi;
    }

    public void setXmlns_xsi(Attribute xmlns_xsi)
    {
        this.xmlns_xsi = xmlns_xsi;
    }

    public Attribute getXsi_schemaLocation()
    {
        return xsi_schemaLocation;
    }

    public void setXsi_schemaLocation(Attribute xsi_schemaLocation)
    {
        this.xsi_schemaLocation = xsi_schemaLocation;
    }
}
