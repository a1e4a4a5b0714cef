/*
 * Reads a plan's programs, actions, action data and revenue estimates from the database and turns
 * each into an export record with an operation. It then writes them as one XML document through
 * XStream. exportar drives everything: it finds the plan covering the current exercise and fills
 * the descriptor and legislation. It then calls the four builders in turn; each appends to one
 * shared entradas list and gets its operations from getOperacao. Rows stored by earlier exports
 * whose ID_LANCTO is absent from mapaExportado are read back, marked as exclusions and deleted.
 * After a review dialog the XML is written, and the transacao is committed, or rolled back when
 * problema was raised or the user declines.
 */
package belvevik.audesp;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import belvevik.audesp.xml.Attribute;
import belvevik.audesp.xml.AttributeConverter;
import belvevik.audesp.xml.CodigoAcaoGoverno_;
import belvevik.audesp.xml.DadosComplementares_;
import belvevik.audesp.xml.Descritor_;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.LegislacaoMunicipalComDatas_;
import belvevik.audesp.xml.Operacao;
import belvevik.audesp.xml.Receita_;
import belvevik.audesp.xml.ppa.Acao_;
import belvevik.audesp.xml.ppa.DadosAcaoPPA_;
import belvevik.audesp.xml.ppa.DescritorPPA_;
import belvevik.audesp.xml.ppa.EstimativaReceitasPPA_;
import belvevik.audesp.xml.ppa.MetaPluriAnualInicial_;
import belvevik.audesp.xml.ppa.PPA_;
import belvevik.audesp.xml.ppa.Programa_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;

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
 * Holds per-run state in fields. exportar resets problema and mapaExportado at its start, so one
 * instance can be run again, one export at a time.
 */
public class ExportarPPA extends ExportarAudespAbstrato {

    /**
     * Set by exportar from the PPA row matching Global.exercicio and spliced into every builder's
     * SQL, so the builders rely on it being set before they run.
     */
    private int id_ppa;
    private Acesso acesso;
    private XStream xstream;
    /**
     * Fixed at construction. It selects the XML root alias and the descriptor document type. It
     * also decides whether old tracking rows are wiped first and whether getOperacao returns
     * NENHUMASELECIONAR.
     */
    private boolean inicial;
    /**
     * Only handed to OperacaoCadastroAudesp.getOperacao and cleared at the start of exportar, so
     * the ID_LANCTO keys it holds at the exclusion step come from that call; stored rows not in it
     * become exclusions.
     */
    private Map mapaExportado;
    /**
     * Raised by any critical validation failure; when true the XML file is still written but the
     * transaction is rolled back, so nothing is marked as exported.
     */
    private boolean problema;

    public ExportarPPA(Acesso _acesso, boolean _inicial) {
        acesso = _acesso;
        xstream = new XStream();
        // Allows deserialization of the project's own types, which exportar needs when it rebuilds
        // earlier records from the DADOS column with fromXML.
        xstream.allowTypesByWildcard(new String[]{"belvevik.**"});
        inicial = _inicial;
        mapaExportado = new HashMap();
        // Must come after inicial is assigned, because the instance overload passes that field on
        // to choose the root element alias.
        prepararXStream(xstream);
    }

