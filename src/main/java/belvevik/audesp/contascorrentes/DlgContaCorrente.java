/*
 * Modal dialog shown before the contas correntes file is exported. It collects an observação, can
 * load the previous month's contas correntes as the opening balance, and can gather isolated
 * balancete files from other entities for consolidation. The previous month's data comes either
 * from an export stored in CONTABIL_TRIBUNAL_ARQUIVO and chosen in tblArquivo, or from an XML file
 * on disk. Both sources are read with XStream and indexed by getIdCorrente into
 * mapaContasCorrentesAnterior. Files for consolidation are parsed and validated by the inner
 * Arquivo class and listed in tblConsolidar. The Ok, import and Cancel handlers fill the
 * package-visible result fields, set fechar and then dispose the dialog.
 */
package belvevik.audesp.contascorrentes;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import belvevik.audesp.DlgArquivoBalancete;
import belvevik.audesp.TipoBalancete;
import belvevik.audesp.contascorrentes.xml.DetalheMovimentoMensal_;
import belvevik.contabil.Global;
import belvevik.modelo.janela.DlgProgresso;
import belvevik.modelo.tabela.EddyTableCellRenderer;
import belvevik.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Tela para definir se haverá informações do mês anterior ao exportar o
 * arquivo de contas correntes.
 */
public class DlgContaCorrente extends HotkeyDialog {

    /**
     * Model of tblArquivo, created in iniciarTabela. Column 0 holds an Identificacao and column 1
     * holds the observação text.
     */
    private EddyTableModel mdl;
    private Acesso acesso;
    /**
     * Month being exported. The previous export is looked up with mes - 1, while files to
     * consolidate must belong to mes itself.
     */
    private int mes;
    private TipoBalancete tipoBalancete;
    /**
     * Model of tblConsolidar. Column 0 holds an Arquivo and column 1 holds the órgão description
     * from getOrgao.
     */
    private DefaultTableModel mdlConsolidar;
    /**
     * Município and tribunal entity codes of the current órgão. They are loaded at the end of the
     * constructor and compared with the descritor of every file that is read.
     */
    private int id_siafi;
    private int id_tribunal;
    /**
     * Resultado da tela, lido por ExportarContasCorrentes. mapaContasCorrentesAnterior fica null
     * sem arquivo anterior; balancetesAconsolidar fica null sem consolidação.
     */
    boolean cancelar;
    Map<String, ContaCorrente> mapaContasCorrentesAnterior = null;
    String observacao = null;
    DetalheMovimentoMensal_[] balancetesAconsolidar = null;

    /**
     *
     * @param parent contêiner pai
     * @param mes mês da tela
     * @param acesso acesso ao banco de dados
     * @param tipoBalancete tipo de balancete para a tabela de contas correntes
     */
    public DlgContaCorrente(Frame parent, int mes, Acesso acesso, TipoBalancete tipoBalancete) {
        // The dialog is modal, so the caller's setVisible returns only after the dialog is
        // disposed, by which time the result fields are filled.
        super(parent, true);
        this.acesso = acesso;
        this.mes = mes;
        this.tipoBalancete = tipoBalancete;
        // initComponents must run first: it creates tblConsolidar and the other widgets read
        // below, and its pack() gives the size used for centering.
        initComponents();
        // The cast holds because initComponents installs a DefaultTableModel subclass on
        // tblConsolidar.
        mdlConsolidar = (DefaultTableModel) tblConsolidar.getModel();
        // a partir do 2º mês o saldo anterior vem sempre do arquivo enviado
        ckBasearSaldoAnterior.setEnabled(false);
        // no 1º mês o saldo não é baseado em arquivo enviado anteriormente
        if (mes == 1) {
            ckBasearSaldoAnterior.setSelected(false);
            jButton2.setEnabled(false);
        }
        // Creates mdl and its columns. preencherTabela adds rows to mdl, so it must run after this
        // call.
        iniciarTabela();
        // mostrar centralizado na tela
        Dimension dimension = getToolkit().getScreenSize();
        // For example, a 1920x1080 screen and a 500x400 dialog give x = 710 and y = 340.
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
        preencherTabela();
        // a exportação mais recente vem selecionada
        if (tblArquivo.getRowCount() > 0) {
            // Rows come ordered by HORARIO descending, so row 0 is the latest export.
            tblArquivo.getSelectionModel().setSelectionInterval(0, 0);
        }
        // The consolidation panel is hidden only for isolado balancetes.
        pnlConsolidar.setVisible(tipoBalancete != TipoBalancete.isolado);
        String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = ?";
        Vector<Object[]> v = acesso.getVector(sql, Global.Orgao.id);
        // Reads the first returned row; the casts require both columns to come back as Integer.
        id_siafi = (Integer) v.get(0)[0];
        id_tribunal = (Integer) v.get(0)[1];
    }

