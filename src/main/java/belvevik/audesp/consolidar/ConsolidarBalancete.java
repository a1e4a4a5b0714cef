/*
 * Merges an array of balancetes into its first element and labels the result with a document type.
 * The contaContabil flag picks between two parallel branches: accounting-account balancetes,
 * merged by ExportarContasContabeis, or current-account ones, merged by ExportarContasCorrentes.
 * Each branch casts every element to the matching concrete type, passes a fresh list for the merge
 * call to work on, attaches that list to balancetes[0] and sets its descriptor's TipoDocumento.
 * The current-account branch also sorts the entries by export order.
 */
package belvevik.audesp.consolidar;

import componente.Acesso;

import belvevik.audesp.BalanceteAudesp;
import belvevik.audesp.TipoBalancete;
import belvevik.audesp.contascontabeis.ExportarContasContabeis;
import belvevik.audesp.contascontabeis.xml.BalanceteContabilGeral_;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.contascorrentes.ExportarContasCorrentes;
import belvevik.audesp.contascorrentes.xml.DetalheMovimentoMensal_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ConsolidarBalancete {

    /**
     * Selects the branch in consolidar; when true every element of balancetes must be a
     * BalanceteContabilGeral_, otherwise a DetalheMovimentoMensal_, or the cast throws
     * ClassCastException.
     */
    private boolean contaContabil;
    private BalanceteAudesp[] balancetes;
    private TipoBalancete tipoBalancete;
    private Acesso acesso;
    private Map mapaAnterior;

    public ConsolidarBalancete(Acesso acesso,
            boolean contaContabil,
            Map mapaAnterior,
            BalanceteAudesp[] balancetes,
            TipoBalancete tipoBalancete) {
        this.contaContabil = contaContabil;
        this.balancetes = balancetes;
        this.tipoBalancete = tipoBalancete;
        this.acesso = acesso;
        this.mapaAnterior = mapaAnterior;
    }

    /**
     * Returns balancetes[0] itself, changed in place, not a new object, so the array needs at
     * least one element; the other elements only feed the merge call.
     */
    public BalanceteAudesp consolidar() {
        if (contaContabil) {
            List entradas = new ArrayList();
            BalanceteContabilGeral_[] bs = new BalanceteContabilGeral_[balancetes.length];
            int i = 0;
            for (BalanceteAudesp b : balancetes) {
                bs[i++] = (BalanceteContabilGeral_) b;
            }
            // Whatever this call leaves in entradas becomes the movement list of the first
            // balancete, replacing what it held before.
            ExportarContasContabeis.consolidarBalancete(acesso.getConexao(), mapaAnterior, entradas, bs);
            BalanceteContabilGeral_ broot = (BalanceteContabilGeral_) balancetes[0];
            broot.setMovimentoContabil(entradas);
            String tipo_documento = null;
            // A month of 13 selects the ENCERRAMENTO-FINAL variant; any tipoBalancete other than
            // conjunto or consolidado leaves tipo_documento null.
            switch (tipoBalancete) {
                case conjunto:
                    if (bs[0].getDescritor().MesExercicio == 13) {
                        tipo_documento = "BALANCETE-CONJUNTO-ENCERRAMENTO-FINAL-CONTA-CONTABIL";
                    } else {
                        tipo_documento = "BALANCETE-CONJUNTO-CONTA-CONTABIL";
                    }
                    break;
                case consolidado:
                    if (bs[0].getDescritor().MesExercicio == 13) {
                        tipo_documento = "BALANCETE-CONSOLIDADO-ENCERRAMENTO-FINAL-CONTA-CONTABIL";
                    } else {
                        tipo_documento = "BALANCETE-CONSOLIDADO-CONTA-CONTABIL";
                    }
                    break;
            }
            // Written even when null, so the descriptor of the first balancete always loses its
            // previous TipoDocumento.
            broot.getDescritor().TipoDocumento = tipo_documento;
            return broot;
        } else {
            List entradas = new ArrayList();
            DetalheMovimentoMensal_[] bs = new DetalheMovimentoMensal_[balancetes.length];
            int i = 0;
            for (BalanceteAudesp b : balancetes) {
                bs[i++] = (DetalheMovimentoMensal_) b;
            }
            ExportarContasCorrentes.consolidarBalancetes(acesso.getConexao(), mapaAnterior, entradas, bs);
            DetalheMovimentoMensal_ broot = (DetalheMovimentoMensal_) balancetes[0];
            broot.setContasCorrentes(entradas);
            String tipo_documento = null;
            switch (tipoBalancete) {
                case conjunto:
                    if (bs[0].getDescritor().MesExercicio == 13) {
                        tipo_documento = "BALANCETE-CONJUNTO-ENCERRAMENTO-FINAL-CONTA-CORRENTE";
                    } else {
                        tipo_documento = "BALANCETE-CONJUNTO-CONTA-CORRENTE";
                    }
                    break;
                case consolidado:
                    if (bs[0].getDescritor().MesExercicio == 13) {
                        tipo_documento = "BALANCETE-CONSOLIDADO-ENCERRAMENTO-FINAL-CONTA-CORRENTE";
                    } else {
                        tipo_documento = "BALANCETE-CONSOLIDADO-CONTA-CORRENTE";
                    }
                    break;
            }
            broot.getDescritor().TipoDocumento = tipo_documento;
            // Sorts ascending by export order, e.g. orders 5 and 2 compare as 3, placing 2 first;
            // every entry must be a ContaCorrente or the cast fails.
            Collections.sort(entradas, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    ContaCorrente cc1 = (ContaCorrente) o1;
                    ContaCorrente cc2 = (ContaCorrente) o2;
                    return cc1.getOrdemExportacao() - cc2.getOrdemExportacao();
                }
            });
            return broot;
        }
    }
}
