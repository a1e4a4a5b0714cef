/*
 * Collects, for one exercise and month, the journal entries posted to one fixed plan account and
 * turns each distinct account/empenho/unit combination into an AnulacaoEmpenho_ record appended to
 * the caller's list. The constructor only stores the connection, filters and flags. exportar runs
 * one main query, then, per row, up to four sum queries on the same connection to get opening and
 * current credit and debit totals. When validar is set the sums are skipped and every dated row is
 * kept; otherwise a row is kept only when MovimentoContabil_.fixarMovimentoContabil returns true
 * for those totals.
 */
package belvevik.audesp.contascorrentes;

import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.AnulacaoEmpenho_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

	public class AnulacaoEmpenho {
	
		private Connection transacao;
		private int id_exercicio;
		/**
		 * Organ filter whose text is spliced directly into the main query's IN clause, so its
		 * rendering must be a valid SQL list.
		 */
		private Conjunto orgaos;
		/**
		 * Month selector: 1 makes the main query take D.MES <= 1, any other value takes only D.MES
		 * equal to it; it is also the bound month of every sum query.
		 */
		private int mes;
		private LogInterface log;
		/**
		 * When true, no sum query runs, all four totals stay 0 and every dated row is added to the
		 * output.
		 */
		private boolean validar;
		/**
		 * When true, the opening totals cover earlier months plus TIPO 'ABE' entries; when false
		 * they stay 0.
		 */
		private boolean calcularSaldoAnterior;
	
		public AnulacaoEmpenho(Connection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log,
				boolean validar, boolean calcularSaldoAnterior) {
			this.transacao = transacao;
			this.id_exercicio = id_exercicio;
			this.orgaos = orgaos;
			this.mes = mes;
			this.log = log;
			this.validar = validar;
			this.calcularSaldoAnterior = calcularSaldoAnterior;
		}
	
		/**
		 * Appends records to entries in place and returns nothing; any SQLException propagates
		 * after the finally block closes the statements.
		 */
		public void exportar(List<ContaCorrente> entradas) throws SQLException {
			PreparedStatement ps;
			ResultSet rs;
			
			Conjunto c = new Conjunto();
			c.addElemento("'192410109'");
			
			//Data mais recente entre os registros do mesmo empenho
			String sql_data="(select max(S.DATA) from CONTABIL_EMPENHO S"+ 
			              " where S.ID_EMPENHO = E.ID_EMPENHO and S.ID_ORGAO = E.ID_ORGAO and"+ 
			              " S.ID_EXERCICIO = E.ID_EXERCICIO and E.TIPO_DESPESA = S.TIPO_DESPESA) as DATA";
			// DISTINCT collapses journal lines that share account, organ, empenho and units into
			// one candidate. A blank or null NATUREZA becomes 'D', so only an explicit 'C' marks
			// the account as credit-natured. Example: mes=3 gives "D.MES = ?" bound to 3, while
			// mes=1 gives "D.MES <= ?", which also picks entries with a month below 1.
			String sql="select distinct\n"
					+ "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n"
					+ "P.ID_REGPLANO,\n"
					+ "P.ID_PLANO,\n"
					+ "O.ID_TRIBUNAL,D.ID_ORGAO,\n"
					+ "E.ID_EMPENHO,\n"
					+ "E.ID_EXERCICIO as ANO,\n"
					+ "D.ID_EXERCICIO,\n"
					+sql_data+",\n"
					+ "UE.ID_TRIBUNAL as UE,\n"
					+ "UO.ID_TRIBUNAL as UO\n"+
		               "from CONTABIL_DIARIO D\n"+
		               "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or "
		               + "P.ID_REGPLANO = D.ID_DEVEDORA\n"+
		               "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"+
		               "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"+
		               "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and "
		               + "FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"+
		               "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and "
		               + "UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"+
		               "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and "
		               + "UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"+
		               "where "+	                   
	                    "D.ID_ORGAO in "+orgaos+" and "+
	                    "D.ID_EXERCICIO = ? and "+
	                    "P.ID_PLANO in "+c+" and "+
	                    "D.MES "+(mes==1?"<=":"=")+" ?";
			
			System.out.println(sql);
			
			ps = transacao.prepareStatement(sql);
			// Keeps a handle on the main statement, because ps is reassigned to each sum query
			// inside the loop and the finally block must still close the main one.
			PreparedStatement psConsulta = ps;
			try {
			ps.setInt(1, id_exercicio);
			ps.setInt(2, mes);
			rs = ps.executeQuery();			
			
			while (rs.next()) {
				boolean credito;
				credito = (Util.extrairStr(rs.getObject("NATUREZA")).equals("C"));
				double deb,cred,deb_ini,cred_ini;
				deb=0;cred=0;deb_ini=0;cred_ini=0;
				
				AnulacaoEmpenho_ p = new AnulacaoEmpenho_();
				p.setContaContabil(rs.getString("ID_PLANO"));
				p.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
				p.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
				p.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
				p.getNumeroEmpenho().setAno(rs.getInt("ANO"));
				p.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
				// A row without a linked empenho has no date; it is logged as critical and skipped.
				if (rs.getDate("DATA") == null) {
					log.addLogItem("Anulação de empenho - Conta: " + rs.getString("ID_PLANO"), "Anulação sem empenho ou data da anulação inválida.", "Empenho: " + rs.getInt("ID_EMPENHO") + "/" + rs.getInt("ANO"), TipoItemLog.Critico);
					continue;
				}
				p.setDataEmissaoAnulacao(new Date(rs.getDate("DATA").getTime()));
	
				if (!validar) {
					// Both prefixes end in an open "(D.MES" that the appended suffix completes,
					// choosing between the opening window and the current month. Parameters 1 to 6
					// are plan register, empenho number, empenho year, organ, exercise and month,
					// in that order.
					String sql_cred="select sum(D.VALOR) from CONTABIL_DIARIO D\n"+
							"left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"+
							"where D.ID_CREDORA = ? and E.ID_EMPENHO = ? and E.ID_EXERCICIO = ? and D.ID_ORGAO = ? and D.ID_EXERCICIO = ? and (D.MES";
					String sql_deb="select sum(D.VALOR) from CONTABIL_DIARIO D\n"+
							"left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"+
							"where D.ID_DEVEDORA = ? and E.ID_EMPENHO = ? and E.ID_EXERCICIO = ? and D.ID_ORGAO = ? and D.ID_EXERCICIO = ? and (D.MES";
									
					// Opening totals: months below mes or any 'ABE' entry; e.g. mes=4 sums every
					// month under 4 plus the opening postings.
					if (calcularSaldoAnterior) {
						ps = transacao.prepareStatement(sql_cred+" < ? or D.TIPO = 'ABE')");
						ps.setInt(1, rs.getInt("ID_REGPLANO"));						
						ps.setInt(2, rs.getInt("ID_EMPENHO"));
						ps.setInt(3, rs.getInt("ANO"));
						ps.setString(4, rs.getString("ID_ORGAO"));
						ps.setInt(5, id_exercicio);						
						ps.setInt(6, mes);
						ResultSet rs2 = ps.executeQuery();
						// An aggregate query always returns one row, and getDouble yields 0 when
						// SUM is NULL because nothing matched.
						rs2.next();
						cred_ini = rs2.getDouble(1);
						ps.close();
						
						ps = transacao.prepareStatement(sql_deb+" < ? or D.TIPO = 'ABE')");
						ps.setInt(1, rs.getInt("ID_REGPLANO"));						
						ps.setInt(2, rs.getInt("ID_EMPENHO"));
						ps.setInt(3, rs.getInt("ANO"));
						ps.setString(4, rs.getString("ID_ORGAO"));
						ps.setInt(5, id_exercicio);						
						ps.setInt(6, mes);
						rs2 = ps.executeQuery();
						rs2.next();
						deb_ini = rs2.getDouble(1);
						ps.close();
					} 
					else {
						cred_ini = 0;
						deb_ini = 0;
					}
					
					// Current-month totals leave 'ABE' entries out, so those are counted only in
					// the opening totals.
					ps = transacao.prepareStatement(sql_cred+" = ?) and D.TIPO <> 'ABE'");
					ps.setInt(1, rs.getInt("ID_REGPLANO"));
					ps.setInt(2, rs.getInt("ID_EMPENHO"));
					ps.setInt(3, rs.getInt("ANO"));
					ps.setString(4, rs.getString("ID_ORGAO"));
					ps.setInt(5, id_exercicio);					
					ps.setInt(6, mes);
					ResultSet rs2 = ps.executeQuery();
					rs2.next();
					cred = rs2.getDouble(1);
					ps.close();
	
					ps = transacao.prepareStatement(sql_deb+" = ?) and D.TIPO <> 'ABE'");
					ps.setInt(1, rs.getInt("ID_REGPLANO"));
					ps.setInt(2, rs.getInt("ID_EMPENHO"));									
					ps.setInt(3, rs.getInt("ANO"));
					ps.setString(4, rs.getString("ID_ORGAO"));
					ps.setInt(5, id_exercicio);				
					ps.setInt(6, mes);
					rs2 = ps.executeQuery();
					rs2.next();
					deb = rs2.getDouble(1);
					ps.close();
				}
	
				// fixarMovimentoContabil runs first for every dated row, even when validar is set;
				// its result decides inclusion only when validar is false.
				if (MovimentoContabil_.fixarMovimentoContabil(p.getMovimentoContabil(), cred_ini, deb_ini, cred, deb, credito) || validar) {
					entradas.add(p);
				}
			}
			} finally {
				// ps holds the last sum statement, or the main one if no sum ran; psConsulta
				// always holds the main one.
				ps.close();
				psConsulta.close();
			}
		}
	}
