/*
 * Abstract base for one current-account entry; subclasses supply the ledger account, body code,
 * movement and id parts. From those it derives the monthly movement record and the accounting
 * code, and equality depends on getIdCorrente alone.
 */
package belvevik.audesp.contascorrentes;

import belvevik.audesp.contascontabeis.xml.CodigoContabil_;
import belvevik.audesp.contascontabeis.xml.MovimentoMensal_;
import belvevik.audesp.xml.MovimentoContabil_;

public abstract class ContaCorrente
{
    protected abstract String[] getContasCorrentes();
    public abstract MovimentoContabil_ getMovimentoContabil();
    public abstract String getContaContabil();
    public MovimentoMensal_ getMovimentoMensal()
    {
        MovimentoMensal_ mm = new MovimentoMensal_();

        mm.setCodigoContabil(getCodigoContabil());
        mm.setMovimentoContabil(getMovimentoContabil().clonar());

        return mm;
    }

    public CodigoContabil_ getCodigoContabil()
    {
        CodigoContabil_ cc = new CodigoContabil_();
        cc.setContaContabil(getContaContabil());
        cc.setEntidadeCtb(getCodTribunalOrgao());
        return cc;
    }
    public abstract int getOrdemExportacao();
    public abstract int getCodTribunalOrgao();

    // Concatena as contas correntes não nulas, separadas por espaço
    public String getContaCorrente()
    {
        String[] cc = getContasCorrentes();

        // The one-and-a-half-per-part capacity is only a starting size. For {"A", null, "B"} the
        // result is "A B " with a trailing space, and an empty array gives an empty string.
        StringBuffer sb = new StringBuffer((int) (cc.length + cc.length * .5));
        for (String s : cc)
            if (s != null)
                sb.append(s + " ");

        return new String(sb);
    }

    public abstract String getIdCorrente();

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof ContaCorrente)
        {
            ContaCorrente comp = (ContaCorrente) obj;
            // Entries of different subclasses are equal whenever their ids match; hashCode hashes
            // the same id, so the two stay consistent in hash-based collections.
            return getIdCorrente().equals(comp.getIdCorrente());
        }
        else
            return false;
    }

    @Override
    public int hashCode()
    {
        int hash = getIdCorrente().hashCode();
        return hash;
    }
}
