/*
 * Reads rows of AUDESP_DOTACAO_ORCAMENTARIA for the given organs, fiscal year and month, and turns
 * each debit or credit that hits one of three fixed ledger accounts into a DotacaoOrcamentaria_
 * entry. The constructor only stores the connection, the filters and the log, and exportar does
 * all the work in one pass over a prepared statement. Rows that share a current-account id are
 * merged by adding their movement into the first entry stored for that id. The merged entries are
 * then appended to the caller's list. Rows with a missing or rejected expense code are logged as
 * critical and skipped.
 */
package belvevik.audesp.contascorrentes;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.DotacaoOrcamentaria_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DotacaoOrcamentaria {

	private Connection transacao;
	private int id_exercicio;
	private Conjunto orgaos;
	/**
	 * Reference month: rows from earlier months become opening values and rows from this month
	 * become the period movement.
	 */
	private int mes;
	private LogInterface log;
	private boolean validar;
	/**
	 * When true, or when mes is 1, the query takes every month up to mes instead of mes alone, so
	 * earlier months feed the opening value.
	 */
	private boolean calcularSaldoAnterior;

	public DotacaoOrcamentaria(Connection transacao, int id_exercicio,
			Conjunto orgaos, int mes, LogInterface log, boolean validar,
			boolean calcularSaldoAnterior) {
		super();
		this.transacao = transacao;
		this.id_exercicio = id_exercicio;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.validar = validar;
		this.calcularSaldoAnterior = calcularSaldoAnterior;
	}

	/**
	 * Builds one entry for each debit or credit side that hits a watched account and appends the
	 * merged results to entradas. Nothing is appended if the query throws, because addAll sits
	 * inside the try.
	 */
	public void exportar(List<ContaCorrente> entradas) throws SQLException {
		Set<String> contasset = new HashSet<String>();
		contasset.add("192110000");
		contasset.add("292110000");
		contasset.add("292120200");

		// Builds a SQL IN list such as ('192110000', '292110000', '292120200'); HashSet iteration
		// order may vary, which does not matter for IN.
		StringBuffer contas = new StringBuffer();
		for (String conta : contasset) {
			if (contas.length() == 0) {
				contas.append("('" + conta + "'");
			} else {
				contas.append(", '" + conta + "'");
			}
		}
		contas.append(")");

		Map<String, ContaCorrente> dotacao_orcamentaria = new HashMap<String, ContaCorrente>();

		// The organ set is spliced into the text through its string form, while year and month are
		// bound parameters. Example: mes = 3 with calcularSaldoAnterior false yields MES = 3; with
		// it true the query yields MES <= 3, so months 1 and 2 are read as well.
		String sql = ""
				+ "select\n"
				+ "NATUREZA_DEBITO,\n"
				+ "NATUREZA_CREDITO,\n"
				+ "ID_REGPLANO_DEBITO,\n"
				+ "ID_REGPLANO_CREDITO,\n"
				+ "ID_PLANO_DEBITO,\n"
				+ "ID_PLANO_CREDITO,\n"
				+ "ID_TRIBUNAL,\n"
				+ "ID_RECURSO,\n"
				+ "ID_APLICACAO,\n"
				+ "SUBFUNCAO,\n"
				+ "FUNCAO,\n"
				+ "UE,\n"
				+ "UO,\n"
				+ "ID_DESPESA,\n"
				+ "ID_PROGRAMA,\n"
				+ "ID_PROJETO,\n"
				+ "MES,\n"
				+ "VALOR\n"
				+ "from AUDESP_DOTACAO_ORCAMENTARIA\n"
				+ "where ID_ORGAO in "
				+ orgaos
				+ " and ID_EXERCICIO = ? and (ID_PLANO_DEBITO in "
				+ contas
				+ " or ID_PLANO_CREDITO in "
				+ contas
				+ ") and MES "
				+ (mes != 1 && !calcularSaldoAnterior ? "=" : "<=") + " ?";

		System.out.println(sql);
		PreparedStatement ps = transacao.prepareStatement(sql);
		try {
		ps.setInt(1, id_exercicio);
		ps.setInt(2, mes);
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			String id_debito = rs.getString("ID_PLANO_DEBITO");
			String id_credito = rs.getString("ID_PLANO_CREDITO");
			// One row can be both a debit and a credit to watched accounts, so both blocks may run
			// for it; a continue inside this block also skips the row's credit side.
			if (contasset.contains(id_debito)) {
				// Gera objeto de dotação orçamentária.
				DotacaoOrcamentaria_ d = new DotacaoOrcamentaria_();
				int ue = rs.getInt("UE");
				int uo = rs.getInt("UO");
				int o = rs.getInt("ID_TRIBUNAL");
				String id_despesa = rs.getString("ID_DESPESA");
				// A null expense code is logged and the row is dropped before
				// setClassificacaoEconomicaDespesa is tried.
				if (id_despesa == null) {
					log.addLogItem(
							"Dotação orçamentária - Conta: " + id_debito,
							"Sem código de despesa no lançamento. É necessário refazer a contabilização dos lançamentos.",
							TipoItemLog.Critico);
					continue;
				}
				try {
					d.setClassificacaoEconomicaDespesa(id_despesa);
				} catch (Exception ex) {
					log.addLogItem("Dotação orçamentária - Conta: " + id_debito,
							ex.getMessage(), TipoItemLog.Critico);
					continue;
				}
				d.setContaContabil(id_debito);
				d.getEntidadeOrcamentaria().setOrgao(o);
				d.getEntidadeOrcamentaria().setUE(ue);
				d.getEntidadeOrcamentaria().setUO(uo);
				d.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
				d.setFonteRecursos(rs.getString("ID_RECURSO"));
				d.setFuncao(rs.getString("FUNCAO"));
				d.setSubFuncao(rs.getString("SUBFUNCAO"));
				d.setAcao(rs.getString("ID_PROJETO"));
				d.setPrograma(rs.getString("ID_PROGRAMA"));
				double vl = rs.getDouble("VALOR");
				double vl_inicial;
				// Example: with mes = 3, a month-2 row with VALOR 100 gives vl_inicial 100 and vl
				// 0, while a month-3 row keeps vl 100 and vl_inicial 0.
				if (rs.getInt("MES") < mes) {
					vl_inicial = vl;
					vl = 0;
				} else {
					vl_inicial = 0;
				}
				// Debit amounts go in the second and fourth value positions, and the last argument
				// says whether the debit account's nature is C. The entry is stored or merged only
				// when this call returns true.
				if (MovimentoContabil_.fixarMovimentoContabil(
						d.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs
								.getString("NATUREZA_DEBITO").equals("C"))) {
					// Entries with equal getIdCorrente share one map slot: the first one is kept
					// and later ones add their movement into it.
					ContaCorrente cc = dotacao_orcamentaria.get(d
							.getIdCorrente());
					if (cc == null) {
						dotacao_orcamentaria.put(d.getIdCorrente(), d);
					} else {
						MovimentoContabil_.acumular(
								cc.getMovimentoContabil(),
								d.getMovimentoContabil());
					}
				}
			}

			// Mirrors the debit block, using the credit account and NATUREZA_CREDITO, with the
			// opening and period amounts in the first and third positions.
			if (contasset.contains(id_credito)) {
				// Gera objeto de dotação orçamentária.
				DotacaoOrcamentaria_ d = new DotacaoOrcamentaria_();
				int ue = rs.getInt("UE");
				int uo = rs.getInt("UO");
				int o = rs.getInt("ID_TRIBUNAL");
				String id_despesa = rs.getString("ID_DESPESA");
				if (id_despesa == null) {
					log.addLogItem(
							"Dotação orçamentária - Conta: " + id_credito,
							"Sem código de despesa no lançamento. É necessário refazer a contabilização dos lançamentos.",
							TipoItemLog.Critico);
					continue;
				}
				try {
					d.setClassificacaoEconomicaDespesa(id_despesa);
				} catch (Exception ex) {
					log.addLogItem("Dotação orçamentária - Conta: " + id_credito,
							ex.getMessage(), TipoItemLog.Critico);
					continue;
				}
				d.setContaContabil(id_credito);
				d.getEntidadeOrcamentaria().setOrgao(o);
				d.getEntidadeOrcamentaria().setUE(ue);
				d.getEntidadeOrcamentaria().setUO(uo);
				d.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
				d.setFonteRecursos(rs.getString("ID_RECURSO"));
				d.setFuncao(rs.getString("FUNCAO"));
				d.setSubFuncao(rs.getString("SUBFUNCAO"));
				d.setAcao(rs.getString("ID_PROJETO"));
				d.setPrograma(rs.getString("ID_PROGRAMA"));
				double vl = rs.getDouble("VALOR");
				double vl_inicial;
				if (rs.getInt("MES") < mes) {
					vl_inicial = vl;
					vl = 0;
				} else {
					vl_inicial = 0;
				}
				if (MovimentoContabil_.fixarMovimentoContabil(
						d.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs
								.getString("NATUREZA_CREDITO").equals("C"))) {
					ContaCorrente cc = dotacao_orcamentaria.get(d
							.getIdCorrente());
					if (cc == null) {
						dotacao_orcamentaria.put(d.getIdCorrente(), d);
					} else {
						MovimentoContabil_.acumular(
								cc.getMovimentoContabil(),
								d.getMovimentoContabil());
					}
				}
			}
		}
		entradas.addAll(dotacao_orcamentaria.values());
		} finally {
			ps.close();
		}
	}
}
