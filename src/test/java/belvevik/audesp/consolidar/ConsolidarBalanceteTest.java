/*
 * Drives the balancete consolidation screen with isolated contábil and corrente files of the
 * Prefeitura (020000) and the Câmara (030000). Files are added to the list with incluirTodos, and
 * consolidar picks the document type and output, presses F6 and returns the message. The output is
 * read back through BalancetesTest, and balances are checked per entity and for the total, entity
 * 0. One test bases the opening balances on a previous consolidated file, and another walks
 * through the refusals on adding and consolidating.
 */
package belvevik.audesp.consolidar;

import static belvevik.audesp.BalancetesTest.deOutroAno;
import static belvevik.audesp.BalancetesTest.exportarIsolado;
import static belvevik.audesp.BalancetesTest.ler;
import static belvevik.audesp.BalancetesTest.saldo;
import static org.junit.Assert.assertEquals;

import belvevik.BancoTeste;
import belvevik.Robo;
import belvevik.audesp.BalanceteAudesp;
import belvevik.audesp.contascorrentes.xml.DetalheMovimentoMensal_;

import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The consolidation screen, run from the start with isolated files exported for the Prefeitura and the Câmara.
 */
public class ConsolidarBalanceteTest {

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();
    /**
     * The consolidation screen of the running test, disposed of afterwards if a test opened it.
     */
    private Window dlg;

    @Before
    public void preparar() {
        // Both scripts are loaded before each test, in this order.
        BancoTeste.carregar("base.sql");
        BancoTeste.carregar("balancetes.sql");
    }

    @After
    public void fechar() {
        if (dlg != null)
            Robo.naTela(dlg::dispose);
    }

    private static File arquivo(File pasta, String fim) {
        // Takes the first name in the folder with that ending. If nothing matches, indexing the
        // empty result throws.
        return pasta.listFiles((d, n) -> n.endsWith(fim))[0];
    }

    /** Types the path and presses "+". */
    private void incluir(File arquivo) {
        Robo.naTela(() -> ((JTextField) Robo.campo(dlg, "txtCaminhoConsolidar")).setText(arquivo.getPath()));
        // Does not wait, so a refused file can be checked right after through the message.
        Robo.clicar((AbstractButton) Robo.campo(dlg, "btnIncluir"));
    }

    /** Adds the files and waits until each is on the list and the path field is cleared. */
    private TableModel incluirTodos(File... arquivos) {
        TableModel lista = Robo.campo(dlg, "mdlConsolidar");
        JTextField caminho = Robo.campo(dlg, "txtCaminhoConsolidar");
        for (File f : arquivos) {
            // The row count expected once this file is in.
            int linhas = lista.getRowCount() + 1;
            incluir(f);
            long fim = System.currentTimeMillis() + 60000;
            // Waits until the list has grown and the path field is empty, for at most 60 seconds.
            // A file that never arrives then fails the assertion below instead of hanging.
            while ((lista.getRowCount() < linhas || !"".equals(caminho.getText())) && System.currentTimeMillis() < fim)
                Thread.yield();
            assertEquals(f.getName(), linhas, lista.getRowCount());
        }
        return lista;
    }

    /** Picks the document type (0 CONJUNTO, 1 CONSOLIDADO) and the output, presses F6 and returns the message. */
    private String consolidar(int tipo, File saida) {
        Robo.naTela(() -> {
            ((JComboBox<?>) Robo.campo(dlg, "txtTipoDocumento")).setSelectedIndex(tipo);
            ((JTextField) Robo.campo(dlg, "txtCaminhoExportar")).setText(saida.getPath());
        });
        Robo.clicar(dlg, "F6 - Ok");
        // Returns the message shown after F6, whether it reports success or a refusal.
        return Robo.mensagem();
    }

