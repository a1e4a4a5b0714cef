/*
 * Builds the data and header parameters for a Jasper report of ContaCorrente items, using a single
 * fixed template. parametrosRelatorio reads the header from the CONTABIL_ORGAO row for
 * Global.Orgao.id. obterFonteDados sorts the items by account, looks up each account's NOME and
 * NATUREZA over the shared connection, and copies the balances into Tabela beans. No item is
 * filtered out, and a failed account lookup prints a trace instead of stopping the report.
 */
package belvevik.relatorio;

import componente.Util;

import belvevik.audesp.contascorrentes.ContaCorrente;
import belvevik.contabil.Global;
import belvevik.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptContaCorrenteAudesp extends ModeloAbstratoRelatorio {

    /**
     * Connection used for all lookups; it is never closed here.
     */
    private Connection transacao;
    /**
     * Stored as given, so the sort in obterFonteDados reorders the same list the caller passed in.
     */
    private List<ContaCorrente> contasCorrentes;
    private String titulo;
    private String subtitulo;

    public RptContaCorrenteAudesp(Connection transacao, List<ContaCorrente> contasCorrentes,
            String titulo, String subtitulo) {
        // The list size goes to the superclass; obterFonteDados calls incrementarProgresso once
        // per item, so every item advances progress.
        super(contasCorrentes.size(), "/rpt/contacorrente_audesp.jasper");
        this.transacao = transacao;
        this.contasCorrentes = contasCorrentes;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void parametrosRelatorio(Map parametros) {
        try {
            String secretaria = null;
            String cidade = null, setor = null;
            String estado = null, orgao = null;
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO" + " FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                    + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            // Only non-null BRASAO bytes become an image; otherwise the icon has none set.
            byte[] brasao_bytes = qry.getBytes(2);
            ImageIcon brasao = new ImageIcon();
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            // Produces text such as "<user name> - <date>", with the date formatted by
            // Util.parseSqlToBrDate.
            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.rodape);
            parametros.put("usuario_data", usuario_data);
            parametros.put("secretaria", secretaria);
            parametros.put("setor", setor);
            parametros.put("estado", estado);
            parametros.put("titulo", titulo);
            parametros.put("subtitulo", subtitulo);
            qry.getStatement().close();
        } catch (Exception e) {
            // Any failure in the query or image creation is rethrown unchecked, wrapping the
            // original cause.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected JRDataSource obterFonteDados() {
        List<Tabela> saida = new ArrayList<Tabela>();

        // Sorts in place by the natural order of getContaContabil(). No later sort is applied, so
        // this fixes the row order, and items with the same account keep their relative order
        // because Collections.sort is stable.
        Collections.sort(contasCorrentes, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                ContaCorrente l = (ContaCorrente) o1;
                ContaCorrente r = (ContaCorrente) o2;

                return l.getContaContabil().compareTo(r.getContaContabil());
            }
        });

        for (ContaCorrente c : contasCorrentes) {
            incrementarProgresso();

            Tabela t = new Tabela();
            String id_plano = null;
            String natureza_conta = null;

            try {
                // Looks up the account in CONTABIL_PLANO_CONTA; only the first row returned is
                // read.
                String sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where ID_PLANO = "
                        + Util.quotarStr(c.getContaContabil());
                ResultSet rs = transacao.createStatement().executeQuery(sql);
                rs.next();
                id_plano = rs.getString(1);
                // NATUREZA passes through Util.extrairStr before it is stored.
                natureza_conta = Util.extrairStr(rs.getString(2));
                rs.getStatement().close();
            } catch (SQLException ex) {
                ex.printStackTrace();
                natureza_conta = "";
            }

            t.setPlano_conta(c.getContaContabil() + " " + id_plano);
            t.setNatureza_inicial(c.getMovimentoContabil().getNatInicial());
            // Balances come from the Dbl getters and go straight into the double fields.
            t.setSaldo_inicial(c.getMovimentoContabil().getSaldoInicialDbl());
            t.setSaldo_final(c.getMovimentoContabil().getSaldoFinalDbl());
            t.setCredito(c.getMovimentoContabil().getMovimentoCreditoDbl());
            t.setDebito(c.getMovimentoContabil().getMovimentoDebitoDbl());
            t.setNatureza_final(c.getMovimentoContabil().getNatFinal());

            // The conta_corrente and natureza_conta columns are specific to this report; its
            // Tabela has no orgao or sistema column.
            t.setConta_corrente(c.getContaCorrente());
            t.setNatureza_conta(natureza_conta);
            saida.add(t);
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(saida);
        return ds;
    }

    /**
     * Row bean whose getters JRBeanCollectionDataSource reads by name, so renaming a getter
     * changes the field name the template must use.
     */
    public class Tabela {

        private String plano_conta;
        private String conta_corrente;
        private double saldo_inicial;
        private double debito;
        private double credito;
        private double saldo_final;
        private String natureza_inicial;
        private String natureza_final;
        /**
         * Holds the extracted NATUREZA of the plan account, or an empty string after a failed
         * lookup.
         */
        private String natureza_conta;

        public String getPlano_conta() {
            return plano_conta;
        }

        public void setPlano_conta(String plano_conta) {
            this.plano_conta = plano_conta;
        }

        public String getConta_corrente() {
            return conta_corrente;
        }

        public void setConta_corrente(String conta_corrente) {
            this.conta_corrente = conta_corrente;
        }

        public double getSaldo_inicial() {
            return saldo_inicial;
        }

        public void setSaldo_inicial(double saldo_inicial) {
            this.saldo_inicial = saldo_inicial;
        }

        public double getDebito() {
            return debito;
        }

        public void setDebito(double debito) {
            this.debito = debito;
        }

        public double getCredito() {
            return credito;
        }

        public void setCredito(double credito) {
            this.credito = credito;
        }

        public double getSaldo_final() {
            return saldo_final;
        }

        public void setSaldo_final(double saldo_final) {
            this.saldo_final = saldo_final;
        }

        public String getNatureza_inicial() {
            return natureza_inicial;
        }

        public void setNatureza_inicial(String natureza_inicial) {
            this.natureza_inicial = natureza_inicial;
        }

        public String getNatureza_final() {
            return natureza_final;
        }

        public void setNatureza_final(String natureza_final) {
            this.natureza_final = natureza_final;
        }

        public String getNatureza_conta() {
            return natureza_conta;
        }

        public void setNatureza_conta(String natureza_conta) {
            this.natureza_conta = natureza_conta;
        }
    }
}
