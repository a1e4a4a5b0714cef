/*
 * Builds credor/fornecedor entries from the AUDESP_CREDOR_FORNECEDOR table for the configured
 * organs, exercise and month. A row side is kept only when its debit or credit plan account is in
 * a fixed static list of codes, which is the state shared by all instances and is filled once on
 * first construction. exportar queries the table through the supplied connection and validates
 * each kept side's CPF/CNPJ identification by person type. Sides it cannot identify are logged as
 * critical and skipped. The rest become CredorFornecedor_ objects whose value is split into
 * opening and current amounts by month, merged by current-account id, and appended to the caller's
 * list. main only prints a sample of the query text.
 */
package belvevik.audesp.contascorrentes;

import componente.Acesso;

import belvevik.audesp.LogInterface;
import belvevik.audesp.cadastroscontabeis.xml.CNPJ_;
import belvevik.audesp.cadastroscontabeis.xml.CPF_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoEspecial_;
import belvevik.audesp.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import belvevik.audesp.contascorrentes.xml.CredorFornecedor_;
import belvevik.audesp.xml.MovimentoContabil_;
import belvevik.contabil.Global;
import belvevik.contabil.TipoItemLog;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each instance holds the settings for one export run. The constructor must run before exportar
 * because it fills the shared account list that both the query text and the row filtering read.
 */
public class CredorFornecedor {

    /**
     * Connection on which exportar prepares and runs its single query. The statement is closed in
     * exportar, but the connection is left open for the caller.
     */
    private Connection transacao;
    /**
     * Bound as the first query parameter and compared with ID_EXERCICIO.
     */
    private int id_exercicio;
    /**
     * Its string form is concatenated straight into the SQL after ID_ORGAO in, so it must already
     * render as a valid SQL value list.
     */
    private Conjunto orgaos;
    /**
     * Reference month, bound as the second query parameter. In exportar it also divides rows
     * counted as opening value (MES below it) from rows counted as current movement.
     */
    private int mes;
    /**
     * Receives one critical item for every row side skipped because its identification is missing
     * or rejected.
     */
    private LogInterface log;
    private boolean validar;
    private Acesso acesso;
    /**
     * Static and shared by all instances. iniciarContas fills it once, and exportar reads it both
     * as SQL text and, with the quotes stripped, as a lookup set.
     */
    private static Conjunto contasContabeis;
    /**
     * When true, the query takes every month up to mes instead of only mes, so earlier months feed
     * the opening value.
     */
    private boolean calcularSaldoAnterior;

    /**
     * Stores the arguments as given and makes sure the shared account list exists before any
     * exportar call.
     */
    public CredorFornecedor(Connection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, Acesso acesso, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.acesso = acesso;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
        // Called from every constructor so the static list is populated before exportar first
        // reads it.
        iniciarContas();
    }

