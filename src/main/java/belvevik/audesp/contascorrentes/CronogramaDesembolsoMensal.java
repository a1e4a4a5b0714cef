/*
 * Builds monthly disbursement-schedule entries for nine fixed plan accounts. One query finds each
 * distinct mix of account, entity, movement month, resource, application and expense group among
 * the diary entries of the configured organs, exercise and month, and each row becomes a
 * CronogramaDesembolsoMensal_ entry. Unless validar is set, each entry then gets credit and debit
 * totals for the month, and optionally for the period before it, from per-row queries on the same
 * connection. Those totals go to MovimentoContabil_.fixarMovimentoContabil, whose result decides
 * which entries exportar adds to the caller's list; main only prints a query built with literal
 * filters.
 */
package belvevik.audesp.contascorrentes;

import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.CronogramaDesembolsoMensal_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Holds one export configuration; the constructor only stores it, and every exportar call reuses
 * the same connection, organs, exercise and month.
 */
public class CronogramaDesembolsoMensal {

    /**
     * Every statement is prepared on this connection; the class never commits or closes it.
     */
    private Connection transacao;
    private int id_exercicio;
    /**
     * Concatenated as text right after "D.ID_ORGAO in", so its string form must already be a valid
     * SQL list; it is not bound as a parameter.
     */
    private Conjunto orgaos;
    /**
     * With 1 the main query uses D.MES <= 1, otherwise D.MES = mes; it is also bound to the month
     * test of every sum query.
     */
    private int mes;
    private LogInterface log;
    /**
     * When true no sums are queried, all four amounts stay 0 and every row is added whatever
     * fixarMovimentoContabil returns.
     */
    private boolean validar;
    /**
     * Read only when validar is false; chooses between summing the amounts before the month and
     * leaving them at 0.
     */
    private boolean calcularSaldoAnterior;

    public CronogramaDesembolsoMensal(
            Connection transacao,
            int id_exercicio,
            Conjunto orgaos,
            int mes,
            LogInterface log,
            boolean validar,
            boolean calcularSaldoAnterior) {

        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;

    }

    /**
     * Builds and prints the same query exportar uses, but with organ, exercise and month written
     * as literals; it opens no connection.
     */
    public static void main(String[] args) {

        Conjunto c = new Conjunto();
        c.addElemento("'193110101'");
        c.addElemento("'193110102'");
        c.addElemento("'193110103'");
        c.addElemento("'193110104'");
        c.addElemento("'193120101'");
        c.addElemento("'193120102'");
        c.addElemento("'293110101'");
        c.addElemento("'293110102'");
        c.addElemento("'293110109'");

        String sql_mes = "case substring(D.TIPO from 1 for 1) "
                + "when 'E' then extract(month from E.DATA) "
                + "when 'C' then extract(month from C.DATA) "
                + "when 'F' then PD.MES "
                + "when 'P' then PD.MES end";

        String grupoDespesa
                = "case when substring(DE.ID_DESPESA from 1 for 2) = '31' then 1 "
                + "when substring(DE.ID_DESPESA from 1 for 2) = '32' then 2 "
                + "when substring(DE.ID_DESPESA from 1 for 2) = '33' then 3 "
                + "when substring(DE.ID_DESPESA from 1 for 2) = '44' then 4 "
                + "when substring(DE.ID_DESPESA from 1 for 2) = '45' then 5 "
                + "when substring(DE.ID_DESPESA from 1 for 2) = '46' then 6 "
                + "when substring(DE.ID_DESPESA from 1 for 2) = '99' then 9 end as GRUPODESPESA";

        String sql = "select distinct\n"
                + "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n"
                + "P.ID_REGPLANO,\n"
                + "P.ID_PLANO,\n"
                + "O.ID_TRIBUNAL,\n"
                + sql_mes + " as MES,\n"
                + "substring(D.ID_RECURSO from 1 for 2) as ID_RECURSO,\n"
                + "substring(D.ID_APLICACAO from 3 for 3) || '00' as ID_APLICACAO,\n"
                + "substring(DE.ID_DESPESA from 1 for 2) as GRUPO,\n"
                + grupoDespesa
                + "\nfrom CONTABIL_DIARIO D\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n"
                + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA DE on DE.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_LANCTO and D.TIPO in ('EMO', 'EOA')\n"
                + "left join CONTABIL_CREDITO C on C.ID_CREDITO = D.ID_LANCTO and D.TIPO = 'CRE'\n"
                + "left join CONTABIL_PREVISAO_DESPESA PD on PD.ID_PREVISAO = D.ID_LANCTO and D.TIPO in ('FOD', 'PAD', 'PED')\n"
                + "where "
                + "D.ID_ORGAO in ('020000') and D.ID_EXERCICIO = 2008 and P.ID_PLANO in "
                + c
                + " and D.MES = 11";

        System.out.println(sql);

    }

