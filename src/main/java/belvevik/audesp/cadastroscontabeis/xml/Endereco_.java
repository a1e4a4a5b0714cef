/*
 * Holds a postal address as plain strings with no validation. CredorFornecedorDevedor_ creates one
 * by default and exposes it so callers can fill it through these setters.
 */
package belvevik.audesp.cadastroscontabeis.xml;

public class Endereco_ {

    private String Logradouro;
    private String Bairro;
    private String Cidade;
    private String UF;
    private String CEP;

    public Endereco_() {
        super();
    }

    public void setLogradouro(String Logradouro) {
        this.Logradouro = Logradouro;
    }

    public void setBairro(String Bairro) {
        this.Bairro = Bairro;
    }

    public void setCidade(String Cidade) {
        this.Cidade = Cidade;
    }

    public void setUF(String UF) {
        this.UF = UF;
    }

    public void setCEP(String CEP) {
        this.CEP = CEP;
    }
}
