/*
 * Lets the user pick isolated balancete XML files from other entities for one month, so they can
 * be consolidated. Each file is read with XStream on a background thread and checked against the
 * system's município, exercício and month, against its own entity, and against entities already
 * listed. It is then shown as a table row whose first cell is the Arquivo itself. Ok, F6 or
 * closing the window turns those rows into balancetesAconsolidar and disposes the dialog. The
 * constructor's lookup of the órgão's SIAFI and tribunal ids must succeed first, because validar
 * compares each file against them.
 */
package belvevik.audesp.acerto;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import belvevik.audesp.BalanceteAudesp;
import belvevik.audesp.contascontabeis.ExportarContasContabeis;
import belvevik.audesp.contascorrentes.ExportarContasCorrentes;
import belvevik.contabil.Global;
import belvevik.modelo.janela.DlgProgresso;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Tela para escolher os arquivos isolados das outras entidades a consolidar
 * em um mês.
 */
public class DlgConsolidar extends HotkeyDialog {

    /**
     * Database access used by the constructor's órgão lookup and by Arquivo.getOrgao.
     */
    private Acesso acesso;
    /**
     * Month every file must carry; month 13 also admits the encerramento-final document type.
     */
    private int mes;
    /**
     * Chooses both how XStream is prepared and which document type a file must declare.
     */
    private boolean contaCorrente;
    /**
     * Column 0 holds Arquivo objects and column 1 the órgão text; the duplicate check and Ok both
     * read column 0.
     */
    private DefaultTableModel mdlConsolidar;
    /**
     * SIAFI id of the current órgão, compared with each file's Municipio.
     */
    private int id_siafi;
    /**
     * Tribunal id of the current órgão; a file whose Entidade equals it is rejected as the entity
     * being exported.
     */
    private int id_tribunal;
    /**
     * Resultado da tela: os balancetes incluídos, vazio quando nenhum. É
     * preenchido pelo Ok e também ao fechar a janela.
     */
    BalanceteAudesp[] balancetesAconsolidar;

    /**
     *
     * @param parent contêiner pai
     * @param titulo título da tela
     * @param mes mês dos arquivos
     * @param acesso acesso ao banco de dados
     * @param contaCorrente true para arquivos de contas correntes, false para
     * arquivos de contas contábeis
     */
    public DlgConsolidar(Dialog parent, String titulo, int mes, Acesso acesso, boolean contaCorrente) {
        super(parent, true);
        this.acesso = acesso;
        this.mes = mes;
        this.contaCorrente = contaCorrente;
        initComponents();
        setTitle(titulo);
        // The model is taken only after initComponents has installed it on the table.
        mdlConsolidar = (DefaultTableModel) tblConsolidar.getModel();
        // mostrar centralizado na tela
        Dimension dimension = getToolkit().getScreenSize();
        // pack in initComponents has already set the size, so the dialog can be centred: a
        // 1920-pixel screen and a 480-pixel dialog give x = 720.
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
        // The órgão must have a row. The first row's two columns are read as Integer, and an empty
        // result throws when get(0) runs.
        String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = ?";
        Vector<Object[]> v = acesso.getVector(sql, Global.Orgao.id);
        id_siafi = (Integer) v.get(0)[0];
        id_tribunal = (Integer) v.get(0)[1];
    }

    /**
     * Para o HotKey.
     */
    protected void eventoF6() {
        // Same path as the Ok button, with a null event.
        jButton1ActionPerformed(null);
    }

    /**
     * Restringir os tipos que o XStream pode instanciar aos tipos básicos e
     * às classes do próprio sistema.
     *
     * @param x instância do XStream
     */
    private static void limitarTipos(XStream x) {
        // Called before fromXML so these limits apply while the file is read; the double-star
        // wildcard also admits every subpackage of belvevik.
        XStream.setupDefaultSecurity(x);
        x.allowTypesByWildcard(new String[]{"belvevik.**"});
    }

    /**
     * One loaded file, holding its path and its deserialized balancete. The instance itself is
     * stored in the table, so toString supplies the shown path and equals drives the duplicate
     * check.
     */
    private class Arquivo {

        private String caminho;
        private BalanceteAudesp balancete;

