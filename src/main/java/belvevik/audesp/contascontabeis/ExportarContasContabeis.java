/*
 * Builds the monthly accounting-account balance sheet from the database, writes it as XML and
 * stores a compressed copy in CONTABIL_TRIBUNAL_ARQUIVO. The instance exportar(Callback) gathers
 * previous-month data, notes and balances to consolidate from a dialog, except in validate mode.
 * It then calls the static exportar, which fills the descriptor and walks the chart of accounts
 * for each organ through exportarNiveis and the recursive exportarRecursivo. Next it either merges
 * other balances in consolidarBalancete or fills opening balances in preencherSaldoAnterior. The
 * result is serialized by an XStream set up in prepararXStream. Static debit and credit totals are
 * shared by the recursion and checked at the end of each run.
 */
package belvevik.audesp.contascontabeis;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import belvevik.audesp.DlgArquivoBalancete;
import belvevik.audesp.ExportarAudespAbstrato;
import belvevik.audesp.LogInterface;
import belvevik.audesp.TipoBalancete;
import belvevik.audesp.cadastroscontabeis.xml.CNPJ_;
import belvevik.audesp.cadastroscontabeis.xml.CPF_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoEspecial_;
import belvevik.audesp.contascontabeis.xml.BalanceteContabilGeral_;
import belvevik.audesp.contascontabeis.xml.CodigoContabil_;
import belvevik.audesp.contascontabeis.xml.MovimentoMensal_;
import belvevik.audesp.contascorrentes.ExportarContasCorrentes;
import belvevik.audesp.xml.Attribute;
import belvevik.audesp.xml.AttributeConverter;
import belvevik.audesp.xml.DescritorContabil_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.relatorio.RptContaContabilAudesp;
import belvevik.sql.Conjunto;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Export of accounting accounts for one balance type (consolidado, isolado or conjunto), run
 * through the exportar entry points inherited from ExportarAudespAbstrato.
 */
public class ExportarContasContabeis extends ExportarAudespAbstrato {

    /**
     * referência ao objeto da biblioteca de XML
     */
    private XStream xstream = new XStream();
    /**
     * Chooses the document descriptor, the organ scope, the report subtitle and the stored
     * description.
     */
    private TipoBalancete tipoBalancete;
    private Acesso acesso;
    /**
     * Filled only from the dialog; when non-null, only the current organ is exported and these
     * balances are merged into the result.
     */
    private BalanceteContabilGeral_[] balanceteAconsolidar;
    private String obs;
    /**
     * Read at the start of every exportarRecursivo step; when true, that step returns null without
     * querying.
     */
    private static boolean parar = false;
    private static Map<Character, Double> mapaSistemas = new HashMap<>();
    /**
     * Debit and credit of month movements summed over level-6 accounts and account 333903200,
     * counted only when their entry is first created; reset in exportarNiveis and compared there
     * at the end.
     */
    private static double total_debito;
    private static double total_credito;
    /**
     * Movement of accounts that are not level 6, carry values and have no exported child; reset
     * only in exportar(Callback) and only printed, never compared.
     */
    private static double diff_total_debito;
    private static double diff_total_credito;
    /**
     * May be null; when set, any account it reports as exported is written even if all its values
     * are zero.
     */
    private ExportarContasCorrentes corrente;

    /**
     * The corrente argument may be null, which turns off the forced export of accounts known to
     * it.
     */
    public ExportarContasContabeis(TipoBalancete tipoBalancete, Acesso acesso, ExportarContasCorrentes corrente) {
        this.tipoBalancete = tipoBalancete;
        this.acesso = acesso;
        this.corrente = corrente;
    }

    /**
     * Receives the movement list of the built balance after the build and before the report and
     * XML are produced.
     */
    public static abstract class Callback {

        public abstract void callback(List<MovimentoMensal_> movimentos);
    }

    @Override
    public void exportar() {
        // Same flow as exportar(Callback) with no callback.
        exportar(null);
    }