    /**
     * Iniciar tabela com dados padrão.
     */
    private void iniciarTabela() {
        // Creates a fresh model on each call, replacing the model that tblArquivo had from
        // initComponents.
        mdl = new EddyTableModel();
        tblArquivo.setModel(mdl);
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Horário exportação");
        c.setAlign(JLabel.LEFT);
        mdl.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Observação");
        c.setAlign(JLabel.LEFT);
        mdl.addColumn(c);
        // Widths are matched to columns by index, so this array needs one entry per column added
        // above.
        int[] tamanhoColunas = {60, 300};
        for (int i = 0; i < tblArquivo.getColumnModel().getColumnCount(); i++) {
            tblArquivo.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblArquivo.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Identificação de uma exportação listada na tabela.
     */
    private class Identificacao {

        /**
         * descricao and horario form the key that recuperarContaCorrenteAnterior uses to fetch the
         * stored document. exibir is the formatted timestamp shown in the cell through toString.
         */
        String descricao;
        Timestamp horario;
        String exibir;

        @Override
        public String toString() {
            return exibir;
        }
    }

    /**
     * Preencher a tabela com dados do banco de dados.
     */
    private void preencherTabela() {
        // consulta do balancete de contas correntes
        String especifico = null;
        // Chooses the export description for this balancete type. The query also accepts the
        // generic "AUDESP - CONTA CORRENTE" description.
        switch (tipoBalancete) {
            case consolidado: {
                especifico = "AUDESP - CONTA CORRENTE CONS";
                break;
            }
            case isolado: {
                especifico = "AUDESP - CONTA CORRENTE ISOL";
                break;
            }
            case conjunto: {
                especifico = "AUDESP - CONTA CORRENTE CONJ";
                break;
            }
        }
        // exportações do mês anterior, não removidas
        String sql = "select HORARIO, OBSERVACAO, DESCRICAO from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = ?"
                + " and DESCRICAO in ('AUDESP - CONTA CORRENTE', ?) and ID_EXERCICIO = ?"
                + " and ID_ORGAO = ? and (REMOVIDO = 'N' or REMOVIDO is null)"
                + "\norder by HORARIO desc";
        // Parameters follow the placeholders: previous month, specific description, exercise year
        // and órgão. In month 1 this searches for MES_REFERENCIA 0.
        Vector<Object[]> v = acesso.getVector(sql, mes - 1, especifico, Global.exercicio, Global.Orgao.id);
        EddyTableModel.Row r;
        Identificacao id;
        for (Object[] obj : v) {
            r = mdl.addRow(false);
            id = new Identificacao();
            id.horario = (Timestamp) obj[0];
            // The timestamp is formatted once here and shown later through Identificacao.toString.
            id.exibir = Util.parseSqlToBrTimestamp(id.horario);
            id.descricao = (String) obj[2];
            r.setCellData(0, id);
            r.setCellData(1, Util.extrairStr(obj[1]));
        }
        mdl.fireTableDataChanged();
    }

    /**
     * Para o HotKey.
     */
    protected void eventoF6() {
        // F6 runs the same handler as the button labeled "F6 - Ok".
        jButton1ActionPerformed(null);
    }

    /**
     * Extrair as contas correntes do último mês enviado.
     */
    private void recuperarContaCorrenteAnterior() {
        // Requires a selected row; jButton1ActionPerformed checks for one before calling this
        // method.
        Identificacao id = (Identificacao) mdl.getValueAt(tblArquivo.getSelectedRow(), 0);
        String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = ?"
                + " and HORARIO = ? and ID_ORGAO = ? and ID_EXERCICIO = ?";
        Vector<Object[]> v = acesso.getVector(sql, id.descricao, id.horario, Global.Orgao.id, Global.exercicio);
        // Column 1 holds the DOCUMENTO bytes. Column 0, COMPACTADO, decides below whether those
        // bytes are decompressed with DlgArquivoBalancete.descompactar.
        byte[] data = (byte[]) v.get(0)[1];
        // caso esteja compactado, descompactá-lo antes de carregar
        String xml;
        // Only the value "S" marks a compressed document; any other value is treated as plain
        // bytes.
        if (Util.extrairStr(v.get(0)[0]).equals("S")) {
            try {
                xml = new String(DlgArquivoBalancete.descompactar(data));
            } catch (IOException ex) {
                // A decompression failure is rethrown unchecked. It escapes the Ok handler before
                // fechar is set and dispose is called, so the dialog stays open.
                throw new RuntimeException(ex);
            }
        } else {
            xml = new String(data);
        }
        // interpretar o arquivo XML
        XStream xstream = new XStream();
        // prepararXStream configures the reader. limitarTipos must run before fromXML so that the
        // type restriction applies to this read.
        ExportarContasCorrentes.prepararXStream(xstream);
        limitarTipos(xstream);
        DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
        // indexar as contas correntes, criando um map
        mapaContasCorrentesAnterior = new HashMap<>(balancete.getContasCorrentes().size());
        for (ContaCorrente cc : balancete.getContasCorrentes()) {
            mapaContasCorrentesAnterior.put(cc.getIdCorrente(), cc);
        }
        // limpar memória heap
        System.gc();
    }

    /**
     * Restringir os tipos que o XStream pode instanciar aos tipos básicos e
     * às classes do próprio sistema.
     *
     * @param x instância do XStream
     */
    private static void limitarTipos(XStream x) {
        XStream.setupDefaultSecurity(x);
        x.allowTypesByWildcard(new String[]{"belvevik.**"});
    }

    /**
     * Validar se o arquivo selecionado possui dados válidos.
     *
     * @param balancete balancete lido do arquivo
     * @return true se estiver ok, false para dados inválidos
     */
    private boolean isArquivoValido(DetalheMovimentoMensal_ balancete) {
        String doc = null;
        // Picks the TipoDocumento expected for this balancete type. The checks below run in order
        // and stop at the first failure, which shows its own alert. The expected month is mes - 1,
        // so exporting March requires a February file.
        switch (tipoBalancete) {
            case consolidado: {
                doc = "BALANCETE-CONSOLIDADO-CONTA-CORRENTE";
                break;
            }
            case isolado: {
                doc = "BALANCETE-ISOLADO-CONTA-CORRENTE";
                break;
            }
            case conjunto: {
                doc = "BALANCETE-CONJUNTO-CONTA-CORRENTE";
                break;
            }
        }
        // validações
        if (!doc.equals(balancete.getDescritor().TipoDocumento)) {
            Util.mensagemAlerta("O documento selecionado não é compatível com o documento que está sendo exportado!");
            return false;
        } else if (id_siafi != balancete.getDescritor().Municipio) {
            Util.mensagemAlerta("O documento selecionado não pertence ao município!");
            return false;
        } else if (id_tribunal != balancete.getDescritor().Entidade) {
            Util.mensagemAlerta("A entidade do documento não é a mesma do sistema!");
            return false;
        } else if (balancete.getDescritor().AnoExercicio != Global.exercicio) {
            Util.mensagemAlerta("Exercício do arquivo não confere com o exercício do sistema!");
            return false;
        } else if (balancete.getDescritor().MesExercicio != mes - 1) {
            Util.mensagemAlerta("O mês do arquivo não é " + Util.getNomeMes((byte) (mes - 1)).toLowerCase() + ".");
            return false;
        }
        return true;
    }

    /**
     * Extrair contas correntes de um arquivo.
     */
    private void recuperarContaCorrenteAnteriorDoArquivo() {
        JFileChooser arquivo = new JFileChooser();
        // The chooser is passed as its own parent. Cancelling the chooser leaves the dialog open
        // and changes nothing.
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            File f = new File(arquivo.getSelectedFile().getAbsoluteFile().toString());
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                // extrair os dados
                XStream xstream = new XStream();
                ExportarContasCorrentes.prepararXStream(xstream);
                limitarTipos(xstream);
                // Reads directly from the stream. Any parse failure, or a cast failure when the
                // root is another type, goes to the catch below with a generic message.
                DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(fis);
                // When validation fails, isArquivoValido has already shown the reason and the
                // dialog stays open for another attempt. Only a valid file replaces
                // mapaContasCorrentesAnterior.
                if (isArquivoValido(balancete)) {
                    // indexar as contas correntes, criando um map
                    mapaContasCorrentesAnterior = new HashMap<>(balancete.getContasCorrentes().size());
                    for (ContaCorrente cc : balancete.getContasCorrentes()) {
                        mapaContasCorrentesAnterior.put(cc.getIdCorrente(), cc);
                    }
                    // limpar memória heap
                    System.gc();
                    // o mesmo que o Ok faz
                    fechar = true;
                    observacao = txtObservacao.getText();
                    // Fills balancetesAconsolidar from the tblConsolidar rows in the same way as
                    // jButton1ActionPerformed. A selected box with no rows gives an empty array,
                    // not null.
                    if (ckConsolidar.isVisible() && ckConsolidar.isSelected()) {
                        balancetesAconsolidar = new DetalheMovimentoMensal_[mdlConsolidar.getRowCount()];
                        for (int i = 0; i < mdlConsolidar.getRowCount(); i++) {
                            // The cast holds because btnIncluirActionPerformed puts an Arquivo in
                            // column 0 of every row it adds.
                            balancetesAconsolidar[i] = ((Arquivo) mdlConsolidar.getValueAt(i, 0)).balancete;
                        }
                    }
                    // fechar a tela
                    dispose();
                }
            } catch (Exception ex) {
                // Every failure from reading, parsing or validating ends here with the same alert,
                // and the dialog stays open.
                Util.mensagemAlerta("Não foi possível importar do arquivo selecionado. Verifique se o formato do arquivo é válido!");
            } finally {
                // Closes the stream on every path; a failure while closing is only printed.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Represents one balancete file from another entity, parsed and validated on construction and
     * shown as a row of tblConsolidar. Two Arquivo objects are equal when their descritors name
     * the same Entidade.
     */
    private class Arquivo {

        private String caminho;
        private DetalheMovimentoMensal_ balancete;

        /**
         * Se uma condição não for atendida, uma mensagem com erro será
         * lançada.
         */
        private void validar() {
            // município
            if (balancete.getDescritor().Municipio != id_siafi) {
                throw new RuntimeException("Município do arquivo não confere com o município do sistema!");
            }
            // ano
            if (balancete.getDescritor().AnoExercicio != Global.exercicio) {
                throw new RuntimeException("Exercício do arquivo não confere com o exercício do sistema!");
            }
            // mês
            if (balancete.getDescritor().MesExercicio != mes) {
                // Unlike isArquivoValido, this check requires a file for the month being exported,
                // not for the previous month.
                throw new RuntimeException("Mês do arquivo não confere com o mês que está sendo exportado!");
            }
            // unidade gestora
            if (id_tribunal == balancete.getDescritor().Entidade) {
                throw new RuntimeException("A entidade do arquivo é a mesma que está sendo exportada!");
            }
            // tipo de documento: isolado, ou o encerramento isolado no mês 13
            String tipo = balancete.getDescritor().TipoDocumento;
            if (!("BALANCETE-ISOLADO-CONTA-CORRENTE".equals(tipo)
                    || mes == 13 && "BALANCETE-ISOLADO-ENCERRAMENTO-FINAL-CONTA-CORRENTE".equals(tipo))) {
                throw new RuntimeException("O tipo de documento do arquivo não é isolado!");
            }
            // ja existe?
            for (int i = 0; i < mdlConsolidar.getRowCount(); i++) {
                // Relies on equals, so a second file for an Entidade already listed is rejected
                // even if its path differs.
                if (mdlConsolidar.getValueAt(i, 0).equals(this)) {
                    throw new RuntimeException("Essa entidade já foi adicionada!");
                }
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Arquivo) {
                Arquivo aq2 = (Arquivo) obj;
                // Compares only Entidade, ignoring path and month. hashCode uses the same field,
                // so equal files also have equal hash codes.
                return balancete.getDescritor().Entidade == aq2.balancete.getDescritor().Entidade;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int hash = 5;
            // For example, Entidade 12 gives 89 * 5 + 12 = 457.
            hash = 89 * hash + (this.balancete != null ? this.balancete.getDescritor().Entidade : 0);
            return hash;
        }

        /**
         * Contrutor da classe.
         *
         * @param caminho caminho do arquivo
         * @throws FileNotFoundException arquivo não encontrado
         * @throws IOException erro ao ler arquivo
         */
        public Arquivo(String caminho) throws FileNotFoundException, IOException {
            // The stream is opened outside the try, so a missing file throws FileNotFoundException
            // before any parsing. Once the stream is open, the finally block closes it whatever
            // happens.
            FileInputStream fis = new FileInputStream(caminho);
            try {
                XStream x = new XStream();
                ExportarContasCorrentes.prepararXStream(x);
                limitarTipos(x);
                try {
                    // Any parse failure is replaced by a RuntimeException with a short message
                    // that btnIncluirActionPerformed shows to the user; the original cause is not
                    // kept.
                    this.balancete = (DetalheMovimentoMensal_) x.fromXML(fis);
                } catch (Exception ex) {
                    throw new RuntimeException("Arquivo inválido!");
                }
                // Validation runs before caminho is set and before the object is added to the
                // table, so a rejected file never reaches tblConsolidar.
                validar();
                this.caminho = caminho;
            } finally {
                fis.close();
                // limpar memória heap
                System.gc();
            }
        }

        @Override
        public String toString() {
            // The path is what tblConsolidar shows in column 0 for this object.
            return getCaminho();
        }

        /**
         * @return caminho do arquivo
         */
        public String getCaminho() {
            return caminho;
        }

        /**
         * @return "unidade gestora - nome"
         */
        public String getOrgao() {
            // Builds "ID_ORGAO - NOME" in SQL for the órgão whose ID_TRIBUNAL matches the file's
            // Entidade. When nothing matches, for example Entidade 77, the text is "Desconhecido:
            // 77".
            String sql = "select ID_ORGAO || ' - ' || NOME from CONTABIL_ORGAO where ID_TRIBUNAL = ?";
            Vector<Object[]> v = acesso.getVector(sql, balancete.getDescritor().Entidade);
            return v.size() != 0 ? (String) v.get(0)[0] : "Desconhecido: " + balancete.getDescritor().Entidade;
        }
    }
    /**
     * Set by the Ok, import and Cancel paths just before dispose; formWindowClosing throws while
     * this is false.
     */
    private boolean fechar = false;

    /**
     * Inicializar componentes da tela.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jScrollPane2 = new JScrollPane();
        txtObservacao = new JTextArea();
        ckBasearSaldoAnterior = new JCheckBox();
        pnlConsolidar = new JPanel();
        ckConsolidar = new JCheckBox();
        txtCaminhoConsolidar = new JTextField();
        jLabel4 = new JLabel();
        btnProcurar = new JButton();
        jScrollPane5 = new JScrollPane();
        tblConsolidar = new JTable();
        btnRemover = new JButton();
        btnIncluir = new JButton();
        jScrollPane1 = new JScrollPane();
        tblArquivo = new JTable();
        jButton3 = new JButton();
        jButton2 = new JButton();
        jButton1 = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Contas Correntes");
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }

            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Descrição:");

        txtObservacao.setColumns(20);
        txtObservacao.setRows(5);
        jScrollPane2.setViewportView(txtObservacao);

        ckBasearSaldoAnterior.setFont(new Font("Dialog", 0, 11));
        ckBasearSaldoAnterior.setSelected(true);
        ckBasearSaldoAnterior.setText("Basear saldo anterior por arquivo enviado anteriormente (recomendado)");
        ckBasearSaldoAnterior.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                ckBasearSaldoAnteriorActionPerformed(evt);
            }
        });

        ckConsolidar.setFont(new Font("Dialog", 0, 11));
        ckConsolidar.setText("Consolidar com dados de outro órgão");

        txtCaminhoConsolidar.setFont(new Font("Dialog", 0, 11));

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Caminho do arquivo do órgão:");

        btnProcurar.setBackground(new Color(255, 255, 255));
        btnProcurar.setIcon(new ImageIcon(getClass().getResource("/img/localizar_16.png")));
        btnProcurar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        tblConsolidar.setFont(new Font("Dialog", 0, 11));
        // Column 0 is typed Object so it can hold the Arquivo itself, shown through its toString
        // as the path. Column 1 holds the órgão text.
        tblConsolidar.setModel(new DefaultTableModel(
                new Object[][]{
                },
                new String[]{
                    "Caminho", "Órgão"
                }) {

            Class[] types = new Class[]{
                Object.class, String.class
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }
        });
        jScrollPane5.setViewportView(tblConsolidar);

        btnRemover.setBackground(new Color(255, 255, 255));
        btnRemover.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        btnRemover.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnRemoverActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(255, 255, 255));
        btnIncluir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        btnIncluir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        GroupLayout pnlConsolidarLayout = new GroupLayout(pnlConsolidar);
        pnlConsolidar.setLayout(pnlConsolidarLayout);
        pnlConsolidarLayout.setHorizontalGroup(
                pnlConsolidarLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlConsolidarLayout.createSequentialGroup().addContainerGap().addGroup(pnlConsolidarLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlConsolidarLayout.createSequentialGroup().addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE).addContainerGap()).addGroup(pnlConsolidarLayout.createSequentialGroup().addComponent(ckConsolidar).addGap(222, 222, 222)).addGroup(GroupLayout.Alignment.TRAILING, pnlConsolidarLayout.createSequentialGroup().addComponent(txtCaminhoConsolidar, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnProcurar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnRemover, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnIncluir, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).addContainerGap()).addGroup(pnlConsolidarLayout.createSequentialGroup().addComponent(jLabel4).addContainerGap(312, Short.MAX_VALUE)))));
        pnlConsolidarLayout.setVerticalGroup(
                pnlConsolidarLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, pnlConsolidarLayout.createSequentialGroup().addComponent(ckConsolidar).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(pnlConsolidarLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(pnlConsolidarLayout.createSequentialGroup().addComponent(jLabel4).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtCaminhoConsolidar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addComponent(btnIncluir).addComponent(btnRemover).addComponent(btnProcurar)).addContainerGap()));

        tblArquivo.setFont(new Font("DejaVu Sans", 0, 10));
        jScrollPane1.setViewportView(tblArquivo);

        jButton3.setFont(new Font("Dialog", 0, 12));
        jButton3.setText("Cancelar");
        jButton3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setFont(new Font("Dialog", 0, 12));
        jButton2.setText("Importar do arquivo...");
        jButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton1.setFont(new Font("Dialog", 0, 12));
        jButton1.setText("F6 - Ok");
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 466, Short.MAX_VALUE).addComponent(jLabel1).addComponent(ckBasearSaldoAnterior)).addContainerGap()).addGroup(layout.createSequentialGroup().addComponent(pnlConsolidar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(2, 2, 2)).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(jButton3).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 199, Short.MAX_VALUE).addComponent(jButton2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jButton1))).addGap(14, 14, 14)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(ckBasearSaldoAnterior).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(pnlConsolidar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jButton1).addComponent(jButton2).addComponent(jButton3)).addContainerGap()));

        // pack sizes the dialog from the layout, and the constructor's centering reads that size.
        pack();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // Checks run in order. An observação is always required, and a selected export is required
        // only when the previous balance is taken from one.
        if (txtObservacao.getText().trim().length() == 0) {
            Util.mensagemAlerta("É necessário digitar uma observação!");
            return;
        } else if (ckBasearSaldoAnterior.isSelected() && tblArquivo.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione uma exportação para o saldo inicial!");
            return;
        } else if (ckBasearSaldoAnterior.isSelected()) {
            // Loads mapaContasCorrentesAnterior before any result field is set. If this throws,
            // the dialog stays open and fechar stays false.
            recuperarContaCorrenteAnterior();
        }
        fechar = true;
        observacao = txtObservacao.getText();
        // os resultados são preenchidos antes de fechar, pois quem abriu a tela os lê logo depois
        if (ckConsolidar.isVisible() && ckConsolidar.isSelected()) {
            // Copies only the parsed balancetes out of the Arquivo rows, keeping table order.
            balancetesAconsolidar = new DetalheMovimentoMensal_[mdlConsolidar.getRowCount()];
            for (int i = 0; i < mdlConsolidar.getRowCount(); i++) {
                balancetesAconsolidar[i] = ((Arquivo) mdlConsolidar.getValueAt(i, 0)).balancete;
            }
        }
        dispose();
        // limpar memória heap
        System.gc();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Impede fechar a tela pelo botão da janela: só Ok, importar ou Cancelar a fecham.
     */
    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        if (!fechar) {
            throw new RuntimeException("Fechamento cancelado.");
        }
    }//GEN-LAST:event_formWindowClosing

    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed

    }//GEN-LAST:event_formWindowClosed

    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // The observação is required here too, because the import path also sets observacao and
        // closes the dialog on success.
        if (txtObservacao.getText().trim().length() == 0) {
            Util.mensagemAlerta("É necessário digitar uma observação!");
        } else {
            recuperarContaCorrenteAnteriorDoArquivo();
        }
    }//GEN-LAST:event_jButton2ActionPerformed

    private void ckBasearSaldoAnteriorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckBasearSaldoAnteriorActionPerformed
        // The import button is enabled exactly when the checkbox is selected.
        jButton2.setEnabled(ckBasearSaldoAnterior.isSelected());
    }//GEN-LAST:event_ckBasearSaldoAnteriorActionPerformed

