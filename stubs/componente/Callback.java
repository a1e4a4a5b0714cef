package componente;

/**
 * Stand-in for the host framework's componente.Callback: an action handed to a screen or an export.
 */
public interface Callback {

    void acao();
}
