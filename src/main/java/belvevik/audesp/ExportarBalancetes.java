/*
 * Exports the monthly balancete for the current organ as three AUDESP XML files written in a fixed
 * order. First it writes the contas correntes, then the contas contábeis built from that corrente
 * exporter, then one cadastro file per organ from the corrente accounts. All file names come from
 * the organ's SIAFI and tribunal codes, the year, the two-digit month, the balancete type and one
 * shared timestamp. Each child exporter gets this exporter's log, month, report, transaction and
 * validate settings before its exportar call.
 */
package belvevik.audesp;

import componente.Acesso;
import componente.Util;

import belvevik.audesp.contascontabeis.ExportarContasContabeis;
import belvevik.audesp.contascorrentes.ExportarContasCorrentes;
import belvevik.contabil.Global;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class ExportarBalancetes extends ExportarAudespAbstrato {

	private Acesso acesso;
	private TipoBalancete tipoBalancete;

	public ExportarBalancetes(Acesso acesso, TipoBalancete tipoBalancete) {
		this.acesso = acesso;
		this.tipoBalancete = tipoBalancete;
	}

	@Override
	public boolean suportaValidar() {
		return true;
	}

	@Override
	public boolean suportaRelatorio() {
		return true;
	}

        @Override
	public boolean suportaMes() {
		return true;
	}

	/**
	 * Pairs a tribunal code with an organ id so the cadastro loop can name each file and pick the
	 * organ to export.
	 */
	private class Orgao {
		int id_tribunal;
		String id_orgao;

		public Orgao(int id_tribunal, String id_orgao) {
			this.id_tribunal = id_tribunal;
			this.id_orgao = id_orgao;
		}
	}

	@Override
	public void exportar() {
		String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id);
		// Only the first row is read, so the current organ must exist in CONTABIL_ORGAO or
		// v.get(0) throws.
		Vector<Object[]> v = acesso.getVector(sql);
		String id_siafi = v.get(0)[0].toString();
		int id_tribunal = Util.extrairInteiro(v.get(0)[1]);
		// For example, mes 3 gives "_mes03", because the month is padded to two digits.
		String nomeArquivo = "/" + id_siafi + "_" + id_tribunal + "_ano" + Global.exercicio + "_mes" + Util.formatarDecimal("00", mes);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		// The timestamp is taken once, so every file from one run shares the same minute-precision
		// suffix.
		String data = sdf.format(new Date());


		ExportarContasCorrentes contcorrente = new ExportarContasCorrentes(acesso, tipoBalancete);
		contcorrente.log = log;
		contcorrente.mes = mes;
		contcorrente.relatorio = relatorio;
		contcorrente.transacao = transacao;
		contcorrente.validar = validar;
		// For example, a consolidado type yields "<nomeArquivo>_consolidado_<data>_corrente.xml".
		contcorrente.caminho = caminho + nomeArquivo + "_"
				+ tipoBalancete.toString().toLowerCase() + "_" + data + "_corrente.xml";
		contcorrente.exportar();
		// A cancelled contas-correntes dialog stops the whole export.
		if (contcorrente.getContaCorrentes() == null)
			return;

		// The contábil exporter receives the corrente exporter itself, so it must be built after
		// contcorrente.exportar() has run.
		ExportarContasContabeis contcontabil = new ExportarContasContabeis(tipoBalancete, acesso, contcorrente);
		contcontabil.log = log;
		contcontabil.mes = mes;
		contcontabil.relatorio = relatorio;
		contcontabil.transacao = transacao;
		contcontabil.validar = validar;
		contcontabil.caminho = caminho + nomeArquivo + "_"
				+ tipoBalancete.toString().toLowerCase() + "_" + data + "_contabil.xml";
		contcontabil.exportar();

		// Exportando cadastros contábeis.
		// TODO Suportar outros órgãos.
		@SuppressWarnings("unchecked")
		List<Orgao> orgaos = new Vector<Orgao>(5);


		orgaos.add(new Orgao(id_tribunal, Global.Orgao.id));
		for (Orgao orgao : orgaos) {
			// The file name is rebuilt per organ, using that organ's tribunal code instead of the
			// one read above.
			nomeArquivo = "/" + id_siafi + "_" + orgao.id_tribunal + "_ano" + Global.exercicio + "_mes" + Util.formatarDecimal("00", mes);

			belvevik.audesp.cadastroscontabeis.ExportarCadastrosContabeis cadcontabil = new belvevik.audesp.cadastroscontabeis.ExportarCadastrosContabeis(
					true, contcorrente.getContaCorrentes(), orgao.id_orgao);

			cadcontabil.log = log;
			cadcontabil.mes = mes;
			cadcontabil.relatorio = relatorio;
			cadcontabil.transacao = transacao;
			cadcontabil.validar = validar;
			// Cadastro files are always tagged "isolado", whatever the balancete type.
			cadcontabil.caminho = caminho + nomeArquivo + "_"
				+ "isolado_"
				+ data + "_cadastro.xml";

			cadcontabil.exportar();
		}
	}

	@Override
	public boolean isCaminhoPasta() {
		return true;
	}

	@Override
	public String getDescricao() {
		// A type missing from the switch leaves extra null, which would print as "null" in the
		// description.
		String extra = null;
		switch (tipoBalancete) {
		case consolidado:
			extra = "consolidado";
			break;
		case isolado:
			extra = "isolado";
			break;
		case conjunto:
			extra = "conjunto";
			break;
		}
		return "Balancetes mensais " + extra + " (ver. 2008A)";
	}
}
