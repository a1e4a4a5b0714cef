package belvevik.audesp.contascorrentes;

import componente.Acesso;
import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.cadastroscontabeis.xml.CNPJ_;
import belvevik.audesp.cadastroscontabeis.xml.CPF_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoEspecial_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import belvevik.audesp.contascorrentes.xml.ConcessaoConvenios_;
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

public class ConcessaoConvenios
{
    /**
     * Every query is prepared on this connection; this class closes its statements but never
     * commits or closes the connection itself.
     */
    private Connection transacao;
    private int id_exercicio;
    /**
     * Concatenated into the SQL text through its string form as the IN list of bodies, not bound
     * as a parameter.
     */
    private Conjunto orgaos;
    private int mes;
    private LogInterface log;
    private boolean validar;
    private Conjunto contasContabeis;
    private Acesso acesso;
    /**
     * When false, the opening credit and debit stay at zero and the two opening-balance queries
     * are not run.
     */
    private boolean calcularSaldoAnterior;
    /**
     * Shared tail of both row queries; its two placeholders are the fiscal year, then the month,
     * bound in that order.
     */
    private String sql_corpo;

    public ConcessaoConvenios(Connection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, Acesso acesso, boolean calcularSaldoAnterior)
    {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.acesso = acesso;
        this.calcularSaldoAnterior = calcularSaldoAnterior;

        // Rows match these plan codes through either the credited or the debited account. In the
        // agreement join below, and binds tighter than or, so a non-'QCO' entry reaches its
        // agreement through the commitment and a 'QCO' entry through its own agreement id.
        contasContabeis = new Conjunto();
        contasContabeis.addElemento("'199610100'");
        contasContabeis.addElemento("'199620100'");

        // No mês 1 os movimentos anteriores também entram na consulta.
        sql_corpo =
                "from CONTABIL_DIARIO D\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n" +
                "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
                "left join FORNECEDOR F on F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO\n" +
                "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" +
                "left join CONTABIL_CONVENIO C on C.ID_CONVENIO = E.ID_CONVENIO and C.ID_ORGAO = E.ID_ORGAO and D.TIPO <> 'QCO' or D.TIPO = 'QCO' and D.ID_CONVENIO = C.ID_CONVENIO and C.ID_ORGAO = D.ID_ORGAO\n" +
                "where D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and P.ID_PLANO in " + contasContabeis + " and D.MES " + (mes == 1 ? "<=" : "=") + " ?";
    }
    
    /**
     * Prints a sample of the validation query with fixed literals in place of the placeholders; it
     * opens no connection and uses no instance state.
     */
    public static void main(String[] args)
    {
        Conjunto contasContabeis = new Conjunto();
        contasContabeis.addElemento("'199610100'");
        contasContabeis.addElemento("'199620100'");

        String sql_corpo =
                "from CONTABIL_DIARIO D\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n" +
                "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
                "left join FORNECEDOR F on F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO\n" +
                "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" +
                "left join CONTABIL_CONVENIO C on C.ID_CONVENIO = E.ID_CONVENIO and C.ID_ORGAO = E.ID_ORGAO and D.TIPO <> 'QCO' or D.TIPO = 'QCO' and D.ID_CONVENIO = C.ID_CONVENIO and C.ID_ORGAO = D.ID_ORGAO\n" +
                "where D.ID_ORGAO in " + "('020000')" + " and D.ID_EXERCICIO = " + "2008" + " and P.ID_PLANO in " + contasContabeis + " and D.MES " + "=" + " " + "10";

        String sql =
                "select distinct\n" +
                "E.ID_EMPENHO,\n" +
                "E.NUMERO,\n" +
                "E.TIPO_DESPESA,\n" +
                "O.ID_TRIBUNAL,\n" +
                "F.CPF_CNPJ,\n" +
                "F.ID_TIPO,\n" +
                "P.ID_REGPLANO,\n" +
                "P.ID_PLANO,\n" +
                "F.ID_FORNECEDOR,\n" +
                "C.ID_CONVENIO,C.DT_VIGENCIA_INICIAL as DATA_CONCESSAO\n" +
                sql_corpo;

        System.out.println(sql);
    }

