/*
 * Exports January once per class through the export screen into a temporary folder, and before
 * each test puts back a stored copy of the exported contábil file and opens the list screen. Tests
 * read the screen's private fields by reflection through Robo, act on the event thread, and check
 * reports by collecting the texts of the viewer's pages. After each test every window is disposed,
 * so the next test starts from a fresh screen and a known database row.
 */
package belvevik.audesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import belvevik.BancoTeste;
import belvevik.Robo;
import belvevik.modelo.tabela.EddyTableModel;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The "Balancetes exportados" screen, run from the start on the rows of a real isolated export of
 * January and one uncompressed row of February stored here.
 */
public class ArquivoBalanceteTest {

    /**
     * A class rule, so the exported folder lives across all tests and is deleted after the last
     * one.
     */
    @ClassRule
    public static TemporaryFolder pasta = new TemporaryFolder();
    /** Caixa in January: opening, debit, credit and final balance as the reports show them. */
    private static final String CAIXA = "0.00\nD\n500.00\n300.00\n200.00\nD\n";
    /**
     * Folder of the January export, read by every test through arquivo.
     */
    private static File jan;
    private Window dlg;

    @BeforeClass
    public static void exportar() throws Exception {
        BancoTeste.carregar("base.sql");
        BancoTeste.carregar("balancetes.sql");
        jan = pasta.newFolder("jan");
        Window frm = Robo.iniciar("exportar", "Exportar Audesp");
        BalancetesTest.exportar(frm, "Balancetes mensais isolado (ver. 2008A)", 1, jan.getPath(), false);
        // The export must end with this message for Janeiro before its files can be read below.
        assertEquals("Exportação finalizada!", BalancetesTest.concluirBalancete("Janeiro"));
        Robo.naTela(frm::dispose);
    }

    @Before
    public void abrir() throws Exception {
        // Deleting first leaves exactly one such row each time, even after removeAposConfirmar
        // deleted it or compactaASelecao compressed it; the ISOL rows have other descriptions and
        // stay.
        BancoTeste.executar("delete from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = 'AUDESP - CONTA CONTABIL'");
        byte[] xml = Files.readAllBytes(arquivo("_contabil.xml").toPath());
        try (Connection c = BancoTeste.acesso().novaTransacao(); PreparedStatement ps = c.prepareStatement(
                "insert into CONTABIL_TRIBUNAL_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, OBSERVACAO) values ('2008-03-01 10:00:00', 'AUDESP - CONTA CONTABIL', ?, '020000', 2008, 2, 'Sem compactar')")) {
            // Decodes as ISO-8859-1 and re-encodes with the platform charset, so the stored bytes
            // equal the file only for ASCII text, which compactaASelecao asserts.
            ps.setBytes(1, new String(xml, StandardCharsets.ISO_8859_1).getBytes());
            ps.executeUpdate();
            c.commit();
        }
        // The screen opens on January, as the first check of listaPorMesETodos expects.
        dlg = Robo.iniciar("balancetes", "Balancetes exportados");
    }

    @After
    public void fechar() {
        // Also disposes message boxes, choosers and viewers that a failing test left open.
        for (Window w : Window.getWindows())
            Robo.naTela(w::dispose);
    }

    private static File arquivo(String fim) {
        // Takes the first name with that ending; listFiles gives no order, so each ending must
        // match a single file of the export.
        return jan.listFiles((d, n) -> n.endsWith(fim))[0];
    }

    private EddyTableModel tabela() {
        // mdl is a private field of the screen, read by reflection.
        return Robo.campo(dlg, "mdl");
    }

    private String linhas() {
        return Robo.naTela(() -> {
            StringBuilder sb = new StringBuilder();
            EddyTableModel m = tabela();
            // Columns 1 to 3 joined by '|', then "|fixo" when column 3 is not editable and ';'
            // after each row, so the February row gives "AUDESP - CONTA CONTABIL|Sem
            // compactar|false;".
            for (int i = 0; i < m.getRowCount(); i++)
                sb.append(m.getValueAt(i, 1)).append('|').append(m.getValueAt(i, 2)).append('|').append(m.getValueAt(i, 3))
                        .append(m.isCellEditable(i, 3) ? "" : "|fixo").append(';');
            return sb.toString();
        });
    }

    private void mes(int indice) {
        // Indices follow the combo: mes(1) lists the February row and mes(12) the rows of every
        // month, as listaPorMesETodos shows.
        Robo.naTela(() -> ((JComboBox<?>) Robo.campo(dlg, "txtMes")).setSelectedIndex(indice));
    }

    /** Selects the row of that description. */
    private void selecionar(String descricao) {
        Robo.naTela(() -> {
            JTable t = Robo.campo(dlg, "tblPrincipal");
            // Selects the last row whose column 1 matches; with no match the selection stays as it
            // was.
            for (int i = 0; i < t.getRowCount(); i++)
                if (descricao.equals(t.getValueAt(i, 1)))
                    t.setRowSelectionInterval(i, i);
        });
    }