    /**
     * emite o relatório e o arquivo XML a partir dos dados contidos no banco de
     * dados.
     */
    public void exportar(Callback callback) {
        // Stays null in validate mode, which makes exportarRecursivo compute opening balances from
        // the ledger instead of taking them from the previous month.
        Map<CodigoContabil_, MovimentoMensal_> mapaAnterior = null;

        // Only the doubtful totals are reset here; the main totals are reset in exportarNiveis.
        diff_total_credito = 0.0;
        diff_total_debito = 0.0;

        // caso esteja no modo validar, a tela de dados das contas
        // não será aberta e não haverá mapa do mês anterior
        if (!validar) {
            // dados para as contas
            DlgContaContabil dlg = new DlgContaContabil(null, mes, acesso, tipoBalancete);
            dlg.setVisible(true);

            // The dialog fields are read before the cancel check, so on cancel obs and
            // balanceteAconsolidar still hold the dialog values, but nothing is exported or saved.
            mapaAnterior = dlg.mapaContasContabeisAnterior;
            obs = dlg.observacao;
            balanceteAconsolidar = dlg.balancetesAconsolidar;

            // no caso de cancelar, será exibida uma mensagem e
            // interromperá a exportação.
            if (dlg.cancelar) {
                Util.mensagemAlerta("Cancelado pelo usuário!");
                return;
            }
        } else {
            // In validate mode balanceteAconsolidar is not touched here and keeps its current
            // field value.
            obs = null;
        }

        // A null result means the build failed and any error was already reported, so the method
        // stops without report or file.
        BalanceteContabilGeral_ b = exportar(acesso, transacao, validar,
                mapaAnterior, mes, tipoBalancete, log, balanceteAconsolidar, corrente);
        if (b == null) {
            return;
        }
        // Registers the aliases and converter on the instance's xstream on every call.
        prepararXStream(xstream);

        String subtitulo = null;
        String especifico = null;

        // Picks the report subtitle and the short code for the stored description; for example
        // isolado gives "ISOLADO" in the report and a description ending in "ISOL".
        switch (tipoBalancete) {
            case consolidado:
                subtitulo = "CONSOLIDADO";
                especifico = "CONS";
                break;
            case isolado:
                subtitulo = "ISOLADO";
                especifico = "ISOL";
                break;
            case conjunto:
                subtitulo = "CONJUNTO";
                especifico = "CONJ";
                break;
        }
        List<MovimentoMensal_> entradas = b.getMovimentoContabil();

        System.gc();
        log.setAndamento("Consolidando...");
        // The callback runs after the build and before the report and XML are produced.
        if (callback != null) {
            callback.callback(entradas);
        }

        // emite o relatório, exceto no modo validar
        if (relatorio && !validar) {
            log.setAndamento("Gerando relatório...");
            subtitulo = subtitulo + ": " + Util.getNomeMes((byte) mes);
            RptContaContabilAudesp contabil = new RptContaContabilAudesp(transacao, entradas, "CONTAS CONTÁBEIS", subtitulo);
            try {
                contabil.emitir(true);
            } catch (Exception ex) {
                Util.erro("Falha ao gerar relatório.", ex);
            }
        }
        // salva o XML em arquivo e na tabela CONTABIL_TRIBUNAL_ARQUIVO
        if (!validar) {
            String xml = null;
            log.setAndamento("Salvando XML...");

            xml = xstream.toXML(b);
            // XStream.toXML writes no XML declaration, so the declaration line is prepended by
            // hand.
            xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xml;

            try {
                // A FileNotFoundException is rethrown unchecked, so it leaves this method and the
                // database insert below is skipped.
                Util.criarArquivoTexto(caminho, xml);
            } catch (FileNotFoundException ex) {
                throw new RuntimeException(ex);
            }
            try {
                // Takes the timestamp from the database server through Firebird's one-row
                // RDB$DATABASE table rather than from the local clock.
                String sql = "SELECT CURRENT_TIMESTAMP AS AGORA FROM RDB$DATABASE";
                ResultSet rs = transacao.createStatement().executeQuery(sql);
                rs.next();
                Timestamp agora = rs.getTimestamp(1);
                rs.getStatement().close();

                sql = "insert into CONTABIL_TRIBUNAL_ARQUIVO "
                        + "(HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, OBSERVACAO,"
                        + "COMPACTADO) "
                        + "values (?, ?, ?, ?, ?, ?, ?, ?)";

                // Stores the XML compressed by DlgArquivoBalancete.compactar, with COMPACTADO set
                // to "S", under the current organ, exercise and month; the commit runs only after
                // the insert succeeds.
                PreparedStatement ps = transacao.prepareStatement(sql);
                try {
                    ps.setTimestamp(1, agora);
                    ps.setString(2, "AUDESP - CONTA CONTABIL " + especifico);
                    ps.setBytes(3, DlgArquivoBalancete.compactar(xml.getBytes()));
                    ps.setString(4, Global.Orgao.id);
                    ps.setInt(5, Global.exercicio);
                    ps.setInt(6, mes);
                    ps.setString(7, obs);
                    ps.setString(8, "S");
                    ps.executeUpdate();

                    transacao.commit();
                } finally {
                    ps.close();
                }
            } catch (Exception ex) {
                Util.erro("Falha ao armazenar arquivo exportado.", ex);
            } finally {
                System.gc();
            }
        }
    }

