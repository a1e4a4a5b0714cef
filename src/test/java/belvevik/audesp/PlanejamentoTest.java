/*
 * Drives the Audesp export window through its planning items on the data of base.sql and
 * planejamento.sql, and checks what each export writes. The helper exportar fills the screen,
 * confirms the dialogs and returns the XML text. Each test checks the XML by counting tags with
 * vezes and checks CONTABIL_TRIBUNAL_EXPORTADO with exportados. A test first runs an initial item,
 * then changes a row and runs the matching update item, so the second export shows only what
 * differs from what the first one recorded.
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The six planning items of the export form (LOA, LDO, PPA, inicial and atualização), run from
 * the start on the data of planejamento.sql as a user runs them.
 */
public class PlanejamentoTest {

    /**
     * The export window opened before each test; the helpers and fechar all act on it.
     */
    private Window tela;

    @Before
    public void iniciar() {
        // base.sql goes first and planejamento.sql is loaded on top of it, so every test starts
        // from the same rows.
        BancoTeste.carregar("base.sql");
        BancoTeste.carregar("planejamento.sql");
        tela = Robo.iniciar("exportar", "Exportar Audesp");
    }

    @After
    public void fechar() {
        // Cancels and waits for the window to close, so the next test opens a new one.
        Robo.clicar(tela, "F5 - Cancelar");
        Robo.esperarFechar(tela);
    }

