/*
 * Swing window that lets the user pick one export item, a month and a target path, then runs that
 * item's ExportarAudespAbstrato on a background thread with its own database transaction. The
 * export items are built once in the constructor and kept as entries of the item combo, and
 * choosing one changes which options are shown. During the run the exporter reports through
 * logInterface, which writes color-coded rows, each distinct row once, into the table and progress
 * text into the bar. The thread field doubles as the running flag: exportar starts a thread only
 * while it is null, and both the run's finally block and cancellation set it back to null.
 * Callbacks let the caller react to start, finish and close, and the Processo methods expose the
 * run to outside code.
 */
package belvevik.audesp;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyFrame;
import componente.JDirectoryChooser;
import componente.Util;

import belvevik.Processo;
import belvevik.audesp.contascorrentes.Solucao;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.modelo.tabela.EddyTableCellRenderer;
import belvevik.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JLabel;

public class FrmExportarAudesp extends HotkeyFrame implements Processo {

    /**
     * Database access handed to every exporter built in preencherItemExportacao and used to open a
     * fresh transaction for each run.
     */
    private Acesso acesso;
    /**
     * Non-null only while an export thread exists; exportar, btnCancelarActionPerformed and
     * isExecutando all decide what to do from this field.
     */
    private Thread threadExportar;
    /**
     * Set to true at the start of each export and to false when the user cancels; exporters read
     * it through logInterface.podeExibirErro().
     */
    private boolean podeExibirErro;
    
    /**
     * Runs after every export ends, whether it finished normally or threw, because it is called
     * from the run's finally block.
     */
    private Callback callbackAoFinalizarProcesso;
    /**
     * Runs on close only when no export is in progress, as checked in formWindowClosed.
     */
    private Callback callbackAoFechar;
    /**
     * Runs on the calling thread right after the worker thread has been started.
     */
    private Callback callbackAoIniciarProcesso;
    
    @Override
    public void eventoF5() {
        // F5 behaves like the Cancel button: it closes the window when idle and stops the export
        // when one is running.
        btnCancelarActionPerformed(null);
    }

    @Override
    public void eventoF6() {
        // The button is disabled while an export runs, so this check keeps F6 from starting a
        // second export.
        if (btnExportar.isEnabled())
            exportar();
    }

    /** Creates new form FrmExportarAudesp */
    public FrmExportarAudesp(Acesso acesso, int id_exercicio, String id_orgao, String nomeUsuario, String rodape) {

        // The remaining arguments go into Global's static fields rather than into this form, so
        // they are set for the whole program, not per window.
        this.acesso = acesso;
        Global.Orgao.id = id_orgao;
        Global.exercicio = id_exercicio;
        Global.Usuario.nome = nomeUsuario;
        Global.rodape = rodape;

        initComponents();
        centralizar();
        
        // The model must be taken after initComponents has installed the EddyTableModel on the
        // table, and the columns must exist before any log row is added.
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
        
        preencherItemExportacao();        
        preencherMeses();
        
        // Set up last; it stays empty until logInterface starts recording rows during an export.
        mapaLog = new HashMap();        
    }

    /**
     * Fills the item combo in a fixed order that is also the order shown to the user; since the
     * combo starts empty, the first added entry becomes the selected one. Each LOA, LDO and PPA
     * exporter appears twice, once with true and once with false, and each balancete exporter
     * appears once per TipoBalancete value.
     */
    private void preencherItemExportacao() {        

        txtItem.addItem(new ExportarLOA(acesso, true));
        txtItem.addItem(new ExportarLDO(acesso, true));        
        txtItem.addItem(new ExportarPPA(acesso, true));
        
        txtItem.addItem(new ExportarLOA(acesso, false));
        txtItem.addItem(new ExportarLDO(acesso, false));        
        txtItem.addItem(new ExportarPPA(acesso, false));        
        
        // Balancetes
        txtItem.addItem(new ExportarBalancetes(acesso, TipoBalancete.isolado));
        txtItem.addItem(new ExportarBalancetes(acesso, TipoBalancete.conjunto));
        txtItem.addItem(new ExportarBalancetes(acesso, TipoBalancete.consolidado));

        // Balancetes de encerramento
        txtItem.addItem(new ExportarBalancetesEncerramento(acesso, TipoBalancete.isolado));
        txtItem.addItem(new ExportarBalancetesEncerramento(acesso, TipoBalancete.conjunto));
        txtItem.addItem(new ExportarBalancetesEncerramento(acesso, TipoBalancete.consolidado));

        // Cadastros contábeis
        txtItem.addItem(new ExportarCadastrosContabeis());        
    }

