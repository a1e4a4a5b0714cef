/*
 * Answers whether a text identifier begins with one of a fixed set of eight-digit numeric codes. A
 * single static HashMap holds the codes and is used only for its keys. iniciar fills it on demand
 * the first time isReceitaValida runs, and it is kept for the life of the class. Each lookup takes
 * the first eight characters of the input, parses them as an int and tests for membership, so
 * characters after the eighth never change the answer. Null input, input shorter than eight
 * characters and a non-numeric prefix all return false instead of throwing.
 */
package belvevik.audesp.validar;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state and one static query, so every caller in the process shares the same set
 * of codes. Changing which codes are accepted means editing the puts in iniciar.
 */
public class ClassificacaoReceita {

    
    /**
     * Lookup table whose keys are the accepted codes. Every value stored is null, so get returns
     * null whether or not a key is present; only containsKey gives a usable answer. It stays null
     * until the first call to isReceitaValida, which treats that null as the signal to build the
     * table. It works as a set of Integer even though it is declared as a map.
     */
    private static Map<Integer, Object > mapaReceitasAudesp08A = null;
    

    
    /**
     * The private constructor stops instantiation, so the class can only be used through the
     * static isReceitaValida.
     */
    private ClassificacaoReceita(){}
    
    /**
     * Builds the table: makes sure the map exists, then inserts each accepted code as a key with a
     * null value. Putting an existing key again with the same null value leaves the map as it was,
     * so repeated runs end with the same key set. Keys must be eight-digit literals, because
     * lookups parse exactly eight characters. A nine-digit key could never match, and a shorter
     * key would match only an input padded with leading zeros or a sign, such as "01112020"
     * parsing to 1112020.
     */
    private static void iniciar(){
        // Keeps a map that already exists and adds to it rather than replacing it. The only caller
        // shown reaches this method when the field is null, so on that path a fresh map is always
        // created here.
        if(mapaReceitasAudesp08A == null){
            // Starts at the default HashMap size and resizes automatically as the several hundred
            // puts below pass its load factor. That rehashing happens during the build and does
            // not change any later lookup result.
            mapaReceitasAudesp08A = new HashMap<>();
        }
        // Keys from here on are listed in ascending numeric order. HashMap ignores insertion
        // order, so the order only helps a reader spot neighbours and gaps. Worked trace: the
        // input "11120200" has the eight-character prefix "11120200", which parses to 11120200,
        // this key, so isReceitaValida returns true.
        mapaReceitasAudesp08A.put(11120200, null);
        mapaReceitasAudesp08A.put(11120431, null);
        mapaReceitasAudesp08A.put(11120434, null);
        mapaReceitasAudesp08A.put(11120800, null);
        mapaReceitasAudesp08A.put(11130500, null);
        mapaReceitasAudesp08A.put(11210400, null);
        mapaReceitasAudesp08A.put(11211000, null);
        mapaReceitasAudesp08A.put(11211100, null);
        mapaReceitasAudesp08A.put(11211700, null);
        mapaReceitasAudesp08A.put(11212099, null);
        mapaReceitasAudesp08A.put(11212100, null);
        mapaReceitasAudesp08A.put(11212300, null);
        mapaReceitasAudesp08A.put(11212400, null);
        mapaReceitasAudesp08A.put(11212500, null);
        mapaReceitasAudesp08A.put(11212600, null);
        mapaReceitasAudesp08A.put(11212700, null);
        mapaReceitasAudesp08A.put(11212800, null);
        mapaReceitasAudesp08A.put(11212900, null);
        mapaReceitasAudesp08A.put(11213000, null);
        mapaReceitasAudesp08A.put(11213100, null);
        mapaReceitasAudesp08A.put(11213200, null);
        mapaReceitasAudesp08A.put(11213400, null);
        mapaReceitasAudesp08A.put(11213500, null);
        mapaReceitasAudesp08A.put(11213600, null);
        mapaReceitasAudesp08A.put(11213700, null);
        mapaReceitasAudesp08A.put(11213800, null);
        mapaReceitasAudesp08A.put(11213900, null);
        mapaReceitasAudesp08A.put(11214000, null);
        mapaReceitasAudesp08A.put(11219900, null);
        mapaReceitasAudesp08A.put(11220400, null);
        mapaReceitasAudesp08A.put(11221200, null);
        mapaReceitasAudesp08A.put(11221900, null);
        mapaReceitasAudesp08A.put(11222100, null);
        mapaReceitasAudesp08A.put(11222200, null);
        mapaReceitasAudesp08A.put(11222800, null);
        mapaReceitasAudesp08A.put(11222900, null);
        mapaReceitasAudesp08A.put(11229000, null);
        mapaReceitasAudesp08A.put(11229900, null);
        mapaReceitasAudesp08A.put(11300100, null);
        mapaReceitasAudesp08A.put(11300200, null);
        mapaReceitasAudesp08A.put(11300300, null);
        mapaReceitasAudesp08A.put(11300400, null);
        mapaReceitasAudesp08A.put(11309900, null);
        // The accepted values are single points, not ranges. 12102901 and 12102903 are keys but
        // 12102902 is not, so an input starting "12102902" returns false even though both of its
        // neighbours pass. Every accepted value needs its own put.
        mapaReceitasAudesp08A.put(12102901, null);
        mapaReceitasAudesp08A.put(12102903, null);
        mapaReceitasAudesp08A.put(12102905, null);
        mapaReceitasAudesp08A.put(12102907, null);
        mapaReceitasAudesp08A.put(12102909, null);
        mapaReceitasAudesp08A.put(12102911, null);
        mapaReceitasAudesp08A.put(12102913, null);
        mapaReceitasAudesp08A.put(12102915, null);
        mapaReceitasAudesp08A.put(12102991, null);
        mapaReceitasAudesp08A.put(12102992, null);
        mapaReceitasAudesp08A.put(12102993, null);
        mapaReceitasAudesp08A.put(12102994, null);
        mapaReceitasAudesp08A.put(12102995, null);
        mapaReceitasAudesp08A.put(12102996, null);
        mapaReceitasAudesp08A.put(12109900, null);
        mapaReceitasAudesp08A.put(12200399, null);
        mapaReceitasAudesp08A.put(12202900, null);
        mapaReceitasAudesp08A.put(12209901, null);
        // In the 1325 group, 13250103 and 13250105 are present but 13250104 is not. For example,
        // "1325010499" is cut to "13250104", parsed to 13250104, found absent, and returns false.
        mapaReceitasAudesp08A.put(13110100, null);
        mapaReceitasAudesp08A.put(13110200, null);
        mapaReceitasAudesp08A.put(13119900, null);
        mapaReceitasAudesp08A.put(13120000, null);
        mapaReceitasAudesp08A.put(13130000, null);
        mapaReceitasAudesp08A.put(13140000, null);
        mapaReceitasAudesp08A.put(13150000, null);
        mapaReceitasAudesp08A.put(13190000, null);
        mapaReceitasAudesp08A.put(13210000, null);
        mapaReceitasAudesp08A.put(13220000, null);
        mapaReceitasAudesp08A.put(13230000, null);
        mapaReceitasAudesp08A.put(13250101, null);
        mapaReceitasAudesp08A.put(13250102, null);
        mapaReceitasAudesp08A.put(13250103, null);
        mapaReceitasAudesp08A.put(13250105, null);
        mapaReceitasAudesp08A.put(13250106, null);
        mapaReceitasAudesp08A.put(13250107, null);
        mapaReceitasAudesp08A.put(13250109, null);
        mapaReceitasAudesp08A.put(13250110, null);
        mapaReceitasAudesp08A.put(13250199, null);
        mapaReceitasAudesp08A.put(13250201, null);
        mapaReceitasAudesp08A.put(13250202, null);
        mapaReceitasAudesp08A.put(13250299, null);
        mapaReceitasAudesp08A.put(13260000, null);
        mapaReceitasAudesp08A.put(13281000, null);
        mapaReceitasAudesp08A.put(13282000, null);
        mapaReceitasAudesp08A.put(13283000, null);
        mapaReceitasAudesp08A.put(13290000, null);
        mapaReceitasAudesp08A.put(13310199, null);
        mapaReceitasAudesp08A.put(13310299, null);
        mapaReceitasAudesp08A.put(13310300, null);
        mapaReceitasAudesp08A.put(13319900, null);
        mapaReceitasAudesp08A.put(13329900, null);
        mapaReceitasAudesp08A.put(13330100, null);
        mapaReceitasAudesp08A.put(13339900, null);
        mapaReceitasAudesp08A.put(13390000, null);
        mapaReceitasAudesp08A.put(13900000, null);
        // Only three keys begin with 14, each ending in five zeros. An input such as "14300000"
        // parses cleanly but is not a key, so it returns false.
        mapaReceitasAudesp08A.put(14100000, null);
        mapaReceitasAudesp08A.put(14200000, null);
        mapaReceitasAudesp08A.put(14900000, null);
        // Trailing characters are ignored. "153000001" is cut to "15300000", which parses to
        // 15300000, a key listed below, so the whole string returns true despite its ninth digit.
        mapaReceitasAudesp08A.put(15201200, null);
        mapaReceitasAudesp08A.put(15202000, null);
        mapaReceitasAudesp08A.put(15202100, null);
        mapaReceitasAudesp08A.put(15202600, null);
        mapaReceitasAudesp08A.put(15202700, null);
        mapaReceitasAudesp08A.put(15202800, null);
        mapaReceitasAudesp08A.put(15202900, null);
        mapaReceitasAudesp08A.put(15209900, null);
        mapaReceitasAudesp08A.put(15300000, null);
        mapaReceitasAudesp08A.put(15900000, null);
        // Gaps appear inside this group too. 16000103 and 16000106 are keys while 16000104 and
        // 16000105 are not, and 16000299 is present even though no other 160002xx value is.
        mapaReceitasAudesp08A.put(16000101, null);
        mapaReceitasAudesp08A.put(16000102, null);
        mapaReceitasAudesp08A.put(16000103, null);
        mapaReceitasAudesp08A.put(16000106, null);
        mapaReceitasAudesp08A.put(16000199, null);
        mapaReceitasAudesp08A.put(16000299, null);
        mapaReceitasAudesp08A.put(16000301, null);
        mapaReceitasAudesp08A.put(16000302, null);
        mapaReceitasAudesp08A.put(16000303, null);
        mapaReceitasAudesp08A.put(16000305, null);
        mapaReceitasAudesp08A.put(16000306, null);
        mapaReceitasAudesp08A.put(16000399, null);
        mapaReceitasAudesp08A.put(16000501, null);
        mapaReceitasAudesp08A.put(16000502, null);
        mapaReceitasAudesp08A.put(16000503, null);
        mapaReceitasAudesp08A.put(16000504, null);
        mapaReceitasAudesp08A.put(16000510, null);
        mapaReceitasAudesp08A.put(16000599, null);
        mapaReceitasAudesp08A.put(16000600, null);
        mapaReceitasAudesp08A.put(16000700, null);
        mapaReceitasAudesp08A.put(16000800, null);
        mapaReceitasAudesp08A.put(16000900, null);
        mapaReceitasAudesp08A.put(16001000, null);
        mapaReceitasAudesp08A.put(16001199, null);
        mapaReceitasAudesp08A.put(16001200, null);
        mapaReceitasAudesp08A.put(16001301, null);
        mapaReceitasAudesp08A.put(16001302, null);
        mapaReceitasAudesp08A.put(16001304, null);
        mapaReceitasAudesp08A.put(16001305, null);
        mapaReceitasAudesp08A.put(16001306, null);
        mapaReceitasAudesp08A.put(16001307, null);
        mapaReceitasAudesp08A.put(16001399, null);
        mapaReceitasAudesp08A.put(16001400, null);
        mapaReceitasAudesp08A.put(16001500, null);
        mapaReceitasAudesp08A.put(16001600, null);
        mapaReceitasAudesp08A.put(16001700, null);
        mapaReceitasAudesp08A.put(16001800, null);
        mapaReceitasAudesp08A.put(16001900, null);
        mapaReceitasAudesp08A.put(16002000, null);
        mapaReceitasAudesp08A.put(16002100, null);
        mapaReceitasAudesp08A.put(16002200, null);
        mapaReceitasAudesp08A.put(16002399, null);
        mapaReceitasAudesp08A.put(16002400, null);
        mapaReceitasAudesp08A.put(16002500, null);
        mapaReceitasAudesp08A.put(16002600, null);
        mapaReceitasAudesp08A.put(16002700, null);
        mapaReceitasAudesp08A.put(16002800, null);
        mapaReceitasAudesp08A.put(16002900, null);
        mapaReceitasAudesp08A.put(16003000, null);
        mapaReceitasAudesp08A.put(16004100, null);
        mapaReceitasAudesp08A.put(16004200, null);
        mapaReceitasAudesp08A.put(16004300, null);
        mapaReceitasAudesp08A.put(16004400, null);
        mapaReceitasAudesp08A.put(16004500, null);
        mapaReceitasAudesp08A.put(16004600, null);
        mapaReceitasAudesp08A.put(16004700, null);
        mapaReceitasAudesp08A.put(16004800, null);
        mapaReceitasAudesp08A.put(16007000, null);
        mapaReceitasAudesp08A.put(16009900, null);
        // 17210102, 17210105 and 17210132 are the only keys in the 172101 series, so every value
        // between them, such as 17210103 or 17210120, returns false.
        mapaReceitasAudesp08A.put(17210102, null);
        mapaReceitasAudesp08A.put(17210105, null);
        mapaReceitasAudesp08A.put(17210132, null);
        mapaReceitasAudesp08A.put(17212211, null);
        mapaReceitasAudesp08A.put(17212220, null);
        mapaReceitasAudesp08A.put(17212230, null);
        mapaReceitasAudesp08A.put(17212240, null);
        mapaReceitasAudesp08A.put(17212250, null);
        mapaReceitasAudesp08A.put(17212270, null);
        mapaReceitasAudesp08A.put(17212290, null);
        mapaReceitasAudesp08A.put(17213300, null);
        mapaReceitasAudesp08A.put(17213400, null);
        mapaReceitasAudesp08A.put(17213501, null);
        mapaReceitasAudesp08A.put(17213502, null);
        mapaReceitasAudesp08A.put(17213503, null);
        mapaReceitasAudesp08A.put(17213504, null);
        mapaReceitasAudesp08A.put(17213599, null);
        mapaReceitasAudesp08A.put(17213600, null);
        mapaReceitasAudesp08A.put(17213700, null);
        mapaReceitasAudesp08A.put(17219900, null);
        mapaReceitasAudesp08A.put(17220101, null);
        mapaReceitasAudesp08A.put(17220102, null);
        mapaReceitasAudesp08A.put(17220104, null);
        mapaReceitasAudesp08A.put(17220113, null);
        mapaReceitasAudesp08A.put(17220199, null);
        mapaReceitasAudesp08A.put(17222211, null);
        mapaReceitasAudesp08A.put(17222220, null);
        mapaReceitasAudesp08A.put(17222230, null);
        mapaReceitasAudesp08A.put(17222290, null);
        mapaReceitasAudesp08A.put(17223300, null);
        mapaReceitasAudesp08A.put(17223700, null);
        mapaReceitasAudesp08A.put(17229900, null);
        mapaReceitasAudesp08A.put(17230100, null);
        mapaReceitasAudesp08A.put(17233700, null);
        mapaReceitasAudesp08A.put(17239900, null);
        mapaReceitasAudesp08A.put(17240100, null);
        mapaReceitasAudesp08A.put(17240200, null);
        mapaReceitasAudesp08A.put(17249900, null);
        mapaReceitasAudesp08A.put(17300000, null);
        mapaReceitasAudesp08A.put(17400000, null);
        mapaReceitasAudesp08A.put(17500000, null);
        mapaReceitasAudesp08A.put(17610100, null);
        mapaReceitasAudesp08A.put(17610200, null);
        mapaReceitasAudesp08A.put(17610300, null);
        mapaReceitasAudesp08A.put(17610400, null);
        mapaReceitasAudesp08A.put(17610500, null);
        mapaReceitasAudesp08A.put(17619900, null);
        mapaReceitasAudesp08A.put(17620100, null);
        mapaReceitasAudesp08A.put(17620200, null);
        mapaReceitasAudesp08A.put(17629900, null);
        mapaReceitasAudesp08A.put(17630100, null);
        mapaReceitasAudesp08A.put(17630200, null);
        mapaReceitasAudesp08A.put(17639900, null);
        mapaReceitasAudesp08A.put(17640000, null);
        mapaReceitasAudesp08A.put(17650000, null);
        mapaReceitasAudesp08A.put(17710000, null);
        mapaReceitasAudesp08A.put(17720000, null);
        mapaReceitasAudesp08A.put(17730000, null);
        mapaReceitasAudesp08A.put(17740000, null);
        // A non-digit inside the prefix makes parsing fail. "1911020A" is eight characters, but
        // Integer.parseInt rejects the letter, the catch returns false, and this happens even
        // though 19110201 is a key.
        mapaReceitasAudesp08A.put(19110201, null);
        mapaReceitasAudesp08A.put(19110202, null);
        mapaReceitasAudesp08A.put(19110203, null);
        mapaReceitasAudesp08A.put(19113500, null);
        mapaReceitasAudesp08A.put(19113600, null);
        mapaReceitasAudesp08A.put(19113800, null);
        mapaReceitasAudesp08A.put(19113900, null);
        mapaReceitasAudesp08A.put(19114000, null);
        mapaReceitasAudesp08A.put(19119800, null);
        mapaReceitasAudesp08A.put(19119901, null);
        mapaReceitasAudesp08A.put(19120101, null);
        mapaReceitasAudesp08A.put(19122901, null);
        mapaReceitasAudesp08A.put(19122902, null);
        mapaReceitasAudesp08A.put(19123307, null);
        mapaReceitasAudesp08A.put(19129901, null);
        mapaReceitasAudesp08A.put(19130201, null);
        mapaReceitasAudesp08A.put(19130202, null);
        mapaReceitasAudesp08A.put(19130203, null);
        mapaReceitasAudesp08A.put(19131100, null);
        mapaReceitasAudesp08A.put(19131200, null);
        mapaReceitasAudesp08A.put(19131300, null);
        mapaReceitasAudesp08A.put(19133500, null);
        mapaReceitasAudesp08A.put(19139800, null);
        mapaReceitasAudesp08A.put(19139900, null);
        mapaReceitasAudesp08A.put(19140101, null);
        mapaReceitasAudesp08A.put(19140700, null);
        mapaReceitasAudesp08A.put(19149901, null);
        mapaReceitasAudesp08A.put(19159901, null);
        mapaReceitasAudesp08A.put(19180100, null);
        mapaReceitasAudesp08A.put(19180200, null);
        mapaReceitasAudesp08A.put(19180300, null);
        mapaReceitasAudesp08A.put(19180400, null);
        mapaReceitasAudesp08A.put(19180500, null);
        mapaReceitasAudesp08A.put(19180700, null);
        mapaReceitasAudesp08A.put(19180800, null);
        mapaReceitasAudesp08A.put(19180900, null);
        mapaReceitasAudesp08A.put(19181000, null);
        mapaReceitasAudesp08A.put(19181200, null);
        mapaReceitasAudesp08A.put(19189900, null);
        mapaReceitasAudesp08A.put(19190100, null);
        mapaReceitasAudesp08A.put(19190200, null);
        mapaReceitasAudesp08A.put(19190300, null);
        mapaReceitasAudesp08A.put(19191000, null);
        mapaReceitasAudesp08A.put(19191500, null);
        mapaReceitasAudesp08A.put(19192600, null);
        mapaReceitasAudesp08A.put(19192700, null);
        mapaReceitasAudesp08A.put(19192800, null);
        mapaReceitasAudesp08A.put(19192900, null);
        mapaReceitasAudesp08A.put(19193100, null);
        mapaReceitasAudesp08A.put(19193500, null);
        mapaReceitasAudesp08A.put(19193700, null);
        mapaReceitasAudesp08A.put(19194800, null);
        mapaReceitasAudesp08A.put(19195000, null);
        mapaReceitasAudesp08A.put(19199900, null);
        mapaReceitasAudesp08A.put(19210500, null);
        mapaReceitasAudesp08A.put(19210600, null);
        mapaReceitasAudesp08A.put(19219900, null);
        mapaReceitasAudesp08A.put(19220100, null);
        mapaReceitasAudesp08A.put(19220600, null);
        mapaReceitasAudesp08A.put(19220701, null);
        mapaReceitasAudesp08A.put(19220702, null);
        mapaReceitasAudesp08A.put(19221000, null);
        mapaReceitasAudesp08A.put(19229900, null);
        mapaReceitasAudesp08A.put(19311100, null);
        mapaReceitasAudesp08A.put(19311200, null);
        mapaReceitasAudesp08A.put(19311300, null);
        mapaReceitasAudesp08A.put(19313500, null);
        mapaReceitasAudesp08A.put(19313600, null);
        mapaReceitasAudesp08A.put(19319800, null);
        mapaReceitasAudesp08A.put(19319901, null);
        mapaReceitasAudesp08A.put(19320201, null);
        mapaReceitasAudesp08A.put(19321100, null);
        mapaReceitasAudesp08A.put(19321200, null);
        mapaReceitasAudesp08A.put(19321300, null);
        mapaReceitasAudesp08A.put(19321400, null);
        mapaReceitasAudesp08A.put(19321500, null);
        mapaReceitasAudesp08A.put(19321601, null);
        mapaReceitasAudesp08A.put(19329901, null);
        mapaReceitasAudesp08A.put(19900201, null);
        mapaReceitasAudesp08A.put(19900202, null);
        mapaReceitasAudesp08A.put(19900301, null);
        mapaReceitasAudesp08A.put(19900400, null);
        mapaReceitasAudesp08A.put(19909600, null);
        mapaReceitasAudesp08A.put(19909900, null);
        // 21110100 and 21110300 are keys but 21110200 is not. The comparison is exact on all eight
        // digits, with no rounding or prefix matching.
        mapaReceitasAudesp08A.put(21110100, null);
        mapaReceitasAudesp08A.put(21110300, null);
        mapaReceitasAudesp08A.put(21140100, null);
        mapaReceitasAudesp08A.put(21140200, null);
        mapaReceitasAudesp08A.put(21140300, null);
        mapaReceitasAudesp08A.put(21140400, null);
        mapaReceitasAudesp08A.put(21140500, null);
        mapaReceitasAudesp08A.put(21140600, null);
        mapaReceitasAudesp08A.put(21140700, null);
        mapaReceitasAudesp08A.put(21149900, null);
        mapaReceitasAudesp08A.put(21190000, null);
        mapaReceitasAudesp08A.put(21220100, null);
        mapaReceitasAudesp08A.put(21220200, null);
        mapaReceitasAudesp08A.put(21230100, null);
        mapaReceitasAudesp08A.put(21230200, null);
        mapaReceitasAudesp08A.put(21230300, null);
        mapaReceitasAudesp08A.put(21230400, null);
        mapaReceitasAudesp08A.put(21230500, null);
        mapaReceitasAudesp08A.put(21230700, null);
        mapaReceitasAudesp08A.put(21239900, null);
        mapaReceitasAudesp08A.put(21290000, null);
        // "22110199" matches the key below and returns true. "22110100" has the same first six
        // digits, but no such key exists, so it returns false.
        mapaReceitasAudesp08A.put(22110101, null);
        mapaReceitasAudesp08A.put(22110199, null);
        mapaReceitasAudesp08A.put(22119900, null);
        mapaReceitasAudesp08A.put(22120301, null);
        mapaReceitasAudesp08A.put(22120302, null);
        mapaReceitasAudesp08A.put(22120303, null);
        mapaReceitasAudesp08A.put(22129900, null);
        mapaReceitasAudesp08A.put(22140000, null);
        mapaReceitasAudesp08A.put(22190000, null);
        mapaReceitasAudesp08A.put(22220000, null);
        mapaReceitasAudesp08A.put(22240000, null);
        mapaReceitasAudesp08A.put(22250000, null);
        mapaReceitasAudesp08A.put(22290000, null);
        // 23002001 is a key while 23002000 is not, and 23001000 is a key while 23001001 is not.
        // The last digit matters as much as the first.
        mapaReceitasAudesp08A.put(23001000, null);
        mapaReceitasAudesp08A.put(23002001, null);
        mapaReceitasAudesp08A.put(23003000, null);
        mapaReceitasAudesp08A.put(23004000, null);
        mapaReceitasAudesp08A.put(23007001, null);
        mapaReceitasAudesp08A.put(23007002, null);
        mapaReceitasAudesp08A.put(23008001, null);
        mapaReceitasAudesp08A.put(23008002, null);
        mapaReceitasAudesp08A.put(23009900, null);
        // Each of the 2421, 2422 and 2423 series holds the same four endings, 0100, 0200, 3700 and
        // 9900, as separate literals. Adding an ending to one series does not add it to the
        // others.
        mapaReceitasAudesp08A.put(24210100, null);
        mapaReceitasAudesp08A.put(24210200, null);
        mapaReceitasAudesp08A.put(24213700, null);
        mapaReceitasAudesp08A.put(24219900, null);
        mapaReceitasAudesp08A.put(24220100, null);
        mapaReceitasAudesp08A.put(24220200, null);
        mapaReceitasAudesp08A.put(24223700, null);
        mapaReceitasAudesp08A.put(24229900, null);
        mapaReceitasAudesp08A.put(24230100, null);
        mapaReceitasAudesp08A.put(24230200, null);
        mapaReceitasAudesp08A.put(24233700, null);
        mapaReceitasAudesp08A.put(24239900, null);
        mapaReceitasAudesp08A.put(24300000, null);
        mapaReceitasAudesp08A.put(24400000, null);
        mapaReceitasAudesp08A.put(24500000, null);
        mapaReceitasAudesp08A.put(24600000, null);
        mapaReceitasAudesp08A.put(24710100, null);
        mapaReceitasAudesp08A.put(24710200, null);
        mapaReceitasAudesp08A.put(24710300, null);
        mapaReceitasAudesp08A.put(24710400, null);
        mapaReceitasAudesp08A.put(24710500, null);
        mapaReceitasAudesp08A.put(24719900, null);
        mapaReceitasAudesp08A.put(24720100, null);
        mapaReceitasAudesp08A.put(24720200, null);
        mapaReceitasAudesp08A.put(24720300, null);
        mapaReceitasAudesp08A.put(24720400, null);
        mapaReceitasAudesp08A.put(24720500, null);
        mapaReceitasAudesp08A.put(24729900, null);
        mapaReceitasAudesp08A.put(24730100, null);
        mapaReceitasAudesp08A.put(24730200, null);
        mapaReceitasAudesp08A.put(24739900, null);
        mapaReceitasAudesp08A.put(24740000, null);
        mapaReceitasAudesp08A.put(24750000, null);
        mapaReceitasAudesp08A.put(24810000, null);
        mapaReceitasAudesp08A.put(24820000, null);
        mapaReceitasAudesp08A.put(24830000, null);
        mapaReceitasAudesp08A.put(24840000, null);
        // Only four keys begin with 25. For example, "25300000" is absent and returns false.
        mapaReceitasAudesp08A.put(25210000, null);
        mapaReceitasAudesp08A.put(25220000, null);
        mapaReceitasAudesp08A.put(25500000, null);
        mapaReceitasAudesp08A.put(25900000, null);
        // From here on the keys begin with 7 or 8. Many share their last seven digits with a key
        // above, as 71120200 does with 11120200, but each is an independent literal. Adding or
        // removing a code under one leading digit has no effect under the other.
        mapaReceitasAudesp08A.put(71120200, null);
        mapaReceitasAudesp08A.put(71120431, null);
        mapaReceitasAudesp08A.put(71120434, null);
        mapaReceitasAudesp08A.put(71120800, null);
        mapaReceitasAudesp08A.put(71130500, null);
        mapaReceitasAudesp08A.put(71210400, null);
        mapaReceitasAudesp08A.put(71211000, null);
        mapaReceitasAudesp08A.put(71211100, null);
        mapaReceitasAudesp08A.put(71211700, null);
        mapaReceitasAudesp08A.put(71212099, null);
        mapaReceitasAudesp08A.put(71212100, null);
        mapaReceitasAudesp08A.put(71212300, null);
        mapaReceitasAudesp08A.put(71212400, null);
        mapaReceitasAudesp08A.put(71212500, null);
        mapaReceitasAudesp08A.put(71212600, null);
        mapaReceitasAudesp08A.put(71212700, null);
        mapaReceitasAudesp08A.put(71212800, null);
        mapaReceitasAudesp08A.put(71212900, null);
        mapaReceitasAudesp08A.put(71213000, null);
        mapaReceitasAudesp08A.put(71213100, null);
        mapaReceitasAudesp08A.put(71213200, null);
        mapaReceitasAudesp08A.put(71213400, null);
        mapaReceitasAudesp08A.put(71213500, null);
        mapaReceitasAudesp08A.put(71213600, null);
        mapaReceitasAudesp08A.put(71213700, null);
        mapaReceitasAudesp08A.put(71213800, null);
        mapaReceitasAudesp08A.put(71213900, null);
        mapaReceitasAudesp08A.put(71214000, null);
        mapaReceitasAudesp08A.put(71219900, null);
        mapaReceitasAudesp08A.put(71220400, null);
        mapaReceitasAudesp08A.put(71221200, null);
        mapaReceitasAudesp08A.put(71221900, null);
        mapaReceitasAudesp08A.put(71222100, null);
        mapaReceitasAudesp08A.put(71222200, null);
        mapaReceitasAudesp08A.put(71222800, null);
        mapaReceitasAudesp08A.put(71222900, null);
        mapaReceitasAudesp08A.put(71229000, null);
        mapaReceitasAudesp08A.put(71229900, null);
        mapaReceitasAudesp08A.put(71300100, null);
        mapaReceitasAudesp08A.put(71300200, null);
        mapaReceitasAudesp08A.put(71300300, null);
        mapaReceitasAudesp08A.put(71300400, null);
        mapaReceitasAudesp08A.put(71309900, null);
        // This series is sparse in the same way as its 12 counterpart: 72102901 and 72102903 are
        // present and 72102902 is absent.
        mapaReceitasAudesp08A.put(72102901, null);
        mapaReceitasAudesp08A.put(72102903, null);
        mapaReceitasAudesp08A.put(72102905, null);
        mapaReceitasAudesp08A.put(72102907, null);
        mapaReceitasAudesp08A.put(72102909, null);
        mapaReceitasAudesp08A.put(72102911, null);
        mapaReceitasAudesp08A.put(72102913, null);
        mapaReceitasAudesp08A.put(72102915, null);
        mapaReceitasAudesp08A.put(72102991, null);
        mapaReceitasAudesp08A.put(72102992, null);
        mapaReceitasAudesp08A.put(72102993, null);
        mapaReceitasAudesp08A.put(72102994, null);
        mapaReceitasAudesp08A.put(72102995, null);
        mapaReceitasAudesp08A.put(72102996, null);
        mapaReceitasAudesp08A.put(72109900, null);
        mapaReceitasAudesp08A.put(72200399, null);
        mapaReceitasAudesp08A.put(72202900, null);
        mapaReceitasAudesp08A.put(72209901, null);
        // No keys begin with 7325, 7326 or 7328. So "73250101" returns false, while "13250101"
        // above returns true.
        mapaReceitasAudesp08A.put(73110100, null);
        mapaReceitasAudesp08A.put(73110200, null);
        mapaReceitasAudesp08A.put(73119900, null);
        mapaReceitasAudesp08A.put(73120000, null);
        mapaReceitasAudesp08A.put(73130000, null);
        mapaReceitasAudesp08A.put(73140000, null);
        mapaReceitasAudesp08A.put(73150000, null);
        mapaReceitasAudesp08A.put(73190000, null);
        mapaReceitasAudesp08A.put(73210000, null);
        mapaReceitasAudesp08A.put(73220000, null);
        mapaReceitasAudesp08A.put(73230000, null);
        mapaReceitasAudesp08A.put(73290000, null);
        mapaReceitasAudesp08A.put(73310199, null);
        mapaReceitasAudesp08A.put(73310299, null);
        mapaReceitasAudesp08A.put(73310300, null);
        mapaReceitasAudesp08A.put(73319900, null);
        mapaReceitasAudesp08A.put(73329900, null);
        mapaReceitasAudesp08A.put(73330100, null);
        mapaReceitasAudesp08A.put(73339900, null);
        mapaReceitasAudesp08A.put(73390000, null);
        mapaReceitasAudesp08A.put(73900000, null);
        // Three keys begin with 74, each followed by five zeros. Any other 74 prefix returns
        // false.
        mapaReceitasAudesp08A.put(74100000, null);
        mapaReceitasAudesp08A.put(74200000, null);
        mapaReceitasAudesp08A.put(74900000, null);
        // The 75 keys are tested exactly like the others. "75300000" parses to a listed key and
        // returns true.
        mapaReceitasAudesp08A.put(75201200, null);
        mapaReceitasAudesp08A.put(75202000, null);
        mapaReceitasAudesp08A.put(75202100, null);
        mapaReceitasAudesp08A.put(75202600, null);
        mapaReceitasAudesp08A.put(75202700, null);
        mapaReceitasAudesp08A.put(75202800, null);
        mapaReceitasAudesp08A.put(75202900, null);
        mapaReceitasAudesp08A.put(75209900, null);
        mapaReceitasAudesp08A.put(75300000, null);
        mapaReceitasAudesp08A.put(75900000, null);
        // 76000199 is followed directly by 76000301, so there is no 76000299 here, although
        // 16000299 is listed above. 76000400 is here, although 16000400 is not listed above. Each
        // range has to be checked on its own.
        mapaReceitasAudesp08A.put(76000101, null);
        mapaReceitasAudesp08A.put(76000102, null);
        mapaReceitasAudesp08A.put(76000103, null);
        mapaReceitasAudesp08A.put(76000106, null);
        mapaReceitasAudesp08A.put(76000199, null);
        mapaReceitasAudesp08A.put(76000301, null);
        mapaReceitasAudesp08A.put(76000302, null);
        mapaReceitasAudesp08A.put(76000303, null);
        mapaReceitasAudesp08A.put(76000305, null);
        mapaReceitasAudesp08A.put(76000306, null);
        mapaReceitasAudesp08A.put(76000399, null);
        mapaReceitasAudesp08A.put(76000400, null);
        mapaReceitasAudesp08A.put(76000501, null);
        mapaReceitasAudesp08A.put(76000502, null);
        mapaReceitasAudesp08A.put(76000503, null);
        mapaReceitasAudesp08A.put(76000504, null);
        mapaReceitasAudesp08A.put(76000599, null);
        mapaReceitasAudesp08A.put(76000600, null);
        mapaReceitasAudesp08A.put(76000700, null);
        mapaReceitasAudesp08A.put(76000800, null);
        mapaReceitasAudesp08A.put(76000900, null);
        mapaReceitasAudesp08A.put(76001000, null);
        mapaReceitasAudesp08A.put(76001199, null);
        mapaReceitasAudesp08A.put(76001200, null);
        mapaReceitasAudesp08A.put(76001301, null);
        mapaReceitasAudesp08A.put(76001302, null);
        mapaReceitasAudesp08A.put(76001304, null);
        mapaReceitasAudesp08A.put(76001305, null);
        mapaReceitasAudesp08A.put(76001306, null);
        mapaReceitasAudesp08A.put(76001307, null);
        mapaReceitasAudesp08A.put(76001399, null);
        mapaReceitasAudesp08A.put(76001400, null);
        mapaReceitasAudesp08A.put(76001500, null);
        mapaReceitasAudesp08A.put(76001600, null);
        mapaReceitasAudesp08A.put(76001700, null);
        mapaReceitasAudesp08A.put(76001800, null);
        mapaReceitasAudesp08A.put(76001900, null);
        mapaReceitasAudesp08A.put(76002000, null);
        mapaReceitasAudesp08A.put(76002100, null);
        mapaReceitasAudesp08A.put(76002200, null);
        mapaReceitasAudesp08A.put(76002399, null);
        mapaReceitasAudesp08A.put(76002400, null);
        mapaReceitasAudesp08A.put(76002500, null);
        mapaReceitasAudesp08A.put(76002600, null);
        mapaReceitasAudesp08A.put(76002700, null);
        mapaReceitasAudesp08A.put(76002800, null);
        mapaReceitasAudesp08A.put(76002900, null);
        mapaReceitasAudesp08A.put(76003000, null);
        mapaReceitasAudesp08A.put(76004100, null);
        mapaReceitasAudesp08A.put(76004200, null);
        mapaReceitasAudesp08A.put(76004300, null);
        mapaReceitasAudesp08A.put(76004400, null);
        mapaReceitasAudesp08A.put(76004500, null);
        mapaReceitasAudesp08A.put(76004600, null);
        mapaReceitasAudesp08A.put(76004700, null);
        mapaReceitasAudesp08A.put(76004800, null);
        mapaReceitasAudesp08A.put(76007000, null);
        mapaReceitasAudesp08A.put(76009900, null);
        // Only five keys begin with 77, so most 77 prefixes fail. "77610100" returns false even
        // though 17610100 returns true.
        mapaReceitasAudesp08A.put(77630100, null);
        mapaReceitasAudesp08A.put(77630200, null);
        mapaReceitasAudesp08A.put(77639900, null);
        mapaReceitasAudesp08A.put(77720000, null);
        mapaReceitasAudesp08A.put(77740000, null);
        // This series also differs from its 19 counterpart in places. 79220600 and 79900201 are
        // absent even though 19220600 and 19900201 are listed above, and 79909800 is present.
        mapaReceitasAudesp08A.put(79110201, null);
        mapaReceitasAudesp08A.put(79110202, null);
        mapaReceitasAudesp08A.put(79110203, null);
        mapaReceitasAudesp08A.put(79113500, null);
        mapaReceitasAudesp08A.put(79113600, null);
        mapaReceitasAudesp08A.put(79113800, null);
        mapaReceitasAudesp08A.put(79113900, null);
        mapaReceitasAudesp08A.put(79114000, null);
        mapaReceitasAudesp08A.put(79119800, null);
        mapaReceitasAudesp08A.put(79119901, null);
        mapaReceitasAudesp08A.put(79120101, null);
        mapaReceitasAudesp08A.put(79122901, null);
        mapaReceitasAudesp08A.put(79122902, null);
        mapaReceitasAudesp08A.put(79123307, null);
        mapaReceitasAudesp08A.put(79129901, null);
        mapaReceitasAudesp08A.put(79130201, null);
        mapaReceitasAudesp08A.put(79130202, null);
        mapaReceitasAudesp08A.put(79130203, null);
        mapaReceitasAudesp08A.put(79131100, null);
        mapaReceitasAudesp08A.put(79131200, null);
        mapaReceitasAudesp08A.put(79131300, null);
        mapaReceitasAudesp08A.put(79133500, null);
        mapaReceitasAudesp08A.put(79139800, null);
        mapaReceitasAudesp08A.put(79139900, null);
        mapaReceitasAudesp08A.put(79140101, null);
        mapaReceitasAudesp08A.put(79140700, null);
        mapaReceitasAudesp08A.put(79149901, null);
        mapaReceitasAudesp08A.put(79159901, null);
        mapaReceitasAudesp08A.put(79180100, null);
        mapaReceitasAudesp08A.put(79180200, null);
        mapaReceitasAudesp08A.put(79180300, null);
        mapaReceitasAudesp08A.put(79180400, null);
        mapaReceitasAudesp08A.put(79180500, null);
        mapaReceitasAudesp08A.put(79180700, null);
        mapaReceitasAudesp08A.put(79180800, null);
        mapaReceitasAudesp08A.put(79180900, null);
        mapaReceitasAudesp08A.put(79181000, null);
        mapaReceitasAudesp08A.put(79181200, null);
        mapaReceitasAudesp08A.put(79189900, null);
        mapaReceitasAudesp08A.put(79190100, null);
        mapaReceitasAudesp08A.put(79190200, null);
        mapaReceitasAudesp08A.put(79190300, null);
        mapaReceitasAudesp08A.put(79191000, null);
        mapaReceitasAudesp08A.put(79191500, null);
        mapaReceitasAudesp08A.put(79192600, null);
        mapaReceitasAudesp08A.put(79192700, null);
        mapaReceitasAudesp08A.put(79192800, null);
        mapaReceitasAudesp08A.put(79192900, null);
        mapaReceitasAudesp08A.put(79193100, null);
        mapaReceitasAudesp08A.put(79193500, null);
        mapaReceitasAudesp08A.put(79193700, null);
        mapaReceitasAudesp08A.put(79194800, null);
        mapaReceitasAudesp08A.put(79195000, null);
        mapaReceitasAudesp08A.put(79199900, null);
        mapaReceitasAudesp08A.put(79210500, null);
        mapaReceitasAudesp08A.put(79210600, null);
        mapaReceitasAudesp08A.put(79219900, null);
        mapaReceitasAudesp08A.put(79220100, null);
        mapaReceitasAudesp08A.put(79220701, null);
        mapaReceitasAudesp08A.put(79220702, null);
        mapaReceitasAudesp08A.put(79229900, null);
        mapaReceitasAudesp08A.put(79311100, null);
        mapaReceitasAudesp08A.put(79311200, null);
        mapaReceitasAudesp08A.put(79311300, null);
        mapaReceitasAudesp08A.put(79313500, null);
        mapaReceitasAudesp08A.put(79313600, null);
        mapaReceitasAudesp08A.put(79319800, null);
        mapaReceitasAudesp08A.put(79319901, null);
        mapaReceitasAudesp08A.put(79320201, null);
        mapaReceitasAudesp08A.put(79321100, null);
        mapaReceitasAudesp08A.put(79321200, null);
        mapaReceitasAudesp08A.put(79321300, null);
        mapaReceitasAudesp08A.put(79321400, null);
        mapaReceitasAudesp08A.put(79321500, null);
        mapaReceitasAudesp08A.put(79321601, null);
        mapaReceitasAudesp08A.put(79329901, null);
        mapaReceitasAudesp08A.put(79900202, null);
        mapaReceitasAudesp08A.put(79900301, null);
        mapaReceitasAudesp08A.put(79900400, null);
        mapaReceitasAudesp08A.put(79909600, null);
        mapaReceitasAudesp08A.put(79909800, null);
        mapaReceitasAudesp08A.put(79909900, null);
        // 81110100 and 81110300 are keys and 81110200 is not, so only the listed values pass.
        mapaReceitasAudesp08A.put(81110100, null);
        mapaReceitasAudesp08A.put(81110300, null);
        mapaReceitasAudesp08A.put(81140100, null);
        mapaReceitasAudesp08A.put(81140200, null);
        mapaReceitasAudesp08A.put(81140300, null);
        mapaReceitasAudesp08A.put(81140400, null);
        mapaReceitasAudesp08A.put(81140500, null);
        mapaReceitasAudesp08A.put(81140600, null);
        mapaReceitasAudesp08A.put(81140700, null);
        mapaReceitasAudesp08A.put(81149900, null);
        mapaReceitasAudesp08A.put(81190000, null);
        // Of the 821101 series only 82110101 and 82110199 are listed. Any other ending, such as
        // 82110100, returns false.
        mapaReceitasAudesp08A.put(82110101, null);
        mapaReceitasAudesp08A.put(82110199, null);
        mapaReceitasAudesp08A.put(82119900, null);
        mapaReceitasAudesp08A.put(82120301, null);
        mapaReceitasAudesp08A.put(82120302, null);
        mapaReceitasAudesp08A.put(82120303, null);
        mapaReceitasAudesp08A.put(82129900, null);
        mapaReceitasAudesp08A.put(82140000, null);
        mapaReceitasAudesp08A.put(82190000, null);
        mapaReceitasAudesp08A.put(82220000, null);
        mapaReceitasAudesp08A.put(82240000, null);
        mapaReceitasAudesp08A.put(82250000, null);
        mapaReceitasAudesp08A.put(82290000, null);
        // 83001000 through 83009900 follow the same endings as the 23 series above, each entered
        // as its own key.
        mapaReceitasAudesp08A.put(83001000, null);
        mapaReceitasAudesp08A.put(83002001, null);
        mapaReceitasAudesp08A.put(83003000, null);
        mapaReceitasAudesp08A.put(83004000, null);
        mapaReceitasAudesp08A.put(83007001, null);
        mapaReceitasAudesp08A.put(83007002, null);
        mapaReceitasAudesp08A.put(83008001, null);
        mapaReceitasAudesp08A.put(83008002, null);
        mapaReceitasAudesp08A.put(83009900, null);
        // Six keys begin with 84. "84730100" is a key and returns true, while "84710100" is not a
        // key and returns false.
        mapaReceitasAudesp08A.put(84600000, null);
        mapaReceitasAudesp08A.put(84730100, null);
        mapaReceitasAudesp08A.put(84730200, null);
        mapaReceitasAudesp08A.put(84739900, null);
        mapaReceitasAudesp08A.put(84820000, null);
        mapaReceitasAudesp08A.put(84840000, null);
        // 85900000 is the largest key, so any parsed prefix above it returns false. Even the
        // largest eight-digit value, 99999999, fits in an int, so parsing never overflows.
        mapaReceitasAudesp08A.put(85210000, null);
        mapaReceitasAudesp08A.put(85220000, null);
        mapaReceitasAudesp08A.put(85500000, null);
        // This is the final put. After it the map is complete, and the shown code only reads the
        // map from here on; it never inserts or removes again.
        mapaReceitasAudesp08A.put(85900000, null);
    }
    
