/*
 * Combines isolated balancete XML files from several entities of one municipality into one joint
 * (CONJUNTO) or consolidated (CONSOLIDADO) balancete, which is written as an XML file. Each file
 * is loaded on a background thread into an Arquivo and checked against the municipality, the
 * exercise year, and the month and document kind taken from the first file accepted into the
 * table. The loaded Arquivo objects sit in column 0 of the table model. F6 can first read the
 * previous month's generated file into mapaAnterior, then hands every row's balancete to
 * ConsolidarBalancete and saves the result. The month, the contábil flag and the shared XStream
 * instance link the loading, validation and export steps.
 */
package belvevik.audesp.consolidar;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import belvevik.audesp.BalanceteAudesp;
import belvevik.audesp.TipoBalancete;
import belvevik.audesp.contascontabeis.ExportarContasContabeis;
import belvevik.audesp.contascontabeis.xml.BalanceteContabilGeral_;
import belvevik.audesp.contascontabeis.xml.MovimentoMensal_;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.contascorrentes.ExportarContasCorrentes;
import belvevik.audesp.contascorrentes.xml.DetalheMovimentoMensal_;
import belvevik.contabil.Global;
import belvevik.modelo.janela.DlgProgresso;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.table.DefaultTableModel;

/**
 * Modal dialog whose constructor also writes the organ, exercise, user name and footer into the
 * static Global fields, so other code reading Global sees these values after the dialog is built.
 */
public class DlgConsolidarBalancete extends HotkeyDialog {

    /**
     * Single XStream instance used to read isolated files and previous-month files and to write
     * the consolidated result.
     */
    private XStream xstream;
    /**
     * Model of tblConsolidar: column 0 holds an Arquivo and column 1 the organ description. Row
     * order is the order in which balancetes are handed to ConsolidarBalancete.
     */
    private DefaultTableModel mdlConsolidar;
    private Acesso acesso;
    /**
     * Municipality code of the current organ, read from CONTABIL_ORGAO in the constructor and
     * compared with the Municipio of every file.
     */
    private int id_siafi;
    private int id_tribunal;
    /**
     * Month of the first file accepted while the table was empty. Later files must match it, and a
     * previous-month file must carry mes - 1.
     */
    private int mes;
    /**
     * True when the first accepted file is a conta contábil document (regular or encerramento
     * final). It selects the previous-month reader, the expected previous document type and the
     * mode passed to ConsolidarBalancete.
     */
    private boolean balanceteContabil;
    /**
     * Raw map filled from the previous-month file: idCorrente to ContaCorrente for conta corrente,
     * codigoContabil to MovimentoMensal_ for conta contábil. It is passed on only when the
     * checkbox is selected.
     */
    private Map mapaAnterior;

