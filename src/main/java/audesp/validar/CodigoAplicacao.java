/*
 * Checks códigos de aplicação: a valid code is exactly five digits, and its first three digits
 * must be in a fixed set that is built on the first check. For example "11005" passes, "11105"
 * fails on its prefix, and "1100" fails the digit check.
 */
package audesp.validar;

import java.util.HashMap;
import java.util.Map;

/**
 * Códigos de aplicação of five digits whose first three are a fixed aplicação code. The map of
 * fixed codes is used as a set.
 */
public class CodigoAplicacao {

    private static Map<String, Object> mapaAplicacoesFixas = null;

    private CodigoAplicacao() {

    }

    private static void iniciar() {
        mapaAplicacoesFixas = new HashMap<String, Object>();
        mapaAplicacoesFixas.put("100", null);
        mapaAplicacoesFixas.put("110", null);
        mapaAplicacoesFixas.put("130", null);
        mapaAplicacoesFixas.put("131", null);
        mapaAplicacoesFixas.put("200", null);
        mapaAplicacoesFixas.put("210", null);
        mapaAplicacoesFixas.put("220", null);
        mapaAplicacoesFixas.put("230", null);
        mapaAplicacoesFixas.put("240", null);
        mapaAplicacoesFixas.put("300", null);
        mapaAplicacoesFixas.put("400", null);
        mapaAplicacoesFixas.put("500", null);
        mapaAplicacoesFixas.put("600", null);
    }

    public static boolean isCodAplicacaoValido(String codAplicacao) {
        if (mapaAplicacoesFixas == null) {
            iniciar();
        }
        // A null code returns false here, after the set has already been built.
        if (codAplicacao == null || !codAplicacao.matches("[0-9]{5}")) {
            return false;
        }
        // Only the three-digit prefix is looked up, so the last two digits can be anything from 00
        // to 99.
        return mapaAplicacoesFixas.containsKey(codAplicacao.substring(0, 3));
    }

}
