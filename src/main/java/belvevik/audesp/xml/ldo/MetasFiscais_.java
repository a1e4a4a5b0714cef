/*
 * Holds the fiscal targets as five amounts: annual revenue and expense targets, primary and
 * nominal results, and the debt amount. Each setter formats its double with Util.parseDoubleToXML
 * and stores the text, and each getter parses it back with Double.parseDouble. It implements
 * CadastroAudesp with a fixed type tag and a fixed id.
 */
package belvevik.audesp.xml.ldo;

import componente.Util;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.Operacao;

public class MetasFiscais_ implements CadastroAudesp {

	private String MetasReceitasAnuais;
	private String MetasDespesasAnuais;
	private String ResultadoPrimario;
	private String ResultadoNominal;
	private String MontanteDaDivida;

	public double getMetasReceitasAnuais() {
		// Throws NullPointerException if read before its setter has run, as do the other four
		// getters.
		return Double.parseDouble(MetasReceitasAnuais);
	}
	
	public void setMetasReceitasAnuais(double MetasReceitasAnuais) {
		this.MetasReceitasAnuais = Util.parseDoubleToXML(MetasReceitasAnuais);
	}
	
	public double getMetasDespesasAnuais() {
		return Double.parseDouble(MetasDespesasAnuais);
	}
	
	public void setMetasDespesasAnuais(double MetasDespesasAnuais) {
		this.MetasDespesasAnuais = Util.parseDoubleToXML(MetasDespesasAnuais);
	}
	
	public double getResultadoPrimario() {
		return Double.parseDouble(ResultadoPrimario);
	}
	
	public void setResultadoPrimario(double ResultadoPrimario) {
		this.ResultadoPrimario = Util.parseDoubleToXML(ResultadoPrimario);
	}
	
	public double getResultadoNominal() {
		return Double.parseDouble(ResultadoNominal);
	}
	
	public void setResultadoNominal(double ResultadoNominal) {
		this.ResultadoNominal = Util.parseDoubleToXML(ResultadoNominal);
	}
	
	public double getMontanteDaDivida() {
		return Double.parseDouble(MontanteDaDivida);
	}

	public void setMontanteDaDivida(double MontanteDaDivida) {
		this.MontanteDaDivida = Util.parseDoubleToXML(MontanteDaDivida);
	}

	@Override
	public String getTipoCadastroContabil() {
		return "METASFISCAIS";
	}

	@Override
	public String getId() {
		// The id is a constant, so every instance reports the same key.
		return "metasfiscais";
	}

	@Override
	public Operacao getOperacao() {
		// Always reports NENHUMASELECIONAR, built fresh on each call, because no operation is
		// stored.
		return new Operacao(Operacao.Tipo.NENHUMASELECIONAR);
	}

	/**
	 * Ignores its argument, so whatever a caller sets never changes what getOperacao returns.
	 */
	@Override
	public void setOperacao(Operacao operacao) {
	}

	@Override
	public String getDescricao() {
		// Uses the stored text rather than the parsed doubles, so unset amounts print as null
		// instead of throwing.
		return "Metas despesas anuais: " + MetasDespesasAnuais + " "
		    + "Metas receitas anuais: " + MetasReceitasAnuais + " " + "Montante da dívida: "
		    + MontanteDaDivida + " " + "Resultado nominal: " + ResultadoNominal + " "
		    + "Resultado primário: " + ResultadoPrimario;
	}

}
