/*
 * Identifies a budget entity by three int codes: Orgao, UO and UE. toString pads each code with
 * Util.formatarDecimal using the pattern "00" and separates them with spaces. getId concatenates
 * the codes unpadded, and getDescricao labels each one.
 */
package belvevik.audesp.xml;

import componente.Util;

public class Entidade_ {

    @Override
    public String toString() {
        return (Util.formatarDecimal("00", Integer.valueOf(getOrgao())) + " " + Util.formatarDecimal("00", Integer.valueOf(getUO())) + " " + Util.formatarDecimal("00", Integer.valueOf(getUE())));
    }

    public String getId() {
        // No padding or separator is added, so the triples 1,12,3 and 11,2,3 both give "1123".
        return getOrgao() + "" + getUO() + "" + getUE();
    }

    public String getDescricao() {
        return "Órgão: " + getOrgao() + " UO:" + getUO() + " UE:" + getUE();
    }

    public int getOrgao() {
        return this.Orgao;
    }

    public void setOrgao(int ogr) {
        this.Orgao = ogr;
    }

    public int getUO() {
        return this.UO;
    }

    public void setUO(int ui) {
        this.UO = ui;
    }

    public int getUE() {
        return this.UE;
    }

    public void setUE(int programa) {
        this.UE = programa;
    }

    public Entidade_() {
        super();
    }

    private int Orgao;
    private int UO;
    private int UE;

}
