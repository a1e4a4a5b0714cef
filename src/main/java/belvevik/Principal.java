/*
 * Starts one screen of the module, chosen by the first command-line argument. main reads
 * audesp.properties from the classpath as UTF-8 and builds the database Acesso from url, usuario
 * and senha. It then passes the exercício, órgão, user name and rodapé to the chosen window. The
 * dialogs are given a null owner.
 */
package belvevik;

import componente.Acesso;

import belvevik.audesp.DlgArquivoBalancete;
import belvevik.audesp.FrmExportarAudesp;
import belvevik.audesp.acerto.DlgAcertoAutomaticoAudesp;
import belvevik.audesp.consolidar.DlgConsolidarBalancete;

import java.awt.Window;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Opens one of the module's screens with the settings of audesp.properties: exportar (the
 * default), balancetes, consolidar or acerto. The program ends when that window closes.
 */
public class Principal {

    public static void main(String[] args) throws IOException {
        Properties p = new Properties();
        try (Reader in = new InputStreamReader(Principal.class.getResourceAsStream("/audesp.properties"), StandardCharsets.UTF_8)) {
            p.load(in);
        }
        Acesso acesso = new Acesso(p.getProperty("url"), p.getProperty("usuario"), p.getProperty("senha"));
        // exercicio must be numeric text; a missing or non-numeric value makes parseInt throw
        // NumberFormatException before any window is built.
        int exercicio = Integer.parseInt(p.getProperty("exercicio"));
        String orgao = p.getProperty("orgao");
        String usuario = p.getProperty("nomeUsuario");
        String rodape = p.getProperty("rodape");

        Window janela;
        // With no argument the export screen opens. Any name other than the four cases throws an
        // exception whose message lists the valid names.
        switch (args.length > 0 ? args[0] : "exportar") {
            case "exportar":
                janela = new FrmExportarAudesp(acesso, exercicio, orgao, usuario, rodape);
                break;
            case "balancetes":
                janela = new DlgArquivoBalancete(null, acesso, exercicio, orgao, usuario, rodape);
                break;
            case "consolidar":
                janela = new DlgConsolidarBalancete(null, acesso, exercicio, orgao, usuario, rodape);
                break;
            case "acerto":
                janela = new DlgAcertoAutomaticoAudesp(null, acesso, exercicio, orgao, usuario, rodape);
                break;
            default:
                throw new IllegalArgumentException("Tela desconhecida: " + args[0] + " (exportar, balancetes, consolidar ou acerto)");
        }
        janela.setVisible(true);
    }
}
