/**
 * Holds the program's fixed values as public static final fields, with no methods and no state
 * that changes at run time. They cover a 240 by 320 screen size, negative codes for direction and
 * fire keys, character codes for digit, star and pound keys, four sound indices, and many numbered
 * runs that restart from zero or one. Each field is a compile-time constant, so the compiler
 * copies its value into every class that reads it, and an edit here takes effect only once those
 * classes are recompiled too. Many fields share a value, which matters wherever they meet as case
 * labels of one switch.
 */
public class z {

	/**
	 * Both flags are false, so an if statement whose condition is just one of them is a constant
	 * expression and the Java compiler may leave the guarded block out of the class file; turning
	 * a flag on needs its users recompiled.
	 */
	public static final boolean FLAG_1 = false;
	public static final boolean FLAG_2 = false;

	//Screen Dimensions
	public static final int SCREEN_WIDTH = 240;
	/**
	 * Both sizes are even, so halving them with integer division gives an exact centre of 120 and
	 * 160; the height is the larger of the two.
	 */
	public static final int SCREEN_HEIGHT = 320;

	public static final int CONST_5= 16;
	public static final int CONST_6= 18;
	/**
	 * A char literal widened to int holds that character's code, here 53 for the digit five, the
	 * same number as KEY_DIGIT_5 below, so comparing against either field gives the same result.
	 */
	public static final int CONST_7= '5';

	public static final int CONST_8= 0;
	public static final int CONST_9= 1;

	//Key codes
	public static final int KEY_UP = -1;
	/**
	 * These codes are negative, as are CONST_15 and CONST_16 below, so one int key value can hold
	 * either one of them or a non-negative character code such as the digits below without two
	 * keys sharing a number.
	 */
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_FIRE = -5;
	/**
	 * These two continue the negative run out of order, -7 before -6; with them the seven codes
	 * fill -1 down to -7 with no gap, so a range test over that span matches exactly these fields.
	 */
	public static final int CONST_15= -7;
	public static final int CONST_16= -6;

		//Numbers
	public static final int KEY_DIGIT_0= '0';
	/**
	 * Each value is its symbol's character code, so the digits run from 48 for '0' to 57 for '9',
	 * and subtracting KEY_DIGIT_0 gives the digit itself, for example 55 minus 48 gives 7 for
	 * KEY_DIGIT_7.
	 */
	public static final int KEY_DIGIT_1= '1';
	public static final int KEY_DIGIT_2= '2';
	public static final int KEY_DIGIT_3= '3';
	public static final int KEY_DIGIT_4= '4';
	public static final int KEY_DIGIT_5= '5';
	public static final int KEY_DIGIT_6= '6';
	public static final int KEY_DIGIT_7= '7';
	public static final int KEY_DIGIT_8= '8';
	public static final int KEY_DIGIT_9= '9';
	/**
	 * Star is 42 and pound is 35, both outside 48 to 57, so a test for the digit range does not
	 * match them.
	 */
	public static final int KEY_STAR=  '*';
	public static final int KEY_POUND= '#';

	/**
	 * These eleven values all have 1 in the upper 16 bits and count 0 to 10 in the lower half,
	 * from 65536 up to 65546 for CONST_39; value & 0xFFFF recovers the count and value >> 16 gives
	 * 1.
	 */
	public static final int CONST_29= 0x00010000;
	public static final int CONST_30= 0x00010001;
	public static final int CONST_31= 0x00010002;
	public static final int CONST_32= 0x00010003;
	public static final int CONST_33= 0x00010004;
	/**
	 * This literal uses an underscore digit separator, which needs Java 7 or later source level.
	 * Its value is 0x00010005, 65536 plus 5, in line with its neighbours.
	 */
	public static final int CONST_34= 0x0001_0005;
	public static final int CONST_35= 0x00010006;
	public static final int CONST_36= 0x00010007;
	public static final int CONST_37= 0x00010008;
	public static final int CONST_38= 0x00010009;
	public static final int CONST_39= 0x0001000A;
	/**
	 * Unlike the run above, these have zero in the upper half: CONST_40 is 0 and CONST_41 is 101,
	 * so shifting either right by 16 gives 0.
	 */
	public static final int CONST_40= 0x00000000;
	public static final int CONST_41= 0x00000065;

