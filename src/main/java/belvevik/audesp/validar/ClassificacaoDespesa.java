package belvevik.audesp.validar;

import java.util.HashMap;
import java.util.Map;

/**
 * Budget-level expense codes of eight digits: category, group, modality, element and "00". A code
 * is accepted when an executive code (ClassificacaoDespesaExecutiva) has the same first six
 * digits. The map is used as a set.
 */
public class ClassificacaoDespesa {

    private static Map<Integer, Object> mapaDespesaAudesp08A = null;

    private ClassificacaoDespesa() {

    }

    private static void iniciar() {
        mapaDespesaAudesp08A = new HashMap<Integer, Object>();
        for (Integer codigo : ClassificacaoDespesaExecutiva.getCodigos()) {
            mapaDespesaAudesp08A.put(codigo / 100 * 100, null);
        }
    }

    /**
     * Only the first eight characters count. Null, short or non-numeric ids give false.
     */
    public static boolean isDespesaValida(String id_despesa) {
        if (mapaDespesaAudesp08A == null) {
            iniciar();
        }
        int codigoDespesa;
        try {
            codigoDespesa = Integer.parseInt(id_despesa.substring(0, 8));
        } catch (Exception ex) {
            return false;
        }
        return mapaDespesaAudesp08A.containsKey(codigoDespesa);
    }

}
