/*
 * Holds an accounting balancete as a descriptor plus a list of monthly movements. Implementing
 * BalanceteAudesp lets ConsolidarBalancete take it from a generic array, cast it, replace its
 * movement list and set its TipoDocumento.
 */
package belvevik.audesp.contascontabeis.xml;

import belvevik.audesp.BalanceteAudesp;
import belvevik.audesp.xml.Attribute;
import belvevik.audesp.xml.DescritorContabil_;

import java.util.List;

public class BalanceteContabilGeral_  implements BalanceteAudesp {

    /**
     * These namespace and schema-location values have no setters, so every instance carries the
     * same ones.
     */
    private Attribute xmlns =
		new Attribute("http://www.tce.sp.gov.br/audesp/xml/dadoscontabeis");
	private Attribute xmlns_aux =
		new Attribute("http://www.tce.sp.gov.br/audesp/xml/auxiliar");
	private Attribute xmlns_gen =
		new Attribute("http://www.tce.sp.gov.br/audesp/xml/generico");
	private Attribute xmlns_xsi =
		new Attribute("http://www.w3.org/2001/XMLSchema-instance");
	private Attribute xsi_schemaLocation =
		new Attribute("http://www.tce.sp.gov.br/audesp/xml/dadoscontabeis ../dadoscontabeis/AUDESP_CONTASCONTABEIS_2008_A.XSD");


    /**
     * Starts non-null, so getDescritor works without a call to setDescritor.
     */
    private DescritorContabil_ Descritor =  new DescritorContabil_();
    /**
     * Stays null until setMovimentoContabil is called.
     */
    private List<MovimentoMensal_> MovimentoContabil;

    @Override
    public DescritorContabil_ getDescritor() {
        return Descritor;
    }

    public void setDescritor(DescritorContabil_ Descritor) {
        this.Descritor = Descritor;
    }

    public List<MovimentoMensal_> getMovimentoContabil() {
        return MovimentoContabil;
    }

    public void setMovimentoContabil(List<MovimentoMensal_> MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }

}
