/*
 * Exports the year-end closing balancete, treated as month 13, so the month is fixed and not
 * chosen by the user. The contas correntes are exported first, then the contas contábeis, with
 * file names ending in "_encerramento.xml". The contábil export takes a callback that builds a map
 * of its monthly movements by accounting code. It then applies every adjustment held in the static
 * ExportarContasCorrentes.mapaEncerramentoAlterada through
 * AcertoCorrente.acertarContaContabilRecursivo. Because that map is static and shared, the
 * callback sets it to null once it has been applied, so a later run starts without stale
 * adjustments.
 */
package belvevik.audesp;

import componente.Acesso;
import componente.Util;

import belvevik.audesp.acerto.AcertoCorrente;
import belvevik.audesp.contascontabeis.ExportarContasContabeis;
import belvevik.audesp.contascontabeis.xml.CodigoContabil_;
import belvevik.audesp.contascontabeis.xml.MovimentoMensal_;
import belvevik.audesp.contascorrentes.ExportarContasCorrentes;
import belvevik.contabil.Global;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ExportarBalancetesEncerramento extends ExportarAudespAbstrato {

    private Acesso acesso;
    private TipoBalancete tipoBalancete;

    public ExportarBalancetesEncerramento(Acesso acesso, TipoBalancete tipoBalancete) {
        this.acesso = acesso;
        this.tipoBalancete = tipoBalancete;
    }

    @Override
    public boolean suportaValidar() {
        return true;
    }

    @Override
    public boolean suportaRelatorio() {
        return true;
    }

    @Override
    public boolean suportaMes() {
        return false;
    }

    private class Orgao {

        int id_tribunal;
        String id_orgao;

        public Orgao(int id_tribunal, String id_orgao) {
            this.id_tribunal = id_tribunal;
            this.id_orgao = id_orgao;
        }
    }

    @Override
    public void exportar() {
        String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> v = acesso.getVector(sql);
        String id_siafi = v.get(0)[0].toString();
        int id_tribunal = Util.extrairInteiro(v.get(0)[1]);
        // The month part is the literal "_mes13" rather than a formatted month, since suportaMes
        // is false.
        String nomeArquivo = "/" + id_siafi + "_" + id_tribunal + "_ano" + Global.exercicio + "_mes13";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        String data = sdf.format(new Date());


        ExportarContasCorrentes contcorrente = new ExportarContasCorrentes(acesso, tipoBalancete);
        contcorrente.log = log;
        // Month 13 is forced on both child exporters, so any inherited mes value is ignored.
        contcorrente.mes = 13;
        contcorrente.relatorio = relatorio;
        contcorrente.transacao = transacao;
        contcorrente.validar = validar;
        contcorrente.caminho = caminho + nomeArquivo + "_"
                + tipoBalancete.toString().toLowerCase() + "_" + data + "_corrente_encerramento.xml";
        contcorrente.exportar();
        // A cancelled contas-correntes dialog stops the whole export.
        if (contcorrente.getContaCorrentes() == null)
            return;

        ExportarContasContabeis contcontabil = new ExportarContasContabeis(tipoBalancete, acesso, contcorrente);
        contcontabil.log = log;
        contcontabil.mes = 13;
        contcontabil.relatorio = relatorio;
        contcontabil.transacao = transacao;
        contcontabil.validar = validar;
        contcontabil.caminho = caminho + nomeArquivo + "_"
                + tipoBalancete.toString().toLowerCase() + "_" + data
                + "_contabil_encerramento.xml";
        // This overload of exportar runs the callback with the movement entries the contábil
        // exporter produced.
        contcontabil.exportar(new ExportarContasContabeis.Callback() {

            @Override
            public void callback(List<MovimentoMensal_> entradas) {
                // Entries are looked up by CodigoContabil_, which relies on its equals and
                // hashCode. If two entries share a code, the later one replaces the earlier in the
                // map.
                Map<CodigoContabil_, MovimentoMensal_> mapaContabil = new HashMap();
                for (MovimentoMensal_ mm : entradas) {
                    mapaContabil.put(mm.getCodigoContabil(), mm);
                }

                Map<CodigoContabil_, Double[]> mapa = ExportarContasCorrentes.mapaEncerramentoAlterada;
                for (CodigoContabil_ cc : mapa.keySet()) {
                    // Each value is a two-element array, and element 1 is passed before element 0.
                    Double[] debitoCredito = mapa.get(cc);
                    // The entity-0 (aggregate) line of the account takes the same adjustment.
                    if (tipoBalancete != TipoBalancete.isolado) {
                        // The aggregate key carries only the account number, with the other code
                        // fields left at their defaults.
                        CodigoContabil_ agregado = new CodigoContabil_();
                        agregado.setContaContabil(cc.getContaContabil());
                        // For consolidado and conjunto, the same amounts are applied twice: once
                        // to the aggregate line and once to the specific code.
                        AcertoCorrente.acertarContaContabilRecursivo(acesso, mapaContabil, debitoCredito[1], debitoCredito[0], agregado, entradas);
                    }
                    AcertoCorrente.acertarContaContabilRecursivo(acesso, mapaContabil, debitoCredito[1], debitoCredito[0], cc, entradas);
                }
                ExportarContasCorrentes.mapaEncerramentoAlterada = null;
            }
        });

        // TODO Suportar outros órgãos.
        @SuppressWarnings("unchecked")
        List<Orgao> orgaos = new Vector<Orgao>(5);


        orgaos.add(new Orgao(id_tribunal, Global.Orgao.id));

    }

    @Override
    public boolean isCaminhoPasta() {
        return true;
    }

    @Override
    public String getDescricao() {
        String extra = null;
        switch (tipoBalancete) {
            case consolidado:
                extra = "consolidado";
                break;
            case isolado:
                extra = "isolado";
                break;
            case conjunto:
                extra = "conjunto";
                break;
        }
        // This differs from the monthly exporter's description only in the word "encerramento".
        return "Balancetes encerramento " + extra + " (ver. 2008A)";
    }
}
