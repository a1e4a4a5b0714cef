/*
 * Builds one advance-usage current-account entry for each distinct combination of plan account,
 * commitment, budget units and supplier found in the journal for the configured bodies, year and
 * month. Only the accounting accounts held in contasContabeis are read. exportar runs one grouping
 * query and turns each row into an UtilizadoAdiantamentos_ with its creditor identification.
 * Unless validar is set, it then runs up to four sum queries per row over the same joins to get
 * the opening and in-month credit and debit totals. These totals feed
 * MovimentoContabil_.fixarMovimentoContabil, whose result decides whether the entry is appended to
 * the caller's list.
 */
package belvevik.audesp.contascorrentes;

import componente.Acesso;
import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.cadastroscontabeis.xml.CNPJ_;
import belvevik.audesp.cadastroscontabeis.xml.CPF_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoEspecial_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import belvevik.audesp.contascorrentes.xml.UtilizadoAdiantamentos_;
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

public class UtilizadoAdiantamentos {

	private Connection transacao;
	private int id_exercicio;
	private Conjunto orgaos;
	private int mes;
	private LogInterface log;
	/**
	 * When true, the sum queries are skipped and all four totals stay 0.0. Every row that passes
	 * the supplier check is then added, whatever fixarMovimentoContabil returns.
	 */
	private boolean validar;
	private Conjunto contasContabeis;
	/**
	 * Read only when validar is false: selects whether the opening credit and debit totals are
	 * queried or left at 0.0.
	 */
	private boolean calcularSaldoAnterior;
	private Acesso acesso;
	
	public UtilizadoAdiantamentos(Connection transacao, int id_exercicio,
			Conjunto orgaos, int mes, LogInterface log, boolean validar, Acesso acesso, boolean calcularSaldoAnterior) {
		super();
		this.transacao = transacao;
		this.id_exercicio = id_exercicio;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.validar = validar;
		this.calcularSaldoAnterior = calcularSaldoAnterior;
		this.acesso = acesso;
		// Account codes are stored already quoted because the set is concatenated as text into the
		// IN clause of the main query.
		this.contasContabeis = new Conjunto();
		this.contasContabeis.addElemento("'199110602'");
	}



