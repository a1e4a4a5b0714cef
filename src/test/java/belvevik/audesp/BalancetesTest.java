/*
 * Drives the Audesp export form through its Swing dialogs against a test database loaded before
 * each test, then checks the XML files and database rows it produces. The static helpers form a
 * chain: exportar fills the form and presses F6, and concluirBalancete answers the Contas
 * Correntes dialog, can add files to consolidate, and hands over to concluirContabil, which
 * answers Contas Contábeis and the conferência and returns the final message. ler reads an output
 * file back with the exporters' XStream setup, and saldo reduces one account and entity to short
 * "opening>final" strings for the assertions. The frm field holds the window each test opens, and
 * it is disposed after every test. CadastrosContabeisTest and EncerramentoTest reuse these
 * helpers.
 */
package belvevik.audesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import belvevik.BancoTeste;
import belvevik.Robo;

import java.awt.Window;
import belvevik.audesp.contascontabeis.ExportarContasContabeis;
import belvevik.audesp.contascontabeis.xml.BalanceteContabilGeral_;
import belvevik.audesp.contascontabeis.xml.MovimentoMensal_;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.contascorrentes.ExportarContasCorrentes;
import belvevik.audesp.contascorrentes.xml.DetalheMovimentoMensal_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.modelo.tabela.EddyTableModel;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The monthly balancete export, run from the start as a user runs it.
 */
public class BalancetesTest {

    /**
     * JUnit creates a fresh root for each test and deletes it afterwards, so the per-month folders
     * never collide between tests.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();
    /**
     * Each test assigns this window when it opens the form; fechar disposes it.
     */
    private Window frm;

    @Before
    public void preparar() {
        // base.sql loads first and balancetes.sql second, so every test starts from the same data.
        BancoTeste.carregar("base.sql");
        BancoTeste.carregar("balancetes.sql");
    }

    @After
    public void fechar() {
        // Disposal runs on the UI thread through Robo.naTela, like every other change to Swing
        // components here.
        Robo.naTela(frm::dispose);
    }

    /** The isolated export of an órgão, from the export form as the host opened it for that órgão. */
    public static File exportarIsolado(String orgao, int mes, File pasta) {
        // The form is built directly with exercise 2008 and the given órgão rather than through
        // Robo.iniciar, so the export runs for that órgão alone.
        Window f = Robo.naTela(() -> {
            FrmExportarAudesp x = new FrmExportarAudesp(BancoTeste.acesso(), 2008, orgao, "Operador", "Rodapé");
            x.setVisible(true);
            return x;
        });
        // Validation is off, so the files are written into the folder.
        exportar(f, "Balancetes mensais isolado (ver. 2008A)", mes, pasta.getPath(), false);
        // The observation "Isolado " + órgão goes into both dialogs, e.g. "Isolado 030000".
        assertEquals("Exportação finalizada!", concluirBalancete("Isolado " + orgao));
        Robo.naTela(f::dispose);
        // Returns the same folder it received, which now holds the isolated corrente and contábil
        // files.
        return pasta;
    }

    /** Adds an isolated file to the consolidation list of a Contas Correntes or Contas Contábeis dialog. */
    public static void consolidar(String titulo, File arquivo) {
        // Only the file goes into the consolidation list; Ok is left to confirmarDialogo.
        Window dlg = Robo.janela(titulo);
        Robo.naTela(() -> {
            ((JCheckBox) Robo.campo(dlg, "ckConsolidar")).setSelected(true);
            ((JTextField) Robo.campo(dlg, "txtCaminhoConsolidar")).setText(arquivo.getPath());
        });
        // The click happens outside naTela.
        Robo.clicar((AbstractButton) Robo.campo(dlg, "btnIncluir"));
        // The consolidation table is polled until it holds a row, so that the dialog's Ok is not
        // pressed before the inclusion has been processed.
        TableModel arquivos = Robo.campo(dlg, "mdlConsolidar");
        while (arquivos.getRowCount() == 0)
            Thread.yield();
    }

