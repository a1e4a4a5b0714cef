/*
 * Runs the "Cadastros contábeis" item of the export form, which is given a contas-correntes file
 * from a monthly isolated export and writes one cadastros XML file. preparar loads the data and
 * opens the form, and each test drives it through exportarCadastros, which uses
 * BalancetesTest.exportar and then answers the file dialog and the conferência. The assertions
 * cover the XML content, the rows in CONTABIL_TRIBUNAL_EXPORTADO, the log entry for a name that is
 * too short, the message for a missing file, and the contract data in a monthly cadastro file.
 */
package belvevik.audesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import belvevik.BancoTeste;
import belvevik.Robo;
import belvevik.modelo.tabela.EddyTableModel;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The export form's item "Cadastros contábeis", from a contas-correntes file of a monthly export.
 */
public class CadastrosContabeisTest {

    private static final String ITEM = "Cadastros contábeis (ver. 2008A)";

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();
    private Window frm;

    @Before
    public void preparar() {
        BancoTeste.carregar("base.sql");
        BancoTeste.carregar("balancetes.sql");
        // Unlike BalancetesTest, the form opens in preparar, so every test starts with it ready.
        frm = Robo.iniciar("exportar", "Exportar Audesp");
    }

    @After
    public void fechar() {
        Robo.naTela(frm::dispose);
    }

    /** Answers the dialog that asks for the contas-correntes file. */
    private void informarContasCorrentes(String caminho) {
        Window dlg = Robo.janela("Contas Correntes");
        Robo.naTela(() -> ((JTextField) Robo.campo(dlg, "txtCaminho")).setText(caminho));
        // The dialog's button is "Exportar", not the "F6 - Ok" of the balancete dialogs.
        Robo.clicar(dlg, "Exportar");
    }

    /** Runs the item on that contas-correntes file up to the conferência, whose Ok it presses. */
    private void exportarCadastros(File saida, File correntes) {
        // The output path is a file path, e.g. cadastros.xml, and no folder is given.
        BalancetesTest.exportar(frm, ITEM, 1, saida.getPath(), false);
        informarContasCorrentes(correntes.getPath());
        // The conferência's Ok is pressed without waiting for it to close, and callers read the
        // messages that follow.
        Robo.clicar(Robo.janela("Conferência de exportação"), "Ok");
    }

    @Test
    public void exportaOsCadastrosDeUmArquivoDeContasCorrentes() throws Exception {
        File jan = pasta.newFolder("jan");
        BalancetesTest.exportar(frm, "Balancetes mensais isolado (ver. 2008A)", 1, jan.getPath(), false);
        // A monthly isolated export first produces the contas-correntes file this item needs.
        BalancetesTest.concluirBalancete("Janeiro");
        File correntes = jan.listFiles((d, n) -> n.endsWith("_corrente.xml"))[0];
        // The rows left by the monthly export are cleared, so the count below sees only what this
        // item wrote.
        BancoTeste.executar("delete from CONTABIL_TRIBUNAL_EXPORTADO");

        File saida = new File(pasta.getRoot(), "cadastros.xml");
        exportarCadastros(saida, correntes);
        assertTrue(Robo.mensagem(0).startsWith("Tem certeza"));
        assertEquals("Exportação finalizada!", Robo.mensagem());
        String xml = new String(Files.readAllBytes(saida.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(xml.contains("<CodigoAplicacaoFixo>100</CodigoAplicacaoFixo>"));
        assertTrue(xml.contains("<CodigoBanco>001</CodigoBanco>"));
        // Two exported rows are marked after a successful run.
        assertEquals(2, BancoTeste.acesso().getVector("select * from CONTABIL_TRIBUNAL_EXPORTADO").size());

        // A name too short is logged as impeditive and nothing is marked.
        BancoTeste.executar("delete from CONTABIL_TRIBUNAL_EXPORTADO");
        // The three-letter name "ENS" triggers the short-description check on the second run.
        BancoTeste.executar("update CONTABIL_RECURSO set NOME = 'ENS' where DESDOBRAMENTO = '0001'");
        exportarCadastros(saida, correntes);
        assertEquals("Exportação finalizada!", Robo.mensagem());
        EddyTableModel log = Robo.campo(frm, "mdlPrincipal");
        // The first log row names the aplicação 1000001 with a short description.
        assertEquals("Descrição curta da aplicação: 1000001", log.getValueAt(0, 3));
        // No row is marked when that error is logged.
        assertEquals(0, BancoTeste.acesso().getVector("select * from CONTABIL_TRIBUNAL_EXPORTADO").size());
    }

    @Test
    public void historicoDeEmpenhoLevaONumeroEOAnoDoContrato() throws Exception {
        // Plan record 31 carries 192410102, which the diário line below debits.
        BancoTeste.executar("insert into CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, NATUREZA, NOME, SISTEMA) values (31, '192410102', 6, 'D', 'REFORCO', 'C')");
        BancoTeste.executar("insert into CONTABIL_CONTRATO (ID_CONTRATO, DT_INICIO) values ('0012/2007', '2007-03-01')");
        // The empenho is linked to contract '0012/2007', which is the source of the number and
        // year checked at the end.
        BancoTeste.executar("insert into CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, DATA, ID_CONTRATO, HISTORICO) "
                + "values (1, 5, 2008, '020000', 'EMO', '2008-01-05', '0012/2007', 'MATERIAL')");
        // The diário line points at the empenho through ID_REGEMPENHO 1.
        BancoTeste.executar("insert into CONTABIL_DIARIO (ID_LANCTO, TIPO, ID_ORGAO, ID_EXERCICIO, MES, DATA, ID_DEVEDORA, ID_CREDORA, VALOR, ID_REGEMPENHO) "
                + "values (20, 'EMP', '020000', 2008, 1, '2008-01-05', 31, 7, 10, 1)");
        File jan = pasta.newFolder("jan");
        BalancetesTest.exportar(frm, "Balancetes mensais isolado (ver. 2008A)", 1, jan.getPath(), false);
        assertEquals("Exportação finalizada!", BalancetesTest.concluirBalancete("Janeiro"));
        // The month's cadastros carry the empenho's histórico with its contract.
        File cadastros = jan.listFiles((d, n) -> n.endsWith("_cadastro.xml"))[0];
        // All whitespace is removed, so the check does not depend on how the XML is indented.
        String xml = new String(Files.readAllBytes(cadastros.toPath()), StandardCharsets.ISO_8859_1).replaceAll("\\s", "");
        // Contract '0012/2007' appears as Numero 12 and Ano 2007, without the leading zeros.
        assertTrue(xml, xml.contains("<NumeroContrato><gen:Numero>12</gen:Numero><gen:Ano>2007</gen:Ano></NumeroContrato>"));
    }

    @Test
    public void semArquivoDeContasCorrentesAvisa() {
        BalancetesTest.exportar(frm, ITEM, 1, new File(pasta.getRoot(), "c.xml").getPath(), false);
        // An empty path must be refused with a message before anything is exported.
        informarContasCorrentes("");
        assertEquals("É necessário selecionar um arquivo de contas correntes!", Robo.mensagem());
        assertEquals("Exportação finalizada!", Robo.mensagem());
    }
}
