package componente;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;

/**
 * Stand-in for the host framework's componente.HotkeyDialog: a dialog whose F6, F7 and F12 keys
 * call eventoF6, eventoF7 and eventoF12, wherever the focus is in the window.
 */
public class HotkeyDialog extends JDialog {

    public HotkeyDialog(Window owner, boolean modal) {
        super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        HotkeyFrame.associar(getRootPane(), KeyEvent.VK_F6, this::eventoF6);
        HotkeyFrame.associar(getRootPane(), KeyEvent.VK_F7, this::eventoF7);
        HotkeyFrame.associar(getRootPane(), KeyEvent.VK_F12, this::eventoF12);
    }

    protected void eventoF6() {
    }

    protected void eventoF7() {
    }

    protected void eventoF12() {
    }

    public void centralizar() {
        HotkeyFrame.centralizar(this);
    }
}
