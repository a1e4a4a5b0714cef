/*
 * Accounting movement for one account, keeping opening balance, credits, debits and closing
 * balance as decimal text, with "C"/"D" natures. fixarMovimentoContabil fills an instance from raw
 * amounts, folding signs into the natures so the stored balances are not negative. acumular merges
 * a second movement into the first by summing movements and netting opening balances, then
 * recomputes everything through fixarMovimentoContabil.
 */
package belvevik.audesp.xml;

import componente.Util;

public class MovimentoContabil_ {

	/**
	 * Clonar obj
	 */
	public MovimentoContabil_ clonar() {
		// Copies the six string fields one by one; a new field must be added here as well, or
		// clones will lose it.
		MovimentoContabil_ mc = new MovimentoContabil_();
		
		mc.setMovimentoCredito(this.getMovimentoCredito());
		mc.setMovimentoDebito(this.getMovimentoDebito());
		mc.setNatInicial(this.getNatInicial());
		mc.setNatFinal(this.getNatFinal());
		mc.setSaldoInicial(this.getSaldoInicial());
		mc.setSaldoFinal(this.getSaldoFinal());
		
		
		
		return mc;
	}
	

    public String getSaldoInicial() {
        return SaldoInicial;
    }

    public double getSaldoInicialDbl() {
        // A null balance reads as 0; text that is not numeric throws NumberFormatException.
        return SaldoInicial == null ? 0 : new Double(SaldoInicial);
    }
    

    /**
     * The String setters store text as given, while the double setters format through
     * Util.parseDoubleToXML and acertarValor.
     */
    public void setMovimentoCredito(String valor) {
        MovimentoCredito = valor;
    }

    public void setMovimentoDebito(String valor) {
        MovimentoDebito = valor;
    }

    public void setSaldoFinal(String valor) {
        SaldoFinal = valor;
    }

    public void setSaldoInicial(double SaldoInicial) {
    	this.SaldoInicial = acertarValor(Util.parseDoubleToXML(SaldoInicial));
    }
    
    public String getNatInicial() {
        return NatInicial;
    }

    public void setNatInicial(String NatInicial) {
        this.NatInicial = NatInicial;
    }

    public String getMovimentoCredito() {
        return MovimentoCredito;
    }

    public double getMovimentoCreditoDbl() {
        return MovimentoCredito == null ? 0 : new Double(MovimentoCredito);
    }

    public void setMovimentoCredito(double MovimentoCredito) {
    	this.MovimentoCredito = acertarValor(Util.parseDoubleToXML(MovimentoCredito));
    }

    public String getMovimentoDebito() {
        return MovimentoDebito;
    }

    public double getMovimentoDebitoDbl() {
        return MovimentoDebito == null ? 0 : new Double(MovimentoDebito);
    }
    
    public void setMovimentoDebito(double MovimentoDebito) {
    	this.MovimentoDebito = acertarValor(Util.parseDoubleToXML(MovimentoDebito));
    }

    public String getSaldoFinal() {
        return SaldoFinal;
    }

    public void setSaldoInicial(String valor) {
        SaldoInicial = valor;
    }
    
    /**
     * Only the exact text "-0.00" is rewritten, so a zero balance is always written without a
     * minus sign.
     */
    private String acertarValor(String val) {
    	if (val.equals("-0.00")) {
    		return "0.00";
    	}
    	return val;
    }
    

    public void setSaldoFinal(double SaldoFinal) {
    	this.SaldoFinal = acertarValor(Util.parseDoubleToXML(SaldoFinal));
    }

    public String getNatFinal() {
        return NatFinal;
    }

    public void setNatFinal(String NatFinal) {
        this.NatFinal = NatFinal;
    }

    @Deprecated
    public static boolean fixarMovimentoContabil(MovimentoContabil_ m, double vlCreditoInicial, double vlDebitoInicial,
                                                 double vlCredito, double vlDebito,
                                                 boolean natCredito, String id_conta) {

        // id_conta is ignored; the call is forwarded unchanged.
        return fixarMovimentoContabil(m, vlCreditoInicial, vlDebitoInicial,
                vlCredito, vlDebito,
                natCredito);

    }

