/*
 * Builds the LDO export for the current exercise and organ. It reads the PPA whose ANO1–ANO4
 * covers Global.exercicio, fills the LDO_ descriptor and legislation block, and then appends
 * fiscal targets, programs, actions and action data to one entry list, in that fixed order. Each
 * entry gets an Operacao chosen against earlier exports through the shared transacao and
 * mapaExportado. Earlier program and action records missing from this run are read back from their
 * stored XML and added as deletions. After a review dialog the list is written to the output path
 * with XStream, and the transaction is committed only when no critical problem was logged and the
 * user confirms.
 */
package belvevik.audesp;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import belvevik.audesp.xml.Attribute;
import belvevik.audesp.xml.AttributeConverter;
import belvevik.audesp.xml.CodigoAcaoGoverno_;
import belvevik.audesp.xml.DadosComplementares_;
import belvevik.audesp.xml.Descritor_;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.LegislacaoMunicipalComDatas_;
import belvevik.audesp.xml.Operacao;
import belvevik.audesp.xml.ldo.Acao_;
import belvevik.audesp.xml.ldo.DadosAcaoLDO_;
import belvevik.audesp.xml.ldo.LDO_;
import belvevik.audesp.xml.ldo.MetaAnual_;
import belvevik.audesp.xml.ldo.MetasFiscais_;
import belvevik.audesp.xml.ldo.Programa_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Exports either the initial LDO document or an update, depending on the inicial flag passed at
 * construction. The flag also picks the root element name and the TipoDocumento.
 */
public class ExportarLDO extends ExportarAudespAbstrato {

	/**
	 * PPA record whose years include the current exercise. It is set early in exportar and read by
	 * every export step, so those steps must run after it is set.
	 */
	private int id_ppa;
	private Acesso acesso;
	private XStream xstream;
	/**
	 * True for the initial LDO. It changes the root alias, the document type and the operation
	 * chosen for each entry, and it causes earlier LDO records to be deleted before exporting.
	 */
	private boolean inicial;
	/**
	 * Passed to the shared operation helper in getOperacao and read in exportar, where any stored
	 * ID_LANCTO not among its keys becomes a deletion. It is cleared at the start of each run.
	 */
	private Map<Integer, Object> mapaExportado;
	/**
	 * Set whenever a critical item is logged. If it is still true at the end, the transaction is
	 * rolled back instead of committed.
	 */
	private boolean problema;
	
	public ExportarLDO(Acesso acesso, boolean inicial) {
		this.acesso = acesso;
		this.xstream = new XStream();
		// XStream deserializes only types whose package matches belvevik.**, which covers the
		// CadastroAudesp records read back from CONTABIL_TRIBUNAL_EXPORTADO.
		xstream.allowTypesByWildcard(new String[]{"belvevik.**"});
		this.inicial = inicial;
		// The aliases depend on inicial, so inicial must be assigned before this call.
		prepararXStream(xstream);
		mapaExportado = new HashMap<Integer, Object>();
	}
	
	/**
	 * Builds a scalar subquery that takes the column from the first PPA_META row of the outer
	 * program P and aliases it with the column's own name; for example, "OBJETIVO" yields (select
	 * first 1 M2.OBJETIVO ...) as OBJETIVO.
	 */
	private String getSqlModalidade(String campo) {
		return "(select first 1 M2."+campo+" from PPA_META M2 where " +
		"M2.ID_PPA = P.ID_PPA and M2.ID_PROGRAMA = P.ID_PROGRAMA) as "+campo;
	}
	
	/**
	 * Returns the name from the first PPA_PROGRAMA row that matches the PPA and the quoted program
	 * code.
	 */
	private String getNomePrograma(int id_ppa, String id_programa) {
		String sql = "select first 1 nome from PPA_PROGRAMA where ID_PPA = "+id_ppa+" and "+
		"ID_PROGRAMA = "+Util.quotarStr(id_programa);
		EddyDataSource.Query qry = acesso.newQuery(sql);
		qry.next();
		return qry.getString(1);
	}
	
