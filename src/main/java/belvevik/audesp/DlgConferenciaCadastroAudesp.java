/*
 * Modal dialog that lists CadastroAudesp records in a four-column table (export checkbox, type
 * label, description, operation) so the user can choose which records to export and with which
 * operation. The constructor builds the widgets and the operation combo, then the table model, the
 * type map, and finally the rows; later steps depend on the earlier ones. On OK, fechar first
 * checks that every checked row has an operation. It then changes the caller's list in place: it
 * removes unchecked records and gives each checked record a new Operacao. Closing the window any
 * other way is refused by throwing from the window-closing handler.
 */
package belvevik.audesp;

import componente.Util;

import belvevik.audesp.xml.Operacao;
import belvevik.modelo.tabela.EddyTableCellRenderer;
import belvevik.modelo.tabela.EddyTableModel;
import belvevik.sql.Valor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Janela de conferência dos cadastros a exportar
 * 
 */
@SuppressWarnings("rawtypes")
public class DlgConferenciaCadastroAudesp extends JDialog {
  /**
   * Model whose setValueAt also recolours the row whenever column 3 changes. Rows filled through
   * setCellData skip that path.
   */
  private EddyTableModel mdl;
  /**
   * Maps the code from getTipoCadastroContabil to the label shown in column 1. A code missing from
   * the map gives a null label.
   */
  private Map<String, String> mapaTipo;
  /**
   * The caller's own list. fechar removes unchecked records from it, so the caller sees the result
   * through the same reference.
   */
  private List<CadastroAudesp> cadastros;
  /**
   * Its items 0, 1 and 2 are the Inclusion, Alteration and Exclusion values. preencherConferencia
   * relies on that order through getItemAt.
   */
  private JComboBox edtOperacao;

  public DlgConferenciaCadastroAudesp(Frame parent, List<CadastroAudesp> cadastros) {
    super(parent, true);
    initComponents();
    // Must exist before iniciarTabela, which wraps it as the column 3 editor, and before
    // preencherConferencia, which copies its items into cells.
    edtOperacao = new JComboBox<>();
    edtOperacao.addItem(new Valor(Operacao.Tipo.INCLUSAO, "INCLUSÃO"));
    edtOperacao.addItem(new Valor(Operacao.Tipo.ALTERACAO, "ALTERAÇÃO"));
    edtOperacao.addItem(new Valor(Operacao.Tipo.EXCLUSAO, "EXCLUSÃO"));
    iniciarTabela();
    // mapaTipo and cadastros must be set before preencherConferencia reads them.
    iniciarMapaTipo();
    this.cadastros = cadastros;
    preencherConferencia();
    // Centres the packed dialog on screen. For example, a 1920x1080 screen and a 700x480 dialog
    // give x = (1920-700)/2 = 610 and y = (1080-480)/2 = 300.
    Dimension dimension = this.getToolkit().getScreenSize();
    int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
    int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
    this.setLocation(x, y);
  }

  private void iniciarMapaTipo() {
    mapaTipo = new HashMap<>();
    mapaTipo.put("METASFISCAIS", "Metas fiscais");
    mapaTipo.put("PROGLDO", "Programa LDO");
    mapaTipo.put("ACAOLDO", "Ação LDO");
    mapaTipo.put("DADACAOLDO", "Dados ação LDO");
    mapaTipo.put("AALDESPLOA", "Alteração do analítico da despesa LOA");
    mapaTipo.put("PROGLOA", "Programa LOA");
    mapaTipo.put("ANARECELOA", "Analítico da receita LOA");
    mapaTipo.put("DADACAOLOA", "Dados da ação LOA");
    mapaTipo.put("ACAOLOA", "Ação LOA");
    mapaTipo.put("ANADESPLOA", "Analítico da despesa LOA");
    mapaTipo.put("ACAOPPA", "Ação PPA");
    mapaTipo.put("DADACAOPPA", "Dados ação PPA");
    mapaTipo.put("ESTRECPPA", "Estimativa da receia PPA");
    mapaTipo.put("PROGPPA", "Programa PPA");
    mapaTipo.put("CODIGOAPLICACAO", "Código de aplicação");
    mapaTipo.put("CONVENIOINICIAL", "Convênio inicial");
    mapaTipo.put("CREDOR", "Credor");
    mapaTipo.put("DOMICILIOBANCARIO", "Domicílio bancário");
    mapaTipo.put("HISTORICOEMPENHO", "Histórico de empenho");
    mapaTipo.put("INSCRICAOGENERICA", "Inscrição genérica");
    mapaTipo.put("CONTRATOINICIAL", "Contrato inicial");
  }