    /**
     * Adds one entry per value 1 to 12, so a selected index plus 1 gives back the month number:
     * index 0 gives 1, index 11 gives 12.
     */
    private void preencherMeses() {
        for (byte i=1;i<=12;i++)
            txtMes.addItem(Util.getNomeMes(i));
    }

    /**
     * Runs the close handler directly before dispose, so the close callback is checked even when
     * the window is shut from code.
     */
    private void fechar() {
        formWindowClosed(null);
        dispose();
    }

    /**
     * Clears the previous log and starts a new worker thread unless one already exists; a second
     * call during a run only resets the flag and the log.
     */
    private void exportar() {

        podeExibirErro = true;

        clearLog();

        if (threadExportar == null) {
            threadExportar = new Thread() {

                @Override
                public void start() {

                    btnExportar.setEnabled(false);
                    pbProgresso.setVisible(true);
                    super.setPriority(Thread.MAX_PRIORITY);
                    super.start();
                    
                    if (callbackAoIniciarProcesso != null)
                        callbackAoIniciarProcesso.acao();
                }

                @Override
                public void run() {

                    ExportarAudespAbstrato exportar = (ExportarAudespAbstrato) txtItem.getSelectedItem();
                    // Each run gets its own transaction, which the finally block closes whether
                    // the export succeeded or threw.
                    Connection transacao = acesso.novaTransacao();
                    try {
                        exportar.setRelatorio(ckEmitirRelatorio.isSelected());
                        exportar.setValidar(ckValidar.isSelected());
                        // The combo index is zero-based while the month number starts at 1, so
                        // selecting the third entry passes 3.
                        exportar.setMes(txtMes.getSelectedIndex()+1);
                        exportar.setTransacao(transacao);
                        exportar.setCaminhoExportar(txtCaminho.getText());
                        // Hands the form's logger to the exporter so that its log rows and
                        // progress messages reach this window's table and bar.
                        exportar.setLogInterface(logInterface);

                        exportar.exportar();

                        pbProgresso.setVisible(false);

                        Util.mensagemInformacao("Exportação finalizada!");
                    } finally {
                        // Clearing the duplicate-check map after each run means the same message
                        // can be logged again in the next export.
                        mapaLog.clear();
                        try {
                            transacao.close();
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        }
                        pbProgresso.setVisible(false);
                        btnExportar.setEnabled(true);
                        // Setting the field back to null is what lets exportar build a new thread
                        // next time and makes isExecutando report false.
                        threadExportar = null;
                        // Shows the window again at the end of the run, which covers the case
                        // where it was hidden while the export ran.
                        setVisible(true);
                        
                        if (callbackAoFinalizarProcesso != null)
                            callbackAoFinalizarProcesso.acao();
                    }
                }

                @Override
                @SuppressWarnings("deprecation")
                public void interrupt() {
                    super.stop();
                    threadExportar = null;
                    btnExportar.setEnabled(true);
                    pbProgresso.setVisible(false);
                    Util.mensagemInformacao("Exportação cancelada.");
                }
            };
            
            threadExportar.start();
        }
    }

    /**
     * Empties the log table and the progress text; exportar calls it before each run so only the
     * new run's messages are shown.
     */
    public void clearLog() {
        mdlPrincipal.clearRows();
        pbProgresso.setString("");
    }

