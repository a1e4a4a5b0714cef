package belvevik.audesp.contascorrentes;

import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.IdentificadorReceitas_;
import belvevik.audesp.validar.ClassificacaoReceita;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class IdentificadorReceita
{
	/**
	 * Every query runs on this connection, including the per-row sum statements in exportar; the
	 * class never commits or closes it.
	 */
	private Connection transacao;

	private int id_exercicio;
	/**
	 * Spliced as text into sql_corpo after "in", not bound as a parameter, so its string form must
	 * already be a SQL list.
	 */
	private Conjunto orgaos;
	private int mes;
	private LogInterface log;
	private boolean validar;
	/**
	 * Widens the month filter to earlier months and makes exportar query the opening credit and
	 * debit sums; when false those sums stay zero.
	 */
	private boolean calcularSaldoAnterior;

	/**
	 * Built once in the constructor and appended after each select list, so both queries share the
	 * same account, orgão and month filter.
	 */
	private String sql_corpo;

	public IdentificadorReceita(Connection transacao_, int id_exercicio_, Conjunto orgaos_, int mes_, LogInterface log_, boolean validar_, boolean calcularSaldoAnterior_)
	{
		transacao = transacao_;
		id_exercicio = id_exercicio_;
		orgaos = orgaos_;
		mes = mes_;
		log = log_;
		validar = validar_;
		calcularSaldoAnterior = calcularSaldoAnterior_;

		// Fixed account codes the postings are filtered on; each element is already quoted because
		// the set is concatenated into the SQL text.
		Conjunto c = new Conjunto();

		c.addElemento("'112140100'");
		c.addElemento("'122110100'");
		c.addElemento("'491100000'");
		c.addElemento("'491200000'");
		c.addElemento("'492100000'");
		c.addElemento("'492200000'");
		c.addElemento("'493100000'");
		c.addElemento("'493200000'");
		c.addElemento("'495100000'");
		c.addElemento("'496100000'");
		c.addElemento("'496200000'");
		c.addElemento("'498100000'");
		c.addElemento("'498200000'");

		c.addElemento("'499100000'");
		c.addElemento("'499200000'");

		// Shared by both queries; its two placeholders are the exercise and then the month. For
		// month 1 the filter is MES <= 1, so rows with a lower month are taken too. Other months
		// take only their own month, unless the opening balance is calculated, in which case
		// earlier months are taken too. A row whose two sides are both listed accounts joins twice;
		// "select distinct" collapses identical results.
		sql_corpo =
		"from CONTABIL_DIARIO D\n" +
		"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n" +
		"left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
		"where D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and P.ID_PLANO in " + c + " and D.MES " + (mes == 1 || calcularSaldoAnterior ? "<=" : "=") + " ?";
	}

	// Valida os códigos de receita dos lançamentos; no modo de validação, também coleta as entradas.
	private boolean todosValidos(List<ContaCorrente> entradas) throws SQLException
	{
		// Turns false on the first bad row, but the loop keeps going, so every bad posting gets
		// its own log line.
		boolean todosValidos = true;

		// Unlike the export query, this one selects TIPO and ID_LANCTO, so each posting is checked
		// and logged on its own; substring keeps at most the first 8 characters of the code.
		String sql =
		"select distinct\n" +
		"D.TIPO,\n" +
		"D.ID_LANCTO,\n" +
		"D.VALOR,\n" +
		"P.ID_PLANO,\n" +
		"O.ID_TRIBUNAL,\n" +
		"substring(D.ID_RECEITA from 1 for 8) as ID_RECEITA\n" +
		sql_corpo;

		PreparedStatement ps = transacao.prepareStatement(sql);
		ps.setInt(1, id_exercicio);
		ps.setInt(2, mes);

		ResultSet rs = ps.executeQuery();

		while (rs.next())
		{
			String id = "Tipo de lançamento: " + rs.getString("TIPO") + " Id.: " + rs.getString("ID_LANCTO");

			String id_receita = rs.getString("ID_RECEITA");
			if (id_receita == null)
			{
				log.addLogItem("Identificador de receita - Conta: " + rs.getString("ID_PLANO"), "Sem código de receita no lançamento.", id, TipoItemLog.Critico);

				todosValidos = false;

				continue;
			}

			// The query cuts the code to at most 8 characters, so this length test catches shorter
			// codes: a 6-character code fails here before ClassificacaoReceita is asked.
			if (id_receita.length() < 8 || !ClassificacaoReceita.isReceitaValida((id_receita)))
			{
				log.addLogItem("Identificador de receita - Conta: " + rs.getString("ID_PLANO"), "Receita inválida: " + id_receita, id, TipoItemLog.Critico);

				todosValidos = false;
				continue;
			}

			IdentificadorReceitas_ ir = new IdentificadorReceitas_();
			ir.setClassificacaoEconomicaReceita(rs.getString("ID_RECEITA"));
			ir.setContaContabil(rs.getString("ID_PLANO"));

			int id_tribunal = rs.getInt("ID_TRIBUNAL");
			ir.setEntidade(id_tribunal);

			if (validar)
			{
				entradas.add(ir);
			}
		}

		rs.close();
		ps.close();

		return todosValidos;
	}

	public void exportar(List<ContaCorrente> entradas) throws SQLException
	{
		if (todosValidos(entradas) && !validar)
		{
			// Grouped per natureza, ID_REGPLANO, plan account, ID_TRIBUNAL and revenue code; a
			// null or empty NATUREZA is read as D.
			String sql =
			"select distinct\n" +
			"case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n" +
			"P.ID_REGPLANO,\n" +
			"P.ID_PLANO,\n" +
			"O.ID_TRIBUNAL,\n" +
			"substring(D.ID_RECEITA from 1 for 8) as ID_RECEITA\n" +
			sql_corpo;

			System.out.println(sql);

			// The variable ps is later reused for the sum statements, which is why the method ends
			// by closing this statement through rs.getStatement().
			PreparedStatement ps = transacao.prepareStatement(sql);
			ps.setInt(1, id_exercicio);
			ps.setInt(2, mes);

			ResultSet rs = ps.executeQuery();

			while (rs.next())
			{
				// Only an exact C passes true; D, the default, and any other value pass false.
				boolean credito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");

				double deb = 0.0;
				double cred = 0.0;
				double deb_ini = 0.0;
				double cred_ini = 0.0;

				String id_receita = rs.getString("ID_RECEITA");
				if (id_receita == null)
				{
					log.addLogItem("Identificador de receita - Conta: " + rs.getString("ID_PLANO"), "Sem código de receita no lançamento.", TipoItemLog.Critico);

					continue;
				}

				if (id_receita.length() < 8 || !ClassificacaoReceita.isReceitaValida(id_receita))
				{
					log.addLogItem("Identificador de receita - Conta: " + rs.getString("ID_PLANO"), "Receita inválida.", "Receita: " + id_receita, TipoItemLog.Critico);

					continue;
				}

				IdentificadorReceitas_ ir = new IdentificadorReceitas_();
				ir.setClassificacaoEconomicaReceita(rs.getString("ID_RECEITA"));
				ir.setContaContabil(rs.getString("ID_PLANO"));

				int id_tribunal = rs.getInt("ID_TRIBUNAL");
				ir.setEntidade(id_tribunal);

				// validar is false on this path, so the four sums are always queried.
				if (!validar)
				{
					// ID_TRIBUNAL is spliced in as a literal while account, code and exercise are
					// bound; the text ends in an open "(D.MES" that each use closes with its own
					// month condition.
					String sql_cred = "select sum(D.VALOR) from CONTABIL_DIARIO D\n" +
					"left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
					"where D.ID_CREDORA = ? and substring(D.ID_RECEITA from 1 for 8) = ? and O.ID_TRIBUNAL = " + id_tribunal + " and D.ID_EXERCICIO = ? and " +
					"(D.MES";

					String sql_deb = "select sum(D.VALOR) from CONTABIL_DIARIO D\n" +
					"left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
					"where D.ID_DEVEDORA = ? and substring(D.ID_RECEITA from 1 for 8) = ? and O.ID_TRIBUNAL = " + id_tribunal + " and D.ID_EXERCICIO = ? and " +
					"(D.MES";

					// Opening sums take postings before the month plus every ABE posting of the
					// exercise; e.g. for month 3, credits of 100 (ABE, month 1) and 50 (month 2)
					// give cred_ini 150.
					if (calcularSaldoAnterior)
					{
						ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
						ps.setInt(1, rs.getInt("ID_REGPLANO"));
						ps.setString(2, id_receita);
						ps.setInt(3, id_exercicio);
						ps.setInt(4, mes);

						ResultSet rs2 = ps.executeQuery();

						// A sum over no rows still returns one row with SQL NULL, which getDouble
						// reads as 0.
						rs2.next();
						cred_ini = rs2.getDouble(1);
						ps.close();

						ps = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
						ps.setInt(1, rs.getInt("ID_REGPLANO"));
						ps.setString(2, rs.getString("ID_RECEITA"));
						ps.setInt(3, id_exercicio);
						ps.setInt(4, mes);

						rs2 = ps.executeQuery();

						rs2.next();
						deb_ini = rs2.getDouble(1);
						ps.close();
					}
					else
					{
						cred_ini = 0;
						deb_ini = 0;
					}

					// The movement takes only postings of exactly this month and excludes ABE, so
					// an opening posting is never counted in both; continuing the example, a
					// month-3 credit of 20 gives cred 20.
					ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
					ps.setInt(1, rs.getInt("ID_REGPLANO"));
					ps.setString(2, rs.getString("ID_RECEITA"));
					ps.setInt(3, id_exercicio);
					ps.setInt(4, mes);

					ResultSet rs2 = ps.executeQuery();

					rs2.next();
					cred = rs2.getDouble(1);
					ps.close();

					ps = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
					ps.setInt(1, rs.getInt("ID_REGPLANO"));
					ps.setString(2, rs.getString("ID_RECEITA"));
					ps.setInt(3, id_exercicio);
					ps.setInt(4, mes);

					rs2 = ps.executeQuery();

					rs2.next();
					deb = rs2.getDouble(1);
					ps.close();
				}

				// The entry is kept only when fixarMovimentoContabil returns true.
				if (MovimentoContabil_.fixarMovimentoContabil(ir.getMovimentoContabil(), cred_ini, deb_ini, cred, deb, credito))
				{
					entradas.add(ir);
				}
			}

			// Closes the grouped query's statement and its result set; by now ps refers to the
			// last sum statement.
			rs.getStatement().close();
		}
	}
}
