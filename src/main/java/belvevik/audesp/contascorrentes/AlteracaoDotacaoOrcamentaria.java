package belvevik.audesp.contascorrentes;

import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.AlteracaoDotacaoOrcamentaria_;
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

/**
 * Each instance is tied to one connection, year, organ set and month. The month test is fixed in
 * sql_corpo when the object is built, so a new instance is needed for another month.
 */
public class AlteracaoDotacaoOrcamentaria  {
    /**
     * Every statement is prepared on this connection, which the caller owns; no method here
     * commits, rolls back or closes it.
     */
    private Connection transacao;
    private int id_exercicio, mes;
    private LogInterface log;
    /**
     * Its string form goes straight into the IN clause of sql_corpo, so it must render as a
     * parenthesised SQL list.
     */
    private Conjunto orgaos;
    /**
     * validar makes a run only check rows and collect them; calcularSaldoAnterior adds totals
     * before the month as initial balances.
     */
    private boolean validar, calcularSaldoAnterior;
    /**
     * Shared FROM and WHERE text. Its only placeholders are the exercise year (1) and the month
     * (2), so every query built on it must bind them in that order.
     */
    private String sql_corpo;

    public AlteracaoDotacaoOrcamentaria(Connection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
            this.transacao = transacao;
            this.id_exercicio = id_exercicio;
            this.orgaos = orgaos;
            this.mes = mes;
            this.log = log;
            this.validar = validar;
            this.calcularSaldoAnterior = calcularSaldoAnterior;

            // Sixteen fixed plan account codes. Each is wrapped in single quotes so the set
            // renders as string literals inside the P.ID_PLANO IN clause.
            Conjunto c = new Conjunto();
            c.addElemento("'192120100'");
            c.addElemento("'192120200'");
            c.addElemento("'192120300'");
            c.addElemento("'192120400'");
            c.addElemento("'192120500'");
            c.addElemento("'192130100'");
            c.addElemento("'192130200'");
            c.addElemento("'192130300'");
            c.addElemento("'192130400'");
            c.addElemento("'192130500'");
            c.addElemento("'192130600'");
            c.addElemento("'192140100'");
            c.addElemento("'192140200'");
            c.addElemento("'192150000'");
            c.addElemento("'192190101'");
            c.addElemento("'192190109'");

            // The plan account joins on either the credited or the debited side, so a diary entry
            // touching two listed accounts yields one row per account. For mes 1 the month test
            // becomes D.MES <= 1; for mes 5 it is D.MES = 5.
            sql_corpo = "from CONTABIL_DIARIO D\n" +
                "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n" +
                "left join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
                "left join CONTABIL_DESPESA DP on DP.ID_REGDESPESA = SE.ID_PARENTE\n" +
                "left join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" +
                "left join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n" +
                "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
                "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                "left join CONTABIL_CREDITO CR on CR.ID_CREDITO = D.ID_LANCTO and D.TIPO = 'CRE'\n" +
                "left join CONTABIL_DECRETO DC on DC.ID_DECRETO = CR.ID_DECRETO and DC.ID_EXERCICIO = CR.ID_EXERCICIO and DC.ID_ORGAO = CR.ID_ORGAO and DC.ID_TIPOCRED = CR.ID_TIPOCRED and DC.CREDITO_ADICIONAL = CR.CREDITO_ADICIONAL and DC.ID_LEI = CR.ID_LEI\n" +
                "where D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and P.ID_PLANO in " + c + " and D.MES " + (mes == 1 ? "<=" : "=") + " ?";
        }