    /**
     * Builds the balance without any user interface, so it also serves validate mode. It sets the
     * descriptor, picks the organs in scope, fills the entries through exportarNiveis and then
     * either consolidates or fills opening balances. Any exception yields null, and the error is
     * shown only when log.podeExibirErro() allows it.
     */
    public static BalanceteContabilGeral_ exportar(Acesso acesso, Connection transacao, boolean validar,
            Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, int mes,
            TipoBalancete tipoBalancete, LogInterface log, BalanceteContabilGeral_[] balanceteAconsolidar,
            ExportarContasCorrentes corrente) {

        BalanceteContabilGeral_ balancete;
        String sql;
        // Prefix for the progress text shown as each account is exported.
        String str_progresso = (validar ? "Validando conta: " : "Exportando conta: ");

        mapaSistemas.clear();
        try {
            balancete = new BalanceteContabilGeral_();
            // The creation date is the local clock time, converted by Util.parseDateToXML.
            balancete.getDescritor().AnoExercicio = Global.exercicio;
            balancete.getDescritor().DataCriacaoXML = Util.parseDateToXML(new Date());

            List<MovimentoMensal_> entradas = new ArrayList<>();
            balancete.setMovimentoContabil(entradas);

            // nos modos consolidado e conjunto, sem balancetes a consolidar,
            // serão considerados todos os órgãos existentes;
            // no modo isolado, apenas o órgão atual
            // será considerado
            Conjunto orgaos = new Conjunto();
            String descritor = null;

            // The descriptor depends on type and month; month 13 selects the closing variants, for
            // example isolado with mes 13 gives
            // "BALANCETE-ISOLADO-ENCERRAMENTO-FINAL-CONTA-CONTABIL". For consolidado it is left
            // null here and set in the block below.
            switch (tipoBalancete) {
                case consolidado:
                    break;
                case isolado:
                    if (mes == 13) {
                        descritor = "BALANCETE-ISOLADO-ENCERRAMENTO-FINAL-CONTA-CONTABIL";
                    } else {
                        descritor = "BALANCETE-ISOLADO-CONTA-CONTABIL";
                    }
                    // Organ ids are quoted with Util.quotarStr because exportarNiveis puts the set
                    // straight into an SQL IN clause.
                    orgaos.addElemento(Util.quotarStr(Global.Orgao.id));
                    break;
                case conjunto:
                    if (mes == 13) {
                        descritor = "BALANCETE-CONJUNTO-ENCERRAMENTO-FINAL-CONTA-CONTABIL";
                    } else {
                        descritor = "BALANCETE-CONJUNTO-CONTA-CONTABIL";
                    }
                    break;
            }

            // With balances to consolidate, only the current organ is read from the database and
            // the other organs come from those balances.
            if (tipoBalancete == TipoBalancete.consolidado || tipoBalancete == TipoBalancete.conjunto) {

                // preenche o conjunto com todos os órgãos
                if (balanceteAconsolidar == null) {
                    sql = "select ID_ORGAO from CONTABIL_ORGAO";
                    ResultSet rs = transacao.createStatement().executeQuery(sql);
                    while (rs.next()) {
                        orgaos.addElemento(Util.quotarStr(rs.getString(1)));
                    }
                    rs.getStatement().close();
                } else {
                    orgaos.addElemento(Util.quotarStr(Global.Orgao.id));
                }

                // Reached only for consolidado, since conjunto already set its descriptor in the
                // switch.
                if (descritor == null) {
                    if (mes == 13) {
                        descritor = "BALANCETE-CONSOLIDADO-ENCERRAMENTO-FINAL-CONTA-CONTABIL";
                    } else {
                        descritor = "BALANCETE-CONSOLIDADO-CONTA-CONTABIL";
                    }
                }
            }
            // seleciona as informações de entidade, municipio
            // e tipo de arquivo
            sql = "SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            rs.next();
            balancete.getDescritor().Entidade = rs.getInt(1);
            balancete.getDescritor().Municipio = rs.getInt(2);
            balancete.getDescritor().MesExercicio = mes;
            balancete.getDescritor().TipoDocumento = descritor;
            rs.getStatement().close();

            // Fills entradas and the static debit and credit totals; opening balances are left at
            // zero when mapaAnterior is non-null.
            exportarNiveis(transacao, entradas, log, tipoBalancete, balanceteAconsolidar,
                    orgaos, mes, mapaAnterior, corrente, str_progresso);
            if (balanceteAconsolidar != null) {
                // On this path the opening balances are filled inside consolidarBalancete whenever
                // mapaAnterior is non-null, even in validate mode; on the other path they are
                // filled only outside validate mode.
                consolidarBalancete(transacao, mapaAnterior, entradas, balanceteAconsolidar);
            } else {
                if ((mapaAnterior != null) && (!validar)) {
                    preencherSaldoAnterior(transacao, mapaAnterior, entradas);
                }
            }
        } catch (Exception e) {
            if (log.podeExibirErro()) {
                Util.erro("Falha ao exportar contas contábeis!", e);
            }
            return null;
        }

        // libera a referência para o garbage collector
        mapaAnterior = null;
        return balancete;
    }