    /** Picks the item, the month and the folder and presses F6. */
    public static void exportar(Window frm, String item, int mes, String caminho, boolean validar) {
        // Every field is set in one UI-thread task before the export button is pressed.
        Robo.naTela(() -> {
            JComboBox<?> itens = Robo.campo(frm, "txtItem");
            // Items are matched by their toString text. If none matches, the previous selection
            // stays, and if several match, the last one wins.
            for (int i = 0; i < itens.getItemCount(); i++)
                if (itens.getItemAt(i).toString().equals(item))
                    itens.setSelectedIndex(i);
            ((JComboBox<?>) Robo.campo(frm, "txtMes")).setSelectedIndex(mes - 1);
            ((JCheckBox) Robo.campo(frm, "ckValidar")).setSelected(validar);
            ((JTextField) Robo.campo(frm, "txtCaminho")).setText(caminho);
        });
        // F6 is clicked after the fields are set, so the export reads the values filled in above.
        Robo.clicar(frm, "F6 - Exportar");
    }

    /** Answers a Contas Correntes or Contas Contábeis dialog with an observation and Ok. */
    public static void confirmarDialogo(String titulo, String observacao) {
        // Waits for the dialog with that title, which the export opens.
        Window dlg = Robo.janela(titulo);
        Robo.naTela(() -> ((JTextArea) Robo.campo(dlg, "txtObservacao")).setText(observacao));
        Robo.clicar(dlg, "F6 - Ok");
        // Waits until the dialog has closed, so that the next Robo.janela lookup finds the
        // following window and not this one.
        Robo.esperarFechar(dlg);
    }

    /** The dialogs of a balancete export, up to its final message, with the isolated files to consolidate. */
    public static String concluirBalancete(String observacao, File... consolidar) {
        // consolidar[0] is the contas-correntes file and consolidar[1] the contábil one, added in
        // the order the two dialogs appear.
        if (consolidar.length > 0)
            consolidar("Contas Correntes", consolidar[0]);
        confirmarDialogo("Contas Correntes", observacao);
        if (consolidar.length > 1)
            consolidar("Contas Contábeis", consolidar[1]);
        // The Contas Contábeis dialog comes after Contas Correntes, so its consolidation must be
        // added before concluirContabil presses its Ok.
        return concluirContabil(observacao);
    }

    /** The Contas Contábeis dialog and the rest of a balancete export, up to its final message. */
    public static String concluirContabil(String observacao) {
        confirmarDialogo("Contas Contábeis", observacao);
        // The conferência window shows after both dialogs and has to be confirmed before the files
        // are written.
        Window conf = Robo.janela("Conferência de exportação");
        Robo.clicar(conf, "Ok");
        Robo.esperarFechar(conf);
        // The first message after the conferência must be the "Tem certeza" question. The message
        // returned next is the export's final status.
        assertTrue(Robo.mensagem(0).startsWith("Tem certeza"));
        return Robo.mensagem();
    }

    /** Types an observation, presses "Importar do arquivo..." of that dialog, picks the file and returns the message. */
    public static String importarAnterior(String titulo, File arquivo) {
        Window dlg = Robo.janela(titulo);
        // The observation is typed before the import, so it remains in the dialog if the import is
        // refused.
        Robo.naTela(() -> ((JTextArea) Robo.campo(dlg, "txtObservacao")).setText("Anterior"));
        Robo.clicar(dlg, "Importar do arquivo...");
        // The file chooser is found through the look and feel's own open-dialog title, so the
        // lookup does not depend on a hard-coded title.
        JFileChooser c = Robo.procurar(Robo.janela(UIManager.getString("FileChooser.openDialogTitleText")), JFileChooser.class);
        Robo.naTela(() -> {
            // Selecting and approving happen together on the UI thread, as a user's pick in the
            // chooser would.
            c.setSelectedFile(arquivo);
            c.approveSelection();
        });
        // Returns the message the program shows after reading the chosen file, e.g. the exercise
        // mismatch.
        return Robo.mensagem();
    }

    /** A copy, beside the folder, of its file whose name ends so, with exercise 2007 instead of 2008. */
    public static File deOutroAno(File pasta, String fim) throws IOException {
        // Takes the first file whose name ends with fim. If none exists, the array access throws.
        File f = pasta.listFiles((d, n) -> n.endsWith(fim))[0];
        // The copy goes into the parent folder, named "2007" + fim, so the folder still holds the
        // single match that ler asserts.
        File copia = new File(pasta.getParentFile(), "2007" + fim);
        // ISO-8859-1 maps each byte to one char and back, so everything except the replaced text
        // is written back byte for byte.
        String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
        // Each "AnoExercicio>2008<" becomes "AnoExercicio>2007<", which makes the file claim the
        // previous exercise.
        Files.write(copia.toPath(), xml.replace("AnoExercicio>2008<", "AnoExercicio>2007<").getBytes(StandardCharsets.ISO_8859_1));
        return copia;
    }