	/**
	 * Appends one Programa_ for each program of the PPA that has at least one indicator for some
	 * budget entity; programs without any are left out. For each program the entities (UE, UO,
	 * organ) are grouped from its actions, and each entity's indicators become MetaAnual_ items
	 * under one DadosComplementares_.
	 */
	private void exportarProgramaLDO(List<CadastroAudesp> p) {
		String sql = "select ANO1, ANO2, ANO3, ANO4 from PPA where ID_PPA = "+id_ppa;
		EddyDataSource.Query qry = acesso.newQuery(sql);
		qry.next();
		int anoidx;
		// Finds which of the PPA's four years is the exercise, as a 1-based index; for example,
		// with ANO1..ANO4 = 2010..2013 and exercise 2012, anoidx is 3.
		String ano = String.valueOf(Global.exercicio);
		if (ano.equals(qry.getString(1))) {
			anoidx = 1;
		} else if (ano.equals(qry.getString(2))) {
			anoidx = 2;			
		} else if (ano.equals(qry.getString(3))) {
			anoidx = 3;
		} else if (ano.equals(qry.getString(4))) {
			anoidx = 4;
		} else
			anoidx = -1;
		qry = null;
		// Columns 1, 3 and 5 are null placeholders; only positions 0, 2 and 4 are read below.
		sql = 
		"SELECT distinct P.ID_PROGRAMA, " +  // 0
		"null, " +
		getSqlModalidade("JUSTIFICA")+", " +
		"null, "+
		getSqlModalidade("OBJETIVO")+", " +
		"null FROM PPA_PROGRAMA P\n" +
		"WHERE P.ID_PPA = "+id_ppa;
		System.out.println(sql);
		Vector vProg = acesso.getMatrizPura(sql);
		log.setAndamento("Exportando "+vProg.size()+" programa(s)...");
		for (int i=0; i < vProg.size(); i++) {
			Object l[] = (Object[]) vProg.get(i);
			Programa_ programa = new Programa_();
			programa.setCodigoPrograma(Util.extrairStr(l[0]));
			programa.setJustificativaPrograma(Util.extrairStr(l[2]));
			String nome = this.getNomePrograma(id_ppa, Util.extrairStr(l[0]));
			// A name shorter than five characters is logged as critical and blocks the commit, but
			// the program is still exported.
			if (nome.length() < 5) {
				log.addLogItem("Programa", "Nome do programa "+l[0]+" muito curto.", TipoItemLog.Critico);
				problema = true;
			}
			programa.setNomePrograma(nome);
			programa.setObjetivoPrograma(Util.extrairStr(l[4]));
			// Columns 0–2 are the UE, UO and organ tribunal codes, and columns 3–6 are the summed
			// action targets for years one to four.
			sql = 
			"SELECT distinct U.ID_TRIBUNAL AS UE, UO.ID_TRIBUNAL AS UO, O.ID_TRIBUNAL AS ORGAO," +
			"SUM(A.META_ANO1), SUM(A.META_ANO2), SUM(A.META_ANO3), SUM(A.META_ANO4) FROM PPA_PROGRAMA P\n" +
			"LEFT JOIN PPA_META M ON M.ID_PPA = P.ID_PPA AND M.ID_PROGRAMA = P.ID_PROGRAMA AND P.ID_REGFUNCAO = M.ID_REGFUNCAO\n" +
			"LEFT JOIN PPA_ACAO A ON A.ID_META = M.ID_META\n" +
			"INNER JOIN PPA_UNIDADE U ON U.ID_UNIDADE = A.ID_UNIDADE AND U.ID_PPA = A.ID_PPA\n" +
			"INNER JOIN PPA_UNIDADE UO ON UO.ID_UNIDADE = U.ID_PARENTE AND UO.ID_PPA = U.ID_PPA\n" +
			"LEFT JOIN CONTABIL_ORGAO O ON UO.ID_ORGAO = O.ID_ORGAO\n" +
			"WHERE P.ID_PPA = "+id_ppa+" AND P.ID_PROGRAMA = "+Util.quotarStr(l[0])+"\n" +
			"GROUP BY 1, 2, 3";
			System.out.println(sql);
			Vector<Object[]> vUnid = acesso.getVector(sql);
			for (Object unidade[] : vUnid) {
				DadosComplementares_ d = new DadosComplementares_();
				// Picks the summed target for the exercise's year; with anoidx 3 the index is 5,
				// which is SUM(A.META_ANO3).
				d.setCustoTotalPrograma(Util.extrairDouble(unidade[2+anoidx]));		
				d.getEntidadeOrcamentaria().setUE(Util.extrairInteiro(unidade[0]));
				d.getEntidadeOrcamentaria().setUO(Util.extrairInteiro(unidade[1]));
				d.getEntidadeOrcamentaria().setOrgao(Util.extrairInteiro(unidade[2]));
				// Restricts indicators to metas of this program and to actions whose units match
				// all three codes of the current entity.
				sql = 
				"SELECT distinct I.NOME, I.UND_MEDIDA, I.RECENTE, I.FUTURO, I.PREV_ANO1, I.PREV_ANO2, I.PREV_ANO3, I.PREV_ANO4 FROM PPA_META M\n" +
				"INNER JOIN PPA_INDICADOR I on I.ID_META = M.ID_META\n" +
				"LEFT JOIN PPA_ACAO A ON A.ID_META = M.ID_META\n" +
				"INNER JOIN PPA_UNIDADE U ON U.ID_UNIDADE = A.ID_UNIDADE AND U.ID_PPA = A.ID_PPA\n" +
				"INNER JOIN PPA_UNIDADE UO ON UO.ID_UNIDADE = U.ID_PARENTE AND UO.ID_PPA = U.ID_PPA\n" +
				"LEFT JOIN CONTABIL_ORGAO O ON UO.ID_ORGAO = O.ID_ORGAO\n" +
				" WHERE M.ID_META in (select ID_META from PPA_META where ID_PPA = "+id_ppa+" and ID_PROGRAMA = "+Util.quotarStr(l[0])+") and U.ID_TRIBUNAL = "+
				unidade[0]+" and UO.ID_TRIBUNAL = "+unidade[1]+" and O.ID_TRIBUNAL = "+unidade[2];
				Vector vIndic = acesso.getMatrizPura(sql);
				for (int j=0; j < vIndic.size(); j++) {
					Object k[] = (Object[]) vIndic.get(j);
					MetaAnual_ indicador = new MetaAnual_();
					indicador.setIndicador(Util.extrairStr(k[0]));
					// Both indices are stripped of the R$% mask and converted from Brazilian
					// number format. If either fails, both are set to zero and only a warning is
					// logged, so the commit is not blocked.
					try {
						indicador.setIndiceFuturo(Util.tentarExtrairDouble(Util.brToJavaFloat(Util.desmascarar("R$%", Util.extrairStr(k[3])))));
						indicador.setIndiceRecente(Util.tentarExtrairDouble(Util.desmascarar("R$%", Util.brToJavaFloat(Util.extrairStr(k[2])))));
					} catch (NumberFormatException ex) {
						indicador.setIndiceFuturo(0d);
						indicador.setIndiceRecente(0d);
						log.addLogItem("Programa", "O programa "+l[0]+" possui índices não numéricos.", TipoItemLog.Atencao);
					}
					String unidadeMedida = Util.extrairStr(k[1]);
					// An empty unit of measure is logged as critical and blocks the commit.
					if (unidadeMedida.length() == 0) {
						log.addLogItem("Programa", "Indicador sem unidade de medida do programa "+l[0]+".", TipoItemLog.Critico);
						problema = true;
					}
					indicador.setUnidadeMedida(unidadeMedida);
					d.Metas.add(indicador);
				}
				// Entities without indicators are not attached to the program.
				if (d.Metas.size() != 0) {
					programa.getDadosComplementares().add(d);
				} // if
			} // for unidades
			if (programa.getDadosComplementares().size() != 0) {
				// com mais de uma entidade, os dados complementares não são enviados
				if (programa.getDadosComplementares().size() > 1)
					programa.setDadosComplementares(null); 
				// The operation is looked up only for programs that are kept.
				Operacao o = new Operacao();
				o.setOperacao(getOperacao(programa));
				programa.setOperacao(o);
				p.add(programa);
			}
		} // for programas
	}
	
