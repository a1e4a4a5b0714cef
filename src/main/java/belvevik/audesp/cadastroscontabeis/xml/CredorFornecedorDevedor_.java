/*
 * Holds one credor, fornecedor or devedor record for the AUDESP cadastros contábeis: its
 * identification, name, address, telephone and operation code. The record key comes from the
 * nested Identificacao_. The operation is kept as text and turned back into an Operacao each time
 * it is read.
 */
package belvevik.audesp.cadastroscontabeis.xml;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.Operacao;

/**
 * Credor, fornecedor or devedor identified by CNPJ, CPF or identificação especial.
 */
public class CredorFornecedorDevedor_ implements CadastroAudesp {

    /**
     * Created empty so callers can fill it through getIdentificacao; getId and getDescricao both
     * read it, e.g. a CPF gives an id such as "2-12345678909".
     */
    private Identificacao_ Identificacao = new Identificacao_();
    private String Nome;
    private Endereco_ Endereco = new Endereco_();
    private Telefone_ Telefone = new Telefone_();
    private String Fornecimento;
    private String ContaCorrente;
    private String Operacao;

    public CredorFornecedorDevedor_() {
    }

    public String getTipoCadastroContabil() {
        return "CREDOR";
    }

    public String getId() {
        return Identificacao.getId();
    }

    /**
     * Parses the stored text on every call. setOperacao stores operacao.toString(), so passing a
     * null operacao throws NullPointerException.
     */
    public Operacao getOperacao() {
        return belvevik.audesp.xml.Operacao.parse(Operacao);
    }

    public void setOperacao(Operacao operacao) {
        Operacao = operacao.toString();
    }

    public String getDescricao() {
        return "Credor: " + Identificacao + " Nome: " + Nome;
    }

    public Identificacao_ getIdentificacao() {
        return Identificacao;
    }

    public void setNome(String Nome) {
        this.Nome = Nome;
    }

    public Endereco_ getEndereco() {
        return Endereco;
    }

    public void setEndereco(Endereco_ Endereco) {
        this.Endereco = Endereco;
    }

    public Telefone_ getTelefone() {
        return Telefone;
    }

    public void setTelefone(Telefone_ Telefone) {
        this.Telefone = Telefone;
    }

    public void setFornecimento(String Fornecimento) {
        this.Fornecimento = Fornecimento;
    }

    public void setContaCorrente(String ContaCorrente) {
        this.ContaCorrente = ContaCorrente;
    }
}
