/*
 * Static helpers for quoting SQL literals, taking ints, doubles, text and dates out of loose
 * values (null and blank text give 0 or an empty string), converting numbers and dates between
 * Brazilian, SQL and XML text, applying and removing masks, writing ISO-8859-1 text files and
 * showing JOptionPane messages. The only state kept is the pt-BR locale and the month-name table,
 * whose index 0 is empty and index 13 is "Encerramento".
 */
package componente;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Stand-in for the host framework's componente.Util: the static helpers this module calls
 * (SQL quoting, value extraction, Brazilian and XML formats, masks, text files, message boxes).
 */
public class Util {

    private static final Locale BR = new Locale("pt", "BR");
    private static final String[] MESES = {"", "Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho",
        "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro", "Encerramento"};

    private Util() {
    }

    /** SQL literal of the value, with quotes doubled; null gives null. */
    public static String quotarStr(Object valor) {
        if (valor == null)
            return "null";
        return "'" + valor.toString().replace("'", "''") + "'";
    }

    /** As quotarStr, but an empty text also gives null. */
    public static String parseSqlStr(String valor) {
        if (valor == null || valor.length() == 0)
            return "null";
        return quotarStr(valor);
    }

    public static String extrairStr(Object valor) {
        return valor == null ? "" : valor.toString().trim();
    }

    public static int extrairInteiro(Object valor) {
        if (valor instanceof Number)
            return ((Number) valor).intValue();
        String s = extrairStr(valor);
        return s.length() == 0 ? 0 : Integer.parseInt(s);
    }

    public static double extrairDouble(Object valor) {
        if (valor instanceof Number)
            return ((Number) valor).doubleValue();
        String s = extrairStr(valor);
        return s.length() == 0 ? 0 : Double.parseDouble(s);
    }

    public static Date extrairDate(Object valor) {
        if (valor == null || valor instanceof Date)
            return (Date) valor;
        return parseBrStrToDate(valor.toString());
    }

    public static double tentarExtrairDouble(String valor) {
        return valor == null || valor.trim().length() == 0 ? 0 : Double.parseDouble(valor.trim());
    }

    /** "1.234,56" gives "1234.56". */
    public static String brToJavaFloat(String valor) {
        return valor == null ? null : valor.trim().replace(".", "").replace(',', '.');
    }

    public static double parseBrStrToDouble(String valor) {
        return Double.parseDouble(brToJavaFloat(valor));
    }

    public static String parseSqlToBrFloat(double valor) {
        return new DecimalFormat("#,##0.00", new DecimalFormatSymbols(BR)).format(valor);
    }

    /** Two decimals with a point and no grouping, as the XML files take them. */
    public static String parseDoubleToXML(double valor) {
        return String.format(Locale.US, "%.2f", valor);
    }

    public static String formatarDecimal(String mascara, Number valor) {
        return new DecimalFormat(mascara).format(valor);
    }

    public static String parseDateToXML(Date data) {
        return data == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(data);
    }

    public static Date parseBrStrToDate(String data) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
            f.setLenient(false);
            return f.parse(data);
        } catch (ParseException ex) {
            throw new IllegalArgumentException("Data inválida: " + data, ex);
        }
    }

    public static String parseSqlToBrDate(Date data) {
        return data == null ? null : new SimpleDateFormat("dd/MM/yyyy").format(data);
    }

    /** "2008-03-31" gives "31/03/2008". */
    public static String parseSqlToBrDate(String data) {
        try {
            return data == null ? null : parseSqlToBrDate(new SimpleDateFormat("yyyy-MM-dd").parse(data));
        } catch (ParseException ex) {
            throw new IllegalArgumentException("Data inválida: " + data, ex);
        }
    }

    public static String parseSqlToBrTimestamp(Timestamp horario) {
        return horario == null ? null : new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(horario);
    }

    /** Puts the characters of valor in the '#' places of the mask: ("####/####", "00122008") gives "0012/2008". */
    public static String mascarar(String mascara, String valor) {
        StringBuilder sb = new StringBuilder();
        int j = 0;
        for (int i = 0; i < mascara.length() && j < valor.length(); i++) {
            char c = mascara.charAt(i);
            sb.append(c == '#' ? valor.charAt(j++) : c);
        }
        return sb.toString();
    }

    /** Removes from valor every character listed in caracteres. */
    public static String desmascarar(String caracteres, String valor) {
        if (valor == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (char c : valor.toCharArray()) {
            if (caracteres.indexOf(c) < 0)
                sb.append(c);
        }
        return sb.toString().trim();
    }

    public static boolean isNumeric(String valor) {
        return valor != null && valor.matches("[0-9]+");
    }

    public static boolean isAlphanumeric(String valor) {
        return valor != null && valor.matches("[\\p{L}0-9]+");
    }

    public static boolean gramaticaConfere(String expressao, String valor) {
        return valor != null && valor.matches(expressao);
    }

    public static String getNomeMes(int mes) {
        return MESES[mes];
    }

    /** Writes the text in ISO-8859-1, the encoding the XML headers declare. */
    public static void criarArquivoTexto(String caminho, String conteudo) throws FileNotFoundException {
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(caminho), StandardCharsets.ISO_8859_1));
        out.print(conteudo);
        out.close();
    }

    public static void mensagemInformacao(String mensagem) {
        JOptionPane.showMessageDialog(null, mensagem, "Informação", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void mensagemAlerta(String mensagem) {
        JOptionPane.showMessageDialog(null, mensagem, "Atenção", JOptionPane.WARNING_MESSAGE);
    }

    public static void mensagemErro(String mensagem) {
        JOptionPane.showMessageDialog(null, mensagem, "Erro", JOptionPane.ERROR_MESSAGE);
    }

    public static void erro(String mensagem, String detalhe) {
        mensagemErro(detalhe == null || detalhe.length() == 0 ? mensagem : mensagem + "\n\n" + detalhe);
    }

    public static void erro(String mensagem, Throwable ex) {
        ex.printStackTrace();
        erro(mensagem, ex.toString());
    }

    public static boolean confirmado(String pergunta) {
        return JOptionPane.showConfirmDialog(null, pergunta, "Confirmação", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }
}
