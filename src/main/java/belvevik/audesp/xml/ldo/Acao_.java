/*
 * Holds one action record in public fields and exposes it through the CadastroAudesp contract. The
 * operation is kept as a string, parsed on each read and formatted on each write.
 */
package belvevik.audesp.xml.ldo;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.CodigoAcaoGoverno_;
import belvevik.audesp.xml.Operacao;

public class Acao_ implements CadastroAudesp {

	@Override
	public Operacao getOperacao() {
		return Operacao.parse(operacao);
	}
	
	@Override
	public void setOperacao(Operacao operacao) {
		// A null operacao throws NullPointerException from toString().
		this.operacao = operacao.toString();
	}

	@Override
	public String getTipoCadastroContabil() {
		return "ACAOLDO";
	}

	@Override
	public String getId() {
		// The id is the action number taken from CodigoAcao and turned into text, so two records
		// with the same number share an id.
		return String.valueOf(CodigoAcao.getNumeroAcao());
	}

	public CodigoAcaoGoverno_ CodigoAcao = new CodigoAcaoGoverno_();
	public String NomeAcao;
	public String IndicadorAcao;
	public String UnidadeMedida;
	public String operacao;

	@Override
	public String getDescricao() {
		return "" + CodigoAcao.getDescricao() + " " + "Indicador: " + IndicadorAcao +  " " + "Nome ação: " + NomeAcao + " " + "Unidade Medida: " + UnidadeMedida;
	}
	


}