	/**
	 * Reads one column, such as NOME or UND_MEDIDA, from the first indicator linked to an action
	 * of the given project, PPA and organ.
	 */
	private String getValorIndicador(String campo, String id_projeto, int id_ppa, String id_orgao) {
		String sql = "SELECT first 1 I."+campo+" FROM PPA_ACAO A\n" +
		"INNER JOIN PPA_PROJETO P ON P.ID_PROJETO = A.ID_PROJETO AND P.ID_ORGAO = A.ID_ORGAO AND P.ID_PPA = A.ID_PPA\n" +
		"INNER JOIN PPA_INDICADOR I on I.ID_INDICADOR = A.ID_INDICADOR\n" +
		"WHERE P.ID_PROJETO = "+Util.quotarStr(id_projeto)+" AND P.ID_PPA = "+id_ppa+" AND P.ID_ORGAO = "+Util.quotarStr(id_orgao);
		EddyDataSource.Query q = acesso.newQuery(sql);
		q.next();
		return q.getString(1);
	}
	
	/**
	 * Appends one Acao_ for each distinct project of the current organ that has actions with an
	 * indicator in the PPA. The trimmed project code supplies both the numeric and the textual
	 * parts of the action code, and the project name goes to IndicadorAcao.
	 */
	private void exportarAcao(List<CadastroAudesp> p) {
		String sql = 
		"SELECT distinct P.ID_PROJETO, P.NOME, " +
		" null, null FROM PPA_ACAO A\n" +
		"INNER JOIN PPA_INDICADOR I ON I.ID_INDICADOR = A.ID_INDICADOR\n" +
		"INNER JOIN PPA_PROJETO P ON P.ID_PROJETO = A.ID_PROJETO AND P.ID_ORGAO = A.ID_ORGAO AND P.ID_PPA = A.ID_PPA\n" +
		"WHERE A.ID_PPA = "+id_ppa+" AND A.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
		Vector v = acesso.getMatrizPura(sql);
		log.setAndamento("Exportando "+v.size()+" ação(ões)...");
		for (int i=0; i < v.size(); i++) {
			Object l[] = (Object[]) v.get(i);
			Acao_ acao = new Acao_();
			acao.CodigoAcao.setNumeroAcao(Util.extrairInteiro(l[0].toString().trim()));
			acao.CodigoAcao.setTipoAcao(Util.extrairStr(l[0]).toString().trim());
			acao.IndicadorAcao = Util.extrairStr(l[1]);
			// The action name and unit need two extra queries per action. Each query returns only
			// the first matching indicator, so a project with several indicators contributes just
			// one.
			acao.NomeAcao = this.getValorIndicador("NOME", Util.extrairStr(l[0]), id_ppa, Global.Orgao.id);
			acao.UnidadeMedida = this.getValorIndicador("UND_MEDIDA", Util.extrairStr(l[0]), id_ppa, Global.Orgao.id);
			Operacao o = new Operacao();
			o.setOperacao(getOperacao(acao));
			acao.setOperacao(o);
			p.add(acao);
		}
	}
	