    /**
     * método que prepara o xstream com os elementos necessários.
     */
    public static void prepararXStream(XStream xstream) {
        xstream.aliasField("gen:AnoExercicio", DescritorContabil_.class, "AnoExercicio");
        xstream.aliasField("gen:TipoDocumento", DescritorContabil_.class, "TipoDocumento");
        xstream.aliasField("gen:Entidade", DescritorContabil_.class, "Entidade");
        xstream.aliasField("gen:Municipio", DescritorContabil_.class, "Municipio");
        xstream.aliasField("gen:DataCriacaoXML", DescritorContabil_.class, "DataCriacaoXML");
        xstream.aliasField("gen:MesExercicio", DescritorContabil_.class, "MesExercicio");

        // useAttributeFor names fields of type Attribute by their Java names; the aliasAttribute
        // calls below rename them to the colon forms, which Java field names cannot contain.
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

        xstream.alias("BalanceteContabilGeral", BalanceteContabilGeral_.class);
        xstream.alias("MovimentoMensal", MovimentoMensal_.class);

        // The same "gen:Numero" tag is used for the number field of all three identification
        // classes.
        xstream.aliasField("gen:Numero", CNPJ_.class, "Numero");
        xstream.aliasField("gen:Numero", CPF_.class, "Numero");
        xstream.aliasField("gen:Numero", IdentificacaoEspecial_.class, "Numero");

        // The movement list is written as repeated MovimentoMensal elements directly under the
        // root, with no wrapper element for the collection.
        xstream.addImplicitCollection(BalanceteContabilGeral_.class, "MovimentoContabil");

        xstream.registerConverter(new AttributeConverter());
    }

    /**
     * Merges the movements of other balances into entradas, keyed by CodigoContabil_. For each
     * movement, own or merged, a clone with entity 0 is also kept, so entity 0 holds the sum
     * across entities. Movements whose code is not yet present are added to the list, and the
     * others are combined through MovimentoMensal_.acumular. When mapaAnterior is non-null,
     * opening balances are filled at the end.
     */
    public static void consolidarBalancete(Connection c,
            Map<CodigoContabil_, MovimentoMensal_> mapaAnterior,
            List<MovimentoMensal_> entradas, BalanceteContabilGeral_[] balancetesAconsolidar) {
        // The map and list are sized to the total number of movements, with load factor 1, so the
        // map can take that many keys without resizing.
        int count = 0;
        for (BalanceteContabilGeral_ b : balancetesAconsolidar) {
            count += b.getMovimentoContabil().size();
        }

        count += entradas.size();
        Map<CodigoContabil_, MovimentoMensal_> mapaContabil = new HashMap<>(count, 1);
        List<MovimentoMensal_> novasEntradas = new ArrayList<>(count);

        for (MovimentoMensal_ m : entradas) {
            // Keys depend on CodigoContabil_ equality, so an own entry and an incoming one with
            // the same account and entity are merged.
            mapaContabil.put(m.getCodigoContabil(), m);

            // garante que sempre serão
            // preenchidos registros para entidade 0
            MovimentoMensal_ m_agreg = m.clonar();
            m_agreg.getCodigoContabil().setEntidadeCtb(0);
            mapaContabil.put(m_agreg.getCodigoContabil(), m_agreg);
            novasEntradas.add(m_agreg);
        }

        // os novos registros são adicionados após o laço para
        // não modificar a lista durante a iteração
        entradas.addAll(novasEntradas);
        novasEntradas = null;

        // acumula os dados dos balancetes a consolidar
        for (BalanceteContabilGeral_ b : balancetesAconsolidar) {
            for (MovimentoMensal_ mm : b.getMovimentoContabil()) {
                MovimentoMensal_ m_exportado = mapaContabil.get(mm.getCodigoContabil());

                // não encontrando, será adicionado à lista de entradas
                if (m_exportado == null) {
                    // The incoming movement object itself is added, so later accumulation and
                    // preencherSaldoAnterior change that object, which also belongs to the
                    // incoming balance.
                    entradas.add(mm);
                    mapaContabil.put(mm.getCodigoContabil(), mm);
                } else {
                    MovimentoMensal_.acumular(m_exportado, mm);
                }

                // cria um novo registro
                // desconsiderando a entidade contábil
                MovimentoMensal_ m_agreg = mm.clonar();
                m_agreg.getCodigoContabil().setEntidadeCtb(0);
                m_exportado = mapaContabil.get(m_agreg.getCodigoContabil());

                // não encontrando, será adicionado à lista de entradas
                if (m_exportado == null) {
                    entradas.add(m_agreg);
                    mapaContabil.put(m_agreg.getCodigoContabil(), m_agreg);
                } else {
                    MovimentoMensal_.acumular(m_exportado, m_agreg);
                }
            }
        }
        if (mapaAnterior != null) {
            // Runs on the merged list, so opening balances are computed on the consolidated
            // movement.
            preencherSaldoAnterior(c, mapaAnterior, entradas);
        }
    }

    /**
     * Value returned by one exportarRecursivo step to its parent: the month debit and credit
     * summed over the subtree, the opening balance signed by the account's own nature, the plan
     * id, whether that nature is credit and whether an entry was exported.
     */
    private static class DadosBalancete {

        private double vl_debito;
        private double vl_credito;
        private double vl_anterior;
        private boolean credito;
        private String id_plano;
        private boolean exportou;

        public DadosBalancete(double vl_debito, double vl_credito, double vl_anterior, String id_plano, boolean credito, boolean exportou) {
            setVl_debito(vl_debito);
            setVl_credito(vl_credito);
            setVl_anterior(vl_anterior);
            setId_plano(id_plano);
            setCredito(credito);
            setExportou(exportou);
        }

        public double getVl_debito() {
            return vl_debito;
        }

