/*
 * Swing dialog that lists the stored tribunal documents in CONTABIL_TRIBUNAL_ARQUIVO for the
 * current organ and exercise, filtered by the month chosen in the combo box. From that list the
 * user can print a report from a stored document, print from an XML file picked on disk, delete a
 * record, or zip the checked records in place. The constructor writes the organ, exercise, user
 * and footer into the static Global fields, which the listing query then reads. Each table row
 * carries an Identificacao in column 0, and its timestamp plus description are the key that every
 * later select, update and delete uses to find the record again. Both print actions parse the XML
 * with XStream on a background thread while an indeterminate progress dialog is shown.
 */
package belvevik.audesp;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import belvevik.audesp.contascontabeis.ExportarContasContabeis;
import belvevik.audesp.contascontabeis.xml.BalanceteContabilGeral_;
import belvevik.audesp.contascorrentes.ExportarContasCorrentes;
import belvevik.audesp.contascorrentes.xml.DetalheMovimentoMensal_;
import belvevik.contabil.Global;
import belvevik.modelo.janela.DlgProgresso;
import belvevik.modelo.tabela.EddyTableCellRenderer;
import belvevik.modelo.tabela.EddyTableModel;
import belvevik.relatorio.RptContaContabilAudesp;
import belvevik.relatorio.RptContaCorrenteAudesp;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;

public class DlgArquivoBalancete extends componente.HotkeyDialog {

	/**
	 * Supplies a new Connection for each database action; every method that opens one closes it
	 * itself.
	 */
	private Acesso acesso;
	/**
	 * The table's own model, taken in iniciarTabela; column 0 holds Identificacao objects and
	 * column 3 holds the compressed flag as a Boolean.
	 */
	private EddyTableModel mdl;
	private JButton btnImprimir;
	private JButton btnImprimir1;
	private JButton btnOK;
	private JButton btnOK1;
	private JButton btnOK2;
	private JLabel jLabel1;
	private JScrollPane jScrollPane1;
	private JTable tblPrincipal;
	private JComboBox txtMes;

	@Override
	protected void eventoF12() {
		dispose();
	}

	public DlgArquivoBalancete(Frame parent, Acesso acesso, int id_exercicio, String id_orgao, String nomeUsuario, String rodape) {
		super(parent, false);

		// initComponents must run first because it creates tblPrincipal and its model, which
		// iniciarTabela and the combo listener rely on.
		initComponents();
		centralizar();
		this.acesso = acesso;

		Global.Orgao.id = id_orgao;
		Global.exercicio = id_exercicio;
		Global.Usuario.nome = nomeUsuario;
		Global.rodape = rodape;
		// Must run before preencherMeses: adding the first item to the empty combo selects it and
		// fires the action listener, which fills the table for January and needs mdl to exist.
		iniciarTabela();
		preencherMeses();
	}

	private void preencherMeses() {
		// Preenche campo de meses...
		for (byte i = 1; i <= 12; i++) {
			this.txtMes.addItem(componente.Util.getNomeMes(i));
		}
		// A thirteenth item, so its index 12 maps to month 13, and preencherTabela drops the month
		// filter for that value.
		this.txtMes.addItem("Todos");
	}

	/**
	 * Row key and display value in one object: horario and descricao identify the database record,
	 * and exibir is the formatted timestamp the table shows through toString.
	 */
	private class Identificacao {

		public Timestamp horario;
		public String descricao;
		public String exibir;

		@Override
		public String toString() {
			return exibir;
		}
	}

	private void preencherTabela(int mes) throws SQLException {
		String where = mes <= 12 ? " and MES_REFERENCIA = " + mes : "";
		String sql = "select HORARIO, DESCRICAO, OBSERVACAO, COMPACTADO from CONTABIL_TRIBUNAL_ARQUIVO\n"
				  + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + belvevik.contabil.Global.exercicio + where + "\n"
				  + "order by HORARIO desc";
		Connection c = null;
		// The false argument is passed through to clearRows; a single fireTableDataChanged is sent
		// after all rows are added.
		this.mdl.clearRows(false);
		try {
			c = acesso.novaTransacao();
			ResultSet rs = c.createStatement().executeQuery(sql);

			while (rs.next()) {
				EddyTableModel.Row r = this.mdl.addRow();
				Identificacao id = new Identificacao();
				id.horario = rs.getTimestamp(1);
				id.exibir = Util.parseSqlToBrTimestamp(id.horario);
				id.descricao = rs.getString(2);
				r.setCellData(0, id);
				r.setCellData(1, id.descricao);
				r.setCellData(2, rs.getString(3));

				// Documentos ja compactados nao podem ser marcados novamente
				boolean b = Util.extrairStr(rs.getString(4)).equals("S");
				// Compressed records show a checked, locked box. Uncompressed ones start unchecked
				// and stay editable so the user can tick them for compactarSelecao.
				r.setCellData(3, b);
				r.getCell(3).setEditable(!b);
				
			}
			this.mdl.fireTableDataChanged();
		} finally {
			if (c != null) {
				c.close();
			}
		}

	}

