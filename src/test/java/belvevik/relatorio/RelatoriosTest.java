/*
 * Sets up a database transaction from audesp.properties, points the Global settings at a test
 * órgão in exercise 2009, and inserts one órgão, three plan accounts and their razão rows. Each
 * test builds a report object on that connection, fills it through the report's non-public
 * preencher method, and counts text elements on the printed pages by their opening text. desfazer
 * must run after every test: it puts the exercise back and rolls the rows away, so nothing
 * inserted here outlives the test.
 */
package belvevik.relatorio;

import static org.junit.Assert.assertEquals;

import componente.Acesso;

import belvevik.Robo;
import belvevik.audesp.contascontabeis.xml.MovimentoMensal_;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.contascorrentes.xml.CancelamentoRP_;
import belvevik.audesp.contascorrentes.xml.IdentificadorReceitas_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Window;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Fills the three templates through the report classes, on rows inserted in a transaction that is
 * rolled back at the end.
 */
public class RelatoriosTest {

    /**
     * Auto-commit is off, so the inserted rows are never committed; the report constructors get
     * this same connection, and the rollback in desfazer discards everything.
     */
    private Connection transacao;
    /**
     * Holds the Global.exercicio found before the test, because preparar overwrites it with 2009
     * and desfazer must restore it.
     */
    private int exercicio;

