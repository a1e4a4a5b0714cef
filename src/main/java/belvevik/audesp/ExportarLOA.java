/*
 * Builds the XML file for the annual budget law (LOA) of the current exercise and organ, in either
 * an initial or an update mode chosen by `inicial`. `exportar` first reads the organ and the PPA
 * row that covers `Global.exercicio`. It then runs the section methods in order: programs,
 * actions, action data, expense analytics and, in initial mode only, revenue analytics. Each
 * section appends `CadastroAudesp` entries to one shared list, and each entry gets an operation
 * from `getOperacao`, which passes the shared `mapaExportado`. Stored exports absent from that map
 * are then appended as exclusions. After a review dialog, the XML is written with XStream and the
 * transaction is committed or rolled back depending on the `problema` flag.
 */
package belvevik.audesp;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import belvevik.audesp.xml.Attribute;
import belvevik.audesp.xml.AttributeConverter;
import belvevik.audesp.xml.CodigoAcaoGoverno_;
import belvevik.audesp.xml.Descritor_;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.LegislacaoMunicipalComDatas_;
import belvevik.audesp.xml.Operacao;
import belvevik.audesp.xml.loa.Acao_;
import belvevik.audesp.xml.loa.AnaliticoDespesaLOA_;
import belvevik.audesp.xml.loa.AnaliticoReceitaLOA_;
import belvevik.audesp.xml.loa.DadosAcaoLOA_;
import belvevik.audesp.xml.loa.LOADadosComplementares_;
import belvevik.audesp.xml.loa.LOA_;
import belvevik.audesp.xml.loa.Meta_;
import belvevik.audesp.xml.loa.ProgramaLOA_;
import belvevik.audesp.xml.loa.ValorAlteracaoDespesa_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Uses `log`, `transacao`, `mes`, `validar` and `caminho` without declaring them here, so they
 * come from the superclass chain. One instance is bound to one mode for its whole life.
 */
public class ExportarLOA extends ExportarAudespAbstrato {

    /**
     * Set by `exportar` from the first PPA whose ANO1..ANO4 equals `Global.exercicio`. Every PPA
     * query in the section methods uses it, so those methods must run only after that lookup has
     * succeeded.
     */
    private int id_ppa;
    private Acesso acesso;
    private XStream xstream;
    /**
     * True builds the initial document: only 'O' fichas, revenue analytics, root `LOAInicial` and
     * alias `Acao`. False builds the update: monthly credits become entries, and the export
     * mapping uses `LOA` and `AcaoLOA`.
     */
    private boolean inicial;
    /**
     * Passed into `OperacaoCadastroAudesp.getOperacao` for each entry. Afterwards its keys are
     * compared with `ID_LANCTO` values of the stored export rows to find records that were not
     * produced this time. It is cleared at the start of each `exportar`.
     */
    private Map<Integer, Object> mapaExportado;
    /**
     * Raised by any critical data problem found during the run. `exportar` commits only while this
     * is still false, so any raised problem forces a rollback even though the file is still
     * written.
     */
    private boolean problema;

    /**
     * Aliases are not registered here; `exportar` calls `prepararXStream` before the first
     * serialisation or deserialisation.
     */
    public ExportarLOA(Acesso acesso, boolean inicial) {
        this.acesso = acesso;
        xstream = new XStream();
        this.inicial = inicial;
        mapaExportado = new HashMap<Integer, Object>();
    }

    /**
     * Copies columns 0 to 10 of an expense group row into the entry: organ, UO and UE ids,
     * function, subfunction, program, project, source, application, summed value and parent
     * expense code. Column 6 is converted with `toString()` and trimmed, so a null there throws,
     * and the caller's `RuntimeException` handler logs and skips the row.
     */
    private void preencherAnalitico(AnaliticoDespesaLOA_ analitico, Object[] linha) {
        analitico.setOrgao(Util.extrairInteiro(linha[0]));
        analitico.setUnidadeOrcamentaria(Util.extrairInteiro(linha[1]));
        analitico.setUnidadeExecutora(Util.extrairInteiro(linha[2]));
        analitico.setFuncaoGoverno(Util.extrairStr(linha[3]));
        analitico.setSubfuncaoGoverno(Util.extrairStr(linha[4]));
        analitico.setPrograma(Util.extrairStr(linha[5]));
        analitico.setCodigoAcao(Util.extrairStr(linha[6].toString().trim()));
        analitico.setFonteRecursos(Util.extrairStr(linha[7]));
        analitico.setCodigoAplicacao(Util.extrairStr(linha[8]));
        analitico.setValor(Util.extrairDouble(linha[9]));
        // A rejected classification is logged as critical and raises `problema`, but the other
        // fields stay set and the caller still adds the entry.
        try {
            analitico.setClassificacaoOrcamentariaDespesa(Util.extrairStr(linha[10]));
        } catch (Exception ex) {
            log.addLogItem("Analítico da despesa", ex.getMessage(), TipoItemLog.Critico);
            problema = true;
        }
    }

