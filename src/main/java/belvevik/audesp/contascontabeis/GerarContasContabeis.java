/*
 * Builds the synthetic parent accounts of a list of monthly movements and adds each child's
 * movement into every ancestor. getPrimeiroPai finds the nearest valid parent code by zeroing
 * trailing digits. The recursion climbs from each movement through its parents, and a map keyed by
 * code and entity ensures each parent is created once and then reused.
 */
package belvevik.audesp.contascontabeis;

import belvevik.audesp.contascontabeis.xml.CodigoContabil_;
import belvevik.audesp.contascontabeis.xml.MovimentoMensal_;
import belvevik.audesp.validar.CodigoContabilDetalhado;
import belvevik.audesp.xml.MovimentoContabil_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GerarContasContabeis {

    /**
     * Keeps the code's length and zeroes one more trailing digit each round, e.g. "1234" tries
     * "1230" then "1200" then "1000", and returns the first that CodigoContabilDetalhado accepts.
     * A candidate equal to cod is skipped, and a one-character code returns null.
     */
    public static String getPrimeiroPai(String cod) {
        if (cod == null) {
            return null;
        }
        int z = cod.length() - 1;
        StringBuffer zero = new StringBuffer(cod.length() - 1);
        zero.append('0');
        while (z > 0) {
            String pai = cod.substring(0, z) + zero;
            z--;
            zero.append('0');
            if (pai.equals(cod)) {
                continue;
            }
            if (CodigoContabilDetalhado.isContaValida(pai)) {
                return pai;
            }
        }
        return null;
    }

    /**
     * Gera as contas sinteticas pai de cada movimento, acumulando nelas os
     * saldos das contas filhas.
     *
     * @param movimentosMensais
     */
    static List<MovimentoMensal_> gerarContasContabeis(List<MovimentoMensal_> movimentosMensais) {
        // Each input is followed by any parents it creates first, so a parent appears right after
        // the first child that needs it.
        List<MovimentoMensal_> saida = new ArrayList<MovimentoMensal_>(movimentosMensais.size() * 3);
        Map<CodigoContabil_, MovimentoMensal_> mapaPai = new HashMap<CodigoContabil_, MovimentoMensal_>();
        for (MovimentoMensal_ mm : movimentosMensais) {
            // Gerar as sinteticas pai
            saida.add(mm);

            acumularSaldosRecursivo(mapaPai, mm.getCodigoContabil(), mm.getMovimentoContabil(), saida);
        }
        return saida;
    }

    /**
     * Passes the child's own mc up at every level, not the parent's running total, so each
     * ancestor adds the leaf's values exactly once and nothing is counted twice.
     */
    private static void acumularSaldosRecursivo(Map<CodigoContabil_, MovimentoMensal_> mapaPai, CodigoContabil_ cc, MovimentoContabil_ mc, List<MovimentoMensal_> saida) {
        String cod_pai = getPrimeiroPai(cc.getContaContabil());
        if (cod_pai != null) {
            CodigoContabil_ ccPai = new CodigoContabil_();
            ccPai.setContaContabil(cod_pai);
            ccPai.setEntidadeCtb(cc.getEntidadeCtb());
            MovimentoMensal_ mmPai = mapaPai.get(ccPai);

            if (mmPai == null) {
                 mmPai = new MovimentoMensal_();
                 mapaPai.put(ccPai, mmPai);
                 // A new parent's initial nature comes from the first child that reaches it; later
                 // children only add values.
                 mmPai.getMovimentoContabil().setNatInicial(mc.getNatInicial());
                
                 mmPai.setCodigoContabil(ccPai);
                 saida.add(mmPai);
            }
            MovimentoContabil_.acumular(mmPai.getMovimentoContabil(), mc);

            acumularSaldosRecursivo(mapaPai, mmPai.getCodigoContabil(), mc, saida);
        }
    }
}