    @Test
    public void consolidaContabilECorrenteDaPrefeituraEDaCamara() throws Exception {
        File pref = exportarIsolado("020000", 1, pasta.newFolder("pref"));
        File cam = exportarIsolado("030000", 1, pasta.newFolder("cam"));
        File saida = pasta.newFolder("saida");
        dlg = Robo.iniciar("consolidar", "Consolidar balancete");

        TableModel lista = incluirTodos(arquivo(pref, "_contabil.xml"), arquivo(cam, "_contabil.xml"));
        assertEquals("030000 - CAMARA MUNICIPAL DE EXEMPLO", lista.getValueAt(1, 1));
        assertEquals("Balancete consolidado gerado com sucesso!", consolidar(0, new File(saida, "conjunto_contabil.xml")));
        // A successful consolidation empties the list.
        assertEquals(0, lista.getRowCount());
        Object contabil = ler(saida, "conjunto_contabil.xml");
        assertEquals("BALANCETE-CONJUNTO-CONTA-CONTABIL", ((BalanceteAudesp) contabil).getDescritor().TipoDocumento);
        assertEquals("0.00D>200.00D", saldo(contabil, "111110000", 1));
        assertEquals("0.00D>150.00D", saldo(contabil, "111110000", 2));
        // The total is the sum of the entities: 200 + 150 = 350.
        assertEquals("0.00D>350.00D", saldo(contabil, "111110000", 0));
        assertEquals("0.00D>650.00D", saldo(contabil, "111100000", 0));
        assertEquals("0.00C>650.00C", saldo(contabil, "491100000", 0));

        incluirTodos(arquivo(pref, "_corrente.xml"), arquivo(cam, "_corrente.xml"));
        assertEquals("Balancete consolidado gerado com sucesso!", consolidar(1, new File(saida, "consolidado_corrente.xml")));
        DetalheMovimentoMensal_ corrente = (DetalheMovimentoMensal_) ler(saida, "consolidado_corrente.xml");
        assertEquals("BALANCETE-CONSOLIDADO-CONTA-CORRENTE", corrente.getDescritor().TipoDocumento);
        // Corrente accounts are not merged: the consolidated file has as many as the two inputs
        // together.
        assertEquals(((DetalheMovimentoMensal_) ler(pref, "_corrente.xml")).getContasCorrentes().size()
                + ((DetalheMovimentoMensal_) ler(cam, "_corrente.xml")).getContasCorrentes().size(), corrente.getContasCorrentes().size());
        assertEquals("0.00D>200.00D", saldo(corrente, "111110000", 1));
        assertEquals("0.00D>150.00D", saldo(corrente, "111110000", 2));
        assertEquals("0.00C>500.00C", saldo(corrente, "491100000", 1));
        assertEquals("0.00C>150.00C", saldo(corrente, "491100000", 2));
    }

