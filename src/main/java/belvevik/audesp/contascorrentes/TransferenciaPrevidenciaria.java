/*
 * Collects, for one exercise and month, the ledger movements on six fixed plan accounts and turns
 * each distinct combination of account, entity, resource, application, function, subfunction,
 * program and project into a TransferenciaPrevidenciaria_ record appended to the caller's list.
 * The constructor only stores the connection, filters and two switches, and exportar does all the
 * work. It runs one grouping query, then, unless validar is set, up to four sum queries per row
 * (opening credit and debit, month credit and debit). MovimentoContabil_.fixarMovimentoContabil
 * receives those sums and its result decides whether the record is kept.
 */
package belvevik.audesp.contascorrentes;

import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.TransferenciaPrevidenciaria_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class TransferenciaPrevidenciaria {

	/**
	 * Connection on which every query of exportar is prepared; it is not closed here.
	 */
	private Connection transacao;
	private int id_exercicio;
	/**
	 * Its text form is placed directly into the main query's IN clause for D.ID_ORGAO.
	 */
	private Conjunto orgaos;
	private int mes;
	private LogInterface log;
	/**
	 * When true, no sums are queried, all four amounts stay zero and every row of the grouping
	 * query is added.
	 */
	private boolean validar;
	/**
	 * Read only when validar is false; chooses between summing opening balances and leaving them
	 * at zero.
	 */
	private boolean calcularSaldoAnterior;
	
	public TransferenciaPrevidenciaria(	Connection transacao,
										int id_exercicio,
										Conjunto orgaos,
										int mes,
										LogInterface log,
										boolean validar,
										boolean calcularSaldoAnterior) {
		
		this.transacao = transacao;
		this.id_exercicio = id_exercicio;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.validar = validar;
		this.calcularSaldoAnterior = calcularSaldoAnterior;
	}

	/**
	 * Appends one record per distinct row of the grouping query; entradas is never cleared, so
	 * repeated calls accumulate.
	 */
	public void exportar(List<ContaCorrente> entradas) throws SQLException {
		Conjunto c = new Conjunto();
		// Quoted because the set is written into the SQL text as the IN list for P.ID_PLANO.
		c.addElemento("'512170101'");
		c.addElemento("'512170102'");
		c.addElemento("'512170109'");
		c.addElemento("'512170201'");
		c.addElemento("'512170202'");
		c.addElemento("'512170209'");
		
		// NATUREZA falls back to 'D' when null or empty, so only accounts marked 'C' count as
		// credit. The plan join matches either side of an entry, so an account appears whether it
		// was debited or credited. ID_APLICACAO keeps characters 3 to 5 and appends '00', e.g.
		// '110' becomes '11000'. When mes is 1 the month test is '<=', so earlier-numbered months
		// are included too; otherwise only the exact month matches.
		String sql = "select distinct\n" + 
			"case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n" + 
			"P.ID_REGPLANO,\n" + 
			"P.ID_PLANO,\n" + 
			"O.ID_TRIBUNAL,\n" + 
			"substring(D.ID_RECURSO from 1 for 2) as ID_RECURSO,\n" + 
			"substring(D.ID_APLICACAO from 3 for 3) || '00' as ID_APLICACAO,\n" + 
			"SF.ID_FUNCAO as SUBFUNCAO,\n" + 
			"F.ID_FUNCAO as FUNCAO,\n" + 
			"UE.ID_TRIBUNAL as UE,\n" + 
			"UO.ID_TRIBUNAL as UO,\n" + 
			"FD.ID_REGFUNCAO as ID_REGSUBFUNC,\n" + 
			"F.ID_REGFUNCAO,\n" + 
			"FD.ID_PROGRAMA,FD.ID_PROJETO\n" + 
			"from CONTABIL_DIARIO D\n" + 
			"left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n" + 
			"left join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" + 
			"left join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n" + 
			"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n" + 
			"left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" + 
			"left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" + 
			"left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" + 
			"where " +
			"D.ID_ORGAO in " + orgaos + " and " +
			"D.ID_EXERCICIO = ? and " +
			"P.ID_PLANO in " + c + " and " +
			"D.MES " + ( mes==1 ? "<=" : "=" ) + " ?";
			
		System.out.println(sql);
		
		// Parameter 1 is the exercise and 2 the month; the organ and account lists are already in
		// the text.
		PreparedStatement ps = transacao.prepareStatement(sql);
		ps.setInt(1, id_exercicio);
		ps.setInt(2, mes);
		
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			boolean credito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");
			double deb = 0, cred = 0, deb_ini = 0, cred_ini = 0;

			TransferenciaPrevidenciaria_ t = new TransferenciaPrevidenciaria_();
			t.setContaContabil(rs.getString("ID_PLANO"));
			int id_tribunal = rs.getInt("ID_TRIBUNAL");
			t.setEntidade(id_tribunal);
			t.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
			t.setFonteRecursos(rs.getString("ID_RECURSO"));
			t.setFuncao(rs.getString("FUNCAO"));
			t.setSubFuncao(rs.getString("SUBFUNCAO"));
			t.setAcao(rs.getString("ID_PROJETO"));
			t.setPrograma(rs.getString("ID_PROGRAMA"));
			
			if ( !validar ) {
				// The sum queries repeat the grouping row's keys and end with an open '(D.MES'
				// that each use completes. Credit sums filter on D.ID_CREDORA, debit sums on
				// D.ID_DEVEDORA.
				String sql_cred = "select sum(D.VALOR) from CONTABIL_DIARIO D\n" + 
						"left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n" + 
						"left join CONTABIL_DESPESA DP on DP.ID_REGDESPESA = FD.ID_REGDESPESA\n" + 
						"left join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" + 
						"left join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n" + 
						"left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" + 
						"where D.ID_CREDORA = ? and substring(D.ID_RECURSO from 1 for 2) = ? and substring(D.ID_APLICACAO from 3 for 3) || '00' = ? and F.ID_REGFUNCAO = ? and " + 
						"FD.ID_REGFUNCAO = ? and FD.ID_PROGRAMA = ? and FD.ID_PROJETO = ? and O.ID_TRIBUNAL =  " + id_tribunal +
							" and D.ID_EXERCICIO = ? and (D.MES";
						
				String sql_deb = "select sum(D.VALOR) from CONTABIL_DIARIO D\n" + 
						"left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n" + 
						"left join CONTABIL_DESPESA DP on DP.ID_REGDESPESA = FD.ID_REGDESPESA\n" + 
						"left join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" + 
						"left join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n" + 
						"left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" + 
						"where D.ID_DEVEDORA = ? and substring(D.ID_RECURSO from 1 for 2) = ? and substring(D.ID_APLICACAO from 3 for 3) || '00' = ? and F.ID_REGFUNCAO = ? and " + 
						"FD.ID_REGFUNCAO = ? and FD.ID_PROGRAMA = ? and FD.ID_PROJETO = ? and O.ID_TRIBUNAL = " + id_tribunal +
							" and D.ID_EXERCICIO = ? and (D.MES";
	
				ResultSet rs2;
				// Example with mes 3: opening sums take months 1 and 2 plus every 'ABE' entry of
				// any month, while month sums take month 3 without 'ABE', so an opening entry is
				// never counted twice.
				if ( calcularSaldoAnterior ) {
					// calcula os saldos iniciais, ou seja, toda movimentação realizada anteriormente ao mes escolhido
					ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
					// Binding order: plan, resource, application, function (F.ID_REGFUNCAO),
					// subfunction (FD.ID_REGFUNCAO), program, project, exercise, month.
					ps.setInt(1, rs.getInt("ID_REGPLANO"));
					ps.setString(2, rs.getString("ID_RECURSO"));
					ps.setString(3, rs.getString("ID_APLICACAO"));
					ps.setInt(4, rs.getInt("ID_REGFUNCAO"));
					ps.setInt(5, rs.getInt("ID_REGSUBFUNC"));
					ps.setString(6, rs.getString("ID_PROGRAMA"));
					ps.setString(7, rs.getString("ID_PROJETO"));
					ps.setInt(8, id_exercicio);
					ps.setInt(9, mes);
					rs2 = ps.executeQuery();
					// An aggregate without GROUP BY returns one row, so next() succeeds; with no
					// matching entries SUM is NULL and getDouble yields 0.
					rs2.next(); cred_ini = rs2.getDouble(1);
					ps.close();
	
					ps = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
					ps.setInt(1, rs.getInt("ID_REGPLANO"));
					ps.setString(2, rs.getString("ID_RECURSO"));
					ps.setString(3, rs.getString("ID_APLICACAO"));
					ps.setInt(4, rs.getInt("ID_REGFUNCAO"));
					ps.setInt(5, rs.getInt("ID_REGSUBFUNC"));
					ps.setString(6, rs.getString("ID_PROGRAMA"));
					ps.setString(7, rs.getString("ID_PROJETO"));
					ps.setInt(8, id_exercicio);
					ps.setInt(9, mes);
					rs2 = ps.executeQuery();
					rs2.next(); deb_ini = rs2.getDouble(1);
					ps.close();
				} else {
					cred_ini = 0;
					deb_ini = 0;
				}

				ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
				ps.setInt(1, rs.getInt("ID_REGPLANO"));
				ps.setString(2, rs.getString("ID_RECURSO"));
				ps.setString(3, rs.getString("ID_APLICACAO"));
				ps.setInt(4, rs.getInt("ID_REGFUNCAO"));
				ps.setInt(5, rs.getInt("ID_REGSUBFUNC"));
				ps.setString(6, rs.getString("ID_PROGRAMA"));
				ps.setString(7, rs.getString("ID_PROJETO"));
				ps.setInt(8, id_exercicio);
				ps.setInt(9, mes);
				rs2 = ps.executeQuery();
				rs2.next(); cred = rs2.getDouble(1);
				ps.close();
				
				ps = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
				ps.setInt(1, rs.getInt("ID_REGPLANO"));
				ps.setString(2, rs.getString("ID_RECURSO"));
				ps.setString(3, rs.getString("ID_APLICACAO"));
				ps.setInt(4, rs.getInt("ID_REGFUNCAO"));
				ps.setInt(5, rs.getInt("ID_REGSUBFUNC"));
				ps.setString(6, rs.getString("ID_PROGRAMA"));
				ps.setString(7, rs.getString("ID_PROJETO"));
				ps.setInt(8, id_exercicio);
				ps.setInt(9, mes);
				rs2 = ps.executeQuery();
				rs2.next(); deb = rs2.getDouble(1);
				ps.close();
			}
			
			// fixarMovimentoContabil runs first even when validar is true, receiving all-zero
			// amounts. Its result decides inclusion only when validar is false.
			if ( MovimentoContabil_.fixarMovimentoContabil(t.getMovimentoContabil(), cred_ini, deb_ini, cred, deb, credito) || validar )
				entradas.add(t);
		
		}
		
		// ps was reassigned to the sum statements inside the loop, so the main statement is
		// reached through rs to close it.
		rs.getStatement().close();
	}
	
}
