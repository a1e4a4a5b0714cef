/*
 * Drives the automatic correction screen. It stores isolated or consolidated balancete exports for
 * earlier months in a folder, adds a new posting dated in an already exported month, generates the
 * correction files for a later month and checks the corrected balances. In consolidated mode the
 * screen then opens one consolidation dialog per month and per document type, and consolidar
 * supplies the Câmara file to each. Two further tests call
 * AcertoCorrente.acertarContaContabilRecursivo directly on in-memory maps to check how the
 * accounts are rolled up to their parents.
 */
package belvevik.audesp.acerto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import belvevik.BancoTeste;
import belvevik.Robo;
import belvevik.audesp.BalancetesTest;
import belvevik.audesp.FrmExportarAudesp;
import belvevik.audesp.contascontabeis.xml.CodigoContabil_;
import belvevik.audesp.contascontabeis.xml.MovimentoMensal_;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
 * The correction screen, run from the start as a user runs it.
 */
public class AcertoAutomaticoTest {

    /**
     * Holds the exported and generated files of each test. It is discarded afterwards.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();
    /**
     * The correction screen of the running test. It stays null in tests that never open it, and
     * fechar then has nothing to dispose.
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

    /** A receipt in the Caixa: the journal row and its two ledger rows. */
    private static void lancar(int id, String orgao, int mes, int valor) {
        // Writes a journal entry of type REO in exercise 2008 that debits account 7 and credits
        // account 30 for the value. The date is built by putting 0 before the month, so month 3
        // gives 2008-03-28.
        BancoTeste.executar("insert into CONTABIL_DIARIO (ID_LANCTO, TIPO, ID_ORGAO, ID_EXERCICIO, MES, DATA, ID_DEVEDORA, ID_CREDORA, VALOR, ID_RECURSO, ID_APLICACAO, ID_RECEITA) values ("
                + id + ", 'REO', '" + orgao + "', 2008, " + mes + ", '2008-0" + mes + "-28', 7, 30, " + valor + ", '01', '0111000', '11120200')");
        // The ledger gets the same value as a debit on account 7 and a credit on account 30 in the
        // same month. The two sides therefore balance.
        BancoTeste.executar("insert into CONTABIL_RAZAO (ID_REGPLANO, ID_ORGAO, ID_EXERCICIO, MES, VL_DEBITO, VL_CREDITO) values (7, '" + orgao + "', 2008, " + mes + ", " + valor + ", 0)");
        BancoTeste.executar("insert into CONTABIL_RAZAO (ID_REGPLANO, ID_ORGAO, ID_EXERCICIO, MES, VL_DEBITO, VL_CREDITO) values (30, '" + orgao + "', 2008, " + mes + ", 0, " + valor + ")");
    }

    /** Opens the screen, fills it and presses F6. */
    private void gerar(int mes, int tipo, File armazenado, File saida) {
        // Opens a new screen on every call and keeps it in dlg, so fechar disposes of the last
        // one.
        dlg = Robo.iniciar("acerto", "Acerto Audesp Automático");
        // Type 0 leaves consolidation of the stored files unchecked, and any other type checks it.
        // With it checked, the screen goes on to ask for the files to consolidate.
        Robo.naTela(() -> {
            ((JComboBox<?>) Robo.campo(dlg, "txtMes")).setSelectedIndex(mes - 1);
            ((JComboBox<?>) Robo.campo(dlg, "txtTipoBalancete")).setSelectedIndex(tipo);
            ((JCheckBox) Robo.campo(dlg, "ckConsolidarArquivo")).setSelected(tipo != 0);
            ((JTextField) Robo.campo(dlg, "txtArmazenado")).setText(armazenado.getPath());
            ((JTextField) Robo.campo(dlg, "txtCaminhoExportar")).setText(saida.getPath());
        });
        Robo.clicar(dlg, "F6 - Ok");
    }

    /** Adds the file to a DlgConsolidar and presses Ok. */
    private static void consolidar(String titulo, File arquivo) {
        Window d = Robo.janela(titulo);
        Robo.naTela(() -> ((JTextField) Robo.campo(d, "txtCaminhoConsolidar")).setText(arquivo.getPath()));
        Robo.clicar((AbstractButton) Robo.campo(d, "btnIncluir"));
        TableModel arquivos = Robo.campo(d, "mdlConsolidar");
        // Presses Ok only after the included file appears in the table. Pressing it earlier would
        // consolidate without it.
        while (arquivos.getRowCount() == 0)
            Thread.yield();
        Robo.clicar(d, "F6 - Ok");
        Robo.esperarFechar(d);
    }

