package belvevik.audesp.contascorrentes;

import componente.Acesso;
import componente.Util;

import belvevik.audesp.LogInterface;
import belvevik.audesp.cadastroscontabeis.xml.CNPJ_;
import belvevik.audesp.cadastroscontabeis.xml.CPF_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoEspecial_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import belvevik.audesp.contascorrentes.xml.RecebimentoConvenios_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class RecebimentoConvenios {
   
   private Connection transacao;
   private int id_exercicio;
   private Conjunto orgaos;
   private int mes;
   private LogInterface log;
   private boolean validar;
   /**
    * Values are quoted because the set's text is concatenated into the P.ID_PLANO IN clause.
    */
   private Conjunto contasContabeis;
   /**
    * Copy of calcularSaldoAnterior; when false, the opening totals stay zero.
    */
   private boolean mapaAnterior;
   private Acesso acesso;
   /**
    * Holds the joins and filters common to both row queries, with two placeholders: year, then
    * month.
    */
   private String sql_corpo;
   

   public RecebimentoConvenios(Connection transacao,
           int id_exercicio,
           Conjunto orgaos,
           int mes,
           LogInterface log,
           boolean validar,
           Acesso acesso,
           boolean calcularSaldoAnterior)
   {
      this.transacao=transacao;
      this.id_exercicio=id_exercicio;
      this.orgaos=orgaos;
      this.mes=mes;
      this.log=log;
      this.validar=validar;
      mapaAnterior=calcularSaldoAnterior;
      this.acesso=acesso;
      contasContabeis=new Conjunto();
      contasContabeis.addElemento("'199610200'");
      contasContabeis.addElemento("'199620200'");
      
      // The agreement is reached through the revenue entry's ID_CONVENIO or, for QCO entries,
      // straight from the journal row. Since the join is a left join, rows without an agreement
      // still appear with null agreement columns. For mes 1 the month test is <=; otherwise it is
      // an exact match.
      sql_corpo="from CONTABIL_DIARIO D\n"+
      "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n"+
      "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"+
      "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = D.ID_LANCTO and LR.TIPO = D.TIPO\n"+
      "left join CONTABIL_CONVENIO C on C.ID_CONVENIO = LR.ID_CONVENIO and C.ID_ORGAO = LR.ID_ORGAO or D.TIPO = 'QCO' and C.ID_CONVENIO = D.ID_CONVENIO and C.ID_ORGAO = D.ID_ORGAO\n"+
      "left join FORNECEDOR F on F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO\n"+
      "where D.ID_ORGAO in "+orgaos+" and D.ID_EXERCICIO = ? and P.ID_PLANO in "+contasContabeis+" and D.MES "+(mes==1?"<=":"=")+" ?";
   }

   /**
    * Checks every row and logs each problem as Critico instead of stopping at the first. Returns
    * false if any row had an invalid identification, no agreement, an agreement id that cannot be
    * split, or no end date. A row with no supplier type is logged and skipped but does not make
    * the result false. When validar is set, rows that pass every check are added to entradas.
    */
   private boolean todosValidos(List<ContaCorrente> entradas)
           throws SQLException
   {
      boolean saida=true;

      // ID_LANCTO is selected here but not in exportar, so distinct yields one row per revenue
      // entry and each log line can name it. CPF/CNPJ and type come from the agreement when set,
      // otherwise from the supplier.
      String sql="select distinct\n"+
            "O.ID_TRIBUNAL,\n"+
            "coalesce(C.CPF_CNPJ, F.CPF_CNPJ) as CPF_CNPJ,\n"+
            "coalesce(C.ID_TIPO_FORNECEDOR, F.ID_TIPO) as ID_TIPO,\n"+
            "P.ID_REGPLANO,\n"+
            "P.ID_PLANO,\n"+
            "C.ID_CONVENIO,\n"+
            "LR.ID_LANCTO,\n"+
            "C.DT_VIGENCIA_FINAL as DATA_RECEBIMENTO\n"+
            sql_corpo;
      System.out.println(sql);
      PreparedStatement ps=transacao.prepareStatement(sql);
      ps.setInt(1,id_exercicio);
      ps.setInt(2,mes);

      ResultSet rs=ps.executeQuery();
      while (rs.next())
      {
         RecebimentoConvenios_ cf=new RecebimentoConvenios_();

         String cpf_cnpj=rs.getString("CPF_CNPJ");

         String id_convenio=rs.getString("ID_CONVENIO");

         // Checked through getString because getInt would read a null type as 0.
         if (rs.getString("ID_TIPO")==null)
         {
            log.addLogItem("Recebimento convênios - Conta: "+rs.getString("ID_PLANO"),"Convênio sem tipo de fornecedor.","Id. receita: "+rs.getInt("ID_LANCTO")+" Convênio: "+id_convenio,TipoItemLog.Critico);
            continue;
         }

         int id_tipo=rs.getInt("ID_TIPO");

         boolean problemaId=false;
         // Only these three invalid-identification exceptions mark the row; any other exception
         // propagates out of the method.
         try
         {
            switch (id_tipo)
            {
               case 1: cf.getCredor().setCNPJ(new CNPJ_(cpf_cnpj)); break;
               case 2: cf.getCredor().setCPF(new CPF_(cpf_cnpj)); break;
               case 3: cf.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj)); break;
               default: cf.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(id_tipo,cpf_cnpj)); break;
            }
         }
         catch (CPF_.CPFInvalidoException ex) { problemaId=true; }
         catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) { problemaId=true; }
         catch (CNPJ_.CNPJInvalidoException ex) { problemaId=true; }

         if (problemaId)
         {
            String id="Id. receita: "+rs.getString("ID_LANCTO")+" CPF/CNPJ: "+cpf_cnpj+" Tipo pessoa: "+id_tipo;
            log.addLogItem("Recebimento convênios - Conta: "+rs.getString("ID_PLANO"),"Problema na identificação do fornecedor.",id,TipoItemLog.Critico);
            saida=false;
            continue;
         }

         if (id_convenio==null || id_convenio.length()==0)
         {
            log.addLogItem("Recebimento convênios - Conta: "+rs.getString("ID_PLANO"),"Receita sem convênio.","Id. receita: "+rs.getString("ID_LANCTO"),TipoItemLog.Critico);
            saida=false;
            continue;
         }

         cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
         cf.setContaContabil(rs.getString("ID_PLANO"));
         Date dt=rs.getDate("DATA_RECEBIMENTO");

         // The id needs at least eight characters with digits at positions 4 to 7: for "12"
         // substring throws, and for "ABCDEFGH" the Integer parse throws, and both are logged
         // here. Positions 0 to 3 stay text, so leading zeros survive.
         try
         {
            cf.getNumeroConvenio().setNumero(id_convenio.substring(0,4));
            cf.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4,8)));
         }
         catch (Exception ex)
         {
            log.addLogItem("Recebimento convênios - Conta: "+rs.getString("ID_PLANO"),"Convênio da receita inválido.","Id. receita: "+rs.getString("ID_LANCTO"),TipoItemLog.Critico);
            saida=false;
            continue;
         }

         if (dt==null)
         {
            log.addLogItem("Recebimento convênios - Conta: "+rs.getString("ID_PLANO"),"Convênio sem data de vigência final.","Id. receita: "+rs.getString("ID_LANCTO")+" Convênio: "+cf.getNumeroConvenio(),TipoItemLog.Critico);
            saida=false;
            continue;
         }
         cf.setDataRecebimento(dt);

         // In validation mode this is where entries are added, because exportar skips its own
         // query when validar is set.
         if (validar)
            entradas.add(cf);
      }

      ps.close();

      return saida;
   }
   
   public void exportar(List<ContaCorrente> entradas)
           throws SQLException
   {
      if (todosValidos(entradas))
      {
         if (!validar)
         {

            String sql="select distinct\n"+
                    "case coalesce(P.NATUREZA, '') when '' then 'D' else P.NATUREZA end as NATUREZA,\n"+
                    "O.ID_TRIBUNAL,\n"+
                    "coalesce(C.CPF_CNPJ, F.CPF_CNPJ) as CPF_CNPJ,\n"+
                    "coalesce(C.ID_TIPO_FORNECEDOR, F.ID_TIPO) as ID_TIPO,\n"+
                    "P.ID_REGPLANO,\n"+
                    "P.ID_PLANO,\n"+
                    "C.ID_CONVENIO,\n"+
                    "C.DT_VIGENCIA_FINAL as DATA_RECEBIMENTO\n"+
                    sql_corpo;
            System.out.println(sql);
            PreparedStatement ps=transacao.prepareStatement(sql);
            PreparedStatement psConsulta=ps;
            try
            {
            ps.setInt(1,id_exercicio);
            ps.setInt(2,mes);

            ResultSet rs=ps.executeQuery();
            while (rs.next())
            {
               boolean credito=Util.extrairStr(rs.getObject("NATUREZA")).equals("C");

               double
                  deb=0.0,
                  cred=0.0,
                  deb_ini=0.0,
                  cred_ini=0.0;
               RecebimentoConvenios_ cf=new RecebimentoConvenios_();

               cf.setContaContabil(rs.getString("ID_PLANO"));

               String cpf_cnpj=rs.getString("CPF_CNPJ");

               String id_convenio=rs.getString("ID_CONVENIO");

               // A null type reads as 0 here and becomes a generic inscription; identification
               // errors are rethrown unchecked and abort the export.
               int id_tipo=rs.getInt("ID_TIPO");

               try
               {
                  switch (id_tipo)
                  {
                     case 1: cf.getCredor().setCNPJ(new CNPJ_(cpf_cnpj)); break;
                     case 2: cf.getCredor().setCPF(new CPF_(cpf_cnpj)); break;
                     case 3: cf.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj)); break;
                     default: cf.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(id_tipo,cpf_cnpj)); break;
                  }
               }
               catch (Exception ex) { throw new RuntimeException(ex); }

               cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
               cf.setContaContabil(rs.getString("ID_PLANO"));
               Date dt=rs.getDate("DATA_RECEBIMENTO");

               cf.getNumeroConvenio().setNumero(id_convenio.substring(0,4));
               cf.getNumeroConvenio().setAno(new Integer(id_convenio.substring(4,8)));

               if (cf!=null)
                  cf.setDataRecebimento(dt);

               // Entries are matched by credor type and CPF/CNPJ instead of supplier id, and by
               // the row's ID_TRIBUNAL written into the text instead of the orgaos list, so every
               // órgão sharing that tribunal entity is summed. Parameters bind as account
               // register, type, CPF/CNPJ, year, agreement id, month.
               String sql_cred="select sum(D.VALOR) from CONTABIL_DIARIO D\n"+
                  "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = D.ID_LANCTO and LR.TIPO = D.TIPO\n"+
                  "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"+
                  "left join FORNECEDOR F on F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO\n"+
                  "left join CONTABIL_CONVENIO C on C.ID_CONVENIO = LR.ID_CONVENIO and C.ID_ORGAO = LR.ID_ORGAO or D.TIPO = 'QCO' and C.ID_CONVENIO = D.ID_CONVENIO and C.ID_ORGAO = D.ID_ORGAO\n"+
                  "where D.ID_CREDORA = ? and coalesce(C.ID_TIPO_FORNECEDOR, F.ID_TIPO) = ? and coalesce(C.CPF_CNPJ, F.CPF_CNPJ) = ? and O.ID_TRIBUNAL = "+rs.getInt("ID_TRIBUNAL")+" and D.ID_EXERCICIO = ? and C.ID_CONVENIO = ? and "+
                  "(D.MES";

               String sql_deb="select sum(D.VALOR) from CONTABIL_DIARIO D\n"+
                  "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = D.ID_LANCTO and LR.TIPO = D.TIPO\n"+
                  "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"+
                  "left join FORNECEDOR F on F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO\n"+
                  "left join CONTABIL_CONVENIO C on C.ID_CONVENIO = LR.ID_CONVENIO and C.ID_ORGAO = LR.ID_ORGAO or D.TIPO = 'QCO' and C.ID_CONVENIO = D.ID_CONVENIO and C.ID_ORGAO = D.ID_ORGAO\n"+
                  "where D.ID_DEVEDORA = ? and coalesce(C.ID_TIPO_FORNECEDOR, F.ID_TIPO) = ? and coalesce(C.CPF_CNPJ, F.CPF_CNPJ) = ? and O.ID_TRIBUNAL = "+rs.getInt("ID_TRIBUNAL")+" and D.ID_EXERCICIO = ? and C.ID_CONVENIO = ? and "+
                  "(D.MES";


               // Opening totals take months before mes plus ABE entries of any month; for mes 3
               // that means months below 3.
               if (mapaAnterior)
               {
                  ps=transacao.prepareStatement(sql_cred+" < ? or D.TIPO = 'ABE')");
                  ps.setInt(1,rs.getInt("ID_REGPLANO"));
                  ps.setInt(2,rs.getInt("ID_TIPO"));
                  ps.setString(3,rs.getString("CPF_CNPJ"));
                  ps.setInt(4,id_exercicio);
                  ps.setString(5,rs.getString("ID_CONVENIO"));
                  ps.setInt(6,mes);
                  ResultSet rs2=ps.executeQuery();
                  rs2.next();
                  cred_ini=rs2.getDouble(1);
                  ps.close();

                  ps=transacao.prepareStatement(sql_deb+" < ? or D.TIPO = 'ABE')");
                  ps.setInt(1,rs.getInt("ID_REGPLANO"));
                  ps.setInt(2,rs.getInt("ID_TIPO"));
                  ps.setString(3,rs.getString("CPF_CNPJ"));
                  ps.setInt(4,id_exercicio);
                  ps.setString(5,rs.getString("ID_CONVENIO"));
                  ps.setInt(6,mes);
                  rs2=ps.executeQuery();
                  rs2.next();
                  deb_ini=rs2.getDouble(1);
                  ps.close();
               }
               else
               {
                  cred_ini=0;
                  deb_ini=0;
               }

               // Month totals cover only month mes and exclude ABE entries; a SUM over no rows is
               // NULL, which getDouble reads as 0.0.
               ps=transacao.prepareStatement(sql_cred+" = ?) and D.TIPO <> 'ABE'");
               ps.setInt(1,rs.getInt("ID_REGPLANO"));
               ps.setInt(2,rs.getInt("ID_TIPO"));
               ps.setString(3,rs.getString("CPF_CNPJ"));
               ps.setInt(4,id_exercicio);
               ps.setString(5,rs.getString("ID_CONVENIO"));
               ps.setInt(6,mes);
               ResultSet rs2=ps.executeQuery();
               rs2.next();
               cred=rs2.getDouble(1);
               ps.close();

               ps=transacao.prepareStatement(sql_deb+" = ?) and D.TIPO <> 'ABE'");
               ps.setInt(1,rs.getInt("ID_REGPLANO"));
               ps.setInt(2,rs.getInt("ID_TIPO"));
               ps.setString(3,rs.getString("CPF_CNPJ"));
               ps.setInt(4,id_exercicio);
               ps.setString(5,rs.getString("ID_CONVENIO"));
               ps.setInt(6,mes);
               rs2=ps.executeQuery();
               rs2.next();
               deb=rs2.getDouble(1);
               ps.close();

               // The entry is appended when fixarMovimentoContabil returns true for these totals.
               if (
                 MovimentoContabil_.fixarMovimentoContabil(
                   cf.getMovimentoContabil(),
                   cred_ini,
                   deb_ini,
                   cred,
                   deb,
                   credito
                 )
                 ||
                 validar
               )
                  entradas.add(cf);
            }

            }
            finally
            {
               // ps may point at the last sum query, so the outer statement is closed through psConsulta.
               try { ps.close(); } finally { psConsulta.close(); }
            }
         }
      }
   }
}
