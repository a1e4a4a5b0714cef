/*
 * A código de aplicação entry of the cadastros contábeis. Each part is validated as it is set, and
 * the class supplies the type name, id, operação and description that CadastroAudesp asks for. The
 * fixed part is checked through CodigoAplicacao and the variable part by pattern. A failed check
 * throws AplicacaoInvalidaException and leaves the field unchanged.
 */
package belvevik.audesp.cadastroscontabeis.xml;

import audesp.validar.CodigoAplicacao;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.Operacao;

/**
 * Código de aplicação: a fixed part of 3 digits and a variable part of 4 digits.
 */
public class CodigoAplicacao_ implements CadastroAudesp {

    public static class AplicacaoInvalidaException extends Exception {
        public AplicacaoInvalidaException(String msg) {
            super(msg);
        }
    }

    private int CodigoAplicacaoFixo;
    private String CodigoAplicacaoVariavel;
    private String NomeCodigoAplicacao;
    private String Operacao;

    public CodigoAplicacao_() {
    }

    public String getTipoCadastroContabil() {
        return "CODIGOAPLICACAO";
    }

    public String getId() {
        // The numeric fixed part and the text variable part join as text: 110 and "0001" give
        // "1100001".
        return CodigoAplicacaoFixo + CodigoAplicacaoVariavel;
    }

    public Operacao getOperacao() {
        // The operação is held as text and converted back on each read.
        return belvevik.audesp.xml.Operacao.parse(Operacao);
    }

    public void setOperacao(Operacao operacao) {
        Operacao = operacao.toString();
    }

    public String getDescricao() {
        return "Aplicação: " + getId() + " Nome: " + NomeCodigoAplicacao;
    }

    public void setCodigoAplicacaoFixo(int CodigoAplicacaoFixo) throws AplicacaoInvalidaException {
        // Appending "00" forms a five-digit code whose first three digits are the fixed part. 110
        // gives "11000" and is accepted; 5 gives "500" and 1000 gives "100000", and both fail the
        // five-digit check.
        if (!CodigoAplicacao.isCodAplicacaoValido(CodigoAplicacaoFixo + "00")) {
            throw new AplicacaoInvalidaException("Código de aplicação fixo inválido: " + CodigoAplicacaoFixo);
        }
        this.CodigoAplicacaoFixo = CodigoAplicacaoFixo;
    }

    public void setCodigoAplicacaoVariavel(String CodigoAplicacaoVariavel) throws AplicacaoInvalidaException {
        // Exactly four digits: "12" and "12345" are rejected, as is null.
        if (CodigoAplicacaoVariavel == null || !CodigoAplicacaoVariavel.matches("[0-9]{4}")) {
            throw new AplicacaoInvalidaException("Código de aplicação variável inválido: " + CodigoAplicacaoVariavel);
        }
        this.CodigoAplicacaoVariavel = CodigoAplicacaoVariavel;
    }

    public void setNomeCodigoAplicacao(String NomeCodigoAplicacao) {
        this.NomeCodigoAplicacao = NomeCodigoAplicacao;
    }
}
