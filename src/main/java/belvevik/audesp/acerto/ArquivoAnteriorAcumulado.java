/*
 * Rebuilds a month's balancete so that it carries every account still open from earlier months of
 * the same year. The constructor scans a directory once, deserializing each XML file with XStream
 * and keeping only the File of each matching balancete, one slot per month, for the
 * current-account and the accounting kind separately. Each accumulating getter then rereads months
 * 1 to mesFinal in order, folding the running result into the next month: accounts missing there
 * are appended with zero movement, and accounts present in both must have matching balances. Each
 * getter resets and fills its own counter, so read the counters after the getter call.
 */
package belvevik.audesp.acerto;

import com.thoughtworks.xstream.XStream;

import belvevik.audesp.BalanceteAudesp;
import belvevik.audesp.contascontabeis.ExportarContasContabeis;
import belvevik.audesp.contascontabeis.xml.BalanceteContabilGeral_;
import belvevik.audesp.contascontabeis.xml.CodigoContabil_;
import belvevik.audesp.contascontabeis.xml.MovimentoMensal_;
import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.audesp.contascorrentes.ExportarContasCorrentes;
import belvevik.audesp.contascorrentes.xml.DetalheMovimentoMensal_;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Classe que auxilia o acerto de balancetes com acúmulo de saldos do mês anterior. Pode ser utilizada para buscar
 * balancetes de contas contábeis e correntes de meses anteriores, e ajustar saldos iniciais para o mês atual.
 * Um exemplo do seu uso pode ser encontrado no método main dessa classe.
 */
public class ArquivoAnteriorAcumulado
{
	/**
	 * Indexed by MesExercicio - 1 and filled by gerarReferencia; a null slot makes the getter
	 * throw when its loop reaches that month.
	 */
	private File[] balCorrentes;

	private File[] balContabeis;

	private XStream x;

	/**
	 * Gives both arrays room for MesExercicio 1 to 13; mesFinal must stay within 1 to 13 for the
	 * getters' loops to stay inside the arrays.
	 */
	private static final int numeroMes = 13;

	private String tipoBalancete = null;

	private int siafi;

	private int exercicio;

	private int mesFinal;

	/**
	 * Counts accounts appended by carry-over during the latest call of the matching getter.
	 */
	private int count_contabil;

	private int count_corrente;

	/**
	 * Inicializa os parâmetros para a busca de meses anteriores. Todos os balancetes de meses anteriores ao mês atual 
	 * devem estar no diretório.
	 * 
	 * @param diretorio - diretório onde os balancetes devam ser encontrados
	 * @param tipoBalancete - identifica o tipo de balancete que deve ser buscado, comparado com as duas primeiras
	 * partes do tipo de documento (por exemplo, BALANCETE-CONSOLIDADO)
	 * @param siafi - código SIAFI do município que enviará o balancete
	 * @param exercicio - ano do balancete
	 * @param mesFinal - último mês do balancete atual. Por exemplo, se for desejado acertar o último balancete 
	 * enviado (dezembro), esse valor será 12. Se fosse o terceiro balancete enviado, esse valor seria 3.
	 */
	public ArquivoAnteriorAcumulado(String diretorio, String tipoBalancete, int siafi, int exercicio, int mesFinal)
	{
		this.tipoBalancete = tipoBalancete;
		this.siafi = siafi;
		this.exercicio = exercicio;
		this.mesFinal = mesFinal;
		
		x = new XStream();
		// Default security is set up first, and then only types under belvevik.audesp are added to
		// what XStream may build from a file.
		XStream.setupDefaultSecurity(x);
		x.allowTypesByWildcard(new String[] { "belvevik.audesp.**" });
		ExportarContasContabeis.prepararXStream(x);
		ExportarContasCorrentes.prepararXStream(x);
		
		// Must run after XStream is configured, because the scan deserializes every file with it.
		gerarReferencia(diretorio);
	}

