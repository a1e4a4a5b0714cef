/*
 * Records one empenho (a Numero_) under an orgao entity (an Entidade_) for a ContaContabil, as a
 * ContaCorrente subtype that also exposes the number through HistoricoEmpenho. Both objects start
 * non-null, so the id, the values and the orgao code work before any setter runs.
 */
package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.cadastroscontabeis.HistoricoEmpenho;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.audesp.xml.Numero_;

public class EmpenhoEmitido_ extends ContaCorrente implements HistoricoEmpenho {

    private Entidade_ EntidadeOrcamentaria = new Entidade_();    
    private Numero_ NumeroEmpenho = new Numero_();
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    /**
     * @return the EntidadeOrcamentaria
     */
    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    /**
     * @param EntidadeOrcamentaria the EntidadeOrcamentaria to set
     */
    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }

    /**
     * @return the NumeroEmpenho
     */
    @Override
    public Numero_ getNumeroEmpenho() {
        return NumeroEmpenho;
    }

    /**
     * @param NumeroEmpenho the NumeroEmpenho to set
     */
    public void setNumeroEmpenho(Numero_ NumeroEmpenho) {
        this.NumeroEmpenho = NumeroEmpenho;
    }

    /**
     * @return the ContaContabil
     */
    @Override
    public String getContaContabil() {
        return ContaContabil;
    }

    /**
     * @param ContaContabil the ContaContabil to set
     */
    public void setContaContabil(String ContaContabil) {
        this.ContaContabil = ContaContabil;
    }

    /**
     * @return the MovimentoContabil
     */
    @Override
    public MovimentoContabil_ getMovimentoContabil() {
        return MovimentoContabil;
    }

    /**
     * @param MovimentoContabil the MovimentoContabil to set
     */
    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }   

    @Override
    protected String[] getContasCorrentes() {
        // Only the entity and the empenho number go to the base class; ContaContabil appears only
        // in the id.
        return new String[] {EntidadeOrcamentaria.toString(),NumeroEmpenho.toString()};
    }

    @Override
    public String getIdCorrente() {
        // Joined with no separator: ContaContabil, then the entity id, then the empenho id; an
        // unset ContaContabil prints as "null".
        return ContaContabil + EntidadeOrcamentaria.getId() + NumeroEmpenho.getId();
    }

    @Override
    public int getOrdemExportacao() {        
        return 28;
    }

    @Override
    public int getCodTribunalOrgao() {
        // The orgao code comes from the entity, as in the other Entidade_-based classes.
        return this.EntidadeOrcamentaria.getOrgao();
    }
}
