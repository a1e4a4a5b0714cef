/*
 * Holds a bank account record and validates its parts as they are set: bank code, five-digit
 * agency, account digits and optional check digits. Each validating setter throws
 * BancoInvalidoException or ContaInvalidaException on bad input. getId joins bank, agency, agency
 * digit, account and account digit into one key, so those setters must run before the record is
 * identified.
 */
package belvevik.audesp.cadastroscontabeis.xml;

import componente.Util;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.validar.Banco;
import belvevik.audesp.xml.Operacao;

/**
 * Bank account of the entity. The bank, agency and account setters follow the rules of the conta
 * corrente DomicilioBancario_.
 */
public class DomicilioBancario_ implements CadastroAudesp {

    /**
     * These are inner classes, not static ones, so instances can only be created from within a
     * DomicilioBancario_.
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
    private String CodigoBanco;
    private String CodigoAgencia;
    private String DVCodigoAgencia;
    private String NomeAgencia;
    private String ContaCorrente;
    private String DVContaCorrente;
    private String TipoContaCorrente;
    private String NomeContaCorrente;
    private String CodigoFonteRecurso;
    private String CodigoAplicacao;
    private String Operacao;

    public DomicilioBancario_() {
    }

    public String getTipoCadastroContabil() {
        return "DOMICILIOBANCARIO";
    }

    /**
     * Uses plain string concatenation, so a null digit appears as "null". For example, bank "001",
     * agency "12345", no agency digit, account "6789" and digit "X" give "00112345null6789X".
     */
    public String getId() {
        return CodigoBanco + CodigoAgencia + DVCodigoAgencia + ContaCorrente + DVContaCorrente;
    }

    public Operacao getOperacao() {
        return belvevik.audesp.xml.Operacao.parse(Operacao);
    }

    public void setOperacao(Operacao operacao) {
        Operacao = operacao.toString();
    }

    public String getDescricao() {
        return "Banco: " + CodigoBanco + " Agência: " + CodigoAgencia + " Conta: " + ContaCorrente
                + " Nome: " + NomeContaCorrente;
    }

    /**
     * A null or non-numeric code fails Integer.parseInt and is reported as missing. A number that
     * Banco.isBancoValido rejects is reported with the text as given. The field is set only on
     * success, to the number formatted by Util.formatarDecimal with pattern "000".
     */
    public void setCodigoBanco(String CodigoBanco) throws BancoInvalidoException {
        int banco;
        try {
            banco = Integer.parseInt(CodigoBanco);
        } catch (NumberFormatException nfe) {
            throw new BancoInvalidoException("Banco sem código.");
        }
        if (!Banco.isBancoValido(banco)) {
            throw new BancoInvalidoException("Código do banco inválido: " + CodigoBanco);
        }
        this.CodigoBanco = Util.formatarDecimal("000", banco);
    }

    public void setCodigoAgencia(String CodigoAgencia) throws ContaInvalidaException {
        // The value is cleaned of the listed separators and trimmed, and must then be exactly five
        // numeric characters. A four-digit agency is therefore rejected, and the field keeps its
        // previous value.
        String ag = Util.desmascarar("/-\\ .,:;", Util.extrairStr(CodigoAgencia)).trim();
        if (ag.length() == 5 && Util.isNumeric(ag)) {
            this.CodigoAgencia = ag;
        } else {
            throw new ContaInvalidaException("Agência inválida: " + ag);
        }
    }

    public void setDVCodigoAgencia(String DVCodigoAgencia) throws ContaInvalidaException {
        // A blank value becomes null; otherwise the value must be one character matching [A-Z0-9].
        // The field is assigned before the check, so after an exception it holds the rejected
        // value.
        this.DVCodigoAgencia = Util.extrairStr(DVCodigoAgencia).trim();
        if (this.DVCodigoAgencia.length() == 0) {
            this.DVCodigoAgencia = null;
        } else if (!Util.gramaticaConfere("[A-Z0-9]{1}", this.DVCodigoAgencia)) {
            throw new ContaInvalidaException("Dígito da agência inválido: " + this.DVCodigoAgencia);
        }
    }

    public void setNomeAgencia(String NomeAgencia) {
        this.NomeAgencia = NomeAgencia;
    }

    public void setContaCorrente(String ContaCorrente) throws ContaInvalidaException {
        // Unlike the agency, the input goes straight to Util.desmascarar without extrairStr or
        // trim, and the result must be 1 to 20 digits. As with the check digits, the field is
        // assigned before the check.
        this.ContaCorrente = Util.desmascarar("/\\-.,; ", ContaCorrente);
        if (!Util.gramaticaConfere("[0-9]{1,20}", this.ContaCorrente)) {
            throw new ContaInvalidaException("Número da conta corrente inválido.");
        }
    }

    public void setDVContaCorrente(String DVContaCorrente) throws ContaInvalidaException {
        this.DVContaCorrente = Util.extrairStr(DVContaCorrente).trim();
        if (this.DVContaCorrente.length() == 0) {
            this.DVContaCorrente = null;
        } else if (!Util.gramaticaConfere("[A-Z0-9]{1}", this.DVContaCorrente)) {
            throw new ContaInvalidaException("Dígito da conta corrente inválido: " + this.DVContaCorrente);
        }
    }

    public void setTipoContaCorrente(String TipoContaCorrente) {
        this.TipoContaCorrente = TipoContaCorrente;
    }

    public void setNomeContaCorrente(String NomeContaCorrente) {
        this.NomeContaCorrente = NomeContaCorrente;
    }

    public void setCodigoFonteRecurso(String CodigoFonteRecurso) {
        this.CodigoFonteRecurso = CodigoFonteRecurso;
    }

    public void setCodigoAplicacao(String CodigoAplicacao) {
        this.CodigoAplicacao = CodigoAplicacao;
    }
}