    /**
     * Exporters report to the window through this object: progress text goes to the bar, and each
     * log entry becomes one table row unless an identical one is already in mapaLog.
     */
    private LogInterface logInterface = new LogInterface() {

        public void setAndamento(String andamento) {
            pbProgresso.setString(andamento);
        }

        public boolean podeExibirErro() {
            return podeExibirErro;
        }
        
        // Short form with no identification; it passes null as the id, which leaves the
        // Identificação cell empty.
        public void addLogItem(Object item, String descricao, TipoItemLog tipoItemLog) {
            addLogItem(item, descricao, null, tipoItemLog);
        }        
                
        // Chooses the row label and background from the log type: Atencao gives yellow and
        // "Atenção", Critico gives light red and "Impeditivo", and every other type gives the
        // default background and "Normal".
        public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
                        
            Color cor;
            String tipo;
            
            switch (tipoItemLog) {
                case Atencao:
                    cor = Color.yellow;
                    tipo = "Atenção";
                    break;
                    
                case Critico:
                    tipo = "Impeditivo";
                    cor = new Color(255, 180, 180);
                    break;
                    
                default:
                    cor = null;
                    tipo = "Normal";                    
                    break;
            }
            
            // Dedup key built from every shown value joined as text; a null id becomes the text
            // "null", so item "X", id null, descrição "D" and type Normal give "XnullDNormal".
            String itemBusca = item+id+descricao+tipo;
            
            if (!mapaLog.containsKey(itemBusca)) {
                // Cells are written by column index, matching the order in inicializarTabela: 0
                // Tipo, 1 Item, 2 Identificação, 3 Descrição.
                EddyTableModel.Row r = mdlPrincipal.addRow(false);
                r.setCellData(0, tipo);
                r.setCellData(2, id);                        
                // The item object is stored as is, not as text, so a double click can later find
                // out whether it is a Solucao.
                r.setCellData(1, item);
                r.setCellData(3, descricao);
                r.setRowBackground(cor);
                
                int idx = mdlPrincipal.getRowIndex(r);
                // The row is added with false and the table is told about the single inserted row
                // here.
                mdlPrincipal.fireTableRowsInserted(idx, idx);
                
                // Only the key matters; the map is used as a set of rows already shown.
                mapaLog.put(itemBusca, null);
            }
        }
    };

    /**
     * Opens a folder chooser or a file chooser depending on the selected exporter; if the dialog
     * is cancelled the path field is left unchanged.
     */
    private void selecionarCaminho() {
        ExportarAudespAbstrato eaa = (ExportarAudespAbstrato)txtItem.getSelectedItem();        

        if (eaa != null) {
            if (eaa.isCaminhoPasta()) {

                componente.JDirectoryChooser dlg = new JDirectoryChooser();
                dlg.setVisible(true);                                
                if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {                
                    String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
                    txtCaminho.setText(cam);
                }   
                
            } else {
                
                JFileChooser arquivo = new JFileChooser();
                if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
                    
                    String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
                    txtCaminho.setText(cam);                    
                }
            }
        }        
    }
    
    /**
     * Outside shutdown: stops the running export and then closes the window.
     */
    @Override
    public void pararProcesso() {
        threadExportar.interrupt();
        fechar();
    }

    @Override
    public boolean isExecutando() {
        // Treats the form as busy while the thread field is set and the thread does not report
        // itself interrupted.
        return (threadExportar != null && !threadExportar.isInterrupted());
    }

    @Override
    public int getProgresso() {
        // No numeric progress is tracked here; the bar only shows indeterminate motion and text.
        return -1;
    }

    @Override
    public void iniciarProcesso() {
        // Outside callers cannot start an export through Processo; a run begins only from the
        // Export button or F6.
        throw new UnsupportedOperationException("Operação não suportada.");                
    }

    @Override
    public String getDescricao() {
        return "Exportando Audesp";
    }
    
    @Override
    public void exibirJanelaProcesso() {
        setVisible(true);        
    }

    public Callback getCallbackAoFinalizarProcesso() {
        return callbackAoFinalizarProcesso;
    }

    public void setCallbackAoFinalizarProcesso(Callback callbackAoFinalizarProcesso) {
        this.callbackAoFinalizarProcesso = callbackAoFinalizarProcesso;
    }

    public Callback getCallbackAoFechar() {
        return callbackAoFechar;
    }

    public void setCallbackAoFechar(Callback callbackAoFechar) {
        this.callbackAoFechar = callbackAoFechar;
    }

    public Callback getCallbackAoIniciarProcesso() {
        return callbackAoIniciarProcesso;
    }

    public void setCallbackAoIniciarProcesso(Callback callbackAoIniciarProcesso) {
        this.callbackAoIniciarProcesso = callbackAoIniciarProcesso;
    }    

    /**
     * Adds the four log columns and then sets a renderer and preferred width for each; the width
     * array is matched to the columns by position, so it must keep one entry per column.
     */
    private void inicializarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
                
        c.setColumn("Tipo");
        c.setAlign(JLabel.LEFT);
        mdlPrincipal.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Item");
        c.setAlign(JLabel.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Identificação");
        c.setAlign(JLabel.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(JLabel.LEFT);
        mdlPrincipal.addColumn(c);

        // Preferred widths in pixels for Tipo, Item, Identificação and Descrição, in that order.
        int[] t = {80,160,80,380};
        
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        for (int i=0;i<t.length;i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(t[i]);
        }        
    }    

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnExportar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pbProgresso = new javax.swing.JProgressBar();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        lblCaminho = new javax.swing.JLabel();
        txtCaminho = new javax.swing.JTextField();
        lblLog = new javax.swing.JLabel();
        btnProcurar = new javax.swing.JButton();
        txtMes = new javax.swing.JComboBox();
        lblMes = new javax.swing.JLabel();
        txtItem = new javax.swing.JComboBox();
        jLabel4 = new javax.swing.JLabel();
        ckValidar = new javax.swing.JCheckBox();
        ckEmitirRelatorio = new javax.swing.JCheckBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();

        // The window is disposed on close, and the windowClosed listener below then runs the close
        // callback check.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Exportar Audesp");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel1.setText("EXPORTAR AUDESP");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Digite o caminho a exportar");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/audesp.png")));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 199, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel6)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2)))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnExportar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnExportar.setMnemonic('O');
        btnExportar.setText("F6 - Exportar");
        btnExportar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExportarActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        pbProgresso.setFont(new java.awt.Font("Dialog", 0, 11));
        // The bar moves without a percentage and shows the progress text set through logInterface;
        // it stays hidden until an export starts.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("");
        pbProgresso.setStringPainted(true);
        pbProgresso.setVisible(false);

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 596, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnExportar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(btnExportar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(btnCancelar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pbProgresso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        lblCaminho.setFont(new java.awt.Font("Dialog", 0, 11));
        lblCaminho.setText("Informe Caminho e Nome do arquivo:");

        txtCaminho.setFont(new java.awt.Font("Dialog", 0, 11));

        lblLog.setFont(new java.awt.Font("Dialog", 0, 11));
        lblLog.setText("Log:");

        btnProcurar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnProcurar.setText("Navegar");
        btnProcurar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        txtMes.setFont(new java.awt.Font("Dialog", 0, 11));

        lblMes.setFont(new java.awt.Font("Dialog", 0, 11));
        lblMes.setText("Mês:");

        txtItem.setFont(new java.awt.Font("Dialog", 0, 11));
        txtItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtItemActionPerformed(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Item:");

        ckValidar.setFont(new java.awt.Font("Dialog", 0, 11));
        ckValidar.setText("Validar somente");
        ckValidar.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Hidden at first; txtItemActionPerformed shows it only for items whose exporter supports
        // validation.
        ckValidar.setVisible(false);
        ckValidar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckValidarActionPerformed(evt);
            }
        });

        ckEmitirRelatorio.setFont(new java.awt.Font("Dialog", 0, 11));
        ckEmitirRelatorio.setText("Emitir relatório");
        ckEmitirRelatorio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Hidden at first; txtItemActionPerformed shows it only for items whose exporter supports
        // a report.
        ckEmitirRelatorio.setVisible(false);

        // The table's model is created here, and the constructor reads it back into mdlPrincipal
        // to add columns and rows.
        tblPrincipal.setModel(new belvevik.modelo.tabela.EddyTableModel());
        tblPrincipal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lblCaminho)
                    .add(txtCaminho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(lblMes)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 102, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnProcurar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel4)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(ckValidar)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(ckEmitirRelatorio))
                    .add(txtItem, 0, 257, Short.MAX_VALUE))
                .addContainerGap())
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 596, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblLog)
                .addContainerGap(561, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 572, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblCaminho)
                    .add(jLabel4))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnProcurar)
                    .add(txtItem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(ckValidar)
                        .add(ckEmitirRelatorio))
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(lblMes)
                        .add(txtMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblLog)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * A double click on a log row runs the row's solution when the Item cell holds a Solucao;
     * otherwise the user is told there is no practical solution.
     */
    private void tblPrincipalMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblPrincipalMouseClicked
        if (evt.getClickCount() == 2) {

            int idx = tblPrincipal.getSelectedRow();
            if (idx != -1) {
                // Column 1 holds the raw item object that addLogItem stored, which is why the
                // instanceof check works.
                Object obj = mdlPrincipal.getCellAt(idx, 1).getData();
                if (obj instanceof Solucao) {
                    Solucao solucao = (Solucao) obj;
                    solucao.executarSolucao();
                } else {
                    Util.mensagemAlerta("Não há solução prática para o problema selecionado!");
                }

            }
        }
    }//GEN-LAST:event_tblPrincipalMouseClicked

    /**
     * When only validating, no output is written, so the path field, the browse button and the
     * report option are disabled; the button copies the field's state, so the field must be
     * updated first.
     */
    private void ckValidarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckValidarActionPerformed
        txtCaminho.setEnabled(!ckValidar.isSelected());
        btnProcurar.setEnabled(txtCaminho.isEnabled());
        ckEmitirRelatorio.setEnabled(!ckValidar.isSelected());
}//GEN-LAST:event_ckValidarActionPerformed

    /**
     * Fires the close callback only when no export is in progress.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        if (callbackAoFechar != null && !isExecutando())
            callbackAoFechar.acao();
    }//GEN-LAST:event_formWindowClosed

    /**
     * Adapts the form to the chosen exporter: shows the report, validation and month controls only
     * where supported and relabels the path prompt for a folder or a file.
     */
    private void txtItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtItemActionPerformed
        ExportarAudespAbstrato exportar = (ExportarAudespAbstrato)txtItem.getSelectedItem();
        ckEmitirRelatorio.setVisible(exportar.suportaRelatorio());
        ckValidar.setVisible(exportar.suportaValidar());            
        txtMes.setVisible(exportar.suportaMes());
        // The month label follows the month combo so the two are always shown or hidden together.
        lblMes.setVisible(txtMes.isVisible());

        String textoCaminho = exportar.isCaminhoPasta() ? "Informe a Pasta:" : "Informe Caminho e Nome do arquivo:";
        lblCaminho.setText(textoCaminho);        
}//GEN-LAST:event_txtItemActionPerformed

    private void btnProcurarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        selecionarCaminho();
}//GEN-LAST:event_btnProcurarActionPerformed

    /**
     * When idle it closes the window; during a run it turns off error display first and then calls
     * the thread's interrupt, which stops the export and resets the form.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        if (threadExportar == null)
            fechar();
        else {
            podeExibirErro = false;
            threadExportar.interrupt();
        }
}//GEN-LAST:event_btnCancelarActionPerformed

    private void btnExportarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnExportarActionPerformed
        exportar();
}//GEN-LAST:event_btnExportarActionPerformed

    /**
     * Keys of the log rows already shown during the current export, filled by addLogItem and
     * cleared when each run ends.
     */
    private HashMap mapaLog;
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnExportar;
    private javax.swing.JButton btnProcurar;
    private javax.swing.JCheckBox ckEmitirRelatorio;
    private javax.swing.JCheckBox ckValidar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel lblCaminho;
    private javax.swing.JLabel lblLog;
    private javax.swing.JLabel lblMes;
    private javax.swing.JProgressBar pbProgresso;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTable tblPrincipal;
    private javax.swing.JTextField txtCaminho;
    private javax.swing.JComboBox txtItem;
    private javax.swing.JComboBox txtMes;
    // End of variables declaration//GEN-END:variables

    private EddyTableModel mdlPrincipal;
}
