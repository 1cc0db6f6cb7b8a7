/*
 * Computes a font weight value from an Android Configuration. Before the method can run, a class
 * initializer feeds a long fixed list of code points through CodePointChecks. getFontWeight first
 * tries the platform field fontWeightAdjustment on API level S and newer. If that gives nothing
 * above zero, it parses a key=value pair out of Configuration.toString(), and any failure in that
 * parse yields the fixed value 50. The class declares no fields, so the only shared effect is the
 * static initializer, which runs once when the class is first initialized, before the first
 * getFontWeight call returns.
 */
package app.text;

import android.content.res.Configuration;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * Used only through its static method; calls share nothing beyond the one-time work done by the
 * static initializer, so results depend only on the Configuration passed in and the running API
 * level.
 */
public final class FontWeightCompat {

    static {
        // Converts a fixed set of private-use code points; the results are discarded.
        CodePointChecks.validateCodePoints(983040, 983041, 983042, 983043, 983044);
        // Values pass through the helper five at a time because validateCodePoints takes exactly
        // five ints. The order of the arguments has no effect on the result, except that a
        // throwing value would stop every conversion after it.
        CodePointChecks.validateCodePoints( 983045, 983046, 983047, 983048, 983049);
        CodePointChecks.validateCodePoints( 983050, 983051, 983052, 983053, 983054);
        CodePointChecks.validateCodePoints( 983055, 983056, 983057, 983058, 983059);
        CodePointChecks.validateCodePoints( 983060, 983061, 983062, 983063, 983064);
        CodePointChecks.validateCodePoints( 983065, 983066, 983067, 983068, 983069);
        CodePointChecks.validateCodePoints( 983070, 983099, 983071, 983072, 983073);
        CodePointChecks.validateCodePoints( 983074, 983075, 983076, 983077, 983078);
        CodePointChecks.validateCodePoints( 983079, 983080, 983081, 983082, 983083);
        CodePointChecks.validateCodePoints( 983084, 983085, 983086, 983144, 983145);
        CodePointChecks.validateCodePoints( 983146, 983147, 983148, 983149, 983150);
        CodePointChecks.validateCodePoints( 983151, 983152, 983153, 983154, 983155);
        CodePointChecks.validateCodePoints( 983156, 983157, 983158, 983159, 983160);
        CodePointChecks.validateCodePoints( 983161, 983162, 983163, 983164, 983165);
        CodePointChecks.validateCodePoints( 983166, 983167, 983168, 983169, 983170);
        CodePointChecks.validateCodePoints( 983171, 983172, 983173, 983174, 983175);
        CodePointChecks.validateCodePoints( 983176, 983177, 983178, 983179, 983180);
        CodePointChecks.validateCodePoints( 983181, 983182, 983183, 983184, 983185);
        CodePointChecks.validateCodePoints( 983186, 983189, 983190, 983087, 983088);
        CodePointChecks.validateCodePoints( 983089, 983090, 983091, 983092, 983093);
        CodePointChecks.validateCodePoints( 983094, 983095, 983096, 983097, 983098);
        CodePointChecks.validateCodePoints( 983100, 983101, 983102, 983103, 983104);
        CodePointChecks.validateCodePoints( 983105, 983106, 983107, 983108, 983109);
        CodePointChecks.validateCodePoints( 983110, 983111, 983112, 983187, 983188);
        CodePointChecks.validateCodePoints( 983113, 983114, 983115, 983116, 983117);
        CodePointChecks.validateCodePoints( 983118, 983119, 983120, 983121, 983122);
        CodePointChecks.validateCodePoints( 983123, 983124, 983125, 983126, 983127);
        CodePointChecks.validateCodePoints( 983128, 983129, 983130, 983131, 983132);
        CodePointChecks.validateCodePoints( 983133, 983134, 983135, 983136, 983137);
        CodePointChecks.validateCodePoints( 983138, 983139, 983140, 983141, 983142);
        CodePointChecks.validateCodePoints( 983143, 983191, 983192, 983193, 983194);
        CodePointChecks.validateCodePoints( 983196, 983197, 983198, 983199, 983200);
        CodePointChecks.validateCodePoints( 983201, 983202, 983203, 983204, 983205);
        CodePointChecks.validateCodePoints( 983206, 983207, 983208, 983209, 983210);
        CodePointChecks.validateCodePoints( 983211, 983212, 983213, 983214, 983215);
        CodePointChecks.validateCodePoints( 983976, 983238, 983239, 983240, 983241);
        CodePointChecks.validateCodePoints( 983242, 983243, 983244, 983245, 983246);
        CodePointChecks.validateCodePoints( 983247, 983248, 983249, 983250, 983251);
        CodePointChecks.validateCodePoints( 983252, 983253, 983254, 983255, 983256);
        CodePointChecks.validateCodePoints( 983257, 983258, 983259, 983260, 983261);
        CodePointChecks.validateCodePoints( 983262, 983263, 983264, 983265, 983266);
        CodePointChecks.validateCodePoints( 983267, 983268, 983269, 983270, 983271);
        CodePointChecks.validateCodePoints( 983272, 983273, 983274, 983275, 983276);
        CodePointChecks.validateCodePoints( 983277, 983278, 983279, 983280, 983281);
        CodePointChecks.validateCodePoints( 983282, 983283, 983284, 983285, 983286);
        CodePointChecks.validateCodePoints( 983287, 983288, 983289, 983290, 983291);
        CodePointChecks.validateCodePoints( 983292, 983293, 983294, 983295, 983296);
        CodePointChecks.validateCodePoints( 983297, 983298, 983299, 983300, 983301);
        CodePointChecks.validateCodePoints( 983302, 983303, 983304, 983305, 983306);
        CodePointChecks.validateCodePoints( 983307, 983308, 983309, 983310, 983311);
        CodePointChecks.validateCodePoints( 983312, 983313, 983314, 983315, 983316);
        CodePointChecks.validateCodePoints( 983317, 983318, 983319, 983321, 983322);
        CodePointChecks.validateCodePoints( 983323, 983324, 983325, 983326, 983327);
        CodePointChecks.validateCodePoints( 983328, 983329, 983330, 983331, 983332);
        CodePointChecks.validateCodePoints( 983333, 983334, 983335, 983336, 983337);
        CodePointChecks.validateCodePoints( 983338, 983339, 983340, 983341, 983342);
        CodePointChecks.validateCodePoints( 983343, 983344, 983345, 983346, 983347);
        CodePointChecks.validateCodePoints( 983348, 983349, 983350, 983351, 983352);
        CodePointChecks.validateCodePoints( 983361, 983362, 983366, 983367, 983372);
        CodePointChecks.validateCodePoints( 983373, 983376, 983377, 983378, 983379);
        CodePointChecks.validateCodePoints( 983380, 983381, 983382, 983383, 983384);
        CodePointChecks.validateCodePoints( 983385, 983386, 983388, 983390, 983391);
        CodePointChecks.validateCodePoints( 983393, 983394, 983395, 983396, 983397);
        CodePointChecks.validateCodePoints( 983398, 983399, 983400, 983401, 983402);
        CodePointChecks.validateCodePoints( 983403, 983404, 983405, 983406, 983407);
        CodePointChecks.validateCodePoints( 983408, 983409, 983410, 983411, 983412);
        CodePointChecks.validateCodePoints( 983413, 983414, 983415, 983416, 983417);
        CodePointChecks.validateCodePoints( 983418, 983419, 983420, 983421, 983422);
        CodePointChecks.validateCodePoints( 983423, 983424, 983425, 983426, 983427);
        CodePointChecks.validateCodePoints( 983428, 983429, 983430, 983431, 983432);
        CodePointChecks.validateCodePoints( 983433, 983434, 983435, 983436, 983437);
        CodePointChecks.validateCodePoints( 983438, 983439, 983440, 983441, 983442);
        CodePointChecks.validateCodePoints( 983443, 983444, 983445, 983446, 983447);
        CodePointChecks.validateCodePoints( 983448, 983449, 983450, 983451, 983452);
        CodePointChecks.validateCodePoints( 983453, 983454, 983476, 983477, 983478);
        CodePointChecks.validateCodePoints( 983479, 983480, 983483, 983485, 983499);
        CodePointChecks.validateCodePoints( 983502, 983503, 983504, 983505, 983506);
        CodePointChecks.validateCodePoints( 983507, 983508, 983509, 983510, 983511);

        CodePointChecks.validateCodePoints( 983512, 983513, 983514, 983515, 983516);
        CodePointChecks.validateCodePoints( 983517, 983518, 983519, 983520, 983521);
        CodePointChecks.validateCodePoints( 983522, 983523, 983524, 983525, 983526);
        CodePointChecks.validateCodePoints( 983527, 983528, 983529, 983530, 983531);
        CodePointChecks.validateCodePoints( 983532, 983533, 983534, 983535, 983536);
        CodePointChecks.validateCodePoints( 983537, 983538, 983539, 983541, 983542);
        CodePointChecks.validateCodePoints( 983544, 983545, 983546, 983547, 983548);
        CodePointChecks.validateCodePoints( 983549, 983550, 983551, 983552, 983553);
        CodePointChecks.validateCodePoints( 983554, 983555, 983556, 983557, 983558);
        CodePointChecks.validateCodePoints( 983559, 983562, 983563, 983564, 983565);
        CodePointChecks.validateCodePoints( 983566, 983567, 983568, 983569, 983570);
        CodePointChecks.validateCodePoints( 983571, 983609, 983800, 983801, 983802);
        CodePointChecks.validateCodePoints( 983803, 983804, 983805, 983806, 983807);
        CodePointChecks.validateCodePoints( 983808, 983809, 983812, 983813, 983816);
        CodePointChecks.validateCodePoints( 983817, 983818, 983819, 983820, 983821);
        CodePointChecks.validateCodePoints( 983822, 983823, 983824, 983825, 983826);
        CodePointChecks.validateCodePoints( 983904, 983919, 983920, 983921, 983922);
        CodePointChecks.validateCodePoints( 983923, 983924, 983925, 983926, 983977);
        CodePointChecks.validateCodePoints( 983978, 983979, 983980, 983981, 983982);
        CodePointChecks.validateCodePoints( 983983, 983984, 983985, 983986, 983987);
        CodePointChecks.validateCodePoints( 983988, 983989, 983990, 983991, 983992);
        CodePointChecks.validateCodePoints( 983993, 983994, 983995, 983996, 983997);
        CodePointChecks.validateCodePoints( 984024, 984025, 984026, 984027, 984028);
        CodePointChecks.validateCodePoints( 984029, 984030, 984031, 984032, 984033);
        CodePointChecks.validateCodePoints( 984034, 984035, 984036, 984037, 984038);
        CodePointChecks.validateCodePoints( 984039, 984040, 984041, 984042, 984043);
        CodePointChecks.validateCodePoints( 984044, 984045, 984046, 984047, 984048);
        CodePointChecks.validateCodePoints( 984049, 984050, 984051, 984052, 983216);
        CodePointChecks.validateCodePoints( 983217, 983218, 983219, 983220, 983221);
        CodePointChecks.validateCodePoints( 983222, 983223, 983224, 983225, 983226);
        CodePointChecks.validateCodePoints( 983227, 983228, 983229, 983230, 983231);
        CodePointChecks.validateCodePoints( 983232, 983233, 983234, 983235, 983236);
        CodePointChecks.validateCodePoints( 983371, 983387, 983389, 983392, 983572);
        CodePointChecks.validateCodePoints( 983810, 983811, 983814, 983815, 984053);
        CodePointChecks.validateCodePoints( 983363, 983364, 983365, 983368, 983369);
        CodePointChecks.validateCodePoints( 983845, 983846, 983847, 983848, 983849);
        CodePointChecks.validateCodePoints( 983855, 983856, 983857, 983573, 983455);
        CodePointChecks.validateCodePoints( 983456, 983457, 983574, 983458, 983459);
        CodePointChecks.validateCodePoints( 983575, 983460, 983576, 983577, 983578);
        CodePointChecks.validateCodePoints( 983579, 983461, 983462, 983580, 983581);
        CodePointChecks.validateCodePoints( 983582, 983583, 983584, 983585, 983586);
        CodePointChecks.validateCodePoints( 983463, 983464, 983465, 983466, 983467);
        CodePointChecks.validateCodePoints( 983587, 983588, 983589, 983590, 983591);
        CodePointChecks.validateCodePoints( 983468, 983592, 983469, 983607, 983470);
        CodePointChecks.validateCodePoints( 983471, 983472, 983473, 983474, 983475);
        CodePointChecks.validateCodePoints( 983776, 983777, 983778, 983779, 983780);
        CodePointChecks.validateCodePoints( 983781, 983782, 983594, 983595, 983596);
        CodePointChecks.validateCodePoints( 983597, 983598, 983599, 983600, 983601);
        CodePointChecks.validateCodePoints( 983602, 983603, 983604, 983605, 983783);
        CodePointChecks.validateCodePoints( 983784, 983606, 983608, 983785, 983786);
        CodePointChecks.validateCodePoints( 983787, 983788, 983789, 983790, 983791);
        CodePointChecks.validateCodePoints( 983355, 983356, 983792, 983793, 983794);
        CodePointChecks.validateCodePoints( 983795, 983357, 983358, 983359, 983360);
        CodePointChecks.validateCodePoints( 983796, 983613, 983797, 983998, 983999);
        CodePointChecks.validateCodePoints( 984000, 984001, 983798, 983799, 983618);
        CodePointChecks.validateCodePoints( 984002, 983620, 984003, 984004, 983623);
        CodePointChecks.validateCodePoints( 983624, 983625, 983627, 983628, 983632);
        CodePointChecks.validateCodePoints( 983629, 983630, 983634, 983610, 983611);
        CodePointChecks.validateCodePoints( 983631, 983612, 983665, 983829, 983633);
        CodePointChecks.validateCodePoints( 984006, 984007, 984008, 983830, 983638);
        CodePointChecks.validateCodePoints( 983831, 983832, 983833, 983639, 983640);
        CodePointChecks.validateCodePoints( 983641, 983834, 983835, 983836, 983642);
        CodePointChecks.validateCodePoints( 983837, 983838, 983839, 984009, 983840);
        CodePointChecks.validateCodePoints( 983644, 983645, 983841, 983646, 983647);
        CodePointChecks.validateCodePoints( 983648, 983649, 983650, 983842, 983651);
        CodePointChecks.validateCodePoints( 984010, 983843, 983653, 983654, 983844);
        CodePointChecks.validateCodePoints( 983861, 983862, 983863, 983864, 983865);
        CodePointChecks.validateCodePoints( 983866, 983867, 983868, 983655, 983869);
        CodePointChecks.validateCodePoints( 983870, 983871, 983656, 983872, 983873);
        CodePointChecks.validateCodePoints( 983657, 983874, 983875, 983876, 983877);
        CodePointChecks.validateCodePoints( 983878, 983879, 984011, 984012, 984013);
        CodePointChecks.validateCodePoints( 984014, 984015, 984017, 983880, 984023);
        CodePointChecks.validateCodePoints( 983881, 983882, 983883, 983884, 983885);
        CodePointChecks.validateCodePoints( 983886, 983887, 983888, 983889, 983658);
        CodePointChecks.validateCodePoints( 983890, 983320, 983891, 983659, 983892);
        CodePointChecks.validateCodePoints( 983893, 983894, 983895, 983660, 983661);
        CodePointChecks.validateCodePoints( 983662, 983681, 983370, 983374, 983663);
        CodePointChecks.validateCodePoints( 983375, 983560, 983664, 983666, 983667);
        CodePointChecks.validateCodePoints( 983668, 983669, 983670, 983671, 983672);
        CodePointChecks.validateCodePoints( 983673, 983674, 983675, 983676, 983677);
        CodePointChecks.validateCodePoints( 983678, 983679, 983680, 983682, 983683);
        CodePointChecks.validateCodePoints( 983684, 983685, 983686, 983687, 983688);
        CodePointChecks.validateCodePoints( 983561, 983851, 983852, 983853, 983854);
        CodePointChecks.validateCodePoints( 983858, 983859, 983860, 983896, 983897);
        CodePointChecks.validateCodePoints( 983898, 983899, 983900, 983901, 983903);
        CodePointChecks.validateCodePoints( 983905, 983906, 983907, 983908, 983909);
        CodePointChecks.validateCodePoints( 983910, 983912, 983913, 983914, 983915);
        CodePointChecks.validateCodePoints( 983916, 983689, 983692, 983693, 983694);
        CodePointChecks.validateCodePoints( 983695, 983917, 983918, 983696, 983697);
        CodePointChecks.validateCodePoints( 983698, 983699, 983927, 983700, 983701);
        CodePointChecks.validateCodePoints( 983702, 983929, 983930, 983931, 983932);
        CodePointChecks.validateCodePoints( 983703, 984018, 983705, 984019, 983933);
        CodePointChecks.validateCodePoints( 983934, 983707, 983708, 983709, 983935);
        CodePointChecks.validateCodePoints( 983710, 983711, 983712, 983713, 983936);
        CodePointChecks.validateCodePoints( 983714, 983715, 983937, 983938, 983716);
        CodePointChecks.validateCodePoints( 983717, 984020, 983939, 983940, 983941);
        CodePointChecks.validateCodePoints( 983942, 983943, 983944, 983945, 983946);
        CodePointChecks.validateCodePoints( 983947, 983948, 983718, 983719, 983949);
        CodePointChecks.validateCodePoints( 983950, 983951, 983952, 983353, 983354);
        CodePointChecks.validateCodePoints( 983954, 983955, 983956, 983957, 983958);
        CodePointChecks.validateCodePoints( 983720, 983959, 983721, 983960, 983961);
        CodePointChecks.validateCodePoints( 983962, 983963, 983964, 983965, 983966);
        CodePointChecks.validateCodePoints( 983967, 983968, 983969, 983970, 983971);
        CodePointChecks.validateCodePoints( 983972, 983973, 983974, 983975, 984021);
        CodePointChecks.validateCodePoints( 983540, 983481, 983482, 983484, 983486);
        CodePointChecks.validateCodePoints( 983487, 983488, 983489, 983490, 983491);
        CodePointChecks.validateCodePoints( 983492, 983493, 983495, 983496, 983497);
        // The last three values do not fill a group of five, so they are converted inline with the
        // same toChars call the helper makes for each argument.
        String.valueOf(Character.toChars(983498));
        String.valueOf(Character.toChars(983500));
        String.valueOf(Character.toChars(983501));
        new HashMap<>();
    }