	/**
	 * Appends four columns to the model created in initComponents; a column's index here is the
	 * index used by setCellData in preencherTabela and by getCellAt in compactarSelecao.
	 */
	private void iniciarTabela() {
		mdl = (EddyTableModel) this.tblPrincipal.getModel();
		EddyTableModel.Column c;
		c = new EddyTableModel.Column();
		c.setColumn("Hor\u00e1rio");
		c.setAlign(javax.swing.JLabel.RIGHT);
		mdl.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Tipo de documento");
		c.setAlign(javax.swing.JLabel.LEFT);
		c.setDataType(Types.INTEGER);
		mdl.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Observa\u00e7\u00e3o");
		c.setAlign(javax.swing.JLabel.LEFT);
		mdl.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Compactado");
		c.setAlign(javax.swing.JLabel.LEFT);
		mdl.addColumn(c);

		this.tblPrincipal.setModel(mdl);
		// Preferred widths, taken in column order.
		int[] tamanhoColunas = {60, 80, 100, 30};

		for (int i = 0; i < this.tblPrincipal.getColumnModel().getColumnCount(); i++) {
			if (i != 3) {
				this.tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
			} else {
				// Column 3 uses JTable's Boolean renderer and editor so the flag shows and edits
				// as a checkbox; the other columns use EddyTableCellRenderer.
				this.tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(this.tblPrincipal.getDefaultRenderer(Boolean.class));
			}
			this.tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
		}
		this.tblPrincipal.getColumnModel().getColumn(3).setCellEditor(this.tblPrincipal.getDefaultEditor(Boolean.class));
	}

	/**
	 * The default security setup with an "belvevik.**" wildcard lets fromXML build only the
	 * project's own classes besides the XStream defaults. Any document class outside that package
	 * must be allowed here too.
	 */
	private static XStream criarXStream() {
		XStream x = new XStream();
		XStream.setupDefaultSecurity(x);
		x.allowTypesByWildcard(new String[]{"belvevik.**"});
		return x;
	}

