/*
 * Collects one current-account entry for each distinct combination found among diary lines on a
 * fixed list of ledger accounts. A combination is a ledger account, the tribunal code of the body
 * that owns the diary line, and the tribunal code of the origin body of its bank transfer. The
 * constructor only stores its arguments, and exportar does all the work on the caller's open
 * connection. A main query finds the combinations. For each one, unless validar is set, sum
 * queries fill opening and monthly credit and debit totals, and
 * MovimentoContabil_.fixarMovimentoContabil then decides whether the entry joins the caller's
 * list.
 */
package belvevik.audesp.contascorrentes;

import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.OrgaoConcessor_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class OrgaoConcessor
{    
    /**
     * Every query in exportar is prepared on this connection; statements are closed here, but the
     * connection is left open for the caller.
     */
    private Connection transacao;
    private int id_exercicio;
    /**
     * Its text form is pasted straight after IN in the SQL string, so it must render as a
     * parenthesised list.
     */
    private Conjunto orgaos;
    private int mes;
    private LogInterface log;
    /**
     * When true, the sum queries are skipped and every row found is added with zero amounts,
     * whatever fixarMovimentoContabil returns.
     */
    private boolean validar;
    /**
     * When true, opening totals (earlier months plus 'ABE' entries) are computed, and the main
     * query also reaches back over those months.
     */
    private boolean calcularSaldoAnterior;

    public OrgaoConcessor(Connection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior)
    {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
    }

    public void exportar(List<ContaCorrente> entradas) throws SQLException
    {
        // Each element carries its own single quotes because the set is inserted into the SQL as
        // literal text.
        Conjunto c = new Conjunto();        
        c.addElemento("'612120000'");
        c.addElemento("'612170105'");  
        c.addElemento("'612170106'");  
        c.addElemento("'612170109'");  
        c.addElemento("'612170205'");  
        c.addElemento("'612170206'");  
        c.addElemento("'612170209'"); 
        c.addElemento("'612170301'"); 
        c.addElemento("'612170302'"); 
        c.addElemento("'612170401'");
        c.addElemento("'612179900'");
        
        // A null or empty NATUREZA becomes 'D'. The plan join matches either the debit or the
        // credit side, so one diary line can give two rows, and distinct collapses repeats. For
        // month 1 the filter is MES <= 1, so lower month numbers come in too; from month 2 on only
        // that month is read, unless the prior balance is requested, when earlier months and
        // opening entries are read as well.
        String sql = "select distinct\n"
                + "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n"
                + "P.ID_REGPLANO,\n"
                + "P.ID_PLANO,\n"                
                + "O.ID_TRIBUNAL as ORIGEM,\n"
                + "DE.ID_TRIBUNAL,\n"
                + "TB.ID_ORIGEM,\n"
                + "TB.ID_DESTINO\n"
                + "from CONTABIL_DIARIO D\n"
                + "left join CONTABIL_TRANSF_BANCARIA TB on TB.ID_TRANSFERE = D.ID_LANCTO and D.TIPO = 'TRB'\n"
                + "left join CONTABIL_ORGAO O on TB.ID_ORIGEM = O.ID_ORGAO\n"
                + "left join CONTABIL_ORGAO DE on D.ID_ORGAO = DE.ID_ORGAO\n"
                + "left join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_DEVEDORA or P.ID_REGPLANO = D.ID_CREDORA\n"
                + "where D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and P.ID_PLANO in " + c
                + "\nand " + (calcularSaldoAnterior ? "(D.MES <= ? or D.TIPO = 'ABE')" : "D.MES " + (mes == 1 ? "<=" : "=") + " ?");

        // Prints the assembled SQL to standard output on every call.
        System.out.println(sql);
        
        PreparedStatement ps = transacao.prepareStatement(sql);
        // The placeholders are bound in order: exercise first, month second.
        ps.setInt(1, id_exercicio);
        ps.setInt(2, mes);       
        
        ResultSet rs = ps.executeQuery();

        while (rs.next())
        {
            // Only 'C' marks a credit-natured account; null or empty natures already arrive as
            // 'D'.
            boolean credito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");
            double deb = 0, cred = 0;
            double deb_ini = 0, cred_ini = 0;
            OrgaoConcessor_ p = new OrgaoConcessor_();
            p.setContaContabil(rs.getString("ID_PLANO"));

            // ID_TRIBUNAL comes from DE, the body owning the diary line, while ORIGEM is the
            // transfer origin's tribunal code; a SQL NULL in either reads as 0 through getInt.
            int id_tribunal = rs.getInt("ID_TRIBUNAL");
            p.setEntidade(id_tribunal);

            p.setOrgao(rs.getInt("ORIGEM"));

            if (!validar)
            {
                // Both sum queries end in an open "(D.MES" so the month test can be closed with
                // either "< ?" or "= ?"; the five parameters are account id, transfer origin,
                // transfer destination, exercise and month, in that order.
                String sql_cred = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                        + "left join CONTABIL_TRANSF_BANCARIA TB on TB.ID_TRANSFERE = D.ID_LANCTO and D.TIPO = 'TRB'\n"
                        + "left join CONTABIL_ORGAO O on TB.ID_ORIGEM = O.ID_ORGAO\n"
                        + "where D.ID_CREDORA = ? and TB.ID_ORIGEM = ? and TB.ID_DESTINO = ? and D.ID_EXERCICIO = ? and (D.MES";

                String sql_deb = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                        + "left join CONTABIL_TRANSF_BANCARIA TB on TB.ID_TRANSFERE = D.ID_LANCTO and D.TIPO = 'TRB'\n"
                        + "left join CONTABIL_ORGAO O on TB.ID_ORIGEM = O.ID_ORGAO\n"
                        + "where D.ID_DEVEDORA = ? and TB.ID_ORIGEM = ? and TB.ID_DESTINO = ? and D.ID_EXERCICIO = ? and (D.MES";

                // Worked example for mes = 3: the opening sums take months below 3 plus every
                // 'ABE' entry, and the monthly sums below take month 3 with 'ABE' excluded, so no
                // line is counted in both.
                if (calcularSaldoAnterior)
                {
                    ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setString(2, rs.getString("ID_ORIGEM"));
                    ps.setString(3, rs.getString("ID_DESTINO"));
                    ps.setInt(4, id_exercicio);
                    ps.setInt(5, mes);
                    
                    ResultSet rs2 = ps.executeQuery();

                    // An aggregate without GROUP BY returns one row, so a single next() is enough;
                    // when nothing matches, the sum is NULL and getDouble returns 0.
                    rs2.next();
                    cred_ini = rs2.getDouble(1);
                    // Closing the statement also closes rs2, so both variables can be reused for
                    // the next query.
                    ps.close();

                    ps = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setString(2, rs.getString("ID_ORIGEM"));
                    ps.setString(3, rs.getString("ID_DESTINO"));
                    ps.setInt(4, id_exercicio);
                    ps.setInt(5, mes);
                    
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

                // Monthly totals always test MES = mes, even for month 1 where the main query used
                // <=, so lines from lower month numbers can select a combination without adding to
                // these sums.
                ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, rs.getInt("ID_REGPLANO"));
                ps.setString(2, rs.getString("ID_ORIGEM"));
                ps.setString(3, rs.getString("ID_DESTINO"));
                ps.setInt(4, id_exercicio);
                ps.setInt(5, mes);
                
                ResultSet rs2 = ps.executeQuery();

                rs2.next();
                cred = rs2.getDouble(1);
                ps.close();
                
                ps = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, rs.getInt("ID_REGPLANO"));
                ps.setString(2, rs.getString("ID_ORIGEM"));
                ps.setString(3, rs.getString("ID_DESTINO"));
                ps.setInt(4, id_exercicio);
                ps.setInt(5, mes);
                
                rs2 = ps.executeQuery();

                rs2.next();
                deb = rs2.getDouble(1);
                ps.close();
            }

            // Arguments are movement, opening credit, opening debit, monthly credit, monthly debit
            // and credit flag; with validar the call still runs on all-zero amounts, but its
            // result is ignored.
            if (MovimentoContabil_.fixarMovimentoContabil(p.getMovimentoContabil(), cred_ini, deb_ini, cred, deb, credito) || validar)
            {
                entradas.add(p);
            }
        }

        // ps was reassigned by the sum queries, so the main query's statement is reached and
        // closed through its result set.
        rs.getStatement().close();
    }
}
