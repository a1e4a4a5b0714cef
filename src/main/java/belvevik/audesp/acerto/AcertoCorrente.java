/*
 * Reconciles a wrong list of current-account records with a correct one, then brings the
 * accounting movement map in line with the result. gerarCorrecao indexes both lists by corrente id
 * and rewrites each record as an exclusion, an adjustment or an inclusion. Every record it keeps
 * is fed into mapaContabilNovo, which sums movements per accounting code.
 * acertarMovimentosContabeis then compares those sums with mapaContabil and pushes each credit and
 * debit difference into the code and every ancestor in the chart of accounts, read from
 * CONTABIL_PLANO_CONTA through Acesso. Signed balances treat nature "C" as positive and any other
 * nature as negative.
 */
package belvevik.audesp.acerto;

import componente.Acesso;
import componente.Util;

import belvevik.audesp.contascontabeis.xml.CodigoContabil_;
import belvevik.audesp.contascontabeis.xml.MovimentoMensal_;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.MovimentoContabil_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AcertoCorrente {
    private Acesso acesso;
    private List<ContaCorrente> correntesErrado;
    private List<ContaCorrente> correntesCerto;
    /**
     * Existing monthly movements per accounting code; the propagation step edits its entries in
     * place and adds any missing code it has to create.
     */
    private Map<CodigoContabil_, MovimentoMensal_> mapaContabil;
    /**
     * Movements rebuilt from the kept records, filled by adicionarNovoMapaContabil during
     * gerarCorrecao and read afterwards by acertarMovimentosContabeis.
     */
    private Map<CodigoContabil_, MovimentoMensal_> mapaContabilNovo;
    /**
     * Number of codes whose rebuilt movement differed from mapaContabil; reset at the start of
     * each gerarCorrecao.
     */
    private int count_contabeis;
    /**
     * Receives each movement that the propagation step creates for a code absent from
     * mapaContabil.
     */
    private List<MovimentoMensal_> saidaContabil;

    /**
     * Keeps the given lists and maps as passed, so the changes made later are visible to the
     * caller through the same objects.
     */
    AcertoCorrente(Acesso acesso, List<ContaCorrente> correntesErrado, List<ContaCorrente> correntesCerto, Map<CodigoContabil_, MovimentoMensal_> mapaContabil, List<MovimentoMensal_> saidaContabil) {
        this.correntesErrado = correntesErrado;
        this.correntesCerto = correntesCerto;
        this.acesso = acesso;
        this.mapaContabil = mapaContabil;
        mapaContabilNovo = new HashMap<>();
        this.saidaContabil = saidaContabil;
    }

    /**
     * Adds one kept record to mapaContabilNovo under two keys: its own code and entity, and the
     * same code with entity 0 as a consolidated entry. For the own key the first record's movement
     * is stored and later ones are accumulated into it; for the entity 0 key only credit and debit
     * are summed, and the balances are zeroed when the entry is created.
     */
    private void adicionarNovoMapaContabil(ContaCorrente cc) {
        CodigoContabil_ ccont = cc.getCodigoContabil();
        MovimentoMensal_ mm = mapaContabilNovo.get(ccont);
        if (mm == null) {
            mm = cc.getMovimentoMensal();
            mapaContabilNovo.put(mm.getCodigoContabil(), mm);
        } else
            MovimentoContabil_.acumular(mm.getMovimentoContabil(), cc.getMovimentoContabil());

        // Switches the code object taken from cc to entity 0 before the second lookup, so all
        // entities of one account share that key.
        ccont.setEntidadeCtb(0);
        mm = mapaContabilNovo.get(ccont);
        if (mm == null) {
            mm = cc.getMovimentoMensal();
            mm.getMovimentoContabil().setSaldoInicial(0.0);
            mm.getMovimentoContabil().setSaldoFinal(0.0);
            mm.getCodigoContabil().setEntidadeCtb(0);
            mapaContabilNovo.put(mm.getCodigoContabil(), mm);
        } else {
            // Only movements are summed here; the consolidated entry keeps the zero initial and
            // final balances it was created with.
            mm.getMovimentoContabil().setMovimentoCredito(mm.getMovimentoContabil().getMovimentoCreditoDbl() + cc.getMovimentoContabil().getMovimentoCreditoDbl());
            mm.getMovimentoContabil().setMovimentoDebito(mm.getMovimentoContabil().getMovimentoDebitoDbl() + cc.getMovimentoContabil().getMovimentoDebitoDbl());
        }
    }

    /**
     * Comparar as listas de corrente e gerar outra lista, a qual pode ser igual a lista de
     * corrente original ou uma nova. O processo vai comparar as contas conforme o modelo a
     * seguir:
     *      Se a conta errada não estiver como conta correta colocar todos os valores em zero e colocar na lista de corretos.
     *      Se a conta existir nos dois, comparar os valores e trocar para o correto conforme o item seguinte.
     *      Se a conta errada existir como corrente, substituir todos os valores pelo valor correto.
     *      Se a conta correta nao existe como errada substituir os valores zerados.
     */
    List<ContaCorrente> gerarCorrecao() {
        // Keyed by corrente id; when a list repeats an id, only its last record takes part in the
        // comparison.
        Map<String, ContaCorrente> mapaErrado = new HashMap<String, ContaCorrente>(correntesErrado.size(), 1.0f);
        Map<String, ContaCorrente> mapaCorreto = new HashMap<String, ContaCorrente>(correntesCerto.size(), 1.0f);


        for (ContaCorrente cc : correntesErrado) mapaErrado.put(cc.getIdCorrente(), cc);
        for (ContaCorrente cc : correntesCerto) mapaCorreto.put(cc.getIdCorrente(), cc);

        List<ContaCorrente> saida = new ArrayList<ContaCorrente>(correntesCerto.size());

        int count_removidos = 0;
        int count_alterados = 0;
        int count_inseridos = 0;
        int count_ignorados = 0;
        count_contabeis = 0;


        // Each wrong record is either written off, when absent from the correct list, or replaced
        // by its correct counterpart.
        for (ContaCorrente cc : mapaErrado.values()) {
            if (!mapaCorreto.containsKey(cc.getIdCorrente())) {
                if (cc.getContaContabil().equals("111120100")) System.out.println();
                // Turns the record into a write-off: its initial balance moves into debit or
                // credit and its final balance becomes 0. Example: initial 200 with nature D
                // becomes credit 200, debit 0, final 0.
                alterarParaExclusao(cc);
                // Se todos os valores estiverem zerados, nao inclui na lista final,
                // zerando tudo nao pode fazer sentido
                if (cc.getMovimentoContabil().getSaldoInicialDbl() == 0 &&
                        cc.getMovimentoContabil().getMovimentoCreditoDbl() == 0 &&
                        cc.getMovimentoContabil().getMovimentoDebitoDbl() == 0 &&
                        cc.getMovimentoContabil().getSaldoFinalDbl() == 0) {
                    count_ignorados++;
                    continue;
                } else {
                    // Kept as a removal and added into the rebuilt accounting sums.
                    saida.add(cc);
                    count_removidos++;
                    adicionarNovoMapaContabil(cc);
                }
            } else {
                ContaCorrente cc_correto = mapaCorreto.get(cc.getIdCorrente());
                if (cc.getContaContabil().equals("111120100")) System.out.println(
                        cc.getMovimentoContabil().getSaldoInicialDbl() + " " +
                        cc_correto.getMovimentoContabil().getSaldoInicialDbl() + " " +
                        cc.getContaCorrente());
                // Exact comparison of all six fields; on any difference the correct record is
                // edited so its initial balance matches the wrong one while its final balance is
                // preserved.
                if (!valoresEquivalem(cc, cc_correto)) {
                    if (cc.getContaContabil().equals("111120100")) System.out.println();
                    alterarParaAcerto(cc, cc_correto);
                    count_alterados++;
                }
                // The correct record is the one kept, whether or not it was edited.
                saida.add(cc_correto);
                adicionarNovoMapaContabil(cc_correto);
            }
        }

        // Records found only in the correct list become inclusions.
        for (ContaCorrente cc_correto : mapaCorreto.values()) {
            if (!mapaErrado.containsKey(cc_correto.getIdCorrente())) {
                if (cc_correto.getContaContabil().equals("111120100")) System.out.println();
                alterarParaInclusao(cc_correto);
                saida.add(cc_correto);
                count_inseridos++;
                adicionarNovoMapaContabil(cc_correto);
            }
        }

        // Runs only after every kept record has been added to mapaContabilNovo, because the
        // comparison needs the complete sums.
        acertarMovimentosContabeis(saidaContabil);

        System.out.println("\nAcerto Corrente");
        System.out.println("Removidos: " + count_removidos);
        System.out.println("Alterados: " + count_alterados);
        System.out.println("Inseridos: " + count_inseridos);
        System.out.println("Ignorados: " + count_ignorados);
        System.out.println("Contábeis: " + count_contabeis);
        System.out.println("Total de itens: " + saida.size());

        // Orders the output by export order, ascending, through the difference of the two orders.
        Collections.sort(saida, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ContaCorrente cc1 = (ContaCorrente) o1;
                ContaCorrente cc2 = (ContaCorrente) o2;
                return cc1.getOrdemExportacao() - cc2.getOrdemExportacao();
            }
        });

        return saida;
    }

    /**
     * Certificar-se que o mapa contabil esta em igualdade como o cadastro de correntes
     */
    private void acertarMovimentosContabeis(List<MovimentoMensal_> saida) {
       // Entity 0 entries exist only as consolidated totals; when mapaContabil has no such key
       // there is nothing to reconcile, so they are skipped.
       for (MovimentoMensal_ mm_novo : mapaContabilNovo.values()) {
           MovimentoMensal_ mm_antigo = mapaContabil.get(mm_novo.getCodigoContabil());
           if (mm_antigo == null && mm_novo.getCodigoContabil().getEntidadeCtb() == 0) {
               continue;
           }
           // A code missing from mapaContabil is compared against an empty movement with blank
           // natures, so any real nature makes it differ.
           if (mm_antigo == null) {
               mm_antigo = new MovimentoMensal_();
               mm_antigo.getMovimentoContabil().setNatFinal("");
               mm_antigo.getMovimentoContabil().setNatInicial("");
           }
           if (!AcertoCorrente.valoresEquivalem(mm_novo.getMovimentoContabil(), mm_antigo.getMovimentoContabil())) {
               count_contabeis++;
               // DIFERENCA, A DIFERENCA PRECISA SER ZERADA
               double dif_cred = (mm_antigo.getMovimentoContabil().getMovimentoCreditoDbl() - mm_novo.getMovimentoContabil().getMovimentoCreditoDbl()) * -1;
               double dif_deb = (mm_antigo.getMovimentoContabil().getMovimentoDebitoDbl() - mm_novo.getMovimentoContabil().getMovimentoDebitoDbl()) * -1;

               // The code object of the rebuilt entry is passed in and is overwritten with each
               // ancestor code on the way up.
               acertarContaContabilRecursivo(dif_cred, dif_deb, mm_novo.getCodigoContabil(), saida);
           }
       }
    }

    /**
     * Returns the ID_PLANO of the nearest ancestor whose code differs from conta, or null when
     * there is no row, no parent, or the parent code is "0". The join links a row to its parent
     * through ID_PARENTE equal to the parent's ID_REGPLANO.
     */
    static String getPrimeiroPai(Acesso acesso, String conta) {
        String sql =
                "select P2.ID_PLANO, P2.ID_REGPLANO from CONTABIL_PLANO_CONTA P1\n" +
                "left join CONTABIL_PLANO_CONTA P2 on P2.ID_REGPLANO = P1.ID_PARENTE\n" +
                "where P1.ID_PLANO = " + Util.quotarStr(conta);
        Vector<Object[]> v = acesso.getVector(sql);
        if (v.size() == 0) return null;
        String plano = (String) v.get(0)[0];
        if (plano == null) return null;

        // When the parent row carries the same ID_PLANO as the account, the climb continues from
        // that row's ID_REGPLANO until a different code appears.
        while ((plano != null) && (plano.equals(conta))) {
            int id_regplano = Util.extrairInteiro(v.get(0)[1]);

            sql =
                "select P2.ID_PLANO, P2.ID_REGPLANO from CONTABIL_PLANO_CONTA P1\n" +
                "left join CONTABIL_PLANO_CONTA P2 on P2.ID_REGPLANO = P1.ID_PARENTE\n" +
                "where P1.ID_REGPLANO = " + id_regplano;
            v = acesso.getVector(sql);
            plano = (String) v.get(0)[0];
        }

        if ((plano == null) || (plano.equals("0"))) plano = null;
        return plano;
    }

    /**
     * Acertar erro contábil quando ocorrem problemas nas correntes, o debito ou credito total
     * da corrente deve ser somado ao correspondente contábil e resubida a arvore ate encontrar
     * a raiz do plano de contas.
     */
    private void acertarContaContabilRecursivo(double vl_credito, double vl_debito, CodigoContabil_ cc, List<MovimentoMensal_> saida) {
        acertarContaContabilRecursivo(acesso, mapaContabil, vl_credito, vl_debito, cc, saida);
    }

    /**
     * Adds the credit and debit amounts to the movement of cc and then to each ancestor, recursing
     * once per level until getPrimeiroPai returns null and the null-code check stops it. Every
     * level receives the same amounts, so a credit difference of 30 raises the credit of the
     * account and of all its ancestors by 30.
     */
    public static void acertarContaContabilRecursivo(Acesso acesso, Map<CodigoContabil_, MovimentoMensal_> mapaContabil, double vl_credito, double vl_debito, CodigoContabil_ cc, List<MovimentoMensal_> saida) {
        if (cc.getContaContabil() == null) return;
        if (cc.getContaContabil().equals("211110300")) System.out.println();
        MovimentoMensal_ mm = mapaContabil.get(cc);
        // A missing code gets a new zeroed movement with the nature read from the chart of
        // accounts; it is registered in the map and in saida so the caller receives it.
        if (mm == null) {
            System.out.println("Movimento contábil não encontrado e criado: " + cc.getContaContabil());
            mm = new MovimentoMensal_();
            // A copy is used as key because cc itself is overwritten with the parent code below,
            // which would otherwise change the stored key.
            CodigoContabil_ cc_novo = new CodigoContabil_();
            cc_novo.setContaContabil(cc.getContaContabil());
            cc_novo.setEntidadeCtb(cc.getEntidadeCtb());
            mm.setCodigoContabil(cc_novo);

            String sql = "select first 1 NATUREZA from CONTABIL_PLANO_CONTA where ID_PLANO = " + Util.quotarStr(cc.getContaContabil()) + " and NATUREZA is not null and NATUREZA <> ''";
            String nat = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);
            // Fails with IllegalArgumentException when the account has no non-empty nature in the
            // chart of accounts.
            if (nat == null) {
                throw new IllegalArgumentException("A conta '" + mm.getCodigoContabil().getContaContabil() + "' está sem natureza ou não cadastrada!");
            }
            mm.getMovimentoContabil().setNatFinal(nat);
            mm.getMovimentoContabil().setNatInicial(nat);
            mm.getMovimentoContabil().setSaldoFinal(0.0);
            mm.getMovimentoContabil().setSaldoInicial(0.0);
            mm.getMovimentoContabil().setMovimentoCredito(0.0);
            mm.getMovimentoContabil().setMovimentoDebito(0.0);
            mapaContabil.put(cc_novo, mm);
            saida.add(mm);
        }

        // AQUI SOMA
        double deb = vl_debito + mm.getMovimentoContabil().getMovimentoDebitoDbl();
        double cred = vl_credito + mm.getMovimentoContabil().getMovimentoCreditoDbl();
        mm.getMovimentoContabil().setMovimentoDebito(deb);
        mm.getMovimentoContabil().setMovimentoCredito(cred);
        // Example: initial 100 D, credit 0 and debit 30 give ini -100 and fin -130, stored as
        // final 130 with nature D.
        double ini = mm.getMovimentoContabil().getSaldoInicialDbl() * (mm.getMovimentoContabil().getNatInicial().equals("C") ? 1 : -1);
        double fin = (ini + cred) - deb;
        // Final balance and nature are rewritten only when the recomputed signed value differs
        // exactly from the stored one.
        if (fin != mm.getMovimentoContabil().getSaldoFinalDbl() * (mm.getMovimentoContabil().getNatFinal().equals("C") ? 1 : -1)) {
            String natfin;
            if (fin < 0) { natfin = "D"; fin *= -1; }
            else natfin = "C";
            mm.getMovimentoContabil().setSaldoFinal(fin);
            mm.getMovimentoContabil().setNatFinal(natfin);
        }

        // Recursividade para atualizar
        cc.setContaContabil(getPrimeiroPai(acesso, cc.getContaContabil()));
        acertarContaContabilRecursivo(acesso, mapaContabil, vl_credito, vl_debito, cc, saida);
    }

    /**
     * Alterar para uma correcao
     */
    private void alterarParaAcerto(ContaCorrente cc_errado, ContaCorrente cc_correto) {
        // ======== Lei do Saldo Inicial + CC =========
        double cc = cc_correto.getMovimentoContabil().getMovimentoCreditoDbl();
        // Debit enters with a negative sign so that initial plus cc plus dc is the signed final
        // balance the movements alone would produce.
        double dc = cc_correto.getMovimentoContabil().getMovimentoDebitoDbl() * -1;

        MovimentoContabil_ mc = cc_correto.getMovimentoContabil();
        MovimentoContabil_ me = cc_errado.getMovimentoContabil();

        // Both signed values are taken before the initial balance and nature are copied over.
        double fc = cc_correto.getMovimentoContabil().getSaldoFinalDbl() * ((mc.getNatFinal().equals("C")) ? 1 : -1);
        double ie = cc_errado.getMovimentoContabil().getSaldoInicialDbl() * ((me.getNatInicial().equals("C")) ? 1 : -1);

        // The correct record takes the wrong record's initial balance and nature; the gap to the
        // correct final balance is then booked as extra credit when zero or positive, or as extra
        // debit when negative.
        mc.setNatInicial(me.getNatInicial());
        mc.setSaldoInicial(me.getSaldoInicial());
        // Example: correct credit 100, debit 30, final 500 C and wrong initial 300 C give 500 -
        // (300 + 100 - 30) = 130, so credit becomes 230 and 300 + 230 - 30 = 500 holds.
        double vl_acerto = fc - (ie + cc + dc);
        double vl_acerto_deb = 0;
        double vl_acerto_cred = 0;
        if (vl_acerto < 0) {
            vl_acerto_deb = vl_acerto * -1;
            mc.setMovimentoDebito(mc.getMovimentoDebitoDbl() + vl_acerto_deb);
        } else {
            vl_acerto_cred = vl_acerto;
            mc.setMovimentoCredito(mc.getMovimentoCreditoDbl() + vl_acerto_cred);
        }
        // ============================================
    }
    
    /**
     * Alterar do modo que o entendimento é de exclusao: o saldo inicial é baixado
     * em debito ou credito e o saldo final fica igual a 0.
     */
    private void alterarParaExclusao(ContaCorrente cc) {
        MovimentoContabil_ m = cc.getMovimentoContabil();

        // Initial nature C is written off with a debit of the same amount, any other nature with a
        // credit; the opposite movement is cleared.
        if (m.getNatInicial().equals("C")) {
            m.setMovimentoDebito(m.getSaldoInicial());
            m.setMovimentoCredito(0.0);
        } else {
            m.setMovimentoCredito(m.getSaldoInicial());
            m.setMovimentoDebito(0.0);
        }
        m.setSaldoFinal(0.0);

        // Final nature comes from the level-6 row of the chart of accounts for this account; when
        // none exists the old final nature stays.
        String sql =
                "select NATUREZA from CONTABIL_PLANO_CONTA where ID_PLANO = " + Util.quotarStr(cc.getContaContabil()) + " and NIVEL = 6";
        Vector<Object[]> v = acesso.getVector(sql);
        if (v.size() > 0) m.setNatFinal(Util.extrairStr(v.get(0)[0]));
    }

    /**
     * Turns a record present only in the correct list into an inclusion: its signed initial
     * balance moves into the movements and the initial balance is set to 0. Example: initial 150
     * with nature D gives -150, so debit grows by 150.
     */
    private void alterarParaInclusao(ContaCorrente cc) {
        MovimentoContabil_ m = cc.getMovimentoContabil();

        String sql =
                "select NATUREZA from CONTABIL_PLANO_CONTA where ID_PLANO = " + Util.quotarStr(cc.getContaContabil()) + " and NIVEL = 6";

        Vector<Object[]> v = acesso.getVector(sql);

        // Signed value uses the old initial nature, taken before the nature is replaced from the
        // level-6 chart row.
        double vl_inicial = m.getSaldoInicialDbl() * ((m.getNatInicial().equals("C")) ? 1 : -1);
        if (v.size() > 0) m.setNatInicial(Util.extrairStr(v.get(0)[0]));

        if (vl_inicial < 0) {
            m.setMovimentoDebito(m.getMovimentoDebitoDbl() + (vl_inicial * -1));
        } else m.setMovimentoCredito(m.getMovimentoCreditoDbl() + vl_inicial);
        m.setSaldoInicial(0.0);
    }

    /**
     * Compares the movements of the two records field by field.
     */
    public static boolean valoresEquivalem(ContaCorrente cc1, ContaCorrente cc2) {
        MovimentoContabil_ m2 = cc2.getMovimentoContabil();
        MovimentoContabil_ m1 = cc1.getMovimentoContabil();
        return valoresEquivalem(m1, m2);
    }

    /**
     * True only when balances and movements match with exact double equality and both natures
     * match as strings.
     */
    public static boolean valoresEquivalem(MovimentoContabil_ m1, MovimentoContabil_ m2) {
        return m1.getSaldoInicialDbl() == m2.getSaldoInicialDbl() &&
                m1.getNatInicial().equals(m2.getNatInicial()) &&
                m1.getMovimentoCreditoDbl() == m2.getMovimentoCreditoDbl() &&
                m1.getMovimentoDebitoDbl() == m2.getMovimentoDebitoDbl() &&
                m1.getSaldoFinalDbl() == m2.getSaldoFinalDbl() &&
                m1.getNatFinal().equals(m2.getNatFinal());
    }
}
