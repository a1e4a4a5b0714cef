/*
 * Builds Audesp correction ("acerto") files for a chosen month by comparing two versions of that
 * month's balancetes. A background thread recomputes the corrente and contábil balancetes month by
 * month from January, and each month's results become the previous-month maps of the next. It then
 * rebuilds the target month a second time, on top of accumulated balancetes read from a folder of
 * files stored at TCE-SP. Both versions are held in fields and handed to DlgAcertoAudesp's
 * correction routines, after which the "correto" pair is written as XML to the chosen export
 * folder. The constructor also writes process-wide values into Global, and every intermediate
 * balancete is dumped under ./audesp.tmp.
 */
package belvevik.audesp.acerto;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import belvevik.audesp.BalanceteAudesp;
import belvevik.audesp.LogInterface;
import belvevik.audesp.TipoBalancete;
import belvevik.audesp.contascontabeis.ExportarContasContabeis;
import belvevik.audesp.contascontabeis.xml.BalanceteContabilGeral_;
import belvevik.audesp.contascontabeis.xml.CodigoContabil_;
import belvevik.audesp.contascontabeis.xml.MovimentoMensal_;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.contascorrentes.ExportarContasCorrentes;
import belvevik.audesp.contascorrentes.xml.DetalheMovimentoMensal_;
import belvevik.audesp.xml.DescritorContabil_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.modelo.janela.DlgProgresso;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;

/**
 * Modal dialog, since the constructor passes true to the superclass. The F6 and F7 buttons route
 * to eventoF6 and eventoF7, so keyboard and button paths share one code path.
 */
public class DlgAcertoAutomaticoAudesp extends HotkeyDialog {

    /**
     * Each XStream is configured by its exporter's prepararXStream, and the same instance is used
     * for both the temporary dumps and the final output files. Because of that, a mapping change
     * in the exporter affects both.
     */
    private XStream xstreamContabil;
    private XStream xstreamCorrente;
    private Acesso acesso;
    /**
     * Guards against starting a second run. The worker thread sets it on entry and clears it in
     * its finally block; the cancel handler also clears it, and eventoF6 checks it before
     * starting.
     */
    private boolean emExecucao = false;
    /**
     * One-based month counter shared between the worker loop and the log callbacks, so progress
     * and error messages name the month being processed. It ends at the target month, for example
     * 13 when "Encerramento" is selected.
     */
    private int mes_exportando;
    /**
     * The "correto" pair comes from the last pass of the month-by-month recomputation. The
     * "errado" pair is the same target month rebuilt on the stored accumulated history.
     */
    private DetalheMovimentoMensal_ bal_corr_correto;
    private DetalheMovimentoMensal_ bal_corr_errado;
    private BalanceteContabilGeral_ bal_cont_correto;
    private BalanceteContabilGeral_ bal_cont_errado;
    /**
     * Set when the log receives a Critico item. It suppresses the generic failure dialog and is
     * passed to each contábil export.
     */
    private boolean causado;
    /**
     * Previous-month maps built from the stored accumulated files, keyed by corrente id and
     * contábil code respectively. If keys repeat, HashMap.put keeps the last entry.
     */
    private Map<String, ContaCorrente> mapaCorrAnterior_errado;
    private Map<CodigoContabil_, MovimentoMensal_> mapaContAnterior_errado;
    /**
     * Chosen in eventoF6 from the combo index just before each run.
     */
    private TipoBalancete tipoBalancete;

    /**
     * Setup order matters: components must exist before preencherMes fills txtMes, and the
     * XStreams must be prepared before any export.
     */
    public DlgAcertoAutomaticoAudesp(Frame parent, Acesso acesso, int id_exercicio, String id_orgao, String nomeUsuario, String rodape) {
        super(parent, true);
        initComponents();

        this.xstreamCorrente = new XStream();
        ExportarContasCorrentes.prepararXStream(xstreamCorrente);

        this.xstreamContabil = new XStream();
        ExportarContasContabeis.prepararXStream(xstreamContabil);

        this.acesso = acesso;
        // These are static Global fields, so opening this dialog changes the órgão, exercício,
        // user and rodapé for the whole process, not only for this window.
        Global.Orgao.id = id_orgao;
        Global.exercicio = id_exercicio;
        Global.Usuario.nome = nomeUsuario;
        Global.rodape = rodape;

        preencherMes();
        centralizar();

        // Syncs the checkbox with the initial combo selection. Index 0 is ISOLADO, so
        // ckConsolidarArquivo starts unchecked and disabled.
        txtTipoBalanceteActionPerformed(null);
    }

