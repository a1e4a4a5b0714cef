/*
 * Exports the current-account entries for advance grants held on one plan account. A main query
 * finds the diary rows posted to that account for the chosen bodies, year and month. Each row
 * becomes a ConcessaoAdiantamentos_ record carrying the body, units, commitment number, payment
 * date and creditor identity. Outside validation mode, four follow-up sums give each record its
 * prior and current credit and debit totals. Rows without a payment date or with a rejected
 * creditor document are logged as critical and dropped. The constructor's fields fix the filters
 * that exportar reads, and accepted records are appended to the caller's list.
 */
package belvevik.audesp.contascorrentes;

import componente.Acesso;
import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.cadastroscontabeis.xml.CNPJ_;
import belvevik.audesp.cadastroscontabeis.xml.CPF_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoEspecial_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import belvevik.audesp.contascorrentes.xml.ConcessaoAdiantamentos_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Classe funcional concessão de adiantamento da conta-corrente.
 * @see ContaCorrente
 * @see ConcessaoAdiantamentos_
 */
public class ConcessaoAdiantamentos
{
    /**
     * Connection on which every statement is prepared; exportar neither commits nor closes it.
     */
    private Connection transacao;
    private int id_exercicio;
    /**
     * Spliced directly into the SQL text as the IN list, so its string form must already be valid
     * SQL.
     */
    private Conjunto orgaos;
    /**
     * Month filter. In the main query, month 1 also takes lower month values (see exportar).
     */
    private int mes;
    private LogInterface log;
    /**
     * When true, balance sums are skipped, and every record that passes the date and creditor
     * checks is kept with zero totals.
     */
    private boolean validar;
    /**
     * Like orgaos, this is spliced into the SQL text, so its elements carry their own quotes.
     */
    private Conjunto contasContabeis;
    private boolean calcularSaldoAnterior;

    /**
     * Construtor da classe.
     */
    public ConcessaoAdiantamentos(Connection transacao,
                                  int id_exercicio,
                                  Conjunto orgaos,
                                  int mes,
                                  LogInterface log,
                                  boolean validar,
                                  Acesso acesso,
                                  boolean calcularSaldoAnterior)
    {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;

        // Holds the single plan code this export reads, quoted because the set is concatenated
        // into the query; the same code appears in the log messages.
        contasContabeis = new Conjunto();
        contasContabeis.addElemento("'199110601'");
    }

