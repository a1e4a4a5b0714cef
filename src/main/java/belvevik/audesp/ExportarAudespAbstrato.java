/*
 * Base class for export tasks. The setters store options in protected fields that subclasses read
 * inside exportar. The suporta methods tell callers which options apply.
 */
package belvevik.audesp;

import java.sql.Connection;

public abstract class ExportarAudespAbstrato {

  protected LogInterface log;
  protected boolean validar;
  protected boolean relatorio;
  protected String caminho;
  protected Connection transacao;
  protected int mes;

  public abstract boolean suportaValidar();

  public abstract boolean suportaRelatorio();

  public abstract boolean suportaMes();

  public void setValidar(boolean b) {
    validar = b;
  }

  public void setRelatorio(boolean b) {
    relatorio = b;
  }

  public void setCaminhoExportar(String caminho) {
    this.caminho = caminho;
  }

  public void setLogInterface(LogInterface logInterface) {
    this.log = logInterface;
  }

  public void setMes(int mes) {
    this.mes = mes;
  }

  public abstract void exportar();

  public abstract String getDescricao();

  /**
   * Lets an instance appear by its description wherever it is shown as text, such as in a list.
   */
  public String toString() {
    return getDescricao();
  }

  public Connection getTransacao() {
    return transacao;
  }

  public void setTransacao(Connection transacao) {
    this.transacao = transacao;
  }

  /**
   * Returns false unless a subclass overrides it.
   */
  public boolean isCaminhoPasta() {
    return false;
  }
}