    private static File arquivo(File pasta, String fim) {
        // Takes the first name in the folder with that ending. If nothing matches, indexing the
        // empty result throws.
        return pasta.listFiles((d, n) -> n.endsWith(fim))[0];
    }

    @Test
    public void corrigeOsSaldosArmazenadosComUmLancamentoNovoDeJaneiro() throws Exception {
        // January and February of the Prefeitura are stored before the January posting of 40 is
        // added. The stored files therefore lack it, and the March correction must add it.
        File armazenado = pasta.newFolder("tce");
        BalancetesTest.exportarIsolado("020000", 1, armazenado);
        BalancetesTest.exportarIsolado("020000", 2, armazenado);
        lancar(11, "020000", 1, 40);

        File saida = pasta.newFolder("acerto");
        // March, isolated type.
        gerar(3, 0, armazenado, saida);
        assertEquals("Arquivos de acerto gerados com sucesso!", Robo.mensagem());
        Object contabil = BalancetesTest.ler(saida, "6291_1_ano2008_mes03_contabil_acerto.xml");
        Object corrente = BalancetesTest.ler(saida, "6291_1_ano2008_mes03_corrente_acerto.xml");
        // the stored opening balances, corrected by the 40 of the new posting
        assertEquals("300.00D>340.00D", BalancetesTest.saldo(contabil, "111110000", 1));
        assertEquals("700.00D>740.00D", BalancetesTest.saldo(contabil, "111100000", 1));
        assertEquals("700.00C>740.00C", BalancetesTest.saldo(contabil, "491100000", 1));
        assertEquals("300.00D>340.00D", BalancetesTest.saldo(corrente, "111110000", 1));
        assertEquals("700.00C>740.00C", BalancetesTest.saldo(corrente, "491100000", 1));
        // Account 111120100 is not touched by the posting and keeps 400 on both sides.
        assertEquals("400.00D>400.00D", BalancetesTest.saldo(corrente, "111120100", 1));
    }

    @Test
    public void consolidadoComOsArquivosMensaisDaCamara() throws Exception {
        // Indexed by month from 1 to 3, so slot 0 stays empty.
        File[] camara = new File[4];
        for (int m = 1; m <= 3; m++) {
            // The Câmara's March posting of 25 is added just before its March export, so only that
            // month's file carries it.
            if (m == 3)
                lancar(12, "030000", 3, 25);
            camara[m] = BalancetesTest.exportarIsolado("030000", m, pasta.newFolder("camara" + m));
        }
        File armazenado = pasta.newFolder("tce");
        for (int m = 1; m <= 2; m++) {
            // For January and February, a consolidated balancete of the Prefeitura is exported
            // into the stored folder. Each one is completed with the Câmara file of the same
            // month.
            Window f = Robo.naTela(() -> {
                FrmExportarAudesp x = new FrmExportarAudesp(BancoTeste.acesso(), 2008, "020000", "Operador", "Rodapé");
                x.setVisible(true);
                return x;
            });
            BalancetesTest.exportar(f, "Balancetes mensais consolidado (ver. 2008A)", m, armazenado.getPath(), false);
            assertEquals("Exportação finalizada!", BalancetesTest.concluirBalancete("Consolidado",
                    arquivo(camara[m], "_corrente.xml"), arquivo(camara[m], "_contabil.xml")));
            Robo.naTela(f::dispose);
        }
        lancar(11, "020000", 1, 40);

        File saida = pasta.newFolder("acerto");
        // Consolidated correction for March. Each of the three months then needs its Câmara
        // corrente and contábil files.
        gerar(3, 1, armazenado, saida);
        for (int m = 1; m <= 3; m++) {
            consolidar("Contas correntes - consolidar mês " + m, arquivo(camara[m], "_corrente.xml"));
            consolidar("Contas contábeis - consolidar mês " + m, arquivo(camara[m], "_contabil.xml"));
        }
        assertEquals("Arquivos de acerto gerados com sucesso!", Robo.mensagem());
        Object contabil = BalancetesTest.ler(saida, "_contabil_acerto.xml");
        Object corrente = BalancetesTest.ler(saida, "_corrente_acerto.xml");
        assertEquals("300.00D>340.00D", BalancetesTest.saldo(contabil, "111110000", 1));
        // the Câmara's March receipt counted once
        assertEquals("150.00D>175.00D", BalancetesTest.saldo(contabil, "111110000", 2));
        // The consolidated entity 0 is the sum of both entities: 300 + 150 = 450 at the start and
        // 340 + 175 = 515 at the end.
        assertEquals("450.00D>515.00D", BalancetesTest.saldo(contabil, "111110000", 0));
        assertEquals("150.00D>175.00D", BalancetesTest.saldo(corrente, "111110000", 2));
    }

