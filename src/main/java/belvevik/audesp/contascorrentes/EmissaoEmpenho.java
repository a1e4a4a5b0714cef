/*
 * Reads commitment-emission rows from AUDESP_EMISSAO_EMPENHO for the chosen bodies, exercise and
 * month, and turns each row whose debit or credit account is 192410101 into an EmissaoEmpenho_
 * current-account entry. The constructor only stores the connection, filters and log, and exportar
 * does all the work in one pass over the query result. Each matching side of a row is checked in
 * turn: expense classification, bidding modality and number, creditor identification, then
 * commitment type. Any failure is logged as critical and drops the row. Entries that pass are
 * merged by their current-account id and appended to the caller's list.
 */
package belvevik.audesp.contascorrentes;

import componente.Acesso;

import comum.Funcao;

import belvevik.audesp.LogInterface;
import belvevik.audesp.cadastroscontabeis.xml.CNPJ_;
import belvevik.audesp.cadastroscontabeis.xml.CPF_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoEspecial_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import belvevik.audesp.contascorrentes.xml.DespesaComLicitacao_;
import belvevik.audesp.contascorrentes.xml.EmissaoEmpenho_;
import belvevik.audesp.validar.ClassificacaoDespesaExecutiva;
import belvevik.audesp.validar.NumeroLicitacao;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EmissaoEmpenho 
{
	private Connection transacao;
	private int id_exercicio;
	/**
	 * Concatenated verbatim into the SQL after "ID_ORGAO in", so its string form must already be a
	 * parenthesised list of values.
	 */
	private Conjunto orgaos;
	/**
	 * Month being exported. It is also the cut-off that splits rows into opening balance (earlier
	 * months) and movement of the month.
	 */
	private int mes;
	private LogInterface log;
	private boolean validar;
	private Solucao solucao;
	private Conjunto contasContabeis;
	/**
	 * When true, the query reads every month up to mes instead of only mes, so the earlier months
	 * feed the opening balance.
	 */
	private boolean calcularSaldoAnterior;

	public EmissaoEmpenho(Connection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, Acesso acesso, boolean calcularSaldoAnterior)
	{
		this.transacao = transacao;
		this.id_exercicio = id_exercicio;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.validar = validar;

		this.contasContabeis = new Conjunto();
		this.calcularSaldoAnterior = calcularSaldoAnterior;

		// Held with its SQL quotes included, unlike the bare codes placed in exportar's set.
		contasContabeis.addElemento("'192410101'");
	}

	/**
	 * Appends one entry per distinct current-account id to entradas. Nothing is added if an
	 * SQLException escapes, because addAll runs only after the whole result set has been read.
	 */
	public void exportar(List<ContaCorrente> entradas) throws SQLException
	{
		Set<String> contasset = new HashSet<String>();

		contasset.add("192410101");

		// Builds the IN list from the set; with the single code this yields ('192410101'). An
		// empty set would leave only ")" and produce invalid SQL.
		StringBuffer contas = new StringBuffer();

		for(String conta : contasset)
		{
			if(contas.length() == 0)
				contas.append("('" + conta + "'");
			else
				contas.append(", '" + conta + "'");
		}

		contas.append(")");

		// Keyed by getIdCorrente(), so rows that describe the same current account collapse into
		// one entry.
		Map<String, ContaCorrente> emissao_empenho = new HashMap<String, ContaCorrente>();

		// MES uses = only when mes is not 1 and no opening balance is wanted, and <= otherwise.
		// For mes 5 without calcularSaldoAnterior only month 5 is read. With it, months 1 to 5 are
		// read and months 1 to 4 become opening balance. For mes 1, <= is always used.
		String sql = "select \n" +
					 		"NATUREZA_DEBITO, \n" +
					 		"NATUREZA_CREDITO, \n" +
					 		"ID_REGPLANO_DEBITO, \n" +
					 		"ID_REGPLANO_CREDITO, \n" +
					 		"ID_PLANO_DEBITO, \n" +
					 		"ID_PLANO_CREDITO, \n" +
					 		"ID_TRIBUNAL, \n" +
					 		"ID_RECURSO, \n" +
					 		"ID_APLICACAO, \n" +
					 		"SUBFUNCAO, \n" +
					 		"FUNCAO, \n" +
					 		"UE, \n" +
					 		"UO, \n" +
					 		"ID_DESPESA, \n" +
					 		"ID_REGSUBFUNC, \n" +
					 		"ID_REGFUNCAO, \n" +
					 		"ID_REGDESPESA, \n" +
					 		"ID_PROGRAMA, \n" +
					 		"ID_PROJETO, \n" +
					 		"TIPO, \n" +
					 		"ID_FORNECEDOR, \n" +
					 		"ID_TIPO, \n" +
					 		"ID_LICITACAO, \n" +
					 		"ID_MODALIDADE, \n" +
					 		"DATA, \n" +
					 		"ID_REGEMPENHO, \n" +
					 		"ID_EXERCICIO, \n" +
					 		"ID_EXERCICIO_EMPENHO, \n" +
					 		"TIPO_EMPENHO, \n" +
					 		"CPF_CNPJ, \n" +
					 		"ID_ORGAO, \n" +
					 		"MES, \n" +
					 		"VALOR, \n" +
					 		"ID_EMPENHO " +
					 		"from AUDESP_EMISSAO_EMPENHO " +
					 		"where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and " +
					 		"(ID_PLANO_DEBITO in " + contas + " or " +
					 		"ID_PLANO_CREDITO in " + contas + ") and " +
					 		"MES " + ((mes != 1 && !calcularSaldoAnterior) ? "=" : "<=") + " ?";

		// Echoes the final SQL to standard output on every call.
		System.out.println(sql);

		PreparedStatement ps2 = transacao.prepareStatement(sql);
		try
		{
		// Parameter 1 is the exercise and parameter 2 is the month bound; the bodies and accounts
		// are already inlined in the text.
		ps2.setInt(1, id_exercicio);
		ps2.setInt(2, mes);

		ResultSet rs = ps2.executeQuery();

		// Each row is checked twice, once for its debit account and once for its credit account,
		// so a row matching on both sides can contribute to both.
		while(rs.next())
		{
			String id_debito = rs.getString("ID_PLANO_DEBITO");
			String id_credito = rs.getString("ID_PLANO_CREDITO");

			// Debit side. Every continue below jumps to the next row, so a rejected debit side
			// also skips the credit side of the same row.
			if(contasset.contains(id_debito))
			{
				EmissaoEmpenho_ e = new EmissaoEmpenho_();

				String id_despesa = rs.getString("ID_DESPESA");

				// A classification rejected by ClassificacaoDespesaExecutiva drops the row before
				// any field is copied into the entry.
				if(!ClassificacaoDespesaExecutiva.isDespesaValida(id_despesa))
				{
					// Shortened only for the log text when the column has more than 8 characters.
					if(id_despesa != null && id_despesa.length() > 8)
						id_despesa = id_despesa.substring(0, 8);
					
					log.addLogItem("Emissão empenho - Conta: " + id_debito, 
									   "A despesa " + id_despesa + " não é válida para conta corrente. " +
									   "Os lançamentos vinculados foram ignorados.", 
									   TipoItemLog.Critico);
					
					continue;
				}

				e.setClassificacaoDespesa(id_despesa);
				e.setContaContabil(id_debito);
				e.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
				e.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
				e.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
				e.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
				e.setFonteRecursos(rs.getString("ID_RECURSO"));
				e.setFuncao(rs.getString("FUNCAO"));
				e.setSubFuncao(rs.getString("SUBFUNCAO"));
				e.setAcao(rs.getString("ID_PROJETO"));
				e.setPrograma(rs.getString("ID_PROGRAMA"));
				e.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
				e.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));

				// Any TIPO other than "A" is treated as NORMAL. A NULL TIPO would throw
				// NullPointerException from equals.
				String regimeDespesa = rs.getString("TIPO").equals("A")? "ADIANTAMENTO" : "NORMAL";
				e.setRegimeDespesa(regimeDespesa);

				int id_modalidade = rs.getInt("ID_MODALIDADE");

				// Modalities 1 to 4, 7 and 8 carry a bidding number, and 5, 6 and 9 are recorded
				// as without bidding. Any other code is logged and the row is dropped; this
				// includes 0, which getInt returns for a NULL column.
				switch(id_modalidade)
				{
					case 1:
					case 2:
					case 3:
					case 4:
					case 7:
					case 8:
					{
						DespesaComLicitacao_ dl = new DespesaComLicitacao_();
						dl.setCodigoComLicitacao(String.valueOf(id_modalidade));

						try
						{
							// setNumeroLicitacao validates the number. On NumeroLicitacaoInvalido
							// the log names the commitment as number/exercise, and the continue
							// leaves the while loop's current row, not just the switch.
							dl.setNumeroLicitacao(rs.getString("ID_LICITACAO"));
						}
						catch (NumeroLicitacao.NumeroLicitacaoInvalido ex)
						{
							int ie = rs.getInt("ID_EMPENHO");
							String id = "Empenho: " + ie + "/" + rs.getInt("ID_EXERCICIO");

							log.addLogItem("Emissão empenho - Conta: " + id_debito, 
										"Número da licitação inválido.", id, TipoItemLog.Critico);

							continue;
						}

						e.setCodigoComLicitacao(dl);
					}
					break;
					case 5:
					case 6:
					case 9:
					{
						e.setDespesaSemLicitacao(String.valueOf(id_modalidade));
					}
					break;
					default:
					{
						int ie = rs.getInt("ID_EMPENHO");
						log.addLogItem("Emissão empenho", 
										   "Conta: " + id_debito + ". " +
										   "Código da modalidade desconhecido: " + 
										   id_modalidade + " - empenho: " + ie, 
										   TipoItemLog.Critico);

						continue;
					}
				}

				String cpf_cnpj = rs.getString("CPF_CNPJ");
				int tipo = rs.getInt("ID_TIPO");

				boolean problemaId = false;

				try
				{
					// ID_TIPO selects the creditor document: 1 is CNPJ, 2 is CPF and 3 is a
					// special identification. Any other value becomes a generic inscription that
					// keeps the type code.
					switch(tipo)
					{
						case 1:
						   e.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
						   break;
						case 2:
						   e.getCredor().setCPF(new CPF_(cpf_cnpj));
						   break;
						case 3:
						   e.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
						   break;
						default:
						   e.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
						   break;
					}
				}
				catch (CPF_.CPFInvalidoException ex)
				{
					// Each of the three document exceptions only raises this flag, so the logging
					// and the skip happen in one place below.
					problemaId = true;
				}
				catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex)
				{
					problemaId = true;
				}
				catch (CNPJ_.CNPJInvalidoException ex)
				{
					problemaId = true;
				}

				// Read only for the message, to name the supplier whose identification failed.
				int id_fornecedor = rs.getInt("ID_FORNECEDOR");

				if(problemaId)
				{
					log.addLogItem(solucao, 
							           "Conta: " + id_debito + ". " +
									   "Há um problema com a identificação do fornecedor " +
									   "cód.: " + id_fornecedor + ". As contas correntes referentes " +
									   "a esse fornecedor foram ignoradas.", 
									   TipoItemLog.Critico);

					continue;
				}

				// A null result from Funcao.getTipoEmpenhoAudesp is treated as a commitment
				// without type and drops the row.
				String tipo_empenho = Funcao.getTipoEmpenhoAudesp(rs.getString("TIPO_EMPENHO"));

				if(tipo_empenho == null)
				{
					int ie = rs.getInt("ID_EMPENHO");

					log.addLogItem(solucao, 
								       "Conta: " + id_debito + ". " +
									   "O empenho " + ie + " está sem tipo. " +
									   "A conta corrente foi ignorada!", 
									   TipoItemLog.Critico);

					continue;
				}

				e.setTipoEmpenho(tipo_empenho);
				// Converts the java.sql.Date to a java.util.Date. A NULL DATA would throw
				// NullPointerException here.
				e.setDataEmissao(new Date(rs.getDate("DATA").getTime()));

				// With mes 5 and a month-3 row worth 100.0, vl_inicial becomes 100.0 and vl
				// becomes 0. A month-5 row keeps vl at 100.0 and vl_inicial at 0.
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

				// On the debit side the amounts go in the second and fourth value positions; the
				// credit side below uses the first and third. The flag is true when
				// NATUREZA_DEBITO is "C". The entry is kept only when this call returns true.
				if(MovimentoContabil_.fixarMovimentoContabil(e.getMovimentoContabil(), 
				                                        0, vl_inicial, 
														0, vl, 
														rs.getString("NATUREZA_DEBITO").equals("C")))
				{
					// The first entry for an id is stored as is. Later ones are folded into its
					// MovimentoContabil_ through acumular and are then discarded.
					ContaCorrente cc = emissao_empenho.get(e.getIdCorrente());

					if(cc == null)
						emissao_empenho.put(e.getIdCorrente(), e);
					else
						MovimentoContabil_.acumular(cc.getMovimentoContabil(), e.getMovimentoContabil());
				}
			}

			// Credit side: same checks and mapping as the debit side, with id_credito as the
			// account and in every log message.
			if(contasset.contains(id_credito))
			{
				EmissaoEmpenho_ e = new EmissaoEmpenho_();

				String id_despesa = rs.getString("ID_DESPESA");

				if(!ClassificacaoDespesaExecutiva.isDespesaValida(id_despesa))
				{
					if(id_despesa != null && id_despesa.length() > 8)
						id_despesa = id_despesa.substring(0, 8);
					
					log.addLogItem("Emissão empenho - Conta: " + id_credito, 
									   "A despesa " + id_despesa + " não é válida para conta corrente. " +
									   "Os lançamentos vinculados foram ignorados.", 
									   TipoItemLog.Critico);
					
					continue;
				}

				e.setClassificacaoDespesa(id_despesa);
				e.setContaContabil(id_credito);
				e.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
				e.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
				e.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
				e.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
				e.setFonteRecursos(rs.getString("ID_RECURSO"));
				e.setFuncao(rs.getString("FUNCAO"));
				e.setSubFuncao(rs.getString("SUBFUNCAO"));
				e.setAcao(rs.getString("ID_PROJETO"));
				e.setPrograma(rs.getString("ID_PROGRAMA"));
				e.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
				e.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));

				String regimeDespesa = rs.getString("TIPO").equals("A")? "ADIANTAMENTO" : "NORMAL";
				e.setRegimeDespesa(regimeDespesa);

				int id_modalidade = rs.getInt("ID_MODALIDADE");

				switch(id_modalidade)
				{
					case 1:
					case 2:
					case 3:
					case 4:
					case 7:
					case 8:
					{
						DespesaComLicitacao_ dl = new DespesaComLicitacao_();
						dl.setCodigoComLicitacao(String.valueOf(id_modalidade));

						try
						{
							dl.setNumeroLicitacao(rs.getString("ID_LICITACAO"));
						}
						catch (NumeroLicitacao.NumeroLicitacaoInvalido ex)
						{
							int ie = rs.getInt("ID_EMPENHO");
							String id = "Empenho: " + ie + "/" + rs.getInt("ID_EXERCICIO");

							log.addLogItem("Emissão empenho - Conta: " + id_credito, 
										   "Número da licitação inválido.", id, TipoItemLog.Critico);
							continue;
						}

						e.setCodigoComLicitacao(dl);
					}
					break;
					case 5:
					case 6:
					case 9:
					{
						e.setDespesaSemLicitacao(String.valueOf(id_modalidade));
					}
					break;
					default:
					{
						int ie = rs.getInt("ID_EMPENHO");
						log.addLogItem("Emissão empenho", 
										   "Conta: " + id_credito + ". " +
										   "Código da modalidade desconhecido: " + 
										   id_modalidade + " - empenho: " + ie, TipoItemLog.Critico);
						continue;
					}
				}

				String cpf_cnpj = rs.getString("CPF_CNPJ");
				int tipo = rs.getInt("ID_TIPO");

				boolean problemaId = false;

				try
				{
					switch(tipo)
					{
						case 1:
						   e.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
						   break;
						case 2:
						   e.getCredor().setCPF(new CPF_(cpf_cnpj));
						   break;
						case 3:
						   e.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
						   break;
						default:
						   e.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
						   break;
					}
				}
				catch (CPF_.CPFInvalidoException ex)
				{
					problemaId = true;
				}
				catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex)
				{
					problemaId = true;
				}
				catch (CNPJ_.CNPJInvalidoException ex)
				{
					problemaId = true;
				}

				int id_fornecedor = rs.getInt("ID_FORNECEDOR");

				if(problemaId)
				{
					log.addLogItem(solucao, 
							           "Conta: " + id_credito + ". " +
									   "Há um problema com a identificação do fornecedor " +
									   "cód.: " + id_fornecedor + ". As contas correntes referentes " +
									   "a esse fornecedor foram ignoradas.", 
									   TipoItemLog.Critico);

					continue;
				}

				String tipo_empenho = Funcao.getTipoEmpenhoAudesp(rs.getString("TIPO_EMPENHO"));

				if(tipo_empenho == null)
				{
					int ie = rs.getInt("ID_EMPENHO");

					log.addLogItem(solucao, 
								       "Conta: " + id_credito + ". " +
									   "O empenho " + ie + " está sem tipo. " +
									   "A conta corrente foi ignorada!", 
									   TipoItemLog.Critico);

					continue;
				}

				e.setTipoEmpenho(tipo_empenho);
				e.setDataEmissao(new Date(rs.getDate("DATA").getTime()));

				double vl = rs.getDouble("VALOR");
				double vl_inicial;

				if(rs.getInt("MES") < mes)
				{
					vl_inicial = vl;
					vl = 0;
				}
				else
					vl_inicial = 0;

				// Mirrors the debit call, with the amounts in the first and third positions and
				// NATUREZA_CREDITO deciding the flag.
				if(MovimentoContabil_.fixarMovimentoContabil(e.getMovimentoContabil(), 
				                                        vl_inicial, 0, 
														vl, 0, 
														rs.getString("NATUREZA_CREDITO").equals("C")))
				{
					ContaCorrente cc = emissao_empenho.get(e.getIdCorrente());

					if(cc == null)
						emissao_empenho.put(e.getIdCorrente(), e);
					else
						MovimentoContabil_.acumular(cc.getMovimentoContabil(), e.getMovimentoContabil());
				}
			}
		}

		// Values come from a HashMap, so the appended entries follow no set order.
		entradas.addAll(emissao_empenho.values());
		}
		finally
		{
			// Under JDBC, closing the statement also closes its open result set rs.
			ps2.close();
		}
	}
}
