/*
 * Application id and version constants for the 2008 AUDESP module.
 */
package belvevik.audesp;

import componente.Versao;

public class Versao2008
{
  public static String id_aplicativo = "AUDESP_2008";

  public static Versao versao = new Versao(9, 2, 7);
}