    public void exportar(List<ContaCorrente> entradas) throws SQLException {

        // The account codes carry their own quotes because the Conjunto is pasted as text after
        // "P.ID_PLANO in".
        Conjunto c = new Conjunto();
        c.addElemento("'193110101'");
        c.addElemento("'193110102'");
        c.addElemento("'193110103'");
        c.addElemento("'193110104'");
        c.addElemento("'193120101'");
        c.addElemento("'193120102'");
        c.addElemento("'293110101'");
        c.addElemento("'293110102'");
        c.addElemento("'293110109'");

        // mês do movimento, tirado do lançamento de origem conforme o tipo do diário
        String sql_mes = "case substring(D.TIPO from 1 for 1) "
                + "when 'E' then extract(month from E.DATA) "
                + "when 'C' then extract(month from C.DATA) "
                + "when 'F' then PD.MES "
                + "when 'P' then PD.MES end";

        // Maps the first two digits of the expense code to a group number, e.g. an ID_DESPESA
        // starting with 33 gives 3; any prefix not listed gives null.
        String grupoDespesa
                = "case when substring(DE.ID_DESPESA from 1 for 2) = '31' then 1 "
                + "when substring(DE.ID_DESPESA from 1 for 2) = '32' then 2 "
                + "when substring(DE.ID_DESPESA from 1 for 2) = '33' then 3 "
                + "when substring(DE.ID_DESPESA from 1 for 2) = '44' then 4 "
                + "when substring(DE.ID_DESPESA from 1 for 2) = '45' then 5 "
                + "when substring(DE.ID_DESPESA from 1 for 2) = '46' then 6 "
                + "when substring(DE.ID_DESPESA from 1 for 2) = '99' then 9 end as GRUPODESPESA";

        // The inner join matches the plan account on either the credit or the debit side, so an
        // entry whose two accounts are both listed yields a row for each, and DISTINCT leaves one
        // row per combination. A null or empty NATUREZA becomes 'D'. ID_APLICACAO keeps characters
        // 3 to 5 and appends '00', so '0110100' becomes '10100'.
        String sql = "select distinct\n"
                + "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n"
                + "P.ID_REGPLANO,\n"
                + "P.ID_PLANO,\n"
                + "O.ID_TRIBUNAL,\n"
                + sql_mes + " as MES,\n"
                + "substring(D.ID_RECURSO from 1 for 2) as ID_RECURSO,\n"
                + "substring(D.ID_APLICACAO from 3 for 3) || '00' as ID_APLICACAO,\n"
                + "substring(DE.ID_DESPESA from 1 for 2) as GRUPO,\n"
                + grupoDespesa
                + "\nfrom CONTABIL_DIARIO D\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n"
                + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA DE on DE.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_LANCTO and D.TIPO in ('EMO', 'EOA')\n"
                + "left join CONTABIL_CREDITO C on C.ID_CREDITO = D.ID_LANCTO and D.TIPO = 'CRE'\n"
                + "left join CONTABIL_PREVISAO_DESPESA PD on PD.ID_PREVISAO = D.ID_LANCTO and D.TIPO in ('FOD', 'PAD', 'PED')\n"
                + "where "
                + "D.ID_ORGAO in "
                + orgaos
                + " and D.ID_EXERCICIO = ? and P.ID_PLANO in "
                + c
                + " and D.MES "
                + (mes == 1 ? "<=" : "=") + " " + mes;

        // Prints the full SQL to standard output on every call.
        System.out.println(sql);

        // The single placeholder is the exercise, taken from id_exercicio.
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, id_exercicio);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {

            // Only an exact 'C' marks the account as credit-natured; the query has already turned
            // a null or empty nature into 'D'.
            boolean credito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");

            // These stay 0 when validar is true, and the opening pair also stays 0 when
            // calcularSaldoAnterior is false.
            double deb = 0, cred = 0, deb_ini = 0, cred_ini = 0;
            // MES is the sql_mes CASE result; for a diary type whose first letter is not E, C, F
            // or P it is null, which getInt reads as 0.
            int mes_movimento = rs.getInt("MES");

            CronogramaDesembolsoMensal_ d = new CronogramaDesembolsoMensal_();
            d.setContaContabil(rs.getString("ID_PLANO"));
            d.setEntidade(rs.getInt("ID_TRIBUNAL"));
            d.setFonteRecursos(rs.getString("ID_RECURSO"));
            d.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
            d.setMes(mes_movimento);
            // Read as text, so a prefix of 33 is stored as "3" and an unmapped prefix as null.
            d.setGrupoDespesa(rs.getString("GRUPODESPESA"));

            if (!validar) {

                // a condição sobre D.MES é completada em cada consulta abaixo
                String sql_cred = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                        + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                        + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                        + "left join CONTABIL_DESPESA DE on DE.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                        + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_LANCTO and D.TIPO in ('EMO', 'EOA')\n"
                        + "left join CONTABIL_CREDITO C on C.ID_CREDITO = D.ID_LANCTO and D.TIPO = 'CRE'\n"
                        + "left join CONTABIL_PREVISAO_DESPESA PD on PD.ID_PREVISAO = D.ID_LANCTO and D.TIPO in ('FOD', 'PAD', 'PED')\n"
                        + "where D.ID_CREDORA = ? and "
                        + "substring(D.ID_RECURSO from 1 for 2) = ? and "
                        + "substring(D.ID_APLICACAO from 3 for 3) || '00' = ? and "
                        + "substring(DE.ID_DESPESA from 1 for 2) = ?  and "
                        + sql_mes + " = " + mes_movimento + " and "
                        + "D.ID_EXERCICIO = ? and "
                        + "O.ID_TRIBUNAL = ? and (D.MES";
                // Same as sql_cred but matches the account on D.ID_DEVEDORA. Both end with an open
                // "(D.MES" that each use closes with its own suffix, so all four queries bind
                // seven parameters in one order: plan register, resource, application, two-digit
                // GRUPO (not GRUPODESPESA), exercise, tribunal, month. The movement month is
                // pasted in as a literal instead.
                String sql_deb = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                        + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                        + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                        + "left join CONTABIL_DESPESA DE on DE.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                        + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_LANCTO and D.TIPO in ('EMO', 'EOA')\n"
                        + "left join CONTABIL_CREDITO C on C.ID_CREDITO = D.ID_LANCTO and D.TIPO = 'CRE'\n"
                        + "left join CONTABIL_PREVISAO_DESPESA PD on PD.ID_PREVISAO = D.ID_LANCTO and D.TIPO in ('FOD', 'PAD', 'PED')\n"
                        + "where D.ID_DEVEDORA = ? and "
                        + "substring(D.ID_RECURSO from 1 for 2) = ? and "
                        + "substring(D.ID_APLICACAO from 3 for 3) || '00' = ? and "
                        + "substring(DE.ID_DESPESA from 1 for 2) = ?  and "
                        + sql_mes + " = " + mes_movimento + " and "
                        + "D.ID_EXERCICIO = ? and "
                        + "O.ID_TRIBUNAL = ? and (D.MES";

                // The opening amount counts entries from months before mes plus any entry of type
                // ABE; with mes 5 that is months 1 to 4 and the ABE entries.
                if (calcularSaldoAnterior) {

                    ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setString(2, rs.getString("ID_RECURSO"));
                    ps.setString(3, rs.getString("ID_APLICACAO"));
                    ps.setString(4, rs.getString("GRUPO"));
                    ps.setInt(5, id_exercicio);
                    ps.setInt(6, rs.getInt("ID_TRIBUNAL"));
                    ps.setInt(7, mes);

                    ResultSet rs2 = ps.executeQuery();
                    // An aggregate without GROUP BY always returns exactly one row, so next() is
                    // not checked; a sum over no rows is null, which getDouble reads as 0.
                    rs2.next();
                    cred_ini = rs2.getDouble(1);
                    // Reassigning ps drops the main statement's variable, but the main statement
                    // stays reachable through rs.getStatement() for the close after the loop.
                    ps.close();

                    ps = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setString(2, rs.getString("ID_RECURSO"));
                    ps.setString(3, rs.getString("ID_APLICACAO"));
                    ps.setString(4, rs.getString("GRUPO"));
                    ps.setInt(5, id_exercicio);
                    ps.setInt(6, rs.getInt("ID_TRIBUNAL"));
                    ps.setInt(7, mes);

                    rs2 = ps.executeQuery();
                    rs2.next();
                    deb_ini = rs2.getDouble(1);
                    ps.close();

                } else {

                    // With the opening balance skipped, only the month's own movement is passed
                    // on.
                    cred_ini = 0;
                    deb_ini = 0;

                }

                // The month's movement uses D.MES equal to mes and excludes ABE, so an ABE entry
                // is never in both the opening and the movement amount. Even when mes is 1 this
                // test is equality, while the main query used D.MES <= 1.
                ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, rs.getInt("ID_REGPLANO"));
                ps.setString(2, rs.getString("ID_RECURSO"));
                ps.setString(3, rs.getString("ID_APLICACAO"));
                ps.setString(4, rs.getString("GRUPO"));
                ps.setInt(5, id_exercicio);
                ps.setInt(6, rs.getInt("ID_TRIBUNAL"));
                ps.setInt(7, mes);

                ResultSet rs2 = ps.executeQuery();
                rs2.next();
                cred = rs2.getDouble(1);
                ps.close();

                // Debit counterpart of the movement query above, bound in the same order.
                ps = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, rs.getInt("ID_REGPLANO"));
                ps.setString(2, rs.getString("ID_RECURSO"));
                ps.setString(3, rs.getString("ID_APLICACAO"));
                ps.setString(4, rs.getString("GRUPO"));
                ps.setInt(5, id_exercicio);
                ps.setInt(6, rs.getInt("ID_TRIBUNAL"));
                ps.setInt(7, mes);

                rs2 = ps.executeQuery();
                rs2.next();
                deb = rs2.getDouble(1);
                ps.close();

            }

            // Receives the entry's movement object with the opening and monthly amounts and the
            // account nature; only the boolean result is used here.
            if (MovimentoContabil_.fixarMovimentoContabil(
                    d.getMovimentoContabil(),
                    cred_ini, deb_ini, cred, deb, credito)) {

                entradas.add(d);

            } else {

                // Outside validation mode, an entry the call rejects is dropped from the list.
                if (!validar) {

                    continue;

                }

                // In validation mode the entry is kept even when the call returns false.
                entradas.add(d);

            }

        }
        // Closes the main query's statement through its result set, since ps now refers to the
        // last sum statement.
        rs.getStatement().close();

    }

}
