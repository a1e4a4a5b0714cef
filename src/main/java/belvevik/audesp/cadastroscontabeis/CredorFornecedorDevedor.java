package belvevik.audesp.cadastroscontabeis;

/**
 * A conta corrente that names a credor, fornecedor or devedor.
 */
public interface CredorFornecedorDevedor {
  /**
   * 1 CNPJ, 2 CPF, 3 identificação especial, above 3 the type of the inscrição genérica.
   */
  public int getIdTipoFornecedor();
  /**
   * The number as stored in FORNECEDOR.CPF_CNPJ.
   */
  public String getIdFornedor();
}
