package belvevik.audesp.cadastroscontabeis;

import belvevik.audesp.xml.NumeroContrato_;

/**
 * A conta corrente that refers to a contract. Implementers also implement CredorFornecedorDevedor.
 */
public interface ContratoInicial {
  public NumeroContrato_ getNumeroContrato();
}
