/*
 * Exports, for one exercise and month, journal entries posted to two fixed plan accounts as
 * CancelamentoRP_ records appended to the caller's list. Each journal line of type 'VAR' is tied
 * through CONTABIL_VARIACAO to an 'EMR' empenho, and the variation date becomes the record's date.
 * exportar runs one main query and, unless validar is set, four sum queries per row for opening
 * and current credit and debit totals. A row is kept when fixarMovimentoContabil returns true or
 * validar is set.
 */
package belvevik.audesp.contascorrentes;

import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.CancelamentoRP_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class CancelamentoRP {

	private Connection transacao;
	private int id_exercicio;
	private Conjunto orgaos;
	private int mes;
	private LogInterface log;
	private boolean validar;
	/**
	 * When true, opening totals cover earlier months plus 'ABE' entries; when false they stay 0.
	 */
	private boolean calcularSaldoAnterior;
	
	public CancelamentoRP(Connection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
		this.transacao = transacao;
		this.id_exercicio = id_exercicio;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.validar = validar;
		this.calcularSaldoAnterior = calcularSaldoAnterior;
	}

	public void exportar(List<ContaCorrente> entradas) throws SQLException {
		PreparedStatement ps;
		ResultSet rs;
		// Plan account filter; its two quoted codes are spliced into the IN clause alongside the
		// organ list.
		Conjunto c = new Conjunto();
		c.addElemento("'195910000'");
		c.addElemento("'195920000'");
		
		// The variation join matches only when D.TIPO is 'VAR', so every other journal line gets a
		// null V.DATA and is skipped later. The month rule matches the other exporters: mes=1
		// gives D.MES <= 1, any other value an exact match. Rows come ordered by D.DATA.
		String sql="select distinct\n"+
	               "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n"+
	               "P.ID_REGPLANO,\n"+
	               "D.ID_ORGAO,\n"+
	    		   "P.ID_PLANO,\n"+
	    		   "O.ID_TRIBUNAL,\n"+
	    		   "E.ID_REGEMPENHO,\n"+
	    		   "E.ID_EMPENHO,\n"+
	    		   "E.ID_EXERCICIO,\n"+
	    		   "V.DATA,\n"+
	    		   "UE.ID_TRIBUNAL as UE,\n"+
	    		   "UO.ID_TRIBUNAL as UO\n"+
                   "from CONTABIL_DIARIO D\n"+
                   "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n"+
                   "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"+  
                   "left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n"+
                   "left join CONTABIL_EMPENHO E on E.ID_EMPENHO = V.ID_EMPENHO and E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO AND E.TIPO_DESPESA = 'EMR'\n"+
                   "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"+
                   "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"+
                   "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"+
                   "where "+	                   
                    "D.ID_ORGAO in "+orgaos+" and "+
                    "D.ID_EXERCICIO = ? and "+
                    "P.ID_PLANO in "+c+" and "+
                    "D.MES "+(mes==1?"<=":"=")+" ?\n"+
                   "order by D.DATA";
		
		System.out.println(sql);
		
		ps = transacao.prepareStatement(sql);
		ps.setInt(1, id_exercicio);
		ps.setInt(2, mes);
		rs = ps.executeQuery();			
		
		while (rs.next()) {
			// Rows without a variation date are dropped silently; nothing is written to log.
			if (rs.getDate("DATA") == null) continue;
			double deb,cred,deb_ini,cred_ini;
			deb=0;cred=0;deb_ini=0;cred_ini=0;
			boolean credito = (Util.extrairStr(rs.getObject("NATUREZA")).equals("C"));
			
			CancelamentoRP_ r = new CancelamentoRP_();
			r.setContaContabil(rs.getString("ID_PLANO"));
			r.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
			r.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
			r.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
			// The year is the empenho's own exercise (E.ID_EXERCICIO), not the exported
			// id_exercicio.
			r.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO"));
			r.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
			r.setDataCancelamento(new Date(rs.getDate("DATA").getTime()));

			// Sums are narrowed to the row's empenho register, organ and variation date. Since
			// V.DATA is part of the distinct main row, two variations of one empenho on different
			// dates get separate records and separate totals.
			if (!validar) {
				String sql_cred="select sum(D.VALOR) from CONTABIL_DIARIO D\n"+
							"left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n"+
							"left join CONTABIL_EMPENHO E on E.ID_EMPENHO = V.ID_EMPENHO and E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO AND E.TIPO_DESPESA = 'EMR'\n"+               
							"where D.ID_CREDORA = ? and E.ID_REGEMPENHO = ? and D.ID_ORGAO = ? and V.DATA = ? and D.ID_EXERCICIO = ? and (D.MES";
				
				String sql_deb="select sum(D.VALOR) from CONTABIL_DIARIO D\n"+
							"left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n"+
							"left join CONTABIL_EMPENHO E on E.ID_EMPENHO = V.ID_EMPENHO and E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO AND E.TIPO_DESPESA = 'EMR'\n"+               
							"where D.ID_DEVEDORA = ? and E.ID_REGEMPENHO = ? and D.ID_ORGAO = ? and V.DATA = ? and D.ID_EXERCICIO = ? and (D.MES";

				// Opening totals: months below mes or any 'ABE' entry; e.g. mes=6 sums every month
				// under 6 for the same empenho and variation date.
				if (calcularSaldoAnterior) {
					ps = transacao.prepareStatement(sql_cred+" < ? or D.TIPO = 'ABE')");
					ps.setInt(1, rs.getInt("ID_REGPLANO"));						
					ps.setInt(2, rs.getInt("ID_REGEMPENHO"));
					ps.setString(3, rs.getString("ID_ORGAO"));
					ps.setDate(4, rs.getDate("DATA"));
					ps.setInt(5, id_exercicio);				
					ps.setInt(6, mes);
					ResultSet rs2 = ps.executeQuery();
					// An aggregate query always returns one row, and getDouble gives 0 when SUM is
					// NULL.
					rs2.next();
					cred_ini = rs2.getDouble(1);
					ps.close();
					
					ps = transacao.prepareStatement(sql_deb+" < ? or D.TIPO = 'ABE')");
					ps.setInt(1, rs.getInt("ID_REGPLANO"));						
					ps.setInt(2, rs.getInt("ID_REGEMPENHO"));
					ps.setString(3, rs.getString("ID_ORGAO"));
					ps.setDate(4, rs.getDate("DATA"));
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
							
				// Current-month totals leave 'ABE' entries out, so those are counted only in the
				// opening totals.
				ps = transacao.prepareStatement(sql_cred+" = ?) and D.TIPO <> 'ABE'");
				ps.setInt(1, rs.getInt("ID_REGPLANO"));
				ps.setInt(2, rs.getInt("ID_REGEMPENHO"));
				ps.setString(3, rs.getString("ID_ORGAO"));
				ps.setDate(4, rs.getDate("DATA"));
				ps.setInt(5, id_exercicio);				
				ps.setInt(6, mes);
				ResultSet rs2 = ps.executeQuery();
				rs2.next();
				cred = rs2.getDouble(1);
				ps.close();
				
				ps = transacao.prepareStatement(sql_deb+" = ?) and D.TIPO <> 'ABE'");
				ps.setInt(1, rs.getInt("ID_REGPLANO"));
				ps.setInt(2, rs.getInt("ID_REGEMPENHO"));
				ps.setString(3, rs.getString("ID_ORGAO"));
				ps.setDate(4, rs.getDate("DATA"));
				ps.setInt(5, id_exercicio);				
				ps.setInt(6, mes);
				rs2 = ps.executeQuery();
				rs2.next();
				deb = rs2.getDouble(1);
				ps.close();
			}
			
			// fixarMovimentoContabil runs for every dated row, even under validar; its result
			// decides inclusion only when validar is false.
			if (MovimentoContabil_.fixarMovimentoContabil(r.getMovimentoContabil(), cred_ini, deb_ini, cred, deb, credito) || validar) {
				entradas.add(r);
			}
		}
		// ps may now point at the last sum statement, so the main statement is reached through its
		// result set to be closed.
		rs.getStatement().close();
	}	
}
