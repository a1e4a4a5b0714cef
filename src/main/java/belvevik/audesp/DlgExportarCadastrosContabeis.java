/*
 * AWT dialog that collects a file path, typed in or picked with a file chooser. The caller reads
 * the path through getCaminho after the dialog closes. Both the Exportar button and the window's
 * close box only dispose the dialog, so the caller cannot tell which was used. getCaminho returns
 * null unless the path exists.
 */
package belvevik.audesp;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Informa endereço do arquivo de contas correntes
 * 
 */
public class DlgExportarCadastrosContabeis extends Dialog {

  /**
   * Passing null centres the dialog on the screen.
   */
  public DlgExportarCadastrosContabeis(Frame parent, boolean modal) {
    super(parent, modal);
    initComponents();
    setLocationRelativeTo(null);
  }

  /**
   * Rebuilds a File from the text on every call. It returns the path only if something exists
   * there, and a directory counts too. For example, a typed path to a missing file returns null.
   */
  public String getCaminho() {
    File f = new File(txtCaminho.getText());
    if (f.exists())
      return f.getPath();

    return null;
  }

  // <editor-fold defaultstate="collapsed" desc="Generated Code">
  private void initComponents() {
    lblCaminho = new JLabel();
    txtCaminho = new JTextField();
    btnProcurar = new JButton();
    btnExportar = new JButton();

    // The light background colour applies to this AWT Dialog, which is not a JDialog.
    setBackground(new Color(250, 250, 250));
    setTitle("Contas Correntes");
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent evt) {
        closeDialog(evt);
      }
    });

    lblCaminho.setFont(new Font("Dialog", 0, 11));
    lblCaminho.setText("Informe Caminho e Nome do arquivo de Contas Correntes gerado previamente:");

    txtCaminho.setFont(new Font("Dialog", 0, 11));

    btnProcurar.setFont(new Font("Dialog", 0, 11));
    btnProcurar.setText("Navegar");
    btnProcurar.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnProcurarActionPerformed(evt);
      }
    });

    btnExportar.setFont(new Font("Dialog", 0, 12));
    // Alt+O triggers Exportar.
    btnExportar.setMnemonic('O');
    btnExportar.setText("Exportar");
    btnExportar.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnExportarActionPerformed(evt);
      }
    });

    // An AWT Dialog has no content pane, so the layout is set on the dialog itself.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(btnExportar).addGroup(layout.createSequentialGroup().addComponent(txtCaminho, GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnProcurar)).addComponent(lblCaminho, GroupLayout.Alignment.LEADING)).addContainerGap()));

    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(lblCaminho).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnProcurar).addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 35, Short.MAX_VALUE).addComponent(btnExportar).addContainerGap()));

    pack();
  }// </editor-fold>

  /**
   * Closes the dialog
   */
  private void closeDialog(java.awt.event.WindowEvent evt) {
    // Hides, then disposes. The text field keeps its contents, so getCaminho can still be read
    // after the dialog closes.
    setVisible(false);
    dispose();
  }

  private void btnProcurarActionPerformed(ActionEvent evt) {
    // The chooser is its own parent. On approval, the field gets the absolute path. On cancel, the
    // field is left unchanged.
    JFileChooser arquivo = new JFileChooser();
    if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
      String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
      txtCaminho.setText(cam);
    }
  }

  private void btnExportarActionPerformed(ActionEvent evt) {
    // Does no exporting itself. It only closes the dialog so the caller can read getCaminho.
    dispose();
  }

  private javax.swing.JButton btnExportar;
  private javax.swing.JButton btnProcurar;
  private javax.swing.JLabel lblCaminho;
  private javax.swing.JTextField txtCaminho;
}
