/*
 * Plain public-field header data for a PPA document, with no behavior.
 */
package belvevik.audesp.xml.ppa;

public class DescritorPPA_
{
   public int AnoExercicio;
   public String TipoDocumento;
   public int Entidade;
   public int Municipio;
   public String DataCriacaoXML;
   public String AnoInicioPPA;
}
