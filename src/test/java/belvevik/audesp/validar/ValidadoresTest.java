/*
 * Checks the code validators with valid and invalid samples: bank numbers, budget expense
 * classifications, resource source codes and application codes. For the string validators it also
 * covers wrong lengths, letters and null, all of which are rejected.
 */
package belvevik.audesp.validar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import audesp.validar.CodigoAplicacao;
import audesp.validar.CodigoFonteRecursos;

import org.junit.Test;

public class ValidadoresTest {

    @Test
    public void banco() {
        // Banks 1 and 237 are accepted; 0 and 999 are not.
        assertTrue(Banco.isBancoValido(1));
        assertTrue(Banco.isBancoValido(237));
        assertFalse(Banco.isBancoValido(0));
        assertFalse(Banco.isBancoValido(999));
    }

    @Test
    public void classificacaoDespesaOrcamentaria() {
        // Both an 8-digit and a 10-digit classification pass. The failures are: an unknown code, a
        // missing digit, a letter and null.
        assertTrue(ClassificacaoDespesa.isDespesaValida("33903900"));
        assertTrue(ClassificacaoDespesa.isDespesaValida("3190110099"));
        assertFalse(ClassificacaoDespesa.isDespesaValida("33903901"));
        assertFalse(ClassificacaoDespesa.isDespesaValida("99999900"));
        assertFalse(ClassificacaoDespesa.isDespesaValida("3390390"));
        assertFalse(ClassificacaoDespesa.isDespesaValida("3390A900"));
        assertFalse(ClassificacaoDespesa.isDespesaValida(null));
    }

    @Test
    public void fonteEAplicacao() {
        // Source codes are two digits. 01 and 95 pass, while 09, a single digit and null fail.
        assertTrue(CodigoFonteRecursos.isCodRecursoValido("01"));
        assertTrue(CodigoFonteRecursos.isCodRecursoValido("95"));
        assertFalse(CodigoFonteRecursos.isCodRecursoValido("09"));
        assertFalse(CodigoFonteRecursos.isCodRecursoValido("1"));
        assertFalse(CodigoFonteRecursos.isCodRecursoValido(null));
        // Application codes are five digits. 11000 and 22000 pass, while 12000, four digits,
        // letters and null fail.
        assertTrue(CodigoAplicacao.isCodAplicacaoValido("11000"));
        assertTrue(CodigoAplicacao.isCodAplicacaoValido("22000"));
        assertFalse(CodigoAplicacao.isCodAplicacaoValido("12000"));
        assertFalse(CodigoAplicacao.isCodAplicacaoValido("1100"));
        assertFalse(CodigoAplicacao.isCodAplicacaoValido("110AB"));
        assertFalse(CodigoAplicacao.isCodAplicacaoValido(null));
    }
}
