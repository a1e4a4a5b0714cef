/*
 * Contract number kept as free text plus an int year. getId and toString both render "Numero/Ano";
 * for example, Numero "15" with Ano 7 gives "15/7", and a null Numero prints as "null".
 */
package belvevik.audesp.xml;

public class NumeroContrato_ {

	public NumeroContrato_() {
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
