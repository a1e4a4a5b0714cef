/*
 * Exports current-account entries for one accounting account of the chosen órgãos, year and month,
 * one entry per distinct combination of account, empenho, date, budget units and supplier.
 * exportar runs a main query over the journal and builds one DevolucaoAdiantamentos_ per row. It
 * then resolves the supplier's identification from its type code and, unless validating, runs four
 * sum queries per row for the prior balance and the month's credits and debits.
 * fixarMovimentoContabil receives those totals, and its result, or validation mode, decides
 * whether the entry is appended to the caller's list.
 */
package belvevik.audesp.contascorrentes;

import componente.Acesso;
import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.cadastroscontabeis.xml.CNPJ_;
import belvevik.audesp.cadastroscontabeis.xml.CPF_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoEspecial_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import belvevik.audesp.contascorrentes.xml.DevolucaoAdiantamentos_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.TipoItemLog;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Holds the export parameters; nothing in the class changes them after construction, so each call
 * to exportar runs with the same filters.
 */
public class DevolucaoAdiantamentos {

    /**
     * Every statement, the main query and each per-row sum query, is prepared on this connection.
     */
    private Connection transacao;
    private int id_exercicio;
    private Conjunto orgaos;
    private int mes;
    private LogInterface log;
    /**
     * When true, the sum queries are skipped, all four totals stay 0, and every dated row with a
     * valid supplier identification is added whatever fixarMovimentoContabil returns.
     */
    private boolean validar;
    private Acesso acesso;
    private Conjunto contasContabeis;
    /**
     * When true, the opening balance is summed from earlier months plus opening entries; when
     * false it stays 0 and only the month's movement counts.
     */
    private boolean calcularSaldoAnterior;

    public DevolucaoAdiantamentos(Connection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, Acesso acesso, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.acesso = acesso;
        this.calcularSaldoAnterior = calcularSaldoAnterior;

        // The element carries its own single quotes because the set is concatenated as text into
        // the SQL IN clause, not bound as a parameter.
        contasContabeis = new Conjunto();
        contasContabeis.addElemento("'199110603'");
    }

