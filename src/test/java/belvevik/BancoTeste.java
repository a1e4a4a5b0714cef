package belvevik;

import componente.Acesso;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Scanner;

/**
 * The database of the tests: the one the settings of the start name, filled from the SQL files
 * under src/test/resources/dados.
 */
public class BancoTeste {

    public static Properties config() {
        Properties p = new Properties();
        try (Reader in = new InputStreamReader(BancoTeste.class.getResourceAsStream("/audesp.properties"), StandardCharsets.UTF_8)) {
            p.load(in);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        return p;
    }

    public static Acesso acesso() {
        Properties p = config();
        return new Acesso(p.getProperty("url"), p.getProperty("usuario"), p.getProperty("senha"));
    }

    /** Runs the statements of a file of dados/ (separated by ";" at the end of a line) and commits. */
    public static void carregar(String arquivo) {
        InputStream in = BancoTeste.class.getResourceAsStream("/dados/" + arquivo);
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter(";\\s*\\n");
                Connection c = acesso().novaTransacao(); Statement st = c.createStatement()) {
            while (s.hasNext()) {
                String sql = s.next().replaceAll("(?m)^--.*$", "").trim();
                if (!sql.isEmpty())
                    st.execute(sql);
            }
            c.commit();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /** Runs one statement in a transaction of its own and commits. */
    public static void executar(String sql) {
        try (Connection c = acesso().novaTransacao(); Statement st = c.createStatement()) {
            st.execute(sql);
            c.commit();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
}
