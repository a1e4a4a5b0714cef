/*
 * Decides how a record should be reported to the tribunal export by comparing its XStream XML with
 * the copy stored in CONTABIL_TRIBUNAL_EXPORTADO for the current organ and exercise. A missing row
 * is inserted under a new ID_LANCTO, a row with different XML has its DADOS updated, and a row
 * with identical XML is left untouched. In all three cases the row's ID_LANCTO is put as a key
 * into mapaExportado. Every statement runs on the connection passed in and is closed before
 * returning.
 */
package belvevik.audesp;

import com.thoughtworks.xstream.XStream;

import componente.Util;

import belvevik.audesp.xml.Operacao;
import belvevik.contabil.Global;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

public class OperacaoCadastroAudesp
{
  /**
   * Delegates with naoUsarOperacoes false, so the result is INCLUSAO, ALTERACAO or NAOEXPORTAR.
   */
  public static Operacao.Tipo getOperacao(Connection transacao, XStream xstream, Map mapaExportado, int mes, String operacao, CadastroAudesp cad) throws SQLException
  {
    return getOperacao(transacao, xstream, mapaExportado, mes, operacao, cad, false);
  }

  /**
   * With naoUsarOperacoes set, the result is NENHUMANAOSELECIONAR for unchanged data and
   * NENHUMASELECIONAR for inserted or updated data, instead of the operation kinds.
   */
  public static Operacao.Tipo getOperacao(Connection transacao, XStream xstream, Map mapaExportado, int mes, String operacao, CadastroAudesp cad, boolean naoUsarOperacoes) throws SQLException
  {
    String sql = "select ID_LANCTO, DADOS from CONTABIL_TRIBUNAL_EXPORTADO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + " and DOCUMENTO = " + Util.quotarStr(cad.getTipoCadastroContabil()) + " and ID = " + Util.quotarStr(cad.getId());
    ResultSet rs = transacao.createStatement().executeQuery(sql);

    // The XML is compared without the operation, so only data changes count
    Operacao tmp = cad.getOperacao();
    // A fresh Operacao with a null operation stands in only while serialising; the record's own
    // Operacao is put back right after, so the caller's object ends unchanged.
    Operacao tmp2 = new Operacao();
    tmp2.setOperacao(null);
    cad.setOperacao(tmp2);

    String xml_ = xstream.toXML(cad);

    cad.setOperacao(tmp);

    boolean inclusao;
            if (!rs.next()) {
      inclusao = true;
      // The new key is one above the largest ID_LANCTO in the whole table, not per organ or
      // exercise; an empty table gives 0 + 1 = 1.
      sql = "select coalesce(max(ID_LANCTO), 0) + 1 from CONTABIL_TRIBUNAL_EXPORTADO";
      ResultSet rs_ = transacao.createStatement().executeQuery(sql);
      rs_.next();

      int id_lancto = rs_.getInt(1);
      rs_.getStatement().close();

      sql = "insert into CONTABIL_TRIBUNAL_EXPORTADO (MES, ID_ORGAO, ID_EXERCICIO, DOCUMENTO, ID, ID_LANCTO, DADOS, TIPO) values (" + mes + ", " + Util.quotarStr(Global.Orgao.id) + ", " + Global.exercicio + ", " + Util.quotarStr(cad.getTipoCadastroContabil()) + ", " + Util.quotarStr(cad.getId()) + ", " + id_lancto + ", " + Util.quotarStr(xml_) + ",'" + operacao + "')";

      mapaExportado.put(id_lancto, null);
    }
    else {
      String dados = rs.getString(2);

      // Identical stored XML means no change: the key is still marked as exported, and the method
      // returns before any write.
      if ((dados != null) && (dados.equals(xml_))) {
        mapaExportado.put(rs.getInt(1), null);
        rs.getStatement().close();

        if (naoUsarOperacoes) {
          return Operacao.Tipo.NENHUMANAOSELECIONAR;
        }
        return Operacao.Tipo.NAOEXPORTAR;
      }

      inclusao = false;

      sql = new StringBuilder().append("update CONTABIL_TRIBUNAL_EXPORTADO set DADOS = ").append(Util.quotarStr(xml_)).append(" where ").append("ID_LANCTO = ").append(rs.getInt(1)).toString();

      mapaExportado.put(rs.getInt(1), null);
    }
    rs.getStatement().close();
    Statement s = transacao.createStatement();

    try
    {
      s.executeUpdate(sql);
    } catch (Exception ex) {
      // The failing SQL is printed, the statement closed, and the error rethrown as unchecked.
      System.out.println(sql);
      s.close();
      throw new RuntimeException(ex);
    }

    s.close();

    if (naoUsarOperacoes) {
      return Operacao.Tipo.NENHUMASELECIONAR;
    }
    if (inclusao)
    {
      Operacao.Tipo tmp3 = Operacao.Tipo.INCLUSAO;

      return tmp3;
    }Operacao.Tipo tmp_ = Operacao.Tipo.ALTERACAO;

    return tmp_;
  }
}