    /** The one file of the folder whose name ends so, read as the program reads its files. */
    public static Object ler(File pasta, String fim) {
        File[] f = pasta.listFiles((d, n) -> n.endsWith(fim));
        // Exactly one file must match. The suffix is the assertion message, so a failure names the
        // file kind.
        assertEquals(fim, 1, f.length);
        XStream x = new XStream();
        // Both exporters configure the same XStream instance, so the XML maps back to their
        // classes whichever kind of file is read.
        ExportarContasCorrentes.prepararXStream(x);
        ExportarContasContabeis.prepararXStream(x);
        // Default security is set up first and the project's packages are then allowed; without
        // the allowance XStream would refuse to build the belvevik types.
        XStream.setupDefaultSecurity(x);
        x.allowTypesByWildcard(new String[]{"belvevik.**"});
        return x.fromXML(f[0]);
    }

    /** Opening and final balance of each entry of that account and entity: "200.00D>300.00D". */
    public static String saldo(Object balancete, String conta, int entidade) {
        // A DetalheMovimentoMensal_ yields its contas correntes. Anything else is cast to
        // BalanceteContabilGeral_ and yields its movimento contábil entries.
        List<?> entradas = balancete instanceof DetalheMovimentoMensal_
                ? ((DetalheMovimentoMensal_) balancete).getContasCorrentes()
                : ((BalanceteContabilGeral_) balancete).getMovimentoContabil();
        StringBuilder sb = new StringBuilder();
        for (Object e : entradas) {
            MovimentoContabil_ m;
            if (e instanceof ContaCorrente) {
                ContaCorrente cc = (ContaCorrente) e;
                // Corrente entries are matched on conta contábil and tribunal órgão code.
                if (!cc.getContaContabil().equals(conta) || cc.getCodTribunalOrgao() != entidade)
                    continue;
                m = cc.getMovimentoContabil();
            } else {
                MovimentoMensal_ mm = (MovimentoMensal_) e;
                // Contábil entries are matched on the conta and the entidade of their código
                // contábil.
                if (!mm.getCodigoContabil().getContaContabil().equals(conta) || mm.getCodigoContabil().getEntidadeCtb() != entidade)
                    continue;
                m = mm.getMovimentoContabil();
            }
            // Each matching entry adds balance and nature with no separator, joined by single
            // spaces: opening 200.00 D and final 300.00 D give "200.00D>300.00D". No match gives
            // "".
            sb.append(sb.length() == 0 ? "" : " ").append(m.getSaldoInicial()).append(m.getNatInicial())
                    .append('>').append(m.getSaldoFinal()).append(m.getNatFinal());
        }
        return sb.toString();
    }

