/*
 * Builds the accounting-registry XML document for one órgão. It walks the incoming ContaCorrente
 * list and, for each supported kind of entry, looks up the matching database row, validates its
 * fields and adds a CadastroAudesp carrying an Operacao to one shared entradas list. exportar
 * drives the run: it first reads ID_TRIBUNAL into id_tribunal, which the exporters that walk
 * contasCorrentes use to filter, and then calls seven exporters in a fixed order. Rejected entries
 * are logged and skipped, and most rejections set the shared problema flag. Outside validation
 * mode, stored records missing from mapaExportado are re-emitted as exclusions, the XML is written
 * to a file and stored in the database, and the transaction commits only when problema stayed
 * false and the user confirms.
 */
package belvevik.audesp.cadastroscontabeis;

import audesp.validar.CodigoAplicacao;
import audesp.validar.CodigoFonteRecursos;

import com.thoughtworks.xstream.XStream;

import componente.Util;

import belvevik.audesp.CadastroAudesp;
import belvevik.audesp.DlgConferenciaCadastroAudesp;
import belvevik.audesp.ExportarAudespAbstrato;
import belvevik.audesp.OperacaoCadastroAudesp;
import belvevik.audesp.cadastroscontabeis.xml.CNPJ_;
import belvevik.audesp.cadastroscontabeis.xml.CPF_;
import belvevik.audesp.cadastroscontabeis.xml.CadastrosContabeis_;
import belvevik.audesp.cadastroscontabeis.xml.CodigoAplicacao_;
import belvevik.audesp.cadastroscontabeis.xml.ContratoInicial_;
import belvevik.audesp.cadastroscontabeis.xml.ConvenioInicial_;
import belvevik.audesp.cadastroscontabeis.xml.CredorFornecedorDevedor_;
import belvevik.audesp.cadastroscontabeis.xml.DomicilioBancario_;
import belvevik.audesp.cadastroscontabeis.xml.Endereco_;
import belvevik.audesp.cadastroscontabeis.xml.HistoricoEmpenho_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoEspecial_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import belvevik.audesp.cadastroscontabeis.xml.Identificacao_;
import belvevik.audesp.cadastroscontabeis.xml.InscricaoGenerica_;
import belvevik.audesp.cadastroscontabeis.xml.Telefone_;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.xml.Attribute;
import belvevik.audesp.xml.AttributeConverter;
import belvevik.audesp.xml.Descritor_;
import belvevik.audesp.xml.Entidade_;
import belvevik.audesp.xml.LegislacaoMunicipalComDatas_;
import belvevik.audesp.xml.NumeroContrato_;
import belvevik.audesp.xml.NumeroConvenio_;
import belvevik.audesp.xml.Numero_;
import belvevik.audesp.xml.Operacao;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.sql.Conjunto;

