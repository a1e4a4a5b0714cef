/*
 * Pairs a budgetary entity with a list of annual goals; both start non-null, and the setters
 * replace them whole.
 */
package belvevik.audesp.xml.loa;

import belvevik.audesp.xml.Entidade_;

import java.util.ArrayList;
import java.util.List;

public class LOADadosComplementares_ {
    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    /**
     * Raw list, so no element type is enforced on what is added.
     */
    private List MetaAnual = new ArrayList();

    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }

    public List getMetaAnual() {
        return MetaAnual;
    }

    public void setMetaAnual(List MetaAnual) {
        this.MetaAnual = MetaAnual;
    }
}
