package belvevik.audesp.cadastroscontabeis;

/**
 * A conta corrente that refers to a bank account.
 */
public interface DomicilioBancario {
  public String getBanco();
  public String getAgencia();
  public String getDVAgencia();
  public String getContaCorrente();
  public String getDVContaCorrente();
}