        /**
         * Se uma condição não for atendida, uma mensagem com erro será
         * lançada.
         */
        private void validar() {
            // município
            if (balancete.getDescritor().Municipio != id_siafi) {
                // Each failed check throws a RuntimeException whose message btnIncluir shows, and
                // the file is not added.
                throw new RuntimeException("Município do arquivo não confere com o município do sistema!");
            }
            // ano
            if (balancete.getDescritor().AnoExercicio != Global.exercicio) {
                throw new RuntimeException("Exercício do arquivo não confere com o exercício do sistema!");
            }
            // mês
            if (balancete.getDescritor().MesExercicio != mes) {
                throw new RuntimeException("Mês do arquivo não confere com o mês que está sendo exportado!");
            }
            // unidade gestora
            if (id_tribunal == balancete.getDescritor().Entidade) {
                throw new RuntimeException("A entidade do arquivo é a mesma que está sendo exportada!");
            }
            // tipo de documento: isolado, ou o encerramento isolado no mês 13
            String conta = contaCorrente ? "CONTA-CORRENTE" : "CONTA-CONTABIL";
            String tipo = balancete.getDescritor().TipoDocumento;
            // && binds before ||, so the encerramento type passes only in month 13. For contábil
            // files in month 12 only BALANCETE-ISOLADO-CONTA-CONTABIL is accepted; in month 13
            // BALANCETE-ISOLADO-ENCERRAMENTO-FINAL-CONTA-CONTABIL is accepted as well.
            if (!(("BALANCETE-ISOLADO-" + conta).equals(tipo)
                    || mes == 13 && ("BALANCETE-ISOLADO-ENCERRAMENTO-FINAL-" + conta).equals(tipo))) {
                throw new RuntimeException("O tipo de documento do arquivo não é isolado!");
            }
            // ja existe?
            for (int i = 0; i < mdlConsolidar.getRowCount(); i++) {
                // Rows hold Arquivo objects and equals compares only Entidade, so a different file
                // from an entity already listed is refused. This file is not in the table yet, so
                // it never matches itself.
                if (mdlConsolidar.getValueAt(i, 0).equals(this)) {
                    throw new RuntimeException("Essa entidade já foi adicionada!");
                }
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Arquivo) {
                Arquivo aq2 = (Arquivo) obj;
                // Path and the other descriptor fields are ignored: two files are equal when they
                // come from the same entity.
                return balancete.getDescritor().Entidade == aq2.balancete.getDescritor().Entidade;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int hash = 5;
            // Hashes only Entidade to stay in line with equals: entity 3 gives 89 * 5 + 3 = 448,
            // and a null balancete gives 445.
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
            FileInputStream fis = new FileInputStream(caminho);
            try {
                // A new XStream for each file, prepared for the file kind and then restricted.
                XStream x = new XStream();
                if (contaCorrente) {
                    ExportarContasCorrentes.prepararXStream(x);
                } else {
                    ExportarContasContabeis.prepararXStream(x);
                }
                limitarTipos(x);
                try {
                    // Any failure while reading or casting, including a type refused by the
                    // restriction, becomes the fixed message Arquivo inválido!.
                    this.balancete = (BalanceteAudesp) x.fromXML(fis);
                } catch (Exception ex) {
                    throw new RuntimeException("Arquivo inválido!");
                }
                // validar runs before caminho is set, so a file that fails any check is never
                // recorded as loaded.
                validar();
                this.caminho = caminho;
            } finally {
                // The stream is closed whether reading or validation succeeds or throws.
                fis.close();
                // limpar memória heap
                System.gc();
            }
        }

        @Override
        public String toString() {
            // The table's first column has class Object, so this path is what the cell displays.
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
            // The || in the query is SQL string concatenation, giving "ID_ORGAO - NOME" in one
            // column.
            String sql = "select ID_ORGAO || ' - ' || NOME from CONTABIL_ORGAO where ID_TRIBUNAL = ?";
            Vector<Object[]> v = acesso.getVector(sql, balancete.getDescritor().Entidade);
            // With no matching órgão row, entity 7 would be shown as Desconhecido: 7.
            return v.size() != 0 ? (String) v.get(0)[0] : "Desconhecido: " + balancete.getDescritor().Entidade;
        }
    }

