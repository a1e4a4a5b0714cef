package belvevik.modelo.abstrato;

import belvevik.modelo.janela.DlgProgresso;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Base of the reports: a compiled JasperReports template on the classpath, filled with the
 * parameters and the data source that the subclass gives.
 */
public abstract class ModeloAbstratoRelatorio {

    private int totalRegistros;
    private String relatorio;
    private DlgProgresso progresso;
    private int registro;

    /**
     * @param totalRegistros número de registros, um passo de progresso cada
     * @param relatorio caminho do .jasper no classpath
     */
    public ModeloAbstratoRelatorio(int totalRegistros, String relatorio) {
        this.totalRegistros = totalRegistros;
        this.relatorio = relatorio;
    }

    protected abstract void parametrosRelatorio(Map parametros);

    protected abstract JRDataSource obterFonteDados();

    protected void incrementarProgresso() {
        if (progresso != null)
            progresso.setProgress(++registro);
    }

    /**
     * Fills the template; each record of the data source counts one step of progress.
     */
    protected JasperPrint preencher() throws Exception {
        registro = 0;
        progresso = new DlgProgresso(null, 0, totalRegistros);
        progresso.getLabel().setText("Gerando relatório...");
        progresso.setVisible(true);
        try (InputStream jasper = getClass().getResourceAsStream(relatorio)) {
            Map parametros = new HashMap();
            parametrosRelatorio(parametros);
            return JasperFillManager.fillReport(jasper, parametros, obterFonteDados());
        } finally {
            progresso.dispose();
            progresso = null;
        }
    }

    /**
     * @param visualizar true shows the report in a viewer window, false sends it to the printer
     */
    public void emitir(boolean visualizar) throws Exception {
        JasperPrint impressao = preencher();
        if (visualizar)
            JasperViewer.viewReport(impressao, false);
        else
            JasperPrintManager.printReport(impressao, true);
    }
}
