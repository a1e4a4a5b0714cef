/*
 * Collects rows of AUDESP_DOTACAO_UTILIZADA for the chosen organs, year and month, and turns each
 * debit or credit that hits one of twelve fixed ledger accounts into a DotacaoUtilizada_ entry.
 * exportar runs a single prepared query and checks each side's expense classification, function
 * and program code. Any side that fails a check is logged as critical and skipped. Sides that pass
 * are merged by current-account id, adding their movement into the first entry. The merged set is
 * appended to the caller's list once the statement has closed.
 */
package belvevik.audesp.contascorrentes;

import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.DotacaoUtilizada_;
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

public class DotacaoUtilizada {

	private Connection transacao;
	private int id_exercicio;
	private Conjunto orgaos;
	private int mes;
	private LogInterface log;
	private boolean validar;
	/**
	 * When true, or when mes is 1, every month up to mes is read and months before mes become
	 * opening values instead of period movement.
	 */
	private boolean calcularSaldoAnterior;

	public DotacaoUtilizada(Connection transacao, int id_exercicio,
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
	 * Builds one entry for each debit or credit side that hits a watched account, merges entries
	 * with the same id and appends the results to entradas.
	 */
	public void exportar(List<ContaCorrente> entradas) throws SQLException {
		Set<String> contasset = new HashSet<String>();
		contasset.add("193130101");
		contasset.add("193130102");
		contasset.add("193130109");
		contasset.add("193130201");
		contasset.add("193130202");
		contasset.add("193130203");
		contasset.add("193130204");
		contasset.add("193130205");
		contasset.add("292130100");
		contasset.add("292130200");
		contasset.add("295110000");
		contasset.add("295120000");

		// Turns the twelve codes into a quoted, comma-separated IN list wrapped in parentheses;
		// the varying HashSet order does not affect the result.
		StringBuffer contas = new StringBuffer();
		for (String conta : contasset) {
			if (contas.length() == 0) {
				contas.append("('" + conta + "'");
			} else {
				contas.append(", '" + conta + "'");
			}
		}
		contas.append(")");

		Map<String, ContaCorrente> dotacao_utilizada = new HashMap<String, ContaCorrente>();

		// Uses the same month rule as DotacaoOrcamentaria: MES = ? only when mes is not 1 and
		// calcularSaldoAnterior is false, and MES <= ? otherwise. ID_PROJETO is followed directly
		// by MES with no newline, and the comma alone separates them.
		String sql = ""
				+ "select\n"
				+ "NATUREZA_DEBITO,\n"
				+ "NATUREZA_CREDITO,\n"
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
				+ "ID_ORGAO,\n"
				+ "ID_PROJETO,"
				+ "MES,\n"
				+ "VALOR\n"
				+ "FROM AUDESP_DOTACAO_UTILIZADA\n"
				+ "where ID_ORGAO in "
				+ orgaos
				+ " and ID_EXERCICIO = ? and (ID_PLANO_DEBITO in "
				+ contas
				+ " or ID_PLANO_CREDITO in "
				+ contas
				+ ")"
				+ " and MES "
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

			// Checks run in a fixed order: classification, then function, then program. A continue
			// at any of them also skips the credit side of the same row.
			if (contasset.contains(id_debito)) {
				// Gera objeto de dotação utilizada.
				DotacaoUtilizada_ d = new DotacaoUtilizada_();
				// The exception message becomes the log detail, and the stack trace also goes to
				// standard error.
				try {
					d.setClassificacaoDespesa(rs.getString("ID_DESPESA"));
				} catch (Exception ex) {
					ex.printStackTrace();
					log.addLogItem("Dotação utilizada - Conta: " + id_debito,
							ex.getMessage(), TipoItemLog.Critico);
					continue;
				}
				// A FUNCAO that is null, empty or only whitespace counts as missing.
				if (rs.getString("FUNCAO") == null
						|| rs.getString("FUNCAO").trim().equals("")) {
					log.addLogItem("Dotação utilizada - Conta: " + id_debito,
							"Registro sem função.", TipoItemLog.Critico);
					continue;
				}
				d.setContaContabil(id_debito);
				d.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
				d.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
				d.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
				d.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
				d.setFonteRecursos(rs.getString("ID_RECURSO"));
				d.setFuncao(rs.getString("FUNCAO"));
				d.setSubFuncao(rs.getString("SUBFUNCAO"));
				d.setAcao(rs.getString("ID_PROJETO"));
				String id_programa = rs.getString("ID_PROGRAMA");
				// Null or non-numeric text counts as -1.
				int prog = Util.isNumeric(id_programa) ? new Integer(id_programa) : -1;
				// Accepted program codes run from 0 to 32766. For example, "12" passes, while
				// "40000" or a negative number is logged with the raw text and this side of the
				// row is dropped.
				if (prog < 0 || prog > 32766) {
					log.addLogItem("Dotação utilizada - Conta: " + id_debito,
							"Código do programa inválido.", "Programa: "
									+ id_programa, TipoItemLog.Critico);
					continue;
				}
				d.setPrograma(id_programa);
				double vl = rs.getDouble("VALOR");
				double vl_inicial;
				// Example: with mes = 4, a month-1 row with VALOR 50 gives vl_inicial 50 and vl 0,
				// and a month-4 row gives vl 50 and vl_inicial 0.
				if (rs.getInt("MES") < mes) {
					vl_inicial = vl;
					vl = 0;
				} else {
					vl_inicial = 0;
				}
				// Debit amounts occupy the second and fourth positions and NATUREZA_DEBITO decides
				// the C flag. The entry is stored or merged only when this call returns true.
				if (MovimentoContabil_.fixarMovimentoContabil(
						d.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs
								.getString("NATUREZA_DEBITO").equals("C"))) {
					// The first entry for an id stays in the map, and each later one only adds its
					// movement into it.
					ContaCorrente cc = dotacao_utilizada.get(d.getIdCorrente());
					if (cc == null) {
						dotacao_utilizada.put(d.getIdCorrente(), d);
					} else {
						MovimentoContabil_.acumular(cc.getMovimentoContabil(),
								d.getMovimentoContabil());
					}
				}
			}

			// Mirrors the debit block with the credit account and the same three checks.
			if (contasset.contains(id_credito)) {
				// Gera objeto de dotação utilizada.
				DotacaoUtilizada_ d = new DotacaoUtilizada_();
				try {
					d.setClassificacaoDespesa(rs.getString("ID_DESPESA"));
				} catch (Exception ex) {
					ex.printStackTrace();
					log.addLogItem("Dotação utilizada - Conta: " + id_credito,
							ex.getMessage(), TipoItemLog.Critico);
					continue;
				}

				if (rs.getString("FUNCAO") == null
						|| rs.getString("FUNCAO").trim().equals("")) {
					log.addLogItem("Dotação utilizada - Conta: " + id_credito,
							"Registro sem função.", TipoItemLog.Critico);
					continue;
				}
				d.setContaContabil(id_credito);
				d.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
				d.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
				d.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
				d.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
				d.setFonteRecursos(rs.getString("ID_RECURSO"));
				d.setFuncao(rs.getString("FUNCAO"));
				d.setSubFuncao(rs.getString("SUBFUNCAO"));
				d.setAcao(rs.getString("ID_PROJETO"));
				String id_programa = rs.getString("ID_PROGRAMA");
				int prog = Util.isNumeric(id_programa) ? new Integer(id_programa) : -1;
				if (prog < 0 || prog > 32766) {
					log.addLogItem("Dotação utilizada - Conta: " + id_credito,
							"Código do programa inválido.", "Programa: "
									+ id_programa, TipoItemLog.Critico);
					continue;
				}
				d.setPrograma(id_programa);
				double vl = rs.getDouble("VALOR");
				double vl_inicial;
				if (rs.getInt("MES") < mes) {
					vl_inicial = vl;
					vl = 0;
				} else {
					vl_inicial = 0;
				}
				// Credit amounts occupy the first and third positions, and NATUREZA_CREDITO
				// decides the C flag.
				if (MovimentoContabil_.fixarMovimentoContabil(
						d.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs
								.getString("NATUREZA_CREDITO").equals("C"))) {
					ContaCorrente cc = dotacao_utilizada.get(d.getIdCorrente());
					if (cc == null) {
						dotacao_utilizada.put(d.getIdCorrente(), d);
					} else {
						MovimentoContabil_.acumular(cc.getMovimentoContabil(),
								d.getMovimentoContabil());
					}
				}
			}
		}
		} finally {
			ps.close();
		}
		// Runs only after the statement closes without error, so an exception leaves entradas
		// untouched.
		entradas.addAll(dotacao_utilizada.values());
		// The map reference is dropped and a collection is requested; the entries stay reachable
		// through entradas.
		dotacao_utilizada = null;
		System.gc();
	}
}
