/*
 * Holds one bank account (bank code, agency, account, check digits) of an entity as a
 * ContaCorrente subtype that is also a DomicilioBancario. The setters check and normalize their
 * input and throw checked exceptions on bad values. getContasCorrentes passes the stored values to
 * the base class, and getIdCorrente builds the identity key from them.
 */
package belvevik.audesp.contascorrentes.xml;

import componente.Util;

import belvevik.audesp.cadastroscontabeis.DomicilioBancario;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.validar.Banco;
import belvevik.audesp.xml.MovimentoContabil_;

public class DomicilioBancario_ extends ContaCorrente implements DomicilioBancario {

    /**
     * Non-static inner exceptions, so creating one needs an enclosing DomicilioBancario_ instance;
     * setBanco throws this one, and the agency, account and digit setters throw
     * ContaInvalidaException.
     */
    public class BancoInvalidoException extends Exception {

        public BancoInvalidoException(String message) {
            super(message);
        }
    }

    public class ContaInvalidaException extends Exception {

        public ContaInvalidaException(String message) {
            super(message);
        }
    }
    /**
     * As an int, an unset Entidade reads as 0; it feeds the id and getCodTribunalOrgao.
     */
    private int Entidade;
    private String codigoBanco;
    private String Agencia;
    private String DVAgencia;
    private String ContaCorrente;
    private String DVContaCorrente;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    /**
     * @return the Entidade
     */
    public int getEntidade() {
        return Entidade;
    }

    /**
     * @param Entidade the Entidade to set
     */
    public void setEntidade(int Entidade) {
        this.Entidade = Entidade;
    }

    /**
     * @return the Banco
     */
    @Override
    public String getBanco() {
        return codigoBanco;
    }

    /**
     * @param codigoBanco the Banco to set
     */
    public void setBanco(String codigoBanco) throws BancoInvalidoException {
        int banco = 0;

        // Integer.parseInt rejects null, empty text and surrounding spaces, so " 1" gets the
        // "Banco sem código." message, while "001" and "1" both parse to 1 and are stored alike.
        try {
            banco = Integer.parseInt(codigoBanco);
        } catch (NumberFormatException nfe) {
            throw new BancoInvalidoException("Banco sem código.");
        }

        if (!Banco.isBancoValido(banco)) {
            throw new BancoInvalidoException("Código do banco inválido: " + codigoBanco);
        }

        // Stores text formatted from the parsed number with the "000" pattern, not the caller's
        // original string.
        this.codigoBanco = Util.formatarDecimal("000", banco);
    }

    /**
     * @return the Agencia
     */
    @Override
    public String getAgencia() {
        return Agencia;
    }

    /**
     * @param Agencia the Agencia to set
     */
    public void setAgencia(String Agencia) throws ContaInvalidaException {
        String ag = Util.desmascarar("/-\\ .,:;", Util.extrairStr(Agencia)).trim();

        // The cleaned agency must be exactly five characters and numeric; a four-digit agency is
        // rejected rather than padded.
        if (ag.length() == 5 && Util.isNumeric(ag)) {
            this.Agencia = ag;
        } else {
            throw new ContaInvalidaException("Agência inválida: " + ag);
        }
    }

    /**
     * @return the DVAgencia
     */
    @Override
    public String getDVAgencia() {
        return DVAgencia;
    }

    /**
     * @param DVAgencia the DVAgencia to set
     */
    public void setDVAgencia(String DVAgencia) throws ContaInvalidaException {
        this.DVAgencia = Util.extrairStr(DVAgencia).trim();

        // A blank digit is stored as null, meaning no digit; otherwise it is checked against
        // [A-Z0-9]{1}, so a lowercase letter or two characters throw.
        if (this.DVAgencia.length() == 0) {
            this.DVAgencia = null;
        } else if (!Util.gramaticaConfere("[A-Z0-9]{1}", this.DVAgencia)) {
            throw new ContaInvalidaException("Dígito da agência inválido: " + this.DVAgencia);
        }
    }

    /**
     * @return the ContaCorrente
     */
    @Override
    public String getContaCorrente() {
        return ContaCorrente;
    }

    /**
     * @param ContaCorrente the ContaCorrente to set
     */
    public void setContaCorrente(String ContaCorrente) throws ContaInvalidaException {
        String cc = Util.desmascarar("/\\-.,; ", ContaCorrente);

        // Accepts only 1 to 20 digits, so letters or a 21-digit number throw.
        if (!Util.gramaticaConfere("[0-9]{1,20}", cc)) {
            throw new ContaInvalidaException("Número da conta corrente inválido.");
        }

        this.ContaCorrente = cc;
    }

    /**
     * @return the DVContaCorrente
     */
    @Override
    public String getDVContaCorrente() {
        return DVContaCorrente;
    }

    /**
     * @param DVContaCorrente the DVContaCorrente to set
     */
    public void setDVContaCorrente(String DVContaCorrente) throws ContaInvalidaException {
        this.DVContaCorrente = Util.extrairStr(DVContaCorrente).trim();

        if (this.DVContaCorrente.length() == 0) {
            this.DVContaCorrente = null;
        } else if (!Util.gramaticaConfere("[A-Z0-9]{1}", this.DVContaCorrente)) {
            throw new ContaInvalidaException("Dígito da conta corrente inválido: " + DVContaCorrente);
        }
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

    /**
     * @return the ContasCorrentes
     */
    @Override
    protected String[] getContasCorrentes() {
        // Values handed to the base class in this order; ContaContabil is not among them.
        return new String[]{Agencia, codigoBanco, ContaCorrente, DVAgencia, DVContaCorrente, Entidade + ""};
    }

    @Override
    public String getIdCorrente() {

        // Parts are joined with no separator and null parts print as "null": agency "12345", bank
        // "001", ContaContabil "111", account "9876", no agency digit, account digit "5" and
        // Entidade 3 give "123450011119876null53".
        return Agencia + codigoBanco + ContaContabil + ContaCorrente + DVAgencia + DVContaCorrente + Entidade;

    }

    @Override
    public int getOrdemExportacao() {
        return 2;
    }

    @Override
    public int getCodTribunalOrgao() {
        // Returns the stored int directly instead of reading an orgao from an Entidade_ object.
        return this.Entidade;
    }
}
