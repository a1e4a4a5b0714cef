/*
 * Exports the bank domiciles (bank, agency, account and their check digits, per entity) found in
 * ledger entries posted to a fixed set of accounting plan codes, for one fiscal year and month.
 * exportar first reads non-transfer entries and builds one DomicilioBancario_ per distinct
 * domicile and plan account. Unless it is only validating, it fills each one's movement with
 * credit and debit sums from further queries on the same connection. Rows whose bank or account
 * the setters reject are logged as critical and skipped. Accepted domiciles go into the caller's
 * list and into a map keyed by their current-account id, which exportar hands to exportarTRB.
 * exportarTRB repeats the scan for 'TRB' entries, merging their movement into a domicile already
 * in the map or adding it as a new entry.
 */
package belvevik.audesp.contascorrentes;

import componente.Acesso;
import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.DomicilioBancario_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the filters of one export run; no field changes after construction, so the same instance
 * can run exportar more than once with the same settings.
 */
public class DomicilioBancario {
	/**
	 * Every query, the main one and each per-domicile sum, is prepared on this connection; the
	 * main result set stays open while the sum statements run on it.
	 */
	private Connection transacao;
	private int id_exercicio;
	/**
	 * Spliced as text after 'D.ID_ORGAO in', so its string form must already be a valid SQL list;
	 * it is not bound as a parameter.
	 */
	private Conjunto orgaos; // Conjunto de órgãos
	/**
	 * Bound into every query; month 1 widens the main selection to D.MES <= 1, and the sum queries
	 * split months into earlier-than (opening balance) and equal-to (movement).
	 */
	private int mes;
	/**
	 * Receives one critical item for each row whose bank or account the DomicilioBancario_ setters
	 * reject.
	 */
	private LogInterface log;
	/**
	 * When true, no sum query runs, all sums stay 0.0, and each row that passes the setters is
	 * added whatever fixarMovimentoContabil returns.
	 */
	private boolean validar;
	/**
	 * Plan codes whose entries need a bank domicile; filled once in the constructor and spliced
	 * into the SQL the same way as orgaos.
	 */
	private Conjunto contas;
	private Acesso acesso;
	/**
	 * Read only when validar is false; if this is false as well, the opening credit and debit stay
	 * 0 and only the month's own movement is summed.
	 */
	private boolean calcularSaldoAnterior;

	/**
	 * Construtor
	 *
	 * @param transacao Transacao
	 * @param id_exercicio Exercício
	 * @param orgaos Conjunto de órgãos
	 * @param mes Mês
	 * @param log Log
	 * @param validar Validar
	 * @param acesso Acesso
	 * @param calcularSaldoAnterior Calcular Saldo Anterior
	 */
	public DomicilioBancario(Connection transacao, int id_exercicio,
			Conjunto orgaos, int mes, LogInterface log, boolean validar,
			Acesso acesso, boolean calcularSaldoAnterior) {
		this.transacao = transacao;
		this.id_exercicio = id_exercicio;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.validar = validar;
		this.acesso = acesso;
		this.calcularSaldoAnterior = calcularSaldoAnterior;
		// contas contábeis que exigem domicílio bancário
		contas = new Conjunto();
		// Each code carries its own single quotes so the set can be concatenated into the SQL 'in'
		// clause as string literals.
		contas.addElemento("'111120100'");
		contas.addElemento("'111120700'");
		contas.addElemento("'111129900'");
		contas.addElemento("'111130700'");
		contas.addElemento("'111130800'");
		contas.addElemento("'111139900'");
		contas.addElemento("'115110200'");
		contas.addElemento("'115110400'");
		contas.addElemento("'115119900'");
		contas.addElemento("'115120100'");
		contas.addElemento("'115120200'");
		contas.addElemento("'115120300'");
		contas.addElemento("'115129900'");
		contas.addElemento("'115130100'");
		contas.addElemento("'115130200'");
		contas.addElemento("'115140200'");
		contas.addElemento("'115150100'");
		contas.addElemento("'115150200'");
		contas.addElemento("'115150300'");
		contas.addElemento("'115150400'");
		contas.addElemento("'115150500'");
		contas.addElemento("'115160000'");
		contas.addElemento("'115190000'");
		contas.addElemento("'115210000'");
		contas.addElemento("'115220000'");
		contas.addElemento("'115230000'");
		contas.addElemento("'115290000'");
		contas.addElemento("'196010102'");
	}