    /**
     * Adds 13 items: the 12 month names at indices 0 to 11, then "Encerramento" at index 12. Code
     * elsewhere relies on selectedIndex + 1 being the one-based month, which gives 13 for
     * Encerramento.
     */
    private void preencherMes() {
        for (byte i = 1; i <= 12; i++) {
            String nomeMes = Util.getNomeMes(i);
            txtMes.addItem(nomeMes);
        }
        txtMes.addItem("Encerramento");
    }

    /**
     * Loads the balancetes accumulated before the selected month from the stored-files folder,
     * dumps them to ./audesp.tmp, and turns them into lookup maps for the "errado" rebuild. Any
     * failure is rethrown as a RuntimeException, which aborts the worker's run.
     */
    private void carregarMapaArquivosAntigos(int siafi) {
        try {
            // The file prefix is "BALANCETE-" plus the combo text, for example
            // "BALANCETE-CONSOLIDADO". The month argument is the zero-based combo index.
            ArquivoAnteriorAcumulado arquivoAnterior = new ArquivoAnteriorAcumulado(txtArmazenado.getText(), "BALANCETE-" + txtTipoBalancete.getSelectedItem(), siafi, Global.exercicio, txtMes.getSelectedIndex());

            // The zero-based index fed to getNomeMes names the previous month, since preencherMes
            // put getNomeMes(1) at index 0. Selecting March (index 2) gives getNomeMes(2), the
            // February name, so the dump is contabil_acumulado_ate_<february>.
            byte mes = (byte) txtMes.getSelectedIndex();
            BalanceteContabilGeral_ bcont = arquivoAnterior.getBalanceteContabilGeralAcumulativo();
            File f = new File("./audesp.tmp/contabil_acumulado_ate_" + Util.getNomeMes(mes).toLowerCase() + ".xml");
            // Creates ./audesp.tmp relative to the working directory if it is missing.
            new File(f.getParent()).mkdirs();

            // createNewFile returns false when the file already exists, so the exists() test lets
            // an existing dump be overwritten. FileOutputStream truncates it. Only when the file
            // can neither be created nor found is the message printed and the dump skipped.
            if (f.createNewFile() || f.exists()) {
                FileOutputStream fos = new FileOutputStream(f);
                try {
                    xstreamContabil.toXML(bcont, fos);
                } finally {
                    fos.close();
                }
            } else {
                System.out.println("Falha ao criar arquivo temporário.");
            }

            // The map is presized to the movement count. Each key is the contábil code, and it
            // serves as the "previous month" input for the target-month rebuild.
            this.mapaContAnterior_errado = new HashMap<CodigoContabil_, MovimentoMensal_>(bcont.getMovimentoContabil().size());
            for (MovimentoMensal_ mm : bcont.getMovimentoContabil()) {
                mapaContAnterior_errado.put(mm.getCodigoContabil(), mm);
            }
            // The full balancete is released once the map holds its movements, before the larger
            // corrente data is loaded.
            bcont = null;
            System.gc();

            DetalheMovimentoMensal_ bcorr = arquivoAnterior.getDetalheMovimentoMensalAcumulativo();
            f = new File("./audesp.tmp/corrente_acumulado_ate_" + Util.getNomeMes(mes).toLowerCase() + ".xml");
            new File(f.getParent()).mkdirs();

            if (f.createNewFile() || f.exists()) {
                FileOutputStream fos = new FileOutputStream(f);
                try {
                    xstreamCorrente.toXML(bcorr, fos);
                } finally {
                    fos.close();
                }
            } else {
                System.out.println("Falha ao criar arquivo temporário.");
            }

            // Keyed by getIdCorrente, in the same way the worker keys its own previous-month
            // corrente map.
            this.mapaCorrAnterior_errado = new HashMap<String, ContaCorrente>(bcorr.getContasCorrentes().size());
            for (ContaCorrente cc : bcorr.getContasCorrentes()) {
                mapaCorrAnterior_errado.put(cc.getIdCorrente(), cc);
            }
            bcorr = null;
            System.gc();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Reads the first column of the first row returned for the current Global.Orgao.id and
     * converts it to an int. The value is passed to carregarMapaArquivosAntigos to locate the
     * stored files.
     */
    private int getSiafi() {
        String sql = "select ID_SIAFI from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        return Util.extrairInteiro(((Object[]) acesso.getVector(sql).get(0))[0]);
    }

    /**
     * Shows an indeterminate progress dialog and runs the whole computation on a new thread. The
     * method returns right after starting that thread.
     */
    private void gerarAcerto() {
        DlgProgresso dlg = new DlgProgresso(this, 0, 0);
        dlg.setIndeterminado(true);
        dlg.getLabel().setText("Aguarde...");
        // Reset before each run so that a critical error from an earlier run does not suppress
        // messages or affect the contábil export flag.
        causado = false;
        dlg.setVisible(true);

        final Thread thread = new Thread() {
            @Override
            public void run() {

                emExecucao = true;
                try {
                    // Adapter that turns log traffic into control flow. Only Critico items have an
                    // effect: they set causado and throw, which unwinds the export in progress.
                    // Other item types are ignored.
                    LogInterface log = new LogInterface() {
                        public void addLogItem(Object item, String descricao, TipoItemLog tipoItemLog) {
                            addLogItem(item, descricao, null, tipoItemLog);
                        }

                        public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
                            if (tipoItemLog == TipoItemLog.Critico) {
                                causado = true;
                                throw new RuntimeException("Há erro impeditivo no mês " + mes_exportando + ": '" + descricao + "'\n\nÉ necessário corrigi-lo antes de prosseguir!");
                            }
                        }

                        // Progress text is prefixed with the current month number, for example
                        // "Mês 3: ...".
                        public void setAndamento(String andamento) {
                            dlg.getLabel().setText("Mês " + mes_exportando + ": " + andamento.toLowerCase());
                        }

                        public boolean podeExibirErro() {
                            return true;
                        }
                    };

                    // These start as null, so the January exports run with no previous-month maps.
                    // From then on each loop pass replaces them with maps built from its own
                    // output.
                    DetalheMovimentoMensal_ balcorrente = null;
                    BalanceteContabilGeral_ balcontabil = null;
                    Map<String, ContaCorrente> mapaContasCorrentesAnterior = null;
                    Map<CodigoContabil_, MovimentoMensal_> mapaContasContabeisAnterior = null;

                    try {
                        BalanceteContabilGeral_[] cons_cont = null;
                        DetalheMovimentoMensal_[] cons_corr = null;
                        // A single transaction is shared by every export in this run and is closed
                        // in the finally block below.
                        Connection c = acesso.novaTransacao();

                        dlg.setVisible(true);

                        dlg.getLabel().setText("Analisando e carregando balancetes armazenados no TCE-SP...");
                        // The stored history must be loaded before the loop, because the errado
                        // rebuild after the loop depends on the maps it fills.
                        carregarMapaArquivosAntigos(getSiafi());

                        try {
                            // Runs from January (1) through the target month, with selectedIndex +
                            // 1 as the upper bound. Selecting April (index 3) processes months 1
                            // to 4, and the fourth pass yields the correto balancetes.
                            for (mes_exportando = 1; mes_exportando <= txtMes.getSelectedIndex() + 1; mes_exportando++) {
                                // Consolidation files are requested only for CONSOLIDADO or
                                // CONJUNTO with the checkbox ticked. Otherwise cons_corr stays
                                // null, or keeps the array chosen in the last pass that asked for
                                // one.
                                if (txtTipoBalancete.getSelectedIndex() != 0 && ckConsolidarArquivo.isSelected()) {
                                    // One DlgConsolidar is opened per month. Its
                                    // balancetesAconsolidar entries are cast to the corrente type,
                                    // so they must all be DetalheMovimentoMensal_ instances.
                                    DlgConsolidar dlg = new DlgConsolidar(DlgAcertoAutomaticoAudesp.this, "Contas correntes - consolidar mês " + mes_exportando, mes_exportando, acesso, true);
                                    dlg.setVisible(true);
                                    cons_corr = new DetalheMovimentoMensal_[dlg.balancetesAconsolidar.length];
                                    int i = 0;
                                    for (BalanceteAudesp b : dlg.balancetesAconsolidar) {
                                        cons_corr[i++] = (DetalheMovimentoMensal_) b;
                                    }
                                }

                                /*CORRENTE*/
                                balcorrente = ExportarContasCorrentes.exportar(acesso, c, false, mapaContasCorrentesAnterior, mes_exportando, tipoBalancete, log, cons_corr);

                                // One dump per month is kept for inspection, for example
                                // corrente_mes3.xml. The same create-or-exists test as above
                                // decides whether it is written.
                                File f = new File("./audesp.tmp/corrente_mes" + mes_exportando + ".xml");
                                new File(f.getParent()).mkdirs();

                                if (f.createNewFile() || f.exists()) {
                                    FileOutputStream fos = new FileOutputStream(f);
                                    try {
                                        xstreamCorrente.toXML(balcorrente, fos);
                                    } finally {
                                        fos.close();
                                    }
                                } else {
                                    System.out.println("Falha ao criar arquivo temporário.");
                                }

                                // Second prompt for the same month, this time for contábil files.
                                // The last argument is false, and the entries are cast to
                                // BalanceteContabilGeral_.
                                if (txtTipoBalancete.getSelectedIndex() != 0 && ckConsolidarArquivo.isSelected()) {
                                    DlgConsolidar dlg = new DlgConsolidar(DlgAcertoAutomaticoAudesp.this, "Contas contábeis - consolidar mês " + mes_exportando, mes_exportando, acesso, false);
                                    dlg.setVisible(true);
                                    cons_cont = new BalanceteContabilGeral_[dlg.balancetesAconsolidar.length];
                                    int i = 0;
                                    for (BalanceteAudesp b : dlg.balancetesAconsolidar) {
                                        cons_cont[i++] = (BalanceteContabilGeral_) b;
                                    }
                                }
                                
                                /*CONTÁBIL*/
                                ExportarContasCorrentes corrente = new ExportarContasCorrentes(balcorrente);
                                // The contábil export follows the corrente export because it
                                // receives an ExportarContasCorrentes built from this month's
                                // balcorrente. It also receives the current causado flag, whereas
                                // the corrente export is always called with false.
                                balcontabil = ExportarContasContabeis.exportar(acesso, c, causado, mapaContasContabeisAnterior, mes_exportando, tipoBalancete, log, cons_cont, corrente);

                                f = new File("./audesp.tmp/contabil_mes" + mes_exportando + ".xml");
                                new File(f.getParent()).mkdirs();

                                if (f.createNewFile() || f.exists()) {
                                    FileOutputStream fos = new FileOutputStream(f);
                                    try {
                                        xstreamContabil.toXML(balcontabil, fos);
                                    } finally {
                                        fos.close();
                                    }
                                } else {
                                    System.out.println("Falha ao criar arquivo temporário.");
                                }

                                // New maps are built instead of clearing the old ones, so the
                                // previous month's maps can be collected during the gc call below.
                                mapaContasCorrentesAnterior = new HashMap<String, ContaCorrente>(balcorrente.getContasCorrentes().size());
                                mapaContasContabeisAnterior = new HashMap<CodigoContabil_, MovimentoMensal_>(balcontabil.getMovimentoContabil().size());

                                System.gc();

                                // Fills the previous-month maps for the next pass. When the loop
                                // ends, these same maps are no longer read.
                                for (ContaCorrente cc : balcorrente.getContasCorrentes()) {
                                    mapaContasCorrentesAnterior.put(cc.getIdCorrente(), cc);
                                }

                                for (MovimentoMensal_ mm : balcontabil.getMovimentoContabil()) {
                                    mapaContasContabeisAnterior.put(mm.getCodigoContabil(), mm);
                                }
                            }

                            // The last pass is the target month built on the recomputed history,
                            // so it becomes the correto pair.
                            bal_corr_correto = balcorrente;
                            bal_cont_correto = balcontabil;

                            // Restored explicitly to the target month, because the loop left the
                            // counter one past it.
                            mes_exportando = txtMes.getSelectedIndex() + 1;
                            // Rebuilds the same target month, but with the previous-month map
                            // taken from the stored accumulated files. The cons_corr used here is
                            // whatever was chosen in the final loop pass.
                            bal_corr_errado = ExportarContasCorrentes.exportar(acesso, c, false, mapaCorrAnterior_errado, mes_exportando, tipoBalancete, log, cons_corr);

                            // The "_errado" suffix keeps these dumps separate from the loop's own
                            // file for the same month.
                            File f = new File("./audesp.tmp/corrente_mes" + mes_exportando + "_errado.xml");
                            new File(f.getParent()).mkdirs();
                            if (f.createNewFile() || f.exists()) {
                                FileOutputStream fos = new FileOutputStream(f);
                                try {
                                    xstreamCorrente.toXML(bal_corr_errado, fos);
                                } finally {
                                    fos.close();
                                }
                            } else {
                                System.out.println("Falha ao criar arquivo temporário.");
                            }

                            ExportarContasCorrentes corrente = new ExportarContasCorrentes(balcorrente);
                            // Uses mapaContAnterior_errado as the previous-month input and the
                            // cons_cont array left from the final loop pass.
                            bal_cont_errado = ExportarContasContabeis.exportar(acesso, c, causado, mapaContAnterior_errado, mes_exportando, tipoBalancete, log, cons_cont, corrente);

                            f = new File("./audesp.tmp/contabil_mes" + mes_exportando + "_errado.xml");
                            new File(f.getParent()).mkdirs();
                            if (f.createNewFile() || f.exists()) {
                                FileOutputStream fos = new FileOutputStream(f);
                                try {
                                    xstreamContabil.toXML(bal_cont_errado, fos);
                                } finally {
                                    fos.close();
                                }
                            } else {
                                System.out.println("Falha ao criar arquivo temporário.");
                            }
                        } finally {
                            // Closes the transaction whether the exports succeed or a critical log
                            // entry aborts them.
                            c.close();
                            System.gc();
                        }

                        dlg.getLabel().setText("Realizando acerto...");
                        // Runs only if every export above completed, since any exception skips
                        // directly to the catch.
                        aplicarAcerto();
                    } catch (Exception ex) {
                        // A critical log entry has already set causado before throwing, so in that
                        // case the generic "falha" dialog is not shown.
                        if (!causado) {
                            Util.erro("Falha ao gerar arquivos de acerto.", ex);
                        }
                    }
                } finally {
                    // Always closes the progress dialog and clears emExecucao, whether the run
                    // succeeds, fails or is aborted by a critical entry.
                    dlg.dispose();
                    emExecucao = false;
                    System.gc();
                }
            }
        };

        // Closing the progress dialog cancels the run. The flag is cleared first, the thread is
        // stopped, and the user is told that generation was cancelled.
        dlg.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                emExecucao = false;
                thread.stop();
                Util.mensagemInformacao("Geração do arquivo de acerto cancelada!");
            }
        });
        thread.start();
    }

    /**
     * Hands both versions to DlgAcertoAudesp's correction routines, then writes the correto
     * contábil and corrente balancetes to the export folder. It expects all four balancete fields
     * to be set by gerarAcerto.
     */
    private void aplicarAcerto() throws FileNotFoundException {

        DlgAcertoAudesp.gerarCorrecaoContabil(acesso, bal_cont_errado, bal_cont_correto);

        // Lookup of the correct contábil movements by code, passed to gerarCorrecaoCorrente
        // together with the full movement list.
        Map<CodigoContabil_, MovimentoMensal_> mapaContabil = new HashMap<CodigoContabil_, MovimentoMensal_>();
        for (MovimentoMensal_ mm : bal_cont_correto.getMovimentoContabil()) {
            mapaContabil.put(mm.getCodigoContabil(), mm);
        }
        DlgAcertoAudesp.gerarCorrecaoCorrente(acesso, bal_corr_errado, bal_corr_correto, mapaContabil, bal_cont_correto.getMovimentoContabil());

        // Takes the part after the first hyphen of TipoDocumento, so "BALANCETE-ISOLADO" gives
        // "ISOLADO". A value without a hyphen makes index 1 fail.
        boolean isolado = bal_cont_correto.getDescritor().TipoDocumento.split("-")[1].equals("ISOLADO");

        if (!isolado) {
            mapaContabil = null;
            System.gc();

            // For non-isolated balancetes, the aggregating entity's movements are rebuilt through
            // the static acertoContabil held by DlgAcertoAudesp. This is done before that static
            // is cleared on the next step.
            DlgAcertoAudesp.acertoContabil.reconstruirEntidadeAgregadora(bal_cont_correto.getMovimentoContabil());
            mapaContabil = new HashMap<CodigoContabil_, MovimentoMensal_>();
            for (MovimentoMensal_ mm : bal_cont_correto.getMovimentoContabil()) {
                mapaContabil.put(mm.getCodigoContabil(), mm);
            }
        }

        DlgAcertoAudesp.acertoContabil = null;
        DescritorContabil_ d = bal_cont_correto.getDescritor();
        // Builds the name as Municipio_Entidade_ano<AnoExercicio>_mes<MesExercicio>, with the
        // month formatted by the pattern "00". Both output files share this base name.
        String nomeArquivo = d.Municipio + "_" + d.Entidade + "_ano" + d.AnoExercicio + "_mes" + Util.formatarDecimal("00", Integer.valueOf(d.MesExercicio));

        // The XML declaration is prepended by hand because XStream.toXML(Object) returns the body
        // without one.
        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xstreamContabil.toXML(bal_cont_correto);
        Util.criarArquivoTexto(txtCaminhoExportar.getText() + "/" + nomeArquivo + "_contabil_acerto.xml", xml);

        xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xstreamCorrente.toXML(bal_corr_correto);
        Util.criarArquivoTexto(txtCaminhoExportar.getText() + "/" + nomeArquivo + "_corrente_acerto.xml", xml);

        Util.mensagemInformacao("Arquivos de acerto gerados com sucesso!");
    }

    /**
     * Picks the balancete type from the combo index on every call, so each run uses the current
     * selection: 1 is consolidado, 2 is conjunto, and any other index is isolado.
     */
    protected void eventoF6() {
        switch (txtTipoBalancete.getSelectedIndex()) {
            case 1: //Consolidado
                this.tipoBalancete = TipoBalancete.consolidado;
                break;

            case 2: //Conjunto
                this.tipoBalancete = TipoBalancete.conjunto;
                break;

            default: //Isolado
                this.tipoBalancete = TipoBalancete.isolado;
        }

        if (!emExecucao) {
            // Index 0 is January, which has no earlier month to compare against, so the run is
            // refused.
            if (txtMes.getSelectedIndex() == 0) {
                Util.mensagemAlerta("Não é possível gerar arquivo de acerto do mês de janeiro!");
                return;
            }
            try {
                gerarAcerto();
            } finally {
                bal_cont_correto = null;
                bal_cont_errado = null;
                bal_corr_correto = null;
                bal_corr_errado = null;
                System.gc();
            }
        } else {
            Util.mensagemAlerta("Uma correção está em andamento! Aguarde o término e tente novamente.");
        }
    }

    /**
     * F7 closes the dialog without checking emExecucao.
     */
    protected void eventoF7() {
        this.dispose();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        jButton1 = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        txtArmazenado = new javax.swing.JTextField();
        btnProcurar = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        txtCaminhoExportar = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        btnProcurar2 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        txtMes = new javax.swing.JComboBox();
        txtTipoBalancete = new javax.swing.JComboBox();
        jLabel12 = new javax.swing.JLabel();
        ckConsolidarArquivo = new javax.swing.JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Acerto Audesp Automático");
        jButton1.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton1.setText("F6 - Ok");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Pasta que contém todos os balancetes armazenados no TCE-SP:");
        txtArmazenado.setFont(new java.awt.Font("Dialog", 0, 11));
        btnProcurar.setBackground(new java.awt.Color(255, 255, 255));
        btnProcurar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/localizar_16.png")));
        btnProcurar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        txtCaminhoExportar.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel6.setText("Pasta a exportar arquivos de acerto:");
        btnProcurar2.setBackground(new java.awt.Color(255, 255, 255));
        btnProcurar2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/localizar_16.png")));
        btnProcurar2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProcurar2ActionPerformed(evt);
            }
        });

        jButton2.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton2.setText("F7 - Cancelar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atencao_48.png")));
        jLabel8.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel8.setText("Todos os meses anteriores ao mês selecionado deverão estar contabilizados corretamente antes");
        jLabel9.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel9.setText("de gerar os arquivos de acerto. A contabilização pode ser acessada através do menu");
        jLabel10.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel10.setText("Manutenção -> Refazer Contabilização, localizado na janela principal do sistema.");
        jLabel11.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel11.setText("Mês:");
        txtMes.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTipoBalancete.setFont(new java.awt.Font("Dialog", 0, 11));
        // The order ISOLADO, CONSOLIDADO, CONJUNTO is the index mapping relied on by eventoF6, the
        // consolidation checks and txtTipoBalanceteActionPerformed.
        txtTipoBalancete.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"ISOLADO", "CONSOLIDADO", "CONJUNTO"}));
        txtTipoBalancete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTipoBalanceteActionPerformed(evt);
            }
        });

        jLabel12.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel12.setText("Tipo de balancete:");
        ckConsolidarArquivo.setFont(new java.awt.Font("Dialog", 0, 11));
        ckConsolidarArquivo.setText("Consolidar através de arquivos mensais");
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 661, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel4)
                                .addGap(250, 250, 250))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(txtArmazenado, javax.swing.GroupLayout.DEFAULT_SIZE, 633, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)))
                        .addComponent(btnProcurar, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(txtCaminhoExportar, javax.swing.GroupLayout.DEFAULT_SIZE, 633, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnProcurar2, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(jLabel6))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(txtMes, javax.swing.GroupLayout.PREFERRED_SIZE, 118, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel11))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel12)
                            .addComponent(txtTipoBalancete, javax.swing.GroupLayout.PREFERRED_SIZE, 131, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(ckConsolidarArquivo, javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel10)
                            .addComponent(jLabel8)
                            .addComponent(jLabel9))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtArmazenado, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(btnProcurar))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel11)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtMes, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel12)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtTipoBalancete, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ckConsolidarArquivo)
                .addGap(18, 18, 18)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 6, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel6)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtCaminhoExportar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(btnProcurar2))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel8)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel9)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel10))
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 31, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2))
                .addContainerGap())
        );
        pack();
    }//GEN-END:initComponents

    /**
     * Lets the user pick the folder of stored TCE-SP balancetes. txtArmazenado changes only when
     * the chooser is approved.
     */
    private void btnProcurarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        JDirectoryChooser dlg = new JDirectoryChooser();
        dlg.setVisible(true);
        if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtArmazenado.setText(cam);
        }
    }//GEN-LAST:event_btnProcurarActionPerformed

    /**
     * Lets the user pick the destination folder for the acerto files. aplicarAcerto appends "/"
     * and the file name to this text.
     */
    private void btnProcurar2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnProcurar2ActionPerformed
        JDirectoryChooser dlg = new JDirectoryChooser();
        dlg.setVisible(true);
        if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminhoExportar.setText(cam);
        }
    }//GEN-LAST:event_btnProcurar2ActionPerformed

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        this.dispose();
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        eventoF6();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Consolidation through monthly files applies only to CONSOLIDADO and CONJUNTO. Selecting
     * ISOLADO unticks and disables the checkbox, so it cannot stay checked while hidden from use.
     */
    private void txtTipoBalanceteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtTipoBalanceteActionPerformed
        if (txtTipoBalancete.getSelectedIndex() == 0) {
            ckConsolidarArquivo.setSelected(false);
            ckConsolidarArquivo.setEnabled(false);
        } else {
            ckConsolidarArquivo.setEnabled(true);
        }
    }//GEN-LAST:event_txtTipoBalanceteActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnProcurar;
    private javax.swing.JButton btnProcurar2;
    private javax.swing.JCheckBox ckConsolidarArquivo;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JTextField txtArmazenado;
    private javax.swing.JTextField txtCaminhoExportar;
    private javax.swing.JComboBox txtMes;
    private javax.swing.JComboBox txtTipoBalancete;
    // End of variables declaration//GEN-END:variables
}
