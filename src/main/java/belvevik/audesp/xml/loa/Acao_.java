/*
 * Reuses the inherited action record and reports the cadastro type ACAOLOA.
 */
package belvevik.audesp.xml.loa;

public class Acao_ extends belvevik.audesp.xml.ldo.Acao_
{
    public String getTipoCadastroContabil()
    {
        return "ACAOLOA";
    }
    
}
