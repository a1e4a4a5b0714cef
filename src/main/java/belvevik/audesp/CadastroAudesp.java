/*
 * Contract read by DlgConferenciaCadastroAudesp: a type code, an id, a description, and an
 * Operacao that the dialog can replace.
 */
package belvevik.audesp;

import belvevik.audesp.xml.Operacao;

public interface CadastroAudesp {
  public String getTipoCadastroContabil();
  public String getId();
  public Operacao getOperacao();
  public void setOperacao(Operacao op);
  public String getDescricao();
}
