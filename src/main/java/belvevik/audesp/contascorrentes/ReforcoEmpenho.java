/*
 * Builds one reforço-de-empenho current-account entry per distinct posting row for a single fixed
 * plan account. Each entry carries the entity (órgão, the unit from the expense ficha and that
 * unit's parent) and the empenho number and date. exportar runs the date-ordered main query and
 * skips rows with no empenho date. Unless validar is set, it sums credits and debits per plan
 * register, empenho and órgão for the prior balance and the month, and passes the totals to
 * MovimentoContabil_, which decides whether the entry is added.
 */
package belvevik.audesp.contascorrentes;

import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.ReforcoEmpenho_;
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

public class ReforcoEmpenho {

    private Connection transacao;
    private int id_exercicio;
    /**
     * It is spliced as text after "in" in the main query, so its string form must be a valid IN
     * list.
     */
    private Conjunto orgaos;
    private int mes;
    private LogInterface log;
    /**
     * When true, no sums are queried, the totals stay 0, and each row with a date is added.
     */
    private boolean validar;
    private boolean calcularSaldoAnterior;

    public ReforcoEmpenho(Connection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
    }

    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        PreparedStatement ps;

        Conjunto c = new Conjunto();
        c.addElemento("'192410102'");

        // obter os lançamentos que permita determinar o saldo das contas
        String sql = "select distinct\n"
                + "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n"
                + "P.ID_REGPLANO,\n"
                + "P.ID_PLANO,\n"
                + "O.ID_TRIBUNAL,E.ID_REGEMPENHO,\n"
                + "E.ID_EMPENHO,\n"
                + "D.ID_ORGAO,\n"
                + "E.DATA,\n"
                + "UE.ID_TRIBUNAL as UE,\n"
                + "UO.ID_TRIBUNAL as UO\n"
                + "from CONTABIL_DIARIO D\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n"
                + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
                + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and D.ID_EXERCICIO_FICHA = FD.ID_EXERCICIO\n"
                + "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                + "where D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and P.ID_PLANO in " + c + " and D.MES " + ((mes == 1) ? "<=" : "=") + " ?\n"
                + "order by D.DATA";

        // With mes 1 the rows take MES <= 1, otherwise only that month. UE is the unit from the
        // ficha, and UO is that unit's parent.
        System.out.println(sql);
        ps = transacao.prepareStatement(sql);
        // psConsulta keeps the main statement because ps is reassigned to each sum statement in
        // the loop.
        PreparedStatement psConsulta = ps;
        try {
        ps.setInt(1, id_exercicio);
        ps.setInt(2, mes);
        ResultSet rs = ps.executeQuery();

        boolean credito;

        while (rs.next()) {

            // Only an exact 'C' is credit, since a null or empty nature has already become 'D'.
            credito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");

            double deb = 0;
            double cred = 0;
            double deb_ini = 0;
            double cred_ini = 0;

            ReforcoEmpenho_ p = new ReforcoEmpenho_();

            p.setContaContabil(rs.getString("ID_PLANO"));
            // getInt gives 0 when a left join finds no órgão, unit or parent unit.
            p.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
            p.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
            p.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));

            // The empenho year is always the exported exercise, not a value read from the row.
            p.getNumeroEmpenho().setAno(id_exercicio);
            p.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));

            // A row without a linked empenho has no date; it is logged as critical and skipped.
            if (rs.getDate("DATA") == null) {
                log.addLogItem("Reforço de empenho - Conta: " + rs.getString("ID_PLANO"), "Reforço sem empenho ou data do empenho inválida.", "Empenho: " + rs.getInt("ID_EMPENHO") + "/" + id_exercicio, TipoItemLog.Critico);
                continue;
            }
            // The java.sql.Date from the row is rebuilt as a java.util.Date with the same
            // millisecond value.
            p.setDataEmissaoReforco(new Date(rs.getDate("DATA").getTime()));

            if (!validar) {
                // The sums are keyed by plan register, empenho register, órgão (bound as a string)
                // and exercise. Each string stops at an open "(D.MES" that the suffixes close.
                String sql_cred = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                        + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
                        + "where D.ID_CREDORA = ? and E.ID_REGEMPENHO = ? and D.ID_ORGAO = ? and D.ID_EXERCICIO = ? and (D.MES";
                String sql_deb = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                        + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
                        + "where D.ID_DEVEDORA = ? and E.ID_REGEMPENHO = ? and D.ID_ORGAO = ? and D.ID_EXERCICIO = ? and (D.MES";

                ResultSet rs2;

                // consultar o saldo no período de implantação
                // inicializa o saldo inicial se for para calcular
                if (calcularSaldoAnterior) {
                    // The prior balance takes MES before the month or any 'ABE' entry. For
                    // example, mes 4 covers months 1 to 3 plus opening entries.
                    ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setInt(2, rs.getInt("ID_REGEMPENHO"));
                    ps.setString(3, rs.getString("ID_ORGAO"));
                    ps.setInt(4, id_exercicio);
                    ps.setInt(5, mes);
                    rs2 = ps.executeQuery();
                    rs2.next();

                    // An empty SUM is SQL NULL, which getDouble reads as 0.
                    cred_ini = rs2.getDouble(1);
                    ps.close();
                    ps = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setInt(2, rs.getInt("ID_REGEMPENHO"));
                    ps.setString(3, rs.getString("ID_ORGAO"));
                    ps.setInt(4, id_exercicio);
                    ps.setInt(5, mes);
                    rs2 = ps.executeQuery();
                    rs2.next();

                    deb_ini = rs2.getDouble(1);
                    ps.close();

                } else {
                    cred_ini = 0;
                    deb_ini = 0;
                }

                // The month's movement takes MES equal to mes and excludes 'ABE', so opening
                // entries count only in the prior balance.
                ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, rs.getInt("ID_REGPLANO"));
                ps.setInt(2, rs.getInt("ID_REGEMPENHO"));
                ps.setString(3, rs.getString("ID_ORGAO"));
                ps.setInt(4, id_exercicio);
                ps.setInt(5, mes);
                rs2 = ps.executeQuery();
                rs2.next();
                cred = rs2.getDouble(1);
                ps.close();

                ps = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, rs.getInt("ID_REGPLANO"));
                ps.setInt(2, rs.getInt("ID_REGEMPENHO"));
                ps.setString(3, rs.getString("ID_ORGAO"));
                ps.setInt(4, id_exercicio);
                ps.setInt(5, mes);
                rs2 = ps.executeQuery();
                rs2.next();

                deb = rs2.getDouble(1);
                ps.close();
            }

            // The entry is kept when fixarMovimentoContabil returns true for the totals and
            // nature, or when validar is set.
            if (MovimentoContabil_.fixarMovimentoContabil(p.getMovimentoContabil(), cred_ini, deb_ini, cred, deb, credito) || validar) {
                entradas.add(p);
            }
        }
        } finally {
            // The nested finally still closes the main statement if closing the last sum statement
            // throws.
            try {
                ps.close();
            } finally {
                psConsulta.close();
            }
        }
    }

}
