/*
 * Same fields as DescritorContabil_, without the exercise month.
 */
package belvevik.audesp.xml;

public class Descritor_ {

	public Descritor_() {
		super();
	}

	public int AnoExercicio;
	public String TipoDocumento;
	public int Entidade;
	public int Municipio;
	public String DataCriacaoXML;
}