    /**
     * Fills the static account list on the first call and returns at once on later ones, so
     * repeated construction does not append the same codes again.
     */
    private static void iniciarContas() {
        if (contasContabeis != null) {
            return;
        }
        contasContabeis = new Conjunto();
        // Each code is stored wrapped in single quotes because the set's string form is spliced
        // into the SQL IN clause. exportar strips the first and last character to get the bare
        // code that the ID_PLANO columns return.
        contasContabeis.addElemento("'112110101'");
        contasContabeis.addElemento("'112110102'");
        contasContabeis.addElemento("'112110190'");
        contasContabeis.addElemento("'112140200'");
        contasContabeis.addElemento("'112150100'");
        contasContabeis.addElemento("'112150200'");
        contasContabeis.addElemento("'112150300'");
        contasContabeis.addElemento("'112150400'");
        contasContabeis.addElemento("'112150500'");
        contasContabeis.addElemento("'112150800'");
        contasContabeis.addElemento("'112150900'");
        contasContabeis.addElemento("'112151000'");
        contasContabeis.addElemento("'112151100'");
        contasContabeis.addElemento("'112151200'");
        contasContabeis.addElemento("'112151500'");
        contasContabeis.addElemento("'112159900'");
        contasContabeis.addElemento("'112191000'");
        contasContabeis.addElemento("'112191100'");
        contasContabeis.addElemento("'112191200'");
        contasContabeis.addElemento("'112191300'");
        contasContabeis.addElemento("'112197101'");
        contasContabeis.addElemento("'112197102'");
        contasContabeis.addElemento("'112199900'");
        contasContabeis.addElemento("'112210100'");
        contasContabeis.addElemento("'112210200'");
        contasContabeis.addElemento("'112210300'");
        contasContabeis.addElemento("'112219900'");
        contasContabeis.addElemento("'112220000'");
        contasContabeis.addElemento("'112290100'");
        contasContabeis.addElemento("'112290200'");
        contasContabeis.addElemento("'112290300'");
        contasContabeis.addElemento("'112299900'");
        contasContabeis.addElemento("'112310000'");
        contasContabeis.addElemento("'112320000'");
        contasContabeis.addElemento("'112420100'");
        contasContabeis.addElemento("'112490000'");
        contasContabeis.addElemento("'112510100'");
        contasContabeis.addElemento("'112510200'");
        contasContabeis.addElemento("'112519900'");
        contasContabeis.addElemento("'113190100'");
        contasContabeis.addElemento("'113210200'");
        contasContabeis.addElemento("'113210400'");
        contasContabeis.addElemento("'113210600'");
        contasContabeis.addElemento("'113290000'");
        contasContabeis.addElemento("'114110300'");
        contasContabeis.addElemento("'114110400'");
        contasContabeis.addElemento("'114110600'");
        contasContabeis.addElemento("'121210000'");
        contasContabeis.addElemento("'121220000'");
        contasContabeis.addElemento("'121290000'");
        contasContabeis.addElemento("'122110210'");
        contasContabeis.addElemento("'122110220'");
        contasContabeis.addElemento("'122110230'");
        contasContabeis.addElemento("'122220000'");
        contasContabeis.addElemento("'122240000'");
        contasContabeis.addElemento("'122310000'");
        contasContabeis.addElemento("'122320000'");
        contasContabeis.addElemento("'122410000'");
        contasContabeis.addElemento("'122490200'");
        contasContabeis.addElemento("'122490900'");
        contasContabeis.addElemento("'122497101'");
        contasContabeis.addElemento("'122497102'");
        contasContabeis.addElemento("'122510000'");
        contasContabeis.addElemento("'122520000'");
        contasContabeis.addElemento("'122590000'");
        contasContabeis.addElemento("'141110100'");
        contasContabeis.addElemento("'141110200'");
        contasContabeis.addElemento("'141110300'");
        contasContabeis.addElemento("'141110400'");
        contasContabeis.addElemento("'199110100'");
        contasContabeis.addElemento("'199110200'");
        contasContabeis.addElemento("'199110500'");
        contasContabeis.addElemento("'199110700'");
        contasContabeis.addElemento("'199111300'");
        contasContabeis.addElemento("'199111600'");
        contasContabeis.addElemento("'199111800'");
        contasContabeis.addElemento("'199111900'");
        contasContabeis.addElemento("'199112000'");
        contasContabeis.addElemento("'199112200'");
        contasContabeis.addElemento("'199112300'");
        contasContabeis.addElemento("'199112400'");
        contasContabeis.addElemento("'199112500'");
        contasContabeis.addElemento("'199117101'");
        contasContabeis.addElemento("'199117102'");
        contasContabeis.addElemento("'199117103'");
        contasContabeis.addElemento("'199117104'");
        contasContabeis.addElemento("'199119900'");
        contasContabeis.addElemento("'199120100'");
        contasContabeis.addElemento("'199120200'");
        contasContabeis.addElemento("'199120300'");
        contasContabeis.addElemento("'199120400'");
        contasContabeis.addElemento("'199120500'");
        contasContabeis.addElemento("'199120600'");
        contasContabeis.addElemento("'199120700'");
        contasContabeis.addElemento("'199120800'");
        contasContabeis.addElemento("'199121200'");
        contasContabeis.addElemento("'199121300'");
        contasContabeis.addElemento("'199121400'");
        contasContabeis.addElemento("'199121500'");
        contasContabeis.addElemento("'199121600'");
        contasContabeis.addElemento("'199121700'");
        contasContabeis.addElemento("'199121800'");
        contasContabeis.addElemento("'199121900'");
        contasContabeis.addElemento("'199122200'");
        contasContabeis.addElemento("'199122400'");
        contasContabeis.addElemento("'199127101'");
        contasContabeis.addElemento("'199127102'");
        contasContabeis.addElemento("'199127103'");
        contasContabeis.addElemento("'199127104'");
        contasContabeis.addElemento("'199129900'");
        contasContabeis.addElemento("'199139900'");
        contasContabeis.addElemento("'199510100'");
        contasContabeis.addElemento("'199510200'");
        contasContabeis.addElemento("'199530100'");
        contasContabeis.addElemento("'199530200'");
        contasContabeis.addElemento("'199540100'");
        contasContabeis.addElemento("'199570000'");
        contasContabeis.addElemento("'199590000'");
        contasContabeis.addElemento("'199790000'");
        contasContabeis.addElemento("'199990000'");
        contasContabeis.addElemento("'211110300'");
        contasContabeis.addElemento("'211130200'");
        contasContabeis.addElemento("'211150000'");
        contasContabeis.addElemento("'211160000'");
        contasContabeis.addElemento("'211170000'");
        contasContabeis.addElemento("'211180000'");
        contasContabeis.addElemento("'211199900'");
        contasContabeis.addElemento("'211410000'");
        contasContabeis.addElemento("'211420000'");
        contasContabeis.addElemento("'211430000'");
        contasContabeis.addElemento("'211440000'");
        contasContabeis.addElemento("'211490100'");
        contasContabeis.addElemento("'211499900'");
        contasContabeis.addElemento("'212110100'");
        contasContabeis.addElemento("'212110200'");
        contasContabeis.addElemento("'212110300'");
        contasContabeis.addElemento("'212110400'");
        contasContabeis.addElemento("'212120101'");
        contasContabeis.addElemento("'212120200'");
        contasContabeis.addElemento("'212120301'");
        contasContabeis.addElemento("'212120302'");
        contasContabeis.addElemento("'212130700'");
        contasContabeis.addElemento("'212131601'");
        contasContabeis.addElemento("'212131602'");
        contasContabeis.addElemento("'212131603'");
        contasContabeis.addElemento("'212131611'");
        contasContabeis.addElemento("'212131612'");
        contasContabeis.addElemento("'212131613'");
        contasContabeis.addElemento("'212139900'");
        contasContabeis.addElemento("'212160201'");
        contasContabeis.addElemento("'212160202'");
        contasContabeis.addElemento("'212160203'");
        contasContabeis.addElemento("'212170101'");
        contasContabeis.addElemento("'212170102'");
        contasContabeis.addElemento("'212170103'");
        contasContabeis.addElemento("'212170104'");
        contasContabeis.addElemento("'212170201'");
        contasContabeis.addElemento("'212170202'");
        contasContabeis.addElemento("'212170203'");
        contasContabeis.addElemento("'212170204'");
        contasContabeis.addElemento("'212170401'");
        contasContabeis.addElemento("'212170402'");
        contasContabeis.addElemento("'212170403'");
        contasContabeis.addElemento("'212170404'");
        contasContabeis.addElemento("'212170501'");
        contasContabeis.addElemento("'212170502'");
        contasContabeis.addElemento("'212170503'");
        contasContabeis.addElemento("'212170504'");
        contasContabeis.addElemento("'212180000'");
        contasContabeis.addElemento("'212197101'");
        contasContabeis.addElemento("'212197102'");
        contasContabeis.addElemento("'212199900'");
        contasContabeis.addElemento("'212210100'");
        contasContabeis.addElemento("'212210200'");
        contasContabeis.addElemento("'212219900'");
        contasContabeis.addElemento("'212220100'");
        contasContabeis.addElemento("'212220203'");
        contasContabeis.addElemento("'212220204'");
        contasContabeis.addElemento("'212220205'");
        contasContabeis.addElemento("'212220206'");
        contasContabeis.addElemento("'212221000'");
        contasContabeis.addElemento("'212229900'");
        contasContabeis.addElemento("'212250000'");
        contasContabeis.addElemento("'212270100'");
        contasContabeis.addElemento("'212310100'");
        contasContabeis.addElemento("'212310200'");
        contasContabeis.addElemento("'212320100'");
        contasContabeis.addElemento("'212320200'");
        contasContabeis.addElemento("'212410000'");
        contasContabeis.addElemento("'212490000'");
        contasContabeis.addElemento("'212900000'");
        contasContabeis.addElemento("'221210000'");
        contasContabeis.addElemento("'221220000'");
        contasContabeis.addElemento("'221290000'");
        contasContabeis.addElemento("'222110000'");
        contasContabeis.addElemento("'222120000'");
        contasContabeis.addElemento("'222210000'");
        contasContabeis.addElemento("'222220000'");
        contasContabeis.addElemento("'222410000'");
        contasContabeis.addElemento("'222440100'");
        contasContabeis.addElemento("'222440300'");
        contasContabeis.addElemento("'222440400'");
        contasContabeis.addElemento("'222440500'");
        contasContabeis.addElemento("'222470101'");
        contasContabeis.addElemento("'222470102'");
        contasContabeis.addElemento("'222470103'");
        contasContabeis.addElemento("'222470104'");
        contasContabeis.addElemento("'222470201'");
        contasContabeis.addElemento("'222470202'");
        contasContabeis.addElemento("'222470203'");
        contasContabeis.addElemento("'222470204'");
        contasContabeis.addElemento("'222490000'");
        contasContabeis.addElemento("'222710100'");
        contasContabeis.addElemento("'222710200'");
        // Last entry. main keeps its own separate copy of these codes, so a code added or removed
        // here does not change what main prints.
        contasContabeis.addElemento("'224900000'");
    }