    @Test
    public void recusaJaneiroEPastaSemOsMesesAnteriores() throws Exception {
        File vazia = pasta.newFolder();
        // The same empty folder serves as both store and output.
        gerar(1, 0, vazia, vazia);
        assertEquals("Não é possível gerar arquivo de acerto do mês de janeiro!", Robo.mensagem());
        Robo.clicar(dlg, "F7 - Cancelar");
        Robo.esperarFechar(dlg);

        // February needs January stored, and the folder is empty.
        gerar(2, 0, vazia, vazia);
        String erro = Robo.mensagem();
        assertTrue(erro, erro.startsWith("Falha ao gerar arquivos de acerto."));
        assertTrue(erro, erro.contains("Mês 1 do balancete de contas contábeis não encontrado no diretório."));
        // The failure leaves no partial file behind.
        assertEquals(0, vazia.list().length);
    }

    @Test
    public void contaQueFaltaNoContabilECriadaUmaVezSo() {
        // Starts from an empty map, so every account and parent reached must be created.
        List<MovimentoMensal_> saida = new ArrayList<MovimentoMensal_>();
        HashMap<CodigoContabil_, MovimentoMensal_> mapa = new HashMap<CodigoContabil_, MovimentoMensal_>();
        for (String conta : new String[]{"111110000", "111120100"}) {
            CodigoContabil_ c = new CodigoContabil_();
            c.setContaContabil(conta);
            c.setEntidadeCtb(1);
            // Called with a credit of 0 and a debit of 40. Each account is walked up through its
            // parents.
            AcertoCorrente.acertarContaContabilRecursivo(BancoTeste.acesso(), mapa, 0, 40, c, saida);
        }
        StringBuilder sb = new StringBuilder();
        for (MovimentoMensal_ mm : saida)
            sb.append(mm.getCodigoContabil().getContaContabil()).append('=').append(mm.getMovimentoContabil().getMovimentoDebito()).append(' ');
        // the parents shared by both accounts get both debits
        assertEquals("111110000=40.00 111100000=80.00 111000000=80.00 110000000=80.00 100000000=80.00 111120100=40.00 111120000=40.00 ", sb.toString());
    }

    @Test
    public void creditoQueViraONaturezaDoSaldoComOMesmoValor() {
        HashMap<CodigoContabil_, MovimentoMensal_> mapa = new HashMap<CodigoContabil_, MovimentoMensal_>();
        // The lookup key is a separate object with the same account and entity. The stored entry
        // is found only because keys match by value.
        CodigoContabil_ c = new CodigoContabil_();
        c.setContaContabil("111110000");
        c.setEntidadeCtb(1);
        MovimentoMensal_ caixa = new MovimentoMensal_();
        caixa.setCodigoContabil(c);
        caixa.getMovimentoContabil().setNatInicial("D");
        caixa.getMovimentoContabil().setSaldoInicial(100.0);
        caixa.getMovimentoContabil().setMovimentoCredito(0.0);
        caixa.getMovimentoContabil().setMovimentoDebito(0.0);
        caixa.getMovimentoContabil().setNatFinal("D");
        caixa.getMovimentoContabil().setSaldoFinal(100.0);
        mapa.put(c, caixa);
        CodigoContabil_ acerto = new CodigoContabil_();
        acerto.setContaContabil("111110000");
        acerto.setEntidadeCtb(1);
        // A credit of 200 and a debit of 0.
        AcertoCorrente.acertarContaContabilRecursivo(BancoTeste.acesso(), mapa, 200, 0, acerto, new ArrayList<MovimentoMensal_>());
        // 100 D less a credit of 200 is 100 C
        assertEquals("100.00C", caixa.getMovimentoContabil().getSaldoFinal() + caixa.getMovimentoContabil().getNatFinal());
    }
}