	/**
	 * Eighteen consecutive values from 0 to 17, so they can index an array of length 18 with no
	 * unused slot.
	 */
	public static final int CONST_42= 0;
	public static final int CONST_43= 1;
	public static final int CONST_44= 2;
	public static final int CONST_45= 3;
	public static final int CONST_46= 4;
	public static final int CONST_47= 5;
	public static final int CONST_48= 6;
	public static final int CONST_49= 7;
	public static final int CONST_50= 8;
	public static final int CONST_51= 9;
	public static final int CONST_52= 10;
	public static final int CONST_53= 11;
	public static final int CONST_54= 12;
	public static final int CONST_55= 13;
	public static final int CONST_56= 14;
	public static final int CONST_57= 15;
	public static final int CONST_58= 16;
	public static final int CONST_59= 17;

	/**
	 * This run counts 0 to 9 and then goes to 11 for CONST_70, so none of its members equals 10;
	 * an array indexed by them needs length 14 to reach CONST_72 at 13.
	 */
	public static final int CONST_60= 0;
	public static final int CONST_61= 1;
	public static final int CONST_62= 2;
	public static final int CONST_63= 3;
	public static final int CONST_64= 4;
	public static final int CONST_65= 5;
	public static final int CONST_66= 6;
	public static final int CONST_67= 7;
	public static final int CONST_68= 8;
	public static final int CONST_69= 9;
	public static final int CONST_70= 11;
	public static final int CONST_71= 12;
	public static final int CONST_72= 13;

	/**
	 * Each is the negation of the other, so multiplying by one of them either keeps a sign or
	 * flips it.
	 */
	public static final int CONST_73= 1;
	public static final int CONST_74= -1;

	public static final int CONST_75= 33;
	public static final int CONST_76= 17;
	public static final int CONST_77= 36;
	/**
	 * Java folds these quotients at compile time with integer division; each divides exactly to 3,
	 * 20 and 24, whereas a numerator not divisible by 4 would truncate, as 13/4 gives 3.
	 */
	public static final int CONST_78= 12/4;
	public static final int CONST_79= 80/4;
	public static final int CONST_80= 96/4;
	public static final int CONST_81= 6;
	public static final int CONST_82= 40;

