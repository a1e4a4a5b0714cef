/*
 * Reads AUDESP_EMPENHO_EMITIDO rows for the chosen bodies, exercise and month whose debit or
 * credit account is 292410101, and turns each matching side into an EmpenhoEmitido_ entry. Unlike
 * the emission export, it does not validate or log row content. Each matching side is mapped, its
 * value is split into opening balance or movement of the month, and it is merged by
 * current-account id before being appended to the caller's list.
 */
package belvevik.audesp.contascorrentes;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.EmpenhoEmitido_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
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

public class EmpenhoEmitido
{
	private Connection transacao;
	private int id_exercicio;
	private Conjunto orgaos;
	private int mes;
	private LogInterface log;
	private boolean validar;
	private boolean calcularSaldoAnterior;

	public EmpenhoEmitido(Connection transacao, int id_exercicio, Conjunto orgaos, 
						  int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior)
	{
		this.transacao = transacao;
		this.id_exercicio = id_exercicio;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.validar = validar;
		this.calcularSaldoAnterior = calcularSaldoAnterior;
	}

	public void exportar(List<ContaCorrente> entradas) throws SQLException
	{
		Set<String> contasset = new HashSet<String>();

		// Single account code; it feeds both the SQL IN list, ('292410101'), and the per-row side
		// checks.
		contasset.add("292410101");

		StringBuffer contas = new StringBuffer();

		for(String conta : contasset)
		{
			if(contas.length() == 0)
				contas.append("('" + conta + "'");
			else
				contas.append(", '" + conta + "'");
		}

		contas.append(")");

		Map<String, ContaCorrente> empenho_emitido = new HashMap<String, ContaCorrente>();

		// Same month rule as the emission export: = only when mes is not 1 and
		// calcularSaldoAnterior is false, and <= otherwise. Under <=, earlier months become
		// opening balance.
		String sql = "select " +
					 		 "NATUREZA_DEBITO, " +
					 		 "NATUREZA_CREDITO, " +
					 		 "ID_REGPLANO_DEBITO, " +
					 		 "ID_REGPLANO_CREDITO, " +
					 		 "ID_PLANO_DEBITO, " +
					 		 "ID_PLANO_CREDITO, " +
					 		 "ID_TRIBUNAL, " +
					 		 "ID_ORGAO, " +
					 		 "ID_EMPENHO, " +
					 		 "ID_EXERCICIO_EMPENHO, " +
					 		 "UE, " +
					 		 "UO, " +
					 		 "MES, " +
					 		 "VALOR " +
				 	"from AUDESP_EMPENHO_EMITIDO " +
				 	"where " +
				 		"ID_ORGAO in " + orgaos + " AND " +
				 		"ID_EXERCICIO = ? AND " +
				 		"(ID_PLANO_DEBITO in " + contas + " or " +
				 		"ID_PLANO_CREDITO in " + contas + ") and " +
				 		"MES " + ((mes != 1 && !calcularSaldoAnterior)? "=" : "<=") + " ?";

		PreparedStatement ps = transacao.prepareStatement(sql);
		ps.setInt(1, id_exercicio);
		ps.setInt(2, mes);

		ResultSet rs = ps.executeQuery();

		// There is no early exit inside the loop, so both the debit and the credit side of every
		// row are examined.
		while(rs.next())
		{
			String id_debito = rs.getString("ID_PLANO_DEBITO");
			String id_credito = rs.getString("ID_PLANO_CREDITO");

			if(contasset.contains(id_debito))
			{
				EmpenhoEmitido_ d = new EmpenhoEmitido_();
				d.setContaContabil(id_debito);
				d.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
				d.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
				d.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
				d.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
				d.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
				
				// With mes 4 and a month-2 row worth 50.0, the whole 50.0 becomes opening balance
				// and the month movement is 0.
				double vl = rs.getDouble("VALOR");
				double vl_inicial;
				
				// lançamentos de meses anteriores entram como saldo inicial
				if(rs.getInt("MES") < mes)
				{
					vl_inicial = vl;
					vl = 0;
				}
				else
					vl_inicial = 0;

				// Debit amounts take the second and fourth positions; the credit call below uses
				// the first and third. The entry is kept only if the call returns true.
				if(MovimentoContabil_.fixarMovimentoContabil(d.getMovimentoContabil(), 0, vl_inicial, 0, vl, 
						 									 rs.getString("NATUREZA_DEBITO").equals("C")))
				{
					// The first entry per getIdCorrente() is stored, and later matches are folded
					// into its movement through acumular.
					ContaCorrente cc = empenho_emitido.get(d.getIdCorrente());

					if(cc == null)
						empenho_emitido.put(d.getIdCorrente(), d);
					else
						MovimentoContabil_.acumular(cc.getMovimentoContabil(), d.getMovimentoContabil());
				}
			}

			if(contasset.contains(id_credito))
			{
				EmpenhoEmitido_ d = new EmpenhoEmitido_();
				d.setContaContabil(id_credito);
				d.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
				d.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
				d.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
				d.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
				d.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));

				double vl = rs.getDouble("VALOR");
				double vl_inicial;
				
				if(rs.getInt("MES") < mes)
				{
					vl_inicial = vl;
					vl = 0;
				}
				else
					vl_inicial = 0;

				if(MovimentoContabil_.fixarMovimentoContabil(d.getMovimentoContabil(), vl_inicial, 0, vl, 0, 
						 									 rs.getString("NATUREZA_CREDITO").equals("C")))
				{
					ContaCorrente cc = empenho_emitido.get(d.getIdCorrente());

					if(cc == null)
						empenho_emitido.put(d.getIdCorrente(), d);
					else
					{
						MovimentoContabil_.acumular(cc.getMovimentoContabil(), d.getMovimentoContabil());
					}
				}
			}
		}

		entradas.addAll(empenho_emitido.values());
		// Closes the statement through the result set, which under JDBC also closes rs. This runs
		// only after the loop completes.
		rs.getStatement().close();
	}
}
