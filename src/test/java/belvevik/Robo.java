package belvevik;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the screens from a test as a user would: waits for windows, fills fields, presses buttons
 * and answers the message boxes.
 */
public class Robo {

    private static final long ESPERA = 120000;

    /** Starts the program as a user does (Principal with the screen's name) and returns its window. */
    public static Window iniciar(String tela, String titulo) {
        Thread t = new Thread(() -> {
            try {
                Principal.main(new String[]{tela});
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        t.setDaemon(true);
        t.start();
        return janela(titulo);
    }

    public static String titulo(Window w) {
        return w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : "";
    }

    /** Waits for a showing window whose title starts with that text. */
    public static Window janela(String titulo) {
        long fim = System.currentTimeMillis() + ESPERA;
        while (System.currentTimeMillis() < fim) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && titulo(w).startsWith(titulo))
                    return w;
            pausa();
        }
        throw new AssertionError("Janela não apareceu: " + titulo + "; abertas: " + abertas());
    }

    /** The titles and messages of the windows on the screen, for the failure messages. */
    static List<String> abertas() {
        List<String> l = new ArrayList<String>();
        for (Window w : Window.getWindows())
            if (w.isShowing()) {
                JOptionPane p = procurar(w, JOptionPane.class);
                l.add(titulo(w) + (p == null ? "" : ": " + p.getMessage()));
            }
        return l;
    }

    public static void esperarFechar(Window w) {
        long fim = System.currentTimeMillis() + ESPERA;
        while (w.isShowing()) {
            if (System.currentTimeMillis() > fim)
                throw new AssertionError("Janela não fechou: " + titulo(w));
            pausa();
        }
    }

    /**
     * Waits for a message box, presses the option of that index (0 = OK or Sim) and returns its text.
     */
    public static String mensagem(int opcao) {
        long fim = System.currentTimeMillis() + ESPERA;
        while (System.currentTimeMillis() < fim) {
            for (Window w : Window.getWindows()) {
                JOptionPane p = w.isShowing() ? procurar(w, JOptionPane.class) : null;
                if (p != null) {
                    // The box resets its answer when it is shown: let that happen before pressing.
                    naTela(() -> null);
                    pausa();
                    List<AbstractButton> botoes = todos(p, AbstractButton.class);
                    clicar(botoes.get(opcao));
                    esperarFechar(w);
                    return String.valueOf(p.getMessage());
                }
            }
            pausa();
        }
        throw new AssertionError("Nenhuma mensagem apareceu; abertas: " + abertas());
    }

    public static String mensagem() {
        return mensagem(0);
    }

    public static void clicar(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Presses the button whose text is that one. */
    public static void clicar(Container c, String texto) {
        for (AbstractButton b : todos(c, AbstractButton.class))
            if (texto.equals(b.getText())) {
                clicar(b);
                return;
            }
        throw new AssertionError("Botão não encontrado: " + texto);
    }

    /** A field of the screen, by its name in the source. */
    @SuppressWarnings("unchecked")
    public static <T> T campo(Object tela, String nome) {
        try {
            Field f = tela.getClass().getDeclaredField(nome);
            f.setAccessible(true);
            return (T) f.get(tela);
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        }
    }

    /** Runs on the event thread and waits for the result. */
    public static <T> T naTela(Callable<T> acao) {
        FutureTask<T> t = new FutureTask<T>(acao);
        SwingUtilities.invokeLater(t);
        try {
            return t.get();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void naTela(Runnable acao) {
        naTela(() -> {
            acao.run();
            return null;
        });
    }

    public static <T extends Component> T procurar(Container c, Class<T> tipo) {
        List<T> l = todos(c, tipo);
        return l.isEmpty() ? null : l.get(0);
    }

    public static <T extends Component> List<T> todos(Container c, Class<T> tipo) {
        List<T> l = new ArrayList<T>();
        for (Component filho : c.getComponents()) {
            if (tipo.isInstance(filho))
                l.add(tipo.cast(filho));
            if (filho instanceof Container)
                l.addAll(todos((Container) filho, tipo));
        }
        return l;
    }

    private static void pausa() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }
}
