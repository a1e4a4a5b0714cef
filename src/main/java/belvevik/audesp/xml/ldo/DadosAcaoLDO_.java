/*
 * Holds the data of one action inside a program, keyed by program, action, subfunction, function
 * and budget entity. setPrograma sends the program code into one of two fields by its numeric
 * value, and getDescricao merges them back into one program label. The operation is stored as text
 * and converted through Operacao.parse on each read.
 */
package belvevik.audesp.xml.ldo;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.Operacao;
import belvevik.audesp.xml.ppa.ParQuantidadeMetaFisicaValorCustoFinanceiro_;

public class DadosAcaoLDO_ implements CadastroAudesp {

	private Entidade_ EntidadeOrcamentaria = new Entidade_();

	private String FuncaoGoverno;

	private String SubfuncaoGoverno;
	
	private String CodigoPrograma;
	private String CodigoProgramaAnual;
	
	private String CodigoAcao;
	
	/**
	 * Created up front so getDescricao can call into it without a null check, unless a setter
	 * replaces it with null.
	 */
	private ParQuantidadeMetaFisicaValorCustoFinanceiro_ ParQuantidadeMetaFisicaValorCustoFinanceiroExercicio = new ParQuantidadeMetaFisicaValorCustoFinanceiro_();
	private String operacao;

	@Override
	public Operacao getOperacao() {
		return Operacao.parse(operacao);
	}
	
	@Override
	public void setOperacao(Operacao operacao) {
		this.operacao = operacao.toString();
	}

	@Override
	public String getTipoCadastroContabil() {
		return "DADACAOLDO";
	}

	@Override
	public String getId() {
		// Joins the parts with no separator, so the entity adds whatever its toString returns.
		// Null fields appear as the text null, which includes the program part when the code went
		// to CodigoProgramaAnual.
		return CodigoPrograma + CodigoAcao + SubfuncaoGoverno + FuncaoGoverno + EntidadeOrcamentaria;
	}

	/**
	 * Returns only the regular code, so it is null after a code of 9000 or more has been set.
	 */
	public String getPrograma() {
		return CodigoPrograma;
	}

	// codigos a partir de 9000 sao tratados como programa anual
	public void setPrograma(String CodigoPrograma) {
		// Parsing throws NumberFormatException for null or non-numeric text and leaves both fields
		// unchanged. For example, 8999 is kept in CodigoPrograma, while 9000 goes to
		// CodigoProgramaAnual and clears CodigoPrograma.
		int p = new Integer(CodigoPrograma);
		if ( p < 9000) {
			this.CodigoPrograma = CodigoPrograma;
			this.CodigoProgramaAnual = null;
		} else {
			this.CodigoPrograma = null;
			this.CodigoProgramaAnual = CodigoPrograma;
		}
	}

	public String getCodigoAcao() {
		return CodigoAcao;
	}

	public void setCodigoAcao(String CodigoAcao) {
		this.CodigoAcao = CodigoAcao;
	}

	public Entidade_ getEntidadeOrcamentaria() {
		return EntidadeOrcamentaria;
	}

	public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
		this.EntidadeOrcamentaria = EntidadeOrcamentaria;
	}

	public String getFuncaoGoverno() {
		return FuncaoGoverno;
	}

	public void setFuncaoGoverno(String FuncaoGoverno) {
		this.FuncaoGoverno = FuncaoGoverno;
	}

	public String getSubfuncaoGoverno() {
		return SubfuncaoGoverno;
	}

	public void setSubfuncaoGoverno(String SubfuncaoGoverno) {
		this.SubfuncaoGoverno = SubfuncaoGoverno;
	}

	public ParQuantidadeMetaFisicaValorCustoFinanceiro_ getParQuantidadeMetaFisicaValorCustoFinanceiroExercicio() {
		return ParQuantidadeMetaFisicaValorCustoFinanceiroExercicio;
	}

	public void setParQuantidadeMetaFisicaValorCustoFinanceiroExercicio(
			ParQuantidadeMetaFisicaValorCustoFinanceiro_ ParQuantidadeMetaFisicaValorCustoFinanceiroExercicio) {
		this.ParQuantidadeMetaFisicaValorCustoFinanceiroExercicio = ParQuantidadeMetaFisicaValorCustoFinanceiroExercicio;
	}

	@Override
	public String getDescricao() {
		// Falls back to the annual code because setPrograma leaves at most one of the two fields
		// set. EntidadeOrcamentaria and the quantity pair must be non-null here, or the call
		// throws.
		String programa = (CodigoPrograma == null) ? CodigoProgramaAnual : CodigoPrograma;  
		return "" + "Ação: " + CodigoAcao + " " + "Programa: " + programa +  " " + "Entidade: " + EntidadeOrcamentaria.getDescricao() + " " + "Função: " + FuncaoGoverno + " " + ParQuantidadeMetaFisicaValorCustoFinanceiroExercicio.getDescricao() + " " + "Subfunção: " + SubfuncaoGoverno;
	}

	
}
