/*
 * Builds the monthly current-account ("conta corrente") detail document, writes it as XML through
 * XStream, stores a compressed copy in CONTABIL_TRIBUNAL_ARQUIVO and can print a report. The
 * instance exportar() gets its options from a dialog unless validating, then calls the static
 * exportar(...). That method runs one exporter per kind of entry, each appending to the
 * balancete's shared list. It then either merges other balancetes or fills opening balances from
 * the previous month, applies the month-13 closing and sorts by export order. Afterwards
 * gerarMapaContabil records every exported accounting code so that isCodigoContabilExportado can
 * answer lookups.
 */
package belvevik.audesp.contascorrentes;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import belvevik.audesp.DlgArquivoBalancete;
import belvevik.audesp.ExportarAudespAbstrato;
import belvevik.audesp.LogInterface;
import belvevik.audesp.TipoBalancete;
import belvevik.audesp.cadastroscontabeis.xml.CNPJ_;
import belvevik.audesp.cadastroscontabeis.xml.CPF_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoEspecial_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import belvevik.audesp.cadastroscontabeis.xml.Identificacao_;
import belvevik.audesp.contascontabeis.xml.CodigoContabil_;
import belvevik.audesp.contascorrentes.xml.AlteracaoDotacaoOrcamentaria_;
import belvevik.audesp.contascorrentes.xml.AntecipacaoReceitaOrcamentaria_;
import belvevik.audesp.contascorrentes.xml.AnulacaoEmpenho_;
import belvevik.audesp.contascorrentes.xml.ArrecadacaoDiaria_;
import belvevik.audesp.contascorrentes.xml.CancelamentoRP_;
import belvevik.audesp.contascorrentes.xml.ConcessaoAdiantamentos_;
import belvevik.audesp.contascorrentes.xml.ConcessaoConvenios_;
import belvevik.audesp.contascorrentes.xml.Contratos_;
import belvevik.audesp.contascorrentes.xml.CredorFornecedor_;
import belvevik.audesp.contascorrentes.xml.CronogramaDesembolsoMensal_;
import belvevik.audesp.contascorrentes.xml.CronogramaTransferenciasFinanceiras_;
import belvevik.audesp.contascorrentes.xml.CronogramaTransferenciasPrevidenciarias_;
import belvevik.audesp.contascorrentes.xml.DespesaComLicitacao_;
import belvevik.audesp.contascorrentes.xml.DetalheMovimentoMensal_;
import belvevik.audesp.contascorrentes.xml.DevolucaoAdiantamentos_;
import belvevik.audesp.contascorrentes.xml.DisponibilidadeFinanceira_;
import belvevik.audesp.contascorrentes.xml.DomicilioBancario_;
import belvevik.audesp.contascorrentes.xml.DotacaoOrcamentaria_;
import belvevik.audesp.contascorrentes.xml.DotacaoUtilizada_;
import belvevik.audesp.contascorrentes.xml.EmissaoEmpenho_;
import belvevik.audesp.contascorrentes.xml.EmpenhoEmitido_;
import belvevik.audesp.contascorrentes.xml.IdentificadorReceitas_;
import belvevik.audesp.contascorrentes.xml.InscricaoRPNaoProcessado_;
import belvevik.audesp.contascorrentes.xml.LiquidacaoEmpenho_;
import belvevik.audesp.contascorrentes.xml.OrgaoConcessor_;
import belvevik.audesp.contascorrentes.xml.OrgaoRecebedor_;
import belvevik.audesp.contascorrentes.xml.PagamentoEmpenho_;
import belvevik.audesp.contascorrentes.xml.PreEmpenho_;
import belvevik.audesp.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;
import belvevik.audesp.contascorrentes.xml.QuitacaoConvenios_;
import belvevik.audesp.contascorrentes.xml.RecebimentoConvenios_;
import belvevik.audesp.contascorrentes.xml.ReceitaArrecadar_;
import belvevik.audesp.contascorrentes.xml.ReforcoEmpenho_;
import belvevik.audesp.contascorrentes.xml.TransferenciaPrevidenciaria_;
import belvevik.audesp.contascorrentes.xml.UtilizadoAdiantamentos_;
import belvevik.audesp.contascorrentes.xml.VencimentoEmpenho_;
import belvevik.audesp.xml.Attribute;
import belvevik.audesp.xml.AttributeConverter;
import belvevik.audesp.xml.DescritorContabil_;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.audesp.xml.NumeroContrato_;
import belvevik.audesp.xml.NumeroConvenio_;
import belvevik.audesp.xml.Numero_;
import belvevik.contabil.Global;
import belvevik.relatorio.RptContaCorrenteAudesp;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Export step for current accounts. The fields validar, mes, transacao, log, caminho and relatorio
 * used below are not declared here, so they come from ExportarAudespAbstrato.
 */
public class ExportarContasCorrentes extends ExportarAudespAbstrato
{
   /**
    * Selects isolado, consolidado or conjunto, which drives the document descriptor, the stored
    * description and the report subtitle. It stays null when the object is built from an existing
    * balancete, so exportar() and getDescricao() need the first constructor.
    */
   private TipoBalancete tipoBalancete;
   /**
    * Passed to the options dialog and to the exporters whose constructors take it.
    */
   private Acesso acesso;
   /**
    * Used as a set: every value put is null and only the keys are queried. Each code is present
    * both with its own entity and with entity 0.
    */
   private Map<CodigoContabil_, Object> mapasContasExportadas;

   /**
    * Set by exportar() from the produced balancete; it stays null until an export gets past the
    * static exportar(...).
    */
   private List<ContaCorrente> contasCorrentes;

   /**
    * Static, so it is shared by all instances. It is replaced by a new map on each month-13 run
    * and otherwise keeps the last closing run's totals. Each value is a two-element array: [0] is
    * the débito and [1] is the crédito added while closing that accounting code.
    */
   public static Map<CodigoContabil_, Double[]> mapaEncerramentoAlterada;