        public void setVl_debito(double vl_debito) {
            this.vl_debito = vl_debito;
        }

        public double getVl_credito() {
            return vl_credito;
        }

        public void setVl_credito(double vl_credito) {
            this.vl_credito = vl_credito;
        }

        public double getVl_anterior() {
            return vl_anterior;
        }

        public void setVl_anterior(double vl_anterior) {
            this.vl_anterior = vl_anterior;
        }

        public String getId_plano() {
            return id_plano;
        }

        public void setId_plano(String id_plano) {
            this.id_plano = id_plano;
        }

        public boolean isCredito() {
            return credito;
        }

        public void setCredito(boolean credito) {
            this.credito = credito;
        }

        public boolean isExportou() {
            return exportou;
        }

        public void setExportou(boolean exportou) {
            this.exportou = exportou;
        }
    }

    /**
     * Depth-first walk of the chart of accounts from id_regplano. Each step reads the account's
     * nature, recurses into its children and adds up their month movements and signed opening
     * balances. Leaves, and account 333903200, add their own month movement from CONTABIL_RAZAO.
     * The step then decides whether to write a MovimentoMensal_ into entradas. A null id_orgao
     * sums every organ, and id_tribunal is the entity written into the movement.
     */
    private static DadosBalancete exportarRecursivo(int id_regplano,
            List<MovimentoMensal_> entradas, int nivel, String id_orgao,
            int id_tribunal, LogInterface log, Connection transacao,
            Map<CodigoContabil_, MovimentoMensal_> mapaAnterior,
            int mes, ExportarContasCorrentes corrente, String str_progresso,
            Map<String, MovimentoMensal_> mapaExportados)
            throws SQLException {
        if (parar) {
            return null;
        }
        ResultSet qry;
        String orgao;
        String sql;

        double vl_debito = 0.0;
        double vl_credito = 0.0;
        double saldo_inicial = 0.0;
        boolean credito = false;

        // An empty filter means the sums below cover every organ; otherwise only ledger rows of
        // that organ count.
        orgao = (id_orgao == null ? "" : (" and R.ID_ORGAO = " + Util.quotarStr(id_orgao)));
        sql = "select NATUREZA, NIVEL, ID_PLANO from CONTABIL_PLANO_CONTA where ID_REGPLANO = " + id_regplano;
        qry = transacao.createStatement().executeQuery(sql);
        String nat;
        String id_plano;
        try {
            // Only a nature that is exactly "C" after trimming marks a credit account; any other
            // value, empty included, is treated as debit.
            qry.next();

            nat = Util.extrairStr(qry.getString("NATUREZA")).trim();
            id_plano = qry.getString("ID_PLANO");
        } finally {
            qry.getStatement().close();
        }
        credito = nat.equals("C");

        // Without a previous-month map, the opening balance is the net of all ledger rows before
        // mes, signed by nature: a credit account with 200 debit and 500 credit starts at 300, and
        // a debit account with the same rows starts at -300. With a map it stays zero here and
        // preencherSaldoAnterior fills it later.
        if (mapaAnterior == null) {
            // calcula saldo inicial
            sql = "select SUM(R.VL_DEBITO), SUM(R.VL_CREDITO) from CONTABIL_PLANO_CONTA P\n"
                    + "inner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO\n"
                    + "where R.MES < " + mes + " and R.ID_EXERCICIO = " + Global.exercicio + orgao
                    + " and P.ID_REGPLANO = " + id_regplano;

            qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            if (credito) {
                saldo_inicial += qry.getDouble(2) - qry.getDouble(1);
            } else {
                saldo_inicial += qry.getDouble(1) - qry.getDouble(2);
            }
            qry.getStatement().close();
        } else {
            saldo_inicial = 0.0;
        }

        // verifica os filhos dessa conta
        sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where ID_PARENTE = " + id_regplano;
        qry = transacao.createStatement().executeQuery(sql);

        int nFilhos = 0;
        boolean algumFilhoExportou = false;

        // Each child's result set stays open while the recursion goes deeper, so the number of
        // open statements grows with the depth of the tree.
        while (qry.next()) {
            nFilhos++;
            DadosBalancete vls = exportarRecursivo(qry.getInt(1), entradas, nivel + 1,
                    id_orgao, id_tribunal, log, transacao, mapaAnterior, mes, corrente,
                    str_progresso, mapaExportados);

            vl_debito += vls.getVl_debito();
            vl_credito += vls.getVl_credito();

            if (mapaAnterior == null) {
                // sub-contas de natureza diferente têm o saldo anterior subtraído
                if (credito != vls.isCredito()) {
                    saldo_inicial -= vls.getVl_anterior();
                } else {
                    saldo_inicial += vls.getVl_anterior();
                }
            }

            // caso algum filho tenha sido exportado, essa conta
            // terá de ser exportada para manter o balanceamento
            algumFilhoExportou |= vls.isExportou();
        }
        // libera recursos
        qry.getStatement().close();

        boolean possuiFilhos = (nFilhos != 0);

        // contas sem filhos, ou a conta 333903200, têm o
        // movimento do mês obtido do razão
        if (!possuiFilhos || id_plano.equals("333903200")) {

            // calcula o movimento do mês
            sql = "select sum(R.VL_DEBITO) as VL_DEBITO, sum(R.VL_CREDITO) as VL_CREDITO from CONTABIL_PLANO_CONTA P\n"
                    + "inner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO\n"
                    + "where R.MES = " + mes + " and R.ID_EXERCICIO = " + Global.exercicio + orgao
                    + " and P.ID_REGPLANO = " + id_regplano;
            qry = transacao.createStatement().executeQuery(sql);
            qry.next();

            vl_debito += qry.getDouble("VL_DEBITO");
            vl_credito += qry.getDouble("VL_CREDITO");
            qry.getStatement().close();
        }

        boolean exportadoNoCorrente = (corrente == null ? false : corrente.isCodigoContabilExportado(id_tribunal, id_plano));
        // An account is a candidate when the current-account export lists it, a child was
        // exported, or any of its values is nonzero; the values include the children's sums.
        boolean podeExportar = exportadoNoCorrente || algumFilhoExportou || (vl_debito != 0.0) || (vl_credito != 0.0) || (saldo_inicial != 0.0);

        // The check uses the subtree totals, so a parent whose children were all skipped by level
        // or class also lands in the doubtful totals.
        if (((vl_debito != 0.0) || (vl_credito != 0.0) || (saldo_inicial != 0.0)) && (nivel != 6) && !algumFilhoExportou) {
            // conta de nível diferente de 6 com valores e sem filho
            // exportado: contabilizada nos totais duvidosos
            System.out.println("Conta duvidosa: " + id_plano);

            diff_total_credito += vl_credito;
            diff_total_debito += vl_debito;
        }
        boolean exportou;

        // as contas de nível superior a 6
        // serão ignoradas nesse momento.

        // também não serão exportadas as filhas
        // de contas da classe 3339032 (exceto a conta 333903200)
        if ((nivel <= 6) && podeExportar) {
            // The class test compares the first seven characters of id_plano, so every account of
            // class 3339032 except 333903200 is skipped.
            boolean c3339032 = id_plano.substring(0, 7).equals("3339032");
            if (!c3339032 || (c3339032 && id_plano.equals("333903200"))) {

                // reaproveita o movimento caso a conta já tenha sido exportada
                MovimentoMensal_ movimento = mapaExportados.get(id_plano);
                boolean jaExportado;

                if (movimento == null) {
                    movimento = new MovimentoMensal_();
                    jaExportado = false;
                } else {
                    jaExportado = true;
                }

                // When fixarMovimentoContabil rejects the values, the account is logged as
                // critical and reported to the parent as not exported, so it does not force the
                // parent's export.
                if (MovimentoMensal_.fixarMovimentoContabil(movimento, vl_debito, vl_credito, saldo_inicial, credito, id_tribunal, id_plano)) {
                    log.setAndamento(str_progresso + id_plano);
                    exportou = true;

                    mapaExportados.put(id_plano, movimento);

                    if (!jaExportado) {
                        // An empty nature on a level-6 account is logged only when its entry is
                        // first created.
                        if ((nat.length() == 0) && (nivel == 6)) {
                            credito = false;
                            log.addLogItem("Natureza", "Conta sem natureza: " + id_plano, TipoItemLog.Critico);
                        }
                        entradas.add(movimento);

                        // acumula os totais para verificar se débito e crédito coincidem
                        if ((nivel == 6) || (c3339032 && id_plano.equals("333903200"))) {
                            total_debito += vl_debito;
                            total_credito += vl_credito;
                        }
                    }
                } else {
                    log.addLogItem("Contas contábeis", "Conta inválida para o audesp: " + id_plano, TipoItemLog.Critico);
                    exportou = false;
                }
            } else {
                exportou = false;
            }
        } else {
            exportou = false;
        }
        return new DadosBalancete(vl_debito, vl_credito, saldo_inicial, id_plano, credito, exportou);
    }

