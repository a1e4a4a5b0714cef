/*
 * Pairs a description, which toString returns, with an ActionListener that carries it out.
 */
package belvevik.audesp.contascorrentes;

import java.awt.event.ActionListener;

public class Solucao {

    private String descricao;
    private ActionListener action;

    public ActionListener getAction() {
        return action;
    }

    public void setAction(ActionListener action) {
        this.action = action;
    }

    public Solucao(String descricao, ActionListener action) {
        this.descricao = descricao;
        this.action = action;
    }

    public void executarSolucao() {
        // The listener gets a null event, so it must not use its event argument.
        action.actionPerformed(null);
    }

    @Override
    public String toString() {
        return descricao;
    }

}
