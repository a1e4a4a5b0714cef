/*
 * Pairs an account code with its movement values. Equality and hashing use only the code, so two
 * entries for the same account and entity count as one. fixarMovimentoContabil derives the final
 * balance and the C or D natures from signed amounts. acumular adds one entry into another by
 * turning both into signed values, with credit positive, and then running fixarMovimentoContabil
 * again on the first.
 */
package belvevik.audesp.contascontabeis.xml;

import belvevik.audesp.validar.CodigoContabilDetalhado;
import belvevik.audesp.xml.MovimentoContabil_;

public class MovimentoMensal_ {

	
    private CodigoContabil_ CodigoContabil = new CodigoContabil_();
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    public CodigoContabil_ getCodigoContabil() {
        return CodigoContabil;
    }

    public MovimentoContabil_ getMovimentoContabil() {
        return MovimentoContabil;
    }
    
    @Override
    public boolean equals(Object obj) {
    	if (obj instanceof MovimentoMensal_) {
			MovimentoMensal_ m = (MovimentoMensal_) obj;
			return m.CodigoContabil.equals(this.CodigoContabil);
		}else
			return false;
    }
    
    @Override
    public int hashCode() {
        int hash = 7;
        // Depends only on CodigoContabil, matching equals.
        hash = 67 * hash + (this.CodigoContabil != null ? this.CodigoContabil.hashCode() : 0);
        return hash;
    }
        
    /**
     * Leaves m untouched and returns false when id_plano is not a valid account. true means credit
     * nature ("C"). Example: credit nature, debit 100, credit 30, initial 50 gives 30-100+50 =
     * -20, which becomes a final balance of 20 with nature D.
     */
    public static boolean fixarMovimentoContabil(MovimentoMensal_ m, double vl_debito, double vl_credito, double saldo_inicial, boolean naturezaInicial, int id_tribunal, String id_plano){
    	if (CodigoContabilDetalhado.isContaValida(id_plano)){
	    	boolean naturezaFinal = naturezaInicial;
	    	double saldo_final;
	    	if (naturezaFinal) {
	    		saldo_final = vl_credito - vl_debito;
	    	} else {
	    		saldo_final = vl_debito - vl_credito;
	    	}
	
	    	// The initial balance is added with its sign before that sign is normalized below.
	    	saldo_final += saldo_inicial;
	    	
	    	if (saldo_final < 0) {
                naturezaFinal = !naturezaFinal;
                saldo_final *=-1;//inverte o valor
	    	}
	    	// A negative initial balance is stored as positive with its nature flipped.
	    	if (saldo_inicial<0){
	    		saldo_inicial *=-1.0;
	    		naturezaInicial = !naturezaInicial;
	    	}
	    	
	        String natureza_inicial = naturezaInicial ? "C" : "D";
	        String natureza_final = naturezaFinal ? "C" : "D";
	        
	        
	        m.getCodigoContabil().setContaContabil(id_plano);
	        m.getCodigoContabil().setEntidadeCtb(id_tribunal);
	        m.getMovimentoContabil().setMovimentoCredito(vl_credito);
	        m.getMovimentoContabil().setMovimentoDebito(vl_debito);
	        m.getMovimentoContabil().setSaldoFinal(saldo_final);
	        m.getMovimentoContabil().setSaldoInicial(saldo_inicial);
	        m.getMovimentoContabil().setNatFinal(natureza_final);
	        m.getMovimentoContabil().setNatInicial(natureza_inicial);
	        	        
	        return true;    	
    	}else
    		return false;
    }
    
    /**
     * Both entries need a non-null NatInicial. Example: 50 C plus 80 D gives -30, stored as 30
     * with nature D. A zero sum keeps m1's nature.
     */
    public static void acumular(MovimentoMensal_ m1, MovimentoMensal_ m2){
        double saldo_inicial = m1.getMovimentoContabil().getSaldoInicialDbl() * (m1.getMovimentoContabil().getNatInicial().equals("C")?1:-1);
        double vl_credito = m1.getMovimentoContabil().getMovimentoCreditoDbl();
        // Debits are negated here and negated back in the call below, so they are simply summed.
        double vl_debito = m1.getMovimentoContabil().getMovimentoDebitoDbl() * -1;
    	saldo_inicial += m2.getMovimentoContabil().getSaldoInicialDbl() * (m2.getMovimentoContabil().getNatInicial().equals("C")?1:-1);
        vl_credito += m2.getMovimentoContabil().getMovimentoCreditoDbl();
        vl_debito += m2.getMovimentoContabil().getMovimentoDebitoDbl() * -1;
        
        boolean credito;
        
        if (saldo_inicial<0){
            credito = false;
            saldo_inicial *= -1.0;
        } else if (saldo_inicial >0){
            credito = true;
        }else{
            credito = m1.getMovimentoContabil().getNatInicial().equals("C");
        }
        
        // Uses m1's own code and entity, so m1 stays unchanged if its account fails validation.
        fixarMovimentoContabil(m1, vl_debito *-1, vl_credito, saldo_inicial, credito , m1.getCodigoContabil().getEntidadeCtb(), m1.getCodigoContabil().getContaContabil());
        
    }
    
    
    /**
     * Builds a new CodigoContabil_, so the copy does not share its key object with this one.
     */
    public MovimentoMensal_ clonar(){
        MovimentoMensal_ m = new MovimentoMensal_();
        m.CodigoContabil.setContaContabil( CodigoContabil.getContaContabil());
        m.CodigoContabil.setEntidadeCtb(CodigoContabil.getEntidadeCtb());
        m.MovimentoContabil = this.MovimentoContabil.clonar();
        return m;
    }
    
    public void setCodigoContabil(CodigoContabil_ CodigoContabil) {
        this.CodigoContabil = CodigoContabil;
    }

    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }
}