	/**
	 * Appends one DadosAcaoLDO_ for each group of program, project, entity, forecast and
	 * function/subfunction among all actions in the PPA. Each entry carries the exercise's
	 * forecast as the physical target quantity and the summed target as the financial cost.
	 */
	private void exportarDadosAcaoLDO(List<CadastroAudesp> p) {	
		String sql = "SELECT ANO1, ANO2, ANO3, ANO4 FROM PPA WHERE ID_PPA = "+id_ppa;
		Vector v = acesso.getMatrizPura(sql);
		Object l[] = (Object[]) v.get(0);
		// pos is the 1-based year of the exercise within the PPA; when no year matches, an error
		// is shown and pos stays -1.
		int pos = -1;
		if (Util.extrairInteiro(l[0]) == Global.exercicio) {
			pos = 1;
		} else if (Util.extrairInteiro(l[1]) == Global.exercicio) {
			pos = 2;
		} else if (Util.extrairInteiro(l[2]) == Global.exercicio) {
			pos = 3;
		} else if (Util.extrairInteiro(l[3]) == Global.exercicio)
			pos = 4;
		else
			Util.erro("Exercicio não encontrado no PPA.", "");
		// Selects the year's forecast and summed target; pos 2 gives A.PREV_ANO2,
		// sum(A.META_ANO2). The forecast also appears in GROUP BY, so each distinct forecast value
		// forms its own row.
		String campo = "A.PREV_ANO"+pos+", sum(A.META_ANO"+pos+")";
		// Column order is 0 program, 1 project, 2 organ, 3 UO, 4 UE, 5 forecast, 6 summed target,
		// 7 function, 8 subfunction, and the reads below depend on it. The subfunction comes from
		// the program's registered function and the function from that row's parent.
		sql = 
		"SELECT distinct PROG.ID_PROGRAMA, PROJ.ID_PROJETO, O.ID_TRIBUNAL AS ORGAO, UO.ID_TRIBUNAL AS UO, UE.ID_TRIBUNAL AS UE, "+campo+", F.ID_FUNCAO AS FUNCAO," +
		"SF.ID_FUNCAO AS SUBFUNCAO FROM PPA_ACAO A\n" +
		"INNER JOIN PPA_PROJETO PROJ ON PROJ.ID_PROJETO = A.ID_PROJETO AND PROJ.ID_PPA = A.ID_PPA AND PROJ.ID_ORGAO = A.ID_ORGAO\n" +
		"INNER JOIN PPA_META M ON M.ID_META = A.ID_META\n" +
		"INNER JOIN PPA_PROGRAMA PROG ON PROG.ID_PROGRAMA = M.ID_PROGRAMA AND PROG.ID_PPA = M.ID_PPA AND PROG.ID_REGFUNCAO = M.ID_REGFUNCAO\n" +
		"INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = PROG.ID_REGFUNCAO\n" +
		"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
		"INNER JOIN PPA_UNIDADE UE ON UE.ID_UNIDADE = A.ID_UNIDADE AND UE.ID_PPA = A.ID_PPA\n" +
		"INNER JOIN PPA_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_PPA = UE.ID_PPA\n" +
		"INNER JOIN CONTABIL_ORGAO O ON UO.ID_ORGAO = O.ID_ORGAO\n" +
		"WHERE A.ID_PPA = "+id_ppa+"\n" +
		"GROUP BY PROG.ID_PROGRAMA, PROJ.ID_PROJETO, O.ID_TRIBUNAL, UO.ID_TRIBUNAL, UE.ID_TRIBUNAL, A.PREV_ANO"+pos+", F.ID_FUNCAO, SF.ID_FUNCAO";
		v = acesso.getMatrizPura(sql);
		log.setAndamento("Exportando "+v.size()+" dados da(s) ação(ões)...");
		for (int i=0; i < v.size(); i++) {
			l = (Object[]) v.get(i);
			DadosAcaoLDO_ acao = new DadosAcaoLDO_();
			acao.setPrograma(Util.extrairStr(l[0]));
			acao.setCodigoAcao(Util.extrairStr(l[1]).toString().trim());
			acao.setFuncaoGoverno(Util.extrairStr(l[7]));
			acao.setSubfuncaoGoverno(Util.extrairStr(l[8]));
			acao.getEntidadeOrcamentaria().setOrgao(Util.extrairInteiro(l[2]));
			acao.getEntidadeOrcamentaria().setUO(Util.extrairInteiro(l[3]));
			acao.getEntidadeOrcamentaria().setUE(Util.extrairInteiro(l[4]));
			try {
				// The forecast is parsed as a Brazilian-format number. A failure is logged as
				// critical and sets problema, so it blocks the commit.
				acao.getParQuantidadeMetaFisicaValorCustoFinanceiroExercicio().setQuantidadeMetaFisica(Util.parseBrStrToDouble(String.valueOf(l[5])));
			} catch (Exception ex) {
				log.addLogItem("Dados da ação", "Valor da meta física inválido para o programa "+l[0], TipoItemLog.Critico);
				problema = true;
			}
			// Unlike the forecast, the financial cost goes through extrairDouble with no try block
			// around it.
			acao.getParQuantidadeMetaFisicaValorCustoFinanceiroExercicio().setValorCustoFinanceiro(Util.extrairDouble(l[6]));
			Operacao o = new Operacao();
			o.setOperacao(getOperacao(acao));
			acao.setOperacao(o);
			p.add(acao);
		}
	}
	
