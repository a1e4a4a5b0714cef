/*
 * Public-field descriptor: exercise year and month, document type, entity, municipality and XML
 * creation date.
 */
package belvevik.audesp.xml;

public class DescritorContabil_ {

	public DescritorContabil_() {
		super();
	}

	public int AnoExercicio;
	public String TipoDocumento;
	public int Entidade;
	public int Municipio;
	public String DataCriacaoXML;
	public int MesExercicio;

}