	/**
	 * These count 1 to 17, jump to 30 through 42, then count down from -50 to -66 at CONST_129;
	 * the three spans never overlap, so each value in them belongs to one member.
	 */
	public static final int CONST_83= 1;
	public static final int CONST_84= 2;
	public static final int CONST_85= 3;
	public static final int CONST_86= 4;
	public static final int CONST_87= 5;
	public static final int CONST_88= 6;
	public static final int CONST_89= 7;
	public static final int CONST_90= 8;
	public static final int CONST_91= 9;
	public static final int CONST_92= 10;
	public static final int CONST_93= 11;
	public static final int CONST_94= 12;
	public static final int CONST_95= 13;
	public static final int CONST_96= 14;
	public static final int CONST_97= 15;
	public static final int CONST_98= 16;
	public static final int CONST_99= 17;
	public static final int CONST_100= 30;
	public static final int CONST_101= 31;
	public static final int CONST_102= 32;
	public static final int CONST_103= 33;
	public static final int CONST_104= 34;
	public static final int CONST_105= 35;
	public static final int CONST_106= 36;
	public static final int CONST_107= 37;
	public static final int CONST_108= 38;
	public static final int CONST_109= 39;
	public static final int CONST_110= 40;
	public static final int CONST_111= 41;
	public static final int CONST_112= 42;
	public static final int CONST_113= -50;
	public static final int CONST_114= -51;
	public static final int CONST_115= -52;
	public static final int CONST_116= -53;
	public static final int CONST_117= -54;
	public static final int CONST_118= -55;
	public static final int CONST_119= -56;
	public static final int CONST_120= -57;
	public static final int CONST_121= -58;
	public static final int CONST_122= -59;
	public static final int CONST_123= -60;
	public static final int CONST_124= -61;
	public static final int CONST_125= -62;
	public static final int CONST_126= -63;
	public static final int CONST_127= -64;
	public static final int CONST_128= -65;
	public static final int CONST_129= -66;
	/**
	 * A new run starts at 0 and repeats values used just above, so these cannot share one switch
	 * with CONST_83 to CONST_129, since Java rejects two case labels with the same value.
	 */
	public static final int CONST_130= 0;
	public static final int CONST_131= 1;
	public static final int CONST_132= 2;
	public static final int CONST_133= 3;
	public static final int CONST_134= 4;
	public static final int CONST_135= 5;
	public static final int CONST_136= 6;
	public static final int CONST_137= 7;
	/**
	 * Counts 0 to 5 and then 7, 8, 9, so no member of this run equals 6.
	 */
	public static final int CONST_138= 0;
	public static final int CONST_139= 1;
	public static final int CONST_140= 2;
	public static final int CONST_141= 3;
	public static final int CONST_142= 4;
	public static final int CONST_143= 5;
	public static final int CONST_144= 7;
	public static final int CONST_145= 8;
	public static final int CONST_146= 9;
	/**
	 * Counts 1 to 22, puts CONST_169 at 30 in the middle, then goes on with 23 to 26 and CONST_174
	 * at 40; all 28 values differ.
	 */
	public static final int CONST_147= 1;
	public static final int CONST_148= 2;
	public static final int CONST_149= 3;
	public static final int CONST_150= 4;
	public static final int CONST_151= 5;
	public static final int CONST_152= 6;
	public static final int CONST_153= 7;
	public static final int CONST_154= 8;
	public static final int CONST_155= 9;
	public static final int CONST_156= 10;
	public static final int CONST_157= 11;
	public static final int CONST_158= 12;
	public static final int CONST_159= 13;
	public static final int CONST_160= 14;
	public static final int CONST_161= 15;
	public static final int CONST_162= 16;
	public static final int CONST_163= 17;
	public static final int CONST_164= 18;
	public static final int CONST_165= 19;
	public static final int CONST_166= 20;
	public static final int CONST_167= 21;
	public static final int CONST_168= 22;
	public static final int CONST_169= 30;
	public static final int CONST_170= 23;
	public static final int CONST_171= 24;
	public static final int CONST_172= 25;
	public static final int CONST_173= 26;
	public static final int CONST_174= 40;
	/**
	 * Short runs from here on restart at 0, for example 0 to 4 and 0 to 3, so the same small
	 * numbers recur under many names.
	 */
	public static final int CONST_175= 0;
	public static final int CONST_176= 1;
	public static final int CONST_177= 2;
	public static final int CONST_178= 3;
	public static final int CONST_179= 4;
	public static final int CONST_180= 0;
	public static final int CONST_181= 1;
	public static final int CONST_182= 2;
	public static final int CONST_183= 3;
	public static final int CONST_184= 0;
	public static final int CONST_185= 1;
	public static final int CONST_186= 0;
	public static final int CONST_187= 1;
	public static final int CONST_188= 0;
	public static final int CONST_189= 1;
	public static final int CONST_190= 2;
	public static final int CONST_191= 12;
	public static final int CONST_192= 0;
	public static final int CONST_193= 1;
	public static final int CONST_194= 2;
	public static final int CONST_195= 0;
	public static final int CONST_196= 1;
	public static final int CONST_197= 2;
	public static final int CONST_198= 0;
	public static final int CONST_199= 1;
	public static final int CONST_200= 2;
	public static final int CONST_201= 3;
	public static final int CONST_202= 4;
	public static final int CONST_203= 0;
	public static final int CONST_204= 1;
	public static final int CONST_205= 2;
	public static final int CONST_206= 3;
	public static final int CONST_207= 4;
	public static final int CONST_208= 5;
	public static final int CONST_209= 6;
	public static final int CONST_210= 7;
	public static final int CONST_211= 8;
	public static final int CONST_212= 9;
	public static final int CONST_213= 10;
	public static final int CONST_214= 11;
	public static final int CONST_215= 12;
	public static final int CONST_216= 13;
	public static final int CONST_217= 14;
	public static final int CONST_218= 15;
	public static final int CONST_219= 16;
	public static final int CONST_220= 17;
	public static final int CONST_221= 18;
	public static final int CONST_222= 19;
	public static final int CONST_223= 20;
	public static final int CONST_224= 0;
	public static final int CONST_225= 1;
	public static final int CONST_226= 2;
	public static final int CONST_227= 3;
	public static final int CONST_228= 4;
	public static final int CONST_229= 5;
	public static final int CONST_230= 6;
	public static final int CONST_231= 7;
	public static final int CONST_232= 8;
	public static final int CONST_233= 0;
	public static final int CONST_234= 1;
	public static final int CONST_235= 2;
	public static final int CONST_236= 3;
	public static final int CONST_237= 4;
	public static final int CONST_238= 5;
	public static final int CONST_239= 6;
	public static final int CONST_240= 7;
	/**
	 * After counting 0 to 7, CONST_241 and CONST_242 hold 13 and 12, in descending order.
	 */
	public static final int CONST_241= 13;
	public static final int CONST_242= 12;
	public static final int CONST_243= 0;
	public static final int CONST_244= 1;
	public static final int CONST_245= 2;
	public static final int CONST_246= 3;
	public static final int CONST_247= 4;
	public static final int CONST_248= 5;
	public static final int CONST_249= 6;
	public static final int CONST_250= 7;
	public static final int CONST_251= 8;
	public static final int CONST_252= 9;
	public static final int CONST_253= 10;
	public static final int CONST_254= 11;
	public static final int CONST_255= 0;
	/**
	 * CONST_256 and CONST_258 both hold 31, and CONST_259 through CONST_262 all hold 10, so within
	 * each set the fields give equal results in arithmetic but cannot be separate case labels in
	 * one switch.
	 */
	public static final int CONST_256= 31;
	public static final int CONST_257= 4;
	public static final int CONST_258= 31;
	public static final int CONST_259= 10;
	public static final int CONST_260= 10;
	public static final int CONST_261= 10;
	public static final int CONST_262= 10;

