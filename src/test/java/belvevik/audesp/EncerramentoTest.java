/*
 * Checks the closing-balancete (month 13) export. armazenarDezembro first calls the two exporters
 * directly for month 12, then stores their XML compressed in CONTABIL_TRIBUNAL_ARQUIVO as the
 * December files. encerrar then runs a closing item through the form and answers its two dialogs.
 * movimento shows opening, debit, credit and final balance per entry, so the assertions expose
 * month-13 movements, while ler and saldo come from BalancetesTest. Before exporting,
 * armazenarDezembro writes the static Global órgão and exercise.
 */
package belvevik.audesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import belvevik.BancoTeste;
import belvevik.Robo;
import belvevik.audesp.contascontabeis.ExportarContasContabeis;
import belvevik.audesp.contascontabeis.xml.BalanceteContabilGeral_;
import belvevik.audesp.contascontabeis.xml.MovimentoMensal_;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.contascorrentes.ExportarContasCorrentes;
import belvevik.audesp.contascorrentes.xml.DetalheMovimentoMensal_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.modelo.tabela.EddyTableModel;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;

import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The closing balancete (month 13) export, run from the start as a user runs it.
 */
public class EncerramentoTest {

    /**
     * Item name as listed in the form's combo, used by two of the tests.
     */
    private static final String ITEM = "Balancetes encerramento isolado (ver. 2008A)";

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();
    private Window frm;

    @Before
    public void preparar() {
        BancoTeste.carregar("base.sql");
        BancoTeste.carregar("balancetes.sql");
        // encerramento.sql loads after the two shared scripts, so it adds to the balancete data.
        BancoTeste.carregar("encerramento.sql");
    }

    @After
    public void fechar() {
        Robo.naTela(frm::dispose);
    }

