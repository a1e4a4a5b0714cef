/*
 * Checks that CNPJ_ and CPF_ accept numbers with correct check digits and reject wrong check
 * digits, wrong lengths and punctuated forms. It also checks that Identificacao_ reports the same
 * type number, bare number and combined id for each of its four kinds, both as built and after an
 * XStream round trip set up by ExportarContasCorrentes.prepararXStream.
 */
package belvevik.audesp.cadastroscontabeis.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.thoughtworks.xstream.XStream;

import belvevik.audesp.contascorrentes.ExportarContasCorrentes;

import org.junit.Test;

public class IdentificacaoTest {

    @Test
    public void cnpjECpfConferemDigitos() throws Exception {
        assertEquals("11222333000181", new CNPJ_("11222333000181").getNumero());
        assertEquals("52998224725", new CPF_("52998224725").getNumero());
        // The bad cases are: last digit changed, second-to-last digit changed, one digit short,
        // and formatted with punctuation.
        for (String n : new String[]{"11222333000182", "11222333000191", "1122233300018", "11.222.333/0001-81"}) {
            try {
                new CNPJ_(n);
                fail(n);
            } catch (CNPJ_.CNPJInvalidoException ex) {
            }
        }
        // The same four kinds of bad input for CPF.
        for (String n : new String[]{"52998224726", "52998224715", "5299822472", "529.982.247-25"}) {
            try {
                new CPF_(n);
                fail(n);
            } catch (CPF_.CPFInvalidoException ex) {
            }
        }
    }

    @Test
    public void idPorTipoAntesEDepoisDoXml() throws Exception {
        XStream xstream = new XStream();
        ExportarContasCorrentes.prepararXStream(xstream);
        // XStream's security framework rejects types it has not been told to allow when reading
        // XML back, so the project's packages are allowed here.
        xstream.allowTypesByWildcard(new String[]{"belvevik.**"});

        Identificacao_ cnpj = new Identificacao_();
        cnpj.setCNPJ(new CNPJ_("11222333000181"));
        Identificacao_ cpf = new Identificacao_();
        cpf.setCPF(new CPF_("52998224725"));
        Identificacao_ especial = new Identificacao_();
        especial.setIdentificacaoEspecial(new IdentificacaoEspecial_("EX-77"));
        Identificacao_ generica = new Identificacao_();
        // The generic kind takes its type number, 5, as an argument, while the other kinds have
        // fixed numbers 1 to 3.
        generica.setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(5, "123"));

        Identificacao_[] ids = {cnpj, cpf, especial, generica};
        String[] numeros = {"11222333000181", "52998224725", "EX-77", "123"};
        int[] tipos = {1, 2, 3, 5};
        for (int i = 0; i < ids.length; i++) {
            Identificacao_ lida = (Identificacao_) xstream.fromXML(xstream.toXML(ids[i]));
            // Each identification is checked as built and as read back, so the type must survive
            // the XML.
            for (Identificacao_ id : new Identificacao_[]{ids[i], lida}) {
                assertEquals(tipos[i], id.getTipoFornecedor());
                assertEquals(numeros[i], id.getIdSemTipo());
                assertEquals(tipos[i] + "-" + numeros[i], id.getId());
            }
        }
        // With no kind set, the type is 0 and the number is null.
        assertEquals("0-null", new Identificacao_().getId());
        String xml = xstream.toXML(generica);
        assertEquals(true, xml.contains("<gen:InscricaoGenerica Tipo=\"5\">"));
        assertEquals(true, xml.contains("<gen:Numero>123</gen:Numero>"));
    }
}