    /** Waits for the report window and returns the texts of its pages, then closes it. */
    private static String relatorio() {
        Window w = Robo.janela("JasperViewer");
        // JRViewer keeps its JasperPrint in the private viewerContext, read here by reflection.
        JRViewerController v = Robo.campo(Robo.procurar(w, JRViewer.class), "viewerContext");
        JasperPrint p = v.getJasperPrint();
        StringBuilder sb = new StringBuilder();
        // Only text elements count, each followed by a newline, so a many-line expectation such as
        // CAIXA matches consecutive text fields.
        for (JRPrintPage pagina : p.getPages())
            for (JRPrintElement e : pagina.getElements())
                if (e instanceof JRPrintText)
                    sb.append(((JRPrintText) e).getFullText()).append('\n');
        Robo.naTela(w::dispose);
        return sb.toString();
    }

    /** Answers the Tipo de relatório dialog of the contábil report with its first layout. */
    private static void tipoContabil() {
        Robo.clicar(Robo.janela("Tipo de relatório"), "Fechar");
    }

    /** Chooses the file in the open dialog as the user does. */
    private static void escolher(File f) {
        // Polls for up to 60 seconds, yielding instead of sleeping, for a showing window that
        // holds a JFileChooser.
        long fim = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < fim) {
            for (Window w : Window.getWindows()) {
                JFileChooser fc = w.isShowing() ? Robo.procurar(w, JFileChooser.class) : null;
                if (fc != null) {
                    Robo.naTela(() -> {
                        // approveSelection closes the chooser as its Open button would.
                        fc.setSelectedFile(f);
                        fc.approveSelection();
                    });
                    return;
                }
            }
            Thread.yield();
        }
        throw new AssertionError("Nenhum JFileChooser apareceu");
    }

    @Test
    public void listaPorMesETodos() {
        String janeiro = linhas();
        // The exported rows come back with column 3 true and fixed, as the February row does once
        // compressed in compactaASelecao.
        assertEquals("AUDESP - CONTA CONTABIL ISOL|Janeiro|true|fixo;AUDESP - CONTA CORRENTE ISOL|Janeiro|true|fixo;", janeiro);
        mes(1);
        assertEquals("AUDESP - CONTA CONTABIL|Sem compactar|false;", linhas());
        mes(12);
        // The all-months list puts CADASTROS CONTÁBEIS first, then the January rows, then
        // February.
        assertEquals("CADASTROS CONTÁBEIS|null|false;" + janeiro + "AUDESP - CONTA CONTABIL|Sem compactar|false;", linhas());
        // Row 3 is the inserted February row; column 0 shows its HORARIO as dd/MM/yyyy HH:mm:ss.
        assertEquals("01/03/2008 10:00:00", Robo.naTela(() -> tabela().getValueAt(3, 0).toString()));
    }

    @Test
    public void imprimeDoBancoCompactadoOuNao() {
        selecionar("AUDESP - CONTA CORRENTE ISOL");
        Robo.clicar(dlg, "Imprimir");
        String r = relatorio();
        // Passing r as the message shows the whole report text when the check fails.
        assertTrue(r, r.contains("CONTAS CORRENTES\nMês: Janeiro - SIAFI do município do documento: 6291\n"));
        assertTrue(r, r.contains("11000 1 01 \n" + CAIXA));

        mes(1);
        selecionar("AUDESP - CONTA CONTABIL");
        Robo.clicar(dlg, "Imprimir");
        // Only the contábil report asks for a layout; the corrente print above goes straight to
        // the viewer.
        tipoContabil();
        r = relatorio();
        assertTrue(r, r.contains("CONTAS CONTÁBEIS\nMês: Janeiro - SIAFI do município do documento: 6291\n"));
        assertTrue(r, r.contains("111110000 CAIXA\n" + CAIXA));
    }

    @Test
    public void imprimeDoBancoODocumentoDeEncerramento() throws Exception {
        // Reuses the January corrente file as month 13 by editing its MesExercicio, so the heading
        // must read encerramento.
        String xml = new String(Files.readAllBytes(arquivo("_corrente.xml").toPath()), StandardCharsets.ISO_8859_1);
        try (Connection c = BancoTeste.acesso().novaTransacao(); PreparedStatement ps = c.prepareStatement(
                "insert into CONTABIL_TRIBUNAL_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA) values ('2008-12-31 10:00:00', 'AUDESP - CONTA CORRENTE', ?, '020000', 2008, 13)")) {
            ps.setBytes(1, xml.replace("<gen:MesExercicio>1<", "<gen:MesExercicio>13<").getBytes());
            ps.executeUpdate();
            c.commit();
        }
        try {
            mes(12);
            selecionar("AUDESP - CONTA CORRENTE");
            Robo.clicar(dlg, "Imprimir");
            String r = relatorio();
            assertTrue(r, r.contains("CONTAS CORRENTES\nMês: encerramento - SIAFI do município do documento: 6291\n"));
        } finally {
            // Removed in finally because abrir clears only the contábil row, and a leftover
            // corrente row would change the all-months list of later tests.
            BancoTeste.executar("delete from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = 'AUDESP - CONTA CORRENTE'");
        }
    }

    @Test
    public void imprimeDoArquivoERecusaOutroTipo() {
        Robo.clicar(dlg, "Imprimir do arquivo...");
        // Printing from a file skips the database but still asks for the contábil layout.
        escolher(arquivo("_contabil.xml"));
        tipoContabil();
        String r = relatorio();
        assertTrue(r, r.contains("CONTAS CONTÁBEIS\nMês: Janeiro - SIAFI do município do documento: 6291\n"));
        assertTrue(r, r.contains("111110000 CAIXA\n" + CAIXA));

        Robo.clicar(dlg, "Imprimir do arquivo...");
        escolher(arquivo("_corrente.xml"));
        r = relatorio();
        assertTrue(r, r.contains("CONTAS CORRENTES\nMês: Janeiro - SIAFI do município do documento: 6291\n"));
        assertTrue(r, r.contains("11000 1 01 \n" + CAIXA));

        Robo.clicar(dlg, "Imprimir do arquivo...");
        escolher(arquivo("_cadastro.xml"));
        // A cadastro file is not a balancete, so loading it ends in an error message box.
        assertTrue(Robo.mensagem().startsWith("Falha ao carregar arquivo!"));
    }

    @Test
    public void removeAposConfirmar() {
        mes(1);
        selecionar("AUDESP - CONTA CONTABIL");
        Robo.clicar(dlg, "Remover");
        // Option 1 answers No: the row stays, and the screen then warns that nothing is selected.
        assertEquals("Tem certeza que deseja remover o balancete selecionado?", Robo.mensagem(1));
        assertEquals("Selecione um balancete!", Robo.mensagem());
        assertEquals("AUDESP - CONTA CONTABIL|Sem compactar|false;", linhas());
        Robo.clicar(dlg, "Remover");
        // Option 0 answers Sim, which empties the list and deletes the database row.
        assertEquals("Tem certeza que deseja remover o balancete selecionado?", Robo.mensagem(0));
        assertEquals("Balancete removido!", Robo.mensagem());
        assertEquals("", linhas());
        assertEquals(0, BancoTeste.acesso().getVector("select * from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = 'AUDESP - CONTA CONTABIL'").size());
    }

    @Test
    public void compactaASelecao() throws Exception {
        mes(1);
        // Ticks the February row's column 3 through the model, as clicking its check box would
        // store it.
        Robo.naTela(() -> tabela().setValueAt(true, 0, 3));
        Robo.clicar(dlg, "Compactar seleção");
        assertEquals("AUDESP - CONTA CONTABIL|Sem compactar|true|fixo;", linhas());
        Vector<Object[]> v = BancoTeste.acesso().getVector("select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = 'AUDESP - CONTA CONTABIL'");
        assertEquals("S", v.get(0)[0]);
        // Stored with the platform charset; the balancete files are plain ASCII, so it does not matter.
        String arquivo = new String(Files.readAllBytes(arquivo("_contabil.xml").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(arquivo.chars().allMatch(c -> c < 128));
        // descompactar must give back the exact file text, both sides decoded with the platform
        // charset.
        assertEquals(arquivo, new String(DlgArquivoBalancete.descompactar((byte[]) v.get(0)[1])));

        // The compressed row prints as before.
        selecionar("AUDESP - CONTA CONTABIL");
        Robo.clicar(dlg, "Imprimir");
        tipoContabil();
        assertTrue(relatorio().contains("111110000 CAIXA\n" + CAIXA));
    }

    @Test
    public void semSelecaoCadaBotaoAvisaEF12Fecha() {
        mes(1);
        Robo.clicar(dlg, "Compactar seleção");
        // With nothing ticked, the row stays as it was and no message box appears, or the next
        // mensagem would catch it.
        assertEquals("AUDESP - CONTA CONTABIL|Sem compactar|false;", linhas());
        Robo.clicar(dlg, "Imprimir");
        assertEquals("É necessário selecionar um item!", Robo.mensagem());
        Robo.clicar(dlg, "Remover");
        assertEquals("Selecione um balancete!", Robo.mensagem());
        Robo.naTela(() -> {
            JTable t = Robo.campo(dlg, "tblPrincipal");
            // Sends F12 straight to the table; the screen must close and be disposed, not only
            // hidden.
            t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F12, KeyEvent.CHAR_UNDEFINED));
        });
        Robo.esperarFechar(dlg);
        assertFalse(dlg.isDisplayable());
    }
}