    /** Stores the December exports as the exporters store theirs: the opening of month 13. */
    private static void armazenarDezembro(TipoBalancete tipo, String especifico) throws Exception {
        // Sets the static Global órgão and exercise to '020000' and 2008, the values the stored
        // rows use, because the exporters run here without the form.
        Global.Orgao.id = "020000";
        Global.exercicio = 2008;
        // This log discards every item, and podeExibirErro returns false.
        LogInterface log = new LogInterface() {
            public void addLogItem(Object item, String descricao, TipoItemLog tipoItemLog) {
            }

            public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog) {
            }

            public void setAndamento(String andamento) {
            }

            public boolean podeExibirErro() {
                return false;
            }
        };
        Acesso acesso = BancoTeste.acesso();
        // Both exports and both inserts share one transaction. It is committed only after the
        // loop, and try-with-resources closes it.
        try (Connection c = acesso.novaTransacao()) {
            DetalheMovimentoMensal_ corrente = ExportarContasCorrentes.exportar(acesso, c, false, null, 12, tipo, log, null);
            // The contábil export receives an ExportarContasCorrentes built from the corrente
            // result of the same pass.
            BalanceteContabilGeral_ contabil = ExportarContasContabeis.exportar(acesso, c, false, null, 12, tipo, log, null, new ExportarContasCorrentes(corrente));
            // XStream is configured by the exporters' prepararXStream, the same setup ler uses to
            // read files back.
            XStream x = new XStream();
            ExportarContasCorrentes.prepararXStream(x);
            ExportarContasContabeis.prepararXStream(x);
            // Rows are stored as month 12 with observation 'Dezembro', i.e. the December exports
            // the closing item starts from.
            PreparedStatement ps = c.prepareStatement("insert into CONTABIL_TRIBUNAL_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, OBSERVACAO, COMPACTADO) "
                    + "values (current_timestamp, ?, ?, '020000', 2008, 12, 'Dezembro', 'S')");
            for (Object b : new Object[]{corrente, contabil}) {
                // The description is the prefix plus especifico: "ISOL" gives "AUDESP - CONTA
                // CORRENTE ISOL" or "AUDESP - CONTA CONTABIL ISOL".
                ps.setString(1, (b == corrente ? "AUDESP - CONTA CORRENTE " : "AUDESP - CONTA CONTABIL ") + especifico);
                // An ISO-8859-1 XML declaration is put in front before the document is compressed
                // with DlgArquivoBalancete.compactar.
                ps.setBytes(2, DlgArquivoBalancete.compactar(("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + x.toXML(b)).getBytes()));
                ps.executeUpdate();
            }
            c.commit();
        }
    }

    /** Each entry of that account and entity: "<conta corrente> opening D debit C credit final". */
    private static String movimento(Object balancete, String conta, int entidade) {
        // The same entry choice as BalancetesTest.saldo: contas correntes for a
        // DetalheMovimentoMensal_, and movimento contábil otherwise.
        List<?> entradas = balancete instanceof DetalheMovimentoMensal_
                ? ((DetalheMovimentoMensal_) balancete).getContasCorrentes()
                : ((BalanceteContabilGeral_) balancete).getMovimentoContabil();
        StringBuilder sb = new StringBuilder();
        for (Object e : entradas) {
            ContaCorrente cc = e instanceof ContaCorrente ? (ContaCorrente) e : null;
            MovimentoMensal_ mm = e instanceof MovimentoMensal_ ? (MovimentoMensal_) e : null;
            // Corrente entries are matched on conta contábil and órgão code, contábil entries on
            // código contábil and entidade.
            if (cc != null ? !cc.getContaContabil().equals(conta) || cc.getCodTribunalOrgao() != entidade
                    : !mm.getCodigoContabil().getContaContabil().equals(conta) || mm.getCodigoContabil().getEntidadeCtb() != entidade)
                continue;
            MovimentoContabil_ m = cc != null ? cc.getMovimentoContabil() : mm.getMovimentoContabil();
            // Only corrente entries put their conta corrente first. Entries are joined by "; ",
            // e.g. "11000 1 01 800.00D D50.00 C850.00 0.00D" means 800 + 50 − 850 = 0.
            sb.append(sb.length() == 0 ? "" : "; ").append(cc != null ? cc.getContaCorrente() : "")
                    .append(m.getSaldoInicial()).append(m.getNatInicial()).append(" D").append(m.getMovimentoDebito())
                    .append(" C").append(m.getMovimentoCredito()).append(' ').append(m.getSaldoFinal()).append(m.getNatFinal());
        }
        return sb.toString();
    }

    /** Exports that closing item from the start into a new folder, answering its two dialogs. */
    private File encerrar(String item) throws Exception {
        // A fresh form is opened for each closing export.
        frm = Robo.iniciar("exportar", "Exportar Audesp");
        File enc = pasta.newFolder("encerramento");
        BalancetesTest.exportar(frm, item, 1, enc.getPath(), false);
        // No conferência is answered here, unlike concluirContabil, and the message after the two
        // dialogs must already be the final one.
        BalancetesTest.confirmarDialogo("Contas Correntes", "Encerramento");
        BalancetesTest.confirmarDialogo("Contas Contábeis", "Encerramento");
        assertEquals("Exportação finalizada!", Robo.mensagem());
        return enc;
    }

    @Test
    public void exportaEncerramentoIsolado() throws Exception {
        // December is stored as an isolated export before the closing item can run.
        armazenarDezembro(TipoBalancete.isolado, "ISOL");
        File enc = encerrar(ITEM);
        // Exactly two files match the month-13 name pattern, one corrente and one contabil.
        assertEquals(2, enc.list((d, n) -> n.matches("6291_1_ano2008_mes13_isolado_\\d{12}_(corrente|contabil)_encerramento\\.xml")).length);
        Object corrente = BalancetesTest.ler(enc, "_corrente_encerramento.xml");
        Object contabil = BalancetesTest.ler(enc, "_contabil_encerramento.xml");
        // The December balances plus month 13: the availability moves to fonte 91, the revenue is closed.
        assertEquals("11000 1 01 800.00D D50.00 C850.00 0.00D; 11000 1 91 0.00D D850.00 C0.00 850.00D", movimento(corrente, "193290100", 1));
        // The revenue is closed: 800.00C + 50 credit − 850 debit = 0.00C.
        assertEquals("11120200 1 800.00C D850.00 C50.00 0.00C", movimento(corrente, "491100000", 1));
        // This account is not closed, and its balance moves only from 400.00D to 440.00D.
        assertEquals("400.00D>440.00D", BalancetesTest.saldo(corrente, "111110000", 1));
        // The callback posts the same amounts on the accounts and their parents.
        assertEquals("800.00D D900.00 C850.00 850.00D", movimento(contabil, "193290100", 1));
        // The same 800 + 900 − 850 = 850.00D movement shows on 190000000.
        assertEquals("800.00D D900.00 C850.00 850.00D", movimento(contabil, "190000000", 1));
        assertEquals("800.00C D850.00 C50.00 0.00C", movimento(contabil, "491100000", 1));
        assertEquals("800.00C D850.00 C50.00 0.00C", movimento(contabil, "400000000", 1));
        assertEquals("800.00C>850.00C", BalancetesTest.saldo(contabil, "293200000", 1));
        // The closing export stores two rows for month 13 with its observation.
        assertEquals(2, BancoTeste.acesso().getVector("select * from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = 13 and OBSERVACAO = 'Encerramento'").size());
    }

    @Test
    public void encerramentoConjuntoFechaAsLinhasDaEntidadeZero() throws Exception {
        // The Câmara's postings move to December, so that the stored December file holds its balances.
        BancoTeste.executar("update CONTABIL_DIARIO set MES = 12 where ID_ORGAO = '030000'");
        BancoTeste.executar("update CONTABIL_RAZAO set MES = 12 where ID_ORGAO = '030000'");
        armazenarDezembro(TipoBalancete.conjunto, "CONJ");
        File enc = encerrar("Balancetes encerramento conjunto (ver. 2008A)");
        Object contabil = BalancetesTest.ler(enc, "_contabil_encerramento.xml");
        // Each entity's closing post reaches the entity-0 line too, so it ends where the entities end.
        assertEquals("800.00C D850.00 C50.00 0.00C", movimento(contabil, "491100000", 1));
        assertEquals("150.00C D150.00 C0.00 0.00C", movimento(contabil, "491100000", 2));
        // Entity 0 sums the entities: opening 800 + 150 = 950, debit 850 + 150 = 1000, credit 50,
        // final 0.
        assertEquals("950.00C D1000.00 C50.00 0.00C", movimento(contabil, "491100000", 0));
        assertEquals("950.00C D1000.00 C50.00 0.00C", movimento(contabil, "400000000", 0));
        // Entity 0 on 193290100 ends at 950 + 1050 − 1000 = 1000.00D.
        assertEquals("950.00D D1050.00 C1000.00 1000.00D", movimento(contabil, "193290100", 0));
    }

    @Test
    public void validarSomenteEncerramentoSoPreencheOLog() throws Exception {
        // The invalid revenue is posted in month 13, so the closing validation reaches it.
        BancoTeste.executar("insert into CONTABIL_DIARIO (ID_LANCTO, TIPO, ID_ORGAO, ID_EXERCICIO, MES, ID_DEVEDORA, ID_CREDORA, VALOR, ID_RECEITA) values (99, 'REO', '020000', 2008, 13, 7, 30, 10, '99999999')");
        frm = Robo.iniciar("exportar", "Exportar Audesp");
        File enc = pasta.newFolder("validar");
        BalancetesTest.exportar(frm, ITEM, 1, enc.getPath(), true);
        assertEquals("Exportação finalizada!", Robo.mensagem());
        // Validation writes no file and stores no row, as in the monthly case.
        assertEquals(0, enc.list().length);
        assertEquals(0, BancoTeste.acesso().getVector("select * from CONTABIL_TRIBUNAL_ARQUIVO").size());
        EddyTableModel log = Robo.campo(frm, "mdlPrincipal");
        boolean achou = false;
        for (int i = 0; i < log.getRowCount(); i++)
            achou |= "Receita inválida: 99999999".equals(log.getValueAt(i, 3));
        assertTrue(achou);
    }
}
