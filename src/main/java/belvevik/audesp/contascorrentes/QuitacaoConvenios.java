/*
 * Builds QuitacaoConvenios_ entries for agreement settlements posted to four fixed ledger accounts
 * and appends them to the caller's list. exportar first selects each distinct combination of
 * account, supplier and agreement from journal entries of type QCO in the given órgãos, year and
 * month. For each row it then runs two or four SUM queries on the same connection to get opening
 * and month credit and debit totals. Those totals go to MovimentoContabil_.fixarMovimentoContabil,
 * whose boolean result decides whether the entry is kept. With validar set, nothing is queried or
 * added.
 */
package belvevik.audesp.contascorrentes;

import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.cadastroscontabeis.xml.CNPJ_;
import belvevik.audesp.cadastroscontabeis.xml.CPF_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoEspecial_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import belvevik.audesp.contascorrentes.xml.QuitacaoConvenios_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class QuitacaoConvenios {
   /**
    * Every statement in exportar is prepared on this connection; the class never commits or closes
    * it.
    */
   private Connection transacao;
   private int id_exercicio;
   /**
    * Its text is concatenated straight into the SQL after "in", so it must render as a valid SQL
    * IN list.
    */
   private Conjunto orgaos;
   private int mes;
   private LogInterface log;
   /**
    * When true, exportar returns without touching the database or the list.
    */
   private boolean validar;
   /**
    * When false, the opening credit and debit totals stay at zero and are not summed.
    */
   private boolean calcularSaldoAnterior;

   public QuitacaoConvenios(Connection transacao,
           int id_exercicio,
           Conjunto orgaos,
           int mes,
           LogInterface log,
           boolean validar,
           boolean calcularSaldoAnterior)
   {
      this.transacao=transacao;
      this.id_exercicio=id_exercicio;
      this.orgaos=orgaos;
      this.mes=mes;
      this.log=log;
      this.validar=validar;
      this.calcularSaldoAnterior=calcularSaldoAnterior;
   }

   public void exportar(List<ContaCorrente> entradas)
           throws SQLException
   {
      // The codes keep their single quotes because the set's text is pasted into the P.ID_PLANO IN
      // clause.
      Conjunto contas=new Conjunto();

      contas.addElemento("'199610300'");
      contas.addElemento("'199610400'");
      contas.addElemento("'199620300'");
      contas.addElemento("'199620400'");

      if (!validar)
      {
         // NATUREZA falls back to 'D' when null or empty, so only an explicit 'C' makes the row
         // credit-natured. For mes 1 the month test is <=, which also takes entries with a month
         // below 1; other months match exactly. The plan join matches either side of an entry, so
         // an entry touching two of these accounts yields a row for each.
         String sql="select distinct\n"+
                 "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n"+
                 "O.ID_TRIBUNAL,\n"+
                 "F.CPF_CNPJ,\n"+
                 "F.ID_TIPO,\n"+
                 "P.ID_REGPLANO,\n"+
                 "P.ID_PLANO,\n"+
                 "F.ID_FORNECEDOR,\n"+
                 "C.ID_CONVENIO,"+
                 "C.DT_QUITACAO as DATA_QUITACAO\n"+
                 "from CONTABIL_DIARIO D\n"+
                 "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n"+
                 "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"+
                 "left join FORNECEDOR F on F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO\n"+
                 "inner join CONTABIL_CONVENIO C on D.TIPO = 'QCO' and D.ID_CONVENIO = C.ID_CONVENIO and D.ID_ORGAO = C.ID_ORGAO\n"+
                 "where D.ID_ORGAO in "+orgaos+" and D.ID_EXERCICIO = ? and P.ID_PLANO in "+contas+" and D.MES "+(mes==1?"<=":"=")+" ?";
         System.out.println(sql);
         PreparedStatement ps=transacao.prepareStatement(sql);
         ps.setInt(1,id_exercicio);
         ps.setInt(2,mes);
         ResultSet rs=ps.executeQuery();
         try
         {
         while (rs.next())
         {
            boolean credito=Util.extrairStr(rs.getObject("NATUREZA")).equals("C");

            double
               deb=0.0,
               cred=0.0,
               deb_ini=0.0,
               cred_ini=0.0;
            QuitacaoConvenios_ qc=new QuitacaoConvenios_();
            qc.setContaContabil(rs.getString("ID_PLANO"));

            String cpf_cnpj=rs.getString("CPF_CNPJ");
            try
            {
               // getInt reads a null ID_TIPO as 0, which lands in the default branch as a generic
               // inscription of type 0. Any exception from these constructors is rethrown
               // unchecked and ends the whole export.
               int tipo=rs.getInt("ID_TIPO");
               switch (tipo)
               {
                  case 1: qc.getCredor().setCNPJ(new CNPJ_(cpf_cnpj)); break;
                  case 2: qc.getCredor().setCPF(new CPF_(cpf_cnpj)); break;
                  case 3: qc.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj)); break;
                  default: qc.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo,cpf_cnpj)); break;
               }
            }
            catch (Exception ex) { throw new RuntimeException(ex); }


            String id_convenio=rs.getString("ID_CONVENIO");
            qc.setEntidade(rs.getInt("ID_TRIBUNAL"));
            qc.setContaContabil(rs.getString("ID_PLANO"));

            // Every selected row needs a settlement date and an agreement id. The inner join leaves
            // out entries without an agreement.
            java.util.Date dt=new Date(rs.getDate("DATA_QUITACAO").getTime());

            // ID_CONVENIO: 4 digitos do numero seguidos de 4 digitos do ano
            qc.getNumeroConvenio().setNumero(id_convenio.substring(0,4));
            qc.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4,8)));

            qc.setDataQuitacao(dt);

            // Both sum queries end in an open "(D.MES" so each use appends either the opening tail
            // (month before mes, or any ABE entry) or the month tail (month equal to mes and not
            // ABE). They sum one side of the account for this supplier and agreement across the
            // whole orgaos list.
            String sql_cred="select sum(D.VALOR) from CONTABIL_DIARIO D\n"+
                    "left join CONTABIL_CONVENIO C on D.TIPO = 'QCO' and D.ID_CONVENIO = C.ID_CONVENIO and D.ID_ORGAO = C.ID_ORGAO\n"+
                    "where D.ID_CREDORA = ? and D.ID_FORNECEDOR = ? and D.ID_ORGAO in "+orgaos+" and D.ID_EXERCICIO = ? and C.ID_CONVENIO = ? and "+
                    "(D.MES";

            String sql_deb="select sum(D.VALOR) from CONTABIL_DIARIO D\n"+
                    "left join CONTABIL_CONVENIO C on D.TIPO = 'QCO' and D.ID_CONVENIO = C.ID_CONVENIO and D.ID_ORGAO = C.ID_ORGAO\n"+
                    "where D.ID_DEVEDORA = ? and D.ID_FORNECEDOR = ? and D.ID_ORGAO in "+orgaos+" and D.ID_EXERCICIO = ? and C.ID_CONVENIO = ? and "+
                    "(D.MES";

            if (calcularSaldoAnterior)
            {
               // Parameters bind as account register, supplier, year, agreement id, month. A SUM
               // over no rows is SQL NULL, which getDouble reads as 0.0.
               ps=transacao.prepareStatement(sql_cred+" < ? or D.TIPO = 'ABE')");
               ps.setInt(1,rs.getInt("ID_REGPLANO"));
               ps.setInt(2,rs.getInt("ID_FORNECEDOR"));
               ps.setInt(3,id_exercicio);
               ps.setString(4,rs.getString("ID_CONVENIO"));
               ps.setInt(5,mes);
               ResultSet rs2=ps.executeQuery();
               rs2.next();
               cred_ini=rs2.getDouble(1);
               ps.close();

               ps=transacao.prepareStatement(sql_deb+" < ? or D.TIPO = 'ABE')");
               ps.setInt(1,rs.getInt("ID_REGPLANO"));
               ps.setInt(2,rs.getInt("ID_FORNECEDOR"));
               ps.setInt(3,id_exercicio);
               ps.setString(4,rs.getString("ID_CONVENIO"));
               ps.setInt(5,mes);
               rs2=ps.executeQuery();
               rs2.next();
               deb_ini=rs2.getDouble(1);
               ps.close();
            }
            else
            {
               cred_ini=0.0;
               deb_ini=0.0;
            }

            // Month totals are always computed; with mes 3 only entries of month 3 count here,
            // while the opening query took months below 3 plus every ABE entry.
            ps=transacao.prepareStatement(sql_cred+" = ?) and D.TIPO <> 'ABE'");
            ps.setInt(1,rs.getInt("ID_REGPLANO"));
            ps.setInt(2,rs.getInt("ID_FORNECEDOR"));
            ps.setInt(3,id_exercicio);
            ps.setString(4,rs.getString("ID_CONVENIO"));
            ps.setInt(5,mes);
            ResultSet rs2=ps.executeQuery();
            rs2.next();
            cred=rs2.getDouble(1);
            ps.close();

            ps=transacao.prepareStatement(sql_deb+" = ?) and D.TIPO <> 'ABE'");
            ps.setInt(1,rs.getInt("ID_REGPLANO"));
            ps.setInt(2,rs.getInt("ID_FORNECEDOR"));
            ps.setInt(3,id_exercicio);
            ps.setString(4,rs.getString("ID_CONVENIO"));
            ps.setInt(5,mes);
            rs2=ps.executeQuery();
            rs2.next();
            deb=rs2.getDouble(1);
            ps.close();

            // Only rows for which fixarMovimentoContabil returns true are appended.
            if (MovimentoContabil_.fixarMovimentoContabil(qc.getMovimentoContabil(),cred_ini,deb_ini,cred,deb,credito))
               entradas.add(qc);
         }
         }
         finally
         {
            // ps holds the last SUM statement, or the outer one if no row was read, so the outer
            // statement is reached through rs.getStatement().
            ps.close();
            rs.getStatement().close();
         }
      }
   }
}
