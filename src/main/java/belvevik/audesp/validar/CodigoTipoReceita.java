/*
 * Checks whether a revenue code starts with one of a fixed set of eight-digit prefixes, held as
 * keys of a static map. isReceitaValida builds the map on its first call through iniciar. It then
 * parses the first eight characters of the code as an int and tests that number against the keys.
 */
package belvevik.audesp.validar;

import java.util.HashMap;
import java.util.Map;

public class CodigoTipoReceita {

	/**
	 * Only the keys are read, through containsKey; every value is stored as null. The map stays
	 * null until the first lookup.
	 */
	private static Map<Integer, Object> mapaReceitasAudesp08A = null;
	
	
	private CodigoTipoReceita() {
		
	}
	
	private static void iniciar() {
		if (mapaReceitasAudesp08A == null) {
			mapaReceitasAudesp08A = new HashMap<Integer, Object>();
		}
		mapaReceitasAudesp08A.put(11000000, null);
		mapaReceitasAudesp08A.put(12000000, null);
		mapaReceitasAudesp08A.put(13000000, null);
		mapaReceitasAudesp08A.put(14000000, null);
		mapaReceitasAudesp08A.put(15000000, null);
		mapaReceitasAudesp08A.put(16000000, null);
		mapaReceitasAudesp08A.put(17000000, null);
		mapaReceitasAudesp08A.put(19000000, null);
		mapaReceitasAudesp08A.put(21000000, null);
		mapaReceitasAudesp08A.put(22000000, null);
		mapaReceitasAudesp08A.put(23000000, null);
		mapaReceitasAudesp08A.put(24000000, null);
		mapaReceitasAudesp08A.put(25000000, null);
		mapaReceitasAudesp08A.put(71000000, null);
		mapaReceitasAudesp08A.put(72000000, null);
		mapaReceitasAudesp08A.put(73000000, null);
		mapaReceitasAudesp08A.put(74000000, null);
		mapaReceitasAudesp08A.put(75000000, null);
		mapaReceitasAudesp08A.put(76000000, null);
		mapaReceitasAudesp08A.put(77000000, null);
		mapaReceitasAudesp08A.put(79000000, null);
		mapaReceitasAudesp08A.put(81000000, null);
		mapaReceitasAudesp08A.put(82000000, null);
		mapaReceitasAudesp08A.put(83000000, null);
		mapaReceitasAudesp08A.put(84000000, null);
		mapaReceitasAudesp08A.put(85000000, null);
		
	}
	
	/**
	 * Example: "11000000123" is cut to "11000000", which parses to 11000000 and is a key, so the
	 * result is true. "1100" is rejected for being too short, and "1A000000" is rejected when
	 * parsing fails.
	 */
	public static boolean isReceitaValida(String id_receita) {
		if (mapaReceitasAudesp08A == null) {
			iniciar();
		}
		
		if (id_receita == null || id_receita.length() < 8) return false;
		int r;
		try {
			// Characters after the eighth are ignored, so any suffix after a listed prefix is
			// accepted.
			r = Integer.parseInt(id_receita.substring(0, 8));
		} catch (NumberFormatException ex) {
			return false;
		}
		return mapaReceitasAudesp08A.containsKey(r);
	}
	
	
	
}