    /** Item (and month), file, F6, Ok in the review, Sim when asked; returns the file written. */
    private String exportar(int item, int mes, boolean pergunta) throws Exception {
        // Each call writes to its own temporary file, so a later export in the same test never
        // reads an earlier result.
        File arquivo = File.createTempFile("planejamento", ".xml");
        arquivo.deleteOnExit();
        JComboBox<?> txtItem = Robo.campo(tela, "txtItem");
        JComboBox<?> txtMes = Robo.campo(tela, "txtMes");
        JTextField txtCaminho = Robo.campo(tela, "txtCaminho");
        Robo.naTela(() -> {
            txtItem.setSelectedIndex(item);
            // The combo is zero-based, so month 3 selects index 2.
            txtMes.setSelectedIndex(mes - 1);
            txtCaminho.setText(arquivo.getPath());
        });
        Robo.clicar(tela, "F6 - Exportar");
        Robo.clicar(Robo.janela("Conferência de exportação"), "Ok");
        if (pergunta) {
            // The box resets its answer once shown; an earlier press would come back as "closed".
            Robo.janela("Confirmação");
            Robo.naTela(() -> null);
            assertEquals("Tem certeza que deseja marcar os cadastros como exportados?", Robo.mensagem(0));
        }
        assertEquals("Exportação finalizada!", Robo.mensagem(0));
        JButton btnExportar = Robo.campo(tela, "btnExportar");
        // The file is read only once btnExportar is enabled again. The state is polled on the
        // screen thread every 100 ms.
        while (!Robo.naTela(btnExportar::isEnabled))
            Thread.sleep(100);
        // ISO-8859-1 maps every byte to one character, so decoding the file cannot fail on any
        // byte.
        return new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.ISO_8859_1);
    }

    private static int vezes(String texto, String trecho) {
        // With limit -1 a match at the very end still yields a trailing empty piece. For example,
        // "a<X>b<X>" split on "<X>" gives three pieces, so the count is 2. The piece is used as a
        // regular expression, so it must contain no special characters.
        return texto.split(trecho, -1).length - 1;
    }

    /** Rows of CONTABIL_TRIBUNAL_EXPORTADO of that document type. */
    private static int exportados(String documento) throws Exception {
        // Each count opens its own connection, so it sees what the export has committed.
        try (Connection c = BancoTeste.acesso().novaTransacao();
                PreparedStatement ps = c.prepareStatement("select count(*) from CONTABIL_TRIBUNAL_EXPORTADO where DOCUMENTO = ?")) {
            ps.setString(1, documento);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void loa() throws Exception {
        // Item 0 is the initial LOA for January. It asks for confirmation because it marks the
        // records as exported.
        String xml = exportar(0, 1, true);
        assertTrue(xml, xml.contains("<LOAInicial ") && xml.contains("LOA-INICIAL"));
        assertEquals(2, vezes(xml, "<ProgramaLOA>"));
        assertEquals(2, vezes(xml, "<Acao>"));
        assertEquals(2, vezes(xml, "<DadosAcaoLOA>"));
        assertEquals(2, vezes(xml, "<AnaliticoDespesaLOA>"));
        assertEquals(2, vezes(xml, "<AnaliticoReceitaLOA>"));
        assertEquals(2, exportados("PROGLOA"));
        assertEquals(2, exportados("ANARECELOA"));

        // March: the renamed program is an ALTERACAO, the decree's credits alter the expense.
        BancoTeste.executar("update PPA_PROGRAMA set NOME = 'Ensino Fundamental de Qualidade' where ID_PROGRAMA = '0002'");
        // Item 3 is the LOA update, run for March.
        xml = exportar(3, 3, true);
        assertTrue(xml, xml.contains("<LOA ") && xml.contains("LOA-ATUALIZACAO"));
        assertEquals(1, vezes(xml, "<ProgramaLOA>"));
        assertTrue(xml, xml.contains("de Qualidade</NomePrograma>") && xml.contains("<Operacao>ALTERACAO</Operacao>"));
        // The actions were already recorded by the initial export, so no action entries go out
        // again.
        assertEquals(0, vezes(xml, "<AcaoLOA>") + vezes(xml, "<DadosAcaoLOA>"));
        assertEquals(2, vezes(xml, "<AnaliticoDespesaLOA>"));
        assertTrue(xml, xml.contains("TipoAlteracao=\"ADICAO\"") && xml.contains("TipoAlteracao=\"REDUCAO\"")
                && xml.contains("<Valor>50000.0</Valor>"));
    }

    @Test
    public void ldo() throws Exception {
        // Item 1 is the initial LDO. Both programs and both action data rows are then recorded.
        String xml = exportar(1, 1, true);
        assertTrue(xml, xml.contains("<LDOInicial ") && xml.contains("<MontanteDaDivida>2300000.00<"));
        assertEquals(2, vezes(xml, "<ProgramaLDO>"));
        assertEquals(2, vezes(xml, "<Acao>"));
        assertEquals(2, vezes(xml, "<DadosAcaoLDO>"));
        assertEquals(2, exportados("PROGLDO"));
        assertEquals(2, exportados("DADACAOLDO"));

        BancoTeste.executar("update PPA_ACAO set META_ANO3 = 530000 where ID_PROJETO = '2001'");
        // Item 4, the LDO update, carries only the action whose third-year goal changed, together
        // with its program.
        xml = exportar(4, 1, true);
        assertTrue(xml, xml.contains("<LDO ") && xml.contains("<MetasFiscais>"));
        assertEquals(1, vezes(xml, "<ProgramaLDO>"));
        assertEquals(0, vezes(xml, "<Acao>"));
        assertEquals(1, vezes(xml, "<DadosAcaoLDO>"));
        // The tag is written here in lower case, so this count does not match the capitalised form
        // used for LOA.
        assertEquals(2, vezes(xml, "<operacao>ALTERACAO</operacao>"));
        assertTrue(xml, xml.contains("<ValorCustoFinanceiro>530000.00<"));
    }

    @Test
    public void ppa() throws Exception {
        // Item 2 is the initial PPA, recording two actions and two revenue estimates.
        String xml = exportar(2, 1, true);
        assertTrue(xml, xml.contains("<PPAInicial ") && xml.contains("<gen:AnoInicioPPA>2006<"));
        assertEquals(2, vezes(xml, "<ProgramaPPA>"));
        assertTrue(xml, xml.contains("<DadosComplementares>"));
        assertEquals(2, vezes(xml, "<Acao>"));
        assertEquals(2, vezes(xml, "<DadosAcaoPPA>"));
        assertEquals(2, vezes(xml, "<EstimativaReceitasPPA>"));
        assertEquals(2, exportados("ACAOPPA"));
        assertEquals(2, exportados("ESTRECPPA"));

        BancoTeste.executar("update PPA_FONTE set DIRETA3 = 3600000 where ID_REGRECEITA = 2");
        // Item 5, the PPA update, carries only the estimate whose third-year value changed.
        xml = exportar(5, 1, true);
        assertTrue(xml, xml.contains("<PPA ") && xml.contains("PPA-ATUALIZACAO"));
        assertEquals(0, vezes(xml, "<ProgramaPPA>") + vezes(xml, "<Acao>") + vezes(xml, "<DadosAcaoPPA>"));
        assertEquals(1, vezes(xml, "<EstimativaReceitasPPA>"));
        assertTrue(xml, xml.contains("<ValorExercicioMaisDois>3600000.00<") && xml.contains("<operacaoXml>ALTERACAO<"));
        assertEquals(0, vezes(xml, "EXCLUSAO"));

        // An estimate exported before and removed since goes as an EXCLUSAO, and its row is dropped.
        BancoTeste.executar("delete from PPA_FONTE where ID_REGRECEITA = 5");
        // The alteration sent just before was recorded, so this export holds the exclusion alone.
        xml = exportar(5, 1, true);
        assertEquals(1, vezes(xml, "<EstimativaReceitasPPA>"));
        assertTrue(xml, xml.contains("<operacaoXml>EXCLUSAO<"));
        // The two recorded estimates drop to one.
        assertEquals(1, exportados("ESTRECPPA"));
    }

    /** A program name under five characters: a blocking log row, no question, nothing recorded. */
    @Test
    public void verificacaoImpedeGravacao() throws Exception {
        BancoTeste.executar("update PPA_PROGRAMA set NOME = 'Adm' where ID_PROGRAMA = '0001'");
        // No confirmation is expected, because the blocking row stops the records from being
        // marked. The file is still written with both programs.
        String xml = exportar(1, 1, false);
        assertEquals(2, vezes(xml, "<ProgramaLDO>"));
        EddyTableModel log = Robo.campo(tela, "mdlPrincipal");
        // The first log row gives the severity in column 0 and the message in column 3.
        assertEquals("Impeditivo", log.getValueAt(0, 0));
        assertEquals("Nome do programa 0001 muito curto.", log.getValueAt(0, 3));
        assertEquals(0, exportados("PROGLDO"));
    }
}