    /**
     * The opening balance is taken in the direction of natCredito, and the closing balance adds
     * the period's net movement in that same direction. Example: natCredito true, opening credit
     * 100, opening debit 300, credit 50, debit 20. This gives saldoInicial -200 and saldoFinal 30
     * - 200 = -170. Both signs are then flipped and the nature becomes "D", so the entry stores
     * 200 D opening and 170 D closing.
     */
    public static boolean fixarMovimentoContabil(MovimentoContabil_ m, double vlCreditoInicial, double vlDebitoInicial,
                                                 double vlCredito, double vlDebito,
                                                 boolean natCredito) {

        m.setMovimentoCredito(vlCredito);
        m.setMovimentoDebito(vlDebito);

        m.setNatInicial((natCredito) ? "C" : "D");
        
        double saldoInicial = (natCredito) ? vlCreditoInicial - vlDebitoInicial : vlDebitoInicial - vlCreditoInicial;
        double saldoFinal = (natCredito) ? vlCredito - vlDebito : vlDebito - vlCredito;
        saldoFinal += saldoInicial;
        // After this block saldoInicial is not negative, and natCredito describes the opening
        // balance.
        if (saldoInicial < 0) {
            saldoInicial = saldoInicial * -1;
            saldoFinal = saldoFinal * -1;
            natCredito = !natCredito;
            
            //Mudou nat Inicial
            
            m.setNatInicial((natCredito) ? "C" : "D");
        }
        
        m.setSaldoInicial(saldoInicial);

        // A negative closing balance means the balance crossed to the other side. Example: nature
        // D, opening 100, credit 150, giving saldoFinal -50, which is stored as 50 with NatFinal
        // "C".
        if (saldoFinal < 0) {
            saldoFinal = saldoFinal * -1;
            m.setNatFinal((natCredito) ? "D" : "C");
        } else {
            m.setNatFinal((natCredito) ? "C" : "D");
        }

        m.setSaldoFinal(saldoFinal);

        // Returns false only when both balances and both movements are exactly zero.
        return (saldoFinal != 0 || saldoInicial != 0 || vlCredito != 0 || vlDebito != 0);
        
        
    }
    
    public double getSaldoFinalDbl() {
    	// There is no null guard here, unlike the other Dbl getters, so SaldoFinal must already be
    	// set.
    	return new Double(SaldoFinal);
    }
    
    public static class SaldoAnterior {
    	/**
    	 * credito is a boxed Boolean, so getCredito can return null.
    	 */
    	private Boolean credito;
    	private double saldo_anterior = 0;
		/**
		 * @return the credito
		 */
		public Boolean getCredito() {
			return credito;
		}
		
		/**
		 * @return the saldo_anterior
		 */
		public double getSaldo_anterior() {
			return saldo_anterior;
		}
    }
    
    /**
     * The result is written into m1, whose values are overwritten; m2 is only read. m1 must have
     * NatInicial set, because equals is called on it. Example: m1 has 100 C opening and m2 has 150
     * D opening. The natures differ, so 100 - 150 = -50; the nature flips to debit and 50 goes in
     * as opening debit. Movements are simply added together.
     */
    public static boolean acumular(MovimentoContabil_ m1, MovimentoContabil_ m2) {
    	boolean credito = m1.getNatInicial().equals("C");
    	
    	double vl_credito = m1.getMovimentoCreditoDbl() + m2.getMovimentoCreditoDbl();         
    	double vl_debito = m1.getMovimentoDebitoDbl() + m2.getMovimentoDebitoDbl();	
    	
    	
    	double inicial_credito = 0;
    	double inicial_debito = 0;
    	//Somar os saldos iniciais
		if (m1.getNatInicial().equals(m2.getNatInicial())) {
			inicial_credito = m1.getSaldoInicialDbl() + m2.getSaldoInicialDbl();
		} else {
			inicial_credito = m1.getSaldoInicialDbl() - m2.getSaldoInicialDbl();
		}

		if (inicial_credito < 0) {
			credito = !credito;
			inicial_credito = inicial_credito *= -1;
		}
		// fixarMovimentoContabil reads the opening balance from the side matching its nature flag.
		// A debit result must therefore move to inicial_debito, or the balance would be computed
		// as its negative.
		if (credito == false) {
			inicial_debito = inicial_credito;
			inicial_credito = 0;
		}
		
    	return MovimentoContabil_.fixarMovimentoContabil(
    			m1, 
    			inicial_credito,
    			inicial_debito,
    			vl_credito, 
    			vl_debito	, 
    			credito
    		);
    }

    /**
     * When set through the double setters, these hold text from Util.parseDoubleToXML. The natures
     * are "C" or "D" when set by fixarMovimentoContabil.
     */
    private String SaldoInicial;
    private String NatInicial;
    private String MovimentoCredito;
    private String MovimentoDebito;
    private String SaldoFinal;
    private String NatFinal;

    public MovimentoContabil_() {
        super();
    }
}