    /**
     * Standalone entry point that rebuilds the same account codes in a local Conjunto and prints a
     * query like exportar's, with a literal organ list and MES fixed at 12. It opens no connection
     * and leaves the static list untouched.
     */
    public static void main(String[] args) {
        Conjunto contasContabeis = new Conjunto();
        contasContabeis.addElemento("'112110101'");
        contasContabeis.addElemento("'112110102'");
        contasContabeis.addElemento("'112110190'");
        contasContabeis.addElemento("'112140200'");
        contasContabeis.addElemento("'112150100'");
        contasContabeis.addElemento("'112150200'");
        contasContabeis.addElemento("'112150300'");
        contasContabeis.addElemento("'112150400'");
        contasContabeis.addElemento("'112150500'");
        contasContabeis.addElemento("'112150800'");
        contasContabeis.addElemento("'112150900'");
        contasContabeis.addElemento("'112151000'");
        contasContabeis.addElemento("'112151100'");
        contasContabeis.addElemento("'112151200'");
        contasContabeis.addElemento("'112151500'");
        contasContabeis.addElemento("'112159900'");
        contasContabeis.addElemento("'112191000'");
        contasContabeis.addElemento("'112191100'");
        contasContabeis.addElemento("'112191200'");
        contasContabeis.addElemento("'112191300'");
        contasContabeis.addElemento("'112197101'");
        contasContabeis.addElemento("'112197102'");
        contasContabeis.addElemento("'112199900'");
        contasContabeis.addElemento("'112210100'");
        contasContabeis.addElemento("'112210200'");
        contasContabeis.addElemento("'112210300'");
        contasContabeis.addElemento("'112219900'");
        contasContabeis.addElemento("'112220000'");
        contasContabeis.addElemento("'112290100'");
        contasContabeis.addElemento("'112290200'");
        contasContabeis.addElemento("'112290300'");
        contasContabeis.addElemento("'112299900'");
        contasContabeis.addElemento("'112310000'");
        contasContabeis.addElemento("'112320000'");
        contasContabeis.addElemento("'112420100'");
        contasContabeis.addElemento("'112490000'");
        contasContabeis.addElemento("'112510100'");
        contasContabeis.addElemento("'112510200'");
        contasContabeis.addElemento("'112519900'");
        contasContabeis.addElemento("'113190100'");
        contasContabeis.addElemento("'113210200'");
        contasContabeis.addElemento("'113210400'");
        contasContabeis.addElemento("'113210600'");
        contasContabeis.addElemento("'113290000'");
        contasContabeis.addElemento("'114110300'");
        contasContabeis.addElemento("'114110400'");
        contasContabeis.addElemento("'114110600'");
        contasContabeis.addElemento("'121210000'");
        contasContabeis.addElemento("'121220000'");
        contasContabeis.addElemento("'121290000'");
        contasContabeis.addElemento("'122110210'");
        contasContabeis.addElemento("'122110220'");
        contasContabeis.addElemento("'122110230'");
        contasContabeis.addElemento("'122220000'");
        contasContabeis.addElemento("'122240000'");
        contasContabeis.addElemento("'122310000'");
        contasContabeis.addElemento("'122320000'");
        contasContabeis.addElemento("'122410000'");
        contasContabeis.addElemento("'122490200'");
        contasContabeis.addElemento("'122490900'");
        contasContabeis.addElemento("'122497101'");
        contasContabeis.addElemento("'122497102'");
        contasContabeis.addElemento("'122510000'");
        contasContabeis.addElemento("'122520000'");
        contasContabeis.addElemento("'122590000'");
        contasContabeis.addElemento("'141110100'");
        contasContabeis.addElemento("'141110200'");
        contasContabeis.addElemento("'141110300'");
        contasContabeis.addElemento("'141110400'");
        contasContabeis.addElemento("'199110100'");
        contasContabeis.addElemento("'199110200'");
        contasContabeis.addElemento("'199110500'");
        contasContabeis.addElemento("'199110700'");
        contasContabeis.addElemento("'199111300'");
        contasContabeis.addElemento("'199111600'");
        contasContabeis.addElemento("'199111800'");
        contasContabeis.addElemento("'199111900'");
        contasContabeis.addElemento("'199112000'");
        contasContabeis.addElemento("'199112200'");
        contasContabeis.addElemento("'199112300'");
        contasContabeis.addElemento("'199112400'");
        contasContabeis.addElemento("'199112500'");
        contasContabeis.addElemento("'199117101'");
        contasContabeis.addElemento("'199117102'");
        contasContabeis.addElemento("'199117103'");
        contasContabeis.addElemento("'199117104'");
        contasContabeis.addElemento("'199119900'");
        contasContabeis.addElemento("'199120100'");
        contasContabeis.addElemento("'199120200'");
        contasContabeis.addElemento("'199120300'");
        contasContabeis.addElemento("'199120400'");
        contasContabeis.addElemento("'199120500'");
        contasContabeis.addElemento("'199120600'");
        contasContabeis.addElemento("'199120700'");
        contasContabeis.addElemento("'199120800'");
        contasContabeis.addElemento("'199121200'");
        contasContabeis.addElemento("'199121300'");
        contasContabeis.addElemento("'199121400'");
        contasContabeis.addElemento("'199121500'");
        contasContabeis.addElemento("'199121600'");
        contasContabeis.addElemento("'199121700'");
        contasContabeis.addElemento("'199121800'");
        contasContabeis.addElemento("'199121900'");
        contasContabeis.addElemento("'199122200'");
        contasContabeis.addElemento("'199122400'");
        contasContabeis.addElemento("'199127101'");
        contasContabeis.addElemento("'199127102'");
        contasContabeis.addElemento("'199127103'");
        contasContabeis.addElemento("'199127104'");
        contasContabeis.addElemento("'199129900'");
        contasContabeis.addElemento("'199139900'");
        contasContabeis.addElemento("'199510100'");
        contasContabeis.addElemento("'199510200'");
        contasContabeis.addElemento("'199530100'");
        contasContabeis.addElemento("'199530200'");
        contasContabeis.addElemento("'199540100'");
        contasContabeis.addElemento("'199570000'");
        contasContabeis.addElemento("'199590000'");
        contasContabeis.addElemento("'199790000'");
        contasContabeis.addElemento("'199990000'");
        contasContabeis.addElemento("'211110300'");
        contasContabeis.addElemento("'211130200'");
        contasContabeis.addElemento("'211150000'");
        contasContabeis.addElemento("'211160000'");
        contasContabeis.addElemento("'211170000'");
        contasContabeis.addElemento("'211180000'");
        contasContabeis.addElemento("'211199900'");
        contasContabeis.addElemento("'211410000'");
        contasContabeis.addElemento("'211420000'");
        contasContabeis.addElemento("'211430000'");
        contasContabeis.addElemento("'211440000'");
        contasContabeis.addElemento("'211490100'");
        contasContabeis.addElemento("'211499900'");
        contasContabeis.addElemento("'212110100'");
        contasContabeis.addElemento("'212110200'");
        contasContabeis.addElemento("'212110300'");
        contasContabeis.addElemento("'212110400'");
        contasContabeis.addElemento("'212120101'");
        contasContabeis.addElemento("'212120200'");
        contasContabeis.addElemento("'212120301'");
        contasContabeis.addElemento("'212120302'");
        contasContabeis.addElemento("'212130700'");
        contasContabeis.addElemento("'212131601'");
        contasContabeis.addElemento("'212131602'");
        contasContabeis.addElemento("'212131603'");
        contasContabeis.addElemento("'212131611'");
        contasContabeis.addElemento("'212131612'");
        contasContabeis.addElemento("'212131613'");
        contasContabeis.addElemento("'212139900'");
        contasContabeis.addElemento("'212160201'");
        contasContabeis.addElemento("'212160202'");
        contasContabeis.addElemento("'212160203'");
        contasContabeis.addElemento("'212170101'");
        contasContabeis.addElemento("'212170102'");
        contasContabeis.addElemento("'212170103'");
        contasContabeis.addElemento("'212170104'");
        contasContabeis.addElemento("'212170201'");
        contasContabeis.addElemento("'212170202'");
        contasContabeis.addElemento("'212170203'");
        contasContabeis.addElemento("'212170204'");
        contasContabeis.addElemento("'212170401'");
        contasContabeis.addElemento("'212170402'");
        contasContabeis.addElemento("'212170403'");
        contasContabeis.addElemento("'212170404'");
        contasContabeis.addElemento("'212170501'");
        contasContabeis.addElemento("'212170502'");
        contasContabeis.addElemento("'212170503'");
        contasContabeis.addElemento("'212170504'");
        contasContabeis.addElemento("'212180000'");
        contasContabeis.addElemento("'212197101'");
        contasContabeis.addElemento("'212197102'");
        contasContabeis.addElemento("'212199900'");
        contasContabeis.addElemento("'212210100'");
        contasContabeis.addElemento("'212210200'");
        contasContabeis.addElemento("'212219900'");
        contasContabeis.addElemento("'212220100'");
        contasContabeis.addElemento("'212220203'");
        contasContabeis.addElemento("'212220204'");
        contasContabeis.addElemento("'212220205'");
        contasContabeis.addElemento("'212220206'");
        contasContabeis.addElemento("'212221000'");
        contasContabeis.addElemento("'212229900'");
        contasContabeis.addElemento("'212250000'");
        contasContabeis.addElemento("'212270100'");
        contasContabeis.addElemento("'212310100'");
        contasContabeis.addElemento("'212310200'");
        contasContabeis.addElemento("'212320100'");
        contasContabeis.addElemento("'212320200'");
        contasContabeis.addElemento("'212410000'");
        contasContabeis.addElemento("'212490000'");
        contasContabeis.addElemento("'212900000'");
        contasContabeis.addElemento("'221210000'");
        contasContabeis.addElemento("'221220000'");
        contasContabeis.addElemento("'221290000'");
        contasContabeis.addElemento("'222110000'");
        contasContabeis.addElemento("'222120000'");
        contasContabeis.addElemento("'222210000'");
        contasContabeis.addElemento("'222220000'");
        contasContabeis.addElemento("'222410000'");
        contasContabeis.addElemento("'222440100'");
        contasContabeis.addElemento("'222440300'");
        contasContabeis.addElemento("'222440400'");
        contasContabeis.addElemento("'222440500'");
        contasContabeis.addElemento("'222470101'");
        contasContabeis.addElemento("'222470102'");
        contasContabeis.addElemento("'222470103'");
        contasContabeis.addElemento("'222470104'");
        contasContabeis.addElemento("'222470201'");
        contasContabeis.addElemento("'222470202'");
        contasContabeis.addElemento("'222470203'");
        contasContabeis.addElemento("'222470204'");
        contasContabeis.addElemento("'222490000'");
        contasContabeis.addElemento("'222710100'");
        contasContabeis.addElemento("'222710200'");
        contasContabeis.addElemento("'224900000'");
        // Unlike exportar, only the exercise is a placeholder here, and it is never bound because
        // the text is only printed.
        String sql = "select\n" +
                "ID_LANCTO,\n" +
                "TIPO,\n" +
                "NATUREZA_DEBITO,\n" +
                "NATUREZA_CREDITO,\n" +
                "ID_TRIBUNAL,\n" +
                "CPF_CNPJ,\n" +
                "ID_TIPO,\n" +
                "ID_REGPLANO_DEBITO,\n" +
                "ID_REGPLANO_CREDITO,\n" +
                "ID_PLANO_DEBITO,\n" +
                "ID_PLANO_CREDITO,\n" +
                "MES,\n" +
                "VALOR\n" +
                "from AUDESP_CREDOR_FORNECEDOR\n" +
                "where ID_ORGAO in ('020000') and ID_EXERCICIO = ? and (ID_PLANO_DEBITO in "
                + contasContabeis + " or ID_PLANO_CREDITO in " + contasContabeis + ") and MES = 12";
        // Shows how the Conjunto string form renders inside the IN clauses without needing a
        // database.
        System.out.println(sql);
    }

