/*
 * Exports cadastros contábeis on their own, from a contas correntes XML file saved earlier. A
 * modal dialog asks for the file, and XStream reads it as a DetalheMovimentoMensal_. The correntes
 * inside are then handed to the cadastroscontabeis exporter for the current organ, using this
 * exporter's transaction, path, log and validate settings.
 */
package belvevik.audesp;

import com.thoughtworks.xstream.XStream;

import componente.Util;

import belvevik.audesp.contascorrentes.ExportarContasCorrentes;
import belvevik.audesp.contascorrentes.xml.DetalheMovimentoMensal_;
import belvevik.contabil.Global;

import java.io.FileInputStream;

public class ExportarCadastrosContabeis extends ExportarAudespAbstrato {

	@Override
	public boolean suportaValidar() {
		return true;
	}

	@Override
	public boolean suportaRelatorio() {
		return false;
	}

	@Override
	public boolean suportaMes() {
		return false;
	}

	@Override
	public void exportar() {
		DlgExportarCadastrosContabeis dlg = new DlgExportarCadastrosContabeis(null, true);
		dlg.setVisible(true);
		// A null path is treated as no selection and only raises an alert.
		String cam = dlg.getCaminho();
		if (cam != null) {
			try {
				XStream xstream = new XStream();
				// Default security is applied first, and then the correntes types and everything
				// under belvevik.audesp are allowed for deserialization.
				XStream.setupDefaultSecurity(xstream);
				ExportarContasCorrentes.prepararXStream(xstream);
				xstream.allowTypesByWildcard(new String[] { "belvevik.audesp.**" });

				log.setAndamento("Carregando contas correntes...");
				DetalheMovimentoMensal_ dmm;
				// Try-with-resources closes the stream even when parsing fails.
				try (FileInputStream fis = new FileInputStream(cam)) {
					// If the file's root is another type, the cast throws and the catch below
					// reports it.
					dmm = (DetalheMovimentoMensal_) xstream.fromXML(fis);
				}

				belvevik.audesp.cadastroscontabeis.ExportarCadastrosContabeis cadastros = new belvevik.audesp.cadastroscontabeis.ExportarCadastrosContabeis(
						true, dmm.getContasCorrentes(), Global.Orgao.id);
				cadastros.setTransacao(getTransacao());
				cadastros.setCaminhoExportar(caminho);
				cadastros.setLogInterface(log);
				cadastros.setValidar(validar);
				cadastros.exportar();
			} catch (Exception ex) {
				Util.erro("Falha ao exportar cadastros contábeis. Verifique se o arquivo de contas correntes é válido!", ex);
			}
		} else {
			Util.mensagemAlerta("É necessário selecionar um arquivo de contas correntes!");
		}
	}

	@Override
	public String getDescricao() {
		return "Cadastros contábeis (ver. 2008A)";
	}

}
