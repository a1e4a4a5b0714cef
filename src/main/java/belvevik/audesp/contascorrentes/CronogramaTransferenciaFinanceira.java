/*
 * Collects the financial-transfer schedule entries for one fiscal year and month and appends them
 * to a caller's list. exportar first runs one query over journal entries in CONTABIL_DIARIO posted
 * to ten fixed account codes. That query resolves the concessor and recipient bodies either from
 * bank transfers (type TRB) or from forecast transfers. For each distinct row it fills a
 * CronogramaTransferenciasFinanceiras_ entry and, unless only validating, sums that account's
 * credits and debits for the same bodies, resource and application. The sums cover the month and
 * optionally the earlier balance, and the result of MovimentoContabil_.fixarMovimentoContabil on
 * them decides whether the entry is kept.
 */
package belvevik.audesp.contascorrentes;

import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.CronogramaTransferenciasFinanceiras_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class CronogramaTransferenciaFinanceira {

    /**
     * Every statement is prepared on this connection; the class never commits or closes it.
     */
    private Connection transacao;
    private int id_exercicio;
    /**
     * Its string form is inserted directly after "in" in the main query, not bound as a parameter.
     */
    private Conjunto orgaos;
    /**
     * For month 1 the main query takes every month up to it, otherwise only this month; it is also
     * bound as the D.MES value in every sum query.
     */
    private int mes;
    private LogInterface log;
    /**
     * When true no sums are queried, so all amounts stay zero and every row is added to the list.
     */
    private boolean validar;
    /**
     * When true an opening balance is summed from earlier months plus opening (ABE) entries;
     * otherwise both opening amounts stay zero.
     */
    private boolean calcularSaldoAnterior;

    public CronogramaTransferenciaFinanceira(Connection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
    }

    /**
     * Up to four statements are prepared per row, each closed after its single sum is read; an
     * SQLException from any query propagates and leaves entradas partly filled.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        // Each code carries its own quotes because the set is pasted into the SQL as text.
        Conjunto c = new Conjunto();

        c.addElemento("'193110210'");
        c.addElemento("'193110220'");
        c.addElemento("'193110331'");
        c.addElemento("'193110332'");
        c.addElemento("'193110339'");
        c.addElemento("'293110211'");
        c.addElemento("'293110212'");
        c.addElemento("'293110219'");
        c.addElemento("'293110310'");
        c.addElemento("'293110320'");

        // Empty nature becomes 'D', empty resource '01' and empty application '11000'; otherwise
        // resource keeps its first two characters and application takes characters 3 to 5 plus
        // '00', so '0211099' gives '11000'. TRB rows take bodies from TB via O and DE, other rows
        // from PT via O2 and DE2.
        String sql =
                ""
                + "select distinct\n"
                + "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n"
                + "P.ID_REGPLANO,\n"
                + "D.MES as MES,\n"
                + "P.ID_PLANO,\n"
                + "case when D.TIPO = 'TRB' then O.ID_TRIBUNAL else O2.ID_TRIBUNAL end as ORIGEM,\n"
                + "case when D.TIPO = 'TRB' then DE.ID_TRIBUNAL else DE2.ID_TRIBUNAL end as DESTINO,\n"
                + "case when D.TIPO = 'TRB' then TB.ID_ORIGEM else PT.ID_CONCESSOR end as ID_ORIGEM,\n"
                + "case when D.TIPO = 'TRB' then TB.ID_DESTINO else PT.ID_RECEBEDOR end as ID_DESTINO,\n"
                + "case coalesce(D.ID_RECURSO, '') when '' then '01' else substring(D.ID_RECURSO from 1 for 2) end as ID_RECURSO,\n"
                + "case coalesce(D.ID_APLICACAO, '') when '' then '11000' else substring(D.ID_APLICACAO from 3 for 3) || '00' end as ID_APLICACAO,\n"
                + "EN.ID_TRIBUNAL as ENTIDADE\n"
                + "from CONTABIL_DIARIO D\n"
                + "left join CONTABIL_TRANSF_BANCARIA TB on TB.ID_TRANSFERE = D.ID_LANCTO and D.TIPO = 'TRB'\n"
                + "left join CONTABIL_PREVISAO_TRANSFERE PT on PT.ID_TRANSFERE = D.ID_LANCTO and D.TIPO = PT.TIPO_TRANSFERE\n"
                + "left join CONTABIL_ORGAO O on TB.ID_ORIGEM = O.ID_ORGAO\n"
                + "left join CONTABIL_ORGAO DE on TB.ID_DESTINO = DE.ID_ORGAO\n"
                + "left join CONTABIL_ORGAO O2 on PT.ID_CONCESSOR = O2.ID_ORGAO\n"
                + "left join CONTABIL_ORGAO DE2 on PT.ID_RECEBEDOR = DE2.ID_ORGAO\n"
                + "left join CONTABIL_ORGAO EN on EN.ID_ORGAO = D.ID_ORGAO\n"
                + "left join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_DEVEDORA or P.ID_REGPLANO = D.ID_CREDORA\n"
                + "where D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and P.ID_PLANO in " + c + "\n"
                + "and D.MES " + (mes == 1 ? "<=" : "=") + " ?\n"
                ;

        System.out.println(sql);

        // Only the year and the month are placeholders; the body and account sets are already in
        // the text.
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, id_exercicio);
        ps.setInt(2, mes);
        ResultSet rs = ps.executeQuery();

        while (rs.next()) {
            // Only an exact "C" is a credit; the defaulted 'D' and any other nature count as
            // debit.
            boolean credito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");

            double deb = 0, cred = 0;
            double deb_ini = 0, cred_ini = 0;

            String id_aplicacao = rs.getString("ID_APLICACAO");
            String id_recurso = rs.getString("ID_RECURSO");

            CronogramaTransferenciasFinanceiras_ p = new CronogramaTransferenciasFinanceiras_();

            p.setContaContabil(rs.getString("ID_PLANO"));
            p.setCodigoAplicacao(id_aplicacao);
            p.setFonteRecursos(id_recurso);

            int id_tribunal = rs.getInt("ENTIDADE");
            p.setEntidade(id_tribunal);

            p.setMes(rs.getInt("MES"));

            p.setOrgaoConcessor(rs.getInt("ORIGEM"));
            p.setOrgaoRecebedor(rs.getInt("DESTINO"));

            // The filters mirror the main query's defaults, so a row reported as resource '01'
            // also sums entries whose resource is null, empty or starts with '01'.
            if (!validar) {
                String condicao_recurso;

                if (id_recurso.equals("01")) {
                    condicao_recurso = "D.ID_RECURSO is null or D.ID_RECURSO = '' or substring(D.ID_RECURSO from 1 for 2) = '01'";

                } else {
                    condicao_recurso = "substring(D.ID_RECURSO from 1 for 2) = " + Util.parseSqlStr(id_recurso);
                }

                String condicao_aplicacao;

                // Likewise '11000' matches null, empty or '110' in characters 3 to 5, which the
                // main query also reports as '11000'.
                if (id_aplicacao.equals("11000")) {
                    condicao_aplicacao = "D.ID_APLICACAO is null or D.ID_APLICACAO = '' or substring(D.ID_APLICACAO from 3 for 3) = '110'";

                } else {
                    condicao_aplicacao = "substring(D.ID_APLICACAO from 3 for 3) || '00' = " + Util.parseSqlStr(id_aplicacao);
                }

                // The credit and debit queries differ only in matching D.ID_CREDORA or
                // D.ID_DEVEDORA. An entry must match both the concessor and the recipient, each
                // through a bank transfer dated in the row's month or a forecast transfer for that
                // month. Both end open at "(D.MES" and are completed below with a month condition.
                String sql_cred =   "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                                  + "left join CONTABIL_TRANSF_BANCARIA TB on TB.ID_TRANSFERE = D.ID_LANCTO and D.TIPO = 'TRB'\n"
                                  + "left join CONTABIL_PREVISAO_TRANSFERE PT on PT.ID_TRANSFERE = D.ID_LANCTO and D.TIPO = PT.TIPO_TRANSFERE\n"
                                  + "left join CONTABIL_ORGAO EN on EN.ID_ORGAO = D.ID_ORGAO\n"
                                  + "where D.ID_CREDORA = ? and ((TB.ID_ORIGEM = ? and D.TIPO = 'TRB' and extract(month from TB.DATA) = ?) or (PT.ID_CONCESSOR = ? and PT.MES = ? and D.TIPO = PT.TIPO_TRANSFERE)) and ((TB.ID_DESTINO = ? and D.TIPO = 'TRB' and extract(month from TB.DATA) = ?) or (PT.ID_RECEBEDOR = ? and D.TIPO = PT.TIPO_TRANSFERE and PT.MES = ?))"
                                  + "and EN.ID_TRIBUNAL = " + id_tribunal + " and D.ID_EXERCICIO = ? and "
                                  + "(" + condicao_recurso + ") "
                                  + "and (" + condicao_aplicacao + ") "
                                  + "and (D.MES";

                String sql_deb   =   "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                                   + "left join CONTABIL_TRANSF_BANCARIA TB on TB.ID_TRANSFERE = D.ID_LANCTO and D.TIPO = 'TRB'\n"
                                   + "left join CONTABIL_PREVISAO_TRANSFERE PT on PT.ID_TRANSFERE = D.ID_LANCTO and D.TIPO = PT.TIPO_TRANSFERE\n"
                                   + "left join CONTABIL_ORGAO EN on EN.ID_ORGAO = D.ID_ORGAO\n"
                                   + "where D.ID_DEVEDORA = ? and ((TB.ID_ORIGEM = ? and D.TIPO = 'TRB' and extract(month from TB.DATA) = ?) or (PT.ID_CONCESSOR = ? and PT.MES = ? and D.TIPO = PT.TIPO_TRANSFERE)) and ((TB.ID_DESTINO = ? and D.TIPO = 'TRB' and extract(month from TB.DATA) = ?) or (PT.ID_RECEBEDOR = ? and D.TIPO = PT.TIPO_TRANSFERE and PT.MES = ?))"
                                   + "and EN.ID_TRIBUNAL = " + id_tribunal + " and D.ID_EXERCICIO = ? and "
                                   + "(" + condicao_recurso + ") "
                                   + "and (" + condicao_aplicacao + ") "
                                   + "and (D.MES";

                // BUSCA VALORES CREDITO E DEBITO

                int id_regplano = rs.getInt("ID_REGPLANO");
                String id_origem = rs.getString("ID_ORIGEM");
                String id_destino = rs.getString("ID_DESTINO");

                // The row's month binds the transfer-month tests while the field mes binds D.MES;
                // the two differ only when mes is 1 and the row's month is lower.
                int mes_movimento = rs.getInt("MES");

                // All four statements bind alike: 1 account, 2 and 3 origin with month for bank
                // transfers, 4 and 5 for forecasts, 6 to 9 the same for destination, 10 the year,
                // 11 the reporting month.
                if (calcularSaldoAnterior) {
                    // Opening credit covers months before the reporting month plus any ABE entry,
                    // whatever its month.
                    ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
                    ps.setInt(1, id_regplano);
                    ps.setString(2, id_origem);
                    ps.setInt(3, mes_movimento);
                    ps.setString(4, id_origem);
                    ps.setInt(5, mes_movimento);
                    ps.setString(6, id_destino);
                    ps.setInt(7, mes_movimento);
                    ps.setString(8, id_destino);
                    ps.setInt(9, mes_movimento);
                    ps.setInt(10, id_exercicio);
                    ps.setInt(11, mes);
                    ResultSet rs2 = ps.executeQuery();

                    // A sum over no rows is SQL NULL, which getDouble reads as 0, so absent
                    // movement counts as zero.
                    rs2.next();
                    cred_ini = rs2.getDouble(1);
                    ps.close();

                    ps = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
                    ps.setInt(1, id_regplano);
                    ps.setString(2, id_origem);
                    ps.setInt(3, mes_movimento);
                    ps.setString(4, id_origem);
                    ps.setInt(5, mes_movimento);
                    ps.setString(6, id_destino);
                    ps.setInt(7, mes_movimento);
                    ps.setString(8, id_destino);
                    ps.setInt(9, mes_movimento);
                    ps.setInt(10, id_exercicio);
                    ps.setInt(11, mes);
                    rs2 = ps.executeQuery();

                    rs2.next();
                    deb_ini = rs2.getDouble(1);
                    ps.close();

                } else {
                    cred_ini = 0;
                    deb_ini = 0;
                }

                // Movement of the reporting month itself; ABE entries are excluded here so they
                // appear only in the opening sums, e.g. with mes 3 an ABE posting counts only
                // toward cred_ini.
                ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, id_regplano);
                ps.setString(2, id_origem);
                ps.setInt(3, mes_movimento);
                ps.setString(4, id_origem);
                ps.setInt(5, mes_movimento);
                ps.setString(6, id_destino);
                ps.setInt(7, mes_movimento);
                ps.setString(8, id_destino);
                ps.setInt(9, mes_movimento);
                ps.setInt(10, id_exercicio);
                ps.setInt(11, mes);
                ResultSet rs2 = ps.executeQuery();

                rs2.next();
                cred = rs2.getDouble(1);
                ps.close();

                ps = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, id_regplano);
                ps.setString(2, id_origem);
                ps.setInt(3, mes_movimento);
                ps.setString(4, id_origem);
                ps.setInt(5, mes_movimento);
                ps.setString(6, id_destino);
                ps.setInt(7, mes_movimento);
                ps.setString(8, id_destino);
                ps.setInt(9, mes_movimento);
                ps.setInt(10, id_exercicio);
                ps.setInt(11, mes);
                rs2 = ps.executeQuery();

                rs2.next();
                deb = rs2.getDouble(1);
                ps.close();
            }

            // fixarMovimentoContabil runs first even when validar is true, because || evaluates
            // left to right; with validar every entry is added whatever it returns.
            if (MovimentoContabil_.fixarMovimentoContabil(p.getMovimentoContabil(), cred_ini, deb_ini, cred, deb, credito) || validar) {
                entradas.add(p);
            }
        }

        // ps was reassigned to the per-row statements, so the main statement is reached through
        // its result set; with no rows ps still holds it and this closes it as well.
        rs.getStatement().close();
    }
}