    /**
     * Appends to entradas one ContaCorrente per distinct current-account id found among matching
     * rows, each carrying the accumulated movement of every row that maps to it. An SQLException
     * from preparing or running the query propagates to the caller, and the statement is closed in
     * the finally block either way. Appended entries follow HashMap iteration order, which is not
     * the row order.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        // Contas sem as aspas usadas na consulta
        Set<String> contasset = new HashSet<String>();
        // Example: the stored element '112110101' has 11 characters, so substring(1, 10) gives
        // 112110101. That bare form is what gets compared with the ID_PLANO_DEBITO and
        // ID_PLANO_CREDITO values read below.
        for (int i = 0; i < contasContabeis.size(); i++) {
            String s = contasContabeis.getElementoAt(i);
            contasset.add(s.substring(1, s.length() - 1));
        }
        // Keyed by getIdCorrente. The first entry seen for a key becomes the stored object, and
        // later ones are only folded into its movement.
        Map<String, ContaCorrente> credor_fornecedor = new HashMap<String, ContaCorrente>();
        // The month operator is chosen once: <= when mes is 1 or calcularSaldoAnterior is set,
        // otherwise =. Example: with mes = 5 and no saldo anterior, only MES = 5 rows are read and
        // all go to the current value. With saldo anterior, rows with MES below 5 are read too and
        // go to the opening value.
        String sql = "select\n"
                + "ID_LANCTO,\n"
                + "TIPO,\n"
                + "NATUREZA_DEBITO,\n"
                + "NATUREZA_CREDITO,\n"
                + "ID_TRIBUNAL,\n"
                + "CPF_CNPJ,\n"
                + "ID_TIPO,\n"
                + "ID_REGPLANO_DEBITO,\n"
                + "ID_REGPLANO_CREDITO,\n"
                + "ID_PLANO_DEBITO,\n"
                + "ID_PLANO_CREDITO,\n"
                + "MES,\n"
                + "VALOR\n"
                + "from AUDESP_CREDOR_FORNECEDOR\n"
                + "where ID_ORGAO in " + this.orgaos + " and ID_EXERCICIO = ? "
                + "and (ID_PLANO_DEBITO in " + contasContabeis + " or ID_PLANO_CREDITO in " + contasContabeis + ") "
                + "and MES " + ((mes == 1 || calcularSaldoAnterior) ? "<=" : "=") + " ?";
        PreparedStatement ps = transacao.prepareStatement(sql);
        try {
        // Parameter order matches the two placeholders: exercise first, then month.
        ps.setInt(1, id_exercicio);
        ps.setInt(2, mes);
        ResultSet rs = ps.executeQuery();
        // A single row can feed two entries, one for its debit account and one for its credit
        // account, each checked separately against the account set.
        while (rs.next()) {
            String id_debito = rs.getString("ID_PLANO_DEBITO");
            String id_credito = rs.getString("ID_PLANO_CREDITO");
            // Debit side. A continue anywhere in this block moves on to the next row, so a debit
            // side rejected for identification also drops that row's credit side.
            if (contasset.contains(id_debito)) {
                CredorFornecedor_ cf = new CredorFornecedor_();
                cf.setContaContabil(id_debito);
                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                // CPF_CNPJ and ID_TIPO are read as strings first so SQL NULL can be detected,
                // since getInt would return 0 for a NULL column.
                String cpf_cnpj = rs.getString("CPF_CNPJ");
                String tipo = rs.getString("ID_TIPO");
                // Both values are missing, so the log detail names the launch type and launch id,
                // as there is no document to show.
                if (cpf_cnpj == null && tipo == null) {
                    String id = "Tipo lançamento: " + rs.getString("TIPO") + " Id.: " + rs.getString("ID_LANCTO");
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_debito, "Fornecedor sem tipo.", id, TipoItemLog.Critico);
                    continue;
                } else if (tipo == null) {
                    // Only the type is missing, so the document is logged instead. A row with a
                    // type but a null CPF_CNPJ passes both checks and reaches the identification
                    // constructors below with null.
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_debito, "Fornecedor sem tipo.", "CPF/CNPJ: " + rs.getString("CPF_CNPJ"), TipoItemLog.Critico);
                    continue;
                }
                // Read again as an int now that the column is known to be non-null; the string
                // read above only served the null test.
                int id_tipo = rs.getInt("ID_TIPO");
                boolean problemaId = false;
                try {
                    // Type 1 builds a CNPJ, 2 a CPF, 3 a special identification, and any other
                    // value a generic inscription that carries the type code itself.
                    switch (id_tipo) {
                        case 1:
                            cf.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                            break;
                        case 2:
                            cf.getCredor().setCPF(new CPF_(cpf_cnpj));
                            break;
                        case 3:
                            cf.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                            break;
                        default:
                            cf.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(id_tipo, cpf_cnpj));
                    }
                } catch (CPF_.CPFInvalidoException ex) {
                    problemaId = true;
                } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                    problemaId = true;
                } catch (CNPJ_.CNPJInvalidoException ex) {
                    problemaId = true;
                }
                // Built before the check so the log detail shows both the document and the numeric
                // type that failed.
                String id = "CPF/CNPJ: " + cpf_cnpj + " Tipo pessoa: " + id_tipo;
                if (problemaId) {
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_debito, "Problema na identificação do fornecedor.", id, TipoItemLog.Critico);
                    continue;
                }
                //Todo totalizar as contas com o mesmo cpf/cnpj na mesma conta.
                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                // Example with mes = 3 and the <= query: a row with MES = 1 and VALOR 100 gives
                // vl_inicial 100 and vl 0, while a row with MES = 3 and VALOR 40 gives vl_inicial
                // 0 and vl 40. With the = query every row has MES equal to mes, so vl_inicial is
                // always 0.
                double vl = rs.getDouble("VALOR"), vl_inicial;
                if (rs.getInt("MES") < mes) {
                    vl_inicial = vl;
                    vl = 0.;
                } else {
                    vl_inicial = 0.;
                }
                // On the debit side, the opening and current values go in the second and fourth
                // positions, with zeros in the first and third. The last argument is true only
                // when NATUREZA_DEBITO is exactly C, and equals is called on that column, so it
                // must not be null here.
                if (MovimentoContabil_.fixarMovimentoContabil(cf.getMovimentoContabil(), 0., vl_inicial, 0., vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                    //Verificar se precisa acumular ao longo dos meses...
                    ContaCorrente cc = credor_fornecedor.get(cf.getIdCorrente());
                    // The first row for an id stores cf itself. Later rows with the same id are
                    // added into the stored entry's movement through acumular, and their own cf
                    // objects are then dropped.
                    if (cc == null) {
                        credor_fornecedor.put(cf.getIdCorrente(), cf);
                    } else {
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), cf.getMovimentoContabil());
                    }
                } else {
                    // When fixarMovimentoContabil returns false the entry is not stored, and only
                    // an empty line is printed to standard output.
                    System.out.println();
                }
            }
            // Credit side, with the same null checks, identification and logging as the debit side
            // but using the credit account. It runs after the debit side of the same row, so it is
            // reached only if that side did not hit a continue.
            if (contasset.contains(id_credito)) {
                CredorFornecedor_ cf = new CredorFornecedor_();
                cf.setContaContabil(id_credito);
                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                String cpf_cnpj = rs.getString("CPF_CNPJ");
                String tipo = rs.getString("ID_TIPO");
                // Same two null tests as the debit side, logged against the credit account.
                if (cpf_cnpj == null && tipo == null) {
                    String id = "Tipo lançamento: " + rs.getString("TIPO") + " Id.: " + rs.getString("ID_LANCTO");
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_credito, "Fornecedor sem tipo.", id, TipoItemLog.Critico);
                    continue;
                } else if (tipo == null) {
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_credito, "Fornecedor sem tipo.", "CPF/CNPJ: " + rs.getString("CPF_CNPJ"), TipoItemLog.Critico);
                    continue;
                }
                // Same type dispatch and rejection handling as the debit side.
                int id_tipo = rs.getInt("ID_TIPO");
                boolean problemaId = false;
                try {
                    switch (id_tipo) {
                        case 1:
                            cf.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                            break;
                        case 2:
                            cf.getCredor().setCPF(new CPF_(cpf_cnpj));
                            break;
                        case 3:
                            cf.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                            break;
                        default:
                            cf.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(id_tipo, cpf_cnpj));
                    }
                } catch (CPF_.CPFInvalidoException ex) {
                    problemaId = true;
                } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                    problemaId = true;
                } catch (CNPJ_.CNPJInvalidoException ex) {
                    problemaId = true;
                }
                String id = "CPF/CNPJ: " + cpf_cnpj + " Tipo pessoa: " + id_tipo;
                if (problemaId) {
                    log.addLogItem("Credor/Fornecedor - Conta: " + id_credito, "Problema na identificação do fornecedor.", id, TipoItemLog.Critico);
                    continue;
                }
                //Todo totalizar as contas com o mesmo cpf/cnpj na mesma conta.
                cf.setEntidade(rs.getInt("ID_TRIBUNAL"));
                double vl = rs.getDouble("VALOR"), vl_inicial;
                // Same month split as the debit side, so the two sides of one row always agree on
                // whether the value is opening or current.
                if (rs.getInt("MES") < mes) {
                    vl_inicial = vl;
                    vl = 0.;
                } else {
                    vl_inicial = 0.;
                }
                // Mirror of the debit call: the values go in the first and third positions with
                // zeros in the second and fourth, and the flag comes from NATUREZA_CREDITO, which
                // must be non-null. A false result here drops the entry without printing anything.
                if (MovimentoContabil_.fixarMovimentoContabil(cf.getMovimentoContabil(), vl_inicial, 0., vl, 0., rs.getString("NATUREZA_CREDITO").equals("C"))) {
                    //Verificar se precisa acumular ao longo dos meses...
                    ContaCorrente cc = credor_fornecedor.get(cf.getIdCorrente());
                    // Credit entries share the same map as debit entries, so a debit and a credit
                    // side with the same current-account id are accumulated into one entry.
                    if (cc == null) {
                        credor_fornecedor.put(cf.getIdCorrente(), cf);
                    } else {
                        MovimentoContabil_.acumular(cc.getMovimentoContabil(), cf.getMovimentoContabil());
                    }
                }
            }
        }
        // Values are added only after the whole result set has been read, so entradas is left
        // unchanged if the loop throws.
        entradas.addAll(credor_fornecedor.values());
        } finally {
        // Closing the statement also closes the ResultSet it produced, which is not closed
        // separately here. The connection itself stays open.
        ps.close();
        }
    }
}
