/*
 * Kinds of balance sheet: isolated, consolidated or joint.
 */
package belvevik.audesp;

public enum TipoBalancete
{
  isolado, consolidado, conjunto;
}
