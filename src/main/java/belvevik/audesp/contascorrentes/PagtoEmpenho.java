/*
 * Builds current-account entries, merged by getIdCorrente, from AUDESP_PAGTO_EMPENHO rows whose
 * debit or credit account is one of four fixed codes. exportar reads rows in date order and splits
 * each row's value into an opening part (earlier months) and a monthly part. It creates a separate
 * entry for each side whose account is in the set. Entries accepted by
 * MovimentoContabil_.fixarMovimentoContabil are collected in a map, and the map's values are
 * appended to the caller's list at the end.
 */
package belvevik.audesp.contascorrentes;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.PagamentoEmpenho_;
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

public class PagtoEmpenho {
	
	private Connection transacao;
	private int id_exercicio;
	private Conjunto orgaos;
	private int mes;
	private LogInterface log;
	private boolean validar;
	private boolean calcularSaldoAnterior;

	public PagtoEmpenho(Connection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log,
	                    boolean validar, boolean calcularSaldoAnterior) {
		this.transacao = transacao;
		this.id_exercicio = id_exercicio;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.validar = validar;
		this.calcularSaldoAnterior = calcularSaldoAnterior;
	}

	public void exportar(List<ContaCorrente> entradas) throws SQLException {
		// The set serves twice: rendered into a quoted IN list for the query, and checked per row
		// to tell which side (debit, credit or both) matched.
		Set<String> contasset = new HashSet<String>();
		contasset.add("195200100");
		contasset.add("195200200");
		contasset.add("293130102");
		contasset.add("293130109");

		// Produces a list such as ('x', 'y'); HashSet iteration order varies but does not matter
		// inside IN.
		StringBuffer contas = new StringBuffer();
		for (String conta : contasset) {
			if (contas.length() == 0) {
				contas.append("(" + "'" + conta + "'");
			} else {
				contas.append(", " + "'" + conta + "'");
			}
		}
		contas.append(")");


		// Payments sharing the same getIdCorrente collapse into one entry whose movement
		// accumulates.
		Map<String, ContaCorrente> pagto_empenho = new HashMap<String, ContaCorrente>();

		// With month 1 or calcularSaldoAnterior, MES <= mes also brings in earlier months, whose
		// values later go to the opening column; otherwise only the export month is read. Ordering
		// by DATA makes the earliest payment of each key the one stored in the map.
		String sql = "select\n" +
		        "NATUREZA_DEBITO,\n" +
		        "NATUREZA_CREDITO,\n" +
		        "ID_REGPLANO_DEBITO,\n" +
		        "ID_REGPLANO_CREDITO,\n" +
		        "ID_PLANO_DEBITO,\n" +
		        "ID_PLANO_CREDITO,\n" +
		        "ID_TRIBUNAL,\n" +
		        "ID_EMPENHO,\n" +
		        "DATA,\n" +
		        "ID_ORGAO,\n" +
		        "UE,\n" +
		        "UO,MES,VALOR,ID_EXERCICIO_EMPENHO\n" +
		        "from AUDESP_PAGTO_EMPENHO\n" +
		        "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and (ID_PLANO_CREDITO in " + contas + " or ID_PLANO_DEBITO in " + contas + ") and MES " + (mes == 1 || calcularSaldoAnterior ? "<=" : "=") + " ?" + "\norder by DATA";
        
		PreparedStatement ps = transacao.prepareStatement(sql);
		ps.setInt(1, id_exercicio);
		ps.setInt(2, mes);
		
		ResultSet rs = ps.executeQuery();

		while (rs.next()) {
			String id_debito = rs.getString("ID_PLANO_DEBITO");
			String id_credito = rs.getString("ID_PLANO_CREDITO");

			if (contasset.contains(id_debito)) {
				PagamentoEmpenho_ p = new PagamentoEmpenho_();
				p.setContaContabil(id_debito);
				p.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
				p.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
				p.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));

				p.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
				p.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
				if (rs.getDate("DATA") == null) {
					log.addLogItem("Pagamento de Empenho - Conta: " + id_debito, "Pagamento sem data", "Empenho: " + rs.getInt("ID_EMPENHO") + "/" + rs.getInt("ID_EXERCICIO_EMPENHO"), TipoItemLog.Critico);
					// pagamento sem data: a linha inteira é descartada, inclusive o lado credor
					continue;
				} else {
					p.setDataPagamento(rs.getDate("DATA"));

					// Worked example exporting month 4: a row from month 2 with VALOR 100 gives
					// vl_inicial = 100 and vl = 0, while a month-4 row gives 0 and 100.
					double vl = rs.getDouble("VALOR");
					double vl_inicial;
					if (rs.getInt("MES") < mes) {
						vl_inicial = vl;
						vl = 0.0;
					} else {
						vl_inicial = 0.0;
					}
					// The debit side fills only the opening and monthly debit slots, with zeros
					// for credit, and takes its credit flag from NATUREZA_DEBITO.
					if (MovimentoContabil_.fixarMovimentoContabil(p.getMovimentoContabil(), 0.0, vl_inicial, 0.0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
						// The first accepted entry per id is stored as is; later ones are added
						// into it and then dropped.
						ContaCorrente cc = pagto_empenho.get(p.getIdCorrente());
						if (cc == null) {
							pagto_empenho.put(p.getIdCorrente(), p);
						} else {
							MovimentoContabil_.acumular(cc.getMovimentoContabil(), p.getMovimentoContabil());
						}
					}
				}
			}

			if (contasset.contains(id_credito)) {
				PagamentoEmpenho_ p = new PagamentoEmpenho_();
				p.setContaContabil(id_credito);
				p.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
				p.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
				p.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));

				p.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
				p.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
				// Here a missing date only logs; no continue is needed because this is the row's
				// last step.
				if (rs.getDate("DATA") == null) {
					log.addLogItem("Pagamento de Empenho - Conta: " + id_credito, "Pagamento sem data", "Empenho: " + rs.getInt("ID_EMPENHO") + "/" + rs.getInt("ID_EXERCICIO_EMPENHO"), TipoItemLog.Critico);
				} else {
					p.setDataPagamento(rs.getDate("DATA"));

					double vl = rs.getDouble("VALOR");
					double vl_inicial;
					if (rs.getInt("MES") < mes) {
						vl_inicial = vl;
						vl = 0.0;
					} else {
						vl_inicial = 0.0;
					}
					// Mirrors the debit call: amounts go into the opening and monthly credit
					// slots, and the flag is read from NATUREZA_CREDITO.
					if (MovimentoContabil_.fixarMovimentoContabil(p.getMovimentoContabil(), vl_inicial, 0.0, vl, 0.0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
						ContaCorrente cc = pagto_empenho.get(p.getIdCorrente());
						if (cc == null) {
							pagto_empenho.put(p.getIdCorrente(), p);
						} else {
							MovimentoContabil_.acumular(cc.getMovimentoContabil(), p.getMovimentoContabil());
						}
					}
				}
			}
		}
		// Entries are appended in HashMap order, not by date.
		entradas.addAll(pagto_empenho.values());
		// Closing the statement through its result set also closes rs.
		rs.getStatement().close();
	}
}