    @Before
    public void preparar() throws Exception {
        Properties p = new Properties();
        // getResourceAsStream gives null when the file is not on the classpath, and the
        // InputStreamReader constructor then throws NullPointerException before any connection
        // opens.
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("/audesp.properties"), StandardCharsets.UTF_8)) {
            p.load(in);
        }
        transacao = new Acesso(p.getProperty("url"), p.getProperty("usuario"), p.getProperty("senha")).novaTransacao();
        Global.Orgao.id = "TESTE_RPT";
        Global.Usuario.nome = "Operador";
        Global.rodape = "Rodapé";
        // The old value must be read before the next line replaces it; 2009 matches the razão rows
        // of Contas A and B.
        exercicio = Global.exercicio;
        Global.exercicio = 2009;
        executar("insert into CONTABIL_ORGAO (ID_ORGAO, ID_TRIBUNAL, NOME, ESTADO) values (?, ?, ?, ?)",
                "TESTE_RPT", 9901, "Prefeitura de Teste", "SP");
        String plano = "insert into CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, NATUREZA, NOME, SISTEMA) values (?, ?, 6, 'D', ?, ?)";
        // Conta A is in system F and Contas B and C are in system P, which gives the two "Sistema:
        // " headers expected in the per-system layout.
        executar(plano, 990001, "999990100", "Conta A", "F");
        executar(plano, 990002, "999990200", "Conta B", "P");
        executar(plano, 990003, "999990300", "Conta C", "P");
        // Conta C has a razão entry only in another exercise, so the per-system layout leaves it out.
        executar("insert into CONTABIL_RAZAO (ID_REGPLANO, ID_EXERCICIO) values (?, 2009)", 990001);
        executar("insert into CONTABIL_RAZAO (ID_REGPLANO, ID_EXERCICIO) values (?, 2009)", 990002);
        executar("insert into CONTABIL_RAZAO (ID_REGPLANO, ID_EXERCICIO) values (?, 2008)", 990003);
    }

    @After
    public void desfazer() throws SQLException {
        // Restored before the rollback, so Global.exercicio is back even if rollback or close
        // throws.
        Global.exercicio = exercicio;
        transacao.rollback();
        transacao.close();
    }

    @Test
    public void contaCorrente() throws Exception {
        List<ContaCorrente> lista = new ArrayList<ContaCorrente>();
        // Every receita code begins with "1112", and only these three entries carry one, so the
        // cancellation added below is not counted by contar(p, "1112").
        lista.add(corrente("999990200", "11120200"));
        lista.add(corrente("999990100", "11120300"));
        lista.add(corrente("999990200", "11120400"));
        CancelamentoRP_ cancelamento = new CancelamentoRP_();
        cancelamento.setContaContabil("999990100");
        // Rendered as 15/03/2008, the text the test looks for.
        cancelamento.setDataCancelamento(java.sql.Date.valueOf("2008-03-15"));
        movimento(cancelamento.getMovimentoContabil());
        lista.add(cancelamento);
        JasperPrint p = preencher(new RptContaCorrenteAudesp(transacao, lista, "CONTAS CORRENTES", "Mês: Março"));
        assertEquals(3, contar(p, "1112"));
        // Sorted by account, so each account heads one group.
        assertEquals(1, contar(p, "999990200 Conta B"));
        // The date of a cancellation shows in the Brazilian form, as in the other entries.
        assertEquals(1, contar(p, "15/03/2008"));
        assertEquals(1, contar(p, "CONTAS CORRENTES"));
        assertEquals(1, contar(p, "Mês: Março"));
    }

    @Test
    public void contaContabilPorOrgaoEPorSistema() throws Exception {
        // The accounts are given out of order (C, A, B), so any ordering in the output is the
        // report's own.
        List<MovimentoMensal_> lista = Arrays.asList(mensal("999990300"), mensal("999990100"), mensal("999990200"));
        JasperPrint p = preencher(contabil(0, lista));
        assertEquals(3, contar(p, "99999"));
        // 9901 is the ID_TRIBUNAL of the órgão row, printed with its NOME.
        assertEquals(1, contar(p, "9901 - Prefeitura de Teste"));
        assertEquals(1, contar(p, "CONTAS CONTÁBEIS"));
        assertEquals(1, contar(p, "ISOLADO: Março"));

        // Index 1 selects the per-system layout: of the three accounts only A and B have a razão
        // row for 2009, so two "99999" lines remain, each under its own system header (F and P).
        p = preencher(contabil(1, lista));
        assertEquals(2, contar(p, "99999"));
        assertEquals(2, contar(p, "Sistema: "));
        assertEquals(1, contar(p, "CONTAS CONTÁBEIS"));
        assertEquals(1, contar(p, "ISOLADO: Março"));
    }

    /** Builds the contábil report, choosing the layout in its dialog as the user does. */
    private RptContaContabilAudesp contabil(int tipo, List<MovimentoMensal_> lista) {
        // The thread is started before the report is constructed, so it can find the "Tipo de
        // relatório" dialog, set the layout and close it while the constructor runs on this
        // thread.
        new Thread(() -> {
            Window dlg = Robo.janela("Tipo de relatório");
            JComboBox<?> combo = Robo.campo(dlg, "jComboBox1");
            // tipo is the combo index: 0 gives the per-órgão layout and 1 the per-system one, as
            // the assertions show.
            Robo.naTela(() -> combo.setSelectedIndex(tipo));
            Robo.clicar(dlg, "Fechar");
        }).start();
        return new RptContaContabilAudesp(transacao, lista, "CONTAS CONTÁBEIS", "ISOLADO: Março");
    }

    private static JasperPrint preencher(ModeloAbstratoRelatorio r) throws Exception {
        // getDeclaredMethod finds the method whatever its access, and setAccessible allows the
        // call from this class; any exception preencher throws arrives wrapped in an
        // InvocationTargetException.
        Method m = ModeloAbstratoRelatorio.class.getDeclaredMethod("preencher");
        m.setAccessible(true);
        return (JasperPrint) m.invoke(r);
    }

    /** Text elements of every page that begin with that text. */
    private static int contar(JasperPrint p, String inicio) {
        // Only the top-level elements of each page are visited, so text inside frames is not
        // counted; a text element with null text is skipped.
        int n = 0;
        for (JRPrintPage pagina : p.getPages())
            for (JRPrintElement e : pagina.getElements())
                if (e instanceof JRPrintText && ((JRPrintText) e).getFullText() != null
                        && ((JRPrintText) e).getFullText().startsWith(inicio))
                    n++;
        return n;
    }

    private static void movimento(MovimentoContabil_ m) {
        // The values agree: 100 opening + 50 debit − 20 credit = 130 closing, all with nature D.
        m.setSaldoInicial(100.0);
        m.setMovimentoDebito(50.0);
        m.setMovimentoCredito(20.0);
        m.setSaldoFinal(130.0);
        m.setNatInicial("D");
        m.setNatFinal("D");
    }

    private static ContaCorrente corrente(String conta, String receita) {
        IdentificadorReceitas_ c = new IdentificadorReceitas_();
        // Entity 9901 is the ID_TRIBUNAL of the test órgão.
        c.setEntidade(9901);
        c.setClassificacaoEconomicaReceita(receita);
        c.setContaContabil(conta);
        movimento(c.getMovimentoContabil());
        return c;
    }

    private static MovimentoMensal_ mensal(String conta) {
        MovimentoMensal_ m = new MovimentoMensal_();
        m.getCodigoContabil().setContaContabil(conta);
        m.getCodigoContabil().setEntidadeCtb(9901);
        movimento(m.getMovimentoContabil());
        return m;
    }

    private void executar(String sql, Object... valores) throws SQLException {
        // Runs on the test transaction, so the row is visible to the reports but never committed;
        // JDBC parameters start at 1, hence i + 1.
        try (PreparedStatement st = transacao.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++)
                st.setObject(i + 1, valores[i]);
            st.executeUpdate();
        }
    }
}