	/**
	 * Retorna o balancete acumulado do último mês cadastrado. 
	 * 
	 * @return balancete acumulado
	 */
	public DetalheMovimentoMensal_ getDetalheMovimentoMensalAcumulativo()
	{
		count_corrente = 0;
		if (balCorrentes[0] == null)
			throw new IllegalArgumentException("Mês 1 do balancete de contas correntes não encontrado no diretório.");
		DetalheMovimentoMensal_ mesAnterior = (DetalheMovimentoMensal_) getBalancete(balCorrentes[0]);
		// With mesFinal 3, month 1 is folded into month 2, then that result into month 3, which is
		// returned; with mesFinal 1 the loop does not run and month 1 comes back untouched.
		for (int i = 1; i < mesFinal; i++) {
			if (balCorrentes[i] == null)
				throw new IllegalArgumentException("Mês " + (i + 1)
						+ " do balancete de contas correntes não encontrado no diretório.");
			DetalheMovimentoMensal_ mes = (DetalheMovimentoMensal_) getBalancete(balCorrentes[i]);
			if(i+1 == mesFinal)
				System.out.println("Número contas correntes do último mês: " + mes.getContasCorrentes().size());
			// The current month goes first because accounts are appended to it; the running result
			// is only read, apart from carried accounts being moved.
			acumularBalCorrente(mes, mesAnterior);
			// The current month, now holding the carried accounts, becomes the running result, so
			// an account absent for several months keeps being carried forward.
			mesAnterior = mes;
			System.gc();
		}
		return mesAnterior;
	}

	/**
	 * Retorna o balancete acumulado do último mês cadastrado. 
	 * 
	 * @return balancete acumulado
	 */
	public BalanceteContabilGeral_ getBalanceteContabilGeralAcumulativo()
	{
		// Same month-by-month fold as the current-account getter, using the accounting slots and
		// counter.
		count_contabil = 0;
		if (balContabeis[0] == null)
			throw new IllegalArgumentException("Mês 1 do balancete de contas contábeis não encontrado no diretório.");
		BalanceteContabilGeral_ mesAnterior = (BalanceteContabilGeral_) getBalancete(balContabeis[0]);
		for (int i = 1; i < mesFinal; i++) {
			if (balContabeis[i] == null)
				throw new IllegalArgumentException("Mês " + (i + 1)
						+ " do balancete de contas contábeis não encontrado no diretório.");
			BalanceteContabilGeral_ mes = (BalanceteContabilGeral_) getBalancete(balContabeis[i]);
			if(i+1 == mesFinal)
				System.out.println("Número contas contábeis do último mês: " + mes.getMovimentoContabil().size());
			acumularBalContabil(mes, mesAnterior);
			mesAnterior = mes;
			System.gc();
		}
		return mesAnterior;
	}

	/**
	 * Checks each nonzero account of the previous running result against the current month: if
	 * present, the balances must agree; if absent, the account is moved into the current month.
	 */
	private void acumularBalCorrente(DetalheMovimentoMensal_ mesAcumular, DetalheMovimentoMensal_ mes)
	{
		// Indexing the current month by id makes each lookup constant time instead of a scan per
		// account.
		Map<String, ContaCorrente> mapa = new HashMap<String, ContaCorrente>(mesAcumular.getContasCorrentes().size());
		for (ContaCorrente cc : mesAcumular.getContasCorrentes())
			mapa.put(cc.getIdCorrente(), cc);

		for (ContaCorrente cc : mes.getContasCorrentes()) {
			if(cc.getContaContabil().equals("211110300"))
			{
				System.out.println();
			}
			// An account with zero final balance is neither checked nor carried, so it drops out
			// of later months unless they list it themselves.
			if (cc.getMovimentoContabil().getSaldoFinalDbl() == 0)
				continue;
			if (mapa.containsKey(cc.getIdCorrente())) {
				// Balances are signed by nature, debit negative: a previous final of 150.00 D
				// gives -150, so the current initial must also be 150.00 D; 150.00 C gives +150
				// and throws.
				double vlfinal = cc.getMovimentoContabil().getSaldoFinalDbl()
						* (cc.getMovimentoContabil().getNatFinal().equals("D") ? -1 : 1);
				ContaCorrente cc__ = mapa.get(cc.getIdCorrente());
				double vlinicial = cc__.getMovimentoContabil().getSaldoInicialDbl()
						* (cc__.getMovimentoContabil().getNatInicial().equals("D") ? -1 : 1);
				if (vlfinal != vlinicial)
					throw new IllegalArgumentException("A conta corrente '" + cc.getContaCorrente() + "' do mês "
							+ mesAcumular.getDescritor().MesExercicio
							+ " possui saldo inicial diferente do saldo final do mês anterior.");
			} else {
				// The previous month's object is changed in place and moved; its final balance is
				// kept, so the next month sees the same value again.
				cc.getMovimentoContabil().setSaldoInicial(cc.getMovimentoContabil().getSaldoFinal());
				cc.getMovimentoContabil().setNatInicial(cc.getMovimentoContabil().getNatFinal());
				cc.getMovimentoContabil().setMovimentoCredito(0.0);
				cc.getMovimentoContabil().setMovimentoDebito(0.0);
				mesAcumular.getContasCorrentes().add(cc);
				count_corrente++;
			}
		}
	}

