/*
 * Builds budget revenue forecast current-account entries from the accounting journal for six fixed
 * plan accounts. exportar runs a distinct query that yields one row per combination of account,
 * tribunal, truncated revenue, resource and application codes and movement month. Each row with a
 * valid revenue code becomes a PrevisaoReceitaOrcamentaria_. Unless validar is set, up to four sum
 * queries over the same combination fill its credit and debit amounts, current and opening.
 * fixarMovimentoContabil then decides whether the entry is added, and validar forces adding. main
 * only prints a sample of the main query.
 */
package belvevik.audesp.contascorrentes;

import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;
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

/**
 * Exports budget revenue forecast current-account entries for a fixed set of plan accounts.
 */
public class PrevisaoReceitaOrcamentaria
{
    private Connection transacao;
    private int id_exercicio;
    private Conjunto orgaos;
    /**
     * Reference month: the main query reads only this month, or every month up to it when it is 1.
     */
    private int mes;
    private LogInterface log;
    /**
     * When true, the sum queries are skipped and each valid row is added with zero amounts.
     */
    private boolean validar;
    /**
     * Adds the opening-balance sums (earlier months and 'ABE' lines); it does not change the main
     * query.
     */
    private boolean calcularSaldoAnterior;
    
    /** Cria uma nova instância de PrevisãoReceitaOrcamentaria */
    public PrevisaoReceitaOrcamentaria(Connection transacao, int id_exercicio, 
        Conjunto orgaos, int mes, LogInterface log, boolean validar, 
        boolean calcularSaldoAnterior)
    {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
    }
    
    /**
     * Prints the main query built with a fixed month, organ and year, without touching a database;
     * its previsão join lists only 'PIR' and 'PAR', unlike exportar.
     */
    public static void main(String [] args)
    {
        Conjunto c = new Conjunto();
        c.addElemento("'191140000'");
        c.addElemento("'191150000'");
        c.addElemento("'291110000'");
        c.addElemento("'291120000'");
        c.addElemento("'291130000'");
        c.addElemento("'291190000'");
        String sql_data = "case substring(D.TIPO from 1 for 1) when 'R' then extract(month from LR.DATA) else PR.MES end";
        String sql = "select distinct\n" +
                "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n" +
                "P.ID_REGPLANO,\n" +
                "P.ID_PLANO,\n" +
                "O.ID_TRIBUNAL,\n" +
                "substring(D.ID_RECEITA from 1 for 8) as ID_RECEITA,\n" +
                "substring(D.ID_RECURSO from 1 for 2) as ID_RECURSO,\n" +
                "substring(D.ID_APLICACAO from 3 for 3) || '00' as ID_APLICACAO,\n" +
                sql_data + " as DATA\n" +
                "from CONTABIL_DIARIO D\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or " +
                "P.ID_REGPLANO = D.ID_DEVEDORA\n"  +
                "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = D.ID_LANCTO and LR.TIPO = D.TIPO\n" +
                "left join CONTABIL_PREVISAO_RECEITA PR on PR.ID_PREVISAO = D.ID_LANCTO and D.TIPO in ('PIR', 'PAR')\n" +
                "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
                "where D.MES = 11 and " +
                "D.ID_ORGAO in ('020000') and D.ID_EXERCICIO = 2008 and P.ID_PLANO in " + c;

        System.out.println(sql);
    }
    