    public DlgConsolidarBalancete(Frame parent, Acesso acesso, int id_exercicio, String id_orgao, String nomeUsuario, String rodape) {
        super(parent, true);

        this.acesso = acesso;
        Global.Orgao.id = id_orgao;
        Global.exercicio = id_exercicio;
        Global.Usuario.nome = nomeUsuario;
        Global.rodape = rodape;

        initComponents();
        // Runs after initComponents, whose pack() call gives the dialog its size first.
        centralizar();

        mdlConsolidar = (DefaultTableModel) tblConsolidar.getModel();

        // The organ id is quoted by Util.quotarStr before being concatenated into the query.
        String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> v = acesso.getVector(sql);
        // Requires the organ to exist in CONTABIL_ORGAO. With no row, get(0) throws and the dialog
        // is never built.
        id_siafi = (Integer) v.get(0)[0];
        id_tribunal = (Integer) v.get(0)[1];

        xstream = new XStream();
        // Default security restricts deserialization, and the wildcard then permits every class
        // under the belvevik package, which covers the balancete types read from the files.
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[]{"belvevik.**"});
        // Both exporters prepare the same instance before any file is read, so the one XStream
        // serves conta corrente and conta contábil documents alike.
        ExportarContasCorrentes.prepararXStream(xstream);
        ExportarContasContabeis.prepararXStream(xstream);
    }

    /**
     * One loaded isolated balancete plus its path. As an inner class, validar can read the table
     * and the dialog's fields, and it sets mes and balanceteContabil when the table is empty.
     */
    private class Arquivo {

        private String caminho;
        private BalanceteAudesp balancete;

        /**
         * Impede certas inconsistências no balancete
         */
        private void validar() {
            // The checks run in a fixed order, and the first failure throws a RuntimeException
            // whose message btnIncluir shows to the user.
            if (balancete.getDescritor().Municipio != id_siafi) {
                throw new RuntimeException("Município do arquivo não confere com o município do sistema!");
            }

            if (balancete.getDescritor().AnoExercicio != Global.exercicio) {
                throw new RuntimeException("Exercício do arquivo não confere com o exercício do sistema!");
            }

            // While the table is empty there is no month to compare yet, so the first file sets it
            // further down.
            if (mdlConsolidar.getRowCount() != 0
                    && balancete.getDescritor().MesExercicio != mes) {
                throw new RuntimeException("Mês do arquivo não confere com o mês que está sendo exportado!");
            }

            // Only the four isolated document types are accepted. Conjunto or consolidado files
            // are refused here.
            if (!balancete.getDescritor().TipoDocumento.equals("BALANCETE-ISOLADO-CONTA-CORRENTE")
                    && !balancete.getDescritor().TipoDocumento.equals("BALANCETE-ISOLADO-CONTA-CONTABIL")
                    && !balancete.getDescritor().TipoDocumento.equals("BALANCETE-ISOLADO-ENCERRAMENTO-FINAL-CONTA-CONTABIL")
                    && !balancete.getDescritor().TipoDocumento.equals("BALANCETE-ISOLADO-ENCERRAMENTO-FINAL-CONTA-CORRENTE")) {
                throw new RuntimeException("O tipo de documento do arquivo não é isolado!");
            }

            // Compares the file's kind with the kind fixed by the first row. Example: the table
            // holds a BALANCETE-ISOLADO-CONTA-CONTABIL file. An ENCERRAMENTO-FINAL-CONTA-CONTABIL
            // file gives true == true and is accepted, while a CONTA-CORRENTE file gives false !=
            // true and is rejected.
            if (mdlConsolidar.getRowCount() != 0
                    && balanceteContabil != (balancete.getDescritor().TipoDocumento.equals("BALANCETE-ISOLADO-CONTA-CONTABIL")
                    || balancete.getDescritor().TipoDocumento.equals("BALANCETE-ISOLADO-ENCERRAMENTO-FINAL-CONTA-CONTABIL"))) {
                throw new RuntimeException("O tipo de documento é diferente dos arquivos adicionados previamente!");
            }

            // Uses equals, which compares only Entidade, so a second file for the same entity is
            // rejected even from a different path.
            for (int i = 0; i < mdlConsolidar.getRowCount(); i++) {
                if (mdlConsolidar.getValueAt(i, 0).equals(this)) {
                    throw new RuntimeException("Essa entidade já foi adicionada!");
                }
            }

            // Runs after the other checks, so the month and kind are set only by a file that
            // passed them all. If every row is removed, the next file defines them again.
            if (mdlConsolidar.getRowCount() == 0) {
                balanceteContabil = (balancete.getDescritor().TipoDocumento.equals("BALANCETE-ISOLADO-CONTA-CONTABIL")
                        || balancete.getDescritor().TipoDocumento.equals("BALANCETE-ISOLADO-ENCERRAMENTO-FINAL-CONTA-CONTABIL"));
                mes = balancete.getDescritor().MesExercicio;
            }
        }

        /**
         * Sobrescreve o comparador para que não possa haver mais de uma entidade
         * iguais na tabela
         */
        @Override
        public boolean equals(Object obj) {
            // Two Arquivo are equal when their descriptors have the same Entidade. Path and
            // content are ignored.
            if (obj instanceof Arquivo) {
                Arquivo aq2 = (Arquivo) obj;
                return this.balancete.getDescritor().Entidade == aq2.balancete.getDescritor().Entidade;
            }
            return false;
        }

        /**
         * Sobrescreve o hashCode para o equals funcionar corretamente
         */
        @Override
        public int hashCode() {
            // Depends only on Entidade, matching equals. Example: Entidade 10 gives 89 * 5 + 10 =
            // 455.
            int hash = 5;
            hash = 89 * hash + (this.balancete != null ? this.balancete.getDescritor().Entidade : 0);
            return hash;
        }

        /**
         * Parses, validates and only then records the path. Any failure leaves no Arquivo, so
         * btnIncluir adds no row.
         */
        public Arquivo(String caminho) throws FileNotFoundException, IOException {
            FileInputStream fis = new FileInputStream(caminho);
            try {
                try {
                    // The cast sits inside the try, so a file holding another type is also
                    // reported as an invalid file with the underlying message.
                    this.balancete = (BalanceteAudesp) xstream.fromXML(fis);
                } catch (Exception ex) {
                    throw new RuntimeException("Arquivo inválido!\n\n" + ex.getMessage());
                }

                validar();

                this.caminho = caminho;
            } finally {
                // The stream is closed and a garbage collection requested on every outcome,
                // including validation failures.
                fis.close();
                System.gc();
            }
        }

        /**
         * Column 0 is typed Object, so the table shows this text: the file path.
         */
        @Override
        public String toString() {
            return getCaminho();
        }

        public String getCaminho() {
            return caminho;
        }

        public BalanceteAudesp getBalancete() {
            return balancete;
        }

        /**
         * Looks up the organ whose ID_TRIBUNAL equals the file's Entidade and returns "ID - NOME"
         * from the first row. If no row matches, it returns "Desconhecido: " followed by the
         * entity number. Each call runs a query; btnIncluir calls it once per added row.
         */
        public String getOrgao() {
            String sql = "select ID_ORGAO || ' - ' || NOME from CONTABIL_ORGAO where ID_TRIBUNAL = " + balancete.getDescritor().Entidade;
            Vector<Object[]> v = acesso.getVector(sql);
            return v.size() != 0 ? (String) v.get(0)[0] : "Desconhecido: " + balancete.getDescritor().Entidade;
        }
    }

    /**
     * Reads the path typed in txtCaminhoAnterior. Returns true only after the file parses, passes
     * isBalanceteAnteriorValido and has filled mapaAnterior.
     */
    private boolean recuperarContaCorrenteAnteriorDoArquivo() {
        File f = new File(txtCaminhoAnterior.getText());
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            // Prepares the shared instance again right before reading this kind of document.
            ExportarContasCorrentes.prepararXStream(xstream);

            // A file of another type fails this cast, and the catch below turns that into the
            // generic format alert.
            DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(fis);

            // On a failed check, the alert has already been shown by isBalanceteAnteriorValido.
            // mapaAnterior is not replaced, and eventoF6 stops.
            if (!isBalanceteAnteriorValido(balancete)) {
                return false;
            }

            // Sized to the number of accounts. If an idCorrente repeats, the later entry replaces
            // the earlier one.
            mapaAnterior = new HashMap(balancete.getContasCorrentes().size());
            for (ContaCorrente cc : balancete.getContasCorrentes()) {
                mapaAnterior.put(cc.getIdCorrente(), cc);
            }

            System.gc();
            return true;

        } catch (Exception ex) {
            Util.mensagemAlerta("Não foi possível importar do arquivo selecionado. Verifique se o formato do arquivo é válido!");
            return false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Needs at least two rows. The work runs on a separate thread while an indeterminate progress
     * dialog is shown.
     */
    @Override
    protected void eventoF6() {
        if (mdlConsolidar.getRowCount() == 0) {
            Util.mensagemAlerta("Não há balancetes para consolidar!");
        } else if (mdlConsolidar.getRowCount() == 1) {
            Util.mensagemAlerta("É necessário mais de um balancete para consolidar!");
        } else {
            final DlgProgresso dlg = new DlgProgresso(this, 0, 0);
            dlg.getLabel().setText("Consolidando balancete. Aguarde...");
            dlg.setIndeterminado(true);

            // Shown before the worker starts. The worker's finally disposes it on every path,
            // including the early returns.
            dlg.setVisible(true);

            new Thread() {
                @Override
                public void run() {
                    try {
                        TipoBalancete tipo;

                        // Index 0 of the combo is CONJUNTO. Any other index, here CONSOLIDADO,
                        // gives the consolidated type.
                        switch (txtTipoDocumento.getSelectedIndex()) {
                            case 0:
                                tipo = TipoBalancete.conjunto;
                                break;
                            default:
                                tipo = TipoBalancete.consolidado;
                                break;
                        }

                        // The previous-month file is read with the reader that matches the kind
                        // fixed by the first row. A failed read stops here, and the table is left
                        // as it is.
                        if (ckBasearSaldoAnterior.isSelected()) {
                            if (balanceteContabil) {
                                if (!recuperarContaContabilAnteriorDoArquivo()) {
                                    return;
                                }
                            } else {
                                if (!recuperarContaCorrenteAnteriorDoArquivo()) {
                                    return;
                                }
                            }
                        }

                        // Collects the balancetes in table row order from the Arquivo stored in
                        // column 0.
                        BalanceteAudesp[] balancetes = new BalanceteAudesp[mdlConsolidar.getRowCount()];

                        for (int i = 0; i < mdlConsolidar.getRowCount(); i++) {
                            balancetes[i] = ((Arquivo) mdlConsolidar.getValueAt(i, 0)).getBalancete();
                        }

                        // mapaAnterior goes in only when the checkbox is selected. Otherwise null
                        // is passed, even if a map is left from an earlier run.
                        ConsolidarBalancete c = new ConsolidarBalancete(acesso, balanceteContabil, ckBasearSaldoAnterior.isSelected() ? mapaAnterior : null, balancetes, tipo);

                        BalanceteAudesp bal = c.consolidar();

                        dlg.getLabel().setText("Salvando XML...");

                        // The XML declaration is prepended by hand to the XStream output before
                        // the text is written to the export path.
                        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xstream.toXML(bal);
                        Util.criarArquivoTexto(txtCaminhoExportar.getText(), xml);

                        // The table is cleared only after the file is written, so the month and
                        // kind are defined again by the next file added.
                        mdlConsolidar.setRowCount(0);
                        Util.mensagemInformacao("Balancete consolidado gerado com sucesso!");
                    } catch (FileNotFoundException ex) {
                        dlg.dispose();
                        Util.erro("Falha ao exportar arquivo!", ex);
                    } finally {
                        dlg.dispose();
                        System.gc();
                    }
                }
            }.start();
        }
    }

    /**
     * Closes the dialog. The "F7 - Fechar" button also calls this.
     */
    @Override
    protected void eventoF7() {
        dispose();
    }

    /**
     * Verifica se o balancete do mês anterior é compatível com o documento que
     * será gerado.
     */
    private boolean isBalanceteAnteriorValido(BalanceteAudesp balancete) {
        // The expected type comes from the combo index and the kind. Example: index 1 with
        // balanceteContabil true expects BALANCETE-CONSOLIDADO-CONTA-CONTABIL. The previous file
        // must therefore be a generated conjunto or consolidado document of the same kind, not an
        // isolated one.
        String doc = null;
        if (txtTipoDocumento.getSelectedIndex() == 0) {
            if (balanceteContabil) {
                doc = "BALANCETE-CONJUNTO-CONTA-CONTABIL";
            } else {
                doc = "BALANCETE-CONJUNTO-CONTA-CORRENTE";
            }
        } else {
            if (balanceteContabil) {
                doc = "BALANCETE-CONSOLIDADO-CONTA-CONTABIL";
            } else {
                doc = "BALANCETE-CONSOLIDADO-CONTA-CORRENTE";
            }
        }

        // Each failing check shows its own alert and returns false, so only the first mismatch is
        // reported.
        if (!doc.equals(balancete.getDescritor().TipoDocumento)) {
            Util.mensagemAlerta("O documento selecionado não é compatível com o documento que está sendo exportado!");
            return false;
        }

        if (balancete.getDescritor().Municipio != id_siafi) {
            Util.mensagemAlerta("O documento selecionado não pertence ao município!");
            return false;
        }

        if (balancete.getDescritor().AnoExercicio != Global.exercicio) {
            Util.mensagemAlerta("Exercício do arquivo não confere com o exercício do sistema!");
            return false;
        }

        // Relies on mes from the first accepted file. Example: with mes 5, the previous file must
        // have MesExercicio 4, and the alert names month 4.
        if (balancete.getDescritor().MesExercicio != mes - 1) {
            Util.mensagemAlerta("O mês do arquivo não é " + Util.getNomeMes((byte) (mes - 1)).toLowerCase() + ".");
            return false;
        }

        return true;
    }

    /**
     * Recupera do arquivo anterior as contas contábeis para servir como saldo
     * anterior.
     */
    private boolean recuperarContaContabilAnteriorDoArquivo() {
        File f = new File(txtCaminhoAnterior.getText());
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            ExportarContasContabeis.prepararXStream(xstream);

            // A file of another type fails this cast and ends in the generic format alert below.
            BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream.fromXML(fis);

            if (!isBalanceteAnteriorValido(balancete)) {
                return false;
            }

            // If a codigoContabil repeats, the later MovimentoMensal_ replaces the earlier one in
            // the map.
            mapaAnterior = new HashMap(balancete.getMovimentoContabil().size());
            for (MovimentoMensal_ mm : balancete.getMovimentoContabil()) {
                mapaAnterior.put(mm.getCodigoContabil(), mm);
            }

            System.gc();
            return true;

        } catch (Exception ex) {
            Util.mensagemAlerta("Não foi possível importar do arquivo selecionado. Verifique se o formato do arquivo é válido!");
            return false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shared by the three file choosers, so each one opens in the folder of the most recent
     * selection from any of them.
     */
    private String ultimaPasta = "";
    // Variables declaration - do not modify
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnProcurar;
    private javax.swing.JButton btnProcurar2;
    private javax.swing.JButton btnProcurar3;
    private javax.swing.JButton btnRemover;
    /**
     * When selected, F6 reads the previous-month file before consolidating. Choosing that file or
     * typing in its field selects this box.
     */
    private javax.swing.JCheckBox ckBasearSaldoAnterior;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JPanel pnlConsolidar;
    /**
     * Table of added files, backed by mdlConsolidar.
     */
    private javax.swing.JTable tblConsolidar;
    /**
     * Path of the previous-month file read by the two recuperar methods.
     */
    private javax.swing.JTextField txtCaminhoAnterior;
    /**
     * Path of the isolated file loaded by btnIncluir. It is cleared after a successful load.
     */
    private javax.swing.JTextField txtCaminhoConsolidar;
    /**
     * Destination path for the consolidated XML written by eventoF6.
     */
    private javax.swing.JTextField txtCaminhoExportar;
    /**
     * Items are CONJUNTO at index 0 and CONSOLIDADO at index 1. The index picks the TipoBalancete
     * and the expected previous document type.
     */
    private javax.swing.JComboBox txtTipoDocumento;

    // End of variables declaration                   

    private void initComponents() {

        // Builds the components, wires each listener to its handler method and lays everything out
        // with GroupLayout.
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        pnlConsolidar = new javax.swing.JPanel();
        txtCaminhoConsolidar = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        btnProcurar = new javax.swing.JButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        tblConsolidar = new javax.swing.JTable();
        btnRemover = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();
        jLabel6 = new javax.swing.JLabel();
        txtCaminhoExportar = new javax.swing.JTextField();
        btnProcurar2 = new javax.swing.JButton();
        txtTipoDocumento = new javax.swing.JComboBox();
        jLabel7 = new javax.swing.JLabel();
        txtCaminhoAnterior = new javax.swing.JTextField();
        btnProcurar3 = new javax.swing.JButton();
        jLabel8 = new javax.swing.JLabel();
        ckBasearSaldoAnterior = new javax.swing.JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Consolidar balancete");

        jButton1.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jButton1.setText("F6 - Ok");
        // The OK button runs the same path as eventoF6.
        jButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jButton2.setText("F7 - Fechar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        txtCaminhoConsolidar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Arquivo isolado do órgão a ser consolidado:");

        btnProcurar.setBackground(new java.awt.Color(255, 255, 255));
        btnProcurar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/localizar_16.png"))); // NOI18N
        btnProcurar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        tblConsolidar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Column 0 is typed Object so it can hold an Arquivo, which displays its path through
        // toString. Column 1 holds the organ text from getOrgao.
        tblConsolidar.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Caminho", "Órgão"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Object.class, java.lang.String.class
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        jScrollPane3.setViewportView(tblConsolidar);

        btnRemover.setBackground(new java.awt.Color(255, 255, 255));
        btnRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        btnRemover.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoverActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(255, 255, 255));
        btnIncluir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlConsolidarLayout = new javax.swing.GroupLayout(pnlConsolidar);
        pnlConsolidar.setLayout(pnlConsolidarLayout);
        pnlConsolidarLayout.setHorizontalGroup(
            pnlConsolidarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlConsolidarLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlConsolidarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlConsolidarLayout.createSequentialGroup()
                        .addComponent(txtCaminhoConsolidar, javax.swing.GroupLayout.DEFAULT_SIZE, 468, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnProcurar, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnRemover, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnIncluir, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel2))
                .addContainerGap())
        );
        pnlConsolidarLayout.setVerticalGroup(
            pnlConsolidarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlConsolidarLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlConsolidarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(pnlConsolidarLayout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtCaminhoConsolidar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(btnIncluir)
                    .addComponent(btnRemover)
                    .addComponent(btnProcurar))
                .addContainerGap())
        );

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel6.setText("Caminho a exportar:");

        txtCaminhoExportar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        btnProcurar2.setBackground(new java.awt.Color(255, 255, 255));
        btnProcurar2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/localizar_16.png"))); // NOI18N
        btnProcurar2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProcurar2ActionPerformed(evt);
            }
        });

        txtTipoDocumento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Item order matters: eventoF6 and isBalanceteAnteriorValido treat index 0 as conjunto and
        // any other index as consolidado.
        txtTipoDocumento.setModel(new DefaultComboBoxModel(new String[]{"CONJUNTO", "CONSOLIDADO"}));

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel7.setText("Tipo de documento que será gerado:");

        txtCaminhoAnterior.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Any key pressed in the previous-path field selects the checkbox, which ties a typed path
        // to consolidation with a previous balance.
        txtCaminhoAnterior.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCaminhoAnteriorKeyPressed(evt);
            }
        });

        btnProcurar3.setBackground(new java.awt.Color(255, 255, 255));
        btnProcurar3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/localizar_16.png"))); // NOI18N
        btnProcurar3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProcurar3ActionPerformed(evt);
            }
        });

        jLabel8.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel8.setText("Arquivo enviado no mês anterior:");

        ckBasearSaldoAnterior.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckBasearSaldoAnterior.setText("Basear saldo anterior por arquivo enviado anteriormente ");
        // The handler is empty. The checkbox state is read only when F6 runs.
        ckBasearSaldoAnterior.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckBasearSaldoAnteriorActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel6)
                .addContainerGap(454, Short.MAX_VALUE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(txtCaminhoExportar, javax.swing.GroupLayout.DEFAULT_SIZE, 524, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnProcurar2, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ckBasearSaldoAnterior)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 90, Short.MAX_VALUE)
                .addComponent(jButton2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(txtCaminhoAnterior, javax.swing.GroupLayout.DEFAULT_SIZE, 524, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnProcurar3, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(txtTipoDocumento, 0, 552, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addGap(355, 355, 355)))
                .addContainerGap())
            .addComponent(pnlConsolidar, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel8)
                .addContainerGap(385, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(pnlConsolidar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel7)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtTipoDocumento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel8)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(txtCaminhoAnterior, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnProcurar3))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel6)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtCaminhoExportar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(btnProcurar2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jButton2)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jButton1)
                        .addComponent(ckBasearSaldoAnterior)))
                .addContainerGap())
        );

        // Sizes the dialog from the layout before the constructor positions it.
        pack();
    }                      

    /**
     * Only fills in the path. The file is read and validated when btnIncluir is pressed.
     */
    private void btnProcurarActionPerformed(java.awt.event.ActionEvent evt) {                                            
        JFileChooser arquivo = new JFileChooser(ultimaPasta);
        // The chooser is passed as its own parent for the open dialog.
        if (arquivo.showOpenDialog(arquivo) == javax.swing.JFileChooser.APPROVE_OPTION) {
            String caminho = arquivo.getSelectedFile().getAbsoluteFile().toString();
            // Stores the folder of the chosen file so the next chooser starts there.
            ultimaPasta = new File(caminho).getParent();
            txtCaminhoConsolidar.setText(caminho);
        }
}                                           

    /**
     * Removes the selected row. Once the table is empty, the next added file sets the month and
     * kind again.
     */
    private void btnRemoverActionPerformed(java.awt.event.ActionEvent evt) {                                           
        if (tblConsolidar.getSelectedRow() != -1) {
            mdlConsolidar.removeRow(tblConsolidar.getSelectedRow());
            mdlConsolidar.fireTableRowsDeleted(tblConsolidar.getSelectedRow(), tblConsolidar.getSelectedRow());
            System.gc();
        } else {
            Util.mensagemAlerta("Selecione um arquivo!");
        }
}                                          

    /**
     * The progress dialog is created first but shown only when a path was typed. An empty path
     * just shows the alert.
     */
    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {                                           
        final DlgProgresso dlg = new DlgProgresso(this, 0, 0);
        dlg.getLabel().setText("Carregando XML...");
        dlg.setIndeterminado(true);
        if (txtCaminhoConsolidar.getText().length() != 0) {
            dlg.setVisible(true);

            new Thread() {
                @Override
                public void run() {
                    try {
                        // The constructor parses and validates. If it throws, no row is added and
                        // the path stays in the field so it can be corrected.
                        Arquivo a = new Arquivo(txtCaminhoConsolidar.getText());
                        // validar ran before this addRow, so the new row was not part of its own
                        // month, kind and duplicate checks.
                        mdlConsolidar.addRow(new Object[]{a, a.getOrgao()});
                        txtCaminhoConsolidar.setText("");
                        mdlConsolidar.fireTableRowsInserted(mdlConsolidar.getRowCount(), mdlConsolidar.getRowCount());
                    } catch (FileNotFoundException ex) {
                        Util.erro("Arquivo não encontrado!", ex);
                    } catch (IOException ex) {
                        Util.erro("Erro ao acessar arquivo!", ex);
                    } catch (RuntimeException ex) {
                        Util.mensagemErro(ex.getMessage());
                    } finally {
                        // Closes the progress dialog on success and on every caught failure.
                        dlg.dispose();
                    }
                }
            }.start();
        } else {
            Util.mensagemAlerta("Digite um caminho para importar!");
        }
}                                          

    /**
     * Picks the destination of the consolidated XML with an open dialog and stores it in
     * txtCaminhoExportar.
     */
    private void btnProcurar2ActionPerformed(java.awt.event.ActionEvent evt) {                                             
        JFileChooser arquivo = new JFileChooser(ultimaPasta);
        if (arquivo.showOpenDialog(arquivo) == javax.swing.JFileChooser.APPROVE_OPTION) {
            String caminho = arquivo.getSelectedFile().getAbsoluteFile().toString();
            ultimaPasta = new File(caminho).getParent();
            txtCaminhoExportar.setText(caminho);
        }
}                                            

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        eventoF7();
}                                        

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        eventoF6();
}                                        

    /**
     * Picking a previous-month file also selects the checkbox, so F6 uses that file for the
     * previous balance.
     */
    private void btnProcurar3ActionPerformed(java.awt.event.ActionEvent evt) {                                             
        JFileChooser arquivo = new JFileChooser(ultimaPasta);
        if (arquivo.showOpenDialog(arquivo) == javax.swing.JFileChooser.APPROVE_OPTION) {
            String caminho = arquivo.getSelectedFile().getAbsoluteFile().toString();
            ultimaPasta = new File(caminho).getParent();
            txtCaminhoAnterior.setText(caminho);
            ckBasearSaldoAnterior.setSelected(true);
        }
}                                            

    /**
     * Left without behaviour. The checkbox is read directly in eventoF6.
     */
    private void ckBasearSaldoAnteriorActionPerformed(java.awt.event.ActionEvent evt) {                                                      
    }                                                     

    /**
     * Typing in the previous-path field selects the checkbox, whatever key is pressed.
     */
    private void txtCaminhoAnteriorKeyPressed(java.awt.event.KeyEvent evt) {                                              
        ckBasearSaldoAnterior.setSelected(true);
    }                                             
}
