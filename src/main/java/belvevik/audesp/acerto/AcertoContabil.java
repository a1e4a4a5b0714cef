/*
 * Reconciles a "wrong" list of monthly account movements against a "correct" one and builds the
 * list of movements to send. Entity 0 movements are skipped in both inputs, and the rest are
 * matched by CodigoContabil_. A code only in the wrong list is zeroed out as an exclusion, and a
 * code in both lists with differing values becomes an adjustment. A code only in the correct list
 * becomes an inclusion. The first parent of every touched code is queued, and afterwards each
 * parent's totals are recomputed from its children up the account chain;
 * reconstruirEntidadeAgregadora can then rebuild entity 0 from all other entities.
 */
package belvevik.audesp.acerto;

import componente.Acesso;
import componente.Util;

import belvevik.audesp.contascontabeis.xml.CodigoContabil_;
import belvevik.audesp.contascontabeis.xml.MovimentoMensal_;
import belvevik.audesp.xml.MovimentoContabil_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AcertoContabil
{
  private Acesso acesso;
  private List<MovimentoMensal_> movimentosErrado;
  private List<MovimentoMensal_> movimentosCerto;
  /**
   * Count of parent accounts whose totals were replaced by a recomputed sum. Only the constructor
   * resets it, so repeated gerarCorrecao calls keep adding to it.
   */
  private int count_somadores;

  /**
   * Both lists are kept by reference, and gerarCorrecao alters movements taken from each of them.
   */
  AcertoContabil(Acesso acesso, List<MovimentoMensal_> correntesErrado, List<MovimentoMensal_> correntesCerto)
  {
    this.count_somadores = 0;

    this.movimentosErrado = correntesErrado;
    this.movimentosCerto = correntesCerto;

    this.acesso = acesso;
  }

  List<MovimentoMensal_> gerarCorrecao() {
    // Keyed by the full code; if a code occurs twice in one list, only its last movement is kept.
    Map<CodigoContabil_, MovimentoMensal_> mapaErrado = new HashMap<>(this.movimentosErrado.size(), 1.0F);
    Map<CodigoContabil_, MovimentoMensal_> mapaCorreto = new HashMap<>(this.movimentosCerto.size(), 1.0F);
    List<CodigoContabil_> codigosSomadorRever = new LinkedList<>();

    for (MovimentoMensal_ mm : this.movimentosErrado)
    {
      if (mm.getCodigoContabil().getEntidadeCtb() == 0)
        continue;
      mapaErrado.put(mm.getCodigoContabil(), mm);
    }

    for (MovimentoMensal_ mm : this.movimentosCerto)
    {
      if (mm.getCodigoContabil().getEntidadeCtb() == 0)
        continue;
      mapaCorreto.put(mm.getCodigoContabil(), mm);
    }

    List<MovimentoMensal_> saida = new ArrayList<>(this.movimentosCerto.size());

    int count_removidos = 0;
    int count_alterados = 0;
    int count_inseridos = 0;
    int count_ignorados = 0;

    for (MovimentoMensal_ mm : mapaErrado.values())
    {
      if (mm.getCodigoContabil().getContaContabil().equals("211110300"))
      {
        System.out.println();
      }

      // Code missing from the correct list: its parent is queued for re-summing, then the movement
      // is turned into an exclusion.
      if (!mapaCorreto.containsKey(mm.getCodigoContabil()))
      {
        CodigoContabil_ cod_pai = mm.clonar().getCodigoContabil();
        cod_pai.setContaContabil(AcertoCorrente.getPrimeiroPai(this.acesso, cod_pai.getContaContabil()));

        if ((cod_pai.getContaContabil() != null) && (!codigosSomadorRever.contains(cod_pai))) {
          codigosSomadorRever.add(cod_pai);
        }

        alterarParaExclusao(mm);

        // An exclusion whose four values are all zero is counted as ignored and left out; e.g. an
        // initial balance of 0 makes debit, credit and final all 0 after alterarParaExclusao.
        if ((mm.getMovimentoContabil().getSaldoInicialDbl() == 0.0D) && (mm.getMovimentoContabil().getMovimentoCreditoDbl() == 0.0D) && (mm.getMovimentoContabil().getMovimentoDebitoDbl() == 0.0D) && (mm.getMovimentoContabil().getSaldoFinalDbl() == 0.0D))
        {
          count_ignorados++;
        } else {
          saida.add(mm);

          count_removidos++;
        }
      }
      else
      {
        MovimentoMensal_ cc_correto = mapaCorreto.get(mm.getCodigoContabil());

        // The correct movement is output in either case, but when any value differs it is first
        // rewritten against the wrong one by alterarParaAcerto.
        if (!valoresEquivalem(mm, cc_correto))
        {
          CodigoContabil_ cod_pai = mm.clonar().getCodigoContabil();
          cod_pai.setContaContabil(AcertoCorrente.getPrimeiroPai(this.acesso, cod_pai.getContaContabil()));

          if ((cod_pai.getContaContabil() != null) && (!codigosSomadorRever.contains(cod_pai))) {
            codigosSomadorRever.add(cod_pai);
          }

          alterarParaAcerto(mm, cc_correto);

          count_alterados++;
        }

        saida.add(cc_correto);
      }

    }

    for (MovimentoMensal_ cc : mapaCorreto.values())
    {
      if (cc.getCodigoContabil().getContaContabil().equals("211110300"))
      {
        System.out.println();
      }

      // Code only in the correct list: its parent is queued and its initial balance is folded into
      // the movements.
      if (!mapaErrado.containsKey(cc.getCodigoContabil()))
      {
        CodigoContabil_ cod_pai = cc.clonar().getCodigoContabil();
        cod_pai.setContaContabil(AcertoCorrente.getPrimeiroPai(this.acesso, cod_pai.getContaContabil()));

        if ((cod_pai.getContaContabil() != null) && (!codigosSomadorRever.contains(cod_pai))) {
          codigosSomadorRever.add(cod_pai);
        }

        alterarParaInclusao(cc);

        saida.add(cc);

        count_inseridos++;
      }
    }

    // Parents are re-summed only after all exclusions, adjustments and inclusions, since their
    // totals come from the children already in saida.
    reverSomadores(codigosSomadorRever, saida);

    System.out.println(new StringBuilder().append("\nAcerto Contábil\nRemovidos: ").append(count_removidos).toString());
    System.out.println(new StringBuilder().append("Alterados: ").append(count_alterados).toString());
    System.out.println(new StringBuilder().append("Inseridos: ").append(count_inseridos).toString());
    System.out.println(new StringBuilder().append("Ignorados: ").append(count_ignorados).toString());
    System.out.println(new StringBuilder().append("Somadores: ").append(this.count_somadores).toString());
    System.out.println(new StringBuilder().append("Total de itens: ").append(saida.size()).toString());
    System.out.println();

    return saida;
  }

  /**
   * Returns the distinct accounts whose ID_PARENTE points to a row of the given account, excluding
   * the account itself; an unknown or childless account gives an empty array.
   */
  private String[] getFilhos(String conta)
  {
    String sql = "select distinct P.ID_PLANO from CONTABIL_PLANO_CONTA P\ninner join CONTABIL_PLANO_CONTA P2 on P.ID_PARENTE = P2.ID_REGPLANO\nwhere P2.ID_PLANO = " + Util.quotarStr(conta) + " and P.ID_PLANO <> " + Util.quotarStr(conta);

    Vector<Object[]> v = this.acesso.getVector(sql);
    String[] out = new String[v.size()];
    int i = 0;
    for (i = 0; i < v.size(); i++) {
      Object[] obj = v.get(i);
      out[i] = Util.extrairStr(obj[0]);
    }

    return out;
  }

  /**
   * Linear search by equals on the code, so every lookup scans the list; returns null when absent.
   */
  private MovimentoMensal_ getMovimentoLista(List<MovimentoMensal_> lista, CodigoContabil_ cod)
  {
    MovimentoMensal_ mm = null;

    for (MovimentoMensal_ mm__ : lista)
    {
      if (!mm__.getCodigoContabil().equals(cod))
        continue;
      mm = mm__;
      break;
    }

    return mm;
  }

  /**
   * Rebuilds entity 0 inside saida: each other movement is cloned with entity 0 and combined per
   * code through MovimentoMensal_.acumular. The new rows are appended after the originals, so two
   * entities holding the same account yield one entity 0 row.
   */
  void reconstruirEntidadeAgregadora(List<MovimentoMensal_> saida)
  {
    List<MovimentoMensal_> remover = new LinkedList<>();

    for (MovimentoMensal_ mm : saida)
    {
      if (mm.getCodigoContabil().getEntidadeCtb() == 0)
      {
        remover.add(mm);
      }
    }

    // Existing entity 0 rows go first so they are not folded into the new totals.
    saida.removeAll(remover);

    remover = null;
    System.gc();

    HashMap<CodigoContabil_, MovimentoMensal_> mapaContabil = new HashMap<>(saida.size() / 3);

    List<MovimentoMensal_> saida_agreg = new ArrayList<>(saida.size() / 3);

    // Entity 0 aggregates the movements of all other entities
    for (MovimentoMensal_ mm : saida)
    {
      // Cloning leaves the source row untouched; the first clone per code becomes the accumulator
      // that later clones are added into.
      MovimentoMensal_ m_agreg = mm.clonar();
      m_agreg.getCodigoContabil().setEntidadeCtb(0);

      MovimentoMensal_ m_exportado = mapaContabil.get(m_agreg.getCodigoContabil());

      if (m_exportado == null)
      {
        saida_agreg.add(m_agreg);
        mapaContabil.put(m_agreg.getCodigoContabil(), m_agreg);
      }
      else {
        MovimentoMensal_.acumular(m_exportado, m_agreg);
      }

    }

    saida.addAll(saida_agreg);
  }

  /**
   * Sets cod's movement to the sum of its direct children found in balContabil, then repeats for
   * the next parent up until getPrimeiroPai yields a null account.
   */
  private void reverSomadorRecursivo(CodigoContabil_ cod, List<MovimentoMensal_> balContabil)
  {
    if (cod.getContaContabil() == null) {
      return;
    }
    MovimentoMensal_ mpai = getMovimentoLista(balContabil, cod);

    // A missing parent gets an empty movement with blank natures and zero values so it can take
    // the children's sum.
    if (mpai == null)
    {
      mpai = new MovimentoMensal_();
      mpai.setCodigoContabil(cod);

      mpai.getMovimentoContabil().setNatFinal("");
      mpai.getMovimentoContabil().setNatInicial("");
      mpai.getMovimentoContabil().setMovimentoCredito(0.0D);
      mpai.getMovimentoContabil().setMovimentoDebito(0.0D);
      mpai.getMovimentoContabil().setSaldoFinal(0.0D);
      mpai.getMovimentoContabil().setSaldoInicial(0.0D);

      balContabil.add(mpai);

      System.out.println(new StringBuilder().append("Conta não encontrada e criada: ").append(cod.getEntidadeCtb()).append(" ").append(cod.getContaContabil()).toString());
    }

    // One code object is reused for every child lookup; only the account changes.
    CodigoContabil_ cod_filho = new CodigoContabil_();
    cod_filho.setEntidadeCtb(cod.getEntidadeCtb());

    MovimentoContabil_ acumulado = null;
   
    for (String conta : getFilhos(cod.getContaContabil()))
    {
      cod_filho.setContaContabil(conta);
      MovimentoMensal_ m = getMovimentoLista(balContabil, cod_filho);

      if (m == null)
      {
        continue;
      }
      // The first child found is cloned so accumulating never alters a child's own movement.
      if (acumulado == null)
      {
        acumulado = m.clonar().getMovimentoContabil();
      }
      else {
        MovimentoContabil_.acumular(acumulado, m.getMovimentoContabil());
      }
    }

    // The parent is replaced and counted only when the sum differs, and the walk goes on upward
    // either way. With no child movement found, the parent row is removed and the recursion stops.
    if (acumulado != null) {
      if (!valoresEquivalem(mpai.getMovimentoContabil(), acumulado)) {
        this.count_somadores += 1;
        mpai.setMovimentoContabil(acumulado);
      }
      CodigoContabil_ cod_pai = mpai.clonar().getCodigoContabil();
      cod_pai.setContaContabil(AcertoCorrente.getPrimeiroPai(this.acesso, cod_pai.getContaContabil()));

      reverSomadorRecursivo(cod_pai, balContabil);
    } else {
      balContabil.remove(mpai);
    }
  }

  /**
   * Each queued parent is walked to the top on its own, so an ancestor shared by several parents
   * is recomputed once per path.
   */
  private void reverSomadores(List<CodigoContabil_> codigosRever, List<MovimentoMensal_> balContabil)
  {
    for (CodigoContabil_ cc : codigosRever)
    {
      if (cc.getContaContabil().equals("211110300"))
      {
        System.out.println();
      }

      reverSomadorRecursivo(cc, balContabil);
    }
  }

  /**
   * Gives the correct movement the wrong one's initial balance and nature, then adds the gap to
   * debit or credit so the final balance is still reached. Credit-nature amounts count positive
   * and others negative. Example: correct credit 100, debit 40, final 60 C and wrong initial 30 D
   * give vl_acerto = 60 - (-30 + 100 - 40) = 30, so credit becomes 130.
   */
  private void alterarParaAcerto(MovimentoMensal_ cc_errado, MovimentoMensal_ cc_correto)
  {
    double cc = cc_correto.getMovimentoContabil().getMovimentoCreditoDbl();
    double dc = cc_correto.getMovimentoContabil().getMovimentoDebitoDbl() * -1.0D;

    MovimentoContabil_ mc = cc_correto.getMovimentoContabil();
    MovimentoContabil_ me = cc_errado.getMovimentoContabil();
    double fc = cc_correto.getMovimentoContabil().getSaldoFinalDbl() * (mc.getNatFinal().equals("C") ? 1 : -1);

    double ie = cc_errado.getMovimentoContabil().getSaldoInicialDbl() * (me.getNatInicial().equals("C") ? 1 : -1);

    cc_correto.getMovimentoContabil().setNatInicial(me.getNatInicial());

    cc_correto.getMovimentoContabil().setSaldoInicial(me.getSaldoInicial());

    // Difference needed so the previous initial balance still reaches the correct final balance
    double vl_acerto = fc - (ie + cc + dc);

    // A negative gap is added to debit as a positive amount; zero or positive goes to credit.
    if (vl_acerto < 0.0D)
    {
      cc_correto.getMovimentoContabil().setMovimentoDebito(cc_correto.getMovimentoContabil().getMovimentoDebitoDbl() + vl_acerto * -1.0D);
    }
    else {
      cc_correto.getMovimentoContabil().setMovimentoCredito(cc_correto.getMovimentoContabil().getMovimentoCreditoDbl() + vl_acerto);
    }
  }

  /**
   * Clears the account by moving its initial balance out: a credit-nature balance becomes a debit
   * movement, any other nature a credit movement, and the final balance becomes 0. The final
   * nature comes from the level 6 chart row when one exists and is kept otherwise.
   */
  private void alterarParaExclusao(MovimentoMensal_ mm)
  {
    MovimentoContabil_ m = mm.getMovimentoContabil();

    if (m.getNatInicial().equals("C"))
    {
      m.setMovimentoDebito(m.getSaldoInicial());
      m.setMovimentoCredito(0.0D);
    }
    else {
      m.setMovimentoCredito(m.getSaldoInicial());
      m.setMovimentoDebito(0.0D);
    }

    m.setSaldoFinal(0.0D);

    String sql = "select NATUREZA from CONTABIL_PLANO_CONTA where ID_PLANO = " + Util.quotarStr(mm.getCodigoContabil().getContaContabil()) + " and NIVEL = 6";

    Vector<Object[]> v = this.acesso.getVector(sql);

    if (v.size() > 0)
      m.setNatFinal(Util.extrairStr(v.get(0)[0]));
  }

  /**
   * Starts the account from zero by adding its signed initial balance to debit or credit and
   * clearing the initial balance; e.g. 50 D gives -50 and adds 50 to debit.
   */
  private void alterarParaInclusao(MovimentoMensal_ mm)
  {
    MovimentoContabil_ m = mm.getMovimentoContabil();

    String sql = "select NATUREZA from CONTABIL_PLANO_CONTA where ID_PLANO = " + Util.quotarStr(mm.getCodigoContabil().getContaContabil()) + " and NIVEL = 6";

    Vector<Object[]> v = this.acesso.getVector(sql);

    // The sign is taken before the nature is overwritten, so it reflects the original initial
    // nature.
    double vl_inicial = m.getSaldoInicialDbl() * (m.getNatInicial().equals("C") ? 1 : -1);

    if (v.size() > 0) {
      m.setNatInicial(Util.extrairStr(v.get(0)[0]));
    }

    if (vl_inicial < 0.0D)
    {
      m.setMovimentoDebito(m.getMovimentoDebitoDbl() + vl_inicial * -1.0D);
    }
    else {
      m.setMovimentoCredito(m.getMovimentoCreditoDbl() + vl_inicial);
    }

    m.setSaldoInicial(0.0D);
  }

  /**
   * All six values must match exactly, with doubles compared by ==, so even a rounding difference
   * counts as changed.
   */
  private boolean valoresEquivalem(MovimentoMensal_ cc1, MovimentoMensal_ cc2)
  {
    MovimentoContabil_ m2 = cc2.getMovimentoContabil();
    MovimentoContabil_ m1 = cc1.getMovimentoContabil();

    return (m1.getSaldoInicialDbl() == m2.getSaldoInicialDbl()) && (m1.getNatInicial().equals(m2.getNatInicial())) && (m1.getMovimentoCreditoDbl() == m2.getMovimentoCreditoDbl()) && (m1.getMovimentoDebitoDbl() == m2.getMovimentoDebitoDbl()) && (m1.getSaldoFinalDbl() == m2.getSaldoFinalDbl()) && (m1.getNatFinal().equals(m2.getNatFinal()));
  }

  /**
   * Same test on bare movements, used to compare a parent with its summed children.
   */
  private boolean valoresEquivalem(MovimentoContabil_ m1, MovimentoContabil_ m2)
  {
    return (m1.getSaldoInicialDbl() == m2.getSaldoInicialDbl()) && (m1.getNatInicial().equals(m2.getNatInicial())) && (m1.getMovimentoCreditoDbl() == m2.getMovimentoCreditoDbl()) && (m1.getMovimentoDebitoDbl() == m2.getMovimentoDebitoDbl()) && (m1.getSaldoFinalDbl() == m2.getSaldoFinalDbl()) && (m1.getNatFinal().equals(m2.getNatFinal()));
  }
}