    /** Exporta */    
    public void exportar(List<ContaCorrente> entradas) throws SQLException
    {
        // Elements carry their own quotes because c is concatenated into the SQL after 'in'.
        Conjunto c = new Conjunto();
        c.addElemento("'191140000'");
        c.addElemento("'191150000'");
        c.addElemento("'291110000'");
        c.addElemento("'291120000'");
        c.addElemento("'291130000'");
        c.addElemento("'291190000'");
        
        // Lançamentos cujo tipo começa com 'R' usam o mês da data do
        // lançamento de receita; os demais usam o mês gravado na
        // previsão de receita.
        String sql_data = "case substring(D.TIPO from 1 for 1) when 'R' then extract(month from LR.DATA) else PR.MES end";
        
        // The inner join matches a journal line through either its credit or its debit account,
        // and distinct collapses repeats. An empty or null NATUREZA becomes 'D'. For an
        // ID_APLICACAO of '110123' the expression gives '01200'. The month test is '<=' only when
        // mes is 1.
        String sql = "select distinct\n" +
                "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n" +
                "P.ID_REGPLANO,\n" +
                "P.ID_PLANO,\n" +
                "O.ID_TRIBUNAL,\n" +
                "substring(D.ID_RECEITA from 1 for 8) as ID_RECEITA,\n" +
                "substring(D.ID_RECURSO from 1 for 2) as ID_RECURSO,\n" +
                "substring(D.ID_APLICACAO from 3 for 3) || '00' as ID_APLICACAO,\n" +
                sql_data + " as DATA\n" +
                "from CONTABIL_DIARIO D\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or " +
                "P.ID_REGPLANO = D.ID_DEVEDORA\n"  +
                "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = D.ID_LANCTO and LR.TIPO = D.TIPO\n" +
                "left join CONTABIL_PREVISAO_RECEITA PR on PR.ID_PREVISAO = D.ID_LANCTO and D.TIPO in ('PIR', 'PAR', 'PER')\n" +
                "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
                "where D.MES " + (mes==1 ? "<=" : "=") + " ? and " +
                "D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and P.ID_PLANO in " + c;

        System.out.println(sql);

        // ps is reassigned to each sum query, so ps_principal keeps the main statement for the
        // finally block.
        PreparedStatement ps = transacao.prepareStatement(sql);
        final PreparedStatement ps_principal = ps;
        try
        {
        // Placeholder order follows the SQL text: month first, then year.
        ps.setInt(1, mes);
        ps.setInt(2, id_exercicio);
        ResultSet rs = ps.executeQuery();
        
        while (rs.next())
        {
            String id_receita = rs.getString("ID_RECEITA");
            // DATA holds the month number from sql_data, not a date; getInt gives 0 when it is SQL
            // NULL.
            int mes_movimento = rs.getInt("DATA");
            
            if (id_receita == null)
            {
                log.addLogItem("Previsão receita orçamentária - Conta: " + rs.getString("ID_PLANO"), "Sem código de receita no lançamento. É necessário refazer a contabilização dos lançamentos.", TipoItemLog.Critico);
                continue;
            }

            if (!ClassificacaoReceita.isReceitaValida(id_receita))
            {
                log.addLogItem("Previsão receita orçamentária - Conta: " + rs.getString("ID_PLANO"), "Receita inválida.", "Receita: " + id_receita, TipoItemLog.Critico);
                continue;
            }
            
            boolean credito = (Util.extrairStr(rs.getObject("NATUREZA")).equals("C"));
            double deb = 0.0, cred = 0.0, deb_ini = 0.0, cred_ini = 0.0;
            
            int id_tribunal = rs.getInt("ID_TRIBUNAL");
                
            // The entry fields come from the same derived columns the sum queries filter on, so
            // the sums and the entry describe the same combination.
            PrevisaoReceitaOrcamentaria_ p = new PrevisaoReceitaOrcamentaria_();
            p.setClassificacaoEconomicaReceita(id_receita);
            p.setContaContabil(rs.getString("ID_PLANO"));
            p.setEntidade(id_tribunal);
            p.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
            p.setFonteRecursos(rs.getString("ID_RECURSO"));
            p.setMes(mes_movimento);
            
            if (!validar)
            {
                // Credit sum for this combination. It repeats the main query's joins and derived
                // expressions so the totals line up with its grouping, and it ends in an open
                // '(D.MES' that one of two suffixes below completes. id_tribunal and mes_movimento
                // are concatenated as numbers.
                String sql_cred = "select sum(D.VALOR) from CONTABIL_DIARIO D\n" +
                "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = D.ID_LANCTO and LR.TIPO = D.TIPO\n" +
                "left join CONTABIL_PREVISAO_RECEITA PR on PR.ID_PREVISAO = D.ID_LANCTO and D.TIPO in ('PIR', 'PAR', 'PER')\n" +
                "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
                "where D.ID_CREDORA = ? and substring(D.ID_RECURSO from 1 for 2) = ? and " +
                "substring(D.ID_APLICACAO from 3 for 3) || '00' = ? and O.ID_TRIBUNAL = " + id_tribunal + " " +
                "and D.ID_EXERCICIO = ? and " + sql_data + " = " + mes_movimento + " and " + 
                "substring(D.ID_RECEITA from 1 for 8) = ? and (D.MES";
                
                // Same as sql_cred, but on the debit account D.ID_DEVEDORA.
                String sql_deb = "select sum(D.VALOR) from CONTABIL_DIARIO D\n" +
                "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = D.ID_LANCTO and LR.TIPO = D.TIPO\n" +
                "left join CONTABIL_PREVISAO_RECEITA PR on PR.ID_PREVISAO = D.ID_LANCTO and D.TIPO in ('PIR', 'PAR', 'PER')\n" +
                "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
                "where D.ID_DEVEDORA = ? and substring(D.ID_RECURSO from 1 for 2) = ? and " +
                "substring(D.ID_APLICACAO from 3 for 3) || '00' = ? and O.ID_TRIBUNAL = " + id_tribunal + " " +
                "and D.ID_EXERCICIO = ? and " + sql_data + " = " + mes_movimento + " and " + 
                "substring(D.ID_RECEITA from 1 for 8) = ? and (D.MES";
            
                // Opening-balance suffix ' < ? or D.TIPO = 'ABE')': with mes 4 it sums months 1 to
                // 3 plus every 'ABE' line, whatever its month.
                if (calcularSaldoAnterior)
                {
                    ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
                    // Parameters in order: plan register, resource, application, year, revenue
                    // code, month.
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setString(2, rs.getString("ID_RECURSO"));
                    ps.setString(3, rs.getString("ID_APLICACAO"));
                    ps.setInt(4, id_exercicio);
                    ps.setString(5, rs.getString("ID_RECEITA"));
                    ps.setInt(6, mes);
                    ResultSet rs2 = ps.executeQuery();
                    // A sum without group by always returns one row; when nothing matches the sum
                    // is NULL and getDouble gives 0.
                    rs2.next();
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
                }
                else
                {
                    cred_ini = 0;
                    deb_ini = 0;
                }
                
                // Current-movement suffix: month mes only, leaving out 'ABE' lines so they are
                // never counted as current movement.
                ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, rs.getInt("ID_REGPLANO"));
                ps.setString(2, rs.getString("ID_RECURSO"));
                ps.setString(3, rs.getString("ID_APLICACAO"));
                ps.setInt(4, id_exercicio);
                ps.setString(5, rs.getString("ID_RECEITA"));
                ps.setInt(6, mes);
                ResultSet rs2 = ps.executeQuery();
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
           
            // fixarMovimentoContabil runs first even when validar is true; with validar the entry
            // is added whatever the call returns.
            if (MovimentoContabil_.fixarMovimentoContabil(p.getMovimentoContabil(), 
                cred_ini, deb_ini, cred, deb, credito) || validar)
                    entradas.add(p);
        }
        }
        finally
        {
            // When no sum query ran, ps and ps_principal are the same statement; under JDBC a
            // second close on a closed Statement has no effect.
            ps_principal.close();
            ps.close();
        }
    }
}
