/*
 * Holds mutable static state read across the program: Usuario.nome, Orgao.id, exercicio and
 * rodape.
 */
package belvevik.contabil;

public class Global {

    public static class Usuario {

        public static String nome;
    }

    public static class Orgao {

        public static String id;
    }
    public static int exercicio;
    public static String rodape;
}
