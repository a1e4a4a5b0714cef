package audesp.validar;

import java.util.HashMap;
import java.util.Map;

/**
 * Fontes de recursos of two digits: 01 to 08, and 91 to 98, which the closing balancete (month 13)
 * uses for the same fontes. The map is used as a set.
 */
public class CodigoFonteRecursos {

    private static Map<String, Object> mapaFontes = null;

    private CodigoFonteRecursos() {

    }

    private static void iniciar() {
        mapaFontes = new HashMap<String, Object>();
        for (int i = 1; i <= 8; i++) {
            mapaFontes.put("0" + i, null);
            mapaFontes.put("9" + i, null);
        }
    }

    public static boolean isCodRecursoValido(String codRecurso) {
        if (mapaFontes == null) {
            iniciar();
        }
        return mapaFontes.containsKey(codRecurso);
    }

}
