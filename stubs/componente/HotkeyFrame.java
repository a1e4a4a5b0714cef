package componente;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Stand-in for the host framework's componente.HotkeyFrame: a frame whose F5 and F6 keys call
 * eventoF5 and eventoF6, wherever the focus is in the window.
 */
public class HotkeyFrame extends JFrame {

    public HotkeyFrame() {
        associar(getRootPane(), KeyEvent.VK_F5, this::eventoF5);
        associar(getRootPane(), KeyEvent.VK_F6, this::eventoF6);
    }

    protected void eventoF5() {
    }

    protected void eventoF6() {
    }

    public void centralizar() {
        centralizar(this);
    }

    static void centralizar(Window janela) {
        janela.setLocationRelativeTo(null);
    }

    static void associar(JRootPane raiz, int tecla, Runnable acao) {
        String nome = "F" + (tecla - KeyEvent.VK_F1 + 1);
        raiz.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(tecla, 0), nome);
        raiz.getActionMap().put(nome, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                acao.run();
            }
        });
    }
}
