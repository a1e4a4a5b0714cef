/*
 * Holds one program of the budget law: its code, name, objective, justification, a list of
 * complementary data and the operation. setCodigoPrograma sends codes of 9000 and above to a
 * separate annual field. The objective and justification setters cut text to 300 characters. getId
 * and getDescricao read these fields to key and describe the program.
 */
package belvevik.audesp.xml.loa;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.xml.Operacao;

import java.util.List;
import java.util.Vector;

public class ProgramaLOA_
    implements CadastroAudesp
{
    private String CodigoPrograma;
    private String CodigoProgramaAnual;
    private String NomePrograma;
    private String ObjetivoPrograma;
    private String JustificativaPrograma;
    /**
     * Raw Vector list, so elements are not type-checked; setDadosComplementares stores the
     * caller's list itself.
     */
    private List DadosComplementares = new Vector();
    private String Operacao;

    public ProgramaLOA_()
    {
    }
    
    public Operacao getOperacao()
    {
        // the field Operacao hides the class name in expressions
        return belvevik.audesp.xml.Operacao.parse(Operacao);
    }

    public void setOperacao(Operacao operacao)
    { 
        Operacao = operacao.toString();
    }
    
    public String getTipoCadastroContabil()
    {
        return "PROGLOA";
    }
    
    public String getId()
    {
        // Returns CodigoPrograma only, so a program coded 9000 or higher has a null id.
        return CodigoPrograma;
    }
    
    public String getCodigoPrograma(){
        return CodigoPrograma;
    }

    public void setCodigoPrograma(String CodigoPrograma){
    	// Throws NumberFormatException on non-numeric codes before either field changes.
    	int p = new Integer(CodigoPrograma).intValue();
    	if(p < 9000){
            this.CodigoPrograma = CodigoPrograma;
            CodigoProgramaAnual = null;
    	}else{ // programa anual
            this.CodigoPrograma = null;
            CodigoProgramaAnual = CodigoPrograma;
    	}
    }
    
    public String getNomePrograma(){
        return NomePrograma;
    }

    public void setNomePrograma(String NomePrograma){
        this.NomePrograma = NomePrograma;
    }
    
    public String getObjetivoPrograma(){
        return ObjetivoPrograma;
    }

    public void setObjetivoPrograma(String ObjetivoPrograma){
        // Text over 300 characters keeps its first 300, so a 450-character objective loses its
        // last 150; a null argument throws NullPointerException.
        if(ObjetivoPrograma.length() > 300){
            this.ObjetivoPrograma = ObjetivoPrograma.substring(0, 300);
        }else{
            this.ObjetivoPrograma = ObjetivoPrograma;
        }
    }
    
    public String getJustificativaPrograma(){
        return JustificativaPrograma;
    }

    public void setJustificativaPrograma(String JustificativaPrograma){
        if(JustificativaPrograma.length() > 300){
            this.JustificativaPrograma = JustificativaPrograma.substring(0, 300);
        }else{
            this.JustificativaPrograma = JustificativaPrograma;
        }
    }
    
    public List getDadosComplementares(){
        return DadosComplementares;
    }

    public void setDadosComplementares(List DadosComplementares){
        this.DadosComplementares = DadosComplementares;
    }

    public String getDescricao()
    {
        String prog = CodigoPrograma != null ? 
                CodigoPrograma : CodigoProgramaAnual;
        
        return "Programa: " + prog + " " +
            "Justificativa: " + JustificativaPrograma + " " +
            "Nome: " + NomePrograma + " " +
            "Objetivo: " + ObjetivoPrograma;
    }
}
