/*
 * Keeps a number text and a year and joins them as the id that toString also returns, so "12" and
 * 2008 give "12/2008".
 */
package belvevik.audesp.xml;

public class NumeroConvenio_ {

	public NumeroConvenio_() {
		super();
	}

	public String getNumero() {
		return Numero;
	}

	public void setNumero(String numero) {
		Numero = numero;
	}

	public int getAno() {
		return Ano;
	}

	public void setAno(int ano) {
		Ano = ano;
	}

	public String getId() {
		return Numero + "/" + this.Ano;
	}

	public String toString() {
		return this.getId();
	}

	private String Numero;
	private int Ano;
}