        /**
         * Returns false if any row failed to map. It does not stop at the first failure, so one
         * call logs every bad row. Entries are appended to the list only in validation mode.
         */
        private boolean todosValidos(List<ContaCorrente> entradas) throws SQLException {
            boolean todosValidos = true;

            // Decree, law, credit type, value and ficha are fetched only to build the label that
            // identifies a row in log messages.
            String sql = "select distinct\n" +
                "DC.ID_DECRETO,\n" +
                "CR.VALOR,\n" +
                "CR.ID_FICHA,\n" +
                "P.ID_REGPLANO,\n" +
                "P.ID_PLANO,\n" +
                "O.ID_TRIBUNAL,\n" +
                "DC.ID_LEI,\n" +
                "(select TC.NOME from CONTABIL_TIPO_CREDITO TC where TC.ID_TIPOCRED = DC.ID_TIPOCRED) as TIPO_CREDITO,\n" +
                "substring(D.ID_RECURSO from 1 for 2) as ID_RECURSO,\n" +
                "substring(D.ID_APLICACAO from 3 for 3) || '00' as ID_APLICACAO,\n" +
                "SF.ID_FUNCAO as SUBFUNCAO,\n" +
                "F.ID_FUNCAO as FUNCAO,\n" +
                "UE.ID_TRIBUNAL as UE,\n" +
                "UO.ID_TRIBUNAL as UO,\n" +
                "SE.ID_DESPESA,\n" +
                "FD.ID_PROGRAMA,FD.ID_PROJETO,\n" +
                "UE.ID_TRIBUNAL as UE,\n" +
                "UO.ID_TRIBUNAL as UO,\n" +
                "D.ID_ORGAO,\n" +
                "DC.DATA\n" +
                sql_corpo;

        System.out.println(sql);

        PreparedStatement ps = transacao.prepareStatement(sql);
        // The finally block closes the statement even when a JDBC call throws; closing a JDBC
        // statement also closes its result set.
        try {
            // Parameter order follows sql_corpo: year first, then month.
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);

            ResultSet rs = ps.executeQuery();

            // Reassigned for every row; each failure path ends in continue, so an entry from an
            // earlier row is never added again.
            AlteracaoDotacaoOrcamentaria_ a = null;

            while (rs.next()) {
                // Reset for each row, so a log item never carries the previous row's label. It
                // stays empty if building the label itself throws.
                String id = "";
                try {
                    // Decree and law numbers both use the mask "####/####", and the credit value
                    // is formatted with Util.parseSqlToBrFloat.
                    id = "Decreto: " + Util.mascarar("####/####", rs.getString("ID_DECRETO")) +
                            " Lei: " + Util.mascarar("####/####", rs.getString("ID_LEI")) +
                            " Ocorrência: " + rs.getString("TIPO_CREDITO") +
                            " Ficha: " + rs.getString("ID_FICHA") +
                            " Valor: " + Util.parseSqlToBrFloat(rs.getDouble("VALOR"));

                    a = new AlteracaoDotacaoOrcamentaria_();
                    try {
                        // A rejected classification is caught separately so that the log shows the
                        // offending ID_DESPESA value, not only the exception message.
                        a.setClassificacaoEconomicaDespesa(rs.getString("ID_DESPESA"));
                    } catch (AlteracaoDotacaoOrcamentaria_.ClassificacaoEconomicaDespesaInvalida ex) {
                        log.addLogItem("Alteração dotação orçamentária - Conta: " + rs.getString("ID_PLANO"), "Classificação da despesa inválida: " + rs.getString("ID_DESPESA"), id, TipoItemLog.Critico);
                        todosValidos = false;
                        continue;
                    }
                    // A row with no decree date (DC is left-joined) throws NullPointerException
                    // here, and the general catch below logs it as critical.
                    a.setDataPublicacaoAto(new Date(rs.getDate("DATA").getTime()));
                    a.setContaContabil(rs.getString("ID_PLANO"));
                    a.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    a.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    a.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    a.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
                    a.setFonteRecursos(rs.getString("ID_RECURSO"));
                    a.setFuncao(rs.getString("FUNCAO"));
                    a.setSubFuncao(rs.getString("SUBFUNCAO"));
                    a.setAcao(rs.getString("ID_PROJETO"));
                    a.setPrograma(rs.getString("ID_PROGRAMA"));
                } catch (Exception ex) {
                    // Any other mapping failure is logged with the exception message and the row
                    // label, and marks the run invalid; the loop moves on to the next row.
                    log.addLogItem("Alteração dotação orçamentária - Conta: " + rs.getString("ID_PLANO"), ex.getMessage(), id, TipoItemLog.Critico);
                    ex.printStackTrace();
                    todosValidos = false;
                    continue;
                }
                // In export mode this pass only acts as a gate. The entries are rebuilt with their
                // totals in exportar.
                if (validar) {
                    entradas.add(a);
                }
            }
        } finally {
            if (ps != null) ps.close();
        }
        return todosValidos;
    }

    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        if (todosValidos(entradas) && !validar) {
            // The decree, credit and ficha columns are left out so that distinct yields one row
            // per combination of account, classification, units, program, project and decree date.
            // NATUREZA falls back to 'D' when it is null or empty.
            String sql = "select distinct\n" +
                "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n" +
                "P.ID_REGPLANO,\n" +
                "P.ID_PLANO,\n" +
                "O.ID_TRIBUNAL,\n" +
                "substring(D.ID_RECURSO from 1 for 2) as ID_RECURSO,\n" +
                "substring(D.ID_APLICACAO from 3 for 3) || '00' as ID_APLICACAO,\n" +
                "SF.ID_FUNCAO as SUBFUNCAO,\n" +
                "F.ID_FUNCAO as FUNCAO,\n" +
                "UE.ID_TRIBUNAL as UE,\n" +
                "UO.ID_TRIBUNAL as UO,\n" +
                "SE.ID_DESPESA,\n" +
                "FD.ID_PROGRAMA,FD.ID_PROJETO,\n" +
                "UE.ID_TRIBUNAL as UE,\n" +
                "UO.ID_TRIBUNAL as UO,\n" +
                "D.ID_ORGAO,\n" +
                "DC.DATA\n" +
                sql_corpo;

            System.out.println(sql);

            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);

            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                double deb = 0, cred = 0, deb_ini = 0, cred_ini = 0;
                // True only when the nature is exactly "C"; it tells fixarMovimentoContabil which
                // side the account's balance sits on.
                boolean credito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");

                AlteracaoDotacaoOrcamentaria_ a = new AlteracaoDotacaoOrcamentaria_();
                try {
                    a.setClassificacaoEconomicaDespesa(rs.getString("ID_DESPESA"));
                } catch (AlteracaoDotacaoOrcamentaria_.ClassificacaoEconomicaDespesaInvalida ex) {
                    // Here a classification failure is not logged. It becomes unchecked and aborts
                    // the whole export, leaving the entries already added in the list.
                    throw new RuntimeException(ex);
                }
                a.setDataPublicacaoAto(new Date(rs.getDate("DATA").getTime()));
                a.setContaContabil(rs.getString("ID_PLANO"));
                a.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                a.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                a.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                a.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
                a.setFonteRecursos(rs.getString("ID_RECURSO"));
                a.setFuncao(rs.getString("FUNCAO"));
                a.setSubFuncao(rs.getString("SUBFUNCAO"));
                a.setAcao(rs.getString("ID_PROJETO"));
                a.setPrograma(rs.getString("ID_PROGRAMA"));


                // dados para gerar o movimento contabil
                final int id_regplano = rs.getInt("ID_REGPLANO");
                // These values key the four sum queries below, so that each total covers only
                // diary rows of this row's group.
                final String id_recurso = rs.getString("ID_RECURSO");
                final String id_aplicacao = rs.getString("ID_APLICACAO");
                final String id_funcao = rs.getString("FUNCAO");
                final String id_subfuncao = rs.getString("SUBFUNCAO");
                final String id_despesa = rs.getString("ID_DESPESA");
                final String id_programa = rs.getString("ID_PROGRAMA");
                final String id_projeto = rs.getString("ID_PROJETO");
                final int ue = rs.getInt("UE");
                final int uo = rs.getInt("UO");
                final java.sql.Date dt = rs.getDate("DATA");
                final String id_orgao = rs.getString("ID_ORGAO");

                // Sums VALOR of diary rows credited to this account that match every group field.
                // Parameters 1 to 13 are bound in the order of the conditions, and the text ends
                // at an open "(D.MES" that each caller completes with its own month test as
                // parameter 14. The function joins are inner, so rows without a function are left
                // out of the sum.
                final String sql_cred = "select sum(D.VALOR) from CONTABIL_DIARIO D\n" +
                    "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n" +
                    "left join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
                    "left join CONTABIL_DESPESA DP on DP.ID_REGDESPESA = SE.ID_PARENTE\n" +
                    "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                    "left join CONTABIL_CREDITO CR on CR.ID_CREDITO = D.ID_LANCTO and D.TIPO = 'CRE'\n" +
                    "left join CONTABIL_DECRETO DC on DC.ID_DECRETO = CR.ID_DECRETO and DC.ID_EXERCICIO = CR.ID_EXERCICIO and DC.ID_ORGAO = CR.ID_ORGAO and DC.ID_TIPOCRED = CR.ID_TIPOCRED and DC.CREDITO_ADICIONAL = CR.CREDITO_ADICIONAL and DC.ID_LEI = CR.ID_LEI\n" +
                    "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                    "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                    "where D.ID_CREDORA = ? and substring(D.ID_RECURSO from 1 for 2) = ? and substring(D.ID_APLICACAO from 3 for 3) || '00' = ? and F.ID_FUNCAO = ? and SF.ID_FUNCAO = ? and SE.ID_DESPESA = ? and FD.ID_PROGRAMA = ? and FD.ID_PROJETO = ? and DC.DATA = ? and D.ID_ORGAO = ? and D.ID_EXERCICIO = ? and UE.ID_TRIBUNAL = ? and UO.ID_TRIBUNAL = ? and (D.MES";

                // Same as sql_cred, but for rows where this account is the debited side.
                final String sql_deb = "select sum(D.VALOR) from CONTABIL_DIARIO D\n" +
                    "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n" +
                    "left join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
                    "left join CONTABIL_DESPESA DP on DP.ID_REGDESPESA = SE.ID_PARENTE\n" +
                    "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" +
                    "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                    "left join CONTABIL_CREDITO CR on CR.ID_CREDITO = D.ID_LANCTO and D.TIPO = 'CRE'\n" +
                    "left join CONTABIL_DECRETO DC on DC.ID_DECRETO = CR.ID_DECRETO and DC.ID_EXERCICIO = CR.ID_EXERCICIO and DC.ID_ORGAO = CR.ID_ORGAO and DC.ID_TIPOCRED = CR.ID_TIPOCRED and DC.CREDITO_ADICIONAL = CR.CREDITO_ADICIONAL and DC.ID_LEI = CR.ID_LEI\n" +
                    "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                    "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                    "where D.ID_DEVEDORA = ? and substring(D.ID_RECURSO from 1 for 2) = ? and substring(D.ID_APLICACAO from 3 for 3) || '00' = ? and F.ID_FUNCAO = ? and SF.ID_FUNCAO = ? and SE.ID_DESPESA = ? and FD.ID_PROGRAMA = ? and FD.ID_PROJETO = ? and DC.DATA = ? and D.ID_ORGAO = ? and D.ID_EXERCICIO = ? and UE.ID_TRIBUNAL = ? and UO.ID_TRIBUNAL = ? and (D.MES";

                ResultSet rs2;
                // The opening balance covers months before mes plus every 'ABE' row whatever its
                // month. For example, mes 3 sums months 1 and 2 and all 'ABE' rows.
                if (calcularSaldoAnterior) {
                    ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
                    ps.setInt(1, id_regplano);
                    ps.setString(2, id_recurso);
                    ps.setString(3, id_aplicacao);
                    ps.setString(4, id_funcao);
                    ps.setString(5, id_subfuncao);
                    ps.setString(6, id_despesa);
                    ps.setString(7, id_programa);
                    ps.setString(8, id_projeto);
                    ps.setDate(9, dt);
                    ps.setString(10, id_orgao);
                    ps.setInt(11, id_exercicio);
                    ps.setInt(12, ue);
                    ps.setInt(13, uo);
                    ps.setInt(14, mes);

                    rs2 = ps.executeQuery();
                    // A SUM query always returns exactly one row; when nothing matches the value
                    // is SQL NULL, and getDouble reads that as 0.
                    rs2.next();
                    cred_ini = rs2.getDouble(1);
                    // Each statement is closed before ps is reused for the next query.
                    ps.close();

                    ps = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
                    ps.setInt(1, id_regplano);
                    ps.setString(2, id_recurso);
                    ps.setString(3, id_aplicacao);
                    ps.setString(4, id_funcao);
                    ps.setString(5, id_subfuncao);
                    ps.setString(6, id_despesa);
                    ps.setString(7, id_programa);
                    ps.setString(8, id_projeto);
                    ps.setDate(9, dt);
                    ps.setString(10, id_orgao);
                    ps.setInt(11, id_exercicio);
                    ps.setInt(12, ue);
                    ps.setInt(13, uo);
                    ps.setInt(14, mes);

                    rs2 = ps.executeQuery();
                    rs2.next();
                    deb_ini = rs2.getDouble(1);
                    ps.close();
                } else {
                    // Without opening balances, only the month's movement reaches
                    // fixarMovimentoContabil.
                    cred_ini = 0;
                    deb_ini = 0;
                }

                // The month movement covers only rows of month mes that are not 'ABE'. Even for
                // mes 1, where the main query also matched lower months, this sum takes only MES =
                // 1.
                ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, id_regplano);
                ps.setString(2, id_recurso);
                ps.setString(3, id_aplicacao);
                ps.setString(4, id_funcao);
                ps.setString(5, id_subfuncao);
                ps.setString(6, id_despesa);
                ps.setString(7, id_programa);
                ps.setString(8, id_projeto);
                ps.setDate(9, dt);
                ps.setString(10, id_orgao);
                ps.setInt(11, id_exercicio);
                ps.setInt(12, ue);
                ps.setInt(13, uo);
                ps.setInt(14, mes);

                rs2 = ps.executeQuery();
                rs2.next();
                // Credits of the month; like the other sums, it is 0 when no rows match.
                cred = rs2.getDouble(1);
                ps.close();

                ps = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, id_regplano);
                ps.setString(2, id_recurso);
                ps.setString(3, id_aplicacao);
                ps.setString(4, id_funcao);
                ps.setString(5, id_subfuncao);
                ps.setString(6, id_despesa);
                ps.setString(7, id_programa);
                ps.setString(8, id_projeto);
                ps.setDate(9, dt);
                ps.setString(10, id_orgao);
                ps.setInt(11, id_exercicio);
                ps.setInt(12, ue);
                ps.setInt(13, uo);
                ps.setInt(14, mes);

                rs2 = ps.executeQuery();
                rs2.next();
                deb = rs2.getDouble(1);
                ps.close();

                // fixarMovimentoContabil receives the entry's movement object with the four totals
                // and the nature flag; the entry is added only when it returns true.
                if (MovimentoContabil_.fixarMovimentoContabil(a.getMovimentoContabil(), cred_ini, deb_ini, cred, deb, credito)) {
                    entradas.add(a);
                }
            }
            // ps now points to the last per-row statement, so the outer query's statement is
            // reached and closed through its result set.
            rs.getStatement().close();
        }
    }
}