    @Test
    public void exportaJaneiroEFevereiroIsolados() throws Exception {
        // Opens the form as started from the host's "exportar" entry and waits for the "Exportar
        // Audesp" window.
        frm = Robo.iniciar("exportar", "Exportar Audesp");
        File jan = pasta.newFolder("jan");
        exportar(frm, "Balancetes mensais isolado (ver. 2008A)", 1, jan.getPath(), false);
        assertEquals("Exportação finalizada!", concluirBalancete("Janeiro"));
        Object corrente = ler(jan, "_corrente.xml");
        Object contabil = ler(jan, "_contabil.xml");
        assertEquals("0.00D>200.00D", saldo(corrente, "111110000", 1));
        assertEquals("0.00D>300.00D", saldo(corrente, "111120100", 1));
        assertEquals("0.00C>500.00C", saldo(corrente, "491100000", 1));
        assertEquals("0.00D>200.00D", saldo(contabil, "111110000", 1));
        assertEquals("0.00D>500.00D", saldo(contabil, "111100000", 1));
        // The isolated file carries no entity-2 line, so the result is empty.
        assertEquals("", saldo(contabil, "111110000", 2));
        // The cadastro file is checked as raw text, read in ISO-8859-1 like the others.
        String cadastro = new String(Files.readAllBytes(jan.listFiles((d, n) -> n.endsWith("_cadastro.xml"))[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(cadastro.contains("<CodigoAplicacaoVariavel>0001</CodigoAplicacaoVariavel>"));
        assertTrue(cadastro.contains("<ContaCorrente>987654</ContaCorrente>"));

        File fev = pasta.newFolder("fev");
        // February is exported into its own folder, so ler finds one file of each kind per folder.
        exportar(frm, "Balancetes mensais isolado (ver. 2008A)", 2, fev.getPath(), false);
        // January's files of another exercise are refused as the previous balance.
        String outroAno = "Exercício do arquivo não confere com o exercício do sistema!";
        // A January file changed to exercise 2007 is refused, and the dialog stays open for its
        // normal Ok.
        assertEquals(outroAno, importarAnterior("Contas Correntes", deOutroAno(jan, "_corrente.xml")));
        confirmarDialogo("Contas Correntes", "Fevereiro");
        assertEquals(outroAno, importarAnterior("Contas Contábeis", deOutroAno(jan, "_contabil.xml")));
        assertEquals("Exportação finalizada!", concluirContabil("Fevereiro"));
        corrente = ler(fev, "_corrente.xml");
        contabil = ler(fev, "_contabil.xml");
        // Each February opening equals January's final balance: 200.00 carries over and ends at
        // 300.00.
        assertEquals("200.00D>300.00D", saldo(corrente, "111110000", 1));
        assertEquals("300.00D>400.00D", saldo(corrente, "111120100", 1));
        assertEquals("500.00C>700.00C", saldo(corrente, "491100000", 1));
        assertEquals("200.00D>300.00D", saldo(contabil, "111110000", 1));
        assertEquals("500.00C>700.00C", saldo(contabil, "491100000", 1));

        Vector<Object[]> arquivo = BancoTeste.acesso().getVector("select MES_REFERENCIA, DESCRICAO, OBSERVACAO, COMPACTADO from CONTABIL_TRIBUNAL_ARQUIVO order by HORARIO");
        // Two monthly exports leave six stored rows in total.
        assertEquals(6, arquivo.size());
        // Ordered by HORARIO, index 4 is February's contábil row, stored with its observation and
        // COMPACTADO 'S'.
        assertEquals("[2, AUDESP - CONTA CONTABIL ISOL, Fevereiro, S]", Arrays.toString(arquivo.get(4)));
    }

    @Test
    public void exportaConjuntoDeTodosOsOrgaos() throws Exception {
        frm = Robo.iniciar("exportar", "Exportar Audesp");
        File jan = pasta.newFolder("conjunto");
        exportar(frm, "Balancetes mensais conjunto (ver. 2008A)", 1, jan.getPath(), false);
        assertEquals("Exportação finalizada!", concluirBalancete("Conjunto"));
        Object corrente = ler(jan, "_corrente.xml");
        Object contabil = ler(jan, "_contabil.xml");
        assertEquals("0.00D>200.00D", saldo(corrente, "111110000", 1));
        // The conjunto export adds entity 2 next to entity 1.
        assertEquals("0.00D>150.00D", saldo(corrente, "111110000", 2));
        assertEquals("0.00D>150.00D", saldo(contabil, "111110000", 2));
        // The entity-0 line totals the entities: 200.00 + 150.00 = 350.00D.
        assertEquals("0.00D>350.00D", saldo(contabil, "111110000", 0));
        assertEquals("0.00C>650.00C", saldo(contabil, "491100000", 0));
    }

    @Test
    public void validarSomenteSoPreencheOLog() throws Exception {
        frm = Robo.iniciar("exportar", "Exportar Audesp");
        // A revenue entry with receita 99999999 exists only to produce the "Receita inválida" log
        // line.
        BancoTeste.executar("insert into CONTABIL_DIARIO (ID_LANCTO, TIPO, ID_ORGAO, ID_EXERCICIO, MES, ID_DEVEDORA, ID_CREDORA, VALOR, ID_RECEITA) values (99, 'REO', '020000', 2008, 1, 7, 30, 10, '99999999')");
        // Reforço/anulação and concessão/devolução lines with no empenho, and a dotação without programa.
        String[] contas = {"192410102", "192410109", "199110601", "199110603"};
        // Plan records 31 to 34 receive the four codes, one per loop step, so the diário lines
        // below can point at them.
        for (int i = 0; i < 4; i++)
            BancoTeste.executar("insert into CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, NATUREZA, NOME, SISTEMA) values (" + (31 + i) + ", '" + contas[i] + "', 6, 'D', 'CONTA', 'C')");
        // Debit 31 and credit 32 carry a line with no empenho, and the second insert does the same
        // with 33 and 34.
        BancoTeste.executar("insert into CONTABIL_DIARIO (ID_LANCTO, TIPO, ID_ORGAO, ID_EXERCICIO, MES, ID_DEVEDORA, ID_CREDORA, VALOR) values (100, 'EMP', '020000', 2008, 1, 31, 32, 10)");
        BancoTeste.executar("insert into CONTABIL_DIARIO (ID_LANCTO, TIPO, ID_ORGAO, ID_EXERCICIO, MES, ID_DEVEDORA, ID_CREDORA, VALOR) values (101, 'EMP', '020000', 2008, 1, 33, 34, 10)");
        // This dotação row gives no programa, which the validation reports as "Programa: null".
        BancoTeste.executar("insert into AUDESP_DOTACAO_UTILIZADA (ID_ORGAO, ID_EXERCICIO, MES, VALOR, NATUREZA_DEBITO, NATUREZA_CREDITO, ID_PLANO_DEBITO, ID_PLANO_CREDITO, ID_TRIBUNAL, FUNCAO, ID_DESPESA) "
                + "values ('020000', 2008, 1, 10, 'D', 'C', '193130101', '111110000', 1, '12', '31200100')");
        File jan = pasta.newFolder("validar");
        // Validation only: the last argument ticks ckValidar, so the export stops short of
        // writing.
        exportar(frm, "Balancetes mensais isolado (ver. 2008A)", 1, jan.getPath(), true);
        assertEquals("Exportação finalizada!", Robo.mensagem());
        // No file is written and no row is stored; only the log is filled.
        assertEquals(0, jan.list().length);
        assertEquals(0, BancoTeste.acesso().getVector("select * from CONTABIL_TRIBUNAL_ARQUIVO").size());
        EddyTableModel log = Robo.campo(frm, "mdlPrincipal");
        boolean achou = false;
        // Column 3 of the log holds the description, and any matching row is enough.
        for (int i = 0; i < log.getRowCount(); i++)
            achou |= "Receita inválida: 99999999".equals(log.getValueAt(i, 3));
        assertTrue(achou);
        StringBuilder linhas = new StringBuilder();
        for (int i = 0; i < log.getRowCount(); i++)
            linhas.append(log.getValueAt(i, 2)).append(' ').append(log.getValueAt(i, 3)).append('\n');
        for (String linha : new String[]{"Reforço sem empenho", "Anulação sem empenho", "Concessão sem data", "Devolução sem data", "Programa: null"})
            assertTrue(linhas.toString(), linhas.indexOf(linha) >= 0);
    }

    @Test
    public void exportaConsolidadoComArquivoIsoladoDaCamara() throws Exception {
        // The câmara's isolated files are exported first through a separate form, before the
        // test's own form is opened.
        File camara = exportarIsolado("030000", 1, pasta.newFolder("camara"));
        frm = Robo.iniciar("exportar", "Exportar Audesp");
        File cons = pasta.newFolder("consolidado");
        exportar(frm, "Balancetes mensais consolidado (ver. 2008A)", 1, cons.getPath(), false);
        // The corrente file goes first and the contábil file second, matching the order of the
        // dialogs.
        assertEquals("Exportação finalizada!", concluirBalancete("Consolidado",
                camara.listFiles((d, n) -> n.endsWith("_corrente.xml"))[0], camara.listFiles((d, n) -> n.endsWith("_contabil.xml"))[0]));
        Object corrente = ler(cons, "_corrente.xml");
        Object contabil = ler(cons, "_contabil.xml");
        // Entity 2 reaches the consolidated files with the same 150.00 as in the conjunto export.
        assertEquals("0.00D>150.00D", saldo(corrente, "111110000", 2));
        assertEquals("0.00D>150.00D", saldo(contabil, "111110000", 2));
        // The entity-0 line again totals 350.00D.
        assertEquals("0.00D>350.00D", saldo(contabil, "111110000", 0));
    }

    @Test
    public void cancelarNosContasCorrentesParaAExportacao() throws Exception {
        frm = Robo.iniciar("exportar", "Exportar Audesp");
        File jan = pasta.newFolder("cancelado");
        exportar(frm, "Balancetes mensais isolado (ver. 2008A)", 1, jan.getPath(), false);
        // Cancel is pressed in the first dialog of the export.
        Robo.clicar(Robo.janela("Contas Correntes"), "Cancelar");
        // The first message must be the cancel question, read with argument 0. The two messages
        // after it are the cancellation and the final status, in that order.
        assertEquals("Deseja cancelar a exportação?", Robo.mensagem(0));
        assertEquals("Exportação cancelada pelo usuário!", Robo.mensagem());
        assertEquals("Exportação finalizada!", Robo.mensagem());
        // A cancelled export leaves the folder empty.
        assertEquals(0, jan.list().length);
    }
}
