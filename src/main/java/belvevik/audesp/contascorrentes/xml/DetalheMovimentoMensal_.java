/*
 * Acts as the root of a current-account balance document. It holds the namespace and
 * schema-location attributes, a descriptor, and the list of ContaCorrente records of any kind, in
 * one container that BalanceteAudesp exposes through getDescritor.
 */
package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.BalanceteAudesp;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.Attribute;
import belvevik.audesp.xml.DescritorContabil_;

import java.util.ArrayList;
import java.util.List;

public class DetalheMovimentoMensal_ implements BalanceteAudesp {

    // Namespace attributes of the root element, written out with the XML
    private Attribute xmlns = new Attribute("http://www.tce.sp.gov.br/audesp/xml/dadoscontabeis");
    private Attribute xmlns_aux = new Attribute("http://www.tce.sp.gov.br/audesp/xml/auxiliar");
    private Attribute xmlns_gen = new Attribute("http://www.tce.sp.gov.br/audesp/xml/generico");
    private Attribute xmlns_xsi = new Attribute("http://www.w3.org/2001/XMLSchema-instance");
    /**
     * Pairs the data namespace with a relative path to the schema file.
     */
    private Attribute xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/audesp/xml/dadoscontabeis ../dadoscontabeis/AUDESP_CONTASCORRENTES_2008_A.XSD");
    
    private DescritorContabil_ Descritor = new DescritorContabil_();
    private List<ContaCorrente> ContasCorrentes = new ArrayList<>();

    @Override
    public DescritorContabil_ getDescritor() {
        return Descritor;
    }

    public void setDescritor(DescritorContabil_ Descritor) {
        this.Descritor = Descritor;
    }

    public List<ContaCorrente> getContasCorrentes() {
        // Returns the live list, so callers add records to it directly; it starts empty, not null.
        return ContasCorrentes;
    }

    public void setContasCorrentes(List<ContaCorrente> ContasCorrentes) {
        this.ContasCorrentes = ContasCorrentes;
    }
}
