/*
 * Works like OrgaoConcessor for a different fixed list of accounts, with the two bodies swapped.
 * Here the entity is the tribunal code of the body owning the diary line, and the orgao is the
 * tribunal code of the transfer's destination body. exportar reads the distinct combinations for
 * the month. Unless validar is set, it then runs two or four sum queries per combination for
 * opening and monthly credit and debit totals. It passes them to
 * MovimentoContabil_.fixarMovimentoContabil, which decides which entries reach the caller's list.
 * Unlike OrgaoConcessor, the main query's month filter ignores calcularSaldoAnterior.
 */
package belvevik.audesp.contascorrentes;

import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.OrgaoRecebedor_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class OrgaoRecebedor
{
    private Connection transacao;
    private int id_exercicio;
    private Conjunto orgaos;
    private int mes;
    private LogInterface log;
    private boolean validar;
    private boolean calcularSaldoAnterior;

    public OrgaoRecebedor(Connection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior)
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
        // Quoted by hand because the set is inserted as literal text after IN.
        Conjunto c = new Conjunto();
        c.addElemento("'512120000'");
        c.addElemento("'512170401'");
        c.addElemento("'512170499'");
        c.addElemento("'522210100'");
        c.addElemento("'522210200'");
        c.addElemento("'522290000'");

        // Selecting TB.ID_EXERCICIO keeps combinations apart when their transfers belong to
        // different exercises, since distinct compares every listed column. For month 1 the filter
        // is MES <= 1; from month 2 on only that month is read, even with calcularSaldoAnterior,
        // so opening totals are computed only for combinations that also appear in the month
        // itself.
        String sql = "select distinct\n"
                + "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n"
                + "P.ID_REGPLANO,\n"
                + "P.ID_PLANO,\n"
                + "O.ID_TRIBUNAL,\n"
                + "DE.ID_TRIBUNAL as DESTINO,\n"
                + "TB.ID_EXERCICIO\n"
                + "from CONTABIL_DIARIO D\n"
                + "left join CONTABIL_TRANSF_BANCARIA TB on TB.ID_TRANSFERE = D.ID_LANCTO and D.TIPO = 'TRB'\n"
                + "left join CONTABIL_ORGAO O on D.ID_ORGAO = O.ID_ORGAO\n"
                + "left join CONTABIL_ORGAO DE on TB.ID_DESTINO = DE.ID_ORGAO\n"
                + "left join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_DEVEDORA or P.ID_REGPLANO = D.ID_CREDORA\n"
                + "where D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and P.ID_PLANO in " + c
                + "\nand D.MES " + (mes == 1 ? "<=" : "=") + " ?";
                
        System.out.println(sql);
        
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, id_exercicio);
        ps.setInt(2, mes);

        ResultSet rs = ps.executeQuery();

        while (rs.next())
        {
            // Only 'C' counts as credit; the query already turns null or empty natures into 'D'.
            boolean credito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");
            double deb = 0, cred = 0;
            double deb_ini = 0, cred_ini = 0;
            OrgaoRecebedor_ p = new OrgaoRecebedor_();
            p.setContaContabil(rs.getString("ID_PLANO"));

            // The entity is the owning body's tribunal code from O, and DESTINO is the destination
            // body's code from DE; either reads as 0 when NULL.
            p.setEntidade(rs.getInt("ID_TRIBUNAL"));

            p.setOrgao(rs.getInt("DESTINO"));

            if (!validar)
            {
                // These sums filter by tribunal codes on both sides and by the transfer's own
                // exercise taken from the current row, not by the id_exercicio field; the diary
                // line's exercise is not tested.
                String sql_cred = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                        + "left join CONTABIL_TRANSF_BANCARIA TB on TB.ID_TRANSFERE = D.ID_LANCTO and D.TIPO = 'TRB'\n"
                        + "left join CONTABIL_ORGAO O on D.ID_ORGAO = O.ID_ORGAO\n"
                        + "left join CONTABIL_ORGAO DE on TB.ID_DESTINO = DE.ID_ORGAO\n"
                        + "where D.ID_CREDORA = ? and O.ID_TRIBUNAL = ? and DE.ID_TRIBUNAL = ? and TB.ID_EXERCICIO = ? and (D.MES";

                String sql_deb = "select sum(D.VALOR) from CONTABIL_DIARIO D\n"
                        + "left join CONTABIL_TRANSF_BANCARIA TB on TB.ID_TRANSFERE = D.ID_LANCTO and D.TIPO = 'TRB'\n"
                        + "left join CONTABIL_ORGAO O on D.ID_ORGAO = O.ID_ORGAO\n"
                        + "left join CONTABIL_ORGAO DE on TB.ID_DESTINO = DE.ID_ORGAO\n"
                        + "where D.ID_DEVEDORA = ? and O.ID_TRIBUNAL = ? and DE.ID_TRIBUNAL = ? and TB.ID_EXERCICIO = ? and (D.MES";

                // Worked example for mes = 5: the opening sums take MES below 5 plus any 'ABE'
                // entry, and the monthly sums take MES = 5 without 'ABE', so no line lands in
                // both.
                if (calcularSaldoAnterior)
                {
                    ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setInt(2, rs.getInt("ID_TRIBUNAL"));
                    ps.setInt(3, rs.getInt("DESTINO"));
                    // A row with no matching transfer has a NULL ID_EXERCICIO, which getInt turns
                    // into 0 before it is bound.
                    ps.setInt(4, rs.getInt("ID_EXERCICIO"));
                    ps.setInt(5, mes);

                    ResultSet rs2 = ps.executeQuery();

                    // The aggregate always yields one row; a NULL sum becomes 0 through getDouble.
                    rs2.next();
                    cred_ini = rs2.getDouble(1);
                    // Closing the statement also closes rs2, freeing both variables for the next
                    // sum.
                    ps.close();

                    ps = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setInt(2, rs.getInt("ID_TRIBUNAL"));
                    ps.setInt(3, rs.getInt("DESTINO"));
                    ps.setInt(4, rs.getInt("ID_EXERCICIO"));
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

                // Monthly sums test MES = mes even for month 1, where the main query also took
                // lower month numbers.
                ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, rs.getInt("ID_REGPLANO"));
                ps.setInt(2, rs.getInt("ID_TRIBUNAL"));
                ps.setInt(3, rs.getInt("DESTINO"));
                ps.setInt(4, rs.getInt("ID_EXERCICIO"));
                ps.setInt(5, mes);
                
                ResultSet rs2 = ps.executeQuery();

                rs2.next();
                cred = rs2.getDouble(1);
                ps.close();
                
                ps = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, rs.getInt("ID_REGPLANO"));
                ps.setInt(2, rs.getInt("ID_TRIBUNAL"));
                ps.setInt(3, rs.getInt("DESTINO"));
                ps.setInt(4, rs.getInt("ID_EXERCICIO"));
                ps.setInt(5, mes);
                
                rs2 = ps.executeQuery();

                rs2.next();
                deb = rs2.getDouble(1);
                ps.close();
            }

            // An entry is kept when fixarMovimentoContabil returns true, or always when validar
            // has left its amounts at zero.
            if (MovimentoContabil_.fixarMovimentoContabil(p.getMovimentoContabil(), cred_ini, deb_ini, cred, deb, credito) || validar)
            {
                entradas.add(p);
            }
        }

        // ps no longer holds the main statement after the sum queries, so it is closed through its
        // result set.
        rs.getStatement().close();
    }
}
