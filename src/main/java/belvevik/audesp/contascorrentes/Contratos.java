package belvevik.audesp.contascorrentes;

import componente.Acesso;
import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.cadastroscontabeis.xml.CNPJ_;
import belvevik.audesp.cadastroscontabeis.xml.CPF_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoEspecial_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import belvevik.audesp.contascorrentes.xml.Contratos_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class Contratos 
{
	private Connection transacao;
	private int id_exercicio;
	/**
	 * Concatenated as text straight into the organ IN clause of sql_corpo, not bound as a
	 * parameter.
	 */
	private Conjunto orgaos;
	private int mes;
	private LogInterface log;
	private boolean validar;
	/**
	 * Each element carries its own quotes because the set is concatenated into the P.ID_PLANO IN
	 * clause of sql_corpo.
	 */
	private Conjunto contasContabeis = null;
	private Acesso acesso;
        /**
         * When false, the opening credit and debit totals passed to the movement are zero and the
         * prior-balance queries are skipped.
         */
        private boolean calcularSaldoAnterior;
        /**
         * Shared from/join/where tail of both selects; it holds exactly two placeholders, exercise
         * first and month second, which is the order every caller binds.
         */
        private String sql_corpo;
	private static final String sql_join_contrato = 	"left join CONTABIL_CONTRATO C on " +
															"E.ID_CONTRATO = C.ID_CONTRATO or (V.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'VAR') or " +
                                                                                                                        "(AB.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'ABE')" + 
                                                                                                                        "or (LR.ID_CONTRATO = C.ID_CONTRATO and LR.TIPO IN ('REO', 'ROA'))\n";
    
	
	/**
	 * Stores the run parameters and builds sql_corpo once, so orgaos, contasContabeis and mes are
	 * frozen into the SQL text at construction time.
	 */
	public Contratos(Connection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, Acesso acesso, boolean calcularSaldoAnterior)
	{
		this.transacao = transacao;
		this.id_exercicio = id_exercicio;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.validar = validar;
		this.acesso = acesso;
                this.calcularSaldoAnterior = calcularSaldoAnterior;
		contasContabeis = new Conjunto();
		
		// The account list must be filled before sql_corpo is built below, because sql_corpo
		// captures its text at that moment.
		contasContabeis.addElemento("'199113000'");
		contasContabeis.addElemento("'199710100'");
		contasContabeis.addElemento("'199710200'");
		contasContabeis.addElemento("'199710300'");
		contasContabeis.addElemento("'199710400'");
		contasContabeis.addElemento("'199710500'");
		contasContabeis.addElemento("'199720100'");
		contasContabeis.addElemento("'199720200'");
		contasContabeis.addElemento("'199720300'");
		contasContabeis.addElemento("'199720400'");
		contasContabeis.addElemento("'199720500'");
		contasContabeis.addElemento("'199722000'");
		contasContabeis.addElemento("'199723000'");
		contasContabeis.addElemento("'199729900'");
                
                // Joining the plan on either the credit or the debit account yields one row per
                // side of each diary entry that falls in the listed accounts. For mes = 1 the
                // month test is "<=", so every row with month up to 1 is read; for mes = 4 it is
                // "=", so only April rows are read.
                sql_corpo = "from CONTABIL_DIARIO D\n" + 
													"inner join CONTABIL_PLANO_CONTA P on " +
														"P.ID_REGPLANO = D.ID_CREDORA or "+
														"P.ID_REGPLANO = D.ID_DEVEDORA\n" + 
                                                                                                        "left join CONTABIL_ORGAO O on " +
														"O.ID_ORGAO = D.ID_ORGAO\n" +
												 	"left join CONTABIL_ABERTURA AB on " + 
														"AB.ID_ABERTURA = D.ID_LANCTO and D.TIPO = 'ABE'\n" +
                                                                                                          "left join FORNECEDOR F on " +
														"F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO\n"+
												  	"left join CONTABIL_VARIACAO V on " +
														"V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n" +
													"left join CONTABIL_EMPENHO E on " + 
														"E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" +
													"left join CONTABIL_LANCTO_RECEITA LR on " +
														"LR.ID_LANCTO = D.ID_LANCTO and "+
														"LR.TIPO IN ('REO', 'ROA')\n" +
												    "left join CONTABIL_CONTRATO C on " +
                                                                                                                    "E.ID_CONTRATO = C.ID_CONTRATO or (V.ID_CONTRATO = C.ID_CONTRATO " +
                                                                                                                    "and D.TIPO = 'VAR') or (AB.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'ABE')" +
                                                                                                                    "or (LR.ID_CONTRATO = C.ID_CONTRATO and LR.TIPO IN ('REO', 'ROA'))\n" +
													"\n" +
												  	"where D.ID_ORGAO in " + orgaos + 
					  									" and D.ID_EXERCICIO = ?" + 
                                                                                                                        " and P.ID_PLANO in " + contasContabeis + 
														" and D.MES " + (mes == 1 ? "<=" : "=") + " ?";
	}
	
	/**
	 * Scans every distinct row of sql_corpo and logs each problem as a critical item instead of
	 * stopping at the first one. The return value is true only when no row failed. Rows that pass
	 * are appended to entradas only in validation mode.
	 */
	private boolean todosValidos(List<ContaCorrente> entradas) throws SQLException
	{
		boolean todosValidos = true;

		String sql = 	"select distinct\n" +
						"E.ID_EMPENHO,\n" +
						"E.NUMERO,\n" +
						"E.TIPO_DESPESA,\n" +
						"V.ID_VARIACAO,\n" +
						"AB.ID_ABERTURA,\n" +
						"D.TIPO,\n" +
						"O.ID_TRIBUNAL,\n" +
						"F.CPF_CNPJ,\n" +
			      		"F.ID_TIPO,\n" +
	                    "P.ID_REGPLANO,\n" +
						"P.ID_PLANO,\n" +
						"F.ID_FORNECEDOR,\n" +
						"substring(C.ID_CONTRATO from 1 for 4) as ID_CONTRATO,\n" +
						"extract(year from C.DT_INICIO) as ANO,\n" +
						"D.TIPO,\n" +
						"D.ID_LANCTO\n" +
						sql_corpo;

		System.out.println(sql);

		// Parameters follow the placeholder order of sql_corpo: exercise, then month.
		PreparedStatement ps = transacao.prepareStatement(sql);
		ps.setInt(1, id_exercicio);
		ps.setInt(2, mes);

		ResultSet rs = ps.executeQuery();

		while (rs.next())
		{
			// Built for every row, but it reaches the list only when the row passes all checks and
			// validar is set.
			Contratos_ cf = new Contratos_();

			cf.setContaContabil(rs.getString("ID_PLANO"));

			String cpf_cnpj = rs.getString("CPF_CNPJ");
			String tipo = rs.getString("TIPO");
			// Stays null for entry types other than VAR, ABE and EMO, so those log items carry no
			// reference.
			String id = null;
			if(tipo.equals("VAR"))
			{
				id = "Variação cód.: " + rs.getString("ID_VARIACAO");
			}
			else if(tipo.equals("ABE"))
			{
				id = "Abertura cód.: " + rs.getString("ID_ABERTURA");
			}                        
			else if(tipo.equals("EMO"))
			{                            
				id = "Tipo empenho: " + rs.getString("TIPO_DESPESA") + " Empenho: " + rs.getString("ID_EMPENHO") + " Núm.: " + rs.getString("NUMERO");
			}
			// A null CPF_CNPJ means the supplier left join found no match.
			if(cpf_cnpj == null)
			{
				log.addLogItem("Contratos - Conta: " + rs.getString("ID_PLANO"), 
								"Sem fornecedor.", 
								id, 
								TipoItemLog.Critico);
				todosValidos = false;
			}
			else
			{
				// Type 1 is read as CNPJ, 2 as CPF, 3 as special identification, and any other
				// value, including 0 from a null column, as a generic registration carrying the
				// type code.
				int id_tipo = rs.getInt("ID_TIPO");
				boolean problemaId;
				try
				{
					switch(id_tipo)
					{
						case 1:
							cf.getCredor().setCNPJ(new belvevik.audesp.cadastroscontabeis.xml.CNPJ_(cpf_cnpj));
							break;
						case 2:
							cf.getCredor().setCPF(new belvevik.audesp.cadastroscontabeis.xml.CPF_(cpf_cnpj));
							break;
						case 3:
							cf.getCredor().setIdentificacaoEspecial(new belvevik.audesp.cadastroscontabeis.xml.IdentificacaoEspecial_(cpf_cnpj));
							break;
						default:
							cf.getCredor().setInscricaoGenerica(new belvevik.audesp.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_(id_tipo, cpf_cnpj));
							break;
					}
					problemaId = false;
				}
				catch(CPF_.CPFInvalidoException ex)
				{
					problemaId = true;
				}
				catch(IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex)
				{
					problemaId = true;
				}
				catch(CNPJ_.CNPJInvalidoException ex)
				{
					problemaId = true;
				}

				// Only the three identification exceptions caught above set this flag.
				if(problemaId)
				{
					log.addLogItem("Contratos - Conta: " + rs.getString("ID_PLANO"),
									"Problema na identificação do fornecedor.",
									cpf_cnpj != null ? "CPF/CNPJ: " + cpf_cnpj + " Tipo pessoa: " + id_tipo : id,
									TipoItemLog.Critico);
					todosValidos = false;
				}
				else
				{
					// Null when the contract left join found no contract through any of the four
					// linking paths.
					String id_contrato = rs.getString("ID_CONTRATO");
					if(id_contrato == null)
					{
						// The reference is rebuilt from the entry type and entry id, so rows of
						// any type can be located.
						id = "Tipo: " + rs.getString("TIPO") + " Id.: " + rs.getString("ID_LANCTO");
						log.addLogItem("Contrato", "Conta: " + rs.getString("ID_PLANO") + ". " +
													"Conta corrente sem contrato.",
													id,
													TipoItemLog.Critico);
						todosValidos = false;
					}
					else if(rs.getInt("ANO") == 0)
					{
						log.addLogItem("Contrato", "Conta: " + rs.getString("ID_PLANO") + ". " +
								"Data de início do contrato '" + id_contrato + "' inválida. " +
								"As contas correntes vinculadas foram ignoradas.",
								id,
								TipoItemLog.Critico);
						todosValidos = false;
					}
					else
					{
						int id_tribunal = rs.getInt("ID_TRIBUNAL");
						cf.setEntidade(id_tribunal);
						cf.setContaContabil(rs.getString("ID_PLANO"));
						cf.getNumeroContrato().setNumero(id_contrato);
						cf.getNumeroContrato().setAno(rs.getInt("ANO"));

						// In export mode the entry is discarded here, because exportar rebuilds it
						// with totals.
						if(validar)
						{
							entradas.add(cf);
						}
					}
				}
			}
		}

		rs.close();
		ps.close();

		return todosValidos;
	}

	/**
	 * Runs validation first. The export query runs only when every row passed and the instance is
	 * not in validation mode; otherwise entradas holds at most the validated rows.
	 */
	public void exportar(List<ContaCorrente> entradas) throws SQLException
	{
		if(todosValidos(entradas) && !validar)
		{
			// Drops the entry-level columns, so distinct collapses the rows to one per account,
			// supplier, contract and entity. A null or empty NATUREZA is treated as debit nature.
			String sql = 	"select distinct\n" +
							"case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n" +
							"O.ID_TRIBUNAL,\n" +
							"F.CPF_CNPJ,\n" +
							"F.ID_TIPO,\n" +
							"P.ID_REGPLANO,\n"+
							"P.ID_PLANO,\n" +
							"F.ID_FORNECEDOR,\n" +
							"substring(C.ID_CONTRATO from 1 for 4) as ID_CONTRATO,\n" +
							"extract(year from C.DT_INICIO) as ANO\n" +
							sql_corpo;
	
			System.out.println(sql);
	
			PreparedStatement ps = transacao.prepareStatement(sql);
			ps.setInt(1, id_exercicio);
			ps.setInt(2, mes);

			ResultSet rs = ps.executeQuery();

			while (rs.next())
			{
				// Only a nature of exactly "C" counts as credit; anything else, including the
				// defaulted 'D', is debit.
				boolean credito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");

				double 	deb = 0, cred = 0, 
						deb_ini = 0, cred_ini = 0;

				Contratos_ cf = new Contratos_();
	
				cf.setContaContabil(rs.getString("ID_PLANO"));
	
				String cpf_cnpj = rs.getString("CPF_CNPJ");
				int tipo = rs.getInt("ID_TIPO");
				try
				{
					switch(tipo)
					{
						case 1:
							cf.getCredor().setCNPJ(new belvevik.audesp.cadastroscontabeis.xml.CNPJ_(cpf_cnpj));
							break;
						case 2:
							cf.getCredor().setCPF(new belvevik.audesp.cadastroscontabeis.xml.CPF_(cpf_cnpj));
							break;
						case 3:
							cf.getCredor().setIdentificacaoEspecial(new belvevik.audesp.cadastroscontabeis.xml.IdentificacaoEspecial_(cpf_cnpj));
							break;
						default:
							cf.getCredor().setInscricaoGenerica(new belvevik.audesp.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
							break;
					}
				}
				catch (Exception ex)
				{
					throw(new RuntimeException(ex));
				}
	
				String id_contrato = rs.getString("ID_CONTRATO");

				
				int id_tribunal = rs.getInt("ID_TRIBUNAL");
				cf.setEntidade(id_tribunal);
				cf.setContaContabil(rs.getString("ID_PLANO"));

				cf.getNumeroContrato().setNumero(id_contrato);
				// Also bound as the year filter of the sum queries below, so the totals match this
				// contract number and year.
				int ano = rs.getInt("ANO");
				cf.getNumeroContrato().setAno(ano);
	
				// Sums the VALOR of diary rows where this plan entry is the credit side, for this
				// supplier, entity, exercise, contract prefix and start year. The text ends in an
				// open "(D.MES" that each caller closes with its own month condition.
				String sql_cred = 	"select sum(D.VALOR) from CONTABIL_DIARIO D\n" +
					  					"left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" + 
					  					"left join CONTABIL_ABERTURA AB on AB.ID_ABERTURA = D.ID_LANCTO and D.TIPO = 'ABE'\n" +
					  					"left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n" +
                                                                                "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
                                                                                "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = D.ID_LANCTO and LR.TIPO IN ('REO', 'ROA')\n" +
                                                                                "left join CONTABIL_CONTRATO C on E.ID_CONTRATO = C.ID_CONTRATO or (V.ID_CONTRATO = " +
					  					"C.ID_CONTRATO and D.TIPO = 'VAR') or (AB.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'ABE')" +
                                                                                "or (LR.ID_CONTRATO = C.ID_CONTRATO and LR.TIPO IN ('REO', 'ROA'))\n" +
                                                                                "\n" +
												"where D.ID_CREDORA = ? and D.ID_FORNECEDOR = ? and " +
                                                                                        "O.ID_TRIBUNAL = " + id_tribunal + " and " +
					  										"D.ID_EXERCICIO = ? and " +
					  										"substring(C.ID_CONTRATO from 1 for 4) = ? and " +
					  										"extract(year from C.DT_INICIO) = ? and " +
					  										"(D.MES";
	
				// Same shape as sql_cred but filters on the debit side of the entry.
				String sql_deb = 	"select sum(D.VALOR) from CONTABIL_DIARIO D\n" +
					  					"left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" +
					  					"left join CONTABIL_ABERTURA AB on AB.ID_ABERTURA = D.ID_LANCTO and D.TIPO = 'ABE'\n" +
					  					"left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n" +
                                                                                        "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
                                                                                        "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = D.ID_LANCTO and LR.TIPO IN ('REO', 'ROA')\n" +
                                                                                        "left join CONTABIL_CONTRATO C on E.ID_CONTRATO = C.ID_CONTRATO or (V.ID_CONTRATO = " +
					  					"C.ID_CONTRATO and D.TIPO = 'VAR') or (AB.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'ABE')" +
                                                                                        "or (LR.ID_CONTRATO = C.ID_CONTRATO and LR.TIPO IN ('REO', 'ROA'))\n" +
                                                                                        "\n" +
												"where D.ID_DEVEDORA = ? and D.ID_FORNECEDOR = ? and " +
                                                                                        "O.ID_TRIBUNAL = " + id_tribunal + " and " +
					  										"D.ID_EXERCICIO = ? and " +
				  											"substring(C.ID_CONTRATO from 1 for 4) = ? and " +
				  											"extract(year from C.DT_INICIO) = ? and " +
				  											"(D.MES";

				// Saldo anterior: meses anteriores ao atual mais os lançamentos de abertura
				if(calcularSaldoAnterior)
				{
					// The closed condition reads "(D.MES < ? or D.TIPO = 'ABE')". For mes = 4 it
					// covers months 1 to 3 plus every opening entry. Parameters bind as plan
					// entry, supplier, exercise, contract, year, month.
					ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
					ps.setInt(1, rs.getInt("ID_REGPLANO"));
					ps.setInt(2, rs.getInt("ID_FORNECEDOR"));
					ps.setInt(3, id_exercicio);
					ps.setString(4, rs.getString("ID_CONTRATO"));
					ps.setInt(5, ano);
					ps.setInt(6, mes);

					ResultSet rs2 = ps.executeQuery();
					// An aggregate without GROUP BY returns a single row, and getDouble yields 0
					// when the sum is NULL because nothing matched.
					rs2.next();

					cred_ini = rs2.getDouble(1);

					ps.close();

					ps = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
					ps.setInt(1, rs.getInt("ID_REGPLANO"));
					ps.setInt(2, rs.getInt("ID_FORNECEDOR"));
					ps.setInt(3, id_exercicio);
					ps.setString(4, rs.getString("ID_CONTRATO"));
					ps.setInt(5, ano);
					ps.setInt(6, mes);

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
				
				// Current-month totals exclude opening entries, so openings are counted only in
				// the prior balance and never twice.
				ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
				ps.setInt(1, rs.getInt("ID_REGPLANO"));
				ps.setInt(2, rs.getInt("ID_FORNECEDOR"));
				ps.setInt(3, id_exercicio);
				ps.setString(4, rs.getString("ID_CONTRATO"));
				ps.setInt(5, ano);
				ps.setInt(6, mes);

				ResultSet rs2 = ps.executeQuery();
				rs2.next();

				cred = rs2.getDouble(1);

				ps.close();

				// Debit counterpart of the current-month sum, with the same parameter order.
				ps = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
				ps.setInt(1, rs.getInt("ID_REGPLANO"));
				ps.setInt(2, rs.getInt("ID_FORNECEDOR"));
				ps.setInt(3, id_exercicio);
				ps.setString(4, rs.getString("ID_CONTRATO"));
				ps.setInt(5, ano);
				ps.setInt(6, mes);

				rs2 = ps.executeQuery();
				rs2.next();

				deb = rs2.getDouble(1);

				ps.close();
				
				// The entry is kept only when fixarMovimentoContabil returns true for these four
				// totals and the account nature.
				if(MovimentoContabil_.fixarMovimentoContabil(cf.getMovimentoContabil(),
															 cred_ini, deb_ini, cred, deb, credito))
				{
					entradas.add(cf);
				}
			}
	
			// ps was reassigned to the sum queries, so the export statement is reached and closed
			// through its result set.
			rs.getStatement().close();
		}
	}
}