	/**
	 * The sound fields run 0 to 3 without a gap, so they fit as indices of a four-element array.
	 */
	public static final int SOUND_RUN= 0;
	public static final int SOUND_DAMAGE= 1;
	public static final int SOUND_HEALTH_CHANGE= 2;
	public static final int SOUND_STATUS_CHANGE= 3;
	/**
	 * No unit for this value appears in this class; check the code that reads it before changing
	 * it.
	 */
	public static final int DEBUG_TIME= 700;

	public static final int CONST_263= 0;
	public static final int CONST_264= 1;
	/**
	 * Skips 2: CONST_263 and CONST_264 are 0 and 1, CONST_265 and CONST_266 are 3 and 4; CONST_268
	 * and CONST_269 are both 1.
	 */
	public static final int CONST_265= 3;
	public static final int CONST_266= 4;
	public static final int CONST_267= 0;
	public static final int CONST_268= 1;
	public static final int CONST_269= 1;
	public static final int CONST_270= 0;
	public static final int CONST_271= 1;
	public static final int CONST_272= 2;
	public static final int CONST_273= 3;
	public static final int CONST_274= 4;
	public static final int CONST_275= 5;
	public static final int CONST_276= 6;
	public static final int CONST_277= 7;
	public static final int CONST_278= 8;
	public static final int CONST_279= 9;
	/**
	 * This run and the one at CONST_286 start at 1 rather than 0, so used directly as array
	 * indices they leave slot 0 empty.
	 */
	public static final int CONST_280= 1;
	public static final int CONST_281= 2;
	public static final int CONST_282= 3;
	public static final int CONST_283= 4;
	public static final int CONST_284= 5;
	public static final int CONST_285= 6;
	public static final int CONST_286= 1;
	public static final int CONST_287= 2;
	public static final int CONST_288= 3;
	public static final int CONST_289= 4;
	public static final int CONST_290= 0;
	public static final int CONST_291= 1;
	public static final int CONST_292= 2;
	public static final int CONST_293= 3;
	public static final int CONST_294= 4;
	public static final int CONST_295= 5;
	public static final int CONST_296= 6;
	public static final int CONST_297= 7;
	public static final int CONST_298= 0;
	public static final int CONST_299= 1;
	public static final int CONST_300= 2;
	public static final int CONST_301= 3;
	public static final int CONST_302= 1;
	public static final int CONST_303= 0;
	public static final int CONST_304= 10;
	public static final int CONST_305= 0;
	public static final int CONST_306= 1;
	public static final int CONST_307= 2;
	public static final int CONST_308= 0;
	public static final int CONST_309= 1;
	public static final int CONST_310= 2;
	public static final int CONST_311= 3;
	public static final int CONST_312= 4;
	public static final int CONST_313= 5;
	/**
	 * Steps from 5 to 7, then from 14 to 19 on to 23, and places 15 and 16 last as CONST_327 and
	 * CONST_328, so declaration order differs from numeric order, yet all 21 values from CONST_308
	 * differ.
	 */
	public static final int CONST_314= 7;
	public static final int CONST_315= 8;
	public static final int CONST_316= 9;
	public static final int CONST_317= 10;
	public static final int CONST_318= 11;
	public static final int CONST_319= 12;
	public static final int CONST_320= 13;
	public static final int CONST_321= 14;
	public static final int CONST_322= 19;
	public static final int CONST_323= 20;
	public static final int CONST_324= 21;
	public static final int CONST_325= 22;
	public static final int CONST_326= 23;
	public static final int CONST_327= 15;
	public static final int CONST_328= 16;
	public static final int CONST_329= 0;
	public static final int CONST_330= 1;
	/**
	 * CONST_331 through CONST_372 count 0 to 41 with no gap, 42 values, the longest unbroken run
	 * in the class.
	 */
	public static final int CONST_331= 0;
	public static final int CONST_332= 1;
	public static final int CONST_333= 2;
	public static final int CONST_334= 3;
	public static final int CONST_335= 4;
	public static final int CONST_336= 5;
	public static final int CONST_337= 6;
	public static final int CONST_338= 7;
	public static final int CONST_339= 8;
	public static final int CONST_340= 9;
	public static final int CONST_341= 10;
	public static final int CONST_342= 11;
	public static final int CONST_343= 12;
	public static final int CONST_344= 13;
	public static final int CONST_345= 14;
	public static final int CONST_346= 15;
	public static final int CONST_347= 16;
	public static final int CONST_348= 17;
	public static final int CONST_349= 18;
	public static final int CONST_350= 19;
	public static final int CONST_351= 20;
	public static final int CONST_352= 21;
	public static final int CONST_353= 22;
	public static final int CONST_354= 23;
	public static final int CONST_355= 24;
	public static final int CONST_356= 25;
	public static final int CONST_357= 26;
	public static final int CONST_358= 27;
	public static final int CONST_359= 28;
	public static final int CONST_360= 29;
	public static final int CONST_361= 30;
	public static final int CONST_362= 31;
	public static final int CONST_363= 32;
	public static final int CONST_364= 33;
	public static final int CONST_365= 34;
	public static final int CONST_366= 35;
	public static final int CONST_367= 36;
	public static final int CONST_368= 37;
	public static final int CONST_369= 38;
	public static final int CONST_370= 39;
	public static final int CONST_371= 40;
	public static final int CONST_372= 41;
	/**
	 * The closing runs restart at 0 again, spanning 0 to 2, 0 to 1, 0 to 2 and 0 to 4.
	 */
	public static final int CONST_373= 0;
	public static final int CONST_374= 1;
	public static final int CONST_375= 2;
	public static final int CONST_376= 0;
	public static final int CONST_377= 1;
	public static final int CONST_378= 0;
	public static final int CONST_379= 1;
	public static final int CONST_380= 2;
	public static final int CONST_381= 0;
	public static final int CONST_382= 1;
	public static final int CONST_383= 2;
	public static final int CONST_384= 3;
	public static final int CONST_385= 4;
}