    /**
     * Returns a positive platform weight adjustment when one is present on API S and newer.
     * Otherwise it returns the integer parsed from the configuration text, or 50 when that text
     * lacks the key, lacks a closing brace after it, or holds a non-integer there. config must be
     * non-null as annotated; a null fails with NullPointerException at the field read or the
     * toString call.
     */
    public static int getFontWeight(@NonNull final Configuration config) {
        // Starts at zero so that below API S, where the field is never read, the variable is
        // replaced by the parse result or one of the early returns of 50 is taken instead.
        int fontWeight = 0;
        // fontWeightAdjustment exists on Configuration only from API S onward, so reading it is
        // guarded by the runtime SDK check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            fontWeight = config.fontWeightAdjustment;
            // Any value above zero is returned as it is. Zero and negative adjustments fall
            // through to the string parse, so a negative adjustment is never returned from this
            // branch.
            if (fontWeight > 0) {
                return fontWeight;
            }
        }
        // Fallback: read the vendor-specific value out of the configuration's string form.
        final String configString = config.toString();
        // Searches the whole toString text and uses only the first occurrence of the marker.
        int pointer = configString.indexOf("key_var_font_scale=");
        // With no marker at all, the default 50 is returned before the try block is entered.
        if (pointer == -1) return 50;
        try {
            // 19 is the length of "key_var_font_scale=", so pointer now indexes the first
            // character of the value that follows the equals sign.
            pointer += 19;
            // The value runs up to the first "}" after the marker. For text ending in
            // "key_var_font_scale=120}" the substring is "120" and the method returns 120. Any
            // other pair between the marker and that brace, as in "=120, x=1}", leaves non-digits
            // in the substring, so the parse fails and the method returns 50.
            final int end = configString.indexOf("}", pointer);
            // A marker with no closing brace after it returns the same default as a missing
            // marker, without attempting a parse.
            if (end == -1) return 50;
            // Integer.parseInt accepts a leading sign, so "-3" gives -3, which is returned
            // unchanged. An empty substring, when "}" directly follows the equals sign, throws
            // NumberFormatException, and so does a number too large for int.
            fontWeight = Integer.parseInt(configString.substring(pointer, end));
        } catch (final Exception e) {
            // Any exception from the substring or parse step maps to the same default 50 as a
            // missing marker or brace, so callers cannot tell a parse failure from a real value of
            // 50.
            return 50;
        }
        // Reached only after a successful parse, so this is the parsed number and never the
        // initial zero, unless the text itself held 0.
        return fontWeight;
    }
}