   /**
    * Builds an exporter that reads from the database. The lookup map starts empty until exportar()
    * fills it.
    */
   public ExportarContasCorrentes(Acesso acesso, TipoBalancete tipoBalancete)
   {
      this.tipoBalancete = tipoBalancete;
      this.acesso = acesso;
      mapasContasExportadas = new HashMap<CodigoContabil_, Object>();
   }
   
   /**
    * Builds only the lookup of exported codes from an already produced balancete, without touching
    * the database. acesso and tipoBalancete stay null, so this instance is only good for
    * isCodigoContabilExportado.
    */
   public ExportarContasCorrentes(DetalheMovimentoMensal_ balancete)
   {
      mapasContasExportadas = new HashMap<CodigoContabil_, Object>();
      gerarMapaContabil(balancete);
   }
   
   /**
    * Configures a fresh XStream before toXML. It sets element aliases for each entry class, "gen:"
    * and "aux:" prefixed names for shared fields, and attribute output for namespace declarations
    * and for the Modalidade and Tipo fields. The AttributeConverter registered last is the one
    * that renders the Attribute-typed fields.
    */
   public static void prepararXStream(XStream xstream)
   {
      xstream.alias("DetalheMovimentoMensal", DetalheMovimentoMensal_.class);
      xstream.aliasField("gen:AnoExercicio", DescritorContabil_.class, "AnoExercicio");
      xstream.aliasField("gen:TipoDocumento", DescritorContabil_.class, "TipoDocumento");
      xstream.aliasField("gen:Entidade", DescritorContabil_.class, "Entidade");
      xstream.aliasField("gen:Municipio", DescritorContabil_.class, "Municipio");
      xstream.aliasField("gen:DataCriacaoXML", DescritorContabil_.class, "DataCriacaoXML");
      xstream.aliasField("gen:MesExercicio", DescritorContabil_.class, "MesExercicio");
      xstream.alias("DisponibilidadeFinanceira", DisponibilidadeFinanceira_.class);
      
      // Fields with these names and of type Attribute are written as XML attributes instead of
      // child elements. Java field names cannot contain a colon, so the aliasAttribute calls below
      // turn names such as xmlns_aux into xmlns:aux.
      xstream.useAttributeFor("xmlns", Attribute.class);
      xstream.useAttributeFor("xmlns_aux", Attribute.class);
      xstream.useAttributeFor("xmlns_gen", Attribute.class);
      xstream.useAttributeFor("xmlns_xsi", Attribute.class);
      xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);
      xstream.useAttributeFor("Modalidade", Attribute.class);
      xstream.useAttributeFor("Tipo", Attribute.class);
      
      xstream.aliasAttribute("xmlns:aux", "xmlns_aux");
      xstream.aliasAttribute("xmlns:gen", "xmlns_gen");
      xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
      xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");
      
      // Field aliases are set per class, so the same element name gen:Numero has to be registered
      // once for each class that carries a Numero field.
      xstream.aliasField("gen:CNPJ", Identificacao_.class, "CNPJ");
      xstream.aliasField("gen:CPF", Identificacao_.class, "CPF");
      xstream.aliasField("gen:IdentificacaoEspecial", Identificacao_.class, "IdentificacaoEspecial");
      xstream.aliasField("gen:InscricaoGenerica", Identificacao_.class, "InscricaoGenerica");
      xstream.aliasField("gen:Numero", CNPJ_.class, "Numero");
      xstream.aliasField("gen:Numero", CPF_.class, "Numero");
      xstream.aliasField("gen:Numero", IdentificacaoEspecial_.class, "Numero");
      xstream.aliasField("gen:Numero", IdentificacaoInscricaoGenerica_.class, "Numero");
      xstream.alias("DomicilioBancario", DomicilioBancario_.class);
      xstream.alias("CredorFornecedor", CredorFornecedor_.class);
      xstream.alias("IdentificadorReceitas", IdentificadorReceitas_.class);
      xstream.alias("ReceitaArrecadar", ReceitaArrecadar_.class);
      xstream.alias("DotacaoOrcamentaria", DotacaoOrcamentaria_.class);
      xstream.alias("PrevisaoReceitaOrcamentaria", PrevisaoReceitaOrcamentaria_.class);
      xstream.alias("AlteracaoDotacaoOrcamentaria", AlteracaoDotacaoOrcamentaria_.class);
      xstream.alias("EmissaoEmpenho", EmissaoEmpenho_.class);
      xstream.alias("ReforcoEmpenho", ReforcoEmpenho_.class);
      xstream.alias("AnulacaoEmpenho", AnulacaoEmpenho_.class);
      xstream.alias("CronogramaDesembolsoMensal", CronogramaDesembolsoMensal_.class);
      xstream.alias("VencimentoEmpenho", VencimentoEmpenho_.class);
      xstream.alias("InscricaoRPNaoProcessado", InscricaoRPNaoProcessado_.class);
      xstream.alias("PagamentoEmpenho", PagamentoEmpenho_.class);
      xstream.alias("CancelamentoRP", CancelamentoRP_.class);
      xstream.alias("ArrecadacaoDiaria", ArrecadacaoDiaria_.class);
      xstream.alias("ConcessaoAdiantamentos", ConcessaoAdiantamentos_.class);
      xstream.alias("UtilizadoAdiantamentos", UtilizadoAdiantamentos_.class);
      xstream.alias("DevolucaoAdiantamentos", DevolucaoAdiantamentos_.class);
      xstream.alias("ConcessaoConvenios", ConcessaoConvenios_.class);
      xstream.alias("RecebimentoConvenios", RecebimentoConvenios_.class);
      xstream.alias("QuitacaoConvenios", QuitacaoConvenios_.class);
      xstream.alias("Contratos", Contratos_.class);
      xstream.alias("PreEmpenho", PreEmpenho_.class);
      xstream.alias("DotacaoUtilizada", DotacaoUtilizada_.class);
      xstream.alias("EmpenhoEmitido", EmpenhoEmitido_.class);
      xstream.alias("LiquidacaoEmpenho", LiquidacaoEmpenho_.class);
      xstream.alias("OrgaoRecebedor", OrgaoRecebedor_.class);
      xstream.alias("TransferenciaPrevidenciaria", TransferenciaPrevidenciaria_.class);
      xstream.alias("OrgaoConcessor", OrgaoConcessor_.class);
      xstream.alias("CronogramaTransferenciasFinanceiras", CronogramaTransferenciasFinanceiras_.class);
      xstream.alias("CronogramaTransferenciasPrevidenciarias_", CronogramaTransferenciasPrevidenciarias_.class);
      xstream.alias("AntecipacaoReceitaOrcamentaria", AntecipacaoReceitaOrcamentaria_.class);
      xstream.aliasField("gen:Numero", Numero_.class, "Numero");
      xstream.aliasField("gen:Ano", Numero_.class, "Ano");
      xstream.aliasField("gen:Orgao", Entidade_.class, "Orgao");
      xstream.aliasField("gen:UO", Entidade_.class, "UO");
      xstream.aliasField("gen:UE", Entidade_.class, "UE");
      xstream.aliasField("gen:Ano", NumeroContrato_.class, "Ano");
      xstream.aliasField("gen:Numero", NumeroContrato_.class, "Numero");
      xstream.aliasField("gen:Ano", NumeroConvenio_.class, "Ano");
      xstream.aliasField("gen:Numero", NumeroConvenio_.class, "Numero");
      