    /**
     * Realização da exportação da conta-corrente. A lista passada como parâmetro é aumentada com os elementos da conta-corrente.
     * @param entradas Lista com os elementos da conta-corrente.
     * @throws SQLException Houve problema no acesso ao banco de dados
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException
    {
            // Payment date of a diary row: the latest non-annulled payment on the row's own
            // commitment record, or failing that the latest payment on its sub-commitments. Those
            // are matched by commitment number, body and year, a non-zero NUMERO, and a
            // TIPO_DESPESA of 'SE' plus the third character of the parent's type. The fragment
            // correlates on D, so it only fits queries that alias CONTABIL_DIARIO as D.
            String sql_pagto = "coalesce((select first 1 PG.DATA from CONTABIL_PAGAMENTO PG " +
                                         "where PG.ID_REGEMPENHO = D.ID_REGEMPENHO and PG.ANULACAO = 'N' " +
                                         "order by 1 desc), " +
                                         "(select first 1 PG.DATA from CONTABIL_PAGAMENTO PG" +
                                         " inner join CONTABIL_EMPENHO SE on SE.ID_REGEMPENHO = PG.ID_REGEMPENHO" +
                                         " inner join CONTABIL_EMPENHO E on E.ID_EMPENHO = SE.ID_EMPENHO and E.ID_ORGAO = SE.ID_ORGAO and E.ID_EXERCICIO = SE.ID_EXERCICIO and SE.NUMERO <> 0 and SE.TIPO_DESPESA = 'SE' || substring(E.TIPO_DESPESA from 3 for 1)" +
                                         " where E.ID_REGEMPENHO = D.ID_REGEMPENHO order by 1 desc))";

            // Lists distinct account, commitment, unit and creditor combinations posted to the
            // plan account on either side of an entry. Left joins keep diary rows that lack a
            // commitment, expense record or unit. For month 1 the filter is D.MES <= 1, so rows
            // with month 0 or lower are included; for mes = 4 only D.MES = 4 matches.
            String sql = "select distinct\n" +
                         "P.ID_REGPLANO,\n" +
                         "P.ID_PLANO,\n" +
                         "O.ID_TRIBUNAL,E.ID_EMPENHO,\n" +
                         "E.DATA,\n" +
                         "UE.ID_TRIBUNAL as UE,\n" +
                         "UO.ID_TRIBUNAL as UO,\n" +
                         "FO.ID_TIPO,\n" +
                         "FO.CPF_CNPJ,\n" +
                         "UE.ID_TRIBUNAL as UE,\n" +
                         "UO.ID_TRIBUNAL as UO,\n" +
                         "D.ID_ORGAO,\n" +
                         "P.NATUREZA,\n" +
                         sql_pagto + " as DT_PAGTO,\n" +
                         "E.ID_EXERCICIO\n" +
                         "from CONTABIL_DIARIO D\n" +
                         "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n" +
                         "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
                         "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" +
                         "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n" +
                         "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                         "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" +
                         "left join FORNECEDOR FO on FO.ID_FORNECEDOR = E.ID_FORNECEDOR and E.ID_ORGAO = FO.ID_ORGAO\n" +
                         "where " +
                         "D.ID_ORGAO in " + orgaos + " and " +
                         "D.ID_EXERCICIO = ? and " +
                         "P.ID_PLANO in " + contasContabeis + " and " +
                         "D.MES " + (mes == 1 ? "<=" : "=") + " ?\n" +
                         "order by D.DATA";

            System.out.println(sql);
            
            PreparedStatement ps = transacao.prepareStatement(sql);
            // Reused for every balance query and closed after each one; declared outside the try
            // so the finally block can close whichever one an exception left open.
            PreparedStatement ps1 = null;
            try
            {
            // The year bound here is id_exercicio. The balance queries bind the same value as
            // placeholder 4.
            ps.setInt(1, id_exercicio);
            // The month is compared with <= or = depending on the branch built into the text
            // above.
            ps.setInt(2, mes);

            ResultSet rs = ps.executeQuery();
            // Rows are handled one by one; a skipped row adds a log item and nothing to entradas.
            while (rs.next())
            {
                // A nature of 'C' marks the account as credit-natured; the flag is passed to
                // fixarMovimentoContabil along with the sums.
                boolean credito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");

                // All four totals stay 0 in validation mode, and the opening pair stays 0 when no
                // prior balance is requested.
                double deb = 0;
                double cred = 0;
                double deb_ini = 0;
                double cred_ini = 0;

                ConcessaoAdiantamentos_ p = new ConcessaoAdiantamentos_();
                p.setContaContabil(rs.getString("ID_PLANO"));
                p.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                p.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                p.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                p.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO"));
                p.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                // Each row needs a payment date. A row without one is logged as critical and skipped.
                if (rs.getDate("DT_PAGTO") == null)
                {
                    log.addLogItem("Concessão adiantamentos - Conta: 199110601",
                                   "Concessão sem data de pagamento.",
                                   "Empenho: " + rs.getInt("ID_EMPENHO") + "/" + rs.getInt("ID_EXERCICIO"),
                                   TipoItemLog.Critico);
                    continue;
                }
                // The SQL date is turned into a java.util.Date through its millisecond value.
                p.setDataPagamento(new java.util.Date(rs.getDate("DT_PAGTO").getTime()));
                p.setPeriodoAplicacao(30); 

                int id_tipo = rs.getInt("ID_TIPO");
                String cpf_cnpj = rs.getString("CPF_CNPJ");

                boolean problemaId;
                try
                {
                    // Type 1 builds a CNPJ, 2 a CPF and 3 a special identification. Any other
                    // value, including 0 read from a null ID_TIPO, builds a generic inscription
                    // that carries the type code. Only the three invalid-document exceptions below
                    // are caught; anything else propagates out of exportar.
                    switch (id_tipo)
                    {
                        case 1: p.getCredor().setCNPJ(new CNPJ_(cpf_cnpj)); break;
                        case 2: p.getCredor().setCPF(new CPF_(cpf_cnpj)); break;
                        case 3: p.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj)); break;
                        default: p.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(id_tipo, cpf_cnpj)); break;
                    }
                    problemaId = false;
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

                // A rejected document drops the row after logging the raw CPF/CNPJ and type code.
                if (problemaId)
                {
                    log.addLogItem("Concessão adiantamentos - Conta: 199110601",
                                   "Problema na identificação do fornecedor.",
                                   "CPF/CNPJ: " + cpf_cnpj + " Tipo pessoa: " + id_tipo,
                                   TipoItemLog.Critico);
                    continue;
                }

                // Only the export path queries balances; the validation path keeps the zero
                // totals.
                if (!validar)
                {
                    // Both sum queries end with an open '(D.MES' so each use can append its own
                    // month condition. Placeholders: 1 plan record id, 2 commitment, 3 body bound
                    // as a string, 5 commitment year, 6 court body code, 7 UE, 8 UO, 9 payment
                    // date matched against the same sql_pagto expression, 10 month.
                    String sql_cred = "select sum(D.VALOR) from CONTABIL_DIARIO D\n" +
                                      "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
                                      "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" +
                                      "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n" +
                                      "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                                      "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" +
                                      "where D.ID_CREDORA = ? and E.ID_EMPENHO = ? and D.ID_ORGAO = ? and D.ID_EXERCICIO = ? and E.ID_EXERCICIO = ? and O.ID_TRIBUNAL = ? and UE.ID_TRIBUNAL = ? and UO.ID_TRIBUNAL = ? and " + sql_pagto +
                                      " = ? and (D.MES";
                    // Same as the credit query, but it matches the plan record on the debit side
                    // of the entry.
                    String sql_deb = "select sum(D.VALOR) from CONTABIL_DIARIO D\n" +
                                     "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
                                     "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" +
                                     "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n" +
                                     "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                                     "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" +
                                     "where D.ID_DEVEDORA = ? and E.ID_EMPENHO = ? and D.ID_ORGAO = ? and D.ID_EXERCICIO = ? and E.ID_EXERCICIO = ? and O.ID_TRIBUNAL = ? and UE.ID_TRIBUNAL = ? and UO.ID_TRIBUNAL = ? and " + sql_pagto +
                                     " = ? and (D.MES";

                    ResultSet rs1;

                    p.setContaContabil(rs.getString("ID_PLANO"));
                    p.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    p.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    p.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    p.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO"));
                    p.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                    p.setDataPagamento(new java.util.Date(rs.getDate("DT_PAGTO").getTime()));
                    p.setPeriodoAplicacao(30);

                    // The prior balance sums months before mes plus every 'ABE' entry in any
                    // month. The movement queries below take only month mes and exclude 'ABE', so
                    // an opening entry is never counted twice. Example: with mes = 3, months 1 and
                    // 2 plus the 'ABE' rows go into cred_ini and deb_ini, and month 3's other rows
                    // go into cred and deb.
                    if (calcularSaldoAnterior)
                    {
                        ps1 = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
                        ps1.setInt(1, rs.getInt("ID_REGPLANO"));
                        ps1.setInt(2, rs.getInt("ID_EMPENHO"));
                        ps1.setString(3, rs.getString("ID_ORGAO"));
                        ps1.setInt(4, id_exercicio);
                        ps1.setInt(5, rs.getInt("ID_EXERCICIO"));
                        ps1.setInt(6, rs.getInt("ID_TRIBUNAL"));
                        ps1.setInt(7, rs.getInt("UE"));
                        ps1.setInt(8, rs.getInt("UO"));
                        ps1.setDate(9, rs.getDate("DT_PAGTO"));
                        ps1.setInt(10, mes);
                        rs1 = ps1.executeQuery();
                        // An aggregate returns one row even when nothing matches; its SUM is then
                        // SQL NULL, which getDouble reads as 0.
                        rs1.next();
                        cred_ini = rs1.getDouble(1);
                        ps1.close();

                        ps1 = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
                        ps1.setInt(1, rs.getInt("ID_REGPLANO"));
                        ps1.setInt(2, rs.getInt("ID_EMPENHO"));
                        ps1.setString(3, rs.getString("ID_ORGAO"));
                        ps1.setInt(4, id_exercicio);
                        ps1.setInt(5, rs.getInt("ID_EXERCICIO"));
                        ps1.setInt(6, rs.getInt("ID_TRIBUNAL"));
                        ps1.setInt(7, rs.getInt("UE"));
                        ps1.setInt(8, rs.getInt("UO"));
                        ps1.setDate(9, rs.getDate("DT_PAGTO"));
                        ps1.setInt(10, mes);
                        rs1 = ps1.executeQuery();
                        rs1.next();
                        deb_ini = rs1.getDouble(1);
                        ps1.close();
                    }
                    else
                    {
                        // The opening totals stay at zero when no prior balance is wanted.
                        cred_ini = 0;
                        deb_ini = 0;
                    }

                    // The movement for the month itself; the closing parenthesis ends the month
                    // condition before the 'ABE' exclusion.
                    ps1 = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
                    ps1.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps1.setInt(2, rs.getInt("ID_EMPENHO"));
                    ps1.setString(3, rs.getString("ID_ORGAO"));
                    ps1.setInt(4, id_exercicio);
                    ps1.setInt(5, rs.getInt("ID_EXERCICIO"));
                    ps1.setInt(6, rs.getInt("ID_TRIBUNAL"));
                    ps1.setInt(7, rs.getInt("UE"));
                    ps1.setInt(8, rs.getInt("UO"));
                    ps1.setDate(9, rs.getDate("DT_PAGTO"));
                    ps1.setInt(10, mes);
                    rs1 = ps1.executeQuery();
                    rs1.next();
                    cred = rs1.getDouble(1);
                    ps1.close();

                    ps1 = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
                    ps1.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps1.setInt(2, rs.getInt("ID_EMPENHO"));
                    ps1.setString(3, rs.getString("ID_ORGAO"));
                    ps1.setInt(4, id_exercicio);
                    ps1.setInt(5, rs.getInt("ID_EXERCICIO"));
                    ps1.setInt(6, rs.getInt("ID_TRIBUNAL"));
                    ps1.setInt(7, rs.getInt("UE"));
                    ps1.setInt(8, rs.getInt("UO"));
                    ps1.setDate(9, rs.getDate("DT_PAGTO"));
                    ps1.setInt(10, mes);
                    rs1 = ps1.executeQuery();
                    rs1.next();
                    deb = rs1.getDouble(1);
                    ps1.close();
                }

                // fixarMovimentoContabil receives the record's movement object with the four
                // totals and the nature flag. Outside validation its result decides whether the
                // record is kept; in validation mode the record is added either way.
                if (MovimentoContabil_.fixarMovimentoContabil(p.getMovimentoContabil(), cred_ini, deb_ini, cred, deb, credito))
                    entradas.add(p);
                else if (validar)
                    entradas.add(p);
            }
            // Closes the main statement through its result set. The finally block closes ps again,
            // which JDBC defines as having no effect on a closed statement.
            rs.getStatement().close();
            }
            finally
            {
                // Covers a balance statement left open when a binding or query threw mid-row;
                // closing one already closed in the loop has no effect.
                if (ps1 != null)
                    ps1.close();
                ps.close();
            }
    }
}