    /**
     * Returns true only when the input is non-null, has at least eight characters, and its first
     * eight characters parse as an int that is a key in the table. The table is built on the first
     * call. Worked traces: "11120200XYZ" is cut to "11120200", parses to 11120200, and returns
     * true. "1112020" has seven characters, so substring throws and the result is false. Null
     * returns false before any parsing.
     */
    public static boolean isReceitaValida(String id_receita){
        // Builds the table lazily on the first call. Every later call finds the field set and
        // skips the build, so only the first call pays the cost of several hundred inserts.
        if(mapaReceitasAudesp08A == null){
            iniciar();
        }
        // Runs after the initialisation step, so even a call with null leaves the table built.
        // Returning false here avoids the NullPointerException that substring would otherwise
        // throw.
        if(id_receita == null){
            return false;
        }
        // codigo is set only inside the try. Because the catch returns, codigo is always assigned
        // whenever the final containsKey is reached.
        int codigo;
        try {
            // substring(0,8) takes characters 0 through 7 and throws
            // StringIndexOutOfBoundsException when the input is shorter than eight characters.
            // parseInt then accepts digits with an optional leading sign. "+1112020" parses to
            // 1112020 and "01112020" also parses to 1112020; neither is a key, so both return
            // false. A leading space or any letter throws NumberFormatException.
            codigo = Integer.parseInt(id_receita.substring(0,8));
        } catch(Exception ex){
            // Both failure kinds, an input that is too short and a prefix that is not numeric,
            // become false here. Because the catch is for Exception, anything else thrown inside
            // the try is also turned into false rather than reaching the caller.
            return false;
        }
        // The int is boxed to an Integer, and HashMap compares keys with equals, so the match is
        // by numeric value, not object identity. containsKey is needed instead of get, because
        // every stored value is null.
        return mapaReceitasAudesp08A.containsKey(codigo);
    }
}
