/*
 * Reads AUDESP_LIQUIDACAO_EMPENHO rows for the chosen orgãos, exercise and month that hit the
 * listed account as debit or credit. Each matching side becomes a LiquidacaoEmpenho_ entry with
 * the entity, the empenho number and year, and the liquidation date. Values of earlier months
 * become the opening balance and values of this month the movement, both passed to
 * MovimentoContabil_.fixarMovimentoContabil. Entries sharing getIdCorrente are merged in a map,
 * whose values are appended to the caller's list. A missing date is logged and skips the row,
 * except on the credit side in month 13.
 */
package belvevik.audesp.contascorrentes;

import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.LiquidacaoEmpenho_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiquidacaoEmpenho
{
	private Connection transacao;

	private int id_exercicio;
	private Conjunto orgaos;
	private int mes;
	private LogInterface log;
	private boolean validar;
	private boolean calcularSaldoAnterior;

	public LiquidacaoEmpenho(Connection transacao_, int id_exercicio_, Conjunto orgaos_, int mes_, LogInterface log_, boolean validar_, boolean calcularSaldoAnterior_)
	{
		transacao = transacao_;
		id_exercicio = id_exercicio_;
		orgaos = orgaos_;
		mes = mes_;
		log = log_;
		validar = validar_;
		calcularSaldoAnterior = calcularSaldoAnterior_;
	}

	public void exportar(List<ContaCorrente> entradas) throws SQLException
	{
		Set<String> contasset = new HashSet<String>();

		// The only account checked; contas renders as ('292410102') for both IN lists.
		contasset.add("292410102");

		StringBuffer contas = new StringBuffer();

		for (String conta: contasset)
		{
			if (contas.length() == 0)
			{
				contas.append("('" + conta + "'");
			}
			else
			{
				contas.append(", '" + conta + "'");
			}
		}

		contas.append(")");

		// Keyed by getIdCorrente, so repeated rows for one current account end up as one entry
		// with accumulated movement.
		Map<String,ContaCorrente> liquidacao_empenho = new HashMap<String,ContaCorrente>();
		ResultSet rs;

		// Both sides' columns are read because one row may match on debit, credit or both.
		String sql = "select\n" +
		"NATUREZA_DEBITO,\n" +
		"NATUREZA_CREDITO,\n" +
		"ID_REGPLANO_DEBITO,\n" +
		"ID_REGPLANO_CREDITO,\n" +
		"ID_PLANO_DEBITO,\n" +
		"ID_PLANO_CREDITO,\n" +
		"ID_TRIBUNAL,\n" +
		"ID_ORGAO,\n" +
		"ID_EMPENHO,\n" +
		"DATA,\n" +
		"UE,\n" +
		"UO,\n" +
		"ID_EXERCICIO_EMPENHO,\n" +
		"MES,\n" +
		"VALOR\n" +
		"from AUDESP_LIQUIDACAO_EMPENHO D\n" +
		"where\n" +
		"ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and (ID_PLANO_DEBITO in " + contas + " or ID_PLANO_CREDITO in " + contas + ") and MES " + ((mes == 1 || calcularSaldoAnterior) ? "<=" : "=") + " ?";

		PreparedStatement ps = transacao.prepareStatement(sql);
		ps.setInt(1, id_exercicio);
		ps.setInt(2, mes);

		rs = ps.executeQuery();

		while (rs.next())
		{
			String id_debito = rs.getString("ID_PLANO_DEBITO");
			String id_credito = rs.getString("ID_PLANO_CREDITO");

			if (contasset.contains(id_debito))
			{
				LiquidacaoEmpenho_ l = new LiquidacaoEmpenho_();

				l.setContaContabil(id_debito);
				l.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
				l.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
				l.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));

				// The empenho year comes from its own column, not from id_exercicio.
				int id_exercicio_emp = rs.getInt("ID_EXERCICIO_EMPENHO");
				l.getNumeroEmpenho().setAno(id_exercicio_emp);

				int id_empenho = rs.getInt("ID_EMPENHO");
				l.getNumeroEmpenho().setNumero(id_empenho);

				Date dt = rs.getDate("DATA");

				// On the debit side a null date always rejects the side, month 13 included;
				// continue also skips this row's credit side.
				if (dt == null)
				{
					String id = "Empenho: " + id_empenho + "/" + id_exercicio_emp;

					log.addLogItem("Liquidação de empenho - Conta: " + id_debito, "Empenho sem liquidação ou data da liquidação inválida.", id, TipoItemLog.Critico);

					continue;
				}

				l.setDataLiquidacao(new java.util.Date(dt.getTime()));

				double vl = rs.getDouble("VALOR");

				double vl_inicial;

				// E.g. for month 13 with calcularSaldoAnterior, a month-12 row of 80 gives
				// vl_inicial 80 and vl 0, while a month-13 row stays movement.
				if (rs.getInt("MES") < mes)
				{
					vl_inicial = vl;
					vl = 0;
				}
				else
				{
					vl_inicial = 0;
				}

				// Debit positions; the flag is true only when NATUREZA_DEBITO is exactly C.
				if (MovimentoContabil_.fixarMovimentoContabil(l.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C")))
				{
					ContaCorrente cc = liquidacao_empenho.get(l.getIdCorrente());

					if (cc == null)
					{
						liquidacao_empenho.put(l.getIdCorrente(), l);
					}
					else
					{
						MovimentoContabil_.acumular(cc.getMovimentoContabil(), l.getMovimentoContabil());
					}
				}
			}

			if (contasset.contains(id_credito))
			{
				LiquidacaoEmpenho_ l = new LiquidacaoEmpenho_();

				l.setContaContabil(id_credito);
				l.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
				l.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
				l.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));

				int id_exercicio_emp = rs.getInt("ID_EXERCICIO_EMPENHO");
				l.getNumeroEmpenho().setAno(id_exercicio_emp);

				int id_empenho = rs.getInt("ID_EMPENHO");
				l.getNumeroEmpenho().setNumero(id_empenho);

				Date dt = rs.getDate("DATA");

				// In month 13 a null credit date passes this check and gets the fallback below
				// instead.
				if (dt == null && mes != 13)
				{
					String id = "Empenho: " + id_empenho + "/" + id_exercicio_emp;

					log.addLogItem("Liquidação de empenho - Conta: " + id_credito, "Empenho sem liquidação ou data da liquidação inválida.", id, TipoItemLog.Critico);
					continue;
				}

				// No mês 13 (encerramento), sem data usa o último dia do exercício
				if (dt == null)
				{
					// The parsed value is wrapped as java.sql.Date so the next line converts it
					// the same way as a date read from the column.
					dt = new Date(Util.parseBrStrToDate("31/12/" + id_exercicio).getTime());
				}

				l.setDataLiquidacao(new java.util.Date(dt.getTime()));

				double vl = rs.getDouble("VALOR");

				double vl_inicial;

				if (rs.getInt("MES") < mes)
				{
					vl_inicial = vl;
					vl = 0;
				}
				else
				{
					vl_inicial = 0;
				}

				// Credit positions; the flag is true only when NATUREZA_CREDITO is exactly C.
				if (MovimentoContabil_.fixarMovimentoContabil(l.getMovimentoContabil(), vl_inicial, 0, vl, 0.0, rs.getString("NATUREZA_CREDITO").equals("C")))
				{
					ContaCorrente cc = liquidacao_empenho.get(l.getIdCorrente());

					if (cc == null)
					{
						liquidacao_empenho.put(l.getIdCorrente(), l);
					}
					else
					{
						MovimentoContabil_.acumular(cc.getMovimentoContabil(), l.getMovimentoContabil());
					}
				}
			}
		}

		entradas.addAll(liquidacao_empenho.values());

		// Closes the query statement and, with it, the result set.
		rs.getStatement().close();
	}
}