	/**
	 * Exportar
	 *
	 * @param entradas Entradas
	 * @throws SQLException Erro SQL
	 */
	public void exportar(List<ContaCorrente> entradas) throws SQLException {
		// Domiciles accepted here, keyed by getIdCorrente(); exportarTRB looks them up to fold
		// transfer movement into the same entry instead of adding another.
		Map<String, ContaCorrente> domiciliosExportados = new HashMap<String, ContaCorrente>();
		// Selects each distinct domicile and plan pair hit by a non-transfer entry on either the
		// credit or the debit side; a null or empty NATUREZA becomes 'D'. With mes = 1 the month
		// test is D.MES <= 1, otherwise D.MES = mes. Only the year and the month are bound as
		// parameters.
		String sql = "select distinct\n"
				+ "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n"
				+ "P.ID_REGPLANO,\n"
				+ "P.ID_PLANO,\n"
				+ "B.COD_BANCO,\n"
				+ "C.AGENCIA,\n"
				+ "coalesce(C.DIGITO_AGENCIA, '') as DIGITO_AGENCIA,\n"
				+ "coalesce(C.DIGITO_CONTA, '') as DIGITO_CORRENTE,\n"
				+ "C.NUMERO,\n"
				+ "O.ID_TRIBUNAL\n"
				+ "from CONTABIL_DIARIO D\n"
				+ "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n"
				+ "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
				+ "left join CONTABIL_CONTA C on C.ID_CONTA = D.ID_CONTA and C.ID_ORGAO = D.ID_ORGAO_CONTA\n"
				+ "left join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
				+ "where D.ID_ORGAO in " + orgaos
				+ " and D.ID_EXERCICIO = ? and P.ID_PLANO in " + contas
				+ " and D.MES " + ((mes == 1) ? "<=" : "=")
				+ " ? and D.TIPO <> 'TRB'";
		System.out.println(sql);

		// ps is reassigned below for each sum query, which is why the main statement is closed at
		// the end through rs.getStatement() and not through ps.
		PreparedStatement ps = transacao.prepareStatement(sql);
		ps.setInt(1, id_exercicio);
		ps.setInt(2, mes);
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			double deb = 0.0;
			double cred = 0.0;
			double deb_ini = 0.0;
			double cred_ini = 0.0;
			// A row counts as a credit-nature account only when NATUREZA is exactly 'C'; the flag
			// is passed on to fixarMovimentoContabil.
			boolean credito = Util.extrairStr(rs.getObject("NATUREZA"))
					.equals("C");

			DomicilioBancario_ d = new DomicilioBancario_();

			String id_plano = rs.getString("ID_PLANO");

			// The setters may throw on bad bank or account data; either exception logs a critical
			// item naming the plan account and skips to the next row, so no half-built domicile
			// reaches the list.
			try {
				d.setAgencia(rs.getString("AGENCIA"));
				d.setContaContabil(id_plano);
				d.setContaCorrente(rs.getString("NUMERO"));
				d.setDVAgencia(Util.extrairStr(rs.getString("DIGITO_AGENCIA"))
						.trim());
				d.setDVContaCorrente(rs.getString("DIGITO_CORRENTE"));
				d.setEntidade(rs.getInt("ID_TRIBUNAL"));
				d.setBanco(Util.extrairStr(rs.getString("COD_BANCO")));
			} catch (DomicilioBancario_.BancoInvalidoException ex) {
				int cod_banco = rs.getInt("COD_BANCO");
				String id = "Cód. tribunal do banco: " + cod_banco;
				log.addLogItem("Domicílio bancário - Conta: "
						+ rs.getString("ID_PLANO"), "Banco com problema no cadastro: "
								+ ex.getMessage(), id, TipoItemLog.Critico);
				continue;
			} catch (DomicilioBancario_.ContaInvalidaException ex) {
				String numeroConta = rs.getString("NUMERO");
				String id = "Número da conta: " + numeroConta;
				log.addLogItem("Domicílio bancário - Conta: "
						+ rs.getString("ID_PLANO"), "Conta com problema no cadastro: "
								+ ex.getMessage(), id, TipoItemLog.Critico);
				continue;
			}

			// Sums are computed only for a real export; in validation mode d's movement is built
			// from four zeros.
			if (!validar) {


				// Both sum queries end open at '(D.MES' and get their month test appended below.
				// They narrow to this domicile by bank code, number, agency, check digits
				// (compared through coalesce, as in the main query) and tribunal id; sql_cred
				// matches the plan on ID_CREDORA and sql_deb on ID_DEVEDORA. Parameter 9 is mes in
				// every use.
				String sql_cred = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
						+ "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
						+ "left join CONTABIL_CONTA C on C.ID_CONTA = D.ID_CONTA and C.ID_ORGAO = D.ID_ORGAO_CONTA\n"
						+ "left join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
						+ "where D.TIPO <> 'TRB' and D.ID_CREDORA = ? and B.COD_BANCO = ? and C.NUMERO = ? and C.AGENCIA = ? and D.ID_EXERCICIO = ? and coalesce(C.DIGITO_AGENCIA, '') = ? and coalesce(C.DIGITO_CONTA, '') = ? and O.ID_TRIBUNAL = ? and (D.MES";
				String sql_deb = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
						+ "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
						+ "left join CONTABIL_CONTA C on C.ID_CONTA = D.ID_CONTA and C.ID_ORGAO = D.ID_ORGAO_CONTA\n"
						+ "left join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
						+ "where D.TIPO <> 'TRB' and D.ID_DEVEDORA = ? and B.COD_BANCO = ? and C.NUMERO = ? and C.AGENCIA = ? and D.ID_EXERCICIO = ? and coalesce(C.DIGITO_AGENCIA, '') = ? and coalesce(C.DIGITO_CONTA, '') = ? and O.ID_TRIBUNAL = ? and (D.MES";

				ResultSet rs2;

				// Opening balance: appending ' < ? or D.TIPO = 'ABE')' takes earlier months plus
				// opening entries of any month. For mes = 3 that is every line of months 1 and 2
				// and every ABE line.
				if (calcularSaldoAnterior) {
					ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
					ps.setInt(1, rs.getInt("ID_REGPLANO"));
					ps.setObject(2, rs.getObject("COD_BANCO"));
					ps.setObject(3, rs.getObject("NUMERO"));
					ps.setObject(4, rs.getObject("AGENCIA"));
					ps.setInt(5, id_exercicio);
					ps.setString(6, rs.getString("DIGITO_AGENCIA"));
					ps.setString(7, rs.getString("DIGITO_CORRENTE"));
					ps.setInt(8, rs.getInt("ID_TRIBUNAL"));
					ps.setInt(9, mes);
					rs2 = ps.executeQuery();
					// sum() returns one row even when nothing matches; its SQL NULL is read by
					// getDouble as 0.0.
					rs2.next();
					cred_ini = rs2.getDouble(1);
					ps.close();
					ps = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
					ps.setInt(1, rs.getInt("ID_REGPLANO"));
					ps.setObject(2, rs.getObject("COD_BANCO"));
					ps.setObject(3, rs.getObject("NUMERO"));
					ps.setObject(4, rs.getObject("AGENCIA"));
					ps.setInt(5, id_exercicio);
					ps.setString(6, rs.getString("DIGITO_AGENCIA"));
					ps.setString(7, rs.getString("DIGITO_CORRENTE"));
					ps.setInt(8, rs.getInt("ID_TRIBUNAL"));
					ps.setInt(9, mes);
					rs2 = ps.executeQuery();
					rs2.next();
					deb_ini = rs2.getDouble(1);
					ps.close();
				} else {
					cred_ini = 0;
					deb_ini = 0;
				}

				// Month movement: ' = ?) and D.TIPO <> 'ABE'' keeps only the requested month and
				// leaves opening entries out, so they are not counted again on top of the opening
				// balance.
				ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
				ps.setInt(1, rs.getInt("ID_REGPLANO"));
				ps.setObject(2, rs.getObject("COD_BANCO"));
				ps.setObject(3, rs.getObject("NUMERO"));
				ps.setObject(4, rs.getObject("AGENCIA"));
				ps.setInt(5, id_exercicio);
				ps.setString(6, rs.getString("DIGITO_AGENCIA"));
				ps.setString(7, rs.getString("DIGITO_CORRENTE"));
				ps.setInt(8, rs.getInt("ID_TRIBUNAL"));
				ps.setInt(9, mes);
				rs2 = ps.executeQuery();
				rs2.next();

				cred = rs2.getDouble(1);

				ps.close();

				ps = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
				ps.setInt(1, rs.getInt("ID_REGPLANO"));
				ps.setObject(2, rs.getObject("COD_BANCO"));
				ps.setObject(3, rs.getObject("NUMERO"));
				ps.setObject(4, rs.getObject("AGENCIA"));
				ps.setInt(5, id_exercicio);
				ps.setString(6, rs.getString("DIGITO_AGENCIA"));
				ps.setString(7, rs.getString("DIGITO_CORRENTE"));
				ps.setInt(8, rs.getInt("ID_TRIBUNAL"));
				ps.setInt(9, mes);
				rs2 = ps.executeQuery();
				rs2.next();
				deb = rs2.getDouble(1);
				ps.close();
			}

			// fixarMovimentoContabil runs before validar is tested, so the movement is set even in
			// validation mode; the entry is kept when the call returns true or when validating.
			if (MovimentoContabil_.fixarMovimentoContabil(d
					.getMovimentoContabil(), cred_ini, deb_ini, cred, deb,
					credito)
					|| validar) {
				entradas.add(d);
				domiciliosExportados.put(d.getIdCorrente(), d);
			}
		}
		// Closes the main statement; ps no longer points to it once any sum query has run.
		rs.getStatement().close();
		// Transfers are handled only after every non-transfer domicile has been registered, so
		// each lookup there sees all of them.
		exportarTRB(entradas, domiciliosExportados);
	}

	/**
	 * Exportar Transferencias
	 *
	 * @param entradas Entradas
	 * @param domiciliosExportados Domicílios exportados
	 * @throws SQLException Erro SQL
	 */
	public void exportarTRB(List<ContaCorrente> entradas, Map<String, ContaCorrente> domiciliosExportados) throws SQLException {

		// procura as transferencias contra contas correntes
		String sql = "select distinct\n"
				+ "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n"
				+ "P.ID_REGPLANO,\n"
				+ "P.ID_PLANO,\n"
				+ "B.COD_BANCO,\n"
				+ "C.AGENCIA,\n"
				+ "coalesce(C.DIGITO_AGENCIA, '') as DIGITO_AGENCIA,\n"
				+ "coalesce(C.DIGITO_CONTA, '') as DIGITO_CORRENTE,\n"
				+ "C.NUMERO,\n"
				+ "O.ID_TRIBUNAL\n"
				+ "from CONTABIL_DIARIO D\n"
				+ "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n"
				+ "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
				+ "left join CONTABIL_CONTA C on C.ID_CONTA = D.ID_CONTA and C.ID_ORGAO = D.ID_ORGAO_CONTA or C.ID_CONTA = D.ID_CONTA_DEST and C.ID_ORGAO = D.ID_ORGAO_CONTA_DEST\n"
				+ "left join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
				+ "where D.ID_ORGAO in " + orgaos
				+ " and D.ID_EXERCICIO = ? and P.ID_PLANO in " + contas
				+ " and D.MES " + ((mes == 1) ? "<=" : "=")
				+ " ? and TIPO = 'TRB'";
		System.out.println(sql);
		// Same selection as exportar, but for 'TRB' entries. Because 'and' binds tighter than
		// 'or', the account join matches either the origin pair (ID_CONTA, ID_ORGAO_CONTA) or the
		// destination pair (ID_CONTA_DEST, ID_ORGAO_CONTA_DEST), so one transfer can yield a row
		// for the domicile on each side.
		PreparedStatement ps = transacao.prepareStatement(sql);
		ps.setInt(1, id_exercicio);
		ps.setInt(2, mes);
		ResultSet rs = ps.executeQuery();
		// Each row is built and checked as in exportar, with the same critical log and skip when
		// the bank or account is rejected.
		while (rs.next()) {
			double deb = 0.0;
			double cred = 0.0;
			double deb_ini = 0.0;
			double cred_ini = 0.0;
			boolean credito = Util.extrairStr(rs.getObject("NATUREZA"))
					.equals("C");

			DomicilioBancario_ d = new DomicilioBancario_();

			String id_plano = rs.getString("ID_PLANO");

			try {
				d.setAgencia(rs.getString("AGENCIA"));
				d.setContaContabil(id_plano);
				d.setContaCorrente(rs.getString("NUMERO"));
				d.setDVAgencia(Util.extrairStr(rs.getString("DIGITO_AGENCIA"))
						.trim());
				d.setDVContaCorrente(rs.getString("DIGITO_CORRENTE"));
				d.setEntidade(rs.getInt("ID_TRIBUNAL"));
				d.setBanco(Util.extrairStr(rs.getString("COD_BANCO")));
			} catch (DomicilioBancario_.BancoInvalidoException ex) {
				int cod_banco = rs.getInt("COD_BANCO");
				String id = "Cód. tribunal do banco: " + cod_banco;
				log.addLogItem("Domicílio bancário - Conta: "
						+ rs.getString("ID_PLANO"), "Banco com problema no cadastro: "
								+ ex.getMessage(), id, TipoItemLog.Critico);
				continue;
			} catch (DomicilioBancario_.ContaInvalidaException ex) {
				String numeroConta = rs.getString("NUMERO");
				String id = "Número da conta: " + numeroConta;
				log.addLogItem("Domicílio bancário - Conta: "
						+ rs.getString("ID_PLANO"), "Conta com problema no cadastro: "
								+ ex.getMessage(), id, TipoItemLog.Critico);
				continue;
			}

			if (!validar) { // se não for validar, popula os movimentos do banco
				String sql_cred = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
						+ "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
						+ "left join CONTABIL_CONTA C on C.ID_CONTA = D.ID_CONTA and C.ID_ORGAO = D.ID_ORGAO_CONTA\n"
						+ "left join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
						+ "where D.TIPO = 'TRB' and D.ID_CREDORA = ? and B.COD_BANCO = ? and C.NUMERO = ? and C.AGENCIA = ? and D.ID_EXERCICIO = ? and coalesce(C.DIGITO_AGENCIA, '') = ? and coalesce(C.DIGITO_CONTA, '') = ? and O.ID_TRIBUNAL = ? and (D.MES";
				// Debit sums join the destination account (ID_CONTA_DEST) while credit sums join
				// the origin account. Digits are compared through coalesce, so an account
				// with a null digit still finds its lines.
				String sql_deb = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
						+ "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
						+ "left join CONTABIL_CONTA C on C.ID_CONTA = D.ID_CONTA_DEST and C.ID_ORGAO = D.ID_ORGAO_CONTA_DEST\n"
						+ "left join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
						+ "where D.TIPO = 'TRB' and D.ID_DEVEDORA = ? and B.COD_BANCO = ? and C.NUMERO = ? and C.AGENCIA = ? and D.ID_EXERCICIO = ? and coalesce(C.DIGITO_AGENCIA, '') = ? and coalesce(C.DIGITO_CONTA, '') = ? and O.ID_TRIBUNAL = ? and (D.MES";
				ResultSet rs2;

				// The opening and monthly sums follow exportar's pattern, with every query limited
				// to 'TRB' lines.
				if (calcularSaldoAnterior) {
					ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
					ps.setInt(1, rs.getInt("ID_REGPLANO"));
					ps.setObject(2, rs.getObject("COD_BANCO"));
					ps.setObject(3, rs.getObject("NUMERO"));
					ps.setObject(4, rs.getObject("AGENCIA"));
					ps.setInt(5, id_exercicio);
					ps.setString(6, rs.getString("DIGITO_AGENCIA"));
					ps.setString(7, rs.getString("DIGITO_CORRENTE"));
					ps.setInt(8, rs.getInt("ID_TRIBUNAL"));
					ps.setInt(9, mes);
					rs2 = ps.executeQuery();
					rs2.next();
					cred_ini = rs2.getDouble(1);
					ps.close();

					ps = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
					ps.setInt(1, rs.getInt("ID_REGPLANO"));
					ps.setObject(2, rs.getObject("COD_BANCO"));
					ps.setObject(3, rs.getObject("NUMERO"));
					ps.setObject(4, rs.getObject("AGENCIA"));
					ps.setInt(5, id_exercicio);
					ps.setString(6, rs.getString("DIGITO_AGENCIA"));
					ps.setString(7, rs.getString("DIGITO_CORRENTE"));
					ps.setInt(8, rs.getInt("ID_TRIBUNAL"));
					ps.setInt(9, mes);
					rs2 = ps.executeQuery();
					rs2.next();
					deb_ini = rs2.getDouble(1);
					ps.close();
				} else {
					cred_ini = 0;
					deb_ini = 0;
				}

				// Check digits are bound with setObject here and setString above; either way they
				// are the coalesced strings read from rs.
				ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
				ps.setInt(1, rs.getInt("ID_REGPLANO"));
				ps.setObject(2, rs.getObject("COD_BANCO"));
				ps.setObject(3, rs.getObject("NUMERO"));
				ps.setObject(4, rs.getObject("AGENCIA"));
				ps.setInt(5, id_exercicio);
				ps.setObject(6, rs.getObject("DIGITO_AGENCIA"));
				ps.setObject(7, rs.getObject("DIGITO_CORRENTE"));
				ps.setInt(8, rs.getInt("ID_TRIBUNAL"));
				ps.setInt(9, mes);
				rs2 = ps.executeQuery();
				rs2.next();
				cred = rs2.getDouble(1);
				ps.close();

				ps = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
				ps.setInt(1, rs.getInt("ID_REGPLANO"));
				ps.setObject(2, rs.getObject("COD_BANCO"));
				ps.setObject(3, rs.getObject("NUMERO"));
				ps.setObject(4, rs.getObject("AGENCIA"));
				ps.setInt(5, id_exercicio);
				ps.setObject(6, rs.getObject("DIGITO_AGENCIA"));
				ps.setObject(7, rs.getObject("DIGITO_CORRENTE"));
				ps.setInt(8, rs.getInt("ID_TRIBUNAL"));
				ps.setInt(9, mes);
				rs2 = ps.executeQuery();
				rs2.next();
				deb = rs2.getDouble(1);
				ps.close();
			}

			// The movement is fixed on d on every pass, even when d is then merged into an
			// existing domicile and dropped.
			boolean fixado = MovimentoContabil_.fixarMovimentoContabil(d
					.getMovimentoContabil(), cred_ini, deb_ini,
					cred, deb, credito);

			fixado = fixado || validar; // para efeito de validação, todas as
										// entradas possíveis são adicionadas

			ContaCorrente cc = domiciliosExportados.get(d.getIdCorrente());
			// Domicile not exported by exportar: it is kept as a new entry only when fixed or when
			// validating.
			if (cc == null) {
				if (fixado) {
					entradas.add(d);
				}
			} else {
				// Domicile already exported: this transfer movement is added into the existing
				// entry whether or not fixarMovimentoContabil accepted it, and d itself is
				// dropped.
				MovimentoContabil_.acumular(cc.getMovimentoContabil(), d
						.getMovimentoContabil());
			}
		}
		// Closed through the result set for the same reason as in exportar, since ps was
		// reassigned.
		rs.getStatement().close();
		// Only clears the local parameter; the caller's map is unaffected.
		domiciliosExportados = null;
	}
}
