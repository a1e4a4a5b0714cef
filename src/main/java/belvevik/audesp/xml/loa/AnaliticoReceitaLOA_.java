/*
 * Holds one analytic revenue line of the budget law: organ, revenue classification, resource
 * source, application code, value, justification and a flag marking the line as revenue or
 * deduction. The source and application setters enforce fixed width and numeric form. The
 * classification is cut to eight characters and checked by ClassificacaoReceita. setValor splits a
 * signed amount into a magnitude and the RECEITA or DEDUCAO flag, while getId and getDescricao key
 * and summarize the line.
 */
package belvevik.audesp.xml.loa;

import componente.Util;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.validar.ClassificacaoReceita;
import belvevik.audesp.xml.Operacao;

public class AnaliticoReceitaLOA_
    implements CadastroAudesp
{
    /**
     * Checked exception whose message carries the rejected code; setClassificacaoEconomicaReceita
     * throws it.
     */
    public static class ReceitaInvalidaAudesp extends Exception{
        public ReceitaInvalidaAudesp( String codReceita ) {
            super( "Receita inválida para o Audesp: " + codReceita );
        }
    }
    
    private int Orgao;
    private String ReceitaDeducao;
    private String ClassificacaoEconomicaReceita;
    private String FonteRecursos;
    private String CodigoAplicacao;
    private String ValorMonetario;
    private String Operacao;
    private String Justificativa;

    public AnaliticoReceitaLOA_()
    {
    }

    public String getTipoCadastroContabil()
    {
        return "ANARECELOA";
    }

    public String getId()
    {
        // Orgao is an int, but adding the String classification turns the whole expression into
        // concatenation; organ 1 with classification 11120000 starts the id as 111120000.
        return Orgao + ClassificacaoEconomicaReceita + FonteRecursos + CodigoAplicacao;

    }

    public Operacao getOperacao()
    {
        // the field Operacao hides the class name in expressions
        return belvevik.audesp.xml.Operacao.parse(Operacao);
    }

    public void setOperacao(Operacao operacao)
    {
        // A null operation throws NullPointerException here.
        Operacao = operacao.toString();
    }

    public int getOrgao()
    {
        return Orgao;
    }

    public void setOrgao(int Orgao)
    {
        this.Orgao = Orgao;
    }

    public String getFonteRecursos()
    {
        return FonteRecursos;
    }

    public void setFonteRecursos(String FonteRecursos)
    {
        if(FonteRecursos.length() != 2){
            throw new RuntimeException( "O tamanho do cód. da fonte de recursos " +
                                        "deve ser 2. Encontrado: " + FonteRecursos.length());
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
            throw new RuntimeException( "O tamanho do cód. de aplicação " +
                                        "deve ser 5. Encontrado: " + CodigoAplicacao.length() );
        }
        if( !Util.isNumeric(CodigoAplicacao) ){
            throw new RuntimeException( "O cód. de aplicação deve ser numérico. Encontrado: " +
                                        Util.quotarStr(CodigoAplicacao) );
        }
        
        this.CodigoAplicacao = CodigoAplicacao;
    }

    public String getClassificacaoEconomicaReceita()
    {
        return ClassificacaoEconomicaReceita;
    }

    public void setClassificacaoEconomicaReceita(
        String ClassificacaoEconomicaReceita)
        throws ReceitaInvalidaAudesp
    {
        String cod;
        if(ClassificacaoEconomicaReceita.length() > 8){
            cod = ClassificacaoEconomicaReceita.substring(0, 8);
        }
        else{
            cod = ClassificacaoEconomicaReceita;
        }
        // The truncated code is stored before the check, so it stays set even when
        // ReceitaInvalidaAudesp is thrown.
        this.ClassificacaoEconomicaReceita = cod;
        
        if(!ClassificacaoReceita.isReceitaValida(cod)){
            throw new ReceitaInvalidaAudesp(cod);
        }
    }

    /**
     * 
     * @return O valor como double
     */
    public double getValor()
    {
        // Returns the stored magnitude, so a deduction reads back as positive; only ReceitaDeducao
        // records the sign, and this class has no getter for it.
        return Double.parseDouble(ValorMonetario);
    }
    
    /** Este método deve ser chamado com o valor em positivo para receita e negativo
     *  para deduzir a receita.
     */
    public void setValor(double Valor)
    {
        // Positive amounts are revenue. Zero and negative amounts take the deduction branch and
        // are stored as their magnitude, so -150.0 is formatted from 150.0 and ReceitaDeducao
        // becomes DEDUCAO.
        if(Valor > 0){
            ValorMonetario = Util.parseDoubleToXML(Valor);
            ReceitaDeducao = "RECEITA";
        }
        else{
            ValorMonetario = Util.parseDoubleToXML(Valor*-1);
            ReceitaDeducao = "DEDUCAO";
        }
    }

    public String getJustificativa()
    {
        return Justificativa;
    }

    public void setJustificativa(String Justificativa)
    {
        this.Justificativa = Justificativa;
    }

    public String getDescricao()
    {
        return "Receita: " + ClassificacaoEconomicaReceita + " " +
               "Aplicação: " + CodigoAplicacao + " " +
               "Recurso: " + FonteRecursos + " " +
               "Justificativa: " + Justificativa + " " +
               "Orgao: " + Orgao + " " +
               "ReceitaDeducao: " + ReceitaDeducao + " " +
               "Valor: " + ValorMonetario;
    }
}
