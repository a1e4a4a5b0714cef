/*
 * Builds the data and header parameters for a Jasper report of MovimentoMensal_ items, one row per
 * kept item. The constructor picks the template and the sistema mode from DlgTipoContabil.
 * parametrosRelatorio fills the header from the CONTABIL_ORGAO row for Global.Orgao.id.
 * obterFonteDados turns each item into a Tabela bean, adding account and entity names read over
 * the shared connection, then sorts the rows. In sistema mode only some accounts are kept and the
 * sort also uses the sistema description, and every SQL error is rethrown as a RuntimeException.
 */
package belvevik.relatorio;

import componente.Util;

import comum.Funcao;

import belvevik.audesp.contascontabeis.xml.MovimentoMensal_;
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

public class RptContaContabilAudesp extends ModeloAbstratoRelatorio {

    /**
     * Connection used for every lookup in both methods; it is never closed here, so its owner
     * manages its lifetime.
     */
    private Connection transacao;
    private List<MovimentoMensal_> contasContabeis;
    private String titulo;
    private String subtitulo;
    /**
     * Mode flag fixed at construction; obterFonteDados declares a local String with the same name,
     * which is why the filter there reads this.sistema.
     */
    private boolean sistema;

    public RptContaContabilAudesp(Connection transacao,
            List<MovimentoMensal_> contasContabeis,
            String titulo, String subtitulo) {
        // The list size goes to the superclass with the template path, and obterFonteDados calls
        // incrementarProgresso once per list item. The system template is chosen only when
        // getTipoRelatorio(null) returns 1.
        super(contasContabeis.size(), DlgTipoContabil.getTipoRelatorio(null) == 1 ? 
            "/belvevik/relatorio/jasper/contacontabil_sistema_audesp.jasper" :
            "/rpt/contacontabil_audesp.jasper");
        this.transacao = transacao;
        this.contasContabeis = contasContabeis;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        // Read after the getTipoRelatorio(null) call made in super(...), so this flag and the
        // template choice come from two separate reads of DlgTipoContabil.
        sistema = DlgTipoContabil.ultimoTipo == 1;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void parametrosRelatorio(Map parametros) {
        try {
            // secretaria and setor are never assigned, so they reach the report as null
            // parameters.
            String secretaria = null;
            String setor = null;
            String estado, orgao = null;
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO" + " FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                    + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            
            orgao  = qry.getString(1);
            estado = qry.getString(4);

            // Only non-null BRASAO bytes are turned into an image; otherwise the icon is left with
            // none set.
            byte[] brasao_bytes = qry.getBytes(2);
            ImageIcon brasao = new ImageIcon();
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            // Yields text such as "<user name> - <date>", with the date formatted by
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
            // Any failure in the lookup or image creation surfaces as an unchecked
            // RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected JRDataSource obterFonteDados() {
        List<Tabela> saida = new ArrayList<>();

        for (MovimentoMensal_ c : contasContabeis) {
            Tabela t = new Tabela();
            String sistema=null,
                    id_plano=null, nomeOrgao = null;
            boolean desdobramento;
            // The default 6 has no effect on filtering: when no plan row exists, desdobramento is
            // false, so the filter never consults nivel.
            int nivel = 6;
            
            try {
                // Called before the filter, so progress also advances for items that are later
                // skipped.
                incrementarProgresso();
                // "first 1" with "order by 3 desc" keeps the plan row with the highest NIVEL for
                // this ID_PLANO. The left join adds the CONTABIL_RAZAO match for Global.exercicio,
                // if there is one.
                String sql = "select first 1 P.NOME, P.SISTEMA, P.NIVEL, R.ID_REGPLANO from CONTABIL_PLANO_CONTA P\n"
                        + "left join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO and R.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "where P.ID_PLANO = "+Util.quotarStr(c.getCodigoContabil().getContaContabil())+"\n"
                        + "order by 3 desc";
                        
                ResultSet rs = transacao.createStatement().executeQuery(sql);
                if (rs.next()){
                    // id_plano receives P.NOME, which is later shown after the account code in
                    // plano_conta.
                    id_plano  = rs.getString(1);
                    sistema   = Funcao.getDescricaoSistema(rs.getString(2));
                    nivel     = rs.getInt(3);
                    // A non-null ID_REGPLANO means the left join found a razão row for the current
                    // exercicio.
                    desdobramento = rs.getString(4) != null;
                }
                else {
                    // Unregistered accounts still produce a row, labelled "Não cadastrado no
                    // sistema" in both the name and the sistema columns.
                    id_plano = "Não cadastrado no sistema";
                    sistema = "Não cadastrado no sistema";
                    desdobramento = false;
                }
                rs.getStatement().close();

                // Por sistema: apenas a conta 333903200 ou contas de nível 6 com desdobramento no razão
                if (this.sistema){
                    // Example: an account at NIVEL 5 with a razão row is skipped, while one at
                    // NIVEL 6 with a razão row is kept. An unregistered account is skipped unless
                    // its code is 333903200.
                    if (!(c.getCodigoContabil().getContaContabil().equals("333903200") || (desdobramento && nivel == 6))) {
                        continue;
                    }
                }

                // Entity 0 gets a fixed label without a query. Any other entity is looked up by
                // ID_TRIBUNAL; for example, an unknown entity 7 becomes "7 - Não cadastrado no
                // sistema".
                if (c.getCodigoContabil().getEntidadeCtb() == 0)
                    nomeOrgao = "0 - Entidade agregadora";
                else {
                    sql = "select ID_TRIBUNAL || ' - ' || NOME from CONTABIL_ORGAO where ID_TRIBUNAL = "
                        + c.getCodigoContabil().getEntidadeCtb();
                    rs = transacao.createStatement().executeQuery(sql);

                    if (rs.next()) {
                        nomeOrgao = rs.getString(1);
                    } else {
                        nomeOrgao = c.getCodigoContabil().getEntidadeCtb() + " - Não cadastrado no sistema";
                    }
                    rs.getStatement().close();
                }
            } catch (SQLException ex) {
                // A SQL error on any item aborts the whole data source build rather than skipping
                // that item.
                throw new RuntimeException(ex);
            }

            t.setOrgao(nomeOrgao);
            // For example, code 333903200 missing from the plan gives "333903200 Não cadastrado no
            // sistema".
            t.setPlano_conta(c.getCodigoContabil().getContaContabil() + " " + id_plano);
            t.setSaldo_inicial(new Double(c.getMovimentoContabil().getSaldoInicial()));
            t.setSaldo_final(new Double(c.getMovimentoContabil().getSaldoFinal()));
            t.setCredito(new Double(c.getMovimentoContabil().getMovimentoCredito()));
            t.setDebito(new Double(c.getMovimentoContabil().getMovimentoDebito()));
            t.setNatureza_inicial(c.getMovimentoContabil().getNatInicial());
            t.setNatureza_final(c.getMovimentoContabil().getNatFinal());
            t.setSistema(sistema);
            saida.add(t);
        }
        
        // Compares the concatenated text of orgao, sistema and plano_conta as one string. When one
        // orgao text is a prefix of another, characters from the next field decide the order.
        if (sistema)
            Collections.sort(saida, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    Tabela m1 = (Tabela) o1;
                    Tabela m2 = (Tabela) o2;
                    return (m1.getOrgao()+m1.getSistema()+m1.getPlano_conta())
                            .compareTo(m2.getOrgao()+m2.getSistema()+m2.getPlano_conta());
                }
            });
        else
            Collections.sort(saida, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    Tabela m1 = (Tabela) o1;
                    Tabela m2 = (Tabela) o2;
                    return (m1.getOrgao()+""+m1.getPlano_conta())
                            .compareTo(m2.getOrgao()+""+m2.getPlano_conta());
                }
            });
        
        // JRBeanCollectionDataSource reads report fields through the Tabela getters, so the getter
        // names must match the field names the template uses.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(saida);
        return ds;
    }

    /**
     * Row bean with one instance per report line. As a non-static inner class, each instance holds
     * a reference to the enclosing report.
     */
    public class Tabela {

        private String orgao;
        private String plano_conta;
        private double saldo_inicial;
        private double debito;
        private double credito;
        private double saldo_final;
        private String natureza_inicial;
        private String natureza_final;
        /**
         * Holds the Funcao.getDescricaoSistema text or the "not registered" label, and is the
         * middle sort key in sistema mode.
         */
        private String sistema;

        public String getPlano_conta() {
            return plano_conta;
        }

        public void setPlano_conta(String plano_conta) {
            this.plano_conta = plano_conta;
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

        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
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

        public String getSistema() {
            return sistema;
        }

        public void setSistema(String sistema) {
            this.sistema = sistema;
        }

    }
}
