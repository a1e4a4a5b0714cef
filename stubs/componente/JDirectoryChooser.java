package componente;

import javax.swing.JFileChooser;

/**
 * Stand-in for the host framework's componente.JDirectoryChooser: a file chooser that picks folders only.
 */
public class JDirectoryChooser extends JFileChooser {

    public JDirectoryChooser() {
        setFileSelectionMode(DIRECTORIES_ONLY);
    }
}
