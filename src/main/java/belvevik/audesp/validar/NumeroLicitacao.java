/*
 * Puts a tender number through Util.mascarar with the mask "####/####". It throws the checked
 * NumeroLicitacaoInvalido unless the result is one to four digits, a slash and exactly four
 * digits.
 */
package belvevik.audesp.validar;

import componente.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumeroLicitacao {

	public static class NumeroLicitacaoInvalido extends Exception {
		public NumeroLicitacaoInvalido(String msg) {
			super(msg);
		}
	}
	
	public static String getNumeroLicitacao(String nLicitacao) throws NumeroLicitacaoInvalido {
		if (nLicitacao == null || nLicitacao.trim().equals("")) {
			// Null and whitespace-only input share the message "branco".
			throw new NumeroLicitacaoInvalido("branco");
		}
		
		String licitacao = Util.mascarar("####/####", nLicitacao.trim());
		Pattern p = Pattern.compile("[0-9][0-9]?[0-9]?[0-9]?/[0-9][0-9][0-9][0-9]");
		Matcher m = p.matcher(licitacao);
		if (!m.matches()) {
			// The exception message carries the masked text, not the raw input.
			throw new NumeroLicitacaoInvalido(licitacao);
		}
		return licitacao;
	}
	
}