	/**
	 * Reads five sums from PPA_DEMONSTRATIVO by matching upper-cased descriptions and adds a
	 * single MetasFiscais_ entry. Any SQLException is rethrown unchecked.
	 */
	private void exportarMetasFiscais(List<CadastroAudesp> entradas) {
		try {
			MetasFiscais_ mf = new MetasFiscais_();
			String sql = "select sum(VALOR1) from PPA_DEMONSTRATIVO where upper(DESCRICAO) like '%DESPESA TOTAL%' and "+
			"TIPO = 'D02'";
			// Each query runs on a new Statement of the connection rather than on transacao, and
			// is closed through its ResultSet after reading. A NULL sum reads as 0 through
			// getDouble.
			ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
			rs.next();
			mf.setMetasDespesasAnuais(rs.getDouble(1));
			rs.getStatement().close();
			sql = "select sum(VALOR1) from PPA_DEMONSTRATIVO where upper(DESCRICAO) like '%RECEITA TOTAL%' and "+
			"TIPO = 'D02'";
			rs = acesso.getConexao().createStatement().executeQuery(sql);
			rs.next();
			mf.setMetasReceitasAnuais(rs.getDouble(1));
			rs.getStatement().close();
			// The debt query matches three description fragments and, unlike the other four, has
			// no TIPO filter.
			sql = "select sum(VALOR1) from PPA_DEMONSTRATIVO where upper(descricao) like '%VIDA %' and "+
			"upper(descricao) like '%BLICA %' and upper(descricao) like '% CONSOLIDADA%'";
			rs = acesso.getConexao().createStatement().executeQuery(sql);
			rs.next();
			mf.setMontanteDaDivida(rs.getDouble(1));
			rs.getStatement().close();
			sql = "select sum(VALOR1) from PPA_DEMONSTRATIVO where upper(DESCRICAO) like '%RESULTADO NOMINAL%' and "+
			"TIPO = 'D02'";
			rs = acesso.getConexao().createStatement().executeQuery(sql);
			rs.next();
			mf.setResultadoNominal(rs.getDouble(1));
			rs.getStatement().close();
			sql = "select sum(VALOR1) from PPA_DEMONSTRATIVO where upper(DESCRICAO) like '%RESULTADO PRIM%' and "+
			"TIPO = 'D02'";
			rs = acesso.getConexao().createStatement().executeQuery(sql);
			rs.next();
			mf.setResultadoPrimario(rs.getDouble(1));
			rs.getStatement().close();
			entradas.add(mf);
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Runs the whole export. problema and mapaExportado are reset and id_ppa is set before any
	 * exporter runs, and the database changes made here go through transacao, so the final commit
	 * or rollback decides whether they stay.
	 */
	@Override
	public void exportar() {
		problema = false;
		mapaExportado.clear();
		LDO_ ldo = new LDO_(inicial);
		ldo.getDescritor().AnoExercicio = Global.exercicio;
		// Entidade and Municipio are the tribunal and SIAFI codes of the current organ, read from
		// the first row, so the organ record must exist.
		ldo.getDescritor().DataCriacaoXML = Util.parseDateToXML(new Date());
		String sql = "SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
		Vector v = acesso.getMatrizPura(sql);
		Object l[] = (Object[]) v.get(0);
		ldo.getDescritor().Entidade = Util.extrairInteiro(l[0]);
		ldo.getDescritor().Municipio = Util.extrairInteiro(l[1]);
		if (inicial)
			ldo.getDescritor().TipoDocumento = "LDO-INICIAL";
		else
			ldo.getDescritor().TipoDocumento = "LDO-ATUALIZACAO";
		v = null;
		// Uses the first PPA that covers the exercise in any of its four years. If none is found,
		// an error is shown and the export stops before anything is written.
		sql = "SELECT ID_PPA FROM PPA WHERE ANO1 = "+Global.exercicio+" OR ANO2 = "+Global.exercicio+" OR "+
		"ANO3 = "+Global.exercicio+" OR ANO4 = "+Global.exercicio;
		try {
			id_ppa = Util.extrairInteiro(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
		} catch (Exception e) {
			Util.erro("Falha ao buscar this Verifique o cadastro do PPA relativo ao exercício atual.", e.getMessage());
			return;
		}
		sql = "SELECT NUMERO_LEGISLACAO, DATA_PUBLICACAO, DATA_VIGENCIA, MODALIDADE,  TIPO_LEGISLACAO FROM PPA WHERE ID_PPA = "+
		id_ppa;
		v = acesso.getMatrizPura(sql);
		l = (Object[]) v.get(0);
		ldo.getLegislacao().Numero = Util.extrairStr(l[0]);
		// Publication and vigência dates later than 31/12/2008 are logged as critical, but the
		// dates are still written to the XML.
		Date dt = Util.parseBrStrToDate("31/12/2008");
		if (Util.extrairDate(l[1]).getTime() > dt.getTime()) {
			log.addLogItem("LDO", "Data de publicação no cadastro do PPA inválida.", TipoItemLog.Critico);
			problema = true;
		}
		if (Util.extrairDate(l[2]).getTime() > dt.getTime()) {
			log.addLogItem("LDO", "Data de vigência no cadastro do PPA inválida.", TipoItemLog.Critico);
			problema = true;
		}
		ldo.getLegislacao().DataPublicacao = Util.parseDateToXML(Util.extrairDate(l[1]));
		ldo.getLegislacao().DataVigencia = Util.parseDateToXML(Util.extrairDate(l[2]));
		// Only the first character of TIPO_LEGISLACAO is used; an empty value is logged as
		// critical and leaves the type unset.
		if (Util.extrairStr(l[4]).equals("")) {
			log.addLogItem("LDO", "Nenhum tipo de legislação foi selecionado no LDO.", TipoItemLog.Critico);
			problema = true;
		} else
			ldo.getLegislacao().setTipo(Util.extrairStr(l[4]).charAt(0));
		List<CadastroAudesp> entradas = new ArrayList<CadastroAudesp>();
		ldo.setEntradas(entradas);
		try {
			// For the initial LDO, all earlier LDO export records of this organ and exercise are
			// deleted inside the transaction, so a rollback keeps them.
			if (this.inicial) {
				sql = "delete from CONTABIL_TRIBUNAL_EXPORTADO where ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and "+
				"ID_EXERCICIO = "+Global.exercicio+" and TIPO = 'LDO'";
				Statement s = transacao.createStatement();
				s.executeUpdate(sql);
				s.close();
			}
			// Entries are added in this order, and they appear in the same order in the XML.
			exportarMetasFiscais(entradas);
			exportarProgramaLDO(entradas);
			exportarAcao(entradas);
			exportarDadosAcaoLDO(entradas);
			// cadastros exportados anteriormente que não constam mais são enviados como exclusão
			if (this.mapaExportado.size() != 0) {
				LinkedList<Integer> itensAremover = new LinkedList<Integer>();
				// Only records with MES = -1 and one of the three document types are checked; -1
				// is also the month passed to the shared operation helper.
				sql = "select ID_LANCTO from CONTABIL_TRIBUNAL_EXPORTADO where ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and "+
				"ID_EXERCICIO = "+Global.exercicio+" and MES = -1 and DOCUMENTO in ('ACAOLDO', "+
				"'DADACAOLDO', 'PROGLDO')";
				ResultSet rs = transacao.createStatement().executeQuery(sql);
				while (rs.next()) {
					if (!this.mapaExportado.containsKey(rs.getInt(1))) {
						itensAremover.add(rs.getInt(1));
					}
				}
				rs.getStatement().close();
				// Each record to remove is deserialized from its stored XML, marked as EXCLUSAO
				// and appended to the entries, and then its row is deleted.
				for (Integer id : itensAremover) {
					sql = "select DADOS from CONTABIL_TRIBUNAL_EXPORTADO where ID_LANCTO = "+id;
					rs = transacao.createStatement().executeQuery(sql);
					while (rs.next()) {
						CadastroAudesp cad = (CadastroAudesp) xstream.fromXML(rs.getString(1));
						cad.setOperacao(new Operacao(Operacao.Tipo.EXCLUSAO));
						entradas.add(cad);
					}
					rs.getStatement().close();
					sql = "delete from CONTABIL_TRIBUNAL_EXPORTADO where ID_LANCTO = "+id;
					Statement s = transacao.createStatement();
					s.executeUpdate(sql);
					s.close();
				}
			}
			log.setAndamento("Aguardando conferência...");
			// The dialog receives the same entry list that is serialized right after it.
			DlgConferenciaCadastroAudesp dlg = new DlgConferenciaCadastroAudesp(null, ldo.getEntradas());
			dlg.setVisible(true);
			String xml = null;
			log.setAndamento("Salvando XML...");
			xml = xstream.toXML(ldo);
			// The prepended declaration names ISO-8859-1 as the encoding; XStream's toXML output
			// has no declaration of its own.
			xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"+xml;
			Util.criarArquivoTexto(this.caminho, xml);
			// The XML file has already been written at this point; only the export records in the
			// database depend on the commit.
			if (!problema && Util.confirmado("Tem certeza que deseja marcar os cadastros como exportados?"))
				transacao.commit();
			else
				transacao.rollback();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Chooses the operation for one entry. In validation mode it returns INCLUSAO; otherwise it
	 * asks the shared helper, using month -1 and kind LDO, and for the initial LDO it returns
	 * NENHUMASELECIONAR whatever the helper answers.
	 */
	private Operacao.Tipo getOperacao(CadastroAudesp cad) {
		try {
			if (validar)
				return Operacao.Tipo.INCLUSAO;
			else {
				Operacao.Tipo tipo = OperacaoCadastroAudesp.getOperacao(transacao, xstream, mapaExportado, -1, "LDO", cad);
				return (inicial) ? Operacao.Tipo.NENHUMASELECIONAR : tipo;
			}
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Instance form that applies this exporter's inicial flag.
	 */
	private void prepararXStream(XStream xstream) {
		prepararXStream(xstream, inicial);
	}
	
	/**
	 * Registers element, field and attribute aliases that map LDO_ and its entries to their tag
	 * names. It is static and takes the flag as a parameter.
	 */
	static void prepararXStream(XStream xstream, boolean inicial) {
		// The root tag is LDOInicial for the initial document and LDO otherwise, so XML written
		// with one flag maps back to LDO_ only with the same flag.
		xstream.alias((inicial) ? "LDOInicial" : "LDO", LDO_.class);
		xstream.alias("ProgramaLDO", Programa_.class);
		xstream.alias("DadosComplementares", DadosComplementares_.class);
		xstream.alias("MetaAnual", MetaAnual_.class);
		xstream.alias("MetasFiscais", MetasFiscais_.class);
		xstream.alias("Acao", Acao_.class);
		xstream.alias("Descritor", Descritor_.class);
		xstream.aliasField("gen:AnoExercicio", Descritor_.class, "AnoExercicio");
		xstream.aliasField("gen:TipoDocumento", Descritor_.class, "TipoDocumento");
		xstream.aliasField("gen:Entidade", Descritor_.class, "Entidade");
		xstream.aliasField("gen:Municipio", Descritor_.class, "Municipio");
		xstream.aliasField("gen:DataCriacaoXML", Descritor_.class, "DataCriacaoXML");
		xstream.alias("Legislacao", LegislacaoMunicipalComDatas_.class);
		xstream.aliasField("aux:Numero", LegislacaoMunicipalComDatas_.class, "Numero");
		xstream.aliasField("aux:DataPublicacao", LegislacaoMunicipalComDatas_.class, "DataPublicacao");
		xstream.aliasField("aux:DataVigencia", LegislacaoMunicipalComDatas_.class, "DataVigencia");
		xstream.aliasField("gen:NumeroAcao", CodigoAcaoGoverno_.class, "NumeroAcao");
		xstream.aliasField("gen:TipoAcao", CodigoAcaoGoverno_.class, "TipoAcao");
		xstream.aliasField("gen:NumeroAcao", CodigoAcaoGoverno_.class, "NumeroAcao");
		xstream.aliasField("gen:TipoAcao", CodigoAcaoGoverno_.class, "TipoAcao");
		xstream.alias("DadosAcaoLDO", DadosAcaoLDO_.class);
		xstream.aliasField("ParQuantidadeMetaFisicaValorCustoFinanceiroExercicio", DadosAcaoLDO_.class, "ParQuantidadeMetaFisicaValorCustoFinanceiroExercicio");
		xstream.alias("EntidadeResponsavel", Entidade_.class);
		xstream.aliasField("gen:Orgao", Entidade_.class, "Orgao");
		xstream.aliasField("gen:UO", Entidade_.class, "UO");
		xstream.aliasField("gen:UE", Entidade_.class, "UE");
		// Implicit collections write the Metas, Entradas and DadosComplementares items directly
		// inside their parent, without a wrapping element.
		xstream.addImplicitCollection(DadosComplementares_.class, "Metas");
		xstream.addImplicitCollection(LDO_.class, "Entradas");
		xstream.addImplicitCollection(Programa_.class, "DadosComplementares");
		// Fields of type Attribute become XML attributes through AttributeConverter. Their
		// underscore names are then renamed to prefixed ones, such as xmlns_gen becoming
		// xmlns:gen.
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
		xstream.registerConverter(new AttributeConverter());
	}

	/**
	 * This export supports no validation, no report and no month choice.
	 */
	@Override
	public boolean suportaValidar() {
		return false;
	}
	
	@Override
	public boolean suportaRelatorio() {
		return false;
	}

	@Override
	public boolean suportaMes() {
		return false;
	}

	/**
	 * Returns a description that differs between the initial and the update document.
	 */
	@Override
	public String getDescricao() {
		if (inicial)
			return "LDO inicial (ver. 2008A)";
		else
			return "LDO atualização (ver. 2008A)";
	}

}
