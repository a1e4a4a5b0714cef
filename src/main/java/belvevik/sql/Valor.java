package belvevik.sql;

/**
 * A value shown by its description, as combo and table cells display it.
 */
public class Valor {

    private Object valor;
    private String descricao;

    public Valor(Object valor, String descricao) {
        this.valor = valor;
        this.descricao = descricao;
    }

    public Object getValor() {
        return valor;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
