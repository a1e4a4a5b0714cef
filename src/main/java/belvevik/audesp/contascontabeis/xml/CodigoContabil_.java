/*
 * Identifies an account by code string and entity number; GerarContasContabeis uses it as a
 * HashMap key, so equals and hashCode both compare these two fields.
 */
package belvevik.audesp.contascontabeis.xml;

public class CodigoContabil_ {
    private String ContaContabil;
    private int EntidadeCtb;

    @Override
	public int hashCode() {
		// Hashes the entity number joined to the code's hash, so equal objects hash alike; a null
		// ContaContabil throws NullPointerException.
		return (""+EntidadeCtb+ContaContabil.hashCode()).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CodigoContabil_) {
			CodigoContabil_ c = (CodigoContabil_)obj;
			return c.ContaContabil.equals(ContaContabil) && c.EntidadeCtb == EntidadeCtb;
		}else
			return false;
	}


    public String getContaContabil() {
        return ContaContabil;
    }

    public void setContaContabil(String ContaContabil) {
        this.ContaContabil = ContaContabil;
    }

    public int getEntidadeCtb() {
        return EntidadeCtb;
    }

    public void setEntidadeCtb(int EntidadeCtb) {
        this.EntidadeCtb = EntidadeCtb;
    }



}