      // The licitação fields use the "aux" prefix, unlike the "gen" prefix used by the
      // identification and number types above.
      xstream.aliasField("aux:CodigoComLicitacao", DespesaComLicitacao_.class, "CodigoComLicitacao");
      xstream.aliasField("aux:NumeroLicitacao", DespesaComLicitacao_.class, "NumeroLicitacao");

      xstream.registerConverter(new AttributeConverter());
   }

   /**
    * HashMap.containsKey matches through CodigoContabil_'s equals and hashCode, so a freshly built
    * key with the same values is found.
    */
   public boolean isCodigoContabilExportado(CodigoContabil_ cc)
   {
      return mapasContasExportadas.containsKey(cc);
   }

   /**
    * Returns the list held by the last produced balancete, or null before a successful export.
    */
   public List<ContaCorrente> getContaCorrentes()
   {
      return contasCorrentes;
   }

   /**
    * For each entry it adds the entry's own code and also a copy with entidade 0. For example, an
    * entry with account X under entity 5 yields keys (X,5) and (X,0), so a lookup with entity 0
    * finds the account whatever entity exported it. Duplicates are absorbed because each key is
    * only inserted when absent.
    */
   private void gerarMapaContabil(DetalheMovimentoMensal_ balancete)
   {
      for (ContaCorrente ccorrentes : balancete.getContasCorrentes())
      {
         CodigoContabil_ cc = ccorrentes.getCodigoContabil();
         if (!mapasContasExportadas.containsKey(cc))
         {
            mapasContasExportadas.put(cc, null);
         }
         CodigoContabil_ cc_agreg = new CodigoContabil_();
         cc_agreg.setContaContabil(cc.getContaContabil());
         cc_agreg.setEntidadeCtb(0);
         if (!mapasContasExportadas.containsKey(cc_agreg))
         {
            mapasContasExportadas.put(cc_agreg, null);
         }
      }
   }

   /**
    * Clearing the lookup first means that a cancelled or failed run leaves no codes reported as
    * exported. Every failure is handled here, so callers see only RuntimeExceptions.
    */
   public void exportar()
   {
      mapasContasExportadas.clear();
      try
      {
         Map<String, ContaCorrente> mapaContasCorrentesAnterior = null;
         DetalheMovimentoMensal_[] balancetesAconsolidar = null;
         String obs = null;
         // The dialog supplies the previous month's entries, the observation text and any
         // balancetes to merge. When validating, all three stay null, so the static export
         // computes opening balances itself and does not consolidate.
         if (!validar)
         {
            DlgContaCorrente dlg = new DlgContaCorrente(null, mes, acesso, tipoBalancete);
            dlg.setVisible(true);
            if (dlg.cancelar)
            {
               Util.mensagemAlerta("Exportação cancelada pelo usuário!");
               return;
            }
            mapaContasCorrentesAnterior = dlg.mapaContasCorrentesAnterior;
            obs = dlg.observacao;
            balancetesAconsolidar = dlg.balancetesAconsolidar;
         }

         // A null result means the static export caught an exception and already reported it if
         // the log allowed. Nothing is written in that case.
         DetalheMovimentoMensal_ balancete = exportar(acesso, transacao, validar, mapaContasCorrentesAnterior, mes, tipoBalancete, log, balancetesAconsolidar);
         if (balancete == null)
         {
            return;
         }
         String subtitulo = null;
         contasCorrentes = balancete.getContasCorrentes();
         // The lookup is rebuilt from the new result, including in validation mode, so callers can
         // query codes even when no file is written.
         gerarMapaContabil(balancete);

         if (!validar)
         {
            log.setAndamento("Gerando XML...");
            XStream xstream = new XStream();
            ExportarContasCorrentes.prepararXStream(xstream);
            // The XML declaration is prepended by hand because XStream's toXML does not write one.
            // The same string is both saved to caminho and stored in the database below.
            String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xstream.toXML(balancete);
            log.setAndamento("Salvando XML...");
            Util.criarArquivoTexto(caminho, xml);
            
            String especifico = null;
            // The suffix goes into the stored description (for example "AUDESP - CONTA CORRENTE
            // CONS") and the subtitle is reused by the report.
            switch (tipoBalancete)
            {
            case isolado:
               especifico = "ISOL";
               subtitulo = "ISOLADO";
               break;
               
            case consolidado:
               especifico = "CONS";
               subtitulo = "CONSOLIDADO";
               break;
               
            case conjunto:
               especifico = "CONJ";
               subtitulo = "CONJUNTO";
               break;
            }
            
            // Takes the timestamp from the database server clock through the one-row RDB$DATABASE
            // table, so HORARIO follows the server time rather than the local machine's.
            String sql = "SELECT CURRENT_TIMESTAMP AS AGORA FROM RDB$DATABASE";
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            rs.next();
            Timestamp agora = rs.getTimestamp(1);
            rs.getStatement().close();
            
            // Each export adds a new row, so exporting the same month twice leaves two rows.
            // COMPACTADO is set to "S" because DOCUMENTO holds the compressed bytes.
            sql = "insert into CONTABIL_TRIBUNAL_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, OBSERVACAO, COMPACTADO) " +
                  "values (?, ?, ?, ?, ?, ?, ?, ?)";
            PreparedStatement ps = transacao.prepareStatement(sql);
            try
            {
            ps.setTimestamp(1, agora);
            ps.setString(2, "AUDESP - CONTA CORRENTE " + especifico);
            ps.setBytes(3, DlgArquivoBalancete.compactar(xml.getBytes()));
            ps.setString(4, Global.Orgao.id);
            ps.setInt(5, Global.exercicio);
            ps.setInt(6, mes);
            ps.setString(7, obs);
            ps.setString(8, "S");
            ps.executeUpdate();
            // The commit makes the stored row durable. The finally block closes the statement even
            // when the insert or the commit throws.
            transacao.commit();
            }
            finally
            {
               ps.close();
            }
            
         }

         // The report runs only when a file was produced. Its failure is reported on its own and
         // does not undo the saved file or the committed row. Example subtitle: "CONSOLIDADO: "
         // followed by the month name.
         if (!validar && relatorio)
         {
            subtitulo = subtitulo + ": " + Util.getNomeMes((byte)mes);
            
            log.setAndamento("Gerando relatório...");
            RptContaCorrenteAudesp rpt = new RptContaCorrenteAudesp(transacao, balancete.getContasCorrentes(), "CONTAS CORRENTES", subtitulo);
            try
            {
               rpt.emitir(true);
            }
            catch (Exception ex)
            {
               Util.erro("Falha ao gerar relatório.", ex);
            }
         }
      }
      catch (Exception ex)
      {
         // Unchecked exceptions are wrapped and rethrown to the caller. Checked ones end here with
         // an error message to the user.
         if (ex instanceof RuntimeException)
         {
            throw new RuntimeException(ex);
         }
         else
         {
            Util.erro("Falha ao exportar!", ex);
         }
      }
   }
   
   /**
    * Produces the balancete without writing anything. orgaos decides which órgãos the exporters
    * read, mapaContasCorrentesAnterior (if given) supplies opening balances, and
    * balancetesAconsolidar (if given) is merged in. mes 13 means the final closing. Any exception
    * makes it return null.
    */
   public static DetalheMovimentoMensal_ exportar(Acesso acesso, 
         Connection transacao, 
         boolean validar,
         Map<String, ContaCorrente> mapaContasCorrentesAnterior,
         int mes,
         TipoBalancete tipoBalancete,
         LogInterface log,
         DetalheMovimentoMensal_[] balancetesAconsolidar)
   {
      // Only the progress wording changes with validar; the flag is also passed to every exporter.
      String msgExportar = validar ? "Validando" : "Exportando";
      try
      {
         DetalheMovimentoMensal_ balancete = new DetalheMovimentoMensal_();
         List<ContaCorrente> entradas = balancete.getContasCorrentes();
         
         // Holds quoted órgão ids that every exporter receives, either only the current órgão or
         // every row of CONTABIL_ORGAO.
         Conjunto orgaos = new Conjunto();
         
         String descritor = null;
         // Picks the descriptor from the type and whether mes is 13. consolidado falls through
         // into the conjunto case with descritor still null and gets its strings at the null check
         // below. For example, conjunto with mes 13 gives the CONJUNTO encerramento descriptor,
         // and consolidado with mes 4 gives "BALANCETE-CONSOLIDADO-CONTA-CORRENTE".
         switch (tipoBalancete)
         {
         case isolado:
            if (mes == 13)
            {
               // Encerramento final
               descritor = "BALANCETE-ISOLADO-ENCERRAMENTO-FINAL-CONTA-CORRENTE";
            }
            else
            {
               descritor = "BALANCETE-ISOLADO-CONTA-CORRENTE";
            }
            orgaos.addElemento(Util.quotarStr(Global.Orgao.id));
            break;
            
         case consolidado:
         case conjunto:
            if (tipoBalancete == TipoBalancete.conjunto)
            {
               if (mes == 13)
               {
                  // Encerramento final
                  descritor = "BALANCETE-CONJUNTO-ENCERRAMENTO-FINAL-CONTA-CORRENTE";
               }
               else
               {
                  descritor = "BALANCETE-CONJUNTO-CONTA-CORRENTE";
               }
            }
            // Without balancetes to merge, every órgão is read from the database. With them, only
            // the current órgão is read, because the others arrive already built and are merged
            // later.
            if(balancetesAconsolidar == null)
            {
               String sql = "select ID_ORGAO from CONTABIL_ORGAO";
               ResultSet rs = transacao.createStatement().executeQuery(sql);

               while (rs.next())
               {
                  orgaos.addElemento(Util.quotarStr(rs.getString(1)));
               }
               rs.getStatement().close();               
            }
            else
            {
               orgaos.addElemento(Util.quotarStr(Global.Orgao.id));
            }
            
            if (descritor == null)
            {
               if (mes == 13)
               {
                  // Encerramento final
                  descritor = "BALANCETE-CONSOLIDADO-ENCERRAMENTO-FINAL-CONTA-CORRENTE";
               }
               else
               {
                  descritor = "BALANCETE-CONSOLIDADO-CONTA-CORRENTE";
               }
            }
            break;
         }

         balancete.getDescritor().AnoExercicio = Global.exercicio;
         balancete.getDescritor().DataCriacaoXML = Util.parseDateToXML(new Date());
         
         // Entity and município codes always come from the current órgão's row, also for
         // consolidado and conjunto documents.
         String sql = "SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
         ResultSet rs = transacao.createStatement().executeQuery(sql);
         rs.next();
         balancete.getDescritor().Entidade = rs.getInt(1);
         balancete.getDescritor().Municipio = rs.getInt(2);
         balancete.getDescritor().MesExercicio = mes;
         balancete.getDescritor().TipoDocumento = descritor;
         rs.getStatement().close();
         
         // Exporters compute opening balances themselves only when no previous-month entries were
         // given.
         boolean calcularSaldoAnterior = mapaContasCorrentesAnterior == null;
         
         // Each exporter appends its entries to the same list. The final order is set by the sort
         // at the end, and the sort is stable, so this call order only decides ties between equal
         // export orders.
         log.setAndamento(msgExportar + " pré-empenhos...");
         new PreEmpenho(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);
         
         log.setAndamento(msgExportar + " dotação utilizada...");
         new DotacaoUtilizada(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);
         
         log.setAndamento(msgExportar + " disponibilidade financeira...");
         new DisponibilidadeFinanceira(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);
         
         log.setAndamento(msgExportar + " domicílio bancário...");
         new DomicilioBancario(transacao, Global.exercicio, orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " credor/fornecedor...");
         new CredorFornecedor(transacao, Global.exercicio, orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " identificador receita...");
         new IdentificadorReceita(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " receita a arrecadar...");
         new ReceitaArrecadar(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " previsão receita orçamentária...");
         new PrevisaoReceitaOrcamentaria(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " dotação orçamentária...");
         new DotacaoOrcamentaria(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " alteração dotação orçamentária...");
         new AlteracaoDotacaoOrcamentaria(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " emissão de empenho...");
         new EmissaoEmpenho(transacao, Global.exercicio, orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " reforço de empenho...");
         new ReforcoEmpenho(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " anulação de empenho...");
         new AnulacaoEmpenho(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " cronograma de desembolso mensal...");
         new CronogramaDesembolsoMensal(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " vencimento de empenho...");
         new VencimentoEmpenho(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " restos a pagar não processados...");
         new InscricaoRPNaoProcessado(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " pagamentos de empenhos...");
         new PagtoEmpenho(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " cancelamento de restos a pagar...");
         new CancelamentoRP(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " concessão de adiantamentos...");
         new ConcessaoAdiantamentos(transacao, Global.exercicio, orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " utilização de adiantamentos...");
         new UtilizadoAdiantamentos(transacao, Global.exercicio, orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " devolução de adiantamentos...");
         new DevolucaoAdiantamentos(transacao, Global.exercicio, orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " concessão de convênios...");
         new ConcessaoConvenios(transacao, Global.exercicio, orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " recebimentos de convênios...");
         new RecebimentoConvenios(transacao, Global.exercicio, orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " quitação de convênios...");
         new QuitacaoConvenios(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " contratos...");
         new Contratos(transacao, Global.exercicio, orgaos, mes, log, validar, acesso, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " empenho emitido...");
         new EmpenhoEmitido(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " liquidação de empenho...");
         new LiquidacaoEmpenho(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " órgão recebedor...");
         new OrgaoRecebedor(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " transferência previdenciária...");
         new TransferenciaPrevidenciaria(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         log.setAndamento(msgExportar + " órgão concessor...");
         new OrgaoConcessor(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);
         
         log.setAndamento(msgExportar + " cronograma de tranferências financeiras...");
         new CronogramaTransferenciaFinanceira(transacao, Global.exercicio, orgaos, mes, log, validar, calcularSaldoAnterior).exportar(entradas);

         // When merging, consolidarBalancetes also fills opening balances from the previous month
         // if that map is given. The local reference is then dropped and a collection is requested
         // to release the large maps.
         if(balancetesAconsolidar != null)
         {
            log.setAndamento("Consolidando órgãos...");
            consolidarBalancetes(transacao, mapaContasCorrentesAnterior, entradas, balancetesAconsolidar);
            mapaContasCorrentesAnterior = null;
            System.gc();
         }
         else
         {
            // Without consolidation, previous-month balances are applied only in a real export. A
            // validation run keeps the balances the exporters computed.
            if (mapaContasCorrentesAnterior != null && !validar)
            {
               preencherSaldoAnterior(transacao, mapaContasCorrentesAnterior, entradas);
            }
         }
         
         // For the final closing, each selected entry is brought to a zero saldo final by adding
         // its balance to the opposite movement. The amounts added are recorded per code in
         // mapaEncerramentoAlterada.
         if (mes == 13)
         {
            // Holds the clones with the changed fonte; they are merged into entradas only after
            // the loop, so the list is not modified while it is being iterated.
            List<ContaCorrente> extra = new Vector<ContaCorrente>();
            mapaEncerramentoAlterada = new HashMap<CodigoContabil_, Double[]>();
            
            for (ContaCorrente cc : entradas)
            {
               if (cc instanceof DisponibilidadeFinanceira_)
               {
                  // Only these two disponibilidade accounts get a balancing clone. The other
                  // accounts selected for closing are handled in the loop further down.
                  if (cc.getContaContabil().equals("193290200") ||
                      cc.getContaContabil().equals("193290100"))
                  {
                     CodigoContabil_ mm = cc.getCodigoContabil();
                     Double[] debitoCredito;
                     
                     if (!mapaEncerramentoAlterada.containsKey(mm))
                     {
                        debitoCredito = new Double[] { new Double(0), new Double(0) };
                        mapaEncerramentoAlterada.put(mm, debitoCredito);
                     }
                     else
                     {
                        debitoCredito = mapaEncerramentoAlterada.get(mm);
                     }
                     
                     //Transformar para fonte de recursos 9xx para identificar que estamos transferindo para fonte 9xx.
                     DisponibilidadeFinanceira_ df = ((DisponibilidadeFinanceira_) cc).clonar();
                     df.setMovimentoContabil(df.getMovimentoContabil().clonar());
                     // Only the first character of the fonte is replaced; for example "123"
                     // becomes "923".
                     df.setFonteRecursos("9" + df.getFonteRecursos().substring(1));
                     extra.add(df);
                     
                     // Signed balance with crédito positive and débito negative. Example: saldo
                     // inicial 100 with natureza D, crédito 30 and débito 50 give ini -100, cred
                     // 30, deb -50 and saldo -120, a debit balance of 120.
                     double ini = df.getMovimentoContabil().getSaldoInicialDbl() * (df.getMovimentoContabil().getNatInicial().equals("C") ? 1 : -1);
                     double cred = df.getMovimentoContabil().getMovimentoCreditoDbl();
                     double deb = df.getMovimentoContabil().getMovimentoDebitoDbl() * -1;
                     double saldo = ini + cred + deb;
                     // The clone starts from zero. Its balance is then added to the side it
                     // already leans to: a debit balance goes onto débito and a credit balance
                     // onto crédito.
                     df.getMovimentoContabil().setSaldoInicial(0d);
                     df.getMovimentoContabil().setMovimentoDebito(0d);
                     df.getMovimentoContabil().setMovimentoCredito(0d);
                     
                     if (saldo < 0)
                     {
                        saldo *= -1;
                        df.getMovimentoContabil().setMovimentoDebito(df.getMovimentoContabil().getMovimentoDebitoDbl() + saldo);
                        // In the example the clone ends with débito 120 and no opening balance,
                        // and 120 is added to [0], the débito total for this code.
                        debitoCredito[0] += saldo;
                     }
                     else
                     {
                        df.getMovimentoContabil().setMovimentoCredito(df.getMovimentoContabil().getMovimentoCreditoDbl() + saldo);
                        debitoCredito[1] += saldo;
                     }
                     
                     // From here df points to the original entry again; the clone is already held
                     // in extra.
                     df = (DisponibilidadeFinanceira_) cc;                     
                     ini = df.getMovimentoContabil().getSaldoInicialDbl() * (df.getMovimentoContabil().getNatInicial().equals("C") ? 1 : -1);
                     cred = df.getMovimentoContabil().getMovimentoCreditoDbl();
                     deb = df.getMovimentoContabil().getMovimentoDebitoDbl() * -1;
                     saldo = ini + cred + deb;
                     
                     // The original is closed by adding its balance to the movement of the
                     // opposite side.
                     if (saldo < 0)
                     {
                        // In the example saldo -120 becomes 120 and crédito goes from 30 to 150,
                        // so -100 + 150 - 50 = 0. The 120 is added to [1], the crédito total for
                        // this code.
                        saldo *= -1;
                        df.getMovimentoContabil().setMovimentoCredito(cred + saldo);
                        debitoCredito[1] += saldo;
                     }
                     else
                     {
                        df.getMovimentoContabil().setMovimentoDebito(-deb + saldo);
                        debitoCredito[0] += saldo;
                     }
                     
                     // Only the amount is set to 0; NatFinal keeps its previous value.
                     df.getMovimentoContabil().setSaldoFinal(0d);
                  }      
               }
            }
            
            // Acumular as contas clonadas nas correntes já existentes
            Map<String, ContaCorrente> mapaCorrentes = new HashMap<String, ContaCorrente>(entradas.size(), (float)1.0);
            // Indexes entries by idCorrente so that a clone whose id matches an existing entry
            // adds its movement to that entry instead of appearing twice. The map is not updated
            // as clones are appended, so only entries present before this loop are matched.
            for (ContaCorrente cc : entradas)
            {
               mapaCorrentes.put(cc.getIdCorrente(), cc);
            }
            
            for (ContaCorrente cc : extra)
            {
               ContaCorrente cc__ = mapaCorrentes.get(cc.getIdCorrente());
               if (cc__ == null)
               {
                  entradas.add(cc);
               }
               else
               {
                  MovimentoContabil_.acumular(cc__.getMovimentoContabil(), cc.getMovimentoContabil());
               }
            }
            // Drops the temporary index before the next pass and requests a collection.
            mapaCorrentes = null;
            System.gc();
            
            // Zerar o saldo final das contas selecionadas
            for (ContaCorrente cc : entradas)
            {
               // At closing, this zeroes entries whose saldo final is nonzero in the listed
               // accounts, in accounts starting with 3 or 4, and in accounts starting with 5 or 6
               // except those under 522 and 622. The three-character prefix is only read after the
               // first digit matched, because of the && short-circuit. Entries collected only for
               // validation have no values and are skipped.
               if ((cc.getContaContabil().equals("195200100") ||
                    cc.getContaContabil().equals("195200200") ||
                    cc.getContaContabil().equals("195910000") ||
                    cc.getContaContabil().equals("195920000") ||
                    cc.getContaContabil().equals("193130203") ||
                    cc.getContaContabil().equals("193130204") ||
                    cc.getContaContabil().equals("193130205") ||
                    cc.getContaContabil().equals("199110602") ||
                    cc.getContaContabil().equals("199110603") ||
                    cc.getContaContabil().equals("199610300") ||
                    cc.getContaContabil().equals("199610400") ||
                    cc.getContaContabil().equals("199620300") ||
                    cc.getContaContabil().equals("199620400") ||
                    cc.getContaContabil().equals("292130100") ||
                    cc.getContaContabil().equals("292410101") ||
                    cc.getContaContabil().substring(0, 1).equals("3") ||
                    cc.getContaContabil().substring(0, 1).equals("4") ||

                    ((cc.getContaContabil().substring(0, 1).equals("5") && cc.getContaContabil().substring(0, 3).equals("522") == false) ||
                     (cc.getContaContabil().substring(0, 1).equals("6") && cc.getContaContabil().substring(0, 3).equals("622") == false)) 
                    ) && cc.getMovimentoContabil().getSaldoFinal() != null && cc.getMovimentoContabil().getSaldoFinalDbl() != 0)
               {
                  CodigoContabil_ mm = cc.getCodigoContabil();
                  Double[] debitoCredito;
                  
                  // A code already touched by the disponibilidade pass reuses its array, so the
                  // totals for that code add up across both passes.
                  if (!mapaEncerramentoAlterada.containsKey(mm))
                  {
                     debitoCredito = new Double[] { new Double(0), new Double(0) };
                     mapaEncerramentoAlterada.put(mm, debitoCredito);
                  }
                  else
                  {
                     debitoCredito = mapaEncerramentoAlterada.get(mm);
                  }
                  
                  // This uses the same signed arithmetic as the disponibilidade closing. The
                  // balance is added to crédito or débito on the opposite side, and saldo final
                  // becomes 0.
                  double ini = cc.getMovimentoContabil().getSaldoInicialDbl() * (cc.getMovimentoContabil().getNatInicial().equals("C") ? 1 : -1);
                  double cred = cc.getMovimentoContabil().getMovimentoCreditoDbl();
                  double deb = cc.getMovimentoContabil().getMovimentoDebitoDbl() * -1;
                  double saldo = ini + cred + deb;
                  
                  // Example: ini 0, crédito 500 and débito 200 give saldo 300, a credit balance,
                  // so débito becomes 200 + 300 = 500 and the balance closes at zero. The 300 is
                  // added to [0].
                  if (saldo < 0)
                  {
                     saldo *= -1;
                     cc.getMovimentoContabil().setMovimentoCredito(cred + saldo);
                     debitoCredito[1] += saldo;
                  }
                  else
                  {
                     cc.getMovimentoContabil().setMovimentoDebito(-deb + saldo);
                     debitoCredito[0] += saldo;
                  }

                  cc.getMovimentoContabil().setSaldoFinal(0d);
               }
            }
         }
         
         // Orders the entries by getOrdemExportacao, ascending. Collections.sort is stable, so
         // entries with equal order keep the order in which the exporters added them.
         Collections.sort(entradas, new Comparator()
         {
            public int compare(Object o1, Object o2)
            {
               ContaCorrente cc1 = (ContaCorrente) o1;
               ContaCorrente cc2 = (ContaCorrente) o2;
               
               return cc1.getOrdemExportacao() - cc2.getOrdemExportacao();
            }
         });
         
         return balancete;
      }
      catch (Exception ex)
      {
         // Whether the failure is shown depends on the log. Either way the caller gets null and
         // must not write anything.
         if(log.podeExibirErro())
         {
            Util.erro("Falha ao exportar contas correntes.", ex);
         }
         return null;
      }
   }
   
   /**
    * Rebases each entry on the previous month. The opening balance and nature come from the
    * matching previous entry's final ones, and the new final is recomputed from this month's
    * movement. Matched ids are removed from the caller's map, and the leftovers are handled after
    * the loop. Example: previous final 200 C, crédito 50 and débito 300 give 200 + (50 - 300) =
    * -50, so the new final is 50 with nature D.
    */
   private static void preencherSaldoAnterior(
         Connection c,
         Map<String, ContaCorrente> mapaContasCorrentesAnterior,
         List<ContaCorrente> entradas)
   {
      for (ContaCorrente cc : entradas)
      {
         ContaCorrente cc_ant = mapaContasCorrentesAnterior.get(cc.getIdCorrente());
         if (cc_ant != null)
         {
            boolean credito_inicial = cc_ant.getMovimentoContabil().getNatFinal().equals("C");
            double saldo_inicial = cc_ant.getMovimentoContabil().getSaldoFinalDbl() * (credito_inicial ? 1 : -1);
            
            double saldo_final = saldo_inicial + 
                                 (cc.getMovimentoContabil().getMovimentoCreditoDbl() - cc.getMovimentoContabil().getMovimentoDebitoDbl());
            // A balance of exactly zero counts as crédito.
            boolean credito_final = saldo_final >= 0;
            if (!credito_final)
            {
               saldo_final *= -1;
            }
            
            cc.getMovimentoContabil().setNatInicial(cc_ant.getMovimentoContabil().getNatFinal());
            // The amount is copied from the previous saldo final as stored, unsigned, together
            // with its nature on the line above.
            cc.getMovimentoContabil().setSaldoInicial(cc_ant.getMovimentoContabil().getSaldoFinal());
            cc.getMovimentoContabil().setNatFinal(credito_final ? "C" : "D");
            cc.getMovimentoContabil().setSaldoFinal(saldo_final);
            
            mapaContasCorrentesAnterior.remove(cc.getIdCorrente());
         }
         else // Como não tem o correspondente anterior, avaliar a natureza da conta
         {
            // For an entry with no previous match, the opening nature is read from the level-6
            // account in the plan. If the value is null or the query throws, including when no row
            // exists, the entry's own NatInicial is kept.
            String natureza_inicial;
            try
            {
               String sql = "select NATUREZA from CONTABIL_PLANO_CONTA where ID_PLANO = " + Util.quotarStr(cc.getContaContabil()) + " and NIVEL = 6";
               ResultSet rs = c.createStatement().executeQuery(sql);
               try
               {
                  rs.next();
                  natureza_inicial = rs.getString(1);
               }
               finally
               {
                  rs.getStatement().close();
               }
               if(natureza_inicial == null)
               {
                  natureza_inicial = cc.getMovimentoContabil().getNatInicial();
               }
            }
            catch (Exception ex)
            {
               natureza_inicial = cc.getMovimentoContabil().getNatInicial();
               ex.printStackTrace();
            }

            // No previous entry means an opening balance of zero, so the final is just crédito
            // minus débito. Example: crédito 10 and débito 40 give 30 with nature D.
            double saldo_inicial = 0d;
            double saldo_final = saldo_inicial + 
            (cc.getMovimentoContabil().getMovimentoCreditoDbl() - cc.getMovimentoContabil().getMovimentoDebitoDbl());
            boolean credito_final = saldo_final >= 0;
            if (!credito_final){
               saldo_final *= -1;
            }
            
            cc.getMovimentoContabil().setNatInicial(natureza_inicial);
            cc.getMovimentoContabil().setSaldoInicial(0d);
            cc.getMovimentoContabil().setNatFinal(credito_final ? "C" : "D");
            cc.getMovimentoContabil().setSaldoFinal(saldo_final);
            
            mapaContasCorrentesAnterior.remove(cc.getIdCorrente());
         }
      }
      
      // Leftover previous entries had no movement this month. Those with a nonzero balance are
      // carried forward with that balance as the opening balance and zero movement. Their saldo
      // final and NatFinal keep the previous values, which still match. The previous month's
      // objects themselves are appended to entradas.
      for (ContaCorrente cc : mapaContasCorrentesAnterior.values())
      {
         MovimentoContabil_ mc = cc.getMovimentoContabil();
         
         if (mc.getSaldoFinalDbl() != 0)
         {
            mc.setSaldoInicial(mc.getSaldoFinal());
            mc.setNatInicial(mc.getNatFinal());
            mc.setMovimentoCredito(0.0);
            mc.setMovimentoDebito(0.0);
            entradas.add(cc);
         }
      }
   }
   
   /**
    * Merges the entries of other balancetes into entradas by idCorrente. New ids are appended, and
    * repeated ids have their movement accumulated into the entry already present. Finally,
    * previous-month balances are applied to the merged list when a map is given. Both entradas and
    * the given previous map are changed in place.
    */
   public static void consolidarBalancetes(
         Connection c,
         Map<String, ContaCorrente> mapaContasCorrentesAnterior, 
         List<ContaCorrente> entradas, 
         DetalheMovimentoMensal_[] balancetesAconsolidar)
   {
      // The total count sizes the index up front; with load factor 1.0 it holds every possible
      // entry without rehashing.
      int count = 0;
      for (DetalheMovimentoMensal_ b : balancetesAconsolidar)
      {
         count += b.getContasCorrentes().size();
      }
      
      Map<String, ContaCorrente> mapaCorrentes = new HashMap<String, ContaCorrente>(
            entradas.size() + count, 1.0F);
      for (ContaCorrente cc : entradas)
      {
         mapaCorrentes.put(cc.getIdCorrente(), cc);
      }
      
      for (DetalheMovimentoMensal_ b : balancetesAconsolidar)
      {
         for (ContaCorrente cc : b.getContasCorrentes())
         {
            ContaCorrente cc_exportada = mapaCorrentes.get(cc.getIdCorrente());
            
            if (cc_exportada == null)
            {
               // The merged balancete's own object joins the list, so later balancetes with the
               // same id accumulate into that instance.
               entradas.add(cc);
               mapaCorrentes.put(cc.getIdCorrente(), cc);
            }
            else
            {
               // When acumular returns false, the merged entry is dropped from both the list and
               // the index. A later entry with the same id is then added as a new entry.
               if (!MovimentoContabil_.acumular(
                     cc_exportada.getMovimentoContabil(),
                     cc.getMovimentoContabil()))
               {
                  entradas.remove(cc_exportada);
                  mapaCorrentes.remove(cc_exportada.getIdCorrente());
               }
            }
         }
      }
      
      if (mapaContasCorrentesAnterior != null)
      {
         preencherSaldoAnterior(c, mapaContasCorrentesAnterior, entradas);         
      }
   }

   /**
    * Builds the key from a tribunal entity id and a plan account id. Passing 0 as id_tribunal
    * matches the entity-0 keys added by gerarMapaContabil, so it tells whether any entity exported
    * the account.
    */
   public boolean isCodigoContabilExportado(int id_tribunal, String id_plano)
   {
      CodigoContabil_ cc = new CodigoContabil_();
      cc.setContaContabil(id_plano);
      cc.setEntidadeCtb(id_tribunal);
      return isCodigoContabilExportado(cc);
   }
   
   /**
    * Lets the caller offer a validation run, in which exportar() skips the dialog, the file, the
    * database row and the report.
    */
   public boolean suportaValidar()
   {
      return true;
   }

   /**
    * Lets the caller offer the report, which exportar() emits only when relatorio is set and not
    * validating.
    */
   public boolean suportaRelatorio()
   {
      return true;
   }

   /**
    * Adds nothing to the inherited behaviour.
    */
   public void setValidar(boolean b)
   {
      super.setValidar(b);
   }

   /**
    * Example: consolidado gives "Contas correntes consolidado (ver. 2008A)". tipoBalancete must be
    * set by the first constructor, because a switch on a null enum throws NullPointerException.
    */
   public String getDescricao()
   {
      String extra = null;
      switch (tipoBalancete)
      {
         case isolado:     extra = "isolado (ver. 2008A)"; break;
         case consolidado: extra = "consolidado (ver. 2008A)"; break;
         case conjunto:    extra = "conjunto (ver. 2008A)"; break;
      }
      return "Contas correntes " + extra;
   }

   /**
    * Lets the caller ask for a month, which exportar() reads through mes; 13 selects the final
    * closing.
    */
   public boolean suportaMes()
   {
      return true;
   }
}
