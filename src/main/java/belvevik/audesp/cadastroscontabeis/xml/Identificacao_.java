package belvevik.audesp.cadastroscontabeis.xml;

/**
 * Identifies a credor by one of CNPJ, CPF, identificação especial or inscrição genérica.
 */
public class Identificacao_ {

    private CNPJ_ CNPJ;
    private CPF_ CPF;
    private IdentificacaoEspecial_ IdentificacaoEspecial;
    private IdentificacaoInscricaoGenerica_ InscricaoGenerica;

    public Identificacao_() {
        super();
    }

    public void setCNPJ(CNPJ_ CNPJ) {
        this.CNPJ = CNPJ;
    }

    public void setCPF(CPF_ CPF) {
        this.CPF = CPF;
    }

    public void setIdentificacaoEspecial(IdentificacaoEspecial_ IdentificacaoEspecial) {
        this.IdentificacaoEspecial = IdentificacaoEspecial;
    }

    public void setInscricaoGenerica(IdentificacaoInscricaoGenerica_ InscricaoGenerica) {
        this.InscricaoGenerica = InscricaoGenerica;
    }

    /**
     * 1 CNPJ, 2 CPF, 3 identificação especial, otherwise the type of the inscrição genérica; 0
     * when nothing is set.
     */
    public int getTipoFornecedor() {
        if (CNPJ != null)
            return 1;
        if (CPF != null)
            return 2;
        if (IdentificacaoEspecial != null)
            return 3;
        if (InscricaoGenerica != null)
            return InscricaoGenerica.getTipo();
        return 0;
    }

    /**
     * The number as given, or null when nothing is set.
     */
    public String getIdSemTipo() {
        if (CNPJ != null)
            return CNPJ.getNumero();
        if (CPF != null)
            return CPF.getNumero();
        if (IdentificacaoEspecial != null)
            return IdentificacaoEspecial.getNumero();
        if (InscricaoGenerica != null)
            return InscricaoGenerica.getNumero();
        return null;
    }

    /**
     * Type and number, e.g. "1-11222333000181"; "0-null" when nothing is set.
     */
    public String getId() {
        return getTipoFornecedor() + "-" + getIdSemTipo();
    }

    @Override
    public String toString() {
        switch (getTipoFornecedor()) {
            case 0:
                return "";
            case 1:
                return "CNPJ: " + getIdSemTipo();
            case 2:
                return "CPF: " + getIdSemTipo();
            case 3:
                return "Id. especial: " + getIdSemTipo();
            default:
                return "Inscrição " + getTipoFornecedor() + ": " + getIdSemTipo();
        }
    }
}