  private void iniciarTabela() {
    mdl = new EddyTableModel() {
      @Override
      public void setValueAt(Object val, int row, int column) {
        super.setValueAt(val, row, column);
        if (column == 3) {
          Color cor = null;
          Valor v = (Valor) val;
          if (v != null) {
            switch ((Operacao.Tipo) v.getValor()) {
            case INCLUSAO:
              cor = new Color(180, 255, 180);
              break;
            case ALTERACAO:
              cor = new Color(180, 180, 255);
              break;
            case EXCLUSAO:
              cor = new Color(255, 180, 180);
              break;
            default:
              break;
            }
          }
          // The row repaint is needed because the background lives on the row, not on the edited
          // cell.
          getRow(row).setRowBackground(cor);
          fireTableRowsUpdated(row, row);
        }
      }

    };
    this.tbl.setModel(mdl);
    // Column order sets the indices used everywhere: 0 is the checkbox, 1 the Tipo wrapper, 2 the
    // description, 3 the operation Valor.
    EddyTableModel.Column c = new EddyTableModel.Column();
    c.setColumn("Exportar");
    c.setAlign(SwingConstants.LEFT);
    mdl.addColumn(c);
    c = new EddyTableModel.Column();
    c.setColumn("Item");
    c.setAlign(SwingConstants.LEFT);
    mdl.addColumn(c);
    c = new EddyTableModel.Column();
    c.setColumn("Descrição");
    c.setAlign(SwingConstants.LEFT);
    mdl.addColumn(c);
    c = new EddyTableModel.Column();
    c.setColumn("Operação");
    c.setAlign(SwingConstants.LEFT);
    mdl.addColumn(c);

    // Indexed like the columns. The loop below runs up to getColumnCount, so this array needs one
    // entry per column.
    int[] tamanhoColunas = { 60, 85, 550, 80 };

    // Boolean renderer and editor make column 0 show as a checkbox.
    tbl.getColumnModel().getColumn(0).setCellRenderer(tbl.getDefaultRenderer(Boolean.class));
    tbl.getColumnModel().getColumn(0).setPreferredWidth(tamanhoColunas[0]);
    for (int i = 1; i < tbl.getColumnModel().getColumnCount(); i++) {
      tbl.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
      tbl.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
    }

    tbl.getColumnModel().getColumn(0).setCellEditor(tbl.getDefaultEditor(Boolean.class));
    tbl.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtOperacao));
  }

  /**
   * Puts the record in column 1 next to its label. toString shows the label, and fechar uses the
   * wrapper to get the record back for each row.
   */
  private class Tipo {
    CadastroAudesp cadastroAudesp;
    /**
     * preencherConferencia overwrites this with the mapaTipo lookup, which may be null.
     */
    String tipo = new String("");

    @Override
    public String toString() {
      return tipo;
    }
  }

  /**
   * Adds one row per record, in list order, then sends a single change notification.
   */
  private void preencherConferencia() {
    for (CadastroAudesp c : cadastros) {
      EddyTableModel.Row r = mdl.addRow();

      if (c.getOperacao() == null)
        throw new RuntimeException("Lançamento sem operação.");

      // Starts checked unless the operation type is NAOEXPORTAR or NENHUMANAOSELECIONAR.
      boolean selecionar = c.getOperacao().getOperacao() != belvevik.audesp.xml.Operacao.Tipo.NAOEXPORTAR && c.getOperacao().getOperacao() != belvevik.audesp.xml.Operacao.Tipo.NENHUMANAOSELECIONAR;
      r.setCellData(0, selecionar);

      Tipo t = new Tipo();
      t.cadastroAudesp = c;
      t.tipo = mapaTipo.get(c.getTipoCadastroContabil());
      r.setCellData(1, t);
      r.setCellData(2, c.getDescricao());
      Color cor = null;

      // A null Operacao has already thrown above, so the else branch runs only when the Operacao
      // holds a null type. That case is shown as a fixed green NENHUMA.
      Operacao op = c.getOperacao();
      if (op != null && op.getOperacao() != null)
        switch (op.getOperacao()) {
        case INCLUSAO:
          cor = new Color(180, 255, 180);
          // The combo's own item goes into the cell so the editor finds it as the current choice
          // when editing starts.
          r.setCellData(3, edtOperacao.getItemAt(0));
          r.getCell(3).setEditable(true);
          break;
        case ALTERACAO:
          cor = new Color(180, 180, 255);
          r.setCellData(3, edtOperacao.getItemAt(1));
          r.getCell(3).setEditable(true);
          break;
        case EXCLUSAO:
          cor = new Color(255, 180, 180);
          r.setCellData(3, edtOperacao.getItemAt(2));
          r.getCell(3).setEditable(true);
          break;
        // Fixed NENHUMA value that is not in the combo, so the cell is made read-only.
        case NENHUMASELECIONAR:
          cor = new Color(180, 255, 180);
          r.setCellData(3, new Valor(belvevik.audesp.xml.Operacao.Tipo.NENHUMASELECIONAR, "NENHUMA"));
          r.getCell(3).setEditable(false);
          break;
        // Like the case above but with no background colour. This row also starts unchecked.
        case NENHUMANAOSELECIONAR:
          r.setCellData(3, new Valor(belvevik.audesp.xml.Operacao.Tipo.NENHUMANAOSELECIONAR, "NENHUMA"));
          r.getCell(3).setEditable(false);
          break;
        // Other types, such as NAOEXPORTAR, leave the operation empty and editable. If the user
        // checks such a row, they must pick an operation or fechar will refuse.
        default:
          r.setCellData(3, null);
          r.getCell(3).setEditable(true);
          break;
        }
      else {
        cor = new Color(180, 255, 180);
        r.setCellData(3, new Valor(belvevik.audesp.xml.Operacao.Tipo.NENHUMASELECIONAR, "NENHUMA"));
        r.getCell(3).setEditable(false);
      }

      // Colour is set directly here because setCellData does not pass through the overridden
      // setValueAt.
      r.setRowBackground(cor);
      r.getCell(0).setEditable(true);
    }
    mdl.fireTableDataChanged();
  }

  /**
   * Becomes true only after a successful OK. formWindowClosing reads it to allow or refuse
   * closing.
   */
  private boolean fechar = false;
  private JButton btnBusca;
  private JButton jButton1;
  private JButton jButton2;
  private JButton jButton3;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JScrollPane jScrollPane1;
  private JTable tbl;
  private JTextField txtBusca;

  /**
   * Two passes. The first only validates and returns at the first checked row with no operation,
   * leaving the list untouched. The second applies the changes. Both read model indices, so
   * sorting the view does not mix rows up.
   */
  private void fechar() {
    for (int i = 0; i < mdl.getRowCount(); i++) {
      if ((Boolean) mdl.getValueAt(i, 0)) {
        Object vl = mdl.getValueAt(i, 3);
        // The check fails when the cell is empty or when its Valor holds a null type.
        Operacao.Tipo op = vl != null ? (Operacao.Tipo) ((Valor) vl).getValor() : null;
        if (op == null) {
          Util.mensagemAlerta("Há itens selecionados para exportação sem operação!");
          return;
        }
      }
    }

    for (int i = 0; i < mdl.getRowCount(); i++) {
      CadastroAudesp c = ((Tipo) mdl.getValueAt(i, 1)).cadastroAudesp;

      // An unchecked row's record is removed from the caller's list.
      if (!(Boolean) mdl.getValueAt(i, 0))
        cadastros.remove(c);
      else {
        Object vl = mdl.getValueAt(i, 3);
        Operacao.Tipo op = (Operacao.Tipo) ((Valor) vl).getValor();
        // The NENHUMA types are stored as new Operacao(null). For example, a checked
        // NENHUMASELECIONAR row keeps its record but with a null operation type.
        if (op == Operacao.Tipo.NENHUMANAOSELECIONAR || op == Operacao.Tipo.NENHUMASELECIONAR)
          op = null;
        c.setOperacao(new Operacao(op));
      }
    }
    fechar = true;
    dispose();
  }

  /**
   * Flips each row's checkbox instead of setting all rows to one state. Each call goes through
   * setValueAt on column 0, so row colours stay as they are.
   */
  private void selecionarDesmarcarTodos() {
    for (int i = 0; i < mdl.getRowCount(); i++) {
      mdl.setValueAt(!(Boolean) mdl.getValueAt(i, 0), i, 0);
      mdl.fireTableDataChanged();
    }
  }

  /**
   * Checks every row, whatever its current state.
   */
  private void selecionarTodos() {
    for (int i = 0; i < mdl.getRowCount(); i++) {
      mdl.setValueAt(true, i, 0);
      mdl.fireTableDataChanged();
    }
  }

  /**
   * Searches column 2 for the trimmed text, ignoring case. It starts just after the selected row,
   * wraps to the top, and stops before the selected row, which is not tested again. View indices
   * are used, so the search follows the current sort. For example, with row 3 of 10 selected it
   * checks rows 4 to 9, then 0 to 2.
   */
  private void buscar() {
    int sel = tbl.getSelectedRow();
    // With no selection, sel is -1, so this loop covers every row and the wrap-around loop does
    // nothing.
    for (int i = sel == -1 ? 0 : sel + 1; i < tbl.getRowCount(); i++) {
      String str = Util.extrairStr(tbl.getValueAt(i, 2)).toUpperCase();
      if (str.indexOf(txtBusca.getText().trim().toUpperCase()) != -1) {
        tbl.getSelectionModel().clearSelection();
        tbl.getSelectionModel().addSelectionInterval(i, i);
        tbl.scrollRectToVisible(tbl.getCellRect(i, 2, true));
        return;
      }
    }
    for (int i = 0; i < sel; i++) {
      String str = Util.extrairStr(tbl.getValueAt(i, 2)).toUpperCase();
      if (str.indexOf(txtBusca.getText().trim().toUpperCase()) != -1) {
        tbl.getSelectionModel().clearSelection();
        tbl.getSelectionModel().addSelectionInterval(i, i);
        tbl.scrollRectToVisible(tbl.getCellRect(i, 2, true));
        return;
      }
    }
    Util.mensagemInformacao("Nenhum item encontrado!");
  }

  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">
  private void initComponents() {
    jScrollPane1 = new JScrollPane();
    tbl = new JTable();
    jButton1 = new JButton();
    jButton2 = new JButton();
    jButton3 = new JButton();
    jLabel1 = new JLabel();
    txtBusca = new JTextField();
    btnBusca = new JButton();
    jLabel2 = new JLabel();
    jLabel3 = new JLabel();

    // windowClosing listeners run before JDialog applies this operation. The exception thrown by
    // formWindowClosing therefore stops the dispose.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setTitle("Conferência de exportação");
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

    // Sorting makes view indices differ from model indices. buscar works with view indices and
    // fechar with model indices.
    tbl.setAutoCreateRowSorter(true);
    // Style 0 is Font.PLAIN.
    tbl.setFont(new Font("Dialog", 0, 10));
    jScrollPane1.setViewportView(tbl);

    jButton1.setFont(new Font("Dialog", 0, 12));
    jButton1.setText("Ok");
    // OK is the only control that calls fechar.
    jButton1.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });

    jButton2.setFont(new Font("Dialog", 0, 12));
    // Wired to selecionarDesmarcarTodos, which inverts the selection.
    jButton2.setText("Inverter seleção");
    jButton2.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        jButton2ActionPerformed(evt);
      }
    });

    jButton3.setFont(new Font("Dialog", 0, 12));
    jButton3.setText("Selecionar todos");
    jButton3.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        jButton3ActionPerformed(evt);
      }
    });

    jLabel1.setFont(new Font("Dialog", 0, 11));
    jLabel1.setText("Busca rápida:");

    txtBusca.setFont(new Font("Dialog", 0, 11));
    // Only the Enter key starts a search from the text field.
    txtBusca.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent evt) {
        txtBuscaKeyPressed(evt);
      }
    });

    btnBusca.setFont(new Font("Dialog", 0, 11));
    btnBusca.setText("Buscar");
    btnBusca.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnBuscaActionPerformed(evt);
      }
    });

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(layout.createSequentialGroup().addComponent(jButton2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jButton3).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtBusca, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnBusca).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 672, Short.MAX_VALUE)).addContainerGap()));
    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 406, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jButton1).addComponent(jButton2).addComponent(jButton3).addComponent(jLabel1).addComponent(txtBusca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnBusca, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).addComponent(jLabel2)).addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)).addContainerGap()));

    pack();
  }// </editor-fold>

  private void jButton1ActionPerformed(ActionEvent evt) {
    fechar();
  }

  /**
   * Refuses a user close until OK has succeeded: it shows a message, then throws so the close is
   * cancelled.
   */
  private void formWindowClosing(WindowEvent evt) {
    if (!fechar) {
      Util.mensagemInformacao("Verifique a conferência e pressione o botão OK!");
      throw new RuntimeException("Fechamento cancelado.");
    }
  }

  private void formWindowClosed(WindowEvent evt) {
  }

  private void jButton2ActionPerformed(ActionEvent evt) {
    selecionarDesmarcarTodos();
  }

  private void jButton3ActionPerformed(ActionEvent evt) {
    selecionarTodos();
  }

  private void btnBuscaActionPerformed(ActionEvent evt) {
    buscar();
  }

  private void txtBuscaKeyPressed(KeyEvent evt) {
    // Enter produces '\n' as its key character.
    if (evt.getKeyChar() == '\n')
      buscar();
  }
}
