/*
 * Reuses the LDO program unchanged except for reporting register type PROGPPA.
 */
package belvevik.audesp.xml.ppa;

public class Programa_ extends belvevik.audesp.xml.ldo.Programa_
{
    @Override
    public String getTipoCadastroContabil()
    {
        return "PROGPPA";
    }
}
