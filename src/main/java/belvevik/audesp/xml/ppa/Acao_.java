/*
 * Reuses the LDO action unchanged except for reporting register type ACAOPPA.
 */
package belvevik.audesp.xml.ppa;

public class Acao_ extends belvevik.audesp.xml.ldo.Acao_
{
    @Override
    public String getTipoCadastroContabil()
    {
        return "ACAOPPA";
    }
}
