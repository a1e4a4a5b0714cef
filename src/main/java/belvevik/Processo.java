package belvevik;

/**
 * A long task of a screen that the host can query, show or stop.
 */
public interface Processo {

    void pararProcesso();

    boolean isExecutando();

    /**
     * @return progresso numérico, ou -1 quando não há
     */
    int getProgresso();

    void iniciarProcesso();

    String getDescricao();

    void exibirJanelaProcesso();
}
