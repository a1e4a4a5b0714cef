/*
 * Carries one current-account record keyed by ten fields, from Funcao, SubFuncao, Programa and
 * Acao to NumeroProcessoNoOrgao, DataEmissao and EntidadeOrcamentaria, with its ledger account and
 * MovimentoContabil_. Two setters validate before storing: setClassificacaoEconomicaDespesa throws
 * a plain Exception and setNumeroProcessoNoOrgao throws ProcessoInvalidoException. Either way the
 * old value stays in place on failure. getContasCorrentes and getIdCorrente list the fields in
 * alphabetical order of field name, and only the id adds ContaContabil.
 */
package belvevik.audesp.contascorrentes.xml;

import componente.Util;

import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.validar.ClassificacaoDespesa;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.MovimentoContabil_;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Classe para exportar a conta corrente de Pré-Empenho para o XML do AUDESP.
 */
public class PreEmpenho_ extends ContaCorrente
{
    /**
     * Inner, non-static, and without a message or fields. setNumeroProcessoNoOrgao throws it for
     * every rejected input, so callers cannot tell the reasons apart.
     */
    public class ProcessoInvalidoException extends Exception
    {
    }

    private Entidade_ EntidadeOrcamentaria;
    private String Funcao;
    private String SubFuncao;
    private String Programa;
    private String Acao;
    private String ClassificacaoEconomicaDespesa;
    private String FonteRecursos;
    private String CodigoAplicacao;
    private String NumeroProcessoNoOrgao;
    private String DataEmissao;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil;

    /**
     * Only the entity and the movement are created here. The String fields stay null until set,
     * then appear as null in getContasCorrentes and as the text null in getIdCorrente.
     */
    public PreEmpenho_()
    {
        super();
        EntidadeOrcamentaria = new Entidade_();
        MovimentoContabil = new MovimentoContabil_();
    }

    public Entidade_ getEntidadeOrcamentaria()
    {
        return EntidadeOrcamentaria;
    }

    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria)
    {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }

    public String getFuncao()
    {
        return Funcao;
    }

    public void setFuncao(String Funcao)
    {
        this.Funcao = Funcao;
    }

    public String getSubFuncao()
    {
        return SubFuncao;
    }

    public void setSubFuncao(String SubFuncao)
    {
        this.SubFuncao = SubFuncao;
    }

    public String getPrograma()
    {
        return Programa;
    }

    public void setPrograma(String Programa)
    {
        this.Programa = Programa;
    }

    public String getAcao()
    {
        return Acao;
    }

    public void setAcao(String Acao)
    {
        this.Acao = Acao;
    }

    public String getClassificacaoEconomicaDespesa()
    {
        return ClassificacaoEconomicaDespesa;
    }

    public void setClassificacaoEconomicaDespesa(String ClassificacaoEconomicaDespesa) throws Exception
    {
        // Checks the full code with ClassificacaoDespesa.isDespesaValida, then keeps only its
        // first eight characters, so a ten-character code that passes is stored as eight. Rejected
        // input leaves the field unchanged.
        if (!belvevik.audesp.validar.ClassificacaoDespesa.isDespesaValida(ClassificacaoEconomicaDespesa))
            throw new Exception("Código da despesa inválida para a codificação do Audesp: " + ClassificacaoEconomicaDespesa);

        this.ClassificacaoEconomicaDespesa = ClassificacaoEconomicaDespesa.substring(0, 8);
    }

    public String getFonteRecursos()
    {
        return FonteRecursos;
    }

    public void setFonteRecursos(String FonteRecursos)
    {
        this.FonteRecursos = FonteRecursos;
    }

    public String getCodigoAplicacao()
    {
        return CodigoAplicacao;
    }

    public void setCodigoAplicacao(String CodigoAplicacao)
    {
        this.CodigoAplicacao = CodigoAplicacao;
    }

    public String getNumeroProcessoNoOrgao()
    {
        return NumeroProcessoNoOrgao;
    }

    public void setNumeroProcessoNoOrgao(String NumeroProcessoNoOrgao) throws ProcessoInvalidoException
    {
        // Rejects null first, because split would otherwise be called on it.
        if (NumeroProcessoNoOrgao == null)
            throw new ProcessoInvalidoException();

        // Splits on the slash. AB12/34 gives AB12 and 34, and the whole string is kept. AB12 or
        // AB12/ gives one part, because split drops trailing empty strings.
        String[] partes = NumeroProcessoNoOrgao.split("/");

        if (partes.length < 2)
            throw new ProcessoInvalidoException();

        // Only the first two parts are tested, so anything after a second slash is not checked.
        if (!Util.isAlphanumeric(partes[0]) || !Util.isNumeric(partes[1]))
            throw new ProcessoInvalidoException();

        this.NumeroProcessoNoOrgao = NumeroProcessoNoOrgao;
    }

    /**
     * Parses the stored text with yyyy-MM-dd, so Util.parseDateToXML in the setter must produce
     * text in that pattern. Parse errors become RuntimeException.
     */
    public Date getDataEmissao()
    {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");

        try
        {
            return f.parse(DataEmissao);
        }
        catch (ParseException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    public void setDataEmissao(Date DataEmissao)
    {
        this.DataEmissao = componente.Util.parseDateToXML(DataEmissao);
    }

    @Override
    public String getContaContabil()
    {
        return ContaContabil;
    }

    public void setContaContabil(String ContaContabil)
    {
        this.ContaContabil = ContaContabil;
    }

    @Override
    public MovimentoContabil_ getMovimentoContabil()
    {
        return MovimentoContabil;
    }

    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil)
    {
        this.MovimentoContabil = MovimentoContabil;
    }

    @Override
    protected String[] getContasCorrentes()
    {
        // A raw ArrayList, so the adds go unchecked and the final cast is needed. The values are
        // added in alphabetical order of field name, and changing that order changes the returned
        // array.
        ArrayList iden = new ArrayList();

        iden.add(Acao);
        iden.add(ClassificacaoEconomicaDespesa);
        iden.add(CodigoAplicacao);
        iden.add(DataEmissao);
        iden.add(EntidadeOrcamentaria.toString());
        iden.add(FonteRecursos);
        iden.add(Funcao);
        iden.add(NumeroProcessoNoOrgao);
        iden.add(Programa);
        iden.add(SubFuncao);

        // The empty array argument makes toArray allocate a String array of the list's size.
        return (String[]) iden.toArray(new String[]
        {
        });
    }

    @Override
    public String getIdCorrente()
    {
        // Same order as getContasCorrentes, with ContaContabil placed alphabetically after
        // CodigoAplicacao. There are no separators, so adjacent fields run together.
        return Acao + ClassificacaoEconomicaDespesa + CodigoAplicacao + ContaContabil + DataEmissao + EntidadeOrcamentaria.getId() + FonteRecursos + Funcao + NumeroProcessoNoOrgao + Programa + SubFuncao;
    }

    @Override
    public int getOrdemExportacao()
    {
        return 26;
    }

    @Override
    public int getCodTribunalOrgao()
    {
        return EntidadeOrcamentaria.getOrgao();
    }
}
