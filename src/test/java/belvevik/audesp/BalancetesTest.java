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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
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

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();
    private Window frm;

    @Before
    public void preparar() {
        BancoTeste.carregar("base.sql");
        BancoTeste.carregar("balancetes.sql");
    }

    @After
    public void fechar() {
        Robo.naTela(frm::dispose);
    }

    /** The isolated export of an órgão, from the export form as the host opened it for that órgão. */
    public static File exportarIsolado(String orgao, int mes, File pasta) {
        Window f = Robo.naTela(() -> {
            FrmExportarAudesp x = new FrmExportarAudesp(BancoTeste.acesso(), 2008, orgao, "Operador", "Rodapé");
            x.setVisible(true);
            return x;
        });
        exportar(f, "Balancetes mensais isolado (ver. 2008A)", mes, pasta.getPath(), false);
        assertEquals("Exportação finalizada!", concluirBalancete("Isolado " + orgao));
        Robo.naTela(f::dispose);
        return pasta;
    }

    /** Adds an isolated file to the consolidation list of a Contas Correntes or Contas Contábeis dialog. */
    public static void consolidar(String titulo, File arquivo) {
        Window dlg = Robo.janela(titulo);
        Robo.naTela(() -> {
            ((JCheckBox) Robo.campo(dlg, "ckConsolidar")).setSelected(true);
            ((JTextField) Robo.campo(dlg, "txtCaminhoConsolidar")).setText(arquivo.getPath());
        });
        Robo.clicar((AbstractButton) Robo.campo(dlg, "btnIncluir"));
        TableModel arquivos = Robo.campo(dlg, "mdlConsolidar");
        while (arquivos.getRowCount() == 0)
            Thread.yield();
    }

    /** Picks the item, the month and the folder and presses F6. */
    public static void exportar(Window frm, String item, int mes, String caminho, boolean validar) {
        Robo.naTela(() -> {
            JComboBox<?> itens = Robo.campo(frm, "txtItem");
            for (int i = 0; i < itens.getItemCount(); i++)
                if (itens.getItemAt(i).toString().equals(item))
                    itens.setSelectedIndex(i);
            ((JComboBox<?>) Robo.campo(frm, "txtMes")).setSelectedIndex(mes - 1);
            ((JCheckBox) Robo.campo(frm, "ckValidar")).setSelected(validar);
            ((JTextField) Robo.campo(frm, "txtCaminho")).setText(caminho);
        });
        Robo.clicar(frm, "F6 - Exportar");
    }

    /** Answers a Contas Correntes or Contas Contábeis dialog with an observation and Ok. */
    public static void confirmarDialogo(String titulo, String observacao) {
        Window dlg = Robo.janela(titulo);
        Robo.naTela(() -> ((JTextArea) Robo.campo(dlg, "txtObservacao")).setText(observacao));
        Robo.clicar(dlg, "F6 - Ok");
        Robo.esperarFechar(dlg);
    }

    /** The dialogs of a balancete export, up to its final message, with the isolated files to consolidate. */
    public static String concluirBalancete(String observacao, File... consolidar) {
        if (consolidar.length > 0)
            consolidar("Contas Correntes", consolidar[0]);
        confirmarDialogo("Contas Correntes", observacao);
        if (consolidar.length > 1)
            consolidar("Contas Contábeis", consolidar[1]);
        confirmarDialogo("Contas Contábeis", observacao);
        Window conf = Robo.janela("Conferência de exportação");
        Robo.clicar(conf, "Ok");
        Robo.esperarFechar(conf);
        assertTrue(Robo.mensagem(0).startsWith("Tem certeza"));
        return Robo.mensagem();
    }

    /** The one file of the folder whose name ends so, read as the program reads its files. */
    public static Object ler(File pasta, String fim) {
        File[] f = pasta.listFiles((d, n) -> n.endsWith(fim));
        assertEquals(fim, 1, f.length);
        XStream x = new XStream();
        ExportarContasCorrentes.prepararXStream(x);
        ExportarContasContabeis.prepararXStream(x);
        XStream.setupDefaultSecurity(x);
        x.allowTypesByWildcard(new String[]{"belvevik.**"});
        return x.fromXML(f[0]);
    }

    /** Opening and final balance of each entry of that account and entity: "200.00D>300.00D". */
    public static String saldo(Object balancete, String conta, int entidade) {
        List<?> entradas = balancete instanceof DetalheMovimentoMensal_
                ? ((DetalheMovimentoMensal_) balancete).getContasCorrentes()
                : ((BalanceteContabilGeral_) balancete).getMovimentoContabil();
        StringBuilder sb = new StringBuilder();
        for (Object e : entradas) {
            MovimentoContabil_ m;
            if (e instanceof ContaCorrente) {
                ContaCorrente cc = (ContaCorrente) e;
                if (!cc.getContaContabil().equals(conta) || cc.getCodTribunalOrgao() != entidade)
                    continue;
                m = cc.getMovimentoContabil();
            } else {
                MovimentoMensal_ mm = (MovimentoMensal_) e;
                if (!mm.getCodigoContabil().getContaContabil().equals(conta) || mm.getCodigoContabil().getEntidadeCtb() != entidade)
                    continue;
                m = mm.getMovimentoContabil();
            }
            sb.append(sb.length() == 0 ? "" : " ").append(m.getSaldoInicial()).append(m.getNatInicial())
                    .append('>').append(m.getSaldoFinal()).append(m.getNatFinal());
        }
        return sb.toString();
    }

    @Test
    public void exportaJaneiroEFevereiroIsolados() throws Exception {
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
        assertEquals("", saldo(contabil, "111110000", 2));
        String cadastro = new String(Files.readAllBytes(jan.listFiles((d, n) -> n.endsWith("_cadastro.xml"))[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(cadastro.contains("<CodigoAplicacaoVariavel>0001</CodigoAplicacaoVariavel>"));
        assertTrue(cadastro.contains("<ContaCorrente>987654</ContaCorrente>"));

        File fev = pasta.newFolder("fev");
        exportar(frm, "Balancetes mensais isolado (ver. 2008A)", 2, fev.getPath(), false);
        assertEquals("Exportação finalizada!", concluirBalancete("Fevereiro"));
        corrente = ler(fev, "_corrente.xml");
        contabil = ler(fev, "_contabil.xml");
        assertEquals("200.00D>300.00D", saldo(corrente, "111110000", 1));
        assertEquals("300.00D>400.00D", saldo(corrente, "111120100", 1));
        assertEquals("500.00C>700.00C", saldo(corrente, "491100000", 1));
        assertEquals("200.00D>300.00D", saldo(contabil, "111110000", 1));
        assertEquals("500.00C>700.00C", saldo(contabil, "491100000", 1));

        Vector<Object[]> arquivo = BancoTeste.acesso().getVector("select MES_REFERENCIA, DESCRICAO, OBSERVACAO, COMPACTADO from CONTABIL_TRIBUNAL_ARQUIVO order by HORARIO");
        assertEquals(6, arquivo.size());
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
        assertEquals("0.00D>150.00D", saldo(corrente, "111110000", 2));
        assertEquals("0.00D>150.00D", saldo(contabil, "111110000", 2));
        assertEquals("0.00D>350.00D", saldo(contabil, "111110000", 0));
        assertEquals("0.00C>650.00C", saldo(contabil, "491100000", 0));
    }

    @Test
    public void validarSomenteSoPreencheOLog() throws Exception {
        frm = Robo.iniciar("exportar", "Exportar Audesp");
        BancoTeste.executar("insert into CONTABIL_DIARIO (ID_LANCTO, TIPO, ID_ORGAO, ID_EXERCICIO, MES, ID_DEVEDORA, ID_CREDORA, VALOR, ID_RECEITA) values (99, 'REO', '020000', 2008, 1, 7, 30, 10, '99999999')");
        File jan = pasta.newFolder("validar");
        exportar(frm, "Balancetes mensais isolado (ver. 2008A)", 1, jan.getPath(), true);
        assertEquals("Exportação finalizada!", Robo.mensagem());
        assertEquals(0, jan.list().length);
        assertEquals(0, BancoTeste.acesso().getVector("select * from CONTABIL_TRIBUNAL_ARQUIVO").size());
        EddyTableModel log = Robo.campo(frm, "mdlPrincipal");
        boolean achou = false;
        for (int i = 0; i < log.getRowCount(); i++)
            achou |= "Receita inválida: 99999999".equals(log.getValueAt(i, 3));
        assertTrue(achou);
    }

    @Test
    public void exportaConsolidadoComArquivoIsoladoDaCamara() throws Exception {
        File camara = exportarIsolado("030000", 1, pasta.newFolder("camara"));
        frm = Robo.iniciar("exportar", "Exportar Audesp");
        File cons = pasta.newFolder("consolidado");
        exportar(frm, "Balancetes mensais consolidado (ver. 2008A)", 1, cons.getPath(), false);
        assertEquals("Exportação finalizada!", concluirBalancete("Consolidado",
                camara.listFiles((d, n) -> n.endsWith("_corrente.xml"))[0], camara.listFiles((d, n) -> n.endsWith("_contabil.xml"))[0]));
        Object corrente = ler(cons, "_corrente.xml");
        Object contabil = ler(cons, "_contabil.xml");
        assertEquals("0.00D>150.00D", saldo(corrente, "111110000", 2));
        assertEquals("0.00D>150.00D", saldo(contabil, "111110000", 2));
        assertEquals("0.00D>350.00D", saldo(contabil, "111110000", 0));
    }

    @Test
    public void cancelarNosContasCorrentesParaAExportacao() throws Exception {
        frm = Robo.iniciar("exportar", "Exportar Audesp");
        File jan = pasta.newFolder("cancelado");
        exportar(frm, "Balancetes mensais isolado (ver. 2008A)", 1, jan.getPath(), false);
        Robo.clicar(Robo.janela("Contas Correntes"), "Cancelar");
        assertEquals("Deseja cancelar a exportação?", Robo.mensagem(0));
        assertEquals("Exportação cancelada pelo usuário!", Robo.mensagem());
        assertEquals("Exportação finalizada!", Robo.mensagem());
        assertEquals(0, jan.list().length);
    }
}
