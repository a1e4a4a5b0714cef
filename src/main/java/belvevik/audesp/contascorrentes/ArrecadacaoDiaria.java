/*
 * Holds the connection, exercise, organ filter, month, log, validation flag and a raw Map passed
 * by the caller, the same settings the other exporters take. Its exportar has an empty body, so
 * calling it runs no query and leaves entries unchanged.
 */
package belvevik.audesp.contascorrentes;

import belvevik.audesp.LogInterface;
import belvevik.sql.Conjunto;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class ArrecadacaoDiaria {

	private Connection transacao;
	private int id_exercicio;
	private Conjunto orgaos;
	private int mes;
	private LogInterface log;
	private boolean validar;
        private Map mapaAnterior;
        
	
	public ArrecadacaoDiaria(Connection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, Map mapaAnterior) {
		this.transacao = transacao;
		this.id_exercicio = id_exercicio;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.validar = validar;
                this.mapaAnterior = mapaAnterior;
	}

	public void exportar(List<ContaCorrente> entradas) throws SQLException {
	}
}