	public void exportar(List<ContaCorrente> entradas) throws SQLException {
		// DISTINCT over these columns collapses several journal lines of the same account,
		// commitment, units and supplier into one row. A line joins the plan on either its credit
		// or its debit side. A NULL or empty NATUREZA becomes 'D'. For month 1 the filter is D.MES
		// <= ?, taking every month up to 1; for any other month only that month's lines are read.
		String sql = "select distinct\n"+
		/*0*/	"P.ID_REGPLANO,\n"+
		/*1*/	"P.ID_PLANO,\n"+
		/*2*/	"case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n"+
		/*3*/	"O.ID_TRIBUNAL,"+
		/*4*/	"E.ID_REGEMPENHO,\n"+
		/*5*/	"E.ID_EMPENHO,\n"+
		/*6*/	"E.DATA,\n"+
		/*7*/	"UE.ID_TRIBUNAL as UE,\n"+
		/*8*/	"UO.ID_TRIBUNAL as UO,\n"+
		/*9*/	"FO.ID_TIPO,\n"+
		/*10*/	"D.ID_ORGAO,\n"+
		/*11*/	"E.ID_EXERCICIO,\n"+
		/*12*/	"FO.CPF_CNPJ\n"+
				"from CONTABIL_DIARIO D\n"+
				"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n"+
				"left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"+
				"left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"+
				"left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"+
				"left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"+
				"left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"+
				"left join FORNECEDOR FO on FO.ID_FORNECEDOR = E.ID_FORNECEDOR and E.ID_ORGAO = FO.ID_ORGAO\n"+
				"where D.ID_ORGAO in "+this.orgaos+" and D.ID_EXERCICIO = ? and P.ID_PLANO in "+this.contasContabeis+" and D.MES "+(this.mes == 1 ? "<=" : "=")+" ?";
		System.out.println(sql);
		PreparedStatement ps = this.transacao.prepareStatement(sql);
		// principal keeps the main statement while ps is reassigned to each per-row sum statement,
		// so the finally block can close both.
		PreparedStatement principal = ps;
		try {
		ps.setInt(1, id_exercicio);
		ps.setInt(2, this.mes);
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			// Only an explicit 'C' marks the account as credit-natured, since the query has
			// already mapped blanks to 'D'.
			boolean credito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");
			double deb = 0.0;
			double cred = 0.0;
			double deb_ini = 0.0;
			double cred_ini = 0.0;
			UtilizadoAdiantamentos_ u = new UtilizadoAdiantamentos_();
			u.setContaContabil(rs.getString("ID_PLANO"));
			u.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
			u.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
			u.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
			u.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO"));
			u.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
			u.setDataPrestacaoContas(new Date(rs.getDate("DATA").getTime()));
			// getInt gives 0 for a NULL ID_TIPO, which falls to the default branch and builds a
			// generic inscription with type 0.
			int id_tipo = rs.getInt("ID_TIPO");
			String cpf_cnpj = rs.getString("CPF_CNPJ");
			boolean problemaId;
			try {
				// Type 1 is built as CNPJ, 2 as CPF, 3 as special identification, and any other
				// value as a generic inscription carrying the type code itself.
				switch (id_tipo) {
				case 1:
					u.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
					break;
				case 2:
					u.getCredor().setCPF(new CPF_(cpf_cnpj));
					break;
				case 3:
					u.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
					break;
				default:
					u.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(id_tipo, cpf_cnpj));
					break;
				}
				problemaId = false;
			} catch (CPF_.CPFInvalidoException ex) {
				problemaId = true;
			} catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
				problemaId = true;
			} catch (CNPJ_.CNPJInvalidoException ex) {
				problemaId = true;
			}
			// A document rejected by the three constructors is logged as critical and the row is
			// dropped, so it yields no entry and no sum queries.
			if (problemaId) {
				String id = "CPF/CNPJ: "+cpf_cnpj+" Tipo pessoa: "+id_tipo;
				this.log.addLogItem("Utiliza??o adiantamentos - Conta: "+rs.getString("ID_PLANO"), "Problema na identifica??o do fornecedor.", id, TipoItemLog.Critico);
				continue;
			}
			if (!this.validar) {
				// The credit and debit sums differ only in matching the plan on D.ID_CREDORA or
				// D.ID_DEVEDORA. Each string ends with an open "(D.MES" that is completed with
				// either the opening or the in-month condition. Both take the same twelve
				// parameters in the same order.
				String sql_cred = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"+
						"left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"+
						"left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"+
						"left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"+
						"left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"+
						"left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"+
						"left join FORNECEDOR FO on FO.ID_FORNECEDOR = E.ID_FORNECEDOR and E.ID_ORGAO = FO.ID_ORGAO\n"+
						"where D.ID_CREDORA = ? and O.ID_TRIBUNAL = ? and E.ID_EMPENHO = ? and E.DATA = ? and UE.ID_TRIBUNAL = ? and UO.ID_TRIBUNAL = ?"+
						" and FO.ID_TIPO = ? and D.ID_ORGAO = ? and FO.CPF_CNPJ = ? and E.ID_EXERCICIO = ? and D.ID_EXERCICIO = ? and (D.MES ";
				String sql_deb = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"+
						"left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"+
						"left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"+
						"left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"+
						"left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"+
						"left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"+
						"left join FORNECEDOR FO on FO.ID_FORNECEDOR = E.ID_FORNECEDOR and E.ID_ORGAO = FO.ID_ORGAO\n"+
						"where D.ID_DEVEDORA = ? and O.ID_TRIBUNAL = ? and E.ID_EMPENHO = ? and E.DATA = ? and UE.ID_TRIBUNAL = ? and UO.ID_TRIBUNAL = ?"+
						" and FO.ID_TIPO = ? and D.ID_ORGAO = ? and FO.CPF_CNPJ = ? and E.ID_EXERCICIO = ? and D.ID_EXERCICIO = ? and (D.MES";
				// Opening balance covers lines of earlier months plus 'ABE' lines of any month;
				// with mes 4, lines of months 1 to 3 and all 'ABE' lines count here.
				if (this.calcularSaldoAnterior) {
					ps = this.transacao.prepareStatement(sql_cred+" < ? or D.TIPO = 'ABE')");
					ps.setInt(1, rs.getInt("ID_REGPLANO"));
					ps.setInt(2, rs.getInt("ID_TRIBUNAL"));
					ps.setInt(3, rs.getInt("ID_EMPENHO"));
					ps.setDate(4, rs.getDate("DATA"));
					ps.setInt(5, rs.getInt("UE"));
					ps.setInt(6, rs.getInt("UO"));
					ps.setInt(7, rs.getInt("ID_TIPO"));
					ps.setString(8, rs.getString("ID_ORGAO"));
					ps.setString(9, rs.getString("CPF_CNPJ"));
					ps.setInt(10, rs.getInt("ID_EXERCICIO"));
					ps.setInt(11, id_exercicio);
					ps.setInt(12, this.mes);
					// An aggregate without GROUP BY returns exactly one row. A sum over no lines
					// is SQL NULL, which getDouble reads as 0.0.
					ResultSet rs2 = ps.executeQuery();
					rs2.next();
					cred_ini = rs2.getDouble(1);
					ps.close();
					ps = this.transacao.prepareStatement(sql_deb+" < ? or D.TIPO = 'ABE')");
					ps.setInt(1, rs.getInt("ID_REGPLANO"));
					ps.setInt(2, rs.getInt("ID_TRIBUNAL"));
					ps.setInt(3, rs.getInt("ID_EMPENHO"));
					ps.setDate(4, rs.getDate("DATA"));
					ps.setInt(5, rs.getInt("UE"));
					ps.setInt(6, rs.getInt("UO"));
					ps.setInt(7, rs.getInt("ID_TIPO"));
					ps.setString(8, rs.getString("ID_ORGAO"));
					ps.setString(9, rs.getString("CPF_CNPJ"));
					ps.setInt(10, rs.getInt("ID_EXERCICIO"));
					ps.setInt(11, id_exercicio);
					ps.setInt(12, this.mes);
					rs2 = ps.executeQuery();
					rs2.next();
					deb_ini = rs2.getDouble(1);
					ps.close();
				} else {
					cred_ini = 0.0;
					deb_ini = 0.0;
				}
				// In-month movement takes lines of exactly mes and excludes 'ABE', which keeps the
				// lines counted as opening out of the movement totals.
				ps = this.transacao.prepareStatement(sql_cred+" = ?) and D.TIPO <> 'ABE'");
				ps.setInt(1, rs.getInt("ID_REGPLANO"));
				ps.setInt(2, rs.getInt("ID_TRIBUNAL"));
				ps.setInt(3, rs.getInt("ID_EMPENHO"));
				ps.setDate(4, rs.getDate("DATA"));
				ps.setInt(5, rs.getInt("UE"));
				ps.setInt(6, rs.getInt("UO"));
				ps.setInt(7, rs.getInt("ID_TIPO"));
				ps.setString(8, rs.getString("ID_ORGAO"));
				ps.setString(9, rs.getString("CPF_CNPJ"));
				ps.setInt(10, rs.getInt("ID_EXERCICIO"));
				ps.setInt(11, id_exercicio);
				ps.setInt(12, this.mes);
				ResultSet rs2 = ps.executeQuery();
				rs2.next();
				cred = rs2.getDouble(1);
				ps.close();
				ps = this.transacao.prepareStatement(sql_deb+" = ?) and D.TIPO <> 'ABE'");
				ps.setInt(1, rs.getInt("ID_REGPLANO"));
				ps.setInt(2, rs.getInt("ID_TRIBUNAL"));
				ps.setInt(3, rs.getInt("ID_EMPENHO"));
				ps.setDate(4, rs.getDate("DATA"));
				ps.setInt(5, rs.getInt("UE"));
				ps.setInt(6, rs.getInt("UO"));
				ps.setInt(7, rs.getInt("ID_TIPO"));
				ps.setString(8, rs.getString("ID_ORGAO"));
				ps.setString(9, rs.getString("CPF_CNPJ"));
				ps.setInt(10, rs.getInt("ID_EXERCICIO"));
				ps.setInt(11, id_exercicio);
				ps.setInt(12, this.mes);
				rs2 = ps.executeQuery();
				rs2.next();
				deb = rs2.getDouble(1);
				ps.close();
			}
			// The totals go in as opening credit, opening debit, credit and debit, together with
			// the account nature. The entry is kept when the call returns true, or always when
			// validar is set.
			if (MovimentoContabil_.fixarMovimentoContabil(u.getMovimentoContabil(), cred_ini, deb_ini, cred, deb, credito) || this.validar) {
				entradas.add(u);
			}
		}
		} finally {
			// Closing an already closed statement has no effect under JDBC. This covers both a sum
			// statement left open by an exception and the normal path where ps was already closed.
			if (ps != principal) {
				ps.close();
			}
			principal.close();
		}
	}

}