	private void acumularBalContabil(BalanceteContabilGeral_ mesAcumular, BalanceteContabilGeral_ mes)
	{
		// Lookup relies on CodigoContabil_'s equals and hashCode, so two codes match only if those
		// methods consider them equal.
		Map<CodigoContabil_, MovimentoMensal_> mapa = new HashMap<CodigoContabil_, MovimentoMensal_>(mesAcumular
				.getMovimentoContabil().size());
		for (MovimentoMensal_ mm : mesAcumular.getMovimentoContabil())
			mapa.put(mm.getCodigoContabil(), mm);

		for (MovimentoMensal_ mm : mes.getMovimentoContabil()) {
			if (mm.getMovimentoContabil().getSaldoFinalDbl() == 0)
				continue;
			if (mapa.containsKey(mm.getCodigoContabil())) {
				double vlfinal = mm.getMovimentoContabil().getSaldoFinalDbl()
						* (mm.getMovimentoContabil().getNatFinal().equals("D") ? -1 : 1);
				MovimentoMensal_ mm__ = mapa.get(mm.getCodigoContabil());
				double vlinicial = mm__.getMovimentoContabil().getSaldoInicialDbl()
						* (mm__.getMovimentoContabil().getNatInicial().equals("D") ? -1 : 1);
				if (vlfinal != vlinicial)
					throw new IllegalArgumentException("A conta contábil '" + mm.getCodigoContabil().getEntidadeCtb()
							+ " " + mm.getCodigoContabil().getContaContabil() + "' do mês "
							+ mesAcumular.getDescritor().MesExercicio
							+ " possui saldo inicial diferente do saldo final do mês anterior.");
			} else {
				mm.getMovimentoContabil().setSaldoInicial(mm.getMovimentoContabil().getSaldoFinal());
				mm.getMovimentoContabil().setNatInicial(mm.getMovimentoContabil().getNatFinal());
				mm.getMovimentoContabil().setMovimentoCredito(0.0);
				mm.getMovimentoContabil().setMovimentoDebito(0.0);
				mesAcumular.getMovimentoContabil().add(mm);
				count_contabil++;
			}

		}
	}

