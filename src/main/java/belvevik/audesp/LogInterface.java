/*
 * Contract through which exporters report log rows and progress text to a window and ask whether
 * errors may be shown.
 */
package belvevik.audesp;

import belvevik.contabil.TipoItemLog;

public interface LogInterface {
    
    public void addLogItem(Object item, String descricao, TipoItemLog tipoItemLog);        
    public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog);        
    
    public void setAndamento(String andamento);
    
    public boolean podeExibirErro();
}