    /**
     * Inicializar componentes da tela.
     */
    private void initComponents() {

        txtCaminhoConsolidar = new JTextField();
        jLabel4 = new JLabel();
        btnProcurar = new JButton();
        jScrollPane5 = new JScrollPane();
        tblConsolidar = new JTable();
        btnRemover = new JButton();
        btnIncluir = new JButton();
        jButton1 = new JButton();

        // The listener below runs formWindowClosing, which fills the result before the window goes
        // away.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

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
        tblConsolidar.setModel(new DefaultTableModel(
                new Object[][]{
                },
                new String[]{
                    "Caminho", "Órgão"
                }) {

            // Column 0 is typed Object so the Arquivo itself can sit there; column 1 holds the
            // órgão text.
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
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE).addComponent(jLabel4).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(txtCaminhoConsolidar, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnProcurar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnRemover, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnIncluir, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addComponent(jButton1, GroupLayout.Alignment.TRAILING)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(layout.createSequentialGroup().addComponent(jLabel4).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtCaminhoConsolidar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addComponent(btnIncluir).addComponent(btnRemover).addComponent(btnProcurar)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jButton1).addContainerGap()));

        pack();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // o resultado é preenchido antes de fechar, pois quem abriu a tela o lê logo depois
        balancetesAconsolidar = new BalanceteAudesp[mdlConsolidar.getRowCount()];
        for (int i = 0; i < mdlConsolidar.getRowCount(); i++) {
            // The cast relies on column 0 holding only Arquivo objects, added in btnIncluir. The
            // balancetes keep table order.
            balancetesAconsolidar[i] = ((Arquivo) mdlConsolidar.getValueAt(i, 0)).balancete;
        }
        dispose();
        // limpar memória heap
        System.gc();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Fechar a janela vale como Ok com os arquivos já incluídos.
     */
    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        jButton1ActionPerformed(null);
    }//GEN-LAST:event_formWindowClosing

    private void btnProcurarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        JFileChooser arquivo = new JFileChooser();
        // The chosen file's absolute path only fills the text field; nothing is loaded until
        // Incluir is pressed.
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            txtCaminhoConsolidar.setText(arquivo.getSelectedFile().getAbsoluteFile().toString());
        }
}//GEN-LAST:event_btnProcurarActionPerformed

    private void btnRemoverActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnRemoverActionPerformed
        // getSelectedRow returns -1 when nothing is selected, which leads to the alert instead.
        if (tblConsolidar.getSelectedRow() != -1) {
            // removeRow já avisa a tabela
            mdlConsolidar.removeRow(tblConsolidar.getSelectedRow());
            System.gc();
        } else {
            Util.mensagemAlerta("Selecione um arquivo!");
        }
    }//GEN-LAST:event_btnRemoverActionPerformed

    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        // Created before the empty-path check; it is shown, and later disposed, only when a path
        // was typed.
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
                        // Runs on the new thread and reads the path when the thread starts. On
                        // success the row gets the Arquivo and its órgão name, and the field is
                        // cleared.
                        Arquivo a = new Arquivo(txtCaminhoConsolidar.getText());
                        // addRow já avisa a tabela
                        mdlConsolidar.addRow(new Object[]{a, a.getOrgao()});
                        txtCaminhoConsolidar.setText("");
                    } catch (FileNotFoundException ex) {
                        // FileNotFoundException is caught before IOException because it is a
                        // subclass; in the other order the compiler rejects the second catch.
                        Util.erro("Arquivo não encontrado!", ex);
                    } catch (IOException ex) {
                        Util.erro("Erro ao acessar arquivo!", ex);
                    } catch (RuntimeException ex) {
                        // Carries the message from validar or from the Arquivo constructor, shown
                        // as it is.
                        Util.mensagemErro(ex.getMessage());
                    } finally {
                        // The progress dialog closes whatever the outcome.
                        dlg.dispose();
                    }
                }
            }.start();
        } else {
            Util.mensagemAlerta("Digite um caminho para importar!");
        }
}//GEN-LAST:event_btnIncluirActionPerformed
    private JButton btnIncluir;
    private JButton btnProcurar;
    private JButton btnRemover;
    private JButton jButton1;
    private JLabel jLabel4;
    private JScrollPane jScrollPane5;
    private JTable tblConsolidar;
    private JTextField txtCaminhoConsolidar;
}
