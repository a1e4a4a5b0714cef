package componente;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Stand-in for the host framework's componente.Acesso: the module's access to the database, over
 * JDBC on the URL, user and password it is given. One shared connection serves the reads; each
 * transaction gets a connection of its own.
 */
public class Acesso {

    private final String url;
    private final String usuario;
    private final String senha;
    private Connection conexao;

    public Acesso(String url, String usuario, String senha) {
        this.url = url;
        this.usuario = usuario;
        this.senha = senha;
    }

    private Connection conectar() throws SQLException {
        return DriverManager.getConnection(url, usuario, senha);
    }

    /** The shared connection, in auto-commit; callers never close it. */
    public synchronized Connection getConexao() {
        try {
            if (conexao == null || conexao.isClosed())
                conexao = conectar();
            return conexao;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /** A new connection with auto-commit off; the caller commits or rolls back and closes it. */
    public Connection novaTransacao() {
        try {
            Connection c = conectar();
            c.setAutoCommit(false);
            return c;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Every row of the query, with its ? bound to the values given, as an Object[] of the values
     * JDBC gives; no rows give an empty Vector.
     */
    public Vector<Object[]> getVector(String sql, Object... parametros) {
        Vector<Object[]> linhas = new Vector<Object[]>();
        try (PreparedStatement ps = getConexao().prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++)
                ps.setObject(i + 1, parametros[i]);
            ResultSet rs = ps.executeQuery();
            int colunas = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] linha = new Object[colunas];
                for (int i = 0; i < colunas; i++)
                    linha[i] = rs.getObject(i + 1);
                linhas.add(linha);
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex.getMessage() + "\n" + sql, ex);
        }
        return linhas;
    }

    public Vector getMatrizPura(String sql) {
        return getVector(sql);
    }

    /** First column of the first row as text, or null when there is no row. */
    public String getPrimeiroValorStr(Connection c, String sql) {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        } catch (SQLException ex) {
            throw new RuntimeException(ex.getMessage() + "\n" + sql, ex);
        }
    }

    public EddyDataSource.Query newQuery(String sql) {
        return new EddyDataSource.Query(getVector(sql));
    }
}
