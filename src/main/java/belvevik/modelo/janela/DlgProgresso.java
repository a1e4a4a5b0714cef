/*
 * Builds a titled dialog with a text label above a progress bar and passes each setter through to
 * the bar. The owner may be null, and closing the window disposes it rather than hiding it.
 */
package belvevik.modelo.janela;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Non-modal progress window: the caller shows it and goes on with its work.
 */
public class DlgProgresso extends JDialog {

    /**
     * A single space gives the label its height in the layout before any text is set.
     */
    private JLabel label = new JLabel(" ");
    private JProgressBar progresso;

    public DlgProgresso(Window owner) {
        // With both bounds zero the bar has no range, so setMaxProgress or setIndeterminado is
        // needed before it can show any progress.
        this(owner, 0, 0);
    }

    public DlgProgresso(Window owner, int min, int max) {
        super(owner, "Progresso", ModalityType.MODELESS);
        progresso = new JProgressBar(min, max);
        label.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(label, BorderLayout.NORTH);
        getContentPane().add(progresso, BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(360, 100);
        setLocationRelativeTo(owner);
    }

    public JLabel getLabel() {
        return label;
    }

    public void setIndeterminado(boolean indeterminado) {
        progresso.setIndeterminate(indeterminado);
    }

    public void setMaxProgress(int max) {
        progresso.setMaximum(max);
    }

    public void setProgress(int valor) {
        progresso.setValue(valor);
    }
}