    /**
     * Sets opening and closing balances and natures on each entry from the previous month's map,
     * then adds the previous-month accounts that had no entry. The caller's map is changed: every
     * entry's key is removed from it, and the leftover movement objects are changed and added to
     * entradas.
     */
    private static void preencherSaldoAnterior(Connection c,
            Map<CodigoContabil_, MovimentoMensal_> mapaContasContabeisAnterior,
            List<MovimentoMensal_> entradas) {

        // para cada conta que foi exportada, o sistema verifica se existe
        // correspondência na lista do mês acumulado
        for (MovimentoMensal_ mm : entradas) {
            MovimentoMensal_ mm_ant = mapaContasContabeisAnterior.get(mm.getCodigoContabil());
            if (mm_ant != null) {

                // saldo inicial positivo para natureza credora
                // e negativo para natureza devedora
                boolean credito_inicial = mm_ant.getMovimentoContabil().getNatFinal().equals("C");
                double saldo_inicial = mm_ant.getMovimentoContabil().getSaldoFinalDbl() * (credito_inicial ? 1 : -1);

                // Balances are signed positive for credit: a previous final of 500 with nature D
                // gives -500, and a month with 200 credit and 50 debit then gives -500 + 150 =
                // -350, written as 350 with nature D.
                double saldo_final = saldo_inicial + (mm.getMovimentoContabil().getMovimentoCreditoDbl()
                        - mm.getMovimentoContabil().getMovimentoDebitoDbl());

                // A zero closing balance is written with nature C.
                boolean credito_final = (saldo_final >= 0.0);
                if (!credito_final) {
                    saldo_final *= -1;
                }

                mm.getMovimentoContabil().setNatInicial(mm_ant.getMovimentoContabil().getNatFinal());
                // The opening balance copies the previous final value unsigned, and its nature is
                // carried by setNatInicial above.
                mm.getMovimentoContabil().setSaldoInicial(mm_ant.getMovimentoContabil().getSaldoFinal());
                mm.getMovimentoContabil().setNatFinal(credito_final ? "C" : "D");
                mm.getMovimentoContabil().setSaldoFinal(saldo_final);

                // remove a conta processada do mapa, para que restem
                // apenas as contas não exportadas
                mapaContasContabeisAnterior.remove(mm.getCodigoContabil());
            } else {
                // sem correspondência no mês anterior: a natureza
                // inicial é buscada no plano de contas
                String natureza_inicial = null;
                try {
                    // Without a previous-month match, the opening nature comes from the level-6
                    // plan row for the account. If no row is found or the query fails, the entry's
                    // current NatInicial is kept.
                    String sql = "select NATUREZA from CONTABIL_PLANO_CONTA where ID_PLANO = " + Util.quotarStr(mm.getCodigoContabil().getContaContabil()) + " and NIVEL = 6";
                    ResultSet rs = c.createStatement().executeQuery(sql);
                    if (rs.next()) {
                        natureza_inicial = rs.getString(1);
                    } else {
                        System.out.println("Conta não encontrada ao buscar natureza: " + mm.getCodigoContabil().getContaContabil());
                    }
                    rs.getStatement().close();

                    if (natureza_inicial == null) {
                        natureza_inicial = mm.getMovimentoContabil().getNatInicial();
                    }
                } catch (Exception ex) {
                    natureza_inicial = mm.getMovimentoContabil().getNatInicial();
                    ex.printStackTrace();
                }

                double saldo_inicial = 0.0;

                // With a zero opening balance, the closing balance is just credit minus debit; 0
                // credit and 80 debit give 80 with nature D.
                double saldo_final = saldo_inicial + (mm.getMovimentoContabil().getMovimentoCreditoDbl()
                        - mm.getMovimentoContabil().getMovimentoDebitoDbl());

                boolean credito_final = (saldo_final >= 0.0);
                if (!credito_final) {
                    saldo_final *= -1;
                }

                mm.getMovimentoContabil().setNatInicial(natureza_inicial);
                mm.getMovimentoContabil().setSaldoInicial(0.0);
                mm.getMovimentoContabil().setNatFinal(credito_final ? "C" : "D");
                mm.getMovimentoContabil().setSaldoFinal(saldo_final);

                mapaContasContabeisAnterior.remove(mm.getCodigoContabil());
            }
        }

        // as contas que não foram processadas nessa rotina serão
        // adicionadas ao audesp caso seu saldo seja não-nulo; contas da
        // transferência contábil também podem ser adicionadas com saldo nulo
        Map<String, Boolean> mapaTransferencia = new HashMap<>();
        for (MovimentoMensal_ mm : mapaContasContabeisAnterior.values()) {
            // Accounts of classes 1931102 and 2931103 are grouped by their first seven characters.
            String strCodTransf = mm.getCodigoContabil().getContaContabil().substring(0, 7);
            boolean contaTransferencia = strCodTransf.equals("1931102") || strCodTransf.equals("2931103");

            boolean transferirSaldoNulo = false;
            if (contaTransferencia) {
                Boolean b = mapaTransferencia.get(strCodTransf);
                if (b == null) {
                    transferirSaldoNulo = false;
                } else {
                    transferirSaldoNulo = b;
                }
            }

            MovimentoContabil_ mc = mm.getMovimentoContabil();
            // A zero-balance account of those classes is carried only if an account of the same
            // class with a nonzero balance came earlier in the iteration of values(), so the
            // HashMap order decides which ones are added.
            if ((mc.getSaldoFinalDbl() != 0.0) || transferirSaldoNulo) {

                // após a primeira conta de transferência da classe,
                // as demais serão transferidas mesmo com saldo nulo
                if (contaTransferencia && !mapaTransferencia.containsKey(strCodTransf)) {
                    mapaTransferencia.put(strCodTransf, true);
                }

                mc.setSaldoInicial(mc.getSaldoFinal());
                mc.setNatInicial(mc.getNatFinal());
                mc.setMovimentoCredito(0.0);
                mc.setMovimentoDebito(0.0);
                entradas.add(mm);
            }
        }
    }

