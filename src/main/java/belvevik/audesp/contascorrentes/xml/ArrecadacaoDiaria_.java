package belvevik.audesp.contascorrentes.xml;

import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.MovimentoContabil_;

/**
 * Daily revenue collection record. It has no date field, only the int MesDia.
 */
public class ArrecadacaoDiaria_ extends ContaCorrente {
    
    private Entidade_ Entidade = new Entidade_();
    private String ClassificacaoReceita;
    private String FonteRecursos;
    /**
     * Primitive, so an unset value reads as 0 and is exported as "0".
     */
    private int MesDia;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    /**
     * @return Informar a Entidade para a qual o recurso foi destinado
     */
    public Entidade_ getEntidade() {
        return Entidade;
    }
    
    public void setEntidade(Entidade_ Entidade) {
        this.Entidade = Entidade;
    }
    
    /**
     * @return Código correspondente a classificação reduzida da Receita
     */
    public String getClassificacaoReceita() {
        return ClassificacaoReceita;
    }
    
    public void setClassificacaoReceita(String ClassificacaoReceita) {
        this.ClassificacaoReceita = ClassificacaoReceita;
    }
    
    /**
     * @return A codificação válida é a do FUNGE
     */
    public String getFonteRecursos() {
        return FonteRecursos;
    }
    
    public void setFonteRecursos(String FonteRecursos) {
        this.FonteRecursos = FonteRecursos;
    }
    
    /**
     * @return Mês/Dia de arrecadação
     */
    public int getMesDia() {
        return MesDia;
    }
    
    public void setMesDia(int MesDia) {
        this.MesDia = MesDia;
    }
    
    /**
     * @return Código da Conta Contábil Restrita
     */
    @Override
    public String getContaContabil() {
        return ContaContabil;
    }
    
    public void setContaContabil(String ContaContabil) {
        this.ContaContabil = ContaContabil;
    }
    
    /**
     * @return Indica o Movimento contábil do respectivo valor do lançamento no formato D/C
     */
    @Override
    public MovimentoContabil_ getMovimentoContabil() {
        return MovimentoContabil;
    }
    
    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }

    @Override
    protected String[] getContasCorrentes() {
        // ClassificacaoReceita comes first here. MesDia is written in decimal with no padding, so
        // 305 becomes "305", never "0305".
        return new String[]{
            ClassificacaoReceita,
            Entidade.toString(),
            FonteRecursos,
            MesDia+""
        };
    }

    @Override
    public String getIdCorrente() {
        // Entidade is concatenated through its toString, the same text used in getContasCorrentes,
        // not through getId. Fields are ordered alphabetically by name.
        return ClassificacaoReceita 
                +ContaContabil 
                +Entidade
                +FonteRecursos
                +MesDia;
    }

    @Override
    public int getOrdemExportacao() {
        return 18;
    }    

  @Override
  public int getCodTribunalOrgao() {
    return Entidade.getOrgao();
  }
    
}
