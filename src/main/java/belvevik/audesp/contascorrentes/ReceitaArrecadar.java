/*
 * Builds one receita-a-arrecadar current-account entry per distinct mix of plan account, tribunal
 * entity, revenue code, resource source and application code posted in CONTABIL_DIARIO to two
 * fixed plan accounts. The constructor stores the connection and filters. exportar runs the main
 * query, rejects rows with a missing or invalid revenue code and, unless validar is set, sums
 * credits and debits for the prior balance and the month. It hands those totals to
 * MovimentoContabil_ and appends the kept entries to the caller's list.
 */
package belvevik.audesp.contascorrentes;

import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.ReceitaArrecadar_;
import belvevik.audesp.validar.ClassificacaoReceita;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ReceitaArrecadar {

    private Connection transacao;
    private int id_exercicio;
    /**
     * Its string form is spliced into the SQL text right after "in", so it must render as a valid
     * IN list.
     */
    private Conjunto orgaos;
    /**
     * With month 1 the main query takes MES <= 1, and with any other month it takes only that
     * month. In the sum queries it also separates the prior balance from the month's movement.
     */
    private int mes;
    private LogInterface log;
    /**
     * When true, no sum query runs, all four totals stay 0, and every row that passes the revenue
     * checks is added whatever fixarMovimentoContabil returns.
     */
    private boolean validar;
    private boolean calcularSaldoAnterior;

    public ReceitaArrecadar(Connection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
    }

    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        // The quotes are part of each element because the set is spliced into the SQL as text.
        Conjunto c = new Conjunto();
        c.addElemento("'191110000'");
        c.addElemento("'191130000'");

        // obter os lançamentos que permita determinar o saldo das contas
        String sql = "select distinct\n"
                + "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n"
                + "P.ID_REGPLANO,\n"
                + "P.ID_PLANO,\n"
                + "O.ID_TRIBUNAL,\n"
                + "substring(D.ID_RECEITA from 1 for 8) as ID_RECEITA,\n"
                + "substring(D.ID_RECURSO from 1 for 2) as ID_RECURSO,\n"
                + "substring(D.ID_APLICACAO from 3 for 3) || '00' as ID_APLICACAO\n"
                + "from CONTABIL_DIARIO D\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n"
                + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                + "where D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and P.ID_PLANO in " + c + " and D.MES " + ((mes == 1) ? "<=" : "=") + " ?";

        // NATUREZA becomes 'D' when null or empty, and the codes are cut the same way as in the
        // sum queries so the keys match. For example, ID_APLICACAO '1101000' gives '010' || '00' =
        // '01000'.
        System.out.println(sql);
        PreparedStatement ps = transacao.prepareStatement(sql);
        // ps is reassigned to each sum statement inside the loop, so psExterno keeps the main
        // query's statement for the finally block.
        PreparedStatement psExterno = ps;
        try {
        // The year comes from id_exercicio, and every sum query below binds the same value.
        ps.setInt(1, id_exercicio);
        ps.setInt(2, mes);
        ResultSet rs = ps.executeQuery();

        while (rs.next()) {
            String id_receita = rs.getString("ID_RECEITA");
            // A row with no revenue code produces no entry and is logged as critical.
            if (id_receita == null) {
                log.addLogItem("Receita arrecadar - Conta: " + rs.getString("ID_PLANO"), "Sem código de receita no lançamento.", TipoItemLog.Critico);
                continue;
            } else {
                // verificar se a classificação é válida
                if (!ClassificacaoReceita.isReceitaValida(id_receita)) {
                    log.addLogItem("Receita arrecadar - Conta: " + rs.getString("ID_PLANO"), "Receita inválida.", "Receita: " + id_receita, TipoItemLog.Critico);
                    continue;
                }
            }

            // Only an exact 'C' counts as credit, because the query has already turned a null or
            // empty nature into 'D'.
            boolean credito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");

            double deb = 0;
            double cred = 0;
            double deb_ini = 0;
            double cred_ini = 0;

            ReceitaArrecadar_ r = new ReceitaArrecadar_();

            int id_tribunal = rs.getInt("ID_TRIBUNAL");
            r.setClassificacaoEconomicaReceita(id_receita);
            r.setContaContabil(rs.getString("ID_PLANO"));
            r.setEntidade(id_tribunal);
            r.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
            r.setFonteRecursos(rs.getString("ID_RECURSO"));

            if (!validar) {
                // The credit and debit sums share their key: the posting's plan register, the cut
                // resource, application and revenue codes, the tribunal and the exercise. Each
                // string stops at an open "(D.MES" that the suffixes below complete.
                String sql_cred = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                        + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                        + "where D.ID_CREDORA = ? and substring(D.ID_RECURSO from 1 for 2) = ? and substring(D.ID_APLICACAO from 3 for 3) || '00' = ? and O.ID_TRIBUNAL = "
                        + id_tribunal + " and D.ID_EXERCICIO = ? "
                        + "and substring(D.ID_RECEITA from 1 for 8) = ? and (D.MES";

                String sql_deb = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                        + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                        + "where D.ID_DEVEDORA = ? and substring(D.ID_RECURSO from 1 for 2) = ? and substring(D.ID_APLICACAO from 3 for 3) || '00' = ? and O.ID_TRIBUNAL = "
                        + id_tribunal + " and D.ID_EXERCICIO = ? "
                        + "and substring(D.ID_RECEITA from 1 for 8) = ? and (D.MES";

                ResultSet rs2;
                // consultar o saldo no período de implantação
                // inicializa o saldo inicial se for para calcular
                if (calcularSaldoAnterior) {
                    // The prior balance takes MES before the month or any 'ABE' entry; with mes 3
                    // it covers months 1 and 2 plus opening entries of any month. The binds are
                    // regplano, recurso, aplicacao, exercício, receita and mes.
                    ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setString(2, rs.getString("ID_RECURSO"));
                    ps.setString(3, rs.getString("ID_APLICACAO"));
                    ps.setInt(4, id_exercicio);
                    ps.setString(5, rs.getString("ID_RECEITA"));
                    ps.setInt(6, mes);
                    rs2 = ps.executeQuery();
                    rs2.next();

                    // SUM returns one row, and when nothing matches the sum is SQL NULL, which
                    // getDouble reads as 0.
                    cred_ini = rs2.getDouble(1);
                    ps.close();

                    ps = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setString(2, rs.getString("ID_RECURSO"));
                    ps.setString(3, rs.getString("ID_APLICACAO"));
                    ps.setInt(4, id_exercicio);
                    ps.setString(5, rs.getString("ID_RECEITA"));
                    ps.setInt(6, mes);
                    rs2 = ps.executeQuery();
                    rs2.next();

                    deb_ini = rs2.getDouble(1);
                    ps.close();

                } else {
                    cred_ini = 0;
                    deb_ini = 0;
                }

                // The movement takes MES equal to mes and excludes 'ABE', so an opening entry is
                // never counted in both totals.
                ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, rs.getInt("ID_REGPLANO"));
                ps.setString(2, rs.getString("ID_RECURSO"));
                ps.setString(3, rs.getString("ID_APLICACAO"));
                ps.setInt(4, id_exercicio);
                ps.setString(5, rs.getString("ID_RECEITA"));
                ps.setInt(6, mes);
                rs2 = ps.executeQuery();
                rs2.next();

                cred = rs2.getDouble(1);
                ps.close();

                ps = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, rs.getInt("ID_REGPLANO"));
                ps.setString(2, rs.getString("ID_RECURSO"));
                ps.setString(3, rs.getString("ID_APLICACAO"));
                ps.setInt(4, id_exercicio);
                ps.setString(5, rs.getString("ID_RECEITA"));
                ps.setInt(6, mes);
                rs2 = ps.executeQuery();
                rs2.next();

                deb = rs2.getDouble(1);
                ps.close();

            }

            // The call fills r's movement from the prior and month totals and the nature, and r is
            // kept when it returns true or when validar is set.
            if (MovimentoContabil_.fixarMovimentoContabil(r.getMovimentoContabil(), cred_ini, deb_ini, cred, deb, credito) || validar) {
                entradas.add(r);
            }
        }
        } finally {
            ps.close();
            psExterno.close();
        }

    }

}