    @Test
    public void baseiaOSaldoAnteriorNoConsolidadoDoMesAnterior() throws Exception {
        File pref1 = exportarIsolado("020000", 1, pasta.newFolder("pref1"));
        File cam1 = exportarIsolado("030000", 1, pasta.newFolder("cam1"));
        // consolidar.sql is loaded after the January files are exported. The Câmara re-export of
        // January, and every file after it, reflect the late posting, while cam1 does not.
        BancoTeste.carregar("consolidar.sql");
        exportarIsolado("030000", 1, pasta.newFolder("cam1b"));
        File pref2 = exportarIsolado("020000", 2, pasta.newFolder("pref2"));
        File cam2 = exportarIsolado("030000", 2, pasta.newFolder("cam2"));
        File jan = new File(pasta.newFolder("jan"), "conjunto_contabil.xml");
        File fev = pasta.newFolder("fev");
        dlg = Robo.iniciar("consolidar", "Consolidar balancete");
        incluirTodos(arquivo(pref1, "_contabil.xml"), arquivo(cam1, "_contabil.xml"));
        // The January conjunto, whose Câmara part opens from 150, becomes the previous file for
        // February.
        assertEquals("Balancete consolidado gerado com sucesso!", consolidar(0, jan));

        incluirTodos(arquivo(pref2, "_contabil.xml"), arquivo(cam2, "_contabil.xml"));
        // The Câmara's own month-2 file opens at 160 (month 1 re-exported after a late posting); the consolidation
        // opens at the 150 of the consolidated month-1 file.
        assertEquals("160.00D>210.00D", saldo(ler(cam2, "_contabil.xml"), "111110000", 2));
        Robo.naTela(() -> {
            ((JTextField) Robo.campo(dlg, "txtCaminhoAnterior")).setText(jan.getPath());
            ((JCheckBox) Robo.campo(dlg, "ckBasearSaldoAnterior")).setSelected(true);
        });
        assertEquals("O documento selecionado não é compatível com o documento que está sendo exportado!",
                consolidar(1, new File(fev, "conjunto_contabil.xml")));
        assertEquals("Balancete consolidado gerado com sucesso!", consolidar(0, new File(fev, "conjunto_contabil.xml")));
        Object contabil = ler(fev, "conjunto_contabil.xml");
        assertEquals("200.00D>300.00D", saldo(contabil, "111110000", 1));
        // With the previous file checked, the Câmara opens at 150, its consolidated January
        // figure, and adds its movement of 50 to reach 200.
        assertEquals("150.00D>200.00D", saldo(contabil, "111110000", 2));
        // 200 + 150 = 350 at the start and 300 + 200 = 500 at the end.
        assertEquals("350.00D>500.00D", saldo(contabil, "111110000", 0));

        // A previous file of another exercise is refused; unchecked, the box leaves the previous month out.
        incluirTodos(arquivo(pref2, "_contabil.xml"), arquivo(cam2, "_contabil.xml"));
        File outroAno = deOutroAno(jan.getParentFile(), "conjunto_contabil.xml");
        Robo.naTela(() -> ((JTextField) Robo.campo(dlg, "txtCaminhoAnterior")).setText(outroAno.getPath()));
        assertEquals("Exercício do arquivo não confere com o exercício do sistema!", consolidar(0, new File(fev, "outro.xml")));
        Robo.naTela(() -> ((JCheckBox) Robo.campo(dlg, "ckBasearSaldoAnterior")).setSelected(false));
        File semAnterior = pasta.newFolder("semAnterior");
        assertEquals("Balancete consolidado gerado com sucesso!", consolidar(0, new File(semAnterior, "conjunto_contabil.xml")));
        assertEquals("160.00D>210.00D", saldo(ler(semAnterior, "conjunto_contabil.xml"), "111110000", 2));
    }

    @Test
    public void recusaArquivosQueNaoSeConsolidam() throws Exception {
        File pref = exportarIsolado("020000", 1, pasta.newFolder("pref"));
        File cam = exportarIsolado("030000", 1, pasta.newFolder("cam"));
        File conjunto = new File(pasta.newFolder("saida"), "conjunto_contabil.xml");
        dlg = Robo.iniciar("consolidar", "Consolidar balancete");
        // Pressed with an empty list.
        Robo.clicar(dlg, "F6 - Ok");
        assertEquals("Não há balancetes para consolidar!", Robo.mensagem());
        incluirTodos(arquivo(pref, "_contabil.xml"));
        Robo.clicar(dlg, "F6 - Ok");
        assertEquals("É necessário mais de um balancete para consolidar!", Robo.mensagem());
        // Added again without waiting; the entity is already on the list.
        incluir(arquivo(pref, "_contabil.xml"));
        assertEquals("Essa entidade já foi adicionada!", Robo.mensagem());
        // A corrente file after a contábil one.
        incluir(arquivo(cam, "_corrente.xml"));
        assertEquals("O tipo de documento é diferente dos arquivos adicionados previamente!", Robo.mensagem());
        incluirTodos(arquivo(cam, "_contabil.xml"));
        assertEquals("Balancete consolidado gerado com sucesso!", consolidar(0, conjunto));
        // A consolidated output is refused as input.
        incluir(conjunto);
        assertEquals("O tipo de documento do arquivo não é isolado!", Robo.mensagem());
        // The success emptied the list and the refused file never joined it.
        assertEquals(0, ((TableModel) Robo.campo(dlg, "mdlConsolidar")).getRowCount());
    }
}
