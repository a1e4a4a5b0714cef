package belvevik.contabil;

/**
 * Enum para indicar o tipo de log
 * 
 *        Informacao do Log - Normal
 *        Atencao
 *        Critico
 *        
 */

public enum TipoItemLog {Normal ,Atencao, Critico}