    /**
     * Runs the recursive export over every root account (level 0) for each scope and keeps the
     * results in entradas. It first warns about ledger postings on accounts outside level 6. For
     * consolidado and conjunto without balances to consolidate, it makes one pass over all organs
     * together (null organ, entity 0) and then one pass per organ in orgaos. It ends by checking
     * that the debit and credit totals match.
     */
    private static void exportarNiveis(Connection transacao,
            List<MovimentoMensal_> entradas, LogInterface log, TipoBalancete tipoBalancete,
            BalanceteContabilGeral_[] balanceteAconsolidar, Conjunto orgaos, int mes,
            Map mapaAnterior, ExportarContasCorrentes corrente,
            String str_progresso)
            throws SQLException {

        // The totals are reset once per run, so they sum across all passes, the all-organ pass
        // included.
        total_debito = 0.0;
        total_credito = 0.0;

        ResultSet qry_orgao;
        ResultSet qry_plano_contas;
        String sql;

        Map<String, MovimentoMensal_> mapaExportados = new HashMap<>();

        // em primeiro lugar, verifica se há lançamentos na tabela
        // CONTABIL_RAZAO em contas de nível diferente de 6.
        // O usuário recebe uma mensagem para cada conta encontrada
        sql = "select distinct P.ID_PLANO from CONTABIL_RAZAO R\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "where P.NIVEL <> 6";

        qry_orgao = transacao.createStatement().executeQuery(sql);
        while (qry_orgao.next()) {
            log.addLogItem("Plano conta", "A conta " + qry_orgao.getString(1) + " está fora da "
                    + "estrutura correta do plano de contas.", TipoItemLog.Atencao);
        }
        qry_orgao.getStatement().close();

        // exporta todas as contas do plano de contas
        // sem filtro de órgão
        if (((tipoBalancete == TipoBalancete.consolidado) || (tipoBalancete == TipoBalancete.conjunto)) && (balanceteAconsolidar == null)) {
            sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where NIVEL = 0\n"
                    + "order by ID_PLANO";

            qry_plano_contas = transacao.createStatement().executeQuery(sql);
            while (qry_plano_contas.next()) {
                exportarRecursivo(qry_plano_contas.getInt(1), entradas, 0, null,
                        0, log, transacao, mapaAnterior, mes, corrente, str_progresso, mapaExportados);
            }
            // limpa os recursos
            qry_plano_contas.getStatement().close();
            // Cleared after the pass so that each later per-organ pass writes its own entries
            // instead of reusing the all-organ ones.
            mapaExportados.clear();
        }

        // abrangência do balancete
        sql = "select ID_ORGAO, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO in " + orgaos;
        qry_orgao = transacao.createStatement().executeQuery(sql);

        while (qry_orgao.next()) {
            sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where NIVEL = 0\n"
                    + "order by ID_PLANO";

            qry_plano_contas = transacao.createStatement().executeQuery(sql);
            while (qry_plano_contas.next()) {
                // The organ id filters the ledger and ID_TRIBUNAL becomes the entity of every
                // movement written in this pass.
                exportarRecursivo(qry_plano_contas.getInt(1), entradas, 0, qry_orgao.getString(1),
                        qry_orgao.getInt(2), log, transacao, mapaAnterior, mes, corrente,
                        str_progresso, mapaExportados);
            }
            // limpa os recursos
            qry_plano_contas.getStatement().close();
            mapaExportados.clear();
        }

        // compara os totais arredondados pela formatação monetária
        if (Util.parseBrStrToDouble(Util.parseSqlToBrFloat(total_debito)) != Util.parseBrStrToDouble(Util.parseSqlToBrFloat(total_credito))) {
            log.addLogItem("Crédito e Débito", "O total de movimentos de débito deve ser igual ao total de movimentos de crédito.", TipoItemLog.Critico);
        }
        // The totals go to standard output only, not to the log.
        System.out.println(" Total débito: " + Util.parseSqlToBrFloat(total_debito));
        System.out.println("Total crédito: " + Util.parseSqlToBrFloat(total_credito));
        System.out.println();
        System.out.println(" Total débito duvidoso: " + Util.parseSqlToBrFloat(diff_total_debito));
        System.out.println("Total crédito duvidoso: " + Util.parseSqlToBrFloat(diff_total_credito));
    }

    /**
     * All three capability checks return true, so validation, report and month selection are all
     * reported as supported.
     */
    @Override
    public boolean suportaValidar() {
        return true;
    }

    @Override
    public boolean suportaRelatorio() {
        return true;
    }

    @Override
    public boolean suportaMes() {
        return true;
    }

    /**
     * tipoBalancete must be non-null, since a switch on a null enum throws NullPointerException.
     */
    @Override
    public String getDescricao() {
        String extra = null;
        switch (tipoBalancete) {
            case consolidado:
                extra = "consolidado (ver. 2008A)";
                break;
            case isolado:
                extra = "isolado (ver. 2008A)";
                break;
            case conjunto:
                extra = "conjunto (ver. 2008A)";
                break;
        }
        return "Contas contábeis " + extra;
    }
}
