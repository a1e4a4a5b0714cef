/*
 * Reads AUDESP_IRP_NAO_PROCESSADO rows for the chosen orgãos, exercise and month that touch the
 * listed account on either side. Each matching side becomes an InscricaoRPNaoProcessado_ entry
 * carrying the entity, the empenho and the registration date. Its value is split into an opening
 * part (earlier months) or the month's movement and passed to
 * MovimentoContabil_.fixarMovimentoContabil. Entries with the same getIdCorrente are merged by
 * accumulating their movements, and the merged entries are appended to the caller's list at the
 * end.
 */
package belvevik.audesp.contascorrentes;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.InscricaoRPNaoProcessado_;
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

public class InscricaoRPNaoProcessado
{
	private Connection transacao;

	private int id_exercicio;
	private Conjunto orgaos;
	private int mes;
	private LogInterface log;
	private boolean validar;
	private boolean calcularSaldoAnterior;

	public InscricaoRPNaoProcessado(Connection transacao_, int id_exercicio_, Conjunto orgaos_, int mes_, LogInterface log_, boolean validar_, boolean calcularSaldoAnterior_)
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
		// The set is used twice: rendered into the SQL list below, and checked per row to tell
		// which side matched.
		Set<String> contasset = new HashSet<String>();

		contasset.add("195120000");

		StringBuffer contas = new StringBuffer();

		// With the single account the loop yields ('195120000'); any further account would be
		// appended as ", 'x'" before the closing parenthesis.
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

		// Keyed by getIdCorrente; the first entry for a key is stored and later ones are folded
		// into it.
		Map<String,ContaCorrente> inscricao_rp_nao_processado = new HashMap<String,ContaCorrente>();

		ResultSet rs;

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
		"ANO,\n" +
		"MES,\n" +
		"UE,\n" +
		"VALOR,\n" +
		"UO\n" +
		"from AUDESP_IRP_NAO_PROCESSADO\n" +
		"where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and (ID_PLANO_CREDITO in " + contas + " or ID_PLANO_DEBITO in " + contas + ") and MES " + ((mes == 1 || calcularSaldoAnterior) ? "<=" : "=") + " ?";

		PreparedStatement ps = transacao.prepareStatement(sql);
		ps.setInt(1, id_exercicio);
		ps.setInt(2, mes);

		rs = ps.executeQuery();

		while (rs.next())
		{
			String id_debito = rs.getString("ID_PLANO_DEBITO");
			String id_credito = rs.getString("ID_PLANO_CREDITO");

			// A row with the account on both sides produces both a debit and a credit entry.
			if (contasset.contains(id_debito))
			{
				InscricaoRPNaoProcessado_ ir = new InscricaoRPNaoProcessado_();

				ir.setContaContabil(id_debito);
				ir.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
				ir.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
				ir.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));

				ir.getNumeroEmpenho().setAno(rs.getInt("ANO"));
				ir.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));

				Date dt = rs.getDate("DATA");

				// continue moves to the next row, so a missing date here also skips this row's
				// credit side.
				if (dt == null)
				{
					log.addLogItem("Inscrição de restos não processados - Conta: " + id_debito, "Problema em uma conta corrente. Recontabilize.", TipoItemLog.Critico);

					continue;
				}

				ir.setDataInscricao(new java.util.Date(dt.getTime()));

				double vl = rs.getDouble("VALOR");

				double vl_inicial;

				// Rows of earlier months feed the opening balance and rows of this month the
				// movement; e.g. for month 4, a month-2 row of 300 gives vl_inicial 300 and vl 0.
				if (rs.getInt("MES") < mes)
				{
					vl_inicial = vl;
					vl = 0;
				}
				else
				{
					vl_inicial = 0;
				}

				// The values sit in the positions where IdentificadorReceita passes its debit
				// sums; the flag is true only when NATUREZA_DEBITO is exactly C.
				if (MovimentoContabil_.fixarMovimentoContabil(ir.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C")))
				{
					ContaCorrente cc = inscricao_rp_nao_processado.get(ir.getIdCorrente());

					if (cc == null)
					{
						inscricao_rp_nao_processado.put(ir.getIdCorrente(), ir);
					}
					else
					{
						// acumular folds the new movement into the stored entry, and ir itself is
						// dropped.
						MovimentoContabil_.acumular(cc.getMovimentoContabil(), ir.getMovimentoContabil());
					}
				}
			}

			if (contasset.contains(id_credito))
			{
				InscricaoRPNaoProcessado_ ir = new InscricaoRPNaoProcessado_();

				ir.setContaContabil(id_credito);
				ir.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
				ir.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
				ir.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));

				ir.getNumeroEmpenho().setAno(rs.getInt("ANO"));
				ir.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));

				Date dt = rs.getDate("DATA");

				if (dt == null)
				{
					log.addLogItem("Inscrição de restos não processados - Conta: " + id_credito, "Problema em uma conta corrente. Recontabilize.", TipoItemLog.Critico);

					continue;
				}

				ir.setDataInscricao(new java.util.Date(dt.getTime()));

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

				// Mirror of the debit side: the values go in the credit positions and the flag
				// comes from NATUREZA_CREDITO.
				if (MovimentoContabil_.fixarMovimentoContabil(ir.getMovimentoContabil(), vl_inicial, 0, vl, 0.0, rs.getString("NATUREZA_CREDITO").equals("C")))
				{
					ContaCorrente cc = inscricao_rp_nao_processado.get(ir.getIdCorrente());

					if (cc == null)
					{
						inscricao_rp_nao_processado.put(ir.getIdCorrente(), ir);
					}
					else
					{
						MovimentoContabil_.acumular(cc.getMovimentoContabil(), ir.getMovimentoContabil());
					}
				}
			}
		}

		// HashMap order is unspecified, so the appended entries come in no fixed order.
		entradas.addAll(inscricao_rp_nao_processado.values());

		// Closing the statement through the result set also closes that result set.
		rs.getStatement().close();
	}
}