    /**
     * Reads budgeted expense grouped by the full classification key. In initial mode it adds one
     * entry per group. In update mode it ignores the group total, looks up that group's credits
     * for month `mes`, and adds one entry per credit row instead.
     */
    private void exportarAnaliticoDespesa(List<CadastroAudesp> entradas) {
        Object[] linha;
        Vector matriz;
        // The source is the first two characters of `ID_RECURSO`. The application is characters 3
        // to 5 of `ID_APLICACAO` followed by '00'; for example, '0110500' gives '105' plus '00',
        // which is '10500'. `SA` is the parent of the ficha's expense, so fichas under the same
        // parent merge into one group. The same expressions appear in `GROUP BY` so the select and
        // the grouping agree.
        String sql = "SELECT O.ID_TRIBUNAL, UO.ID_TRIBUNAL AS ORCAMENTARIA, UE.ID_TRIBUNAL AS EXECUTORA, " +
                "F.ID_FUNCAO AS FUNCAO, SF.ID_FUNCAO AS SUBFUNCAO, " +
                "FD.ID_PROGRAMA, FD.ID_PROJETO, SUBSTRING(FD.ID_RECURSO FROM 1 FOR 2) AS RECURSO, " +
                "SUBSTRING(FD.ID_APLICACAO FROM 3 FOR 3) || '00' AS APLICACAO, SUM(VL_ORCADA) AS ORCADA, " +
                "SA.ID_DESPESA\n" +
                "FROM CONTABIL_FICHA_DESPESA FD\n" +
                "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FD.ID_ORGAO\n" +
                "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FD.ID_UNIDADE AND " +
                "UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND " +
                "UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_DESPESA SA ON SA.ID_REGDESPESA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                "WHERE FD.ID_EXERCICIO = " + Global.exercicio + " AND FD.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                (inicial ? " AND FD.TIPO_FICHA = 'O'" : "") +
                "GROUP BY\n" +
                "O.ID_TRIBUNAL, UO.ID_TRIBUNAL, UE.ID_TRIBUNAL, F.ID_FUNCAO, SF.ID_FUNCAO, " +
                "FD.ID_PROGRAMA, FD.ID_PROJETO, SUBSTRING(FD.ID_RECURSO FROM 1 FOR 2), " +
                "SUBSTRING(FD.ID_APLICACAO FROM 3 FOR 3) || '00', SA.ID_DESPESA";
        System.out.println(sql);
        matriz = acesso.getMatrizPura(sql);
        log.setAndamento("Exportando " + matriz.size() + " analítico(s) da(s) despesa(s)...");
        for (int i = 0; i < matriz.size(); i++) {
            linha = (Object[]) matriz.get(i);
            try {
                // Update mode: a group with no credits in the month produces no entry at all.
                if (!inicial) {
                    // Repeats the joins and filters of the outer query using the row's own values,
                    // so only this group's credits match. Grouping by positions 2 to 5 gives one
                    // summed value per credit type, additional-credit kind, decree observation and
                    // decree id.
                    sql = "select sum(C.VALOR) as VL, C.ID_TIPOCRED, C.CREDITO_ADICIONAL, DE.OBSERVACAO, DE.ID_DECRETO from CONTABIL_CREDITO C\n" +
                            "INNER JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = C.ID_FICHA and " +
                            "FD.ID_ORGAO = C.ID_ORGAO and FD.ID_EXERCICIO = C.ID_EXERCICIO\n" +
                            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = C.ID_ORGAO\n" +
                            "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FD.ID_UNIDADE AND " +
                            "UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
                            "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND " +
                            "UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" +
                            "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" +
                            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
                            "INNER JOIN CONTABIL_DESPESA SA ON SA.ID_REGDESPESA = D.ID_PARENTE\n" +
                            "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                            "inner join CONTABIL_DECRETO DE on DE.ID_DECRETO = C.ID_DECRETO and " +
                            "DE.ID_ORGAO = C.ID_ORGAO and DE.ID_EXERCICIO = C.ID_EXERCICIO and " +
                            "DE.ID_TIPOCRED = C.ID_TIPOCRED and C.CREDITO_ADICIONAL = DE.CREDITO_ADICIONAL and " +
                            "DE.ID_LEI = C.ID_LEI\n" +
                            "where O.ID_TRIBUNAL = " + linha[0] + " and UO.ID_TRIBUNAL = " + linha[1] + " and UE.ID_TRIBUNAL = " + linha[2] +
                            " and F.ID_FUNCAO = " + Util.quotarStr(linha[3]) + " and SF.ID_FUNCAO = " + Util.quotarStr(linha[4]) +
                            " and FD.ID_PROGRAMA = " + Util.quotarStr(linha[5]) + " and FD.ID_PROJETO = " + Util.quotarStr(linha[6]) +
                            " and SUBSTRING(FD.ID_RECURSO FROM 1 FOR 2) = " + Util.quotarStr(linha[7]) +
                            " and SUBSTRING(FD.ID_APLICACAO FROM 3 FOR 3) || '00' = " + Util.quotarStr(linha[8]) +
                            " and SA.ID_DESPESA = " + Util.quotarStr(linha[10]) +
                            " and FD.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FD.ID_EXERCICIO = " + Global.exercicio +
                            " and extract(month from C.DATA) = " + mes + "\n" +
                            "group by 2, 3, 4, 5";
                    Vector<Object[]> creditos = acesso.getVector(sql);
                    for (Object[] credito : creditos) {
                        // Each credit gets its own fresh entry, with the group's classification
                        // copied in by `preencherAnalitico`. This way two decrees on the same
                        // group become two separate entries.
                        AnaliticoDespesaLOA_ analitico = new AnaliticoDespesaLOA_();
                        preencherAnalitico(analitico, linha);
                        analitico.prepararAlteracao();
                        ValorAlteracaoDespesa_ valorAlteracao = new ValorAlteracaoDespesa_();
                        // The sign only chooses the alteration type, and the value is stored as an
                        // absolute amount. For example, -1500.0 gives REDUCAO with 1500.0, 2000.0
                        // gives ADICAO with 2000.0, and 0.0 gives REDUCAO with 0.0.
                        double valorCredito = ((BigDecimal) credito[0]).doubleValue();
                        valorAlteracao.setTipoAlteracao(new Attribute(valorCredito > 0.0 ? "ADICAO" : "REDUCAO"));
                        valorAlteracao.setTipoCreditoAdicional(new Attribute(String.valueOf(credito[1])));
                        valorAlteracao.setTipoOcorrencia(new Attribute(String.valueOf(credito[2])));
                        valorAlteracao.setValor(valorCredito > 0 ? valorCredito : valorCredito * -1.0);
                        String justificativa = Util.extrairStr(credito[3]);
                        // A decree observation under 5 characters is logged as critical with the
                        // masked decree id, and that credit is skipped. `problema` is not raised
                        // here, so this alone does not block the commit.
                        if (justificativa.length() < 5) {
                            String str = "Decreto sem justificativa: " + Util.mascarar("####/####", Util.extrairStr(credito[4]));
                            log.addLogItem("Analítico da despesa", str, TipoItemLog.Critico);
                            continue;
                        }
                        analitico.setJustificativa(justificativa);
                        analitico.setValorAlteracaoDespesa(valorAlteracao);
                        Operacao operacao = new Operacao();
                        // Update entries get NENHUMASELECIONAR directly and do not go through
                        // `getOperacao`, so `mapaExportado` is not passed for them here.
                        operacao.setOperacao(Operacao.Tipo.NENHUMASELECIONAR);
                        analitico.setOperacao(operacao);
                        entradas.add(analitico);
                    }
                } else {
                    // Initial mode: one entry per group, carrying the summed budgeted value from
                    // column 9.
                    AnaliticoDespesaLOA_ analitico = new AnaliticoDespesaLOA_();
                    preencherAnalitico(analitico, linha);
                    Operacao operacao = new Operacao();
                    operacao.setOperacao(getOperacao(analitico, false));
                    analitico.setOperacao(operacao);
                    entradas.add(analitico);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                log.addLogItem("Analítico da despesa", "Registro não exportado. Causa: " + e.getMessage(),
                        TipoItemLog.Critico);
                problema = true;
            }
        }
    }

    /**
     * Reads budgeted revenue of 'O' fichas, grouped by organ, source, application and parent
     * revenue code `E.ID_RECEITA`. Source and application are both cut from `ID_APLICACAO`: the
     * first two characters, then characters 3 to 5 plus '00'. `exportar` calls this only in
     * initial mode.
     */
    public void exportarAnaliticoReceita(List<CadastroAudesp> entradas) {
        Object[] linha;
        Vector matriz;
        String sql = "SELECT O.ID_TRIBUNAL, SUBSTRING(FR.ID_APLICACAO FROM 1 FOR 2) AS RECURSO, " +
                "SUBSTRING(FR.ID_APLICACAO FROM 3 FOR 3) || '00' AS APLICACAO, SUM(VL_ORCADA) AS ORCADA, " +
                "E.ID_RECEITA\n" +
                "FROM CONTABIL_FICHA_RECEITA FR\n" +
                "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FR.ID_ORGAO\n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA E ON E.ID_REGRECEITA = D.ID_PARENTE\n" +
                "WHERE FR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND FR.ID_EXERCICIO = " +
                Global.exercicio + " AND FR.TIPO_FICHA = 'O'\n" +
                "GROUP BY\n" +
                "O.ID_TRIBUNAL, SUBSTRING(FR.ID_APLICACAO FROM 1 FOR 2), " +
                "SUBSTRING(FR.ID_APLICACAO FROM 3 FOR 3) || '00', E.ID_RECEITA";
        System.out.println(sql + "\n\n\n");
        matriz = acesso.getMatrizPura(sql);
        log.setAndamento("Exportando " + matriz.size() + " analítico(s) da(s) receita(s)...");
        for (int i = 0; i < matriz.size(); i++) {
            linha = (Object[]) matriz.get(i);
            AnaliticoReceitaLOA_ analitico = new AnaliticoReceitaLOA_();
            try {
                analitico.setOrgao(Util.extrairInteiro(linha[0]));
                analitico.setFonteRecursos(Util.extrairStr(linha[1]));
                analitico.setCodigoAplicacao(Util.extrairStr(linha[2]));
                analitico.setValor(Util.extrairDouble(linha[3]));
                if (!inicial) {
                    analitico.setJustificativa(null);
                }
                // An invalid revenue classification is logged and raises `problema`, but the entry
                // is still given an operation and added.
                try {
                    analitico.setClassificacaoEconomicaReceita(Util.extrairStr(linha[4]));
                } catch (AnaliticoReceitaLOA_.ReceitaInvalidaAudesp ex) {
                    problema = true;
                    log.addLogItem("Analítico da receita", ex.getMessage(), TipoItemLog.Critico);
                }
                Operacao operacao = new Operacao();
                operacao.setOperacao(getOperacao(analitico, false));
                analitico.setOperacao(operacao);
                entradas.add(analitico);
            } catch (RuntimeException e) {
                problema = true;
                log.addLogItem("Analítico da receita", "Registro não exportado. Causa: " + e.getMessage(),
                        TipoItemLog.Critico);
            }
        }
    }

    /**
     * Returns the name from the first matching PPA program row for the given PPA and program.
     */
    private String getNomePrograma(int id_ppa, String id_programa) {
        String sql = "select first 1 nome from PPA_PROGRAMA where ID_PPA = " + id_ppa +
                " and " + "ID_PROGRAMA = " + Util.quotarStr(id_programa);
        EddyDataSource.Query query = acesso.newQuery(sql);
        query.next();
        return query.getString(1);
    }

    /**
     * Returns column `campo` of the first goal of the program, or "" when the program has no goal
     * row. `campo` is spliced in as a column name; the callers pass JUSTIFICA and OBJETIVO.
     */
    private String getValorMeta(int id_ppa, String id_programa, String campo) {
        String sql = "select first 1 " + campo + " from PPA_META where ID_PPA = " + id_ppa +
                " and " + "ID_PROGRAMA = " + Util.quotarStr(id_programa);
        EddyDataSource.Query query = acesso.newQuery(sql);
        if (!query.next()) {
            return "";
        }
        return query.getString(1);
    }

    /**
     * Builds one `ProgramaLOA_` per distinct program of the PPA. For each distinct UE/UO/organ
     * triple reached through the program's goals and actions, it collects that unit's indicators
     * as `MetaAnual` items. A triple with no indicators is dropped, and a program with no
     * remaining blocks is not exported at all.
     */
    private void exportarPrograma(List<CadastroAudesp> entradas) {
        // The null columns and the 0.00 keep the positions of a wider row layout; only column 0 is
        // read below.
        String sql = "SELECT distinct P.ID_PROGRAMA, null, null, null, null, null, 0.00 AS VL_TOTAL"
                + " /* mantem os indices corretos */ FROM PPA_PROGRAMA P\n"
                + "WHERE P.ID_PPA = " + id_ppa;
        System.out.println(sql);
        Object[] linha;
        Vector vProg = acesso.getMatrizPura(sql);
        log.setAndamento("Exportando " + vProg.size() + " programa(s)...");
        for (int i = 0; i < vProg.size(); i++) {
            linha = (Object[]) vProg.get(i);
            ProgramaLOA_ programa = new ProgramaLOA_();
            programa.setCodigoPrograma(Util.extrairStr(linha[0]));
            programa.setJustificativaPrograma(getValorMeta(id_ppa, Util.extrairStr(linha[0]), "JUSTIFICA"));
            String nome = getNomePrograma(id_ppa, Util.extrairStr(linha[0]));
            // A name under 5 characters is logged and raises `problema`, but it is still set on
            // the program.
            if (nome.length() < 5) {
                log.addLogItem("Programa", "Nome do programa " + linha[0] + " muito curto.",
                        TipoItemLog.Critico);
                problema = true;
            }
            programa.setNomePrograma(nome);
            programa.setObjetivoPrograma(getValorMeta(id_ppa, Util.extrairStr(linha[0]), "OBJETIVO"));
            // Finds the distinct tribunal ids of each action's unit (UE), its parent unit (UO) and
            // the parent unit's organ. The inner joins on `PPA_UNIDADE` drop goals without
            // actions.
            sql = "SELECT distinct U.ID_TRIBUNAL AS UE, UO.ID_TRIBUNAL AS UO, " +
                    "O.ID_TRIBUNAL AS ORGAO FROM PPA_PROGRAMA P\n"
                    + "LEFT JOIN PPA_META M ON M.ID_PPA = P.ID_PPA AND M.ID_PROGRAMA = P.ID_PROGRAMA AND "
                    + "P.ID_REGFUNCAO = M.ID_REGFUNCAO\n"
                    + "LEFT JOIN PPA_ACAO A ON A.ID_META = M.ID_META\n"
                    + "INNER JOIN PPA_UNIDADE U ON U.ID_UNIDADE = A.ID_UNIDADE AND U.ID_PPA = A.ID_PPA\n"
                    + "INNER JOIN PPA_UNIDADE UO ON UO.ID_UNIDADE = U.ID_PARENTE AND UO.ID_PPA = U.ID_PPA\n"
                    + "LEFT JOIN CONTABIL_ORGAO O ON UO.ID_ORGAO = O.ID_ORGAO\n"
                    + "WHERE P.ID_PPA = " + id_ppa + " AND P.ID_PROGRAMA = " + Util.quotarStr(linha[0]);
            Vector<Object[]> vUnid = acesso.getVector(sql);
            for (Object[] unidade : vUnid) {
                LOADadosComplementares_ complementares = new LOADadosComplementares_();
                complementares.getEntidadeOrcamentaria().setUE(Util.extrairInteiro(unidade[0]));
                complementares.getEntidadeOrcamentaria().setUO(Util.extrairInteiro(unidade[1]));
                complementares.getEntidadeOrcamentaria().setOrgao(Util.extrairInteiro(unidade[2]));
                // Restricts indicators to goals of this program in this PPA, and to actions whose
                // unit triple matches the current one. `DISTINCT` collapses duplicates that arise
                // when several actions share a goal.
                sql = "SELECT distinct I.NOME, I.UND_MEDIDA, I.RECENTE, I.FUTURO, I.PREV_ANO1, "
                        + "I.PREV_ANO2, I.PREV_ANO3, I.PREV_ANO4 FROM PPA_META M\n"
                        + "INNER JOIN PPA_INDICADOR I on I.ID_META = M.ID_META\n"
                        + "LEFT JOIN PPA_ACAO A ON A.ID_META = M.ID_META\n"
                        + "INNER JOIN PPA_UNIDADE U ON U.ID_UNIDADE = A.ID_UNIDADE AND U.ID_PPA = A.ID_PPA\n"
                        + "INNER JOIN PPA_UNIDADE UO ON UO.ID_UNIDADE = U.ID_PARENTE AND UO.ID_PPA = U.ID_PPA\n"
                        + "LEFT JOIN CONTABIL_ORGAO O ON UO.ID_ORGAO = O.ID_ORGAO\n"
                        + "WHERE M.ID_META in " +
                        "(select ID_META from PPA_META where ID_PPA = " + id_ppa +
                        " and ID_PROGRAMA = " + Util.quotarStr(linha[0]) + ") and U.ID_TRIBUNAL = " +
                        unidade[0] + " and UO.ID_TRIBUNAL = " + unidade[1] + " and O.ID_TRIBUNAL = " +
                        unidade[2];
                Vector vIndic = acesso.getMatrizPura(sql);
                for (int j = 0; j < vIndic.size(); j++) {
                    Object[] linhaIndicador = (Object[]) vIndic.get(j);
                    Meta_ indicador = new Meta_();
                    indicador.setIndicador(Util.extrairStr(linhaIndicador[0]));
                    // Each index goes through `Util.desmascarar` with the mask shown, then
                    // `Util.brToJavaFloat`, then `Util.tentarExtrairDouble`. If either one throws
                    // `NumberFormatException`, both are reset to 0.0 and only a warning is logged,
                    // without raising `problema`. The future index is set first, so a failure on
                    // the recent index also overwrites an already parsed future value with 0.0.
                    try {
                        indicador.setIndiceFuturo(Util.tentarExtrairDouble(
                                Util.brToJavaFloat(Util.desmascarar("R$%", Util.extrairStr(linhaIndicador[3])))));
                        indicador.setIndiceRecente(Util.tentarExtrairDouble(
                                Util.brToJavaFloat(Util.desmascarar("R$%", Util.extrairStr(linhaIndicador[2])))));
                    } catch (NumberFormatException ex) {
                        indicador.setIndiceFuturo(0.0);
                        indicador.setIndiceRecente(0.0);
                        log.addLogItem("Programa", "O programa " + linha[0] + " possui índices não numéricos.", TipoItemLog.Atencao);
                    }
                    String unidadeMedida = Util.extrairStr(linhaIndicador[1]);
                    // An empty unit of measure raises `problema`, but the indicator is still
                    // added.
                    if (unidadeMedida.length() == 0) {
                        problema = true;
                        log.addLogItem("Programa", "Indicador sem unidade de medida do programa " + linha[0] + ".",
                                TipoItemLog.Critico);
                    }
                    indicador.setUnidadeMedida(unidadeMedida);
                    complementares.getMetaAnual().add(indicador);
                }
                if (complementares.getMetaAnual().size() != 0) {
                    programa.getDadosComplementares().add(complementares);
                }
            }
            // A program with exactly one unit block is exported with it. With two or more, the
            // list is replaced by null and the program is still exported, carrying no
            // complementary data.
            if (programa.getDadosComplementares().size() != 0) {
                if (programa.getDadosComplementares().size() > 1) {
                    programa.setDadosComplementares(null);
                }
                Operacao operacao = new Operacao();
                operacao.setOperacao(getOperacao(programa, false));
                programa.setOperacao(operacao);
                entradas.add(programa);
            }
        }
    }

    /**
     * Returns column `campo` of the first indicator linked to an action of the given project, PPA
     * and organ. `campo` is spliced in as a column name; the callers pass NOME and UND_MEDIDA.
     */
    private String getValorIndicador(String campo, String id_projeto, int id_ppa, String id_orgao) {
        String sql = "SELECT first 1 I." + campo + " FROM PPA_ACAO A\n"
                + "INNER JOIN PPA_PROJETO P ON P.ID_PROJETO = A.ID_PROJETO AND "
                + "P.ID_ORGAO = A.ID_ORGAO AND P.ID_PPA = A.ID_PPA\n"
                + "INNER JOIN PPA_INDICADOR I on I.ID_INDICADOR = A.ID_INDICADOR\n"
                + "WHERE P.ID_PROJETO = " + Util.quotarStr(id_projeto) + " AND P.ID_PPA = " + id_ppa + " AND "
                + "P.ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query query = acesso.newQuery(sql);
        query.next();
        return query.getString(1);
    }

    /**
     * Adds one `Acao_` per distinct project of the organ in this PPA that has at least one action
     * with an indicator. The project name goes into `IndicadorAcao`, while `NomeAcao` and
     * `UnidadeMedida` come from the first matching indicator. Columns 2 and 3 are only
     * placeholders.
     */
    private void exportarAcao(List<CadastroAudesp> entradas) {
        Object[] linha;
        Vector matriz;
        String sql = "SELECT distinct P.ID_PROJETO, P.NOME,  null, null FROM PPA_ACAO A\n"
                + "INNER JOIN PPA_INDICADOR I ON I.ID_INDICADOR = A.ID_INDICADOR\n"
                + "INNER JOIN PPA_PROJETO P ON P.ID_PROJETO = A.ID_PROJETO AND P.ID_ORGAO = A.ID_ORGAO AND "
                + "P.ID_PPA = A.ID_PPA\n"
                + "WHERE A.ID_PPA = " + id_ppa + " AND A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        matriz = acesso.getMatrizPura(sql);
        log.setAndamento("Exportando " + matriz.size() + " ação(ões)...");
        for (int i = 0; i < matriz.size(); i++) {
            linha = (Object[]) matriz.get(i);
            Acao_ acao = new Acao_();
            // The same trimmed project id feeds both the numeric part and the type part of the
            // action code. A null id throws here, and nothing in this method catches it, so it
            // ends the whole export in `exportar`'s handler.
            acao.CodigoAcao.setNumeroAcao(Util.extrairInteiro(linha[0].toString().trim()));
            acao.CodigoAcao.setTipoAcao(Util.extrairStr(linha[0].toString().trim()));
            acao.IndicadorAcao = Util.extrairStr(linha[1]);
            acao.NomeAcao = getValorIndicador("NOME", Util.extrairStr(linha[0]), id_ppa, Global.Orgao.id);
            acao.UnidadeMedida = getValorIndicador("UND_MEDIDA", Util.extrairStr(linha[0]), id_ppa,
                    Global.Orgao.id);
            Operacao operacao = new Operacao();
            operacao.setOperacao(getOperacao(acao, false));
            acao.setOperacao(operacao);
            entradas.add(acao);
        }
    }

    /**
     * Emits one `DadosAcaoLOA_` per grouped action row, with the physical goal taken from the
     * `PREV_ANOn` column of the PPA year equal to the exercise. If the PPA has no such year, it
     * throws before any entry is added.
     */
    private void exportarDadosAcaoLOA(List<CadastroAudesp> entradas) {
        Object[] colunas;
        int pos = -1;
        String sql = "SELECT ANO1, ANO2, ANO3, ANO4 FROM PPA WHERE ID_PPA = " + id_ppa;
        Vector matriz = acesso.getMatrizPura(sql);
        // `get(0)` expects the PPA row to exist; an empty result throws from `Vector.get`.
        colunas = (Object[]) matriz.get(0);
        // Finds which of the four PPA years is the exercise. For example, with years 2010 to 2013
        // and exercise 2012, `pos` is 2.
        for (int i = 0; i < colunas.length; i++) {
            if (Util.extrairInteiro(colunas[i]) == Global.exercicio) {
                pos = i;
                break;
            }
        }
        if (pos == -1) {
            throw new RuntimeException("Exercício do LOA não encontrado!");
        }
        // `PREV_ANO1` to `PREV_ANO4` sit at columns 5, 7, 9 and 11, which is what the 5 + pos*2
        // offset below relies on. The summed `META_ANO` columns sit between them and are not read.
        // Grouping by the `PREV` values means actions with different forecasts in the same unit
        // yield separate rows.
        sql = "SELECT PROG.ID_PROGRAMA, PROJ.ID_PROJETO, O.ID_TRIBUNAL AS ORGAO, UO.ID_TRIBUNAL AS UO,\n"
                + "UE.ID_TRIBUNAL AS UE, A.PREV_ANO1, sum(A.META_ANO1), A.PREV_ANO2, sum(A.META_ANO2)\n"
                + ", A.PREV_ANO3, sum(A.META_ANO3), A.PREV_ANO4, sum(A.META_ANO4), F.ID_FUNCAO AS FUNCAO,\n"
                + "SF.ID_FUNCAO AS SUBFUNCAO FROM PPA_ACAO A\n"
                + "INNER JOIN PPA_PROJETO PROJ ON PROJ.ID_PROJETO = A.ID_PROJETO AND "
                + "PROJ.ID_PPA = A.ID_PPA AND PROJ.ID_ORGAO = A.ID_ORGAO\n"
                + "INNER JOIN PPA_META M ON M.ID_META = A.ID_META\n"
                + "INNER JOIN PPA_PROGRAMA PROG ON PROG.ID_PROGRAMA = M.ID_PROGRAMA AND "
                + "PROG.ID_PPA = M.ID_PPA AND PROG.ID_REGFUNCAO = M.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = PROG.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "INNER JOIN PPA_UNIDADE UE ON UE.ID_UNIDADE = A.ID_UNIDADE AND UE.ID_PPA = A.ID_PPA\n"
                + "INNER JOIN PPA_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_PPA = UE.ID_PPA\n"
                + "INNER JOIN CONTABIL_ORGAO O ON UO.ID_ORGAO = O.ID_ORGAO\n"
                + "WHERE A.ID_PPA = " + id_ppa + "\n"
                + "GROUP BY "
                + "PROG.ID_PROGRAMA, PROJ.ID_PROJETO, O.ID_TRIBUNAL, UO.ID_TRIBUNAL, "
                + "UE.ID_TRIBUNAL, A.PREV_ANO1, A.PREV_ANO2, A.PREV_ANO3, A.PREV_ANO4, F.ID_FUNCAO, "
                + "SF.ID_FUNCAO";
        matriz = acesso.getMatrizPura(sql);
        log.setAndamento("Exportando " + matriz.size() + " dados da(s) ação(ões)...");
        for (int i = 0; i < matriz.size(); i++) {
            Object[] linha = (Object[]) matriz.get(i);
            DadosAcaoLOA_ acao = new DadosAcaoLOA_();
            acao.setPrograma(Util.extrairStr(linha[0]));
            // The project id is trimmed and parsed to an integer; a null or non-numeric id fails
            // outside the try below.
            acao.setCodigoAcao(Util.extrairInteiro(linha[1].toString().trim()));
            acao.setFuncaoGoverno(Util.extrairStr(linha[13]));
            acao.setSubfuncaoGoverno(Util.extrairStr(linha[14]));
            acao.getEntidadeOrcamentaria().setOrgao(Util.extrairInteiro(linha[2]));
            acao.getEntidadeOrcamentaria().setUO(Util.extrairInteiro(linha[3]));
            acao.getEntidadeOrcamentaria().setUE(Util.extrairInteiro(linha[4]));
            try {
                // Column 5 + pos*2 selects PREV_ANOn: pos 0 reads column 5 (PREV_ANO1), pos 2
                // reads column 9 (PREV_ANO3). A parse failure is logged, the entry is still added
                // and problema is set.
                acao.setQuantidadeMetaFisicaLOA(Util.parseBrStrToDouble(
                        String.valueOf(linha[5 + (pos * 2)])));
            } catch (Exception ex2) {
                log.addLogItem("Dados da ação", "Valor da meta física inválido para o programa " +
                        linha[0], TipoItemLog.Critico);
                problema = true;
            }
            Operacao operacao = new Operacao();
            operacao.setOperacao(getOperacao(acao, false));
            acao.setOperacao(operacao);
            entradas.add(acao);
        }
    }

    /**
     * In validation mode it always answers INCLUSAO without consulting anything else. Otherwise it
     * asks `OperacaoCadastroAudesp` with the transaction, `xstream`, `mapaExportado`, -1 and the
     * "LOA" type. The update mode returns that answer, while the initial mode still makes the call
     * but returns NENHUMASELECIONAR. `SQLException` is rethrown unchecked, which the section loops
     * that catch `RuntimeException` treat as a failed row.
     */
    private Operacao.Tipo getOperacao(CadastroAudesp cad, boolean naoUsarOperacoes) {
        try {
            // `validar` is inherited.
            if (validar) {
                return Operacao.Tipo.INCLUSAO;
            }
            Operacao.Tipo tipo = OperacaoCadastroAudesp.getOperacao(transacao, xstream, mapaExportado,
                    -1, "LOA", cad, naoUsarOperacoes);
            if (!inicial) {
                return tipo;
            } else {
                return Operacao.Tipo.NENHUMASELECIONAR;
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void exportar() {
        // Resets the per-run state so that a repeated call does not inherit flags or map keys from
        // a previous run. The aliases are registered in reading mode here, so stored XML read back
        // at the exclusion step uses the initial element names.
        problema = false;
        mapaExportado.clear();
        prepararXStream(xstream, false);
        LOA_ loa = new LOA_(inicial);
        loa.getDescritor().AnoExercicio = Global.exercicio;
        loa.getDescritor().DataCriacaoXML = Util.parseDateToXML(new Date());
        // `ID_TRIBUNAL` becomes the descriptor's `Entidade` and `ID_SIAFI` its `Municipio`.
        // `get(0)` expects the organ row to exist.
        String sql = "SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
                Util.quotarStr(Global.Orgao.id);
        Vector matriz = acesso.getMatrizPura(sql);
        Object[] linha = (Object[]) matriz.get(0);
        loa.getDescritor().Entidade = Util.extrairInteiro(linha[0]);
        loa.getDescritor().Municipio = Util.extrairInteiro(linha[1]);
        if (inicial) {
            loa.getDescritor().TipoDocumento = "LOA-INICIAL";
        } else {
            loa.getDescritor().TipoDocumento = "LOA-ATUALIZACAO";
        }
        matriz = null;

        // obter o id do ppa correspondente ao exercício
        sql = "SELECT ID_PPA FROM PPA WHERE ANO1 = " + Global.exercicio +
                " OR ANO2 = " + Global.exercicio +
                " OR ANO3 = " + Global.exercicio +
                " OR ANO4 = " + Global.exercicio;
        // No PPA covering the exercise shows an error and returns before any write to the
        // transaction, so nothing is deleted, exported or committed.
        try {
            id_ppa = Util.extrairInteiro(((Object[]) acesso.
                    getMatrizPura(sql).get(0))[0]);
        } catch (Exception e) {
            Util.erro("Falha ao buscar this Verifique o cadastro do PPA relativo ao exercício atual.",
                    e.getMessage());
            return;
        }
        // obter os dados do ppa
        sql = "SELECT NUMERO_LEGISLACAO, DATA_PUBLICACAO, DATA_VIGENCIA, MODALIDADE, "
                + " TIPO_LEGISLACAO FROM PPA WHERE ID_PPA = " + id_ppa;
        matriz = acesso.getMatrizPura(sql);
        linha = (Object[]) matriz.get(0);
        loa.getLegislacao().Numero = Util.extrairStr(linha[0]);
        // Publication and vigency dates later than the fixed cutoff are each flagged as critical,
        // but they are still written to the legislation.
        Date dataLimite = Util.parseBrStrToDate("31/12/2008");
        if (Util.extrairDate(linha[1]).getTime() > dataLimite.getTime()) {
            log.addLogItem("LOA", "Data de publicação no cadastro do PPA inválida.", TipoItemLog.Critico);
            problema = true;
        }
        if (Util.extrairDate(linha[2]).getTime() > dataLimite.getTime()) {
            log.addLogItem("LOA", "Data de vigência no cadastro do PPA inválida.", TipoItemLog.Critico);
            problema = true;
        }
        loa.getLegislacao().DataPublicacao = Util.parseDateToXML(Util.extrairDate(linha[1]));
        loa.getLegislacao().DataVigencia = Util.parseDateToXML(Util.extrairDate(linha[2]));
        // An empty legislation type is flagged and no type is set; otherwise only its first
        // character is used.
        if (Util.extrairStr(linha[4]).equals("")) {
            log.addLogItem("LOA", "Nenhum tipo de legislação foi selecionado no LOA.", TipoItemLog.Critico);
            problema = true;
        } else {
            loa.getLegislacao().setTipo(Util.extrairStr(linha[4]).charAt(0));
        }

        List<CadastroAudesp> entradas = new ArrayList<CadastroAudesp>();
        loa.setEntradas(entradas);
        // Everything from here on runs inside `transacao`, so the rollback below also undoes the
        // initial-mode delete and any exclusion deletes.
        try {
            // Initial mode removes all stored LOA export rows of this organ and exercise before
            // the sections run, so they are not compared later.
            if (inicial) {
                sql = "delete from CONTABIL_TRIBUNAL_EXPORTADO where ID_ORGAO = " +
                        Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " +
                        Global.exercicio + " and TIPO = 'LOA'";
                Statement stmt = transacao.createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            }
            // The call order fixes the order of entries in the XML. Each section relies on
            // `id_ppa`, which was set above.
            exportarPrograma(entradas);
            exportarAcao(entradas);
            exportarDadosAcaoLOA(entradas);
            exportarAnaliticoDespesa(entradas);
            if (inicial) {
                exportarAnaliticoReceita(entradas);
            }
            // Stored rows of month `mes` for the five LOA document codes whose `ID_LANCTO` is not
            // a key of `mapaExportado` are read back, marked EXCLUSAO, appended and then deleted.
            // For example, stored ids 10, 11 and 12 with keys 10 and 12 yield one exclusion, for
            // 11. The step is skipped entirely when the map is empty.
            if (mapaExportado.size() != 0) {
                ResultSet rs;
                Statement stmt;
                LinkedList<Integer> itensAremover = new LinkedList<Integer>();
                sql = "select ID_LANCTO from CONTABIL_TRIBUNAL_EXPORTADO where ID_ORGAO = "
                        + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio
                        + " and MES = " + mes + " and DOCUMENTO in "
                        + "('ACAOLOA', 'ANADESPLOA', 'ANARECELOA', 'DADACAOLOA', "
                        + "'PROGLOA')";
                rs = transacao.createStatement().executeQuery(sql);
                // Ids are collected first and the query's statement is closed before the per-id
                // reads and deletes start.
                while (rs.next()) {
                    if (!mapaExportado.containsKey(rs.getInt(1))) {
                        itensAremover.add(rs.getInt(1));
                    }
                }
                rs.getStatement().close();
                for (Integer id : itensAremover) {
                    sql = "select DADOS from CONTABIL_TRIBUNAL_EXPORTADO where ID_LANCTO = " + id;
                    rs = transacao.createStatement().executeQuery(sql);
                    while (rs.next()) {
                        String xml = rs.getString(1);
                        // A row with null `DADOS` is deleted without producing an exclusion entry.
                        if (xml != null) {
                            CadastroAudesp cad = (CadastroAudesp) xstream.fromXML(xml);
                            cad.setOperacao(new Operacao(Operacao.Tipo.EXCLUSAO));
                            entradas.add(cad);
                        }
                    }
                    rs.getStatement().close();

                    sql = "delete from CONTABIL_TRIBUNAL_EXPORTADO where ID_LANCTO = " + id;
                    stmt = transacao.createStatement();
                    stmt.executeUpdate(sql);
                    stmt.close();
                }
            }

            log.setAndamento("Aguardando conferência...");
            // The reviewer sees the same list object that the `LOA_` holds, after exclusions have
            // been appended.
            DlgConferenciaCadastroAudesp dlg = new DlgConferenciaCadastroAudesp(null, loa.getEntradas());
            dlg.setVisible(true);
            String xml = null;

            log.setAndamento("Salvando XML...");
            // The aliases are re-registered in writing mode so that, in update mode, `LOA_` and
            // `Acao_` are written as `LOA` and `AcaoLOA`.
            prepararXStream(xstream, true);
            xml = xstream.toXML(loa);
            xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xml;
            // The file at `caminho` is written before the commit decision, so it exists even when
            // the run rolls back.
            Util.criarArquivoTexto(this.caminho, xml);
            // The commit needs both a run with no problems and the user's confirmation; any other
            // outcome rolls back the deletes and the tracking changes.
            if (!problema && Util.confirmado(
                    "Tem certeza que deseja marcar os cadastros como exportados?")) {
                transacao.commit();
            } else {
                transacao.rollback();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Instance shortcut that supplies this exporter's own `inicial` mode.
     */
    private void prepararXStream(XStream xstream, boolean prepararParaExportar) {
        prepararXStream(xstream, prepararParaExportar, inicial);
    }

    /**
     * Static so the same mapping can be built without an instance. prepararParaExportar matters
     * only for updates. In that mode the root becomes LOA and Acao_ becomes AcaoLOA. Otherwise the
     * initial names are used.
     */
    static void prepararXStream(XStream xstream, boolean prepararParaExportar, boolean inicial) {
        // Both analytic classes rename their `Valor` field to `ValorMonetario` in the XML.
        xstream.alias("AnaliticoDespesaLOA", AnaliticoDespesaLOA_.class);
        xstream.aliasField("ValorMonetario", AnaliticoDespesaLOA_.class, "Valor");
        xstream.alias("AnaliticoReceitaLOA", AnaliticoReceitaLOA_.class);
        xstream.aliasField("ValorMonetario", AnaliticoReceitaLOA_.class, "Valor");
        xstream.alias("DadosComplementares", LOADadosComplementares_.class);
        xstream.alias("Descritor", Descritor_.class);
        // The element names prefixed `gen:` and `aux:` rely on the `xmlns:gen` and `xmlns:aux`
        // attributes, which are mapped at the end of this method.
        xstream.aliasField("gen:AnoExercicio", Descritor_.class, "AnoExercicio");
        xstream.aliasField("gen:TipoDocumento", Descritor_.class, "TipoDocumento");
        xstream.aliasField("gen:Entidade", Descritor_.class, "Entidade");
        xstream.aliasField("gen:Municipio", Descritor_.class, "Municipio");
        xstream.aliasField("gen:DataCriacaoXML", Descritor_.class, "DataCriacaoXML");
        xstream.alias("Legislacao", LegislacaoMunicipalComDatas_.class);
        xstream.aliasField("aux:Numero", LegislacaoMunicipalComDatas_.class, "Numero");
        xstream.aliasField("aux:DataPublicacao", LegislacaoMunicipalComDatas_.class, "DataPublicacao");
        xstream.aliasField("aux:DataVigencia", LegislacaoMunicipalComDatas_.class, "DataVigencia");
        xstream.aliasField("gen:Orgao", Entidade_.class, "Orgao");
        xstream.aliasField("gen:UE", Entidade_.class, "UE");
        xstream.aliasField("gen:UO", Entidade_.class, "UO");
        // With implicit collections, `Entradas`, `MetaAnual` and `DadosComplementares` items
        // appear directly under their parent, each under its own class alias, with no wrapping
        // element.
        xstream.addImplicitCollection(LOA_.class, "Entradas");
        xstream.addImplicitCollection(LOADadosComplementares_.class, "MetaAnual");
        xstream.alias("MetaAnual", Meta_.class);
        xstream.alias("ProgramaLOA", ProgramaLOA_.class);
        if (!inicial && prepararParaExportar) {
            xstream.alias("AcaoLOA", Acao_.class);
        } else {
            xstream.alias("Acao", Acao_.class);
        }
        xstream.alias("DadosAcaoLOA", DadosAcaoLOA_.class);
        // Fields of type `Attribute` with these names are written as XML attributes instead of
        // child elements; `AttributeConverter`, registered at the end, turns their values into
        // attribute text.
        xstream.useAttributeFor("xmlns", Attribute.class);
        xstream.useAttributeFor("xmlns_aux", Attribute.class);
        xstream.useAttributeFor("xmlns_gen", Attribute.class);
        xstream.useAttributeFor("xmlns_xsi", Attribute.class);
        xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);
        xstream.useAttributeFor("Modalidade", Attribute.class);
        xstream.useAttributeFor("Tipo", Attribute.class);
        xstream.useAttributeFor("TipoAlteracao", Attribute.class);
        xstream.useAttributeFor("TipoCreditoAdicional", Attribute.class);
        xstream.useAttributeFor("TipoOcorrencia", Attribute.class);
        xstream.aliasField("gen:NumeroAcao", CodigoAcaoGoverno_.class, "NumeroAcao");
        xstream.aliasField("gen:TipoAcao", CodigoAcaoGoverno_.class, "TipoAcao");
        xstream.addImplicitCollection(ProgramaLOA_.class, "DadosComplementares");
        if (!inicial && prepararParaExportar) {
            xstream.alias("LOA", LOA_.class);
        } else {
            xstream.alias("LOAInicial", LOA_.class);
        }
        // Java field names cannot contain colons, so the underscore fields are mapped here to the
        // namespaced attribute names.
        xstream.aliasAttribute("xmlns:aux", "xmlns_aux");
        xstream.aliasAttribute("xmlns:gen", "xmlns_gen");
        xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");

        xstream.registerConverter(new AttributeConverter());
    }

    @Override
    public boolean suportaValidar() {
        return false;
    }

    @Override
    public boolean suportaRelatorio() {
        return false;
    }

    @Override
    public boolean suportaMes() {
        // Month selection is offered only in update mode, where the credit query filters by `mes`.
        return !inicial;
    }

    @Override
    public String getDescricao() {
        // The label shown for this exporter depends only on the mode.
        return inicial ? "LOA inicial (ver. 2008A)" : "LOA atualização (ver. 2008A)";
    }
}
