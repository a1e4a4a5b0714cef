package belvevik.audesp.cadastroscontabeis;

import belvevik.audesp.xml.Numero_;

/**
 * A conta corrente that refers to an empenho.
 */
public interface HistoricoEmpenho {
  public Numero_ getNumeroEmpenho();
}
