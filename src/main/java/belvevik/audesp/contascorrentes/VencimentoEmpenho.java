/*
 * Collects commitment due-date current-account entries from AUDESP_VENCIMENTO_EMPENHO for three
 * fixed plan accounts. exportar reads each movement row and, for each side (debit and credit)
 * whose plan is one of those accounts, builds a VencimentoEmpenho_. It splits the row's value into
 * an opening or in-month amount according to its month. Entries that share getIdCorrente are
 * merged into one through MovimentoContabil_.acumular, and the merged entries are appended to the
 * caller's list at the end.
 */
package belvevik.audesp.contascorrentes;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.VencimentoEmpenho_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VencimentoEmpenho {

	private Connection transacao;
	private int id_exercicio;
	private Conjunto orgaos;
	private int mes;
	private LogInterface log;
	@SuppressWarnings("unused")
	private boolean validar;
	private boolean calcularSaldoAnterior;

	public VencimentoEmpenho(Connection transacao, int id_exercicio,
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

	public void exportar(List<ContaCorrente> entradas) throws SQLException {
		Set<String> contasset = new HashSet<String>();
		contasset.add("195110000");
		contasset.add("195150000");
		contasset.add("293130101");
		// Builds the SQL list text in the form ('x', 'y', 'z'); HashSet iteration order varies but
		// does not affect the IN test.
		StringBuffer contas = new StringBuffer();
		for (String conta : contasset) {
			if (contas.length() == 0) {
				contas.append("('"+conta+"'");
			} else {
				contas.append(", '"+conta+"'");
			}
		}
		contas.append(")");
		// Keyed by getIdCorrente: the first entry stored for a key serves as the accumulator for
		// every later entry with the same key.
		Map<String,ContaCorrente> vencimento_empenho = new HashMap<String,ContaCorrente>();
		// With calcularSaldoAnterior set, or in month 1, all months up to mes are read so that
		// earlier months can form the opening amount; otherwise only mes itself is read. A row
		// qualifies when either plan side is one of the accounts.
		String sql = "select\n"+
			"NATUREZA_DEBITO,\n"+
			"NATUREZA_CREDITO,\n"+
			"ID_PLANO_DEBITO,\n"+
			"ID_PLANO_CREDITO,\n"+
			"ID_TRIBUNAL,\n"+
			"ID_ORGAO,\n"+
			"ID_EMPENHO,\n"+
			"ID_EXERCICIO,\n"+
			"VENCIMENTO,\n"+
			"UE,\n"+
			"UO,\n"+
			"MES,\n"+
			"VALOR,"+
			"ID_EXERCICIO_EMPENHO\n"+
			"from AUDESP_VENCIMENTO_EMPENHO\n"+
			"where ID_ORGAO in "+this.orgaos+" and ID_EXERCICIO = ?" +
			" and MES "+(this.mes == 1 || this.calcularSaldoAnterior ? "<=" : "=")+" ? and "+
			"(ID_PLANO_CREDITO in "+contas+" or ID_PLANO_DEBITO in "+contas+")";
		PreparedStatement ps = this.transacao.prepareStatement(sql);
		try {
		ps.setInt(1, this.id_exercicio);
		ps.setInt(2, this.mes);
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			String id_debito = rs.getString("ID_PLANO_DEBITO");
			String id_credito = rs.getString("ID_PLANO_CREDITO");
			// A row whose debit and credit plans are both in the set yields two entries, one per
			// side.
			if (contasset.contains(id_debito)) {
				VencimentoEmpenho_ v = new VencimentoEmpenho_();
				v.setContaContabil(id_debito);
				v.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
				v.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
				v.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
				v.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
				v.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
				try {
					v.setDataVencimento(new Date(rs.getDate("VENCIMENTO").getTime()));
				} catch (NullPointerException ex) {
					String id = "Empenho: "+rs.getInt("ID_EMPENHO")+"/"+rs.getInt("ID_EXERCICIO");
					this.log.addLogItem("Vencimento de empenho - Conta: "+id_debito, "Liquidação sem vencimento.", id, TipoItemLog.Critico);
					continue;
				}
				double vl = rs.getDouble("VALOR");
				double vl_inicial;
				// With mes 3, a row of month 2 with VALOR 100 gives opening 100 and movement 0; a
				// row of month 3 gives opening 0 and movement 100.
				if (rs.getInt("MES") < this.mes) {
					vl_inicial = vl;
					vl = 0.0;
				} else {
					vl_inicial = 0.0;
				}
				// Debit-side amounts go into the opening-debit and debit arguments, using the
				// nature of the debit plan. Only entries for which the call returns true are
				// stored or merged.
				if (MovimentoContabil_.fixarMovimentoContabil(v.getMovimentoContabil(), 0.0, vl_inicial, 0.0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
					ContaCorrente cc = vencimento_empenho.get(v.getIdCorrente());
					if (cc == null) {
						vencimento_empenho.put(v.getIdCorrente(), v);
					} else {
						MovimentoContabil_.acumular(cc.getMovimentoContabil(), v.getMovimentoContabil());
					}
				}
			}
			if (contasset.contains(id_credito)) {
				VencimentoEmpenho_ v = new VencimentoEmpenho_();
				v.setContaContabil(id_credito);
				v.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
				v.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
				v.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
				v.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
				v.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
				try {
					v.setDataVencimento(new Date(rs.getDate("VENCIMENTO").getTime()));
				} catch (NullPointerException ex) {
					String id = "Empenho: "+rs.getInt("ID_EMPENHO")+"/"+rs.getInt("ID_EXERCICIO");
					this.log.addLogItem("Vencimento de empenho - Conta: "+id_credito, "Liquidação sem vencimento.", id, TipoItemLog.Critico);
					continue;
				}
				double vl = rs.getDouble("VALOR");
				double vl_inicial;
				if (rs.getInt("MES") < this.mes) {
					vl_inicial = vl;
					vl = 0.0;
				} else {
					vl_inicial = 0.0;
				}
				// Mirror of the debit side: the amounts go into the opening-credit and credit
				// arguments, using the nature of the credit plan.
				if (MovimentoContabil_.fixarMovimentoContabil(v.getMovimentoContabil(), vl_inicial, 0.0, vl, 0.0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
					ContaCorrente cc = vencimento_empenho.get(v.getIdCorrente());
					if (cc == null) {
						vencimento_empenho.put(v.getIdCorrente(), v);
					} else {
						MovimentoContabil_.acumular(cc.getMovimentoContabil(), v.getMovimentoContabil());
					}
				}
			}
		}
		rs.getStatement().close();
		} finally {
			ps.close();
		}
		// Entries are added in HashMap iteration order, not in row order.
		entradas.addAll(vencimento_empenho.values());
		vencimento_empenho = null;
		System.gc();
	}

}