    // Todos os empenhos de convênios devem ser identificados com o convênio a que estão vinculados.
    private boolean todosValidos(List<ContaCorrente> entradas) throws SQLException
    {
        // Starts true and is cleared by any row that takes one of the four failure branches, each
        // of which logs a critical item and skips that row.
        boolean todosValidos = true;

        String sql =
                "select distinct\n" +
                "E.ID_EMPENHO,\n" +
                "E.NUMERO,\n" +
                "E.TIPO_DESPESA,\n" +
                "O.ID_TRIBUNAL,\n" +
                "F.CPF_CNPJ,\n" +
                "F.ID_TIPO,\n" +
                "P.ID_REGPLANO,\n" +
                "P.ID_PLANO,\n" +
                "F.ID_FORNECEDOR,\n" +
                "C.ID_CONVENIO,C.DT_VIGENCIA_INICIAL as DATA_CONCESSAO\n" +
                sql_corpo;

        // Placeholder 1 is the fiscal year and placeholder 2 the month, matching their order in
        // sql_corpo.
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, id_exercicio);
        ps.setInt(2, mes);
        ResultSet rs = ps.executeQuery();

        try
        {
        // Rows are distinct per commitment, supplier, plan account and agreement, so one agreement
        // can produce several entries.
        while (rs.next())
        {
            String id = "Tipo empenho: " + rs.getString("TIPO_DESPESA") + " Empenho: " + rs.getString("ID_EMPENHO") + " Núm.: " + rs.getString("NUMERO");

            // Identificações das linhas
            ConcessaoConvenios_ cf = new ConcessaoConvenios_();
            
            cf.setContaContabil(rs.getString("ID_PLANO"));

            String cpf_cnpj = rs.getString("CPF_CNPJ");
            String id_convenio = rs.getString("ID_CONVENIO");
            // A row with no agreement, null from the left join or empty, is logged and skipped
            // before any identification is built.
            if (id_convenio == null || id_convenio.length() == 0)
            {
                log.addLogItem("Concessão convênios - Conta: " + rs.getString("ID_PLANO"), "Empenho sem convênio.", id, TipoItemLog.Critico);
                todosValidos = false;
                continue;
            }

            boolean problemaId;
            try
            {
                int tipo = rs.getInt("ID_TIPO");

                // ID_TIPO selects the creditor identification: 1 CNPJ, 2 CPF, 3 special id; any
                // other value, including 0 read from a NULL column, becomes a generic inscription
                // carrying the type.
                switch (tipo)
                {
                    case 1: cf.getCredor().setCNPJ(new CNPJ_(cpf_cnpj)); break;
                    case 2: cf.getCredor().setCPF(new CPF_(cpf_cnpj)); break;
                    case 3: cf.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj)); break;
                    default: cf.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
                }

                problemaId = false;
            }
            catch (CPF_.CPFInvalidoException ex)
            {
                problemaId = true;
            }
            catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex)
            {
                problemaId = true;
            }
            catch (CNPJ_.CNPJInvalidoException ex)
            {
                problemaId = true;
            }
            catch (NullPointerException ex)
            {
                // A NullPointerException while building the identification is logged against the
                // agreement and skips the row, unlike the invalid-number cases handled below.
                log.addLogItem("Concessão convênios - Conta: " + rs.getString("ID_PLANO"), "Problema com a identificação do fornecedor.", "Convênio: " + Util.mascarar("####/####", id_convenio), TipoItemLog.Critico);
                todosValidos = false;
                continue;
            }

            int id_fornecedor = rs.getInt("ID_FORNECEDOR");
            // An invalid CPF, CNPJ or special id is logged against the supplier code and skips the
            // row.
            if (problemaId)
            {
                log.addLogItem("Concessão convênios - Conta: " + rs.getString("ID_PLANO"), "Há um problema com a identificação do fornecedor cód.: " + id_fornecedor + ". As contas correntes referentes a esse fornecedor foram ignoradas.", TipoItemLog.Critico);
                todosValidos = false;
                continue;
            }

            cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
            cf.setContaContabil(rs.getString("ID_PLANO"));

            // Corresponde a vigência inicial do convênio
            Date dt = new Date(rs.getDate("DATA_CONCESSAO").getTime());

            // The agreement id is split by position: characters 0 to 3 become the number and
            // characters 4 to 7 are parsed as the year. An id shorter than eight characters, or
            // one with a non-numeric year, throws and is logged as an invalid agreement.
            try
            {
                cf.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
                cf.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));
            }
            catch (Exception ex)
            {
                log.addLogItem("Concessão convênios - Conta: " + rs.getString("ID_PLANO"), "Convênio inválido.", id, TipoItemLog.Critico);
                todosValidos = false;
                continue;
            }

            cf.setDataConcessao(dt);

            // Entries are collected only in validation mode; in export mode this pass only decides
            // whether exportar goes on.
            if (validar)
                entradas.add(cf);
        }
        }
        finally
        {
            ps.close();
        }

        return todosValidos;
    }

    public void exportar(List<ContaCorrente> entradas) throws SQLException
    {
        if (todosValidos(entradas) && !validar)
        {
            // Same tail as the validation query, but it also selects the account nature, with NULL
            // or empty read as 'D', and drops the commitment columns, so rows are distinct per
            // supplier, plan account and agreement.
            String sql =
                    "select distinct\n" +
                    "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n" +
                    "O.ID_TRIBUNAL,\n" +
                    "F.CPF_CNPJ,\n" +
                    "F.ID_TIPO,\n" +
                    "P.ID_REGPLANO,\n" +
                    "P.ID_PLANO,\n" +
                    "F.ID_FORNECEDOR,\n" +
                    "C.ID_CONVENIO,C.DT_VIGENCIA_INICIAL as DATA_CONCESSAO\n" +
                    sql_corpo;

            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);
            ResultSet rs = ps.executeQuery();

            try
            {
            while (rs.next())
            {
                // Only 'C' sets credito; the 'D' default and any other value leave it false.
                boolean credito = Util.extrairStr(rs.getObject("NATUREZA")).equals("C");

                double deb = 0.0;
                double cred = 0.0;
                double deb_ini;
                double cred_ini;

                // Identificações das linhas
                ConcessaoConvenios_ cf = new ConcessaoConvenios_();
                
                cf.setContaContabil(rs.getString("ID_PLANO"));

                String cpf_cnpj = rs.getString("CPF_CNPJ");
                try
                {
                    int tipo = rs.getInt("ID_TIPO");

                    switch (tipo)
                    {
                        case 1: cf.getCredor().setCNPJ(new CNPJ_(cpf_cnpj)); break;
                        case 2: cf.getCredor().setCPF(new CPF_(cpf_cnpj)); break;
                        case 3: cf.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj)); break;
                        default: cf.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
                    }
                }
                catch (Exception ex)
                {
                    throw new RuntimeException(ex);
                }

                String id_convenio = rs.getString("ID_CONVENIO");

                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                cf.setContaContabil(rs.getString("ID_PLANO"));

                Date dt = new Date(rs.getDate("DATA_CONCESSAO").getTime());

                cf.getNumeroConvenio().setNumero(id_convenio.substring(0, 4));
                cf.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4, 8)));

                cf.setDataConcessao(dt);

                // Both sums filter on one account (credited for sql_cred, debited for sql_deb),
                // one supplier, the bodies, the year and one agreement. Each ends in an open month
                // clause that each use closes differently; the placeholders are account, supplier,
                // year, agreement, month.
                String sql_cred =
                        "select sum(D.VALOR) from CONTABIL_DIARIO D\n" +
                        "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" +
                        "left join CONTABIL_CONVENIO C on C.ID_CONVENIO = E.ID_CONVENIO and C.ID_ORGAO = E.ID_ORGAO and D.TIPO <> 'QCO' or D.TIPO = 'QCO' and D.ID_CONVENIO = C.ID_CONVENIO and C.ID_ORGAO = D.ID_ORGAO\n" +
                        "where D.ID_CREDORA = ? and D.ID_FORNECEDOR = ? and D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and C.ID_CONVENIO = ? and (D.MES";
                String sql_deb =
                        "select sum(D.VALOR) from CONTABIL_DIARIO D\n" +
                        "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" +
                        "left join CONTABIL_CONVENIO C on C.ID_CONVENIO = E.ID_CONVENIO and C.ID_ORGAO = E.ID_ORGAO and D.TIPO <> 'QCO' or D.TIPO = 'QCO' and D.ID_CONVENIO = C.ID_CONVENIO and C.ID_ORGAO = D.ID_ORGAO\n" +
                        "where D.ID_DEVEDORA = ? and D.ID_FORNECEDOR = ? and D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and C.ID_CONVENIO = ? and (D.MES";

                // The opening balance sums the months before mes plus every 'ABE' entry of the
                // year; with mes = 3 that is months 1 and 2 and any 'ABE' entry.
                if (calcularSaldoAnterior)
                {
                    ps = transacao.prepareStatement(sql_cred + " < ? or D.TIPO = 'ABE')");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setInt(2, rs.getInt("ID_FORNECEDOR"));
                    ps.setInt(3, id_exercicio);
                    ps.setString(4, rs.getString("ID_CONVENIO"));
                    ps.setInt(5, mes);
                    ResultSet rs2 = ps.executeQuery();
                    // A sum without grouping always returns one row; a NULL sum, when nothing
                    // matches, reads as 0.0 through getDouble.
                    rs2.next();
                    cred_ini = rs2.getDouble(1);
                    ps.close();

                    ps = transacao.prepareStatement(sql_deb + " < ? or D.TIPO = 'ABE')");
                    ps.setInt(1, rs.getInt("ID_REGPLANO"));
                    ps.setInt(2, rs.getInt("ID_FORNECEDOR"));
                    ps.setInt(3, id_exercicio);
                    ps.setString(4, rs.getString("ID_CONVENIO"));
                    ps.setInt(5, mes);
                    rs2 = ps.executeQuery();
                    rs2.next();
                    deb_ini = rs2.getDouble(1);
                    ps.close();
                }
                else
                {
                    cred_ini = 0.0;
                    deb_ini = 0.0;
                }

                // The month movement counts only month mes itself, using = even when mes is 1, and
                // excludes 'ABE' entries, so an opening entry is not also counted as movement.
                ps = transacao.prepareStatement(sql_cred + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, rs.getInt("ID_REGPLANO"));
                ps.setInt(2, rs.getInt("ID_FORNECEDOR"));
                ps.setInt(3, id_exercicio);
                ps.setString(4, rs.getString("ID_CONVENIO"));
                ps.setInt(5, mes);
                ResultSet rs2 = ps.executeQuery();
                rs2.next();
                cred = rs2.getDouble(1);
                ps.close();

                ps = transacao.prepareStatement(sql_deb + " = ?) and D.TIPO <> 'ABE'");
                ps.setInt(1, rs.getInt("ID_REGPLANO"));
                ps.setInt(2, rs.getInt("ID_FORNECEDOR"));
                ps.setInt(3, id_exercicio);
                ps.setString(4, rs.getString("ID_CONVENIO"));
                ps.setInt(5, mes);
                rs2 = ps.executeQuery();
                rs2.next();
                deb = rs2.getDouble(1);
                ps.close();

                // The entry is kept only when fixarMovimentoContabil returns true, given opening
                // credit, opening debit, month credit, month debit and the nature flag in that
                // order.
                if (MovimentoContabil_.fixarMovimentoContabil(cf.getMovimentoContabil(), cred_ini, deb_ini, cred, deb, credito))
                    entradas.add(cf);
            }
            }
            finally
            {
                // ps may refer to the last sub-query, so the outer statement is reached through its
                // result set.
                rs.getStatement().close();
                // If no row was read, ps is still the outer statement; closing an already closed
                // Statement has no effect under JDBC.
                ps.close();
            }
        }
    }
}
