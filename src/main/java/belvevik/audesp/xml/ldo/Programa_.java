/*
 * Holds one program record and trims its free-text fields to fixed maximum lengths as they are
 * set. The operation is stored as text and converted through Operacao.parse on read, and the
 * program code serves as the id. The list of complementary data starts empty and can be replaced.
 */
package belvevik.audesp.xml.ldo;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.Operacao;

import java.util.List;
import java.util.Vector;

public class Programa_ implements CadastroAudesp {

	private String CodigoPrograma;

	private String NomePrograma;

	private String ObjetivoPrograma;

	private String JustificativaPrograma;
	
	/**
	 * Raw list, set to an empty Vector in the constructor, so element types are not checked.
	 */
	private List DadosComplementares;

	private String operacao;
	
	public Programa_() {
		DadosComplementares = new Vector();
	}
	
	public String getTipoCadastroContabil() {
		return "PROGLDO";
	}

	public String getId() {
		// Null until setCodigoPrograma runs.
		return this.CodigoPrograma;
	}
	
	public Operacao getOperacao() {
		return Operacao.parse(operacao);
	}
	
	public void setOperacao(Operacao operacao) {
		// A null operacao throws NullPointerException from toString().
		this.operacao = operacao.toString();
	}
	
	public String getNomePrograma() {
		return NomePrograma;
	}

	public void setNomePrograma(String NomePrograma) {
		// Keeps the first 300 characters, so 350 characters are cut to 300 while exactly 300 are
		// stored as given. A null argument throws NullPointerException from length().
		if (NomePrograma.length() > 300)
			this.NomePrograma = NomePrograma.substring(0, 300);
		else 
		this.NomePrograma = NomePrograma;
	}

	public String getObjetivoPrograma() {
		return ObjetivoPrograma;
	}

	public void setObjetivoPrograma(String ObjetivoPrograma) {
		// Uses the same 300-character cap as the name, and null also throws.
		if (ObjetivoPrograma.length() > 300)
			this.ObjetivoPrograma = ObjetivoPrograma.substring(0, 300);
		else 
		this.ObjetivoPrograma = ObjetivoPrograma;
	}

	
	public String getCodigoPrograma() {
		return CodigoPrograma;
	}

	public void setCodigoPrograma(String CodigoPrograma) {
		this.CodigoPrograma = CodigoPrograma;
	}

	public String getJustificativaPrograma() {
		return this.JustificativaPrograma;
	}

	public void setJustificativaPrograma(String JustificativaPrograma) {
		// Allows up to 1000 characters, so 1200 are cut to the first 1000, and null also throws
		// here.
		if (JustificativaPrograma.length() > 1000)
			this.JustificativaPrograma = JustificativaPrograma.substring(0, 1000);
		else 
			this.JustificativaPrograma = JustificativaPrograma;
	}
	
	public List getDadosComplementares() {
		return DadosComplementares;
	}

	public void setDadosComplementares(List DadosComplementares) {
		this.DadosComplementares = DadosComplementares;
	}
	
	public String getDescricao() {
		return "" + "Programa: " + CodigoPrograma + " " + "Justificativa: " + JustificativaPrograma + " " + "Nome: " + NomePrograma + " " + "Objetivo: " + ObjetivoPrograma;
	}

}
