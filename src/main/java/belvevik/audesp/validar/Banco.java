/*
 * Answers whether an integer bank code belongs to a fixed list held in a lazily built static map.
 * The map stays null until the first isBancoValido call, which runs iniciar to fill it. Every
 * later call reuses the same map. The check is a plain membership test, with no ranges or check
 * digits involved.
 */
package belvevik.audesp.validar;

import java.util.HashMap;
import java.util.Map;

/**
 * Bank codes (COMPE) of the banks operating in Brazil in 2008. The map is used as a set.
 */
public class Banco {

    /**
     * Null means the map has not been built yet. isBancoValido tests for this before each lookup,
     * and only iniciar assigns the field.
     */
    private static Map<Integer, Object> mapaBancos = null;

    /**
     * Private and empty, so the class cannot be instantiated from outside and is used only through
     * its static method.
     */
    private Banco() {

    }

    /**
     * Replaces the field with a new HashMap and inserts each accepted code as a key. To accept
     * another code, add one more put here, and to reject a code, delete its line. The ascending
     * order of the list does not matter to the map.
     */
    private static void iniciar() {
        mapaBancos = new HashMap<Integer, Object>();
        // Every value is null, so get cannot tell a listed code from a missing one. Membership
        // must be tested with containsKey, as isBancoValido does.
        mapaBancos.put(1, null);
        mapaBancos.put(3, null);
        mapaBancos.put(4, null);
        mapaBancos.put(12, null);
        mapaBancos.put(19, null);
        mapaBancos.put(21, null);
        mapaBancos.put(24, null);
        mapaBancos.put(25, null);
        mapaBancos.put(27, null);
        mapaBancos.put(29, null);
        mapaBancos.put(31, null);
        mapaBancos.put(33, null);
        mapaBancos.put(36, null);
        mapaBancos.put(37, null);
        mapaBancos.put(39, null);
        mapaBancos.put(40, null);
        mapaBancos.put(41, null);
        mapaBancos.put(44, null);
        mapaBancos.put(45, null);
        mapaBancos.put(47, null);
        mapaBancos.put(62, null);
        mapaBancos.put(63, null);
        mapaBancos.put(64, null);
        mapaBancos.put(65, null);
        mapaBancos.put(66, null);
        mapaBancos.put(69, null);
        mapaBancos.put(70, null);
        mapaBancos.put(72, null);
        mapaBancos.put(73, null);
        mapaBancos.put(74, null);
        mapaBancos.put(75, null);
        mapaBancos.put(76, null);
        mapaBancos.put(77, null);
        mapaBancos.put(78, null);
        mapaBancos.put(79, null);
        mapaBancos.put(81, null);
        mapaBancos.put(82, null);
        mapaBancos.put(84, null);
        mapaBancos.put(85, null);
        mapaBancos.put(91, null);
        mapaBancos.put(92, null);
        mapaBancos.put(96, null);
        mapaBancos.put(99, null);
        mapaBancos.put(104, null);
        mapaBancos.put(107, null);
        mapaBancos.put(119, null);
        mapaBancos.put(151, null);
        mapaBancos.put(168, null);
        mapaBancos.put(184, null);
        mapaBancos.put(204, null);
        mapaBancos.put(208, null);
        mapaBancos.put(212, null);
        mapaBancos.put(213, null);
        mapaBancos.put(214, null);
        mapaBancos.put(215, null);
        mapaBancos.put(217, null);
        mapaBancos.put(218, null);
        mapaBancos.put(222, null);
        mapaBancos.put(224, null);
        mapaBancos.put(225, null);
        mapaBancos.put(229, null);
        mapaBancos.put(230, null);
        mapaBancos.put(233, null);
        mapaBancos.put(237, null);
        mapaBancos.put(241, null);
        mapaBancos.put(243, null);
        mapaBancos.put(246, null);
        mapaBancos.put(248, null);
        mapaBancos.put(249, null);
        mapaBancos.put(250, null);
        mapaBancos.put(252, null);
        mapaBancos.put(254, null);
        mapaBancos.put(263, null);
        mapaBancos.put(265, null);
        mapaBancos.put(266, null);
        mapaBancos.put(300, null);
        mapaBancos.put(318, null);
        mapaBancos.put(320, null);
        mapaBancos.put(341, null);
        mapaBancos.put(347, null);
        mapaBancos.put(351, null);
        mapaBancos.put(353, null);
        mapaBancos.put(356, null);
        mapaBancos.put(366, null);
        mapaBancos.put(370, null);
        mapaBancos.put(376, null);
        mapaBancos.put(389, null);
        mapaBancos.put(394, null);
        mapaBancos.put(399, null);
        mapaBancos.put(409, null);
        mapaBancos.put(412, null);
        mapaBancos.put(422, null);
        mapaBancos.put(453, null);
        mapaBancos.put(456, null);
        mapaBancos.put(464, null);
        mapaBancos.put(473, null);
        mapaBancos.put(477, null);
        mapaBancos.put(479, null);
        mapaBancos.put(487, null);
        mapaBancos.put(488, null);
        mapaBancos.put(492, null);
        mapaBancos.put(494, null);
        mapaBancos.put(495, null);
        mapaBancos.put(496, null);
        mapaBancos.put(505, null);
        mapaBancos.put(600, null);
        mapaBancos.put(604, null);
        mapaBancos.put(610, null);
        mapaBancos.put(611, null);
        mapaBancos.put(612, null);
        mapaBancos.put(613, null);
        mapaBancos.put(623, null);
        mapaBancos.put(626, null);
        mapaBancos.put(630, null);
        mapaBancos.put(633, null);
        mapaBancos.put(634, null);
        mapaBancos.put(637, null);
        mapaBancos.put(638, null);
        mapaBancos.put(641, null);
        mapaBancos.put(643, null);
        mapaBancos.put(652, null);
        mapaBancos.put(653, null);
        mapaBancos.put(654, null);
        mapaBancos.put(655, null);
        mapaBancos.put(707, null);
        mapaBancos.put(719, null);
        mapaBancos.put(721, null);
        mapaBancos.put(724, null);
        mapaBancos.put(733, null);
        mapaBancos.put(734, null);
        mapaBancos.put(735, null);
        mapaBancos.put(738, null);
        mapaBancos.put(739, null);
        mapaBancos.put(740, null);
        mapaBancos.put(741, null);
        mapaBancos.put(743, null);
        mapaBancos.put(744, null);
        mapaBancos.put(745, null);
        mapaBancos.put(746, null);
        mapaBancos.put(747, null);
        mapaBancos.put(748, null);
        mapaBancos.put(749, null);
        mapaBancos.put(751, null);
        mapaBancos.put(752, null);
        mapaBancos.put(753, null);
        mapaBancos.put(755, null);
        mapaBancos.put(756, null);
        // Any code not put in this method yields false, including one lying between listed codes,
        // such as 2 between 1 and 3.
        mapaBancos.put(757, null);
    }

    /**
     * The int argument is boxed to Integer for the lookup. Zero and negative codes are never
     * listed, so they always return false.
     */
    public static boolean isBancoValido(int codigoBanco) {
        // The first call builds the map, and each later call skips straight to the lookup.
        if (mapaBancos == null) {
            iniciar();
        }
        // For example, 341 is among the keys put in iniciar, so isBancoValido(341) returns true,
        // while isBancoValido(2) returns false because 2 is never put.
        return mapaBancos.containsKey(codigoBanco);
    }

}