	/**
	 * Reverses compactar(byte[]): only the first zip entry is read, copied in 4 KiB chunks until
	 * read returns -1.
	 */
	public static byte[] descompactar(byte data[]) throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipInputStream zip = new ZipInputStream(bis);
		zip.getNextEntry();
		byte[] buffer = new byte[4 * 1024];
		int count;
		while ((count = zip.read(buffer)) != -1) {
			bos.write(buffer, 0, count);
		}
		zip.close();
		return bos.toByteArray();
	}

	/**
	 * Prints the selected row's document. The description picks the document class and report: the
	 * four "CONTA CORRENTE" variants map to DetalheMovimentoMensal_ and RptContaCorrenteAudesp,
	 * and the four "CONTA CONTABIL" variants map to BalanceteContabilGeral_ and
	 * RptContaContabilAudesp. Any other description does nothing.
	 */
	private void imprimir() {
		if (this.tblPrincipal.getSelectedRow() != -1) {
			Identificacao id = (Identificacao) mdl.getValueAt(this.tblPrincipal.getSelectedRow(), 0);
			if (id.descricao.equals("AUDESP - CONTA CORRENTE") || id.descricao.equals("AUDESP - CONTA CORRENTE ISOL") || id.descricao.equals("AUDESP - CONTA CORRENTE CONS") || id.descricao.equals("AUDESP - CONTA CORRENTE CONJ")) {
				final DlgProgresso dlg = new DlgProgresso(this, 0, 0);
				dlg.setIndeterminado(true);
				dlg.getLabel().setText("Carregando XML...");
				dlg.setVisible(true);
				// The load, parse and report run off the event thread so the progress dialog can
				// show meanwhile.
				new Thread() {

					@Override
					public void run() {
						try {
							String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where HORARIO = '" + id.horario + "' and DESCRICAO = " + Util.quotarStr(id.descricao);
							Connection c = null;
							try {
								c = acesso.novaTransacao();
								ResultSet rs = c.createStatement().executeQuery(sql);
								rs.next();
								String xml;
								// COMPACTADO "S" means DOCUMENTO holds the zip written by
								// compactar and must be unzipped first. Either way the bytes
								// become a String using the platform default charset.
								if (Util.extrairStr(rs.getString(1)).equals("S")) {
									xml = new String(descompactar(rs.getBytes(2)));
								} else {
									xml = new String(rs.getBytes(2));
								}
								rs.getStatement().close();

								XStream x = criarXStream();
								// Configures the XStream for the DetalheMovimentoMensal_ document
								// before parsing, so fromXML can build it and the cast below
								// holds.
								ExportarContasCorrentes.prepararXStream(x);
								DetalheMovimentoMensal_ b = (DetalheMovimentoMensal_) x.fromXML(xml);

								dlg.dispose();
								// Month 13 stands for the closing period and is labelled
								// "encerramento"; any other value, say 4, is turned into a name by
								// Util.getNomeMes.
								String mes = b.getDescritor().MesExercicio == 13 ? "encerramento" : Util.getNomeMes((byte) b.getDescritor().MesExercicio);
								String subtitulo = "M\u00eas: " + mes + " - SIAFI do munic\u00edpio do documento: " + b.getDescritor().Municipio;
								// The report receives the still-open connection, so the connection
								// is closed only in the finally block after emitir returns.
								RptContaCorrenteAudesp rpt = new RptContaCorrenteAudesp(c, b.getContasCorrentes(), "CONTAS CORRENTES", subtitulo);
								try {
									rpt.emitir(true);
								} catch (Exception ex) {
									// The wrapped exception reaches the outer catch, which reports
									// it through Util.erro like any other failure in this thread.
									throw new RuntimeException(ex);
								}
							} finally {
								dlg.dispose();
								if (c != null) {
									c.close();
								}
								System.gc();
							}
						} catch (Exception ex) {
							Util.erro("Falha ao imprimir relat\u00f3rio.", ex);
						}
					}
				}.start();

			} else if (id.descricao.equals("AUDESP - CONTA CONTABIL") || id.descricao.equals("AUDESP - CONTA CONTABIL ISOL") || id.descricao.equals("AUDESP - CONTA CONTABIL CONS") || id.descricao.equals("AUDESP - CONTA CONTABIL CONJ")) {
				final DlgProgresso dlg = new DlgProgresso(this, 0, 0);
				dlg.setIndeterminado(true);
				dlg.getLabel().setText("Carregando XML...");
				dlg.setVisible(true);
				new Thread() {

					@Override
					public void run() {
						try {
							String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where HORARIO = '" + id.horario + "' and DESCRICAO = " + Util.quotarStr(id.descricao);
							Connection c = null;
							try {
								c = acesso.novaTransacao();
								ResultSet rs = c.createStatement().executeQuery(sql);
								rs.next();
								String xml;
								if (Util.extrairStr(rs.getString(1)).equals("S")) {
									xml = new String(descompactar(rs.getBytes(2)));
								} else {
									xml = new String(rs.getBytes(2));
								}
								rs.getStatement().close();

								com.thoughtworks.xstream.XStream x = criarXStream();
								// Same flow as the CONTA CORRENTE branch, except the XStream is
								// configured for BalanceteContabilGeral_ and the movement data
								// goes to RptContaContabilAudesp.
								ExportarContasContabeis.prepararXStream(x);
								BalanceteContabilGeral_ b = (BalanceteContabilGeral_) x.fromXML(xml);

								dlg.dispose();
								String mes = b.getDescritor().MesExercicio == 13 ? "encerramento" : Util.getNomeMes((byte) b.getDescritor().MesExercicio);
								String subtitulo = "M\u00eas: " + mes + " - SIAFI do munic\u00edpio do documento: " + b.getDescritor().Municipio;
								RptContaContabilAudesp rpt = new RptContaContabilAudesp(c, b.getMovimentoContabil(), "CONTAS CONT\u00c1BEIS", subtitulo);
								try {
									rpt.emitir(true);
								} catch (Exception ex) {
									throw new RuntimeException(ex);
								}
							} finally {
								dlg.dispose();
								if (c != null) {
									c.close();
								}
								System.gc();
							}
						} catch (Exception ex) {
							Util.erro("Falha ao imprimir relat\u00f3rio.", ex);
						}
					}
				}.start();
			}
		} else {
			Util.mensagemAlerta("\u00c9 necess\u00e1rio selecionar um item!");

		}
	}

	/**
	 * Prints from an XML file on disk instead of the table. The file chooser is opened from the
	 * background thread, and the progress dialog appears only after the user approves a file.
	 */
	private void imprimirDoArquivo() {
		final DlgProgresso dlg = new DlgProgresso(this, 0, 0);
		dlg.setIndeterminado(true);
		dlg.getLabel().setText("Carregando XML...");
		new Thread() {

			@Override
			public void run() {
				JFileChooser arquivo = new JFileChooser();
				if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
					try {
						dlg.setVisible(true);
						File f = new File(arquivo.getSelectedFile().getAbsoluteFile().toString());
						FileInputStream fis = null;
						fis = new FileInputStream(f);
						com.thoughtworks.xstream.XStream x = criarXStream();
						ExportarContasContabeis.prepararXStream(x);
						// Both setups are applied because the file may hold either document type;
						// the parsed object's runtime class then decides which report runs.
						ExportarContasCorrentes.prepararXStream(x);
						BalanceteAudesp balanceteLido = null;
						try {
							balanceteLido = (BalanceteAudesp) x.fromXML(fis);
						} catch (Exception ex) {
							dlg.dispose();
							Util.erro("Falha ao carregar arquivo!", ex);
							return;
						} finally {
							try {
								fis.close();
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						}
						dlg.dispose();
						BalanceteAudesp balanceteAudesp = balanceteLido;
						// Dispatches on the concrete class. Any other BalanceteAudesp type gets an
						// informational message instead of a report.
						if (balanceteAudesp instanceof DetalheMovimentoMensal_) {

							// Opened only for the report. It is closed in finally, and a close
							// failure is just printed so the error message above still stands.
							Connection c = acesso.novaTransacao();
							try {
								DetalheMovimentoMensal_ b = (DetalheMovimentoMensal_) balanceteAudesp;
								String mes = b.getDescritor().MesExercicio == 13 ? "encerramento" : Util.getNomeMes((byte) b.getDescritor().MesExercicio);
								String subtitulo = "M\u00eas: " + mes + " - SIAFI do munic\u00edpio do documento: " + b.getDescritor().Municipio;
								RptContaCorrenteAudesp rpt = new RptContaCorrenteAudesp(c, b.getContasCorrentes(), "CONTAS CORRENTES", subtitulo);
								try {
									rpt.emitir(true);
								} catch (Exception ex) {
									throw new RuntimeException(ex);
								}
							} catch (Exception ex) {
								Util.erro("Falha ao imprimir relat\u00f3rio.", ex);
							} finally {
								try {
									c.close();
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								System.gc();
							}

						} else if (balanceteAudesp instanceof BalanceteContabilGeral_) {
							Connection c = acesso.novaTransacao();
							try {
								BalanceteContabilGeral_ b = (BalanceteContabilGeral_) balanceteAudesp;
								String mes = b.getDescritor().MesExercicio == 13 ? "encerramento" : Util.getNomeMes((byte) b.getDescritor().MesExercicio);
								String subtitulo = "M\u00eas: " + mes + " - SIAFI do munic\u00edpio do documento: " + b.getDescritor().Municipio;
								RptContaContabilAudesp rpt = new RptContaContabilAudesp(c, b.getMovimentoContabil(), "CONTAS CONT\u00c1BEIS", subtitulo);
								try {
									rpt.emitir(true);
								} catch (Exception ex) {
									throw new RuntimeException(ex);
								}
							} catch (Exception ex) {
								Util.erro("Falha ao imprimir relat\u00f3rio.", ex);
							} finally {
								try {
									c.close();
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								System.gc();
							}
						} else {
							Util.mensagemInformacao("N\u00e3o h\u00e1 suporte para impress\u00e3o para o documento selecionado!");
						}

					} catch (FileNotFoundException ex) {
						dlg.dispose();
						Util.erro("Arquivo n\u00e3o encontrado!", ex);
					}
				}
			}
		}.start();
	}

	/**
	 * Deletes the selected record by its timestamp and description. It commits only when exactly
	 * one row was deleted and rolls back otherwise. The "Selecione" message also appears when the
	 * user answers no to the confirmation.
	 */
	private void remover() {
		if (this.tblPrincipal.getSelectedRow() != -1 && componente.Util.confirmado("Tem certeza que deseja remover o balancete selecionado?")) {
			Identificacao id = (Identificacao) mdl.getValueAt(this.tblPrincipal.getSelectedRow(), 0);
			try {
				Connection c = acesso.novaTransacao();
				try {
					String sql = "delete from CONTABIL_TRIBUNAL_ARQUIVO where HORARIO = '" + id.horario + "' and DESCRICAO = " + Util.parseSqlStr(id.descricao);
					Statement s = c.createStatement();
					if (s.executeUpdate(sql) == 1) {
						// The row leaves the table only in the one-row case, before the commit,
						// and it uses the same selected index that was read above.
						mdl.removeRow(this.tblPrincipal.getSelectedRow());
						c.commit();
						componente.Util.mensagemInformacao("Balancete removido!");
					} else {
						c.rollback();
					}
				} finally {
					c.close();
				}
			} catch (Exception ex) {
				componente.Util.erro("Falha.", ex);
			}
		} else {
			componente.Util.mensagemInformacao("Selecione um balancete!");
		}
	}

	/**
	 * Compresses each editable row whose checkbox is ticked, using a single connection. Rows
	 * already locked are skipped, and the progress bar moves only for editable rows.
	 */
	private void compactarSelecao() {
		final DlgProgresso dlg = new DlgProgresso(this);
		dlg.getLabel().setText("Compactando. Aguarde...");
		dlg.setMaxProgress(mdl.getRowCount());
		dlg.setVisible(true);
		try {
			Connection c = acesso.novaTransacao();
			try {
				for (int i = 0; i < this.mdl.getRowCount(); i++) {
					if (this.mdl.getCellAt(i, 3).isEditable()) {
						dlg.setProgress(i + 1);
						if ((Boolean) this.mdl.getCellAt(i, 3).getData()) {
							Identificacao id = (Identificacao) mdl.getValueAt(i, 0);
							compactar(c, id);
							// Commits after each record, so records already compressed stay
							// compressed if a later one fails and the exception ends the loop.
							c.commit();
							// Locks the checkbox, matching what preencherTabela does for
							// compressed records, so the row is skipped on any later run.
							this.mdl.getCellAt(i, 3).setEditable(false);
							this.mdl.fireTableCellUpdated(i, 3);
						}
					}
				}
			} finally {
				dlg.dispose();
				c.close();
			}
		} catch (Exception ex) {
			Util.erro("Falha ao compactar.", ex);
		}
	}

	/**
	 * Wraps the bytes in a one-entry zip named "balancete.xml" at best compression. close finishes
	 * the archive, so the buffer holds a complete zip only after it; descompactar reads it back.
	 */
	public static byte[] compactar(byte dados[]) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bos);
		zip.setLevel(Deflater.BEST_COMPRESSION);
		ZipEntry ze = new ZipEntry("balancete.xml");
		zip.putNextEntry(ze);
		zip.write(dados);
		zip.close();
		return bos.toByteArray();
	}

	/**
	 * Replaces DOCUMENTO with its zipped form and sets COMPACTADO to "S", with the bytes bound as
	 * a parameter. A record already flagged "S" is left as it is. The update must touch exactly
	 * one row or a RuntimeException stops compactarSelecao before it commits.
	 */
	private void compactar(Connection c, Identificacao id) throws SQLException, IOException {
		String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where HORARIO = '" + id.horario + "' and DESCRICAO = " + Util.quotarStr(id.descricao);
		ResultSet rs = c.createStatement().executeQuery(sql);
		rs.next();
		if (Util.extrairStr(rs.getString(1)).equals("S")) {
			return;
		}
		byte[] data = rs.getBytes(2);
		rs.getStatement().close();
		sql = "update CONTABIL_TRIBUNAL_ARQUIVO set DOCUMENTO = ?, COMPACTADO = 'S'  where HORARIO = '" + id.horario + "' and DESCRICAO = " + Util.quotarStr(id.descricao);
		PreparedStatement ps = c.prepareStatement(sql);
		data = compactar(data);
		ps.setBytes(1, data);
		if (ps.executeUpdate() != 1) {
			throw new RuntimeException("Nenhum registro afetado.");
		}
		ps.close();
	}

	private void initComponents() {
		this.jLabel1 = new JLabel();
		this.txtMes = new JComboBox<>();
		this.jScrollPane1 = new JScrollPane();
		this.tblPrincipal = new JTable();
		this.btnOK = new JButton();
		this.btnImprimir = new JButton();
		this.btnImprimir1 = new JButton();
		this.btnOK1 = new JButton();
		this.btnOK2 = new JButton();
		// 2 is DISPOSE_ON_CLOSE, and the 0 style in the fonts below is Font.PLAIN.
		setDefaultCloseOperation(2);
		setTitle("Balancetes exportados");
		this.jLabel1.setFont(new Font("Dialog", 0, 11));
		this.jLabel1.setText("M\u00eas de refer\u00eancia:");
		this.txtMes.setFont(new Font("Dialog", 0, 11));
		// Each selection change reloads the table through preencherTabela.
		this.txtMes.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				txtMesActionPerformed(evt);
			}
		});
		this.jScrollPane1.setBackground(new Color(255, 255, 255));
		this.jScrollPane1.setBorder(null);
		this.jScrollPane1.setFont(new Font("Dialog", 0, 11));
		this.tblPrincipal.setFont(new Font("Dialog", 0, 11));
		this.tblPrincipal.setModel(new EddyTableModel());
		this.jScrollPane1.setViewportView(this.tblPrincipal);
		this.btnOK.setFont(new Font("Dialog", 0, 12));
		this.btnOK.setMnemonic('F');
		this.btnOK.setText("12 - Fechar");
		this.btnOK.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				btnOKActionPerformed(evt);
			}
		});
		this.btnImprimir.setFont(new Font("Dialog", 0, 12));
		this.btnImprimir.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_16.png")));
		this.btnImprimir.setMnemonic('R');
		this.btnImprimir.setText("Imprimir");
		this.btnImprimir.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				btnImprimirActionPerformed(evt);
			}
		});
		this.btnImprimir1.setFont(new Font("Dialog", 0, 12));
		this.btnImprimir1.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_16.png")));
		this.btnImprimir1.setMnemonic('a');
		this.btnImprimir1.setText("Imprimir do arquivo...");
		this.btnImprimir1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				btnImprimir1ActionPerformed(evt);
			}
		});
		this.btnOK1.setFont(new Font("Dialog", 0, 12));
		this.btnOK1.setIcon(new ImageIcon(this.getClass().getResource("/img/registrar_16.png")));
		this.btnOK1.setMnemonic('m');
		this.btnOK1.setText("Remover");
		this.btnOK1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				btnOK1ActionPerformed(evt);
			}
		});
		this.btnOK2.setFont(new Font("Dialog", 0, 12));
		this.btnOK2.setMnemonic('m');
		this.btnOK2.setText("Compactar sele\u00e7\u00e3o");
		this.btnOK2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				btnOK2ActionPerformed(evt);
			}
		});
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// In the GroupLayout sizes, -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is
		// Short.MAX_VALUE, so the table and the gap before "Remover" take any extra width.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jScrollPane1, -1, 554, 32767).addComponent(this.jLabel1).addComponent(this.txtMes, -2, 194, -2).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(this.btnOK2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 90, 32767).addComponent(this.btnOK1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.btnImprimir1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.btnImprimir).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.btnOK))).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.txtMes, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.jScrollPane1, -1, 347, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.btnOK, -1, 26, 32767).addComponent(this.btnOK2, -1, 26, 32767).addComponent(this.btnImprimir, -2, 26, -2).addComponent(this.btnImprimir1, -2, 26, -2).addComponent(this.btnOK1, -1, -1, 32767)).addContainerGap()));
		pack();
	}

	private void txtMesActionPerformed(ActionEvent evt) {
		try {
			preencherTabela(this.txtMes.getSelectedIndex() + 1);
		} catch (SQLException ex) {
			componente.Util.erro("Falha ao exibir itens.", ex);
		}
	}

	private void btnOKActionPerformed(ActionEvent evt) {
		eventoF12();
	}

	private void btnImprimirActionPerformed(ActionEvent evt) {
		imprimir();
	}

	private void btnImprimir1ActionPerformed(ActionEvent evt) {
		imprimirDoArquivo();
	}

	private void btnOK1ActionPerformed(ActionEvent evt) {
		remover();
	}

	private void btnOK2ActionPerformed(ActionEvent evt) {
		compactarSelecao();
	}

}
