/*
 * Collects pre-commitment current-account entries for the reference month from AUDESP_PRE_EMPENHO
 * and appends them to a caller's list. exportar reads each row whose debit or credit plan account
 * is in a fixed account set. It handles the debit side and the credit side of a row separately,
 * each building a PreEmpenho_ whose movement gets either an opening or a current value. Rows with
 * a bad expense code, no date or an invalid process number are logged as critical and skipped.
 * Entries sharing the same getIdCorrente key are merged into one before the list is extended.
 */
package belvevik.audesp.contascorrentes;

import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.contascorrentes.xml.PreEmpenho_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Exporta os dados de pré-empenho.
 */
public class PreEmpenho
{
    /**
     * Open connection supplied by the caller; exportar runs all its queries on it and never closes
     * it, so closing it is left to the caller.
     */
    private Connection transacao;
    private int id_exercicio;
    private Conjunto orgaos;
    /**
     * Reference month: rows with MES below it count as opening balance, rows equal to it as
     * current movement.
     */
    private int mes;
    private LogInterface log;
    private boolean validar;
    /**
     * When true, the query takes every month up to mes instead of mes alone, so earlier months
     * feed the opening balance.
     */
    private boolean calcularSaldoAnterior;
    
    public PreEmpenho(Connection transacao, int id_exercicio, 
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
     * Runs one query, turns each matching row into up to two entries (debit side and credit side)
     * and adds the merged entries to entradas, which is only extended and never cleared. A
     * SQLException from the main query propagates after the statement is closed.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException
    {
        // The same set builds the SQL list and decides, row by row, which side of the entry is
        // exported.
        Set<String> contasset = new HashSet<String>();
        contasset.add("292120500");
        
        StringBuffer contas = new StringBuffer();
        
        // The opening parenthesis comes with the first element and the closing one is appended
        // after the loop, so the single entry gives ('292120500') and two entries would give ('a',
        // 'b').
        for (String conta : contasset)
            if (contas.length() == 0)
                contas.append("('"+ conta + "'");
            else
                contas.append(", '" + conta + "'");
        
        contas.append(")");
        
        // Keyed by getIdCorrente, so rows that map to the same current account add up into one
        // entry instead of producing duplicates.
        Map<String, ContaCorrente> pre_empenho = new HashMap<String, ContaCorrente>();
                
        // orgaos is concatenated after 'in', so its string form must be a SQL value list. The
        // month test is '<=' when mes is 1 or calcularSaldoAnterior is set, and '=' otherwise; for
        // example mes 3 with calcularSaldoAnterior reads months 1 to 3, and without it only month
        // 3.
        String sql = "select" +"\n" +
            "NATUREZA_DEBITO," + "\n" +
            "NATUREZA_CREDITO," + "\n" +
            "ID_REGPLANO_DEBITO," + "\n" +
            "ID_REGPLANO_CREDITO," + "\n" +
            "ID_PLANO_DEBITO," + "\n" +
            "ID_PLANO_CREDITO," + "\n" +
            "ID_TRIBUNAL," + "\n" +
            "ID_RECURSO," + "\n" +
            "ID_APLICACAO," + "\n" +
            "SUBFUNCAO," + "\n" +
            "FUNCAO," + "\n" +       
            "ID_FICHA," + "\n" +           
            "UE," + "\n" +
            "UO," + "\n" + 
            "ID_DESPESA," + "\n" +
            "ID_REGSUBFUNC," + "\n" +
            "ID_REGFUNCAO," + "\n" +
            "ID_REGDESPESA," +
            "ID_PROGRAMA," + "\n" +       
            "ID_PROCESSO," + "\n" +
            "ID_PROJETO," + "\n" + 
            "DATA," + "\n" + 
            "ID_COMPRA," + "\n" + 
            "ID_ORGAO," + "\n" +
            "MES," + "\n" +
            "VALOR" + "\n" +
            "from AUDESP_PRE_EMPENHO" + "\n" +
            "where ID_ORGAO in " + orgaos + " and " +
            "ID_EXERCICIO = ? and (ID_PLANO_DEBITO in " + contas + " or " +
            "ID_PLANO_CREDITO in " + contas + ") and MES " + 
            (mes == 1 || calcularSaldoAnterior ? "<=" : "=") + " ?";

        PreparedStatement ps = transacao.prepareStatement(sql);
        try
        {
        // Placeholder order follows the SQL text: first the year, then the month.
        ps.setInt(1, id_exercicio);
        ps.setInt(2, mes);
        ResultSet rs = ps.executeQuery();
        
        while (rs.next())
        {
            String id_debito = rs.getString("ID_PLANO_DEBITO");
            String id_credito = rs.getString("ID_PLANO_CREDITO");
            
            // Debit side: the row's value goes into the debit positions of the movement.
            if (contasset.contains(id_debito))
            {
                PreEmpenho_ p = new PreEmpenho_();
                
                try
                {
                    // Any exception from setting the expense classification logs the row as
                    // critical and moves to the next row; because of continue, the credit block
                    // below is not reached for this row either.
                    p.setClassificacaoEconomicaDespesa(rs.getString("ID_DESPESA"));
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    log.addLogItem("Pré-empenho - Conta: " + id_debito, ex.getMessage(), 
                            "Despesa: " + rs.getString("ID_DESPESA"), TipoItemLog.Critico);
                    continue;
                }
                
                p.setContaContabil(id_debito);
                
                // The organ of the budget entity comes from ID_TRIBUNAL, not from the ID_ORGAO
                // used in the filter.
                p.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                p.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                p.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                        
                p.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
                p.setFonteRecursos(rs.getString("ID_RECURSO"));
                p.setFuncao(rs.getString("FUNCAO"));
                p.setSubFuncao(rs.getString("SUBFUNCAO"));
                p.setAcao(rs.getString("ID_PROJETO"));
                // getDate returns null for a SQL NULL DATA; such a row is logged and skipped.
                java.sql.Date data = rs.getDate("DATA");
                if (data == null)
                {
                    log.addLogItem("Pré-empenho - Conta: " + id_debito, "Pré-empenho sem data.", TipoItemLog.Critico);
                    continue;
                }
                // Converts the SQL date to java.util.Date through its millisecond value.
                p.setDataEmissao(new java.util.Date(data.getTime()));
                p.setPrograma(rs.getString("ID_PROGRAMA"));
                
                String id_processo = rs.getString("ID_PROCESSO");
                
                try
                {
                    // An invalid process number throws ProcessoInvalidoException; the handler
                    // looks up commitments with the same process so the log can point at them.
                    p.setNumeroProcessoNoOrgao(id_processo);
                }
                catch (PreEmpenho_.ProcessoInvalidoException ex)
                {
                    // Searches commitments of type 'EMO' in the same organs and year with this
                    // process value, which is embedded as text through Util.parseSqlStr.
                    sql = "select ID_EMPENHO from CONTABIL_EMPENHO where TIPO_DESPESA = 'EMO' and "  
                        + "ID_ORGAO in " + orgaos + " and ID_EXERCICIO = " + id_exercicio + " and ID_PROCESSO = " +
                        Util.parseSqlStr(id_processo);
                    int count = 0;
                    
                    ResultSet rs3 = transacao.createStatement().executeQuery(sql);
                    
                    while (rs3.next())
                    {
                        String id_empenho = rs3.getString(1);
                        String id = "Empenho: " + id_empenho + "/" + id_exercicio; 
                        // One critical log item per matching commitment, identified as
                        // commitment/year.
                        log.addLogItem("Pré-empenho - Conta: " + id_debito, "Código do processo do empenho incorreto.", id, TipoItemLog.Critico);
                        count++;
                    }
                    
                    // Closing the Statement made by createStatement also closes rs3.
                    rs3.getStatement().close();
                    
                    // When no commitment matched, a single generic critical item is logged
                    // instead.
                    if (count == 0)
                        log.addLogItem("Pré-empenho - Conta: " + id_debito, "Há empenhos sem número de processo.", TipoItemLog.Critico);
                    
                    // The row is not exported when its process number is invalid.
                    continue;
                }
                
                double vl = rs.getDouble("VALOR");
                double vl_inicial;
                
                // Splits the value by month: a row from before mes counts wholly as opening
                // balance, otherwise wholly as current movement. For example, with mes 4 a month-2
                // row of 100 gives vl_inicial 100 and vl 0, while a month-4 row of 50 gives
                // vl_inicial 0 and vl 50.
                if (rs.getInt("MES") < mes)
                {
                    vl_inicial = vl;
                    vl = 0;
                }
                else
                    vl_inicial = 0;
                
                // The value goes into the debit arguments, taking the argument order as credit
                // initial, debit initial, credit, debit. The flag says whether the debit account
                // has credit nature. The entry is kept only when the call returns true.
                if (MovimentoContabil_.fixarMovimentoContabil(p.getMovimentoContabil(), 0.0, vl_inicial, 0.0, vl, rs.getString("NATUREZA_DEBITO").equals("C")))
                {                    
                    // The first entry for a key is stored as is; later ones add their movement
                    // into it through acumular, so the stored object is changed in place.
                    ContaCorrente cc = pre_empenho.get(p.getIdCorrente());
                    
                    if (cc == null)
                        pre_empenho.put(p.getIdCorrente(), p);
                    else
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), p.getMovimentoContabil());
                }           
            }
            
            // Faz dos créditos.
            if (contasset.contains(id_credito))
            {
                // Credit side, built the same way as the debit side but for id_credito; a row
                // whose debit and credit accounts are both in the set yields one entry for each
                // side.
                PreEmpenho_ p = new PreEmpenho_();
                
                try
                {
                    p.setClassificacaoEconomicaDespesa(rs.getString("ID_DESPESA"));
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    log.addLogItem("Pré-empenho - Conta: " + id_credito, ex.getMessage(), 
                            "Despesa: " + rs.getString("ID_DESPESA"), TipoItemLog.Critico);
                    continue;
                }
                
                p.setContaContabil(id_credito);
                
                p.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                p.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                p.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                        
                p.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
                p.setFonteRecursos(rs.getString("ID_RECURSO"));
                p.setFuncao(rs.getString("FUNCAO"));
                p.setSubFuncao(rs.getString("SUBFUNCAO"));
                p.setAcao(rs.getString("ID_PROJETO"));
                java.sql.Date data = rs.getDate("DATA");
                if (data == null)
                {
                    log.addLogItem("Pré-empenho - Conta: " + id_credito, "Pré-empenho sem data.", TipoItemLog.Critico);
                    continue;
                }
                p.setDataEmissao(new java.util.Date(data.getTime()));
                p.setPrograma(rs.getString("ID_PROGRAMA"));
                
                String id_processo = rs.getString("ID_PROCESSO");
                
                try
                {
                    p.setNumeroProcessoNoOrgao(id_processo);
                }
                catch (PreEmpenho_.ProcessoInvalidoException ex)
                {
                    sql = "select ID_EMPENHO from CONTABIL_EMPENHO where TIPO_DESPESA = 'EMO' and "  
                        + "ID_ORGAO in " + orgaos + " and ID_EXERCICIO = " + id_exercicio + " and ID_PROCESSO = " +
                        Util.parseSqlStr(id_processo);
                    int count = 0;
                    
                    ResultSet rs3 = transacao.createStatement().executeQuery(sql);
                    
                    while (rs3.next())
                    {
                        String id_empenho = rs3.getString(1);
                        String id = "Empenho: " + id_empenho + "/" + id_exercicio; 
                        log.addLogItem("Pré-empenho - Conta: " + id_credito, "Código do processo do empenho incorreto.", id, TipoItemLog.Critico);
                        count++;
                    }
                    
                    rs3.getStatement().close();
                    
                    if (count == 0)
                        log.addLogItem("Pré-empenho - Conta: " + id_credito, "Há empenhos sem número de processo.", TipoItemLog.Critico);
                    
                    continue;
                }
                
                double vl = rs.getDouble("VALOR");
                double vl_inicial;
                
                if (rs.getInt("MES") < mes)
                {
                    vl_inicial = vl;
                    vl = 0;
                }
                else
                    vl_inicial = 0;
                
                // Here the value goes into the credit arguments, and the flag is taken from
                // NATUREZA_CREDITO.
                if (MovimentoContabil_.fixarMovimentoContabil(p.getMovimentoContabil(), vl_inicial, 0.0, vl, 0.0, rs.getString("NATUREZA_CREDITO").equals("C")))
                {
                    ContaCorrente cc = pre_empenho.get(p.getIdCorrente());
                    
                    if (cc == null)
                        pre_empenho.put(p.getIdCorrente(), p);
                    else
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), p.getMovimentoContabil());
                }          
            }
        }
     
        // Only the merged entries are appended; their order follows HashMap iteration and is not
        // defined.
        entradas.addAll(pre_empenho.values());
        }
        finally
        {
            // Closing the statement also closes rs, on both normal and failing paths.
            ps.close();
        }
    }
}