    /**
     * Appends to the given list without clearing it, so entries already in the list are kept.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        // Data do pagamento anulado do empenho ou, na falta dele, do último pagamento das despesas SEO/SOA
        String sql_pagto = "coalesce("
                + "(select first 1 PG.DATA from CONTABIL_PAGAMENTO PG where PG.ID_REGEMPENHO = D.ID_REGEMPENHO and PG.ANULACAO = 'S'),\n"
                + "(select max(PG.DATA) from CONTABIL_PAGAMENTO PG\n"
                + "inner join CONTABIL_EMPENHO SE on SE.ID_REGEMPENHO = PG.ID_REGEMPENHO where SE.ID_EMPENHO = E.ID_EMPENHO and SE.ID_EXERCICIO = E.ID_EXERCICIO and SE.ID_ORGAO = E.ID_ORGAO and SE.TIPO_DESPESA in ('SEO', 'SOA')))";
        // The plan join matches a journal row when the account is on either its credit or its
        // debit side, and DISTINCT folds repeated journal rows into one per account, empenho,
        // date, units and supplier. For month 1 the filter is D.MES <= ?, so rows with a lower
        // month value are selected too; other months use equality. orgaos and the account set are
        // concatenated into the text; only the year and the month are bound.
        String sql = "select distinct\n" +
                "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n" +
                "P.ID_REGPLANO,\n" +
                "P.ID_PLANO,\n" +
                "O.ID_TRIBUNAL,"
                + "E.ID_EMPENHO,\n" +
                "coalesce(V.DATA, " + sql_pagto + ") as DATA,\n" +
                "UE.ID_TRIBUNAL as UE,\n" +
                "UO.ID_TRIBUNAL as UO,\n" +
                "FO.ID_TIPO,\n" +
                "D.ID_ORGAO,\n" +
                "FO.CPF_CNPJ,\n" +
                "E.ID_EXERCICIO\n" +
                "from CONTABIL_DIARIO D\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n" +
                "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
                "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" +
                "left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n" +
                "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n" +
                "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" +
                "left join FORNECEDOR FO on FO.ID_FORNECEDOR = E.ID_FORNECEDOR and E.ID_ORGAO = FO.ID_ORGAO\n" +
                "where "
                + "D.ID_ORGAO in " + orgaos
                + " and D.ID_EXERCICIO = ?"
                + " and P.ID_PLANO in " + contasContabeis
                + " and D.MES " + (mes == 1 ? "<=" : "=")
                + " ?"
                + "\norder by V.DATA";
        // Prints the full SQL text to standard output on every call.
        System.out.println(sql);
        PreparedStatement ps = transacao.prepareStatement(sql);
        // ps is reassigned to each per-row sum statement inside the loop, so this reference keeps
        // the main query's statement for the finally block.
        PreparedStatement psExterno = ps;
        try {
        ps.setInt(1, id_exercicio);
        ps.setInt(2, mes);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            // The query already turns a blank natureza into 'D', so only an explicit 'C' marks the
            // account as credit-natured.
            boolean credito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");

            // These stay 0 when validating or when the prior balance is not requested, and that is
            // what fixarMovimentoContabil then receives.
            double deb = 0;
            double cred = 0;
            double deb_ini = 0;
            double cred_ini = 0;

            DevolucaoAdiantamentos_ d = new DevolucaoAdiantamentos_();

            d.setContaContabil(rs.getString("ID_PLANO"));
            d.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
            d.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
            d.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
            d.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO"));
            d.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
            // DATA comes from the variation, or else from the payment subquery. A row with neither
            // is logged as critical and skipped.
            if (rs.getDate("DATA") == null) {
                log.addLogItem("Devolução adiantamentos - Conta: " + rs.getString("ID_PLANO"), "Devolução sem data.", "Empenho: " + rs.getInt("ID_EMPENHO") + "/" + rs.getInt("ID_EXERCICIO"), TipoItemLog.Critico);
                continue;
            }
            // The SQL date is copied into a java.util.Date through its millisecond value.
            d.setDataDevolucao(new java.util.Date(rs.getDate("DATA").getTime()));

            boolean problemaId = false;
            int id_tipo = rs.getInt("ID_TIPO");
            String cpf_cnpj = rs.getString("CPF_CNPJ");
            try {
                // Type 1 gives a CNPJ, 2 a CPF, 3 a special identification, and any other code a
                // generic inscription that carries the code itself. That includes 0, which getInt
                // returns when ID_TIPO is SQL NULL, for example when the empenho or supplier join
                // found nothing.
                switch (id_tipo) {
                    case 1:
                        d.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                        break;
                    case 2:
                        d.getCredor().setCPF(new CPF_(cpf_cnpj));
                        break;
                    case 3:
                        d.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                        break;
                    default:
                        d.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(id_tipo, cpf_cnpj));
                }
            } catch (CPF_.CPFInvalidoException ex) {
                // Only these three invalid-identification exceptions are turned into a logged
                // problem; such a row is then not added to the list.
                problemaId = true;
            } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                problemaId = true;
            } catch (CNPJ_.CNPJInvalidoException ex) {
                problemaId = true;
            }
            // The log line names the account plus the raw document and type code, so the supplier
            // record can be found and corrected.
            if (problemaId) {
                String id = "CPF/CNPJ: " + cpf_cnpj + " Tipo pessoa: " + id_tipo;
                log.addLogItem("Devolução adiantamentos - Conta: " + rs.getString("ID_PLANO") + ". Problema na identificação do fornecedor.", id, TipoItemLog.Critico);
            } else {
                // This repeats the fields set above, with the same values.
                d.setContaContabil(rs.getString("ID_PLANO"));
                d.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                d.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                d.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                d.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO"));
                d.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                d.setDataDevolucao(new java.util.Date(rs.getDate("DATA").getTime()));

                // In validation mode no sums are queried, which saves four queries per row.
                if (!validar) {
                    // The filters repeat the keys of the main row (account, empenho, órgão, years,
                    // tribunal codes and the same date expression), so the sum covers only journal
                    // lines of this exact entry. The text ends with an open "(D.MES" that each
                    // caller completes.
                    String sql_cred = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                            + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                            + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
                            + "left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n"
                            + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                            + "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                            + "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                            + "where D.ID_CREDORA = ? and E.ID_EMPENHO = ? and D.ID_ORGAO = ? and D.ID_EXERCICIO = ? and O.ID_TRIBUNAL = ? and UE.ID_TRIBUNAL = ? and UO.ID_TRIBUNAL = ? and E.ID_EXERCICIO = ?"
                            + " and coalesce(V.DATA, " + sql_pagto + ") = ?"
                            + " and (D.MES";

                    // Same as the credit query, but it matches the account on the debit side of
                    // the journal line.
                    String sql_deb = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                            + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                            + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
                            + "left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n"
                            + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                            + "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                            + "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                            + "where D.ID_DEVEDORA = ? and E.ID_EMPENHO = ? and D.ID_ORGAO = ? and D.ID_EXERCICIO = ? and O.ID_TRIBUNAL = ? and UE.ID_TRIBUNAL = ? and UO.ID_TRIBUNAL = ? and E.ID_EXERCICIO = ?"
                            + " and coalesce(V.DATA, " + sql_pagto + ") = ?"
                            + " and (D.MES";

                    if (calcularSaldoAnterior) {
                        // The suffix closes the parenthesis, giving (D.MES < ? or D.TIPO = 'ABE'):
                        // with mes 4, months 1 to 3 plus every opening entry form the prior credit
                        // balance.
                        ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
                        ps.setInt(1, rs.getInt("ID_REGPLANO"));
                        ps.setInt(2, rs.getInt("ID_EMPENHO"));
                        ps.setString(3, rs.getString("ID_ORGAO"));
                        ps.setInt(4, id_exercicio);
                        ps.setInt(5, rs.getInt("ID_TRIBUNAL"));
                        ps.setInt(6, rs.getInt("UE"));
                        ps.setInt(7, rs.getInt("UO"));
                        ps.setInt(8, rs.getInt("ID_EXERCICIO"));
                        // Binds the row's own DATA, so the coalesce in the sum query must produce
                        // the same date the main query returned for this row.
                        ps.setDate(9, rs.getDate("DATA"));
                        ps.setInt(10, mes);
                        ResultSet rs2 = ps.executeQuery();
                        // An aggregate without GROUP BY always returns exactly one row; when
                        // nothing matches, SUM is NULL and getDouble reads it as 0.
                        rs2.next();
                        cred_ini = rs2.getDouble(1);
                        ps.close();
                        
                        ps = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
                        ps.setInt(1, rs.getInt("ID_REGPLANO"));
                        ps.setInt(2, rs.getInt("ID_EMPENHO"));
                        ps.setString(3, rs.getString("ID_ORGAO"));
                        ps.setInt(4, id_exercicio);
                        ps.setInt(5, rs.getInt("ID_TRIBUNAL"));
                        ps.setInt(6, rs.getInt("UE"));
                        ps.setInt(7, rs.getInt("UO"));
                        ps.setInt(8, rs.getInt("ID_EXERCICIO"));
                        ps.setDate(9, rs.getDate("DATA"));
                        ps.setInt(10, mes);
                        rs2 = ps.executeQuery();
                        rs2.next();
                        deb_ini = rs2.getDouble(1);
                        ps.close();
                    } else {
                        cred_ini = 0;
                        deb_ini = 0;
                    }

                    // The tail gives (D.MES = ?) and D.TIPO <> 'ABE', so opening entries never
                    // count as month movement and are not added a second time on top of the prior
                    // balance.
                    ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setInt(2, rs.getInt("ID_EMPENHO"));
                    ps.setString(3, rs.getString("ID_ORGAO"));
                    ps.setInt(4, id_exercicio);
                    ps.setInt(5, rs.getInt("ID_TRIBUNAL"));
                    ps.setInt(6, rs.getInt("UE"));
                    ps.setInt(7, rs.getInt("UO"));
                    ps.setInt(8, rs.getInt("ID_EXERCICIO"));
                    ps.setDate(9, rs.getDate("DATA"));
                    ps.setInt(10, mes);
                    ResultSet rs2 = ps.executeQuery();
                    rs2.next();
                    cred = rs2.getDouble(1);
                    ps.close();

                    ps = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setInt(2, rs.getInt("ID_EMPENHO"));
                    ps.setString(3, rs.getString("ID_ORGAO"));
                    ps.setInt(4, id_exercicio);
                    ps.setInt(5, rs.getInt("ID_TRIBUNAL"));
                    ps.setInt(6, rs.getInt("UE"));
                    ps.setInt(7, rs.getInt("UO"));
                    ps.setInt(8, rs.getInt("ID_EXERCICIO"));
                    ps.setDate(9, rs.getDate("DATA"));
                    ps.setInt(10, mes);
                    rs2 = ps.executeQuery();
                    rs2.next();
                    deb = rs2.getDouble(1);
                    ps.close();

                }                
                // Both periods' credit and debit totals go to fixarMovimentoContabil, which fills
                // the entry's movement; the entry is kept only when it returns true, or always
                // when validating.
                if (MovimentoContabil_.fixarMovimentoContabil(d.getMovimentoContabil(), cred_ini, deb_ini, cred, deb, credito) || validar) {
                    entradas.add(d);
                }
            }
        }
        } finally {
            // ps may point to the last sum statement while psExterno holds the main one, so both
            // are closed.
            ps.close();
            psExterno.close();
        }
    }
}
