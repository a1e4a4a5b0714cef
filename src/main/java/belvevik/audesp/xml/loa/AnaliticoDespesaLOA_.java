/*
 * Holds one analytic expense line of the budget law: budgetary entity, government function and
 * subfunction, program, action, expense classification, resource source, application code, value
 * and justification. The code setters check length and numeric form and throw on bad input. The
 * classification is cut to eight characters and checked by ClassificacaoDespesa before it is kept.
 * getId joins the codes into one key and getDescricao builds a readable summary. prepararAlteracao
 * turns the record into an alteration by dropping the value and changing the cadastro type it
 * reports.
 */
package belvevik.audesp.xml.loa;

import componente.Util;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.validar.ClassificacaoDespesa;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.Operacao;

public class AnaliticoDespesaLOA_
    implements CadastroAudesp
{
    /**
     * Created here so that the organ, unit and executing-unit accessors can delegate to it without
     * a null check.
     */
    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private String FuncaoGoverno;
    private String SubfuncaoGoverno;
    /**
     * Only one of CodigoPrograma and CodigoProgramaAnual is set at a time; setPrograma chooses
     * which one and clears the other.
     */
    private String CodigoPrograma;
    private String CodigoProgramaAnual;
    private String CodigoAcao;
    private String ClassificacaoOrcamentariaDespesa;
    private String FonteRecursos;
    private String CodigoAplicacao;
    /**
     * Kept as the text made by Util.parseDoubleToXML and parsed back by getValor; it is null until
     * setValor runs and again after prepararAlteracao.
     */
    private String ValorMonetario;
    private String Operacao;
    private ValorAlteracaoDespesa_ ValorAlteracao;
    private String Justificativa;
    /**
     * Starts as the analytic-expense type and is switched by prepararAlteracao; the transient
     * modifier keeps it out of Java serialization of the object.
     */
    transient private String tipoCadastroContabil = "ANADESPLOA";

    public AnaliticoDespesaLOA_()
    {
    }

    public String getTipoCadastroContabil()
    {
        return tipoCadastroContabil;
    }

    public String getId()
    {
        // Fields concatenate in a fixed order, with EntidadeOrcamentaria contributing its
        // toString; a null ValorAlteracao adds an empty string, so a record without an alteration
        // is keyed by its codes alone.
        return FuncaoGoverno + SubfuncaoGoverno + CodigoPrograma
            + CodigoAcao + ClassificacaoOrcamentariaDespesa + 
            FonteRecursos +
            CodigoAplicacao + EntidadeOrcamentaria +
            (ValorAlteracao==null ? "" : ValorAlteracao.toString());
    }

    public Operacao getOperacao()
    {
        // the field Operacao hides the class name in expressions
        return belvevik.audesp.xml.Operacao.parse(Operacao);
    }

    public void setOperacao(Operacao operacao)
    {
        // Unlike the other record classes here, this setter accepts a null operation and stores
        // null.
        Operacao = operacao==null ? null : operacao.toString();
    }

    /**
     * Organ, budget unit and executing unit are not fields of this class; each of these accessors
     * reads or writes the shared EntidadeOrcamentaria.
     */
    public int getOrgao()
    {
        return EntidadeOrcamentaria.getOrgao();
    }

    public void setOrgao(int Orgao)
    {
        EntidadeOrcamentaria.setOrgao(Orgao);
    }

    public int getUnidadeOrcamentaria()
    {
        return EntidadeOrcamentaria.getUO();
    }

    public void setUnidadeOrcamentaria(int UnidadeOrcamentaria)
    {
        EntidadeOrcamentaria.setUO(UnidadeOrcamentaria);
    }

    public int getUnidadeExecutora()
    {
        return EntidadeOrcamentaria.getUE();
    }

    public void setUnidadeExecutora(int UnidadeExecutora)
    {
        EntidadeOrcamentaria.setUE(UnidadeExecutora);
    }

    public String getFuncaoGoverno()
    {
        return FuncaoGoverno;
    }

    public void setFuncaoGoverno(String FuncaoGoverno)
    {
        // The function code must be exactly two digits. A wrong length or a non-numeric value
        // throws RuntimeException and leaves the old value in place, and a null argument fails on
        // length() with NullPointerException.
        if(FuncaoGoverno.length() != 2){
            throw new RuntimeException( "O tamanho do cód. da função do governo deve ser 2. Encontrado: " + 
                                        FuncaoGoverno.length());
        }
        if( !Util.isNumeric(FuncaoGoverno) ){
            throw new RuntimeException( "O cód. da função do governo deve ser numérico. Encontrado: " +
                                        Util.quotarStr(FuncaoGoverno) );
        }
        this.FuncaoGoverno = FuncaoGoverno;
    }
    
    public String getSubfuncaoGoverno()
    {
        return SubfuncaoGoverno;
    }

    public void setSubfuncaoGoverno(String SubfuncaoGoverno)
    {
        // Same check with a width of three, so 122 passes and 12 fails on length.
        if(SubfuncaoGoverno.length() != 3){
            throw new RuntimeException( "O tamanho do cód. da subfunção do governo " +
                    "deve ser 3. Encontrado: " + SubfuncaoGoverno.length());
        }
        if( !Util.isNumeric(SubfuncaoGoverno) ){
            throw new RuntimeException( "O cód. da subfunção do governo deve ser " +
                        "numérico. Encontrado: " + Util.quotarStr(SubfuncaoGoverno) );
        }
        this.SubfuncaoGoverno = SubfuncaoGoverno;
    }

    public String getPrograma()
    {
        return CodigoPrograma;
    }
    
    public void setPrograma(String CodigoPrograma){
        // new Integer parses the code, so non-numeric text throws NumberFormatException before
        // either field changes; leading zeros are allowed, so 0012 parses to 12.
        int p = new Integer(CodigoPrograma).intValue();
        // Codes below 9000 are ordinary programs. From 9000 up the code goes to
        // CodigoProgramaAnual, so 9001 leaves CodigoPrograma null and getPrograma returns null.
        if(p < 9000){
            this.CodigoPrograma = CodigoPrograma;
            CodigoProgramaAnual = null;
        }else{ // programa anual
            this.CodigoPrograma = null;
            CodigoProgramaAnual = CodigoPrograma;
        }
    }

    public String getCodigoAcao()
    {
        return CodigoAcao;
    }

    public void setCodigoAcao(String CodigoAcao)
    {
        // Action codes must be four digits, and application codes below must be five, with the
        // same numeric check.
        if(CodigoAcao.length() != 4){
            throw new RuntimeException( "O tamanho do cód. da ação deve ser 4. Encontrado: " +
                                        CodigoAcao.length());
        }
        if( !Util.isNumeric(CodigoAcao) ){
            throw new RuntimeException( "O cód. da ação deve ser " +
                        "numérico. Encontrado: " + Util.quotarStr(CodigoAcao) );
        }
        this.CodigoAcao = CodigoAcao;
    }

    public String getFonteRecursos()
    {
        return FonteRecursos;
    }

    public void setFonteRecursos(String FonteRecursos)
    {
        if(FonteRecursos.length() != 2){
            throw new RuntimeException( "O tamanho do cód. da fonte de recursos deve ser 2. Encontrado: " +
                                        FonteRecursos.length());
        }
        if( !Util.isNumeric(FonteRecursos) ){
            throw new RuntimeException( "O cód. da fonte de recursos deve ser numérico. Encontrado: " +
                                        Util.quotarStr(FonteRecursos) );
        }
        this.FonteRecursos = FonteRecursos;
    }

    public String getCodigoAplicacao()
    {
        return CodigoAplicacao;
    }

    public void setCodigoAplicacao(String CodigoAplicacao)
    {
        if(CodigoAplicacao.length() != 5){
            throw new RuntimeException( "O tamanho do cód. de aplicação deve ser 5. Encontrado: " +
                                        CodigoAplicacao.length() );
        }
        if( !Util.isNumeric(CodigoAplicacao) ){
            throw new RuntimeException( "O cód. de aplicação deve ser numérico. Encontrado: " +
                                        Util.quotarStr(CodigoAplicacao) );
        }
        
        this.CodigoAplicacao = CodigoAplicacao;
    }

    public String getClassificacaoOrcamentariaDespesa()
    {
        return ClassificacaoOrcamentariaDespesa;
    }

    public void setClassificacaoOrcamentariaDespesa(
        String ClassificacaoOrcamentariaDespesa)
        throws Exception
    {
        String cod;
        // Longer classifications keep only their first eight characters, so 3390300012 becomes
        // 33903000; shorter ones pass through unchanged.
        if(ClassificacaoOrcamentariaDespesa.length() > 8){
            cod = ClassificacaoOrcamentariaDespesa.substring(0, 8);
        }
        else{
            cod = ClassificacaoOrcamentariaDespesa;
        }
        
        // Validation runs before the assignment, so a rejected code throws a checked Exception and
        // the previous classification stays.
        if(!ClassificacaoDespesa.isDespesaValida(cod)){
            throw new Exception("Código da despesa inválida para a codificação do Audesp: " + cod);
        }
        
        this.ClassificacaoOrcamentariaDespesa = cod;
    }
    
    /**
     * 
     * @return O valor como double
     */
    public double getValor()
    {
        // Double.parseDouble throws NullPointerException while ValorMonetario is null, which is
        // the case before setValor and after prepararAlteracao.
        return Double.parseDouble(ValorMonetario);
    }
    
    public void setValor(double Valor)
    {
        ValorMonetario = Util.parseDoubleToXML(Valor);
    }

    public String getJustificativa()
    {
        return Justificativa;
    }

    public void setJustificativa(String Justificativa)
    {
        this.Justificativa = Justificativa;
    }

    public ValorAlteracaoDespesa_ getValorAlteracaoDespesa()
    {
        return ValorAlteracao;
    }

    public void setValorAlteracaoDespesa(
        ValorAlteracaoDespesa_ ValorAlteracaoDespesa)
    {
        ValorAlteracao = ValorAlteracaoDespesa;
    }

    /**
     * Drops the stored value and switches the reported type to the alteration code. Afterwards
     * getValor throws and getDescricao omits the value.
     */
    public void prepararAlteracao(){
        ValorMonetario = null;
        tipoCadastroContabil = "AALDESPLOA";
    }

    public String getDescricao()
    {
        // Uses whichever program field setPrograma filled; the alteration and the value are
        // appended only when they are non-null.
        String programa = CodigoPrograma != null ? 
                CodigoPrograma : CodigoProgramaAnual;
        return "Despesa: " + ClassificacaoOrcamentariaDespesa + " " +
               "Ação: " + CodigoAcao + " " +
               "Aplicação: " + CodigoAplicacao + " " +
               "Programa: " + programa + " " +
               EntidadeOrcamentaria.getDescricao() + " " +
               "Recurso: " + FonteRecursos + " " +
               "Função: " + FuncaoGoverno + " " +
               "Justificativa: " + Justificativa + " " +
               "Subfunção:" + SubfuncaoGoverno +
               ( ValorAlteracao != null ? 
                " " + ValorAlteracao.getDescricao() : "" ) +
               ( ValorMonetario != null ? " " + ValorMonetario : "" );
    }
}
