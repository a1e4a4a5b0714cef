package belvevik.audesp.cadastroscontabeis;

import belvevik.audesp.xml.NumeroConvenio_;

/**
 * A conta corrente that refers to a convênio.
 */
public interface ConvenioInicial {
  public NumeroConvenio_ getNumeroConvenio();
}
