/*
 * Exports financial-availability entries for a fixed list of ten accounting accounts, one per
 * distinct account, resource source, application code, nature and tribunal entity found in the
 * journal for the chosen órgãos, year and month. For each grouped row, exportar builds a
 * DisponibilidadeFinanceira_. Unless validating, it then sums credits and debits with filters
 * rebuilt from the grouped codes, optionally adding a prior balance. fixarMovimentoContabil
 * receives the totals, and its result, or validation mode, decides whether the entry joins the
 * caller's list.
 */
package belvevik.audesp.contascorrentes;

import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.DisponibilidadeFinanceira_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class DisponibilidadeFinanceira {

    private Connection transacao;
    private int id_exercicio;
    private Conjunto orgaos;
    private int mes;
    private LogInterface log;
    private boolean validar;
    /**
     * When false, the prior-balance sums are skipped and both opening totals stay 0.
     */
    private boolean calcularSaldoAnterior;

    public DisponibilidadeFinanceira(Connection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
    }

    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        // Elements include their single quotes because the set is concatenated as text into the IN
        // clause of the main query.
        Conjunto c = new Conjunto();
        c.addElemento("'111110000'");
        c.addElemento("'112160400'");
        c.addElemento("'112160800'");
        c.addElemento("'112161200'");
        c.addElemento("'112180000'");
        c.addElemento("'193290100'");
        c.addElemento("'193290200'");
        c.addElemento("'214110100'");
        c.addElemento("'214119000'");
        c.addElemento("'214200000'");
        // Resource codes keep their first two characters, with blank becoming '01'. Application
        // codes keep characters 3 to 5 followed by '00', with blank becoming '11000'; for example
        // '0122000' yields '220' and then '22000'. Rows are grouped by these derived codes, so
        // journal lines with different full codes can fall into one entry. Month 1 uses D.MES <= ?
        // and other months use equality.
        String sql = "select distinct\n"
                + "P.ID_REGPLANO,\n"
                + "case coalesce(D.ID_RECURSO, '') when '' then '01' else substring(D.ID_RECURSO from 1 for 2) end as ID_RECURSO,\n"
                + "case coalesce(D.ID_APLICACAO, '') when '' then '11000' else substring(D.ID_APLICACAO from 3 for 3) || '00' end as ID_APLICACAO,\n"
                + "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA\n"
                + ",O.ID_TRIBUNAL,\n"
                + "P.ID_PLANO\n"
                + "from CONTABIL_DIARIO D\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n"
                + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                + "where "
                + "D.ID_ORGAO in " + orgaos
                + " and D.ID_EXERCICIO = ?"
                + " and P.ID_PLANO in " + c
                + " and D.MES " + (mes == 1 ? "<=" : "=")
                + " ?";
        System.out.println(sql);
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, id_exercicio);
        ps.setInt(2, mes);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            // Column 4 is NATUREZA, already defaulted to 'D' by the query, so only 'C' marks a
            // credit-natured account.
            boolean credito = Util.extrairStr(rs.getObject(4)).equals("C");

            double deb = 0;
            double cred = 0;
            double deb_ini = 0;
            double cred_ini = 0;

            String id_recurso = rs.getString("ID_RECURSO");
            String id_aplicacao = rs.getString("ID_APLICACAO");
            DisponibilidadeFinanceira_ d = new DisponibilidadeFinanceira_();

            d.setCodigoAplicacao(id_aplicacao);
            d.setEntidade(rs.getInt("ID_TRIBUNAL"));
            String id_plano = rs.getString("ID_PLANO");
            d.setContaContabil(id_plano);
            // At month 13, ExportarContasCorrentes moves 193290100/193290200 to fonte 9x itself.
            d.setFonteRecursos(id_recurso);

            if (!validar) {
                String condicao_recurso;
                // The main query maps null or empty resources to '01', so the sums must accept
                // those as well as codes starting with '01'; otherwise they would miss lines
                // grouped into this entry.
                if (id_recurso.equals("01")) {
                    condicao_recurso = "D.ID_RECURSO is null or D.ID_RECURSO = '' or substring(D.ID_RECURSO from 1 for 2) = '01'";
                } else {
                    condicao_recurso = "substring(D.ID_RECURSO from 1 for 2) = " + Util.parseSqlStr(id_recurso);
                }
                String condicao_aplicacao;
                // Likewise, '11000' stands for null or empty application codes and for codes whose
                // characters 3 to 5 are '110'.
                if (id_aplicacao.equals("11000")) {
                    condicao_aplicacao = "D.ID_APLICACAO is null or D.ID_APLICACAO = '' or substring(D.ID_APLICACAO from 3 for 3) = '110'";
                } else {
                    condicao_aplicacao = "substring(D.ID_APLICACAO from 3 for 3) || '00' = " + Util.parseSqlStr(id_aplicacao);
                }
                // These sums filter by the row's tribunal code, inlined as text, rather than by
                // the orgaos list, so every órgão with that code contributes. The open "(D.MES" is
                // completed by each caller.
                String sql_cred = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                        + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                        + "where D.ID_CREDORA = ? and (" + condicao_recurso + ") and (" + condicao_aplicacao + ") and D.ID_EXERCICIO = ? "
                        + "and O.ID_TRIBUNAL = " + rs.getString("ID_TRIBUNAL") + " and (D.MES";

                String sql_deb = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                        + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                        + "where D.ID_DEVEDORA = ? and (" + condicao_recurso + ") and (" + condicao_aplicacao + ") and "
                        + "D.ID_EXERCICIO = ? and O.ID_TRIBUNAL = " + rs.getString("ID_TRIBUNAL") + " and (D.MES";

                // The tail forms (D.MES < ? or D.TIPO = 'ABE'): for mes 6, months 1 to 5 plus all
                // opening entries make up the prior balance.
                if (calcularSaldoAnterior) {
                    ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
                    // Column 1 of the main row is ID_REGPLANO; the bound parameters are account,
                    // year and month, in that order.
                    ps.setInt(1, rs.getInt(1));
                    ps.setInt(2, id_exercicio);
                    ps.setInt(3, mes);
                    ResultSet rs2 = ps.executeQuery();
                    rs2.next();
                    cred_ini = rs2.getDouble(1);
                    ps.close();

                    ps = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
                    ps.setInt(1, rs.getInt(1));
                    ps.setInt(2, id_exercicio);
                    ps.setInt(3, mes);
                    rs2 = ps.executeQuery();
                    rs2.next();
                    deb_ini = rs2.getDouble(1);
                    ps.close();
                } else {
                    cred_ini = 0;
                    deb_ini = 0;
                }

                // Movement is limited to D.MES equal to the month and excludes opening entries, so
                // those count only in the prior balance.
                ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, rs.getInt(1));
                ps.setInt(2, id_exercicio);
                ps.setInt(3, mes);
                ResultSet rs2 = ps.executeQuery();
                // SUM without GROUP BY returns one row; with no matches it is NULL and getDouble
                // yields 0.
                rs2.next();
                cred = rs2.getDouble(1);
                ps.close();

                ps = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, rs.getInt(1));
                ps.setInt(2, id_exercicio);
                ps.setInt(3, mes);
                rs2 = ps.executeQuery();
                rs2.next();
                deb = rs2.getDouble(1);
                ps.close();

            }
            // The entry is kept if fixarMovimentoContabil returns true, or always when validating
            // with all totals at 0.
            if (MovimentoContabil_.fixarMovimentoContabil(d.getMovimentoContabil(), cred_ini, deb_ini, cred, deb, credito) || validar) {
                entradas.add(d);
            }
        }
        // ps may have been reassigned to a sum statement, so the main query's statement is reached
        // and closed through its result set.
        rs.getStatement().close();
    }
}