    /**
     * Reads column campo of the first PPA_META row for the program, with campo spliced in as a
     * column name. It returns an empty string when no row matches, so JUSTIFICA or OBJETIVO can
     * come out blank instead of failing.
     */
    private String getValorMeta(int id_ppa, String id_programa, String campo) {
        String sql = "select first 1 " + campo + " from PPA_META where ID_PPA = " + id_ppa +
                     " and " + "ID_PROGRAMA = " + Util.quotarStr(id_programa);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return "";
        }
        return qry.getString(1);
    }

    /**
     * Returns the nome column of the first PPA_PROGRAMA row for this plan and program code.
     */
    private String getNomePrograma(int id_ppa, String id_programa) {
        String sql = "select first 1 nome from PPA_PROGRAMA where ID_PPA = " + id_ppa +
                     " and " + "ID_PROGRAMA = " + Util.quotarStr(id_programa);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        return qry.getString(1);
    }

    /**
     * In validation mode every record is an inclusion. Otherwise the tracking lookup runs with
     * month -1 and the PPA group, and an update export uses its answer. An initial export still
     * makes the call but returns NENHUMASELECIONAR. An SQLException is rethrown unchecked and ends
     * the whole export through exportar's catch.
     */
    private Operacao.Tipo getOperacao(CadastroAudesp cad) {
        try {
            if (validar) {
                return Operacao.Tipo.INCLUSAO;
            }
            Operacao.Tipo tipo = OperacaoCadastroAudesp.getOperacao(transacao, xstream, mapaExportado, -1, "PPA", cad);
            if (!inicial) {
                return tipo;
            }
            return Operacao.Tipo.NENHUMASELECIONAR;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Builds one Programa_ per distinct program of the plan. For each program it lists budget
     * units grouped by their UE, UO and orgão tribunal codes. It then loads the program's
     * indicators restricted to that same triple, and each unit with at least one indicator becomes
     * a DadosComplementares_ entry. Units without indicators are dropped, and a program left with
     * no entries is skipped, getting no operation and no record.
     */
    private void exportarPrograma(List<CadastroAudesp> entradas) {
        // Only the first column is read in the loop; the five null columns are never used.
        String sql =
                "SELECT distinct P.ID_PROGRAMA, null, null, null, null, null from PPA_PROGRAMA P\n" +
                "WHERE P.ID_PPA = " + id_ppa;
        System.out.println(sql);
        Vector vProg = acesso.getMatrizPura(sql);
        Object[] l;

        log.setAndamento("Exportando " + vProg.size() + " programa(s)...");

        for (int i = 0; i < vProg.size(); i++) {
            l = (Object[]) vProg.get(i);
            Programa_ programa = new Programa_();
            programa.setCodigoPrograma(Util.extrairStr(l[0]));
            programa.setJustificativaPrograma(getValorMeta(id_ppa, Util.extrairStr(l[0]), "JUSTIFICA"));
            String nome = getNomePrograma(id_ppa, Util.extrairStr(l[0]));
            // A name shorter than five characters, e.g. one of four letters, is flagged as
            // critical, but it is still set so the record stays complete.
            if (nome.length() < 5) {
                log.addLogItem("Programa", "Nome do programa " + l[0] + " muito curto.", TipoItemLog.Critico);
                problema = true;
            }
            programa.setNomePrograma(nome);
            programa.setObjetivoPrograma(getValorMeta(id_ppa, Util.extrairStr(l[0]), "OBJETIVO"));

            // VL_TOTAL sums the four yearly META_ANO columns per unit triple; e.g. 100, 200, 300
            // and 400 give 1000, stored as the unit's total program cost. The inner joins drop
            // actions lacking a unit or a parent unit.
            sql =
                    "SELECT distinct U.ID_TRIBUNAL AS UE, UO.ID_TRIBUNAL AS UO, O.ID_TRIBUNAL AS ORGAO, (SUM(A.META_ANO1) + SUM(A.META_ANO2) + SUM(A.META_ANO3) + SUM(A.META_ANO4)) AS VL_TOTAL FROM PPA_PROGRAMA P\n" +
                    "LEFT JOIN PPA_META M ON M.ID_PPA = P.ID_PPA AND M.ID_PROGRAMA = P.ID_PROGRAMA AND P.ID_REGFUNCAO = M.ID_REGFUNCAO\n" +
                    "LEFT JOIN PPA_ACAO A ON A.ID_META = M.ID_META\n" +
                    "INNER JOIN PPA_UNIDADE U ON U.ID_UNIDADE = A.ID_UNIDADE AND U.ID_PPA = A.ID_PPA\n" +
                    "INNER JOIN PPA_UNIDADE UO ON UO.ID_UNIDADE = U.ID_PARENTE AND UO.ID_PPA = U.ID_PPA\n" +
                    "LEFT JOIN CONTABIL_ORGAO O ON UO.ID_ORGAO = O.ID_ORGAO\n" +
                    "WHERE P.ID_PPA = " + id_ppa + " AND P.ID_PROGRAMA = " + Util.quotarStr(l[0]) +
                    "\nGROUP BY 1, 2, 3";
            System.out.println(sql);
            Vector<Object[]> vUnid = acesso.getVector(sql);
            for (Object[] unidade : vUnid) {
                DadosComplementares_ d = new DadosComplementares_();
                d.setCustoTotalPrograma(Util.extrairDouble(unidade[3]));
                d.getEntidadeOrcamentaria().setUE(Util.extrairInteiro(unidade[0]));
                d.getEntidadeOrcamentaria().setUO(Util.extrairInteiro(unidade[1]));
                d.getEntidadeOrcamentaria().setOrgao(Util.extrairInteiro(unidade[2]));

                // Indicators are reached through any meta of the program, then kept only when
                // their action's UE, UO and orgão codes equal this unit's; those codes are spliced
                // in unquoted, straight from the unit row.
                sql =
                        "SELECT distinct I.NOME, I.UND_MEDIDA, I.RECENTE, I.FUTURO, I.PREV_ANO1, I.PREV_ANO2, I.PREV_ANO3, I.PREV_ANO4\n" +
                        "FROM PPA_META M\n" +
                        "INNER JOIN PPA_INDICADOR I on I.ID_META = M.ID_META\n" +
                        "LEFT JOIN PPA_ACAO A ON A.ID_META = M.ID_META\n" +
                        "INNER JOIN PPA_UNIDADE U ON U.ID_UNIDADE = A.ID_UNIDADE AND U.ID_PPA = A.ID_PPA\n" +
                        "INNER JOIN PPA_UNIDADE UO ON UO.ID_UNIDADE = U.ID_PARENTE AND UO.ID_PPA = U.ID_PPA\n" +
                        "LEFT JOIN CONTABIL_ORGAO O ON UO.ID_ORGAO = O.ID_ORGAO\n" +
                        "WHERE M.ID_META in (select ID_META from PPA_META where ID_PPA = " + id_ppa +
                        " and ID_PROGRAMA = " + Util.quotarStr(l[0]) + ") and U.ID_TRIBUNAL = " + unidade[0] +
                        " and UO.ID_TRIBUNAL = " + unidade[1] + " and O.ID_TRIBUNAL = " + unidade[2];
                Vector vIndic = acesso.getMatrizPura(sql);

                for (int j = 0; j < vIndic.size(); j++) {
                    Object[] linha = (Object[]) vIndic.get(j);
                    MetaPluriAnualInicial_ indicador = new MetaPluriAnualInicial_();
                    indicador.setIndicador(Util.extrairStr(linha[0]));
                    // Each stored value goes through mask removal, Brazilian-to-Java number
                    // conversion and extraction. On NumberFormatException the two indices are
                    // zeroed and a warning is logged without raising problema. Quantities already
                    // set before the failing step keep their values.
                    try {
                        indicador.setIndiceFuturo(Util.tentarExtrairDouble(Util.brToJavaFloat(Util.desmascarar("R$%", Util.extrairStr(linha[3])))));
                        indicador.setIndiceRecente(Util.tentarExtrairDouble(Util.brToJavaFloat(Util.desmascarar("R$%", Util.extrairStr(linha[2])))));
                        indicador.setQuantidadeExercicio(Util.tentarExtrairDouble(Util.brToJavaFloat(Util.desmascarar("R$%", Util.extrairStr(linha[4])))));
                        indicador.setQuantidadeExercicioMaisUm(Util.tentarExtrairDouble(Util.brToJavaFloat(Util.desmascarar("R$%", Util.extrairStr(linha[5])))));
                        indicador.setQuantidadeExercicioMaisDois(Util.tentarExtrairDouble(Util.brToJavaFloat(Util.desmascarar("R$%", Util.extrairStr(linha[6])))));
                        indicador.setQuantidadeExercicioMaisTres(Util.tentarExtrairDouble(Util.brToJavaFloat(Util.desmascarar("R$%", Util.extrairStr(linha[7])))));
                    } catch (NumberFormatException ex) {
                        indicador.setIndiceFuturo(0.0);
                        indicador.setIndiceRecente(0.0);
                        log.addLogItem("Programa", "O programa " + l[0] + " possui índices não numéricos.", TipoItemLog.Atencao);
                    }
                    String unidadeMedida = Util.extrairStr(linha[1]);
                    // An indicator without a unit of measure is critical, but it is still added to
                    // the entry.
                    if (unidadeMedida.length() == 0) {
                        log.addLogItem("Programa", "Indicador sem unidade de medida do programa " + l[0] + ".", TipoItemLog.Critico);
                        problema = true;
                    }
                    indicador.setUnidadeMedida(unidadeMedida);
                    d.Metas.add(indicador);
                }
                if (d.Metas.size() == 0) {
                    continue;
                }
                programa.getDadosComplementares().add(d);
            }

            if (programa.getDadosComplementares().size() == 0) {
                continue;
            }

            // The operation is computed only after the program and all its entries are built, so
            // getOperacao receives the complete record.
            Operacao o = new Operacao();
            o.setOperacao(getOperacao(programa));
            programa.setOperacao(o);
            entradas.add(programa);
        }
    }

    /**
     * Reads column campo of the indicator linked to the first action of the given project, plan
     * and orgão; exportarAcao uses it for the action's name and unit of measure.
     */
    private String getValorIndicador(String campo, String id_projeto, int id_ppa, String id_orgao) {
        String sql =
                "SELECT first 1 I." + campo + " FROM PPA_ACAO A\n" +
                "INNER JOIN PPA_PROJETO P ON P.ID_PROJETO = A.ID_PROJETO AND " +
                "P.ID_ORGAO = A.ID_ORGAO AND P.ID_PPA = A.ID_PPA\n" +
                "INNER JOIN PPA_INDICADOR I on I.ID_INDICADOR = A.ID_INDICADOR\n" +
                "WHERE P.ID_PROJETO = " + Util.quotarStr(id_projeto) + " AND P.ID_PPA = " + id_ppa +
                " AND P.ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query q = acesso.newQuery(sql);
        q.next();
        return q.getString(1);
    }

    /**
     * Emits one Acao_ per distinct project that has actions in this plan for the current
     * Global.Orgao. The trimmed project id fills both the action number and the action type, and
     * the project name goes into IndicadorAcao.
     */
    private void exportarAcao(List<CadastroAudesp> entradas) {
        String sql =
                "SELECT distinct P.ID_PROJETO, P.NOME, " +
                " null, null FROM PPA_ACAO A\n" +
                "INNER JOIN PPA_PROJETO P ON P.ID_PROJETO = A.ID_PROJETO AND P.ID_ORGAO = A.ID_ORGAO AND P.ID_PPA = A.ID_PPA\n" +
                "WHERE A.ID_PPA = " + id_ppa + " AND A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        System.out.println(sql);
        Vector v = acesso.getMatrizPura(sql);
        Object[] l;

        log.setAndamento("Exportando " + v.size() + " ação(ões)...");

        for (int i = 0; i < v.size(); i++) {
            l = (Object[]) v.get(i);
            Acao_ acao = new Acao_();
            acao.CodigoAcao.setNumeroAcao(Util.extrairInteiro(l[0].toString().trim()));
            acao.CodigoAcao.setTipoAcao(Util.extrairStr(l[0].toString().trim()));
            acao.IndicadorAcao = Util.extrairStr(l[1]);
            acao.NomeAcao = getValorIndicador("NOME", Util.extrairStr(l[0]), id_ppa, Global.Orgao.id);
            acao.UnidadeMedida = getValorIndicador("UND_MEDIDA", Util.extrairStr(l[0]), id_ppa, Global.Orgao.id);

            Operacao o = new Operacao();
            o.setOperacao(getOperacao(acao));
            acao.setOperacao(o);
            entradas.add(acao);
        }
    }

    /**
     * Emits one DadosAcaoPPA_ per group of program, project, orgão/UO/UE codes, function,
     * subfunction and the four PREV_ANO quantities, summing META_ANO costs within the group. E.g.
     * two actions of one project and unit with equal PREV values merge, and their year-1 costs add
     * up; differing PREV values give separate entries. The query filters by plan only, not by
     * orgão.
     */
    private void exportarDadosAcaoPPA(List<CadastroAudesp> entradas) {
        String sql =
                "SELECT PROG.ID_PROGRAMA, PROJ.ID_PROJETO, O.ID_TRIBUNAL AS ORGAO, UO.ID_TRIBUNAL AS UO,\n" +
                "UE.ID_TRIBUNAL AS UE, A.PREV_ANO1, sum(A.META_ANO1), A.PREV_ANO2, sum(A.META_ANO2)\n" +
                ", A.PREV_ANO3, sum(A.META_ANO3), A.PREV_ANO4, sum(A.META_ANO4), F.ID_FUNCAO AS FUNCAO,\n" +
                "SF.ID_FUNCAO AS SUBFUNCAO FROM PPA_ACAO A\n" +
                "INNER JOIN PPA_PROJETO PROJ ON PROJ.ID_PROJETO = A.ID_PROJETO AND PROJ.ID_PPA = A.ID_PPA AND PROJ.ID_ORGAO = A.ID_ORGAO\n" +
                "INNER JOIN PPA_META M ON M.ID_META = A.ID_META\n" +
                "INNER JOIN PPA_PROGRAMA PROG ON PROG.ID_PROGRAMA = M.ID_PROGRAMA AND PROG.ID_PPA = M.ID_PPA AND PROG.ID_REGFUNCAO = M.ID_REGFUNCAO\n" +
                "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = PROG.ID_REGFUNCAO\n" +
                "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                "INNER JOIN PPA_UNIDADE UE ON UE.ID_UNIDADE = A.ID_UNIDADE AND UE.ID_PPA = A.ID_PPA\n" +
                "INNER JOIN PPA_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_PPA = UE.ID_PPA\n" +
                "INNER JOIN CONTABIL_ORGAO O ON UO.ID_ORGAO = O.ID_ORGAO\n" +
                "WHERE A.ID_PPA = " + id_ppa + "\n" +
                "GROUP BY " + "PROG.ID_PROGRAMA, PROJ.ID_PROJETO, O.ID_TRIBUNAL, UO.ID_TRIBUNAL, " +
                "UE.ID_TRIBUNAL, A.PREV_ANO1, A.PREV_ANO2, A.PREV_ANO3, A.PREV_ANO4, F.ID_FUNCAO, " +
                "SF.ID_FUNCAO";
        System.out.println(sql);
        Vector v = acesso.getMatrizPura(sql);
        Object[] l;

        log.setAndamento("Exportando " + v.size() + " dados da(s) ação(ões)...");

        for (int i = 0; i < v.size(); i++) {
            l = (Object[]) v.get(i);
            DadosAcaoPPA_ acao = new DadosAcaoPPA_();
            // Column positions follow the SELECT: 0 program, 1 project, 2 to 4 orgão, UO and UE
            // codes, 5 to 12 alternating quantity and summed cost per year, 13 function, 14
            // subfunction.
            acao.setPrograma(Util.extrairStr(l[0]));
            acao.setCodigoAcao(Util.extrairInteiro(l[1].toString().trim()));
            acao.setFuncaoGoverno(Util.extrairStr(l[13]));
            acao.setSubfuncaoGoverno(Util.extrairStr(l[14]));
            acao.getEntidadeOrcamentaria().setOrgao(Util.extrairInteiro(l[2]));
            acao.getEntidadeOrcamentaria().setUO(Util.extrairInteiro(l[3]));
            acao.getEntidadeOrcamentaria().setUE(Util.extrairInteiro(l[4]));

            // Quantities are parsed from their text form in Brazilian number format. Any exception
            // is logged as critical and raises problema, yet the record is still added with the
            // values set before the failure.
            try {
                acao.getParQuantidadeMetaFisicaValorCustoFinanceiroAno1().setQuantidadeMetaFisica(Util.parseBrStrToDouble(String.valueOf(l[5])));
                acao.getParQuantidadeMetaFisicaValorCustoFinanceiroAno1().setValorCustoFinanceiro(Util.extrairDouble(l[6]));
                acao.getParQuantidadeMetaFisicaValorCustoFinanceiroAno2().setQuantidadeMetaFisica(Util.parseBrStrToDouble(String.valueOf(l[7])));
                acao.getParQuantidadeMetaFisicaValorCustoFinanceiroAno2().setValorCustoFinanceiro(Util.extrairDouble(l[8]));
                acao.getParQuantidadeMetaFisicaValorCustoFinanceiroAno3().setQuantidadeMetaFisica(Util.parseBrStrToDouble(String.valueOf(l[9])));
                acao.getParQuantidadeMetaFisicaValorCustoFinanceiroAno3().setValorCustoFinanceiro(Util.extrairDouble(l[10]));
                acao.getParQuantidadeMetaFisicaValorCustoFinanceiroAno4().setQuantidadeMetaFisica(Util.parseBrStrToDouble(String.valueOf(l[11])));
                acao.getParQuantidadeMetaFisicaValorCustoFinanceiroAno4().setValorCustoFinanceiro(Util.extrairDouble(l[12]));
            } catch (Exception ex) {
                log.addLogItem(
                        "Dados da ação",
                        "Valor(es) da(s) meta(s) física(s) inválido(s) para o programa " + l[0],
                        TipoItemLog.Critico);
                problema = true;
            }

            Operacao o = new Operacao();
            o.setOperacao(getOperacao(acao));
            acao.setOperacao(o);
            entradas.add(acao);
        }
    }

    /**
     * Returns the deepest NIVEL among the revenue accounts referenced by the plan's sources;
     * exportarEstimativaReceitaPPA uses it to choose its join chain.
     */
    private int getNivelEstimativa() {
        String sql =
                "select max(R.NIVEL) from PPA_FONTE F\n" +
                "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                "where F.ID_PPA = " + id_ppa;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        return qry.getInt(1);
    }

    /**
     * Groups the plan's revenue sources by the first eight characters of an ancestor account and
     * sums direct plus indirect amounts for each of the four years. E.g. two sources with year-1
     * direct 600 and 400 and indirect 50 and 200 give 1000 + 250 = 1250 as ValorExercicio.
     */
    private void exportarEstimativaReceitaPPA(List<CadastroAudesp> entradas) {
        String sql;
        // At level 6 the join climbs five parents from the source account to reach L1; otherwise
        // it climbs a single parent.
        if (getNivelEstimativa() == 6) {
            // The CASE maps two codes onto a third before grouping, so their amounts merge into
            // one row.
            sql =
                    "SELECT case SUBSTRING(L1.ID_RECEITA FROM 1 FOR 8) when '90000000' then '17000000' when '97000000' then '17000000' else SUBSTRING(L1.ID_RECEITA FROM 1 FOR 8) end, SUM(F.DIRETA1) + SUM(F.INDIRETA1) AS VL1, SUM(F.DIRETA2) + SUM(F.INDIRETA2) AS VL2, SUM(F.DIRETA3) + SUM(F.INDIRETA3) AS VL3, SUM(F.DIRETA4) + SUM(F.INDIRETA4) AS VL4 FROM PPA_FONTE F\n" +
                    "INNER JOIN CONTABIL_RECEITA L6 ON L6.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                    "INNER JOIN CONTABIL_RECEITA L5 ON L5.ID_REGRECEITA = L6.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA L4 ON L4.ID_REGRECEITA = L5.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA L3 ON L3.ID_REGRECEITA = L4.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA L2 ON L2.ID_REGRECEITA = L3.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA L1 ON L1.ID_REGRECEITA = L2.ID_PARENTE\n" +
                    "WHERE F.ID_PPA = " + id_ppa + "\nGROUP BY 1";
        } else {
            sql =
                    "SELECT case SUBSTRING(L1.ID_RECEITA FROM 1 FOR 8) when '90000000' then '17000000' when '97000000' then '17000000' else SUBSTRING(L1.ID_RECEITA FROM 1 FOR 8) end, SUM(F.DIRETA1) + SUM(F.INDIRETA1) AS VL1, SUM(F.DIRETA2) + SUM(F.INDIRETA2) AS VL2, SUM(F.DIRETA3) + SUM(F.INDIRETA3) AS VL3, SUM(F.DIRETA4) + SUM(F.INDIRETA4) AS VL4 FROM PPA_FONTE F\n" +
                    "INNER JOIN CONTABIL_RECEITA L2 ON L2.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                    "INNER JOIN CONTABIL_RECEITA L1 ON L1.ID_REGRECEITA = L2.ID_PARENTE\n" +
                    "WHERE F.ID_PPA = " + id_ppa +
                    "\nGROUP BY 1";
        }

        Vector v = acesso.getMatrizPura(sql);
        Object[] l;

        log.setAndamento("Exportando " + v.size() + " estimativa(s) da(s) receita(s)...");

        for (int i = 0; i < v.size(); i++) {
            l = (Object[]) v.get(i);
            EstimativaReceitasPPA_ estimativa = new EstimativaReceitasPPA_();
            String cod_receita = Util.extrairStr(l[0]);
            // The same remapping is applied again here, before the code is checked by setCodigo.
            if (cod_receita.equals("90000000") || cod_receita.equals("97000000")) {
                cod_receita = "17000000";
            }
            // An invalid code is logged as critical and raises problema, but the estimate is still
            // emitted.
            try {
                estimativa.getReceita().setCodigo(cod_receita);
            } catch (Receita_.ReceitaInvalidaAudesp ex) {
                log.addLogItem("Estimativa da receita", ex.getMessage(), TipoItemLog.Critico);
                problema = true;
            }
            // o tipo da receita depende de o órgão atual ser o 020000
            estimativa.getReceita().setTipo(Global.Orgao.id.equals("020000"));
            estimativa.setValorExercicio(Util.extrairDouble(l[1]));
            estimativa.setValorExercicioMaisUm(Util.extrairDouble(l[2]));
            estimativa.setValorExercicioMaisDois(Util.extrairDouble(l[3]));
            estimativa.setValorExercicioMaisTres(Util.extrairDouble(l[4]));

            Operacao o = new Operacao();
            o.setOperacao(getOperacao(estimativa));
            estimativa.setOperacao(o);
            entradas.add(estimativa);
        }
    }

    /**
     * Runs the whole export in transacao. id_ppa must be found before any builder runs, and all
     * four builders must finish before the exclusion step reads mapaExportado. The XML is written
     * to caminho before the commit or rollback decision, so the file exists even when nothing is
     * marked.
     */
    @Override
    public void exportar() {
        problema = false;
        mapaExportado.clear();

        PPA_ ppa = new PPA_(inicial);

        ppa.getDescritor().DataCriacaoXML = Util.parseDateToXML(new Date());
        String sql = "SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
                     Util.quotarStr(Global.Orgao.id);
        Vector v = acesso.getMatrizPura(sql);
        // Takes the first row for the current orgão: ID_TRIBUNAL becomes the entity and ID_SIAFI
        // the municipality.
        Object[] l = (Object[]) v.get(0);
        ppa.getDescritor().Entidade = Util.extrairInteiro(l[0]);
        ppa.getDescritor().Municipio = Util.extrairInteiro(l[1]);

        if (inicial) {
            ppa.getDescritor().TipoDocumento = "PPA-INICIAL";
        } else {
            ppa.getDescritor().TipoDocumento = "PPA-ATUALIZACAO";
        }

        v = null;

        // Picks a plan whose four years include the current exercise; when several match, the
        // first returned row wins. With no match the lookup throws, an error is shown and the
        // method returns before touching the transaction.
        sql = "SELECT ID_PPA FROM PPA WHERE ANO1 = " + Global.exercicio +
              " OR ANO2 = " + Global.exercicio +
              " OR ANO3 = " + Global.exercicio +
              " OR ANO4 = " + Global.exercicio;
        try {
            id_ppa = Util.extrairInteiro(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
        } catch (Exception e) {
            Util.erro("Falha ao buscar this Verifique o cadastro do PPA relativo ao exercício atual.", e.getMessage());
            return;
        }

        // The plan's start year is its ANO1, while AnoExercicio is the current exercise, which can
        // be any of the plan's four years.
        sql = "select ANO1 from PPA where ID_PPA = " + id_ppa;
        v = acesso.getMatrizPura(sql);
        l = (Object[]) v.get(0);
        ppa.getDescritor().AnoExercicio = Global.exercicio;
        ppa.getDescritor().AnoInicioPPA = Util.extrairStr(l[0]);

        sql =
                "SELECT NUMERO_LEGISLACAO, DATA_PUBLICACAO, DATA_VIGENCIA, " +
                "MODALIDADE,  TIPO_LEGISLACAO FROM PPA WHERE ID_PPA = " + id_ppa;
        v = acesso.getMatrizPura(sql);
        l = (Object[]) v.get(0);
        ppa.getLegislacao().Numero = Util.extrairStr(l[0]);
        // Publication or validity dates later than this fixed cutoff are critical; the dates are
        // still written to the XML either way.
        java.util.Date dt = Util.parseBrStrToDate("31/12/2008");
        if (Util.extrairDate(l[1]).getTime() > dt.getTime()) {
            log.addLogItem("PPA", "Data de publicação no cadastro do PPA inválida.", TipoItemLog.Critico);
            problema = true;
        }
        if (Util.extrairDate(l[2]).getTime() > dt.getTime()) {
            log.addLogItem("PPA", "Data de vigência no cadastro do PPA inválida.", TipoItemLog.Critico);
            problema = true;
        }
        ppa.getLegislacao().DataPublicacao = Util.parseDateToXML(Util.extrairDate(l[1]));
        ppa.getLegislacao().DataVigencia = Util.parseDateToXML(Util.extrairDate(l[2]));
        // An empty legislation type is critical and leaves the type unset; otherwise only its
        // first character is used.
        if (Util.extrairStr(l[4]).equals("")) {
            log.addLogItem("PPA", "Nenhum tipo de legislação foi selecionado no PPA.", TipoItemLog.Critico);
            problema = true;
        } else {
            ppa.getLegislacao().setTipo(Util.extrairStr(l[4]).charAt(0));
        }

        // The list is attached to ppa before it is filled, so every builder and the exclusion step
        // append directly to what gets serialized.
        List<CadastroAudesp> entradas = new ArrayList<CadastroAudesp>();
        ppa.setEntradas(entradas);

        try {
            // An initial export first deletes this orgão's PPA tracking rows for the exercise,
            // inside the transaction, so a rollback restores them.
            if (inicial) {
                sql = "delete from CONTABIL_TRIBUNAL_EXPORTADO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                      " and ID_EXERCICIO = " + Global.exercicio +
                      " and TIPO = 'PPA'";
                Statement s = transacao.createStatement();
                s.executeUpdate(sql);
                s.close();
            }

            // Entries are appended in this order, which is their order in the XML: programs,
            // actions, action data, revenue estimates.
            exportarPrograma(entradas);
            exportarAcao(entradas);
            exportarDadosAcaoPPA(entradas);
            exportarEstimativaReceitaPPA(entradas);

            // cadastros exportados antes que não constam mais entram como exclusão
            if (mapaExportado.size() != 0) {
                LinkedList<Integer> itensAremover = new LinkedList<Integer>();
                sql =
                        "select ID_LANCTO from CONTABIL_TRIBUNAL_EXPORTADO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                        " and ID_EXERCICIO = " + Global.exercicio +
                        " and MES = -1" +
                        " and DOCUMENTO in " +
                        "('ACAOPPA', 'DADACAOPPA', 'ESTRECPPA', 'PROGPPA')";
                // Limited to the month getOperacao stores them with and the four PPA document types.
                ResultSet rs = transacao.createStatement().executeQuery(sql);
                while (rs.next()) {
                    if (!mapaExportado.containsKey(rs.getInt(1))) {
                        itensAremover.add(rs.getInt(1));
                    }
                }
                rs.getStatement().close();

                // Each stale row's stored DADOS XML is rebuilt into its record, marked EXCLUSAO
                // and appended, and the row is deleted; both happen in the transaction, so a
                // rollback keeps the row for the next run.
                for (Integer id : itensAremover) {
                    sql = "select DADOS from CONTABIL_TRIBUNAL_EXPORTADO where ID_LANCTO = " + id;
                    rs = transacao.createStatement().executeQuery(sql);
                    while (rs.next()) {
                        CadastroAudesp cad = (CadastroAudesp) xstream.fromXML(rs.getString(1));
                        cad.setOperacao(new Operacao(Operacao.Tipo.EXCLUSAO));
                        entradas.add(cad);
                    }
                    rs.getStatement().close();

                    sql = "delete from CONTABIL_TRIBUNAL_EXPORTADO where ID_LANCTO = " + id;
                    Statement s = transacao.createStatement();
                    s.executeUpdate(sql);
                    s.close();
                }
            }

            log.setAndamento("Aguardando conferência...");
            // Shows the collected entries, exclusions included, for review before the XML is
            // produced.
            DlgConferenciaCadastroAudesp dlg = new DlgConferenciaCadastroAudesp(null, ppa.getEntradas());
            dlg.setVisible(true);

            String xml = null;
            log.setAndamento("Salvando XML...");
            xml = xstream.toXML(ppa);
            // XStream output carries no XML declaration, so one naming ISO-8859-1 is prepended.
            xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xml;
            Util.criarArquivoTexto(caminho, xml);
            // Any critical problem forces a rollback without asking; otherwise the user's
            // confirmation decides whether the tracking changes are committed.
            if (problema || !Util.confirmado("Tem certeza que deseja marcar os cadastros como exportados?")) {
                transacao.rollback();
            } else {
                transacao.commit();
            }
        } catch (Exception ex) {
            // Checked failures from SQL or file writing are wrapped and rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Applies the mapping for this export's inicial flag.
     */
    private void prepararXStream(XStream xstream) {
        prepararXStream(xstream, inicial);
    }

    /**
     * Configures the XML mapping for either root, PPAInicial or PPA. Field aliases with gen: and
     * aux: prefixes make those fields serialize as prefixed elements. Fields of type Attribute
     * named in useAttributeFor become XML attributes, and aliasAttribute renames the underscored
     * names to their colon forms. It is static and package-visible, so another XStream can be set
     * up the same way without an instance.
     */
    static void prepararXStream(XStream xstream, boolean inicial) {
        xstream.alias(inicial ? "PPAInicial" : "PPA", PPA_.class);

        xstream.alias("Descritor", Descritor_.class);
        xstream.aliasField("gen:AnoExercicio", DescritorPPA_.class, "AnoExercicio");
        xstream.aliasField("gen:TipoDocumento", DescritorPPA_.class, "TipoDocumento");
        xstream.aliasField("gen:Entidade", DescritorPPA_.class, "Entidade");
        xstream.aliasField("gen:Municipio", DescritorPPA_.class, "Municipio");
        xstream.aliasField("gen:DataCriacaoXML", DescritorPPA_.class, "DataCriacaoXML");
        xstream.aliasField("gen:AnoInicioPPA", DescritorPPA_.class, "AnoInicioPPA");

        xstream.aliasField("gen:NumeroAcao", CodigoAcaoGoverno_.class, "NumeroAcao");
        xstream.aliasField("gen:TipoAcao", CodigoAcaoGoverno_.class, "TipoAcao");

        xstream.alias("Legislacao", LegislacaoMunicipalComDatas_.class);
        xstream.aliasField("aux:Numero", LegislacaoMunicipalComDatas_.class, "Numero");
        xstream.aliasField("aux:DataPublicacao", LegislacaoMunicipalComDatas_.class, "DataPublicacao");
        xstream.aliasField("aux:DataVigencia", LegislacaoMunicipalComDatas_.class, "DataVigencia");

        xstream.alias("ProgramaPPA", Programa_.class);
        xstream.alias("DadosComplementares", DadosComplementares_.class);
        xstream.aliasField("EntidadeResponsavel", DadosComplementares_.class, "EntidadeResponsavel");
        xstream.
                aliasField("ParQuantidadeMetaFisicaValorCustoFinanceiroAno1",
                           DadosComplementares_.class,
                           "ParQuantidadeMetaFisicaValorCustoFinanceiroAno1");
        xstream.
                aliasField("ParQuantidadeMetaFisicaValorCustoFinanceiroAno2",
                           DadosComplementares_.class,
                           "ParQuantidadeMetaFisicaValorCustoFinanceiroAno2");
        xstream.
                aliasField("ParQuantidadeMetaFisicaValorCustoFinanceiroAno3",
                           DadosComplementares_.class,
                           "ParQuantidadeMetaFisicaValorCustoFinanceiroAno3");
        xstream.
                aliasField("ParQuantidadeMetaFisicaValorCustoFinanceiroAno4",
                           DadosComplementares_.class,
                           "ParQuantidadeMetaFisicaValorCustoFinanceiroAno4");

        xstream.alias("Acao", Acao_.class);

        xstream.alias("DadosAcaoPPA", DadosAcaoPPA_.class);
        xstream.aliasField("EntidadeExecutora", DadosAcaoPPA_.class, "EntidadeExecutora");
        xstream.
                aliasField("ParQuantidadeMetaFisicaValorCustoFinanceiroAno1",
                           DadosAcaoPPA_.class,
                           "ParQuantidadeMetaFisicaValorCustoFinanceiroAno1");
        xstream.
                aliasField("ParQuantidadeMetaFisicaValorCustoFinanceiroAno2",
                           DadosAcaoPPA_.class,
                           "ParQuantidadeMetaFisicaValorCustoFinanceiroAno2");
        xstream.
                aliasField("ParQuantidadeMetaFisicaValorCustoFinanceiroAno3",
                           DadosAcaoPPA_.class,
                           "ParQuantidadeMetaFisicaValorCustoFinanceiroAno3");
        xstream.
                aliasField("ParQuantidadeMetaFisicaValorCustoFinanceiroAno4",
                           DadosAcaoPPA_.class,
                           "ParQuantidadeMetaFisicaValorCustoFinanceiroAno4");

        xstream.alias("EntidadeResponsavel", Entidade_.class);

        xstream.aliasField("gen:Orgao", Entidade_.class, "Orgao");
        xstream.aliasField("gen:UO", Entidade_.class, "UO");
        xstream.aliasField("gen:UE", Entidade_.class, "UE");

        xstream.alias("MetaPluriAnual", MetaPluriAnualInicial_.class);
        xstream.alias("EstimativaReceitasPPA", EstimativaReceitasPPA_.class);

        // These lists are written inline without a wrapper element, so e.g. each ProgramaPPA
        // directly contains its DadosComplementares elements, and each of those its MetaPluriAnual
        // elements.
        xstream.addImplicitCollection(PPA_.class, "Entradas");
        xstream.addImplicitCollection(DadosComplementares_.class, "Metas");
        xstream.addImplicitCollection(Programa_.class, "DadosComplementares");

        xstream.useAttributeFor("xmlns", Attribute.class);
        xstream.useAttributeFor("xmlns_aux", Attribute.class);
        xstream.useAttributeFor("xmlns_gen", Attribute.class);
        xstream.useAttributeFor("xmlns_xsi", Attribute.class);
        xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);
        xstream.useAttributeFor("Modalidade", Attribute.class);
        xstream.useAttributeFor("Tipo", Attribute.class);

        xstream.aliasAttribute("xmlns:aux", "xmlns_aux");
        xstream.aliasAttribute("xmlns:gen", "xmlns_gen");
        xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");

        xstream.registerConverter(new AttributeConverter());
    }

    /**
     * This export offers no validation, report or per-month option, so all three capability checks
     * return false.
     */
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
        return false;
    }

    @Override
    public String getDescricao() {
        // The description is chosen by inicial, matching the root alias and document type used for
        // the XML.
        return inicial ? "PPA inicial (ver. 2008A)" : "PPA atualização (ver. 2008A)";
    }
}
