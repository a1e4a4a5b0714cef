package belvevik.audesp.acerto;

import componente.Acesso;

import belvevik.audesp.contascontabeis.xml.BalanceteContabilGeral_;
import belvevik.audesp.contascontabeis.xml.CodigoContabil_;
import belvevik.audesp.contascontabeis.xml.MovimentoMensal_;
import belvevik.audesp.contascorrentes.xml.DetalheMovimentoMensal_;

import java.util.List;
import java.util.Map;

/**
 * Builds the correction ("acerto") of a month's balances, comparing the stored ("errado") balance
 * with the recomputed ("correto") one. The corrected lists replace the ones in the correct balance.
 */
public class DlgAcertoAudesp {

    /**
     * The last contábil correction. DlgAcertoAutomaticoAudesp uses it to rebuild entity 0 and then
     * clears it.
     */
    static AcertoContabil acertoContabil;

    private DlgAcertoAudesp() {
    }

    static void gerarCorrecaoContabil(Acesso acesso, BalanceteContabilGeral_ errado, BalanceteContabilGeral_ correto) {
        acertoContabil = new AcertoContabil(acesso, errado.getMovimentoContabil(), correto.getMovimentoContabil());
        correto.setMovimentoContabil(acertoContabil.gerarCorrecao());
    }

    /**
     * saidaContabil is the correct contábil list; accounts changed by the correntes are adjusted
     * in it and missing ones are added to it.
     */
    static void gerarCorrecaoCorrente(Acesso acesso, DetalheMovimentoMensal_ errado, DetalheMovimentoMensal_ correto, Map<CodigoContabil_, MovimentoMensal_> mapaContabil, List<MovimentoMensal_> saidaContabil) {
        AcertoCorrente acertoCorrente = new AcertoCorrente(acesso, errado.getContasCorrentes(), correto.getContasCorrentes(), mapaContabil, saidaContabil);
        correto.setContasCorrentes(acertoCorrente.gerarCorrecao());
    }
}