    private void btnProcurarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        JFileChooser arquivo = new JFileChooser();
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            // Only fills the path field; the file is read and validated when Incluir is pressed.
            txtCaminhoConsolidar.setText(arquivo.getSelectedFile().getAbsoluteFile().toString());
        }
}//GEN-LAST:event_btnProcurarActionPerformed

    private void btnRemoverActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnRemoverActionPerformed
        // Uses the view's selected row directly as the model index; the two match while the table
        // is unsorted.
        if (tblConsolidar.getSelectedRow() != -1) {
            // removeRow já avisa a tabela
            mdlConsolidar.removeRow(tblConsolidar.getSelectedRow());
            System.gc();
        } else {
            Util.mensagemAlerta("Selecione um arquivo!");
        }
    }//GEN-LAST:event_btnRemoverActionPerformed

    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        // The progress dialog is built before the path check but shown only when a path has been
        // typed.
        final DlgProgresso dlg = new DlgProgresso(this, 0, 0);
        dlg.getLabel().setText("Carregando XML...");
        dlg.setIndeterminado(true);
        if (txtCaminhoConsolidar.getText().length() != 0) {
            // janela de progresso enquanto o XML é carregado
            dlg.setVisible(true);
            // usar uma thread diferente para validar o balancete
            new Thread() {

                @Override
                public void run() {
                    try {
                        // Reading and validating run off the event thread. On success the row is
                        // added with the órgão from one database query and the path field is
                        // cleared. Any failure is shown by a catch below and leaves the path field
                        // unchanged.
                        Arquivo a = new Arquivo(txtCaminhoConsolidar.getText());
                        // addRow já avisa a tabela
                        mdlConsolidar.addRow(new Object[]{a, a.getOrgao()});
                        txtCaminhoConsolidar.setText("");
                    } catch (FileNotFoundException ex) {
                        Util.erro("Arquivo não encontrado!", ex);
                    } catch (IOException ex) {
                        Util.erro("Erro ao acessar arquivo!", ex);
                    } catch (RuntimeException ex) {
                        Util.mensagemErro(ex.getMessage());
                    } finally {
                        // Closes the progress dialog on success and on every failure.
                        dlg.dispose();
                    }
                }
            }.start();
        } else {
            Util.mensagemAlerta("Digite um caminho para importar!");
        }
}//GEN-LAST:event_btnIncluirActionPerformed

    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        // Only cancelar and fechar change here; mapaContasCorrentesAnterior, observacao and
        // balancetesAconsolidar keep their current values.
        if (Util.confirmado("Deseja cancelar a exportação?")) {
            cancelar = true;
            fechar = true;
            dispose();
        }
}//GEN-LAST:event_jButton3ActionPerformed
    private JButton btnIncluir;
    private JButton btnProcurar;
    private JButton btnRemover;
    private JCheckBox ckBasearSaldoAnterior;
    private JCheckBox ckConsolidar;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane5;
    private JPanel pnlConsolidar;
    private JTable tblArquivo;
    private JTable tblConsolidar;
    private JTextField txtCaminhoConsolidar;
    private JTextArea txtObservacao;
}
