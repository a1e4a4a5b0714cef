/*
 * Holds one signed contract as a cadastro contábil entry: its number, contracting type, contracted
 * party, dates, guarantee value, object and process number. Setters turn Date and double values
 * into text at once, so the fields keep only the formatted form. The id is the number's own id,
 * and the description joins the number and the object.
 */
package belvevik.audesp.cadastroscontabeis.xml;

import componente.Util;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.NumeroContrato_;
import belvevik.audesp.xml.Operacao;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Contract as signed. The dates are kept as yyyy-MM-dd text.
 */
public class ContratoInicial_ implements CadastroAudesp {

    /**
     * Number and contracted party start as empty objects. The party is filled in place through its
     * getter, while the number can be replaced.
     */
    private NumeroContrato_ Numero = new NumeroContrato_();
    private int TipoContratacao;
    private Identificacao_ IdentificacaoContratado = new Identificacao_();
    private String DataAssinatura;
    private String DataTermino;
    private String ValorGarantia;
    private String Objeto;
    private String NumeroProcessoNoOrgao;
    private String Operacao;

    public ContratoInicial_() {
    }

    public String getTipoCadastroContabil() {
        return "CONTRATOINICIAL";
    }

    public String getId() {
        return Numero.getId();
    }

    public Operacao getOperacao() {
        // Stored as text, so it is parsed again on each read.
        return belvevik.audesp.xml.Operacao.parse(Operacao);
    }

    public void setOperacao(Operacao operacao) {
        Operacao = operacao.toString();
    }

    public String getDescricao() {
        return "Contrato: " + Numero + " Objeto: " + Objeto;
    }

    public void setNumero(NumeroContrato_ Numero) {
        this.Numero = Numero;
    }

    public void setTipoContratacao(int TipoContratacao) {
        this.TipoContratacao = TipoContratacao;
    }

    public Identificacao_ getIdentificacaoContratado() {
        return IdentificacaoContratado;
    }

    public void setDataAssinatura(Date DataAssinatura) {
        // Each call builds its own formatter. Only the day is kept, and the time of day is
        // dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.DataAssinatura = sdf.format(DataAssinatura);
    }

    public void setDataTermino(Date DataTermino) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.DataTermino = sdf.format(DataTermino);
    }

    public void setValorGarantia(double ValorGarantia) {
        // The amount is converted by Util.parseDoubleToXML, so its text form follows that helper.
        this.ValorGarantia = Util.parseDoubleToXML(ValorGarantia);
    }

    public void setObjeto(String Objeto) {
        this.Objeto = Objeto;
    }

    public void setNumeroProcessoNoOrgao(String NumeroProcessoNoOrgao) {
        this.NumeroProcessoNoOrgao = NumeroProcessoNoOrgao;
    }
}
