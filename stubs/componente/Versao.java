package componente;

/**
 * Stand-in for the host framework's componente.Versao: a module's version number.
 */
public class Versao {

    private final int maior;
    private final int menor;
    private final int revisao;

    public Versao(int maior, int menor, int revisao) {
        this.maior = maior;
        this.menor = menor;
        this.revisao = revisao;
    }
}