import java.io.FileNotFoundException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ExportarCadastrosContabeis extends ExportarAudespAbstrato {

    /**
     * Used both to serialize the final document and to deserialize previously stored DADOS, so
     * both directions depend on the aliases registered in prepararXStream.
     */
    private XStream xstream;
    /**
     * Keyed by ID_LANCTO and handed to OperacaoCadastroAudesp.getOperacao on every non-validating
     * call. Afterwards its keys decide which stored records of the month are kept; any other
     * record is re-emitted as an exclusion.
     */
    private Map<Integer,Object> mapaExportado;
    /**
     * When true and mes is 1, every stored CADCONTAB record of the exercise is deleted before
     * exporting. When true, the exclusion pass in exportar is also skipped.
     */
    private boolean inclusao;
    /**
     * Reset at the start of exportar and set by most rejections in the exporters. Any true value
     * at the end forces a rollback instead of a commit.
     */
    private boolean problema;
    /**
     * Input entries. Each exporter keeps only those whose getCodTribunalOrgao equals id_tribunal
     * and whose runtime type it handles.
     */
    private List<ContaCorrente> contasCorrentes;
    /**
     * Assigned in exportar from CONTABIL_ORGAO before any exporter runs. As an int field it is 0
     * until then, so the exporters depend on that call order.
     */
    private int id_tribunal;
    private String id_orgao;
    /**
     * Either "Validando " or "Exportando "; it is prefixed to every progress message the exporters
     * send to log.setAndamento.
     */
    private String msgAndamento;

    /**
     * In validation mode every entry is treated as an inclusion and the shared map and database
     * are not consulted. Otherwise the decision is delegated with the transaction, the shared
     * XStream and map, the month, the fixed type tag "CADCONTAB" and the entry itself.
     */
    private Operacao.Tipo getOperacao(CadastroAudesp cad) throws SQLException {
        if (validar)
            return Operacao.Tipo.INCLUSAO;
        else
            return OperacaoCadastroAudesp.getOperacao(transacao, xstream, mapaExportado,
                    mes, "CADCONTAB", cad, true);
    }

    /**
     * Does not use contasCorrentes or id_tribunal. It reads every distinct application code from
     * CONTABIL_RECURSO that falls in the fixed code set and adds one CodigoAplicacao_ for each
     * code that has a nonzero variable part and a long enough name.
     */
    private void exportarCodigoAplicacao(List<CadastroAudesp> p) throws SQLException {
        Conjunto c = new Conjunto();
        c.addElemento("'100'");
        c.addElemento("'130'");
        c.addElemento("'131'");
        c.addElemento("'200'");
        c.addElemento("'210'");
        c.addElemento("'220'");
        c.addElemento("'230'");
        c.addElemento("'240'");
        c.addElemento("'300'");
        c.addElemento("'400'");
        c.addElemento("'500'");
        c.addElemento("'600'");
        // Characters 3 to 5 of ID_RECURSO form the fixed code, and a null DESDOBRAMENTO becomes
        // '0000'. The rendered Conjunto c is appended directly after IN, and the SQL text is
        // printed to standard output.
        String sql = "SELECT distinct substring(R.ID_RECURSO from 3 for 3) as COD_APLICACAO, "
            + " COALESCE(R.DESDOBRAMENTO, '0000') AS VARIAVEL FROM CONTABIL_RECURSO R"
            + "\nWHERE NIVEL > 0 AND substring(R.ID_RECURSO from 3 for 3) IN "+c;
        System.out.println(sql);
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        String id_recurso = null;
        while (rs.next()) {
            // The second query drops the NIVEL filter, so it matches at least the row that
            // produced this pair; only its first NOME is read. The lookup runs even for pairs that
            // are skipped just below.
            sql = "select NOME from CONTABIL_RECURSO R "
                    + "where substring(R.ID_RECURSO from 3 for 3) = "+Util.quotarStr(rs.getString("COD_APLICACAO")) +" and "
                    + "COALESCE(R.DESDOBRAMENTO, '0000') = "+Util.quotarStr(rs.getString("VARIAVEL"));
            ResultSet rs2 = transacao.createStatement().executeQuery(sql);
            rs2.next();
            String nome = rs2.getString(1);
            rs2.getStatement().close();
            // A fresh Operacao is created per row but is used only when the code is actually
            // added.
            Operacao operacao = new Operacao();
            // Skips pairs whose variable part reads as 0, which includes every null DESDOBRAMENTO
            // turned into '0000' by COALESCE.
            if (rs.getInt("VARIAVEL")==0) {
                continue;
            }
            // Used only in log messages; for example, a fixed code "100" and a variable part
            // "0001" give "1000001".
            id_recurso = rs.getString(1) + rs.getString(2);
            CodigoAplicacao_ codigo = new CodigoAplicacao_();
            try {
                // The setters may reject the fixed or variable part with
                // AplicacaoInvalidaException; the code is then logged as Critico and left out.
                codigo.setCodigoAplicacaoFixo(rs.getInt(1));
                codigo.setCodigoAplicacaoVariavel(rs.getString(2));
            } catch (CodigoAplicacao_.AplicacaoInvalidaException ex) {
                problema = true;
                log.addLogItem("Aplicação",
                        "Aplicação inválida e ignorada: " + id_recurso, TipoItemLog.Critico);
                continue;
            }
            // Names shorter than five characters reject the code with a Critico log. A name that
            // is exactly five characters long passes.
            if (nome.length()<5) {
                problema = true;
                log.addLogItem("Aplicação",
                        "Descrição curta da aplicação: " + id_recurso,
                        TipoItemLog.Critico);
                continue;
            }
            codigo.setNomeCodigoAplicacao(nome);
            // getOperacao sees the fully populated code before it is added. The Operacao is
            // attached after the add, which still reaches the same object held in p.
            operacao.setOperacao(getOperacao(codigo));
            p.add(codigo);
            codigo.setOperacao(operacao);
        }
        rs.getStatement().close();
    }

    /**
     * Exports each distinct ContratoInicial of the tribunal. It matches the entry to a
     * CONTABIL_CONTRATO row by the first four characters of ID_CONTRATO and the year of DT_INICIO,
     * then fills the contractor identification from the entry.
     */
    private void exportarContratoInicial(List<CadastroAudesp> p) throws SQLException {
        log.setAndamento(msgAndamento + "contrato(s) inicial(is)...");
        Map<String, Object> contratosExportados = new LinkedHashMap<String, Object>();
        String sql =
                "select ID_CONTRATACAO, ID_PROCESSO, OBJETO, VALOR_CALCAO, DT_INICIO, DT_TERMINO from CONTABIL_CONTRATO";
        for (ContaCorrente cc : contasCorrentes) {
            // Entries of another tribunal or of another runtime type are ignored.
            if (cc.getCodTribunalOrgao() != id_tribunal || !(cc instanceof ContratoInicial))
                continue;
            ContratoInicial ci = (ContratoInicial) cc;
            // The same entry is also read as a CredorFornecedorDevedor. This cast assumes every
            // ContratoInicial entry implements it; otherwise a ClassCastException escapes the
            // loop.
            CredorFornecedorDevedor cfd = (CredorFornecedorDevedor) cc;
            String id = ci.getNumeroContrato().getId();
            String where = 
                    " where substring(ID_CONTRATO from 1 for 4) = "
                    +Util.quotarStr(ci.getNumeroContrato().getNumero())+" "
                    + "and extract(year from DT_INICIO) = "+ci.getNumeroContrato().getAno();
            // The id is recorded before the query runs, so a repeated contract is skipped even
            // when its first occurrence was rejected.
            if (contratosExportados.containsKey(id))
                continue;
            else
                contratosExportados.put(id, null);
            String sql_ = sql + where;
            ResultSet rs = transacao.createStatement().executeQuery(sql_);
            try {
                // Only the first matching row is used. No match logs Atencao and sets problema,
                // which blocks the commit.
                if (!rs.next()) {
                    problema = true;
                    log.addLogItem("Contrato inicial",
                            "Contrato não encontrado.",
                            "Contrato: " + ci.getNumeroContrato() + ".", 
                            TipoItemLog.Atencao);
                    continue;
                }
                Operacao operacao = new Operacao();
                ContratoInicial_ contrato = new ContratoInicial_();
                contrato.setNumero(ci.getNumeroContrato());
                Date dt = rs.getDate("DT_INICIO");
                contrato.setDataAssinatura(dt);
                dt = rs.getDate("DT_TERMINO");
                // A missing DT_TERMINO only warns; the contract is still exported without a
                // termination date.
                if (dt == null) {
                    log.addLogItem("Contrato inicial",
                            "Contrato sem data de término.",
                            "Contrato: " + ci.getNumeroContrato() +".", 
                            TipoItemLog.Atencao);
                }
                else
                    contrato.setDataTermino(dt);                
                boolean problemaId = false;
                try {
                    String numero = cfd.getIdFornedor();
                    // The supplier type chooses the identification: 1 is CNPJ, 2 is CPF, 3 is the
                    // special id, and any other value becomes a generic registration carrying that
                    // type number.
                    switch (cfd.getIdTipoFornecedor()) {
                        case 1:
                            contrato.getIdentificacaoContratado().setCNPJ(new CNPJ_(numero));
                            break;
                        case 2:
                            contrato.getIdentificacaoContratado().setCPF(new CPF_(numero));
                            break;
                        case 3:
                            contrato.getIdentificacaoContratado().setIdentificacaoEspecial(
                                    new IdentificacaoEspecial_(numero));
                            break;
                        default:
                            contrato.getIdentificacaoContratado().setInscricaoGenerica(
                                    new IdentificacaoInscricaoGenerica_(
                                    cfd.getIdTipoFornecedor(), numero));
                    }
                } catch (CPF_.CPFInvalidoException ex) {
                    problemaId = true;
                } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                    problemaId = true;
                } catch (CNPJ_.CNPJInvalidoException ex) {
                    problemaId = true;
                }
                // Any of the three invalid-identification exceptions rejects the whole contract as
                // Critico.
                if (problemaId) {
                    problema = true;
                    log.addLogItem("Contrato inicial",
                            "Problema na identificação do fornecedor/devedor.", 
                            "Contrato: "+ci.getNumeroContrato().getId(), 
                            TipoItemLog.Critico);
                    continue;
                }
                contrato.setValorGarantia(rs.getDouble("VALOR_CALCAO"));
                contrato.setObjeto(rs.getString("OBJETO"));
                // getOperacao runs after guarantee and object are set but before tipoContratacao
                // and the process number, so it receives the contract without those two fields.
                operacao.setOperacao(getOperacao(contrato));
                contrato.setTipoContratacao(rs.getInt("ID_CONTRATACAO"));
                String id_processo = rs.getString("ID_PROCESSO");
                // The process number must be 1 to 20 letters or digits, a slash and four digits;
                // for example "PROC12/0007" passes and "12-0007" does not. A null or non-matching
                // value only warns and is left unset.
                if ((id_processo!=null) &&
                        Util.gramaticaConfere("[A-Za-z0-9]{1,20}/[0-9]{4}", id_processo))
                    contrato.setNumeroProcessoNoOrgao(id_processo);
                else
                    log.addLogItem("Contrato inicial",
                            "Contrato com número de processo inválido.",
                            "Contrato: " + ci.getNumeroContrato() +".", 
                            TipoItemLog.Atencao);
                contrato.setOperacao(operacao);
                p.add(contrato);
            }
            finally {
                // Runs on every path, including each continue inside the try, so every
                // per-contract statement is closed.
                rs.getStatement().close();
            }
        }
    }

    /**
     * Exports each distinct DomicilioBancario of the tribunal. It matches the account by agency,
     * bank code, account number and both check digits, then copies and validates the row's
     * columns.
     */
    private void exportarDomicilioBancario(List<CadastroAudesp> p) throws SQLException {

        log.setAndamento(msgAndamento + "domicílio(s) bancário(s)...");
        Map<String, Object> domiciliosExportados = new LinkedHashMap<String, Object>();
        // The tribunal filter is inside an SQL comment, so the WHERE clause begins with the first
        // appended condition, whose AND is commented out too. Columns are read by position later,
        // so their order here must not change.
        String sql =
                "SELECT C.COMP_CADASTRO, C.COMP_ALTERACAO, B.COD_BANCO, B.NOME AS BANCO, C.AGENCIA, "
                + "C.DIGITO_AGENCIA, C.AGENCIA_NOME, C.NUMERO AS CONTA_CORRENTE, C.DIGITO_CONTA, "
                + "C.TIPO_CONTA, C.NOME AS CONTA_NOME, SUBSTRING(C.ID_RECURSO FROM 1 FOR 2) AS "
                + "COD_RECURSO, SUBSTRING(C.ID_RECURSO FROM 3 FOR 3) || '00' AS COD_APLICACAO, "
                +"B.ID_BANCO, C.ID_CONTA FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = C.ID_ORGAO\n"
                + "WHERE /*O.ID_TRIBUNAL = " + id_tribunal + "*/";
        for (ContaCorrente cc : contasCorrentes) {
            if (cc.getCodTribunalOrgao() != id_tribunal || !(cc instanceof DomicilioBancario))
                continue;
            DomicilioBancario d = (DomicilioBancario) cc;
            // The five key parts are concatenated without separators, and a null part contributes
            // the text "null".
            String id = d.getAgencia() + "" + d.getBanco() + "" + d.getContaCorrente() + ""
                    + d.getDVAgencia() + "" + d.getDVContaCorrente();
            if (domiciliosExportados.containsKey(id))
                continue;
            else
                domiciliosExportados.put(id, null);
            // Each non-null key part becomes an equality condition; a null part matches rows where
            // the column is NULL or empty.
            StringBuffer where = new StringBuffer();
            if (d.getAgencia() != null)
                where.append("\n/*AND */C.AGENCIA = " + Util.quotarStr(d.getAgencia()));
            else
                where.append("\n/*AND */(C.AGENCIA IS NULL OR C.AGENCIA = '')");
            if (d.getBanco() != null)
                where.append("\nAND B.COD_BANCO = " + d.getBanco());
            else
                where.append("\nAND (B.COD_BANCO IS NULL OR B.COD_BANCO = '')");
            if (d.getContaCorrente() != null)
                where.append("\nAND C.NUMERO = " + Util.quotarStr(d.getContaCorrente()));
            else
                where.append("\nAND (C.NUMERO IS NULL OR C.NUMERO = '')");
            if (d.getDVAgencia() != null)
                where.append("\nAND C.DIGITO_AGENCIA = " + Util.quotarStr(d.getDVAgencia()));
            else
                where.append("\nAND (C.DIGITO_AGENCIA IS NULL OR C.DIGITO_AGENCIA = '')");
            if (d.getDVContaCorrente() != null)
                where.append("\nAND C.DIGITO_CONTA = " + Util.quotarStr(d.getDVContaCorrente()));
            else
                where.append("\nAND (C.DIGITO_CONTA IS NULL OR C.DIGITO_CONTA = '')");
            String sql_ = sql + where;
            ResultSet rs = transacao.createStatement().executeQuery(sql_);
            try {
                // An account with no matching row logs Atencao, sets problema and is skipped.
                if (!rs.next()) {
                    problema = true;
                    log.addLogItem("Domicílio bancário",
                            "Domicílio não encontrado.",
                            "Número da conta: " + d.getContaCorrente() + ".", 
                            TipoItemLog.Atencao);
                    continue;
                }
                Operacao operacao = new Operacao();
                DomicilioBancario_ domicilio = new DomicilioBancario_();
                String codBanco = rs.getString(3);
                // A bank without a tribunal code rejects the account; the log identifies it by
                // ID_BANCO.
                if (codBanco == null) {
                    problema = true;
                    log.addLogItem("Banco",
                            "Banco sem código do tribunal.",
                            "Banco cód.: " + rs.getString("ID_BANCO"), 
                            TipoItemLog.Critico);
                    continue;
                }
                try {
                    // The integer code is formatted with the pattern "000"; for example, bank 1
                    // becomes "001".
                    domicilio.setCodigoBanco(Util.formatarDecimal("000", rs.getInt(3)));
                    domicilio.setCodigoAgencia(rs.getString(5));
                    domicilio.setDVCodigoAgencia(rs.getString(6));
                    String nomeAgencia = rs.getString(7);
                    // A null or empty agency name rejects the account as Critico.
                    if (nomeAgencia == null || nomeAgencia.equals("")) {
                        problema = true;
                        log.addLogItem("Conta",
                                "Conta sem nome de agência.",
                                "Número da conta: " + d.getContaCorrente(), 
                                TipoItemLog.Critico);
                        continue;
                    } else {
                        domicilio.setNomeAgencia(nomeAgencia);
                    }
                    domicilio.setContaCorrente(rs.getString(8));
                    domicilio.setDVContaCorrente(rs.getString(9));
                    domicilio.setTipoContaCorrente(rs.getString(10));
                    domicilio.setNomeContaCorrente(rs.getString(11));
                    // Column 12 holds the first two characters of ID_RECURSO. It must pass
                    // CodigoFonteRecursos.isCodRecursoValido, or the account is rejected.
                    String recurso = rs.getString(12);
                    if (CodigoFonteRecursos.isCodRecursoValido(recurso)) {
                        domicilio.setCodigoFonteRecurso(recurso);
                    } else {
                        problema = true;
                        log.addLogItem("Conta",
                                "Recurso da conta inválido.",
                                "Número da conta: " + d.getContaCorrente(), 
                                TipoItemLog.Critico);
                        continue;
                    }
                    // Column 13 is characters 3 to 5 of ID_RECURSO followed by "00", a
                    // five-character code checked by CodigoAplicacao.isCodAplicacaoValido.
                    String aplicacao = rs.getString(13);
                    if (CodigoAplicacao.isCodAplicacaoValido(aplicacao)) {
                        domicilio.setCodigoAplicacao(aplicacao);
                    } else {
                        problema = true;
                        log.addLogItem("Conta",
                                "Código de aplicação da conta inválida! Conta ignorada.",
                                "Número da conta: " + d.getContaCorrente(), 
                                TipoItemLog.Critico);
                        continue;
                    }
                } catch (DomicilioBancario_.BancoInvalidoException ex) {
                    problema = true;
                    int id_banco = rs.getInt("ID_BANCO");
                    log.addLogItem("Banco",
                            "Problema no cadastro. " + ex.getMessage(),
                            "Banco cód.: " + id_banco, 
                            TipoItemLog.Critico);
                    continue;
                } catch (DomicilioBancario_.ContaInvalidaException ex) {
                    problema = true;
                    log.addLogItem("Conta",
                            "Problema no cadastro da conta. " + ex.getMessage(),
                            "Número da conta: " + d.getContaCorrente(), 
                            TipoItemLog.Critico);
                    continue;
                }
                // Reached only after every validation above passed.
                operacao.setOperacao(getOperacao(domicilio));
                p.add(domicilio);
                domicilio.setOperacao(operacao);
            }
            finally {
                rs.getStatement().close();
            }
        }
    }

    /**
     * Exports suppliers of types 1 to 3 as CredorFornecedorDevedor_. Each entry is matched to a
     * FORNECEDOR row by CPF_CNPJ and ID_TIPO, and its address and phone are validated separately
     * so that bad parts are dropped rather than the whole record.
     */
    private void exportarCredor(List<CadastroAudesp> p) throws SQLException {
        log.setAndamento(msgAndamento + "credore(s)...");
        // Rows are limited to órgãos of this tribunal. Each entry adds its own document and type
        // filter on top.
        String sql =
                "SELECT F.COMP_CADASTRO, F.COMP_ALTERACAO, F.ID_TIPO, "
                + "F.CPF_CNPJ, F.NOME, F.ENDERECO || ', ' || F.NUMERO AS LOGRADOURO, "
                + "F.BAIRRO, F.CIDADE, F.ESTADO, F.CEP, F.FONE_DDD, F.FONE, F.CREDOR, "
                + "NULL AS FORNECIMENTO, F.ID_BANCO, F.BANCO_AGENCIA, F.BANCO_CONTA, "
                + "F.ID_FORNECEDOR FROM FORNECEDOR F\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = F.ID_ORGAO\n"
                + "WHERE O.ID_TRIBUNAL = " + id_tribunal;
        Map<String,Object> credorExportado = new LinkedHashMap<String, Object>();
        for (ContaCorrente cc : contasCorrentes) {
            if (cc.getCodTribunalOrgao() != id_tribunal || !(cc instanceof CredorFornecedorDevedor))
                continue;
            CredorFornecedorDevedor f = (CredorFornecedorDevedor) cc;
            // Types above 3 are left to exportarInscricaoGenerica.
            if (f.getIdTipoFornecedor() > 3)
                continue;
            String sql_ = sql + "\nAND F.CPF_CNPJ = " + Util.quotarStr(f.getIdFornedor())
                    + " and F.ID_TIPO = " + f.getIdTipoFornecedor();
            ResultSet rs = transacao.createStatement().executeQuery(sql_);
            String idf = "CPF/CNPJ: " + f.getIdFornedor() + " Tipo pessoa: " + f.getIdTipoFornecedor();
            try {
                if (!rs.next()) {
                    problema = true;
                    log.addLogItem("Fornecedor",
                            "Fornecedor não encontrado.", 
                            idf, 
                            TipoItemLog.Atencao);
                    continue;
                }
                CredorFornecedorDevedor_ credor = new CredorFornecedorDevedor_();
                Operacao operacao = new Operacao();
                // The type is taken from the row, which equals the entry's type because of the
                // query filter. The switch has no default, so any other value leaves the
                // identification empty.
                int tipo_ = rs.getInt(3);
                String cpf_cnpj = rs.getString(4);
                boolean problemaId = false;
                try {
                    switch (tipo_) {
                        case 1:
                            credor.getIdentificacao().setCNPJ(new CNPJ_(cpf_cnpj));
                            break;
                        case 2:
                            credor.getIdentificacao().setCPF(new CPF_(cpf_cnpj));
                            break;
                        case 3:
                            credor.getIdentificacao().setIdentificacaoEspecial(
                                    new IdentificacaoEspecial_(cpf_cnpj));
                            break;
                    }
                } catch (CPF_.CPFInvalidoException ex) {
                    problemaId = true;
                } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                    problemaId = true;
                } catch (CNPJ_.CNPJInvalidoException ex) {
                    problemaId = true;
                }
                // Deduplication uses the identification id and happens after the query but before
                // the problemaId check, so a repeated identification is skipped without being
                // logged again.
                String id = null;
                id = credor.getIdentificacao().getId();
                if (credorExportado.containsKey(id))
                    continue;
                else
                    credorExportado.put(id, null);
                if (problemaId) {
                    problema = true;
                    log.addLogItem("Fornecedor",
                            "Problema na identificação do fornecedor.", 
                            idf, 
                            TipoItemLog.Critico);
                    continue;
                }
                String nome = rs.getString(5);
                // A null name or one shorter than five characters rejects the supplier as Critico.
                if (nome == null || nome.length() < 5) {
                    problema = true;
                    log.addLogItem("Fornecedor",
                            "O nome do fornecedor é muito curto.", 
                            idf, 
                            TipoItemLog.Critico);
                    continue;
                }
                credor.setNome(nome);
                credor.getEndereco().setLogradouro(rs.getString(6));
                String bairro = rs.getString(7);
                credor.getEndereco().setBairro(bairro);
                credor.getEndereco().setCidade(rs.getString(8));
                credor.getEndereco().setUF(rs.getString(9));
                // The masked postal code must be five digits, a hyphen and three digits. Otherwise
                // the whole address is dropped with only a warning.
                String cep = Util.mascarar("#####-###", Util.extrairStr(rs.getString(10)));
                if (!Util.gramaticaConfere("[0-9]{5}-[0-9]{3}", cep)) {
                    log.addLogItem("Fornecedor",
                            "CEP digitado no fornecedor inválido. Fornecedor exportado "
                            +"sem endereço.",
                            idf, 
                            TipoItemLog.Atencao);
                    credor.setEndereco(null);
                }
                else
                    credor.getEndereco().setCEP(cep);
                // This runs after the postal-code check, so either failure drops the address. The
                // else-if keeps this step from touching an address already set to null.
                if (bairro == null || bairro.length() < 3) {
                    log.addLogItem("Fornecedor",
                            "O bairro digitado no fornecedor é muito curto. Fornecedor exportado"
                            +" sem endereço.",
                            idf, 
                            TipoItemLog.Atencao);
                    credor.setEndereco(null);
                }
                else if (credor.getEndereco() != null) {
                    credor.getEndereco().setBairro(bairro);
                }
                // Converting through Integer drops leading zeros; for example, "011" becomes "11"
                // and passes the two-digit check. Non-numeric text is left as is and then fails
                // that check.
                String ddd = Util.extrairStr(rs.getString(11)).trim();
                try {
                    ddd = new Integer(ddd).toString();
                } catch (NumberFormatException ex) {
                    // O código é tratado abaixo...
                }
                // The phone is kept only when the cleaned number is non-empty with 6 to 9 digits
                // and the DDD has exactly two digits. Otherwise the phone is dropped with a
                // warning.
                String telefone = Util.desmascarar(".;/'\"!-_ ", Util.extrairStr(rs.getString(12)));
                if (telefone.length() == 0 || 
                        !Util.gramaticaConfere("[0-9]{2}", ddd) || 
                        !Util.gramaticaConfere("[0-9]{6,9}", telefone)) {
                    log.addLogItem("Fornecedor",
                            "Telefone digitado no fornecedor inválido. Fornecedor exportado "
                            +"sem telefone.",
                            idf, 
                            TipoItemLog.Atencao);
                    credor.setTelefone(null);
                }
                else {
                    credor.getTelefone().setDDD(ddd);
                    credor.getTelefone().setNumero(telefone);
                }
                // Column 14 is the literal NULL AS FORNECIMENTO, so the value comes from a column
                // that the query always returns as NULL. The bank account is always cleared.
                credor.setFornecimento(rs.getString(14));
                credor.setContaCorrente(null);
                Operacao.Tipo tipoop = getOperacao(credor);
                operacao.setOperacao(tipoop);
                p.add(credor);
                credor.setOperacao(operacao);
            }
            finally {
                rs.getStatement().close();
            }
        }
    }

    /**
     * Exports suppliers whose type is above 3 as InscricaoGenerica_. It reuses the supplier query
     * and takes the type from the entry, and the number and name from the row.
     */
    private void exportarInscricaoGenerica(List<CadastroAudesp> p) throws SQLException {
        log.setAndamento(msgAndamento + "inscrição(ões) genérica(s)...");
        String sql =
                "SELECT F.COMP_CADASTRO, F.COMP_ALTERACAO, F.ID_TIPO, "
                + "F.CPF_CNPJ, F.NOME, F.ENDERECO || ', ' || F.NUMERO AS LOGRADOURO, "
                + "F.BAIRRO, F.CIDADE, F.ESTADO, F.CEP, F.FONE_DDD, F.FONE, F.CREDOR, "
                + "NULL AS FORNECIMENTO, F.ID_BANCO, F.BANCO_AGENCIA, F.BANCO_CONTA, "
                + "F.ID_FORNECEDOR FROM FORNECEDOR F\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = F.ID_ORGAO\n"
                + "WHERE O.ID_TRIBUNAL = " + id_tribunal;
        Map<String,Object> credorExportado = new LinkedHashMap<String, Object>();
        for (ContaCorrente cc : contasCorrentes) {
            if (cc.getCodTribunalOrgao() != id_tribunal || !(cc instanceof CredorFornecedorDevedor))
                continue;
            CredorFornecedorDevedor f = (CredorFornecedorDevedor) cc;
            int tipo_ = f.getIdTipoFornecedor();
            // Types 1 to 3 are handled by exportarCredor.
            if (tipo_ <= 3)
                continue;
            String sql_ = sql + "\nAND F.CPF_CNPJ = " + Util.quotarStr(f.getIdFornedor())
                    + " and F.ID_TIPO = " + f.getIdTipoFornecedor();
            ResultSet rs = transacao.createStatement().executeQuery(sql_);
            String idf = "CPF/CNPJ: " + f.getIdFornedor() + " Tipo pessoa: " + f.getIdTipoFornecedor();
            try {
                // A missing row logs Atencao and sets problema.
                if (!rs.next()) {
                    problema = true;
                    log.addLogItem("Fornecedor",
                            "Fornecedor de inscrição genérica não encontrado.", 
                            idf, 
                            TipoItemLog.Atencao);
                    continue;
                }
                Operacao operacao = new Operacao();
                String cpf_cnpj = rs.getString(4);
                InscricaoGenerica_ inscricao = new InscricaoGenerica_();
                inscricao.getInscricaoGenerica().setTipo(tipo_);
                inscricao.getInscricaoGenerica().setNumero(cpf_cnpj);
                inscricao.setNome(rs.getString(5));
                // The id is derived from the built object, so deduplication can only happen after
                // it has been filled.
                String id = inscricao.getId();
                if (credorExportado.containsKey(id))
                    continue;
                else
                    credorExportado.put(id, null);
                // The Operacao is attached before getOperacao is called and attached again
                // afterwards.
                inscricao.setOperacao(operacao);
                Operacao.Tipo tipoop = getOperacao(inscricao);
                operacao.setOperacao(tipoop);
                p.add(inscricao);
                inscricao.setOperacao(operacao);
            }
            finally {
                rs.getStatement().close();
            }
        }
    }

    /**
     * Exports each distinct HistoricoEmpenho of the tribunal. It reads the commitment, its
     * contract and its budget units through left joins, so missing contract or unit data leaves
     * those columns null.
     */
    public void exportarHistoricoEmpenho(List<CadastroAudesp> p) throws SQLException {
        log.setAndamento(msgAndamento + "histórico(s) de empenho...");
        Map<String, Object> empenhosExportados = new LinkedHashMap<String, Object>();
        // The executing unit comes from the expense record's unit, and the budget unit is that
        // unit's parent. Only TIPO_DESPESA values EMO and EMR are considered.
        String sql =
                "SELECT E.COMP_CADASTRO, E.COMP_ALTERACAO, E.ID_EMPENHO, "
                + "SUBSTRING(E.ID_CONTRATO FROM 1 FOR 4), E.HISTORICO, UO.ID_TRIBUNAL AS ORCAMENTARIA, "
                + "UE.ID_TRIBUNAL AS EXECUTORA, E.ID_PROCESSO, E.ID_EXERCICIO, EXTRACT(YEAR FROM C.DT_INICIO) "
                + "FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN CONTABIL_CONTRATO C ON C.ID_CONTRATO = E.ID_CONTRATO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_ORGAO = E.ID_ORGAO AND "
                + "FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.ID_FICHA = E.ID_FICHA\n"
                + "LEFT JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FD.ID_UNIDADE AND "
                + "UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND "
                + "UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE O.ID_TRIBUNAL = " + id_tribunal + " AND E.TIPO_DESPESA in ('EMO', 'EMR')";
        for (ContaCorrente cc : contasCorrentes) {
            // A new Operacao is created on every iteration, including those skipped just below.
            Operacao operacao = new Operacao();
            if (cc.getCodTribunalOrgao() != id_tribunal || !(cc instanceof HistoricoEmpenho))
                continue;
            HistoricoEmpenho h = (HistoricoEmpenho) cc;
            String id = h.getNumeroEmpenho().getId();
            if (empenhosExportados.containsKey(id))
                continue;
            else
                empenhosExportados.put(id, null);
            // Year and number are appended unquoted to narrow the query to one commitment.
            String sql_ = sql + " AND E.ID_EXERCICIO = " + h.getNumeroEmpenho().getAno()
                    + " AND E.ID_EMPENHO = " + h.getNumeroEmpenho().getNumero();
            ResultSet rs = transacao.createStatement().executeQuery(sql_);
            String ide = "Empenho: "+h.getNumeroEmpenho().toString();
            try {
                // Unlike the other exporters, a missing commitment only logs Atencao and leaves
                // problema untouched, so it does not block the commit.
                if (!rs.next()) {
                    log.addLogItem("Histórico de empenho",
                            "Empenho não encontrado.", ide, 
                            TipoItemLog.Atencao);
                    continue;
                }
                HistoricoEmpenho_ historico = new HistoricoEmpenho_();
                historico.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO"));
                historico.getNumeroEmpenho().setNumero(rs.getInt(3));
                // When no contract is joined, its start year is null and the current exercise from
                // Global.exercicio is used instead.
                historico.getNumeroContrato().setAno(rs.getString(10) == null ? Global.exercicio : rs.getInt(10));
                // Spaces, slashes and backslashes are handled by Util.desmascarar on the first
                // four characters of ID_CONTRATO. The result is passed through
                // Util.tentarExtrairDouble and truncated to int.
                historico.getNumeroContrato().setNumero(
                        (int) Util.tentarExtrairDouble(
                        Util.desmascarar(" /\\", Util.extrairStr(rs.getString(4)))));
                historico.setHistorico(rs.getString(5));
                // getInt returns 0 for SQL NULL, so a missing unit from the left joins is exported
                // as 0.
                historico.setUnidadeOrcamentaria(rs.getInt(6));
                historico.setUnidadeExecutora(rs.getInt(7));
                historico.setNumeroProcessoNoOrgao(rs.getString(8));
                operacao.setOperacao(getOperacao(historico));
                p.add(historico);
                historico.setOperacao(operacao);
            }
            finally {
                rs.getStatement().close();
            }
        }
    }

    /**
     * Exports each distinct ConvenioInicial of the tribunal, with identification, legislation,
     * process number and dates validated individually.
     */
    private void exportarConvenioInicial(List<CadastroAudesp> p) throws SQLException {
        Map<String, Object> conveniosExportados = new LinkedHashMap<String, Object>();
        // The count is filtered by ID_ORGAO and is used only in the progress message. The main
        // query below is filtered by tribunal instead.
        String sql = "SELECT COUNT(*) FROM CONTABIL_CONVENIO C\n"
            + "WHERE C.ID_ORGAO = "+Util.quotarStr(id_orgao);
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        rs.next();
        log.setAndamento(msgAndamento+rs.getInt(1)+" convênio(s) inicial(is)...");
        rs.getStatement().close();
        sql =
                "SELECT C.COMP_CADASTRO, C.COMP_ALTERACAO, C.ID_CONVENIO, "
                + "C.TIPO_CONVENIO, C.CONVENENTE, SUBSTRING(C.ID_APLICACAO FROM 1 FOR 2), "
                + "SUBSTRING(C.ID_APLICACAO FROM 3 FOR 3) || '000' AS COD_APLICACAO, "
                + "C.ID_TIPO_FORNECEDOR, C.CPF_CNPJ, C.TIPO_LEGISLACAO, C.NUM_PROCESSO, "
                + "C.DT_CONVENENTE, C.FINALIDADE, C.DT_VIGENCIA_FINAL, C.NUM_AUTORIZACAO "
                + "FROM CONTABIL_CONVENIO C\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = C.ID_ORGAO\n"
                + "WHERE O.ID_TRIBUNAL = " + id_tribunal;
        // Parsed once before the loop; assignment dates before this minimum reject the agreement.
        Date dt_assinatura_minima = Util.parseBrStrToDate("01/01/1970");
        for (ContaCorrente cc : contasCorrentes) {
            if (cc.getCodTribunalOrgao() != id_tribunal || !(cc instanceof ConvenioInicial))
                continue;
            ConvenioInicial c = (ConvenioInicial) cc;
            String id = c.getNumeroConvenio().getId();
            if (conveniosExportados.containsKey(id))
                continue;
            else
                conveniosExportados.put(id, null);
            // The database key is the number followed directly by the year.
            String id_convenio = c.getNumeroConvenio().getNumero() + c.getNumeroConvenio().getAno();
            String sql_ = sql + " and C.ID_CONVENIO = " + Util.quotarStr(id_convenio);
            // The same rs variable is reused for each agreement and closed in the finally block.
            rs = transacao.createStatement().executeQuery(sql_);
            String idc = "Convênio: " + c.getNumeroConvenio().getId();
            try {
                if (!rs.next()) {
                    problema = true;
                    log.addLogItem("Convênio",
                            "Convênio não encontrado.", idc, 
                            TipoItemLog.Atencao);
                    continue;
                }
                Operacao operacao = new Operacao();
                ConvenioInicial_ convenio = new ConvenioInicial_();
                id_convenio = rs.getString(3);
                try {
                    // The first four characters of ID_CONVENIO are the number and the next four
                    // are the year. A shorter or non-numeric value throws and is logged as
                    // Critico.
                    convenio.getNumero().setNumero(id_convenio.substring(0, 4));
                    convenio.getNumero().setAno(new Integer(id_convenio.substring(4, 8)));
                } catch (Exception ex) {
                    problema = true;
                    log.addLogItem("Convênio",
                            "Código do convênio inválido.", idc, 
                            TipoItemLog.Critico);
                    continue;
                }
                convenio.setTipoConvenio(rs.getString(4));
                convenio.setOrgaoConcedente(rs.getString(5));
                convenio.setFonteRecursos(rs.getString(6));
                convenio.setCodigoAplicacao(rs.getString(7));
                int tipo_ = rs.getInt(8);
                String numero = rs.getString(9);
                boolean erroFornecedor = false;
                try {
                    // Type 1 is CNPJ, type 2 is CPF, and every other value, including 0 from a
                    // NULL column, goes to the special identification.
                    switch (tipo_) {
                        case 1:
                            convenio.getIdentificacaoFavorecido().setCNPJ(new CNPJ_(numero));
                            break;
                        case 2:
                            convenio.getIdentificacaoFavorecido().setCPF(new CPF_(numero));
                            break;
                        default:
                            convenio.getIdentificacaoFavorecido().setIdentificacaoEspecial(
                                    new IdentificacaoEspecial_(numero));
                    }
                } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                    erroFornecedor = true;
                } catch (CPF_.CPFInvalidoException ex) {
                    erroFornecedor = true;
                } catch (CNPJ_.CNPJInvalidoException ex) {
                    erroFornecedor = true;
                }
                if (erroFornecedor) {
                    problema = true;
                    log.addLogItem("Convênio",
                            "Convênio sem favorecido.", idc, 
                            TipoItemLog.Critico);
                    continue;
                }
                String legislacao = rs.getString(15);
                int tipo;
                try {
                    // A TIPO_LEGISLACAO that cannot be parsed becomes 0, which fails the 1 to 6
                    // range below.
                    tipo = new Integer(rs.getString(10));
                } catch (NumberFormatException ex) {
                    tipo = 0;
                }
                boolean tipoValido = tipo >= 1 && tipo <= 6;
                // Legislation is kept only when NUM_AUTORIZACAO matches the process-number pattern
                // and the type is between 1 and 6. Otherwise it is dropped with only a warning.
                if (Util.gramaticaConfere("[A-Za-z0-9]{1,20}/[0-9]{4}", legislacao)
                        && tipoValido) {
                    convenio.getLegislacao().setTipo(tipo);
                    convenio.getLegislacao().Numero = legislacao;
                } else {
                    log.addLogItem("Convênio",
                            "Legislação do convênio inválida. Covênio exportado sem legislação!",
                            idc, 
                            TipoItemLog.Atencao);
                    convenio.setLegislacao(null);
                }
                String numProcesso = rs.getString(11);
                // A null process number passes through unchanged; a non-null value that fails the
                // pattern is dropped with a warning.
                if (numProcesso!=null && !Util.gramaticaConfere("[A-Za-z0-9]{1,20}/[0-9]{4}", numProcesso)) {
                    log.addLogItem("Convênio",
                            "Número de processo do convênio inválido. Covênio exportado sem "
                            +"número de processo!", idc, 
                            TipoItemLog.Atencao);
                    convenio.setNumeroProcessoNoOrgao(null);
                }
                else {
                    convenio.setNumeroProcessoNoOrgao(numProcesso);
                }
                // An assignment date earlier than the minimum is Critico and rejects the
                // agreement.
                Date dt_assinatura = Util.extrairDate(rs.getObject(12));
                if (dt_assinatura.getTime() < dt_assinatura_minima.getTime()) {
                    problema = true;
                    log.addLogItem("Convênio",
                            "A data de convenente do convênio inválida. Covênio exportado sem "
                            + "número de processo!", 
                            idc, 
                            TipoItemLog.Critico);
                    continue;
                }
                convenio.setDataAssinatura(Util.parseDateToXML(dt_assinatura));
                // The termination date is converted without a range check.
                convenio.setDataTermino(Util.parseDateToXML(Util.extrairDate(rs.getObject(14))));
                convenio.setObjeto(rs.getString(13));
                Operacao.Tipo tipoop = getOperacao(convenio);
                operacao.setOperacao(tipoop);
                p.add(convenio);
                convenio.setOperacao(operacao);
            }
            finally {
                rs.getStatement().close();
            }
        }
    }

    /**
     * The XStream instance and the map are created and configured once per exporter, so every
     * exportar call on this object shares them.
     */
    public ExportarCadastrosContabeis(boolean inclusao,
            List<ContaCorrente> contasCorrentes, String id_orgao) {
        mapaExportado = new LinkedHashMap<Integer, Object>();
        xstream = new XStream();
        this.inclusao = inclusao;
        this.contasCorrentes = contasCorrentes;
        this.id_orgao = id_orgao;
        prepararXStream(xstream);
    }

    /**
     * Order matters: ID_TRIBUNAL is loaded first because every filtering exporter uses it. The
     * exporters then append to one list, the exclusion pass runs once all current entries have
     * been decided, and database writes are committed or rolled back together at the end.
     */
    @Override
    public void exportar() {

        // Assumes a CONTABIL_ORGAO row exists for id_orgao; its ID_TRIBUNAL becomes both the
        // document's Entidade and id_tribunal.
        msgAndamento = validar ? "Validando " : "Exportando ";
        try {
            problema = false;
            CadastrosContabeis_ cadastros = new CadastrosContabeis_();
            cadastros.getDescritor().AnoExercicio = Global.exercicio;
            cadastros.getDescritor().DataCriacaoXML = Util.parseDateToXML(new Date());
            String sql = "SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO WHERE "
                + "ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            rs.next();
            cadastros.getDescritor().Entidade = rs.getInt(1);
            id_tribunal = cadastros.getDescritor().Entidade;
            cadastros.getDescritor().Municipio = rs.getInt(2);
            cadastros.getDescritor().TipoDocumento = "CADASTROS-CONTABEIS";
            rs.getStatement().close();
            List<CadastroAudesp> entradas = new ArrayList<CadastroAudesp>(500);
            cadastros.setEntradas(entradas);
            // On an inclusion run in month 1, all stored CADCONTAB records for the exercise are
            // deleted first, so the year starts without prior state.
            if (mes == 1 && inclusao) {
                sql = "delete from CONTABIL_TRIBUNAL_EXPORTADO where ID_ORGAO = "
                        + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = "
                        + Global.exercicio + " and TIPO = 'CADCONTAB'";
                Statement s = transacao.createStatement();
                s.executeUpdate(sql);
                s.close();
            }
            // The call order sets the order of entries in the generated XML.
            exportarCodigoAplicacao(entradas);
            exportarDomicilioBancario(entradas);
            exportarCredor(entradas);
            exportarInscricaoGenerica(entradas);
            exportarHistoricoEmpenho(entradas);
            exportarConvenioInicial(entradas);
            exportarContratoInicial(entradas);
            // In validation mode nothing below runs, so no file is written and no commit or
            // rollback happens here.
            if (!validar) {
                // Exclusions are computed only on non-inclusion runs and only when at least one
                // entry was recorded in mapaExportado.
                if (mapaExportado.size() != 0 && !inclusao) {
                    LinkedList<Integer> itensAremover = new LinkedList<Integer>();
                    sql = "select ID_LANCTO from CONTABIL_TRIBUNAL_EXPORTADO where ID_ORGAO = " +
                            Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + Global.exercicio +
                            " and MES = " + mes;
                    rs = transacao.createStatement().executeQuery(sql);
                    // Stored records of this órgão, exercise and month whose ID_LANCTO is absent
                    // from mapaExportado are collected for removal.
                    while (rs.next()) {
                        if (!mapaExportado.containsKey(rs.getInt(1))) {
                            itensAremover.add(rs.getInt(1));
                        }
                    }
                    rs.getStatement().close();
                    for (Integer id : itensAremover) {
                        sql = "select DADOS from CONTABIL_TRIBUNAL_EXPORTADO where ID_LANCTO = " + id;
                        rs = transacao.createStatement().executeQuery(sql);
                        while (rs.next()) {
                            // Each stored DADOS is turned back into its CadastroAudesp with the
                            // same aliases and appended to the output as an EXCLUSAO.
                            CadastroAudesp cad = (CadastroAudesp) xstream.fromXML(rs.getString(1));
                            cad.setOperacao(new Operacao(Operacao.Tipo.EXCLUSAO));
                            entradas.add(cad);
                        }
                        rs.getStatement().close();
                        // Apaga o item da tabela...
                        sql = "delete from CONTABIL_TRIBUNAL_EXPORTADO where ID_LANCTO = " + id;
                        Statement s = transacao.createStatement();
                        s.executeUpdate(sql);
                        s.close();
                    }
                }
                log.setAndamento("Aguardando conferência...");
                // The conference dialog receives the same entradas list that the document
                // serializes.
                DlgConferenciaCadastroAudesp dlg = new DlgConferenciaCadastroAudesp(null, entradas);
                dlg.setTitle(dlg.getTitle() + " - Órgão: " + Util.mascarar("##.##.##", id_orgao));
                dlg.setVisible(true);
                String xml_ = null;
                try {
                    log.setAndamento("\nSalvando XML...");
                    // Serialization failure rolls back everything and ends the run. The
                    // declaration is prepended by hand and names ISO-8859-1.
                    xml_ = xstream.toXML(cadastros);
                    xml_ = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xml_;
                } catch (Exception e) {
                    Util.erro("Falha ao gerar XML.", e);
                    transacao.rollback();
                    return;
                }
                try {
                    // A file save failure only shows an error; the run continues and still stores
                    // the document in the database.
                    Util.criarArquivoTexto(caminho, xml_);
                } catch (FileNotFoundException ex) {
                    Util.erro("Falha ao salvar XML.", ex);
                }
                // The server time is taken from the one-row system table so that the stored
                // archive row uses the database clock.
                sql = "SELECT CURRENT_TIMESTAMP AS AGORA FROM RDB$DATABASE";
                rs = transacao.createStatement().executeQuery(sql);
                rs.next();
                Timestamp agora = rs.getTimestamp(1);
                rs.getStatement().close();
                sql = "insert into CONTABIL_TRIBUNAL_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, "
                    + "ID_ORGAO, ID_EXERCICIO) values (?, ?, ?, ?, ?)";
                PreparedStatement ps = transacao.prepareStatement(sql);
                ps.setTimestamp(1, agora);
                ps.setString(2, "CADASTROS CONTÁBEIS");
                ps.setBytes(3, xml_.getBytes());
                ps.setString(4, id_orgao);
                ps.setInt(5, Global.exercicio);
                ps.executeUpdate();
                ps.close();
                // Rejections recorded in problema force a rollback even if the user would confirm.
                // A rollback also undoes the archive insert and any deletions, but the file
                // already written stays.
                if (problema ||
                        !Util.confirmado("Tem certeza que deseja marcar os cadastros como exportados?")) {
                    transacao.rollback();
                } else {
                    transacao.commit();
                }
            }
        } catch (SQLException ex) {
            // Any SQL failure rolls back the transaction. The error dialog is shown only when
            // log.podeExibirErro allows it.
            try {
                transacao.rollback();
            } catch (SQLException ex_) {
                ex_.printStackTrace();
            }
            if (log.podeExibirErro()) {
                Util.erro("Falha ao exportar cadastros contábeis.", ex);
            }
        }
    }

    /**
     * Registers element names for the document classes, namespace-prefixed names for shared
     * fields, and the XML namespace attributes. The same configuration is used to read stored
     * records back, so changing a name here affects deserialization of data already saved.
     */
    private void prepararXStream(XStream xstream) {
        xstream.alias("CadastrosContabeis", CadastrosContabeis_.class);
        xstream.alias("CodigoAplicacao", CodigoAplicacao_.class);
        xstream.alias("DomicilioBancario", DomicilioBancario_.class);
        xstream.alias("CredorFornecedorDevedor", CredorFornecedorDevedor_.class);
        xstream.alias("InscricaoGenerica", InscricaoGenerica_.class);
        xstream.alias("HistoricoEmpenho", HistoricoEmpenho_.class);
        xstream.alias("ConvenioInicial", ConvenioInicial_.class);
        xstream.alias("ContratoInicial", ContratoInicial_.class);
        // Fields of the shared helper classes are written with the gen: prefix; Legislacao's
        // Numero uses aux: instead.
        xstream.aliasField("gen:Logradouro", Endereco_.class, "Logradouro");
        xstream.aliasField("gen:Bairro", Endereco_.class, "Bairro");
        xstream.aliasField("gen:Cidade", Endereco_.class, "Cidade");
        xstream.aliasField("gen:UF", Endereco_.class, "UF");
        xstream.aliasField("gen:CEP", Endereco_.class, "CEP");
        xstream.aliasField("gen:Numero", NumeroContrato_.class, "Numero");
        xstream.aliasField("gen:Ano", NumeroContrato_.class, "Ano");
        xstream.alias("Descritor", Descritor_.class);
        xstream.aliasField("gen:AnoExercicio", Descritor_.class, "AnoExercicio");
        xstream.aliasField("gen:TipoDocumento", Descritor_.class, "TipoDocumento");
        xstream.aliasField("gen:Entidade", Descritor_.class, "Entidade");
        xstream.aliasField("gen:Municipio", Descritor_.class, "Municipio");
        xstream.aliasField("gen:DataCriacaoXML", Descritor_.class, "DataCriacaoXML");
        xstream.alias("Legislacao", LegislacaoMunicipalComDatas_.class);
        xstream.aliasField("aux:Numero", LegislacaoMunicipalComDatas_.class, "Numero");
        xstream.aliasField("gen:DataPublicacao", LegislacaoMunicipalComDatas_.class, "DataPublicacao");
        xstream.aliasField("gen:DataVigencia", LegislacaoMunicipalComDatas_.class, "DataVigencia");
        xstream.alias("EntidadeResponsavel", Entidade_.class);
        xstream.aliasField("gen:Orgao", Entidade_.class, "Orgao");
        xstream.aliasField("gen:UO", Entidade_.class, "UO");
        xstream.aliasField("gen:UE", Entidade_.class, "UE");
        xstream.aliasField("gen:Numero", IdentificacaoInscricaoGenerica_.class, "Numero");
        xstream.aliasField("gen:DDD", Telefone_.class, "DDD");
        xstream.aliasField("gen:Numero", Telefone_.class, "Numero");
        xstream.aliasField("gen:Numero", Numero_.class, "Numero");
        xstream.aliasField("gen:Ano", Numero_.class, "Ano");
        xstream.aliasField("gen:CNPJ", Identificacao_.class, "CNPJ");
        xstream.aliasField("gen:CPF", Identificacao_.class, "CPF");
        xstream.aliasField("gen:IdentificacaoEspecial", Identificacao_.class,
                "IdentificacaoEspecial");
        xstream.aliasField("gen:InscricaoGenerica", Identificacao_.class, "InscricaoGenerica");
        xstream.aliasField("gen:Numero", IdentificacaoEspecial_.class, "Numero");
        xstream.aliasField("gen:Numero", CNPJ_.class, "Numero");
        xstream.aliasField("gen:Numero", CPF_.class, "Numero");
        xstream.aliasField("gen:Numero", IdentificacaoInscricaoGenerica_.class, "Numero");
        xstream.aliasField("gen:Numero", Numero_.class, "Numero");
        xstream.aliasField("gen:Ano", Numero_.class, "Ano");
        xstream.aliasField("gen:Numero", NumeroConvenio_.class, "Numero");
        xstream.aliasField("gen:Ano", NumeroConvenio_.class, "Ano");
        // Attribute-typed fields are written as XML attributes, and the aliases below give them
        // names containing a colon, such as xmlns:gen, that the Java field names cannot hold.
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
        // AttributeConverter handles the Attribute-typed fields marked above.
        xstream.registerConverter(new AttributeConverter());
    }

    @Override
    public boolean suportaValidar() {
        return true;
    }

    @Override
    public boolean suportaRelatorio() {
        return false;
    }

    @Override
    public String getDescricao() {
        return "Cadastros contábeis";
    }

    /**
     * mes feeds getOperacao, the month-1 reset and the month-scoped exclusion query.
     */
    @Override
    public boolean suportaMes() {
        return true;
    }

}