	/**
	 * Builds both month arrays; files that fail to parse or differ in document type, year or
	 * municipality are reported and skipped.
	 */
	private void gerarReferencia(String diretorio)
	{
		File dir = new File(diretorio);
		balCorrentes = new File[numeroMes];
		balContabeis = new File[numeroMes];
		File[] files = dir.listFiles();
		if (files == null)
			throw new IllegalArgumentException("Nenhum arquivo encontrado.");
		for (File f : files) {
			// Each file is fully deserialized here just to read its descriptor; only the File is
			// kept, so the getters parse it again.
			BalanceteAudesp b = getBalancete(f);
			if (b == null) {
				System.out.println("Arquivo inválido: " + f);
				continue;
			}
			try {
				// With a TipoDocumento of three or more hyphen-separated parts, only the first
				// two, rejoined with a hyphen, are compared.
				String[] tSplit = b.getDescritor().TipoDocumento.split("-");
				if (!(tSplit[0] + "-" + tSplit[1]).equals(tipoBalancete)) {
					System.out.println("Arquivo inválido: " + f);
					continue;
				}
				if (b.getDescritor().AnoExercicio != exercicio) {
					System.out.println("Arquivo inválido: " + f);
					continue;
				}
				if (b.getDescritor().Municipio != siafi) {
					System.out.println("Arquivo inválido: " + f);
					continue;
				}
				if (b instanceof DetalheMovimentoMensal_) {
					DetalheMovimentoMensal_ cc = (DetalheMovimentoMensal_) b;
					// A second file for the same month and kind throws rather than silently
					// replacing the first.
					if (balCorrentes[cc.getDescritor().MesExercicio - 1] != null)
						throw new IllegalArgumentException(
								"Há mais de um balancete de contas correntes no mês "
										+ b.getDescritor().MesExercicio + ".");
					balCorrentes[cc.getDescritor().MesExercicio - 1] = f;
				} else if (b instanceof BalanceteContabilGeral_) {
					BalanceteContabilGeral_ cc = (BalanceteContabilGeral_) b;
					if (balContabeis[cc.getDescritor().MesExercicio - 1] != null)
						throw new IllegalArgumentException(
								"Há mais de um balancete de contas contábeis no mês "
										+ b.getDescritor().MesExercicio + ".");
					balContabeis[cc.getDescritor().MesExercicio - 1] = f;
				}
				b = null;
			} finally
			{
				// Runs after every file, including skipped ones and ones that throw, once the
				// deserialized balancete is no longer needed.
				System.gc();
			}
		}
	}

	/**
	 * Returns null on any exception, including a ClassCastException when the XML decodes to a type
	 * that is not a BalanceteAudesp.
	 */
	private BalanceteAudesp getBalancete(File f)
	{
		try 
		{
			FileInputStream fis = new FileInputStream(f);
			try 
			{
				BalanceteAudesp b = (BalanceteAudesp) x.fromXML(fis);
				return b;
			} finally
			{
				// Closing in finally releases the file handle even when parsing fails, before the
				// outer catch turns the failure into null.
				fis.close();
			}
		} catch (Exception ex)
		{
			// arquivo ilegível ou que não é um balancete
		}
		return null;
	}

	/**
	 * Exemplo
	 */
	public static void main(String[] args)
	{
		// Accumulates December of the given year for the given municipality, with every month of
		// both kinds in that directory.
		ArquivoAnteriorAcumulado a = new ArquivoAnteriorAcumulado("E:\\usuario\\Desktop\\cliente\\arm_cons",
				"BALANCETE-CONSOLIDADO", 6975, 2008, 12);
		System.out.println("Número de contas contábeis: " + a.getBalanceteContabilGeralAcumulativo().getMovimentoContabil().size());
		System.out.println("Número de contas correntes: " + a.getDetalheMovimentoMensalAcumulativo().getContasCorrentes().size());
		// Each counter reflects its own getter's latest run, since each getter resets only its own
		// counter.
		System.out.println("Contábeis adicionados: "+ a.count_contabil);
		System.out.println("Correntes adicionados: "+ a.count_corrente);

		try {
			XStream x = new XStream();
			ExportarContasContabeis.prepararXStream(x);
			FileOutputStream fos = new FileOutputStream("E:\\usuario\\Desktop\\cliente\\arm_cons\\dez_contabil_consolidado_acumulado.xml");
			// Calling the getter again rereads and refolds every month from disk, yielding fresh
			// objects equal in content to the ones counted above.
			BalanceteContabilGeral_ bal = a.getBalanceteContabilGeralAcumulativo();
			x.toXML(bal, fos);
			fos.close();

			// A fresh instance prepared only for current accounts writes the second file.
			x = new XStream();
			ExportarContasCorrentes.prepararXStream(x);
			fos = new FileOutputStream("E:\\usuario\\Desktop\\cliente\\arm_cons\\dez_corrente_consolidado_acumulado.xml");
			DetalheMovimentoMensal_ det = a.getDetalheMovimentoMensalAcumulativo();
			x.toXML(det, fos);
			fos.close();
		} catch(Exception ex)
		{
			ex.printStackTrace();
		}		
	}
}
