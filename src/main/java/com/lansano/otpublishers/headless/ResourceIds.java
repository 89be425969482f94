/*
 * Gives fixed integer values names that other code reads through this class. The first block pairs
 * literal numbers with names that repeat them, and the later blocks, each opened by a doc comment
 * about views, give fields of the R.id class a second name here. Nothing runs apart from field
 * initialization, which happens in textual order when the class is first initialized. No field
 * reads another field of this class, so no call order matters. The only coupling is to R.id, whose
 * fields must exist under the same names for this file to compile.
 */
package com.lansano.otpublishers.headless;

/**
 * The class is abstract but declares no abstract members, so it acts only as a namespace. Writing
 * new ResourceIds() does not compile. The implicit constructor is public, so a subclass can still
 * exist, and it inherits every field and can use the names unqualified. All fields are static, so
 * callers write ResourceIds.name and never need an instance.
 */
public abstract class ResourceIds {

    /**
     * Each numeric field is a static final int with a literal initializer, which makes it a
     * compile-time constant. javac copies its value into every class that reads it, so changing a
     * number here changes nothing in already compiled callers until they are rebuilt. Reading such
     * a field also does not trigger initialization of this class. These fields may serve as switch
     * case labels, which non-constant fields may not. The largest value in the block, 2131364156,
     * leaves 2147483647 - 2131364156 = 16119491 of headroom below Integer.MAX_VALUE, so none of
     * these literals overflows int.
     */
    public static final int id_2131361932 = 2131361932;
    /**
     * Every name is id_ followed by its own value, so name and value must change together or the
     * name becomes misleading. Because the value is part of the name, two fields cannot carry the
     * same number: the second declaration would reuse the name and fail to compile with a
     * duplicate field error. That guarantees all numbers in this block are distinct.
     */
    public static final int id_2131362330 = 2131362330;
    public static final int id_2131362698 = 2131362698;
    public static final int id_2131363183 = 2131363183;
    public static final int id_2131363470 = 2131363470;
    public static final int id_2131363554 = 2131363554;
    public static final int id_2131363791 = 2131363791;
    public static final int id_2131363977 = 2131363977;
    /**
     * Within every row of nine the values ascend from left to right; this row runs from 2131361932
     * to 2131364103. The order has no effect on behaviour, since each field is independent and
     * nothing iterates over them. It does make a given number easy to find by eye, or to spot as
     * missing.
     */
    public static final int id_2131364103 = 2131364103;

    /**
     * This row is not the row above plus a fixed step. Against the matching entries in the row
     * above, the first column grows by 1 (2131361932 to 2131361933), the second by 9 (2131362330
     * to 2131362339), the third by 20 (2131362698 to 2131362718) and the fourth by 2 (2131363183
     * to 2131363185). No field's value can therefore be computed from a neighbour; each has to be
     * read from its own literal.
     */
    public static final int id_2131361933 = 2131361933;
    public static final int id_2131362339 = 2131362339;
    public static final int id_2131362718 = 2131362718;
    public static final int id_2131363185 = 2131363185;
    public static final int id_2131363471 = 2131363471;
    public static final int id_2131363555 = 2131363555;
    public static final int id_2131363793 = 2131363793;
    public static final int id_2131363978 = 2131363978;
    public static final int id_2131364104 = 2131364104;

    public static final int id_2131361934 = 2131361934;
    public static final int id_2131362340 = 2131362340;
    public static final int id_2131362719 = 2131362719;
    public static final int id_2131363196 = 2131363196;
    public static final int id_2131363472 = 2131363472;
    public static final int id_2131363565 = 2131363565;
    public static final int id_2131363802 = 2131363802;
    public static final int id_2131363979 = 2131363979;
    public static final int id_2131364105 = 2131364105;

    public static final int id_2131361935 = 2131361935;
    public static final int id_2131362347 = 2131362347;
    public static final int id_2131362720 = 2131362720;
    public static final int id_2131363197 = 2131363197;
    public static final int id_2131363473 = 2131363473;
    public static final int id_2131363568 = 2131363568;
    public static final int id_2131363806 = 2131363806;
    public static final int id_2131363980 = 2131363980;
    public static final int id_2131364106 = 2131364106;

    /**
     * The values are not contiguous. The first column goes from 2131361935 in the row above
     * straight to 2131361937 here, skipping 2131361936, and the next row jumps again to
     * 2131361941. Code that loops over a numeric range and expects every integer to have a field
     * here would find gaps.
     */
    public static final int id_2131361937 = 2131361937;
    public static final int id_2131362348 = 2131362348;
    public static final int id_2131362721 = 2131362721;
    public static final int id_2131363198 = 2131363198;
    public static final int id_2131363474 = 2131363474;
    public static final int id_2131363572 = 2131363572;
    public static final int id_2131363835 = 2131363835;
    public static final int id_2131363981 = 2131363981;
    public static final int id_2131364107 = 2131364107;

    public static final int id_2131361941 = 2131361941;
    public static final int id_2131362349 = 2131362349;
    public static final int id_2131362967 = 2131362967;
    public static final int id_2131363199 = 2131363199;
    public static final int id_2131363475 = 2131363475;
    public static final int id_2131363573 = 2131363573;
    public static final int id_2131363853 = 2131363853;
    public static final int id_2131363982 = 2131363982;
    public static final int id_2131364109 = 2131364109;

    public static final int id_2131361942 = 2131361942;
    public static final int id_2131362350 = 2131362350;
    public static final int id_2131362968 = 2131362968;
    public static final int id_2131363200 = 2131363200;
    public static final int id_2131363476 = 2131363476;
    public static final int id_2131363574 = 2131363574;
    public static final int id_2131363854 = 2131363854;
    public static final int id_2131363983 = 2131363983;
    public static final int id_2131364111 = 2131364111;

    public static final int id_2131361943 = 2131361943;
    public static final int id_2131362351 = 2131362351;
    public static final int id_2131362971 = 2131362971;
    public static final int id_2131363230 = 2131363230;
    public static final int id_2131363477 = 2131363477;
    public static final int id_2131363575 = 2131363575;
    public static final int id_2131363855 = 2131363855;
    public static final int id_2131363984 = 2131363984;
    public static final int id_2131364112 = 2131364112;

    public static final int id_2131361944 = 2131361944;
    public static final int id_2131362374 = 2131362374;
    public static final int id_2131362972 = 2131362972;
    public static final int id_2131363231 = 2131363231;
    public static final int id_2131363478 = 2131363478;
    public static final int id_2131363576 = 2131363576;
    public static final int id_2131363914 = 2131363914;
    public static final int id_2131363985 = 2131363985;
    public static final int id_2131364113 = 2131364113;

    public static final int id_2131361946 = 2131361946;
    public static final int id_2131362375 = 2131362375;
    public static final int id_2131362986 = 2131362986;
    public static final int id_2131363232 = 2131363232;
    public static final int id_2131363479 = 2131363479;
    public static final int id_2131363577 = 2131363577;
    public static final int id_2131363915 = 2131363915;
    public static final int id_2131363986 = 2131363986;
    public static final int id_2131364129 = 2131364129;

    public static final int id_2131361947 = 2131361947;
    public static final int id_2131362402 = 2131362402;
    public static final int id_2131362992 = 2131362992;
    public static final int id_2131363233 = 2131363233;
    public static final int id_2131363480 = 2131363480;
    public static final int id_2131363578 = 2131363578;
    public static final int id_2131363916 = 2131363916;
    public static final int id_2131363987 = 2131363987;
    public static final int id_2131364130 = 2131364130;

    public static final int id_2131361948 = 2131361948;
    public static final int id_2131362403 = 2131362403;
    public static final int id_2131363004 = 2131363004;
    public static final int id_2131363369 = 2131363369;
    public static final int id_2131363482 = 2131363482;
    public static final int id_2131363579 = 2131363579;
    public static final int id_2131363917 = 2131363917;
    public static final int id_2131363989 = 2131363989;
    public static final int id_2131364131 = 2131364131;

    public static final int id_2131361949 = 2131361949;
    public static final int id_2131362404 = 2131362404;
    public static final int id_2131363005 = 2131363005;
    public static final int id_2131363371 = 2131363371;
    public static final int id_2131363483 = 2131363483;
    public static final int id_2131363613 = 2131363613;
    public static final int id_2131363918 = 2131363918;
    public static final int id_2131363990 = 2131363990;
    public static final int id_2131364132 = 2131364132;

    public static final int id_2131361950 = 2131361950;
    public static final int id_2131362405 = 2131362405;
    public static final int id_2131363006 = 2131363006;
    public static final int id_2131363424 = 2131363424;
    public static final int id_2131363484 = 2131363484;
    public static final int id_2131363615 = 2131363615;
    public static final int id_2131363919 = 2131363919;
    public static final int id_2131363992 = 2131363992;
    public static final int id_2131364133 = 2131364133;

    public static final int id_2131361951 = 2131361951;
    public static final int id_2131362406 = 2131362406;
    public static final int id_2131363007 = 2131363007;
    public static final int id_2131363427 = 2131363427;
    public static final int id_2131363485 = 2131363485;
    public static final int id_2131363616 = 2131363616;
    public static final int id_2131363920 = 2131363920;
    public static final int id_2131363993 = 2131363993;
    public static final int id_2131364134 = 2131364134;

    /**
     * The first column jumps by 110 here, from 2131361951 in the row above to 2131362061. Down to
     * this point it had moved in steps of one to four. Such jumps recur throughout the block, so
     * the spacing between rows tells nothing about the values.
     */
    public static final int id_2131362061 = 2131362061;
    public static final int id_2131362407 = 2131362407;
    public static final int id_2131363008 = 2131363008;
    public static final int id_2131363428 = 2131363428;
    public static final int id_2131363486 = 2131363486;
    public static final int id_2131363628 = 2131363628;
    public static final int id_2131363921 = 2131363921;
    public static final int id_2131363994 = 2131363994;
    public static final int id_2131364135 = 2131364135;

    public static final int id_2131362062 = 2131362062;
    public static final int id_2131362408 = 2131362408;
    public static final int id_2131363009 = 2131363009;
    public static final int id_2131363429 = 2131363429;
    public static final int id_2131363487 = 2131363487;
    public static final int id_2131363630 = 2131363630;
    public static final int id_2131363922 = 2131363922;
    public static final int id_2131363995 = 2131363995;
    public static final int id_2131364136 = 2131364136;

    public static final int id_2131362063 = 2131362063;
    public static final int id_2131362556 = 2131362556;
    public static final int id_2131363010 = 2131363010;
    public static final int id_2131363430 = 2131363430;
    public static final int id_2131363488 = 2131363488;
    public static final int id_2131363631 = 2131363631;
    public static final int id_2131363923 = 2131363923;
    public static final int id_2131364000 = 2131364000;
    public static final int id_2131364137 = 2131364137;

    public static final int id_2131362064 = 2131362064;
    public static final int id_2131362557 = 2131362557;
    public static final int id_2131363011 = 2131363011;
    public static final int id_2131363431 = 2131363431;
    public static final int id_2131363489 = 2131363489;
    public static final int id_2131363632 = 2131363632;
    public static final int id_2131363924 = 2131363924;
    public static final int id_2131364001 = 2131364001;
    public static final int id_2131364138 = 2131364138;

    public static final int id_2131362067 = 2131362067;
    public static final int id_2131362558 = 2131362558;
    public static final int id_2131363012 = 2131363012;
    public static final int id_2131363432 = 2131363432;
    public static final int id_2131363490 = 2131363490;
    public static final int id_2131363633 = 2131363633;
    public static final int id_2131363925 = 2131363925;
    public static final int id_2131364002 = 2131364002;
    public static final int id_2131364139 = 2131364139;

    public static final int id_2131362068 = 2131362068;
    public static final int id_2131362559 = 2131362559;
    public static final int id_2131363013 = 2131363013;
    public static final int id_2131363433 = 2131363433;
    public static final int id_2131363491 = 2131363491;
    public static final int id_2131363634 = 2131363634;
    public static final int id_2131363926 = 2131363926;
    public static final int id_2131364003 = 2131364003;
    public static final int id_2131364141 = 2131364141;

    public static final int id_2131362069 = 2131362069;
    public static final int id_2131362560 = 2131362560;
    public static final int id_2131363014 = 2131363014;
    public static final int id_2131363435 = 2131363435;
    public static final int id_2131363492 = 2131363492;
    public static final int id_2131363636 = 2131363636;
    public static final int id_2131363927 = 2131363927;
    public static final int id_2131364004 = 2131364004;
    public static final int id_2131364151 = 2131364151;

    public static final int id_2131362070 = 2131362070;
    public static final int id_2131362561 = 2131362561;
    public static final int id_2131363025 = 2131363025;
    public static final int id_2131363436 = 2131363436;
    public static final int id_2131363495 = 2131363495;
    public static final int id_2131363637 = 2131363637;
    public static final int id_2131363928 = 2131363928;
    public static final int id_2131364005 = 2131364005;
    public static final int id_2131364152 = 2131364152;

    public static final int id_2131362071 = 2131362071;
    public static final int id_2131362562 = 2131362562;
    public static final int id_2131363027 = 2131363027;
    public static final int id_2131363437 = 2131363437;
    public static final int id_2131363497 = 2131363497;
    public static final int id_2131363638 = 2131363638;
    public static final int id_2131363929 = 2131363929;
    public static final int id_2131364006 = 2131364006;
    public static final int id_2131364153 = 2131364153;

    public static final int id_2131362072 = 2131362072;
    public static final int id_2131362563 = 2131362563;
    public static final int id_2131363028 = 2131363028;
    public static final int id_2131363438 = 2131363438;
    public static final int id_2131363498 = 2131363498;
    public static final int id_2131363639 = 2131363639;
    public static final int id_2131363930 = 2131363930;
    public static final int id_2131364007 = 2131364007;
    public static final int id_2131364155 = 2131364155;

    public static final int id_2131362073 = 2131362073;
    public static final int id_2131362564 = 2131362564;
    public static final int id_2131363029 = 2131363029;
    public static final int id_2131363440 = 2131363440;
    public static final int id_2131363499 = 2131363499;
    public static final int id_2131363640 = 2131363640;
    public static final int id_2131363932 = 2131363932;
    public static final int id_2131364008 = 2131364008;
    /**
     * 2131364156, the last entry of this row, is the largest value in the whole block. The row
     * that follows starts with the smallest, so the block is not sorted top to bottom as a single
     * list.
     */
    public static final int id_2131364156 = 2131364156;

    /**
     * 2131361813 is the smallest value in the block, lower than the first entry of any earlier
     * row. Reading each column downward, taking the rows from here to the end before the rows
     * above, gives one ascending sequence. For example, the first column runs 2131361813 through
     * 2131361877 in these rows, then 2131361932 through 2131362073 in the earlier ones.
     */
    public static final int id_2131361813 = 2131361813;
    /**
     * The ascending sequence crosses columns here. The first column of the row before this group
     * ends at 2131362073, and the second column of this row begins at 2131362074. The same
     * hand-off holds for the other columns: the fifth-column value 2131363499 in that earlier row
     * is followed by 2131363500 in the sixth column here.
     */
    public static final int id_2131362074 = 2131362074;
    public static final int id_2131362565 = 2131362565;
    public static final int id_2131363030 = 2131363030;
    public static final int id_2131363441 = 2131363441;
    public static final int id_2131363500 = 2131363500;
    public static final int id_2131363641 = 2131363641;
    public static final int id_2131363933 = 2131363933;
    public static final int id_2131364009 = 2131364009;

    public static final int id_2131361814 = 2131361814;
    public static final int id_2131362075 = 2131362075;
    public static final int id_2131362566 = 2131362566;
    public static final int id_2131363031 = 2131363031;
    public static final int id_2131363442 = 2131363442;
    public static final int id_2131363501 = 2131363501;
    public static final int id_2131363643 = 2131363643;
    public static final int id_2131363934 = 2131363934;
    public static final int id_2131364010 = 2131364010;

    public static final int id_2131361815 = 2131361815;
    public static final int id_2131362076 = 2131362076;
    public static final int id_2131362612 = 2131362612;
    public static final int id_2131363032 = 2131363032;
    public static final int id_2131363443 = 2131363443;
    public static final int id_2131363503 = 2131363503;
    public static final int id_2131363645 = 2131363645;
    public static final int id_2131363935 = 2131363935;
    public static final int id_2131364012 = 2131364012;

    public static final int id_2131361816 = 2131361816;
    public static final int id_2131362077 = 2131362077;
    public static final int id_2131362613 = 2131362613;
    public static final int id_2131363033 = 2131363033;
    public static final int id_2131363444 = 2131363444;
    public static final int id_2131363504 = 2131363504;
    public static final int id_2131363646 = 2131363646;
    public static final int id_2131363936 = 2131363936;
    public static final int id_2131364013 = 2131364013;

    public static final int id_2131361817 = 2131361817;
    public static final int id_2131362078 = 2131362078;
    public static final int id_2131362614 = 2131362614;
    public static final int id_2131363036 = 2131363036;
    public static final int id_2131363445 = 2131363445;
    public static final int id_2131363506 = 2131363506;
    public static final int id_2131363647 = 2131363647;
    public static final int id_2131363937 = 2131363937;
    public static final int id_2131364014 = 2131364014;

    public static final int id_2131361818 = 2131361818;
    public static final int id_2131362079 = 2131362079;
    public static final int id_2131362615 = 2131362615;
    public static final int id_2131363039 = 2131363039;
    public static final int id_2131363446 = 2131363446;
    public static final int id_2131363507 = 2131363507;
    public static final int id_2131363648 = 2131363648;
    public static final int id_2131363938 = 2131363938;
    public static final int id_2131364015 = 2131364015;

    public static final int id_2131361819 = 2131361819;
    public static final int id_2131362080 = 2131362080;
    public static final int id_2131362616 = 2131362616;
    public static final int id_2131363040 = 2131363040;
    public static final int id_2131363447 = 2131363447;
    public static final int id_2131363508 = 2131363508;
    public static final int id_2131363649 = 2131363649;
    public static final int id_2131363939 = 2131363939;
    public static final int id_2131364016 = 2131364016;

    public static final int id_2131361820 = 2131361820;
    public static final int id_2131362081 = 2131362081;
    public static final int id_2131362617 = 2131362617;
    public static final int id_2131363045 = 2131363045;
    public static final int id_2131363449 = 2131363449;
    public static final int id_2131363509 = 2131363509;
    public static final int id_2131363650 = 2131363650;
    public static final int id_2131363940 = 2131363940;
    public static final int id_2131364023 = 2131364023;

    public static final int id_2131361821 = 2131361821;
    public static final int id_2131362083 = 2131362083;
    public static final int id_2131362661 = 2131362661;
    public static final int id_2131363085 = 2131363085;
    public static final int id_2131363451 = 2131363451;
    public static final int id_2131363510 = 2131363510;
    public static final int id_2131363651 = 2131363651;
    public static final int id_2131363942 = 2131363942;
    public static final int id_2131364024 = 2131364024;

    public static final int id_2131361822 = 2131361822;
    public static final int id_2131362084 = 2131362084;
    public static final int id_2131362673 = 2131362673;
    public static final int id_2131363086 = 2131363086;
    public static final int id_2131363452 = 2131363452;
    public static final int id_2131363511 = 2131363511;
    public static final int id_2131363652 = 2131363652;
    public static final int id_2131363943 = 2131363943;
    public static final int id_2131364086 = 2131364086;

    public static final int id_2131361823 = 2131361823;
    public static final int id_2131362085 = 2131362085;
    public static final int id_2131362674 = 2131362674;
    public static final int id_2131363087 = 2131363087;
    public static final int id_2131363453 = 2131363453;
    public static final int id_2131363512 = 2131363512;
    public static final int id_2131363653 = 2131363653;
    public static final int id_2131363944 = 2131363944;
    public static final int id_2131364087 = 2131364087;

    public static final int id_2131361824 = 2131361824;
    public static final int id_2131362086 = 2131362086;
    public static final int id_2131362675 = 2131362675;
    public static final int id_2131363088 = 2131363088;
    public static final int id_2131363454 = 2131363454;
    public static final int id_2131363525 = 2131363525;
    public static final int id_2131363655 = 2131363655;
    public static final int id_2131363945 = 2131363945;
    public static final int id_2131364088 = 2131364088;

    public static final int id_2131361825 = 2131361825;
    public static final int id_2131362087 = 2131362087;
    public static final int id_2131362676 = 2131362676;
    public static final int id_2131363089 = 2131363089;
    public static final int id_2131363456 = 2131363456;
    public static final int id_2131363526 = 2131363526;
    public static final int id_2131363659 = 2131363659;
    public static final int id_2131363946 = 2131363946;
    public static final int id_2131364089 = 2131364089;

    public static final int id_2131361826 = 2131361826;
    public static final int id_2131362097 = 2131362097;
    public static final int id_2131362677 = 2131362677;
    public static final int id_2131363090 = 2131363090;
    public static final int id_2131363457 = 2131363457;
    public static final int id_2131363527 = 2131363527;
    public static final int id_2131363670 = 2131363670;
    public static final int id_2131363951 = 2131363951;
    public static final int id_2131364090 = 2131364090;

    public static final int id_2131361827 = 2131361827;
    public static final int id_2131362317 = 2131362317;
    public static final int id_2131362678 = 2131362678;
    public static final int id_2131363091 = 2131363091;
    public static final int id_2131363458 = 2131363458;
    public static final int id_2131363528 = 2131363528;
    public static final int id_2131363673 = 2131363673;
    public static final int id_2131363952 = 2131363952;
    public static final int id_2131364091 = 2131364091;

    public static final int id_2131361828 = 2131361828;
    public static final int id_2131362318 = 2131362318;
    public static final int id_2131362679 = 2131362679;
    public static final int id_2131363092 = 2131363092;
    public static final int id_2131363459 = 2131363459;
    public static final int id_2131363529 = 2131363529;
    public static final int id_2131363690 = 2131363690;
    public static final int id_2131363953 = 2131363953;
    public static final int id_2131364092 = 2131364092;

    public static final int id_2131361829 = 2131361829;
    public static final int id_2131362319 = 2131362319;
    public static final int id_2131362680 = 2131362680;
    public static final int id_2131363093 = 2131363093;
    public static final int id_2131363460 = 2131363460;
    public static final int id_2131363530 = 2131363530;
    public static final int id_2131363691 = 2131363691;
    public static final int id_2131363954 = 2131363954;
    public static final int id_2131364093 = 2131364093;

    public static final int id_2131361830 = 2131361830;
    public static final int id_2131362320 = 2131362320;
    public static final int id_2131362681 = 2131362681;
    public static final int id_2131363094 = 2131363094;
    public static final int id_2131363461 = 2131363461;
    public static final int id_2131363533 = 2131363533;
    public static final int id_2131363718 = 2131363718;
    public static final int id_2131363959 = 2131363959;
    public static final int id_2131364094 = 2131364094;

    public static final int id_2131361831 = 2131361831;
    public static final int id_2131362321 = 2131362321;
    public static final int id_2131362682 = 2131362682;
    public static final int id_2131363105 = 2131363105;
    public static final int id_2131363462 = 2131363462;
    public static final int id_2131363534 = 2131363534;
    public static final int id_2131363725 = 2131363725;
    public static final int id_2131363960 = 2131363960;
    public static final int id_2131364095 = 2131364095;

    public static final int id_2131361832 = 2131361832;
    public static final int id_2131362322 = 2131362322;
    public static final int id_2131362683 = 2131362683;
    public static final int id_2131363126 = 2131363126;
    public static final int id_2131363463 = 2131363463;
    public static final int id_2131363538 = 2131363538;
    public static final int id_2131363727 = 2131363727;
    public static final int id_2131363961 = 2131363961;
    public static final int id_2131364096 = 2131364096;

    public static final int id_2131361833 = 2131361833;
    public static final int id_2131362324 = 2131362324;
    public static final int id_2131362684 = 2131362684;
    public static final int id_2131363127 = 2131363127;
    public static final int id_2131363464 = 2131363464;
    public static final int id_2131363539 = 2131363539;
    public static final int id_2131363735 = 2131363735;
    public static final int id_2131363962 = 2131363962;
    public static final int id_2131364097 = 2131364097;

    public static final int id_2131361834 = 2131361834;
    public static final int id_2131362325 = 2131362325;
    public static final int id_2131362685 = 2131362685;
    public static final int id_2131363128 = 2131363128;
    public static final int id_2131363465 = 2131363465;
    public static final int id_2131363540 = 2131363540;
    public static final int id_2131363740 = 2131363740;
    public static final int id_2131363968 = 2131363968;
    public static final int id_2131364098 = 2131364098;

    public static final int id_2131361835 = 2131361835;
    public static final int id_2131362326 = 2131362326;
    public static final int id_2131362686 = 2131362686;
    public static final int id_2131363129 = 2131363129;
    public static final int id_2131363466 = 2131363466;
    public static final int id_2131363541 = 2131363541;
    public static final int id_2131363741 = 2131363741;
    public static final int id_2131363970 = 2131363970;
    public static final int id_2131364099 = 2131364099;

    public static final int id_2131361836 = 2131361836;
    public static final int id_2131362327 = 2131362327;
    public static final int id_2131362687 = 2131362687;
    public static final int id_2131363179 = 2131363179;
    public static final int id_2131363467 = 2131363467;
    public static final int id_2131363542 = 2131363542;
    public static final int id_2131363742 = 2131363742;
    public static final int id_2131363973 = 2131363973;
    public static final int id_2131364100 = 2131364100;

    /**
     * The first column jumps by 40 here, from 2131361836 in the row above to 2131361876. The
     * following row continues with 2131361877, the last first-column value before the earlier rows
     * take over at 2131361932.
     */
    public static final int id_2131361876 = 2131361876;
    public static final int id_2131362328 = 2131362328;
    public static final int id_2131362688 = 2131362688;
    public static final int id_2131363181 = 2131363181;
    public static final int id_2131363468 = 2131363468;
    public static final int id_2131363543 = 2131363543;
    public static final int id_2131363744 = 2131363744;
    public static final int id_2131363975 = 2131363975;
    public static final int id_2131364101 = 2131364101;

    public static final int id_2131361877 = 2131361877;
    public static final int id_2131362329 = 2131362329;
    public static final int id_2131362697 = 2131362697;
    public static final int id_2131363182 = 2131363182;
    public static final int id_2131363469 = 2131363469;
    public static final int id_2131363544 = 2131363544;
    public static final int id_2131363789 = 2131363789;
    public static final int id_2131363976 = 2131363976;
    /**
     * This is the last numeric field, and its value 2131364102 is exactly one below 2131364103,
     * the last entry of the very first row. That closes the ninth column's run: the rows from the
     * group start supply 2131364009 to 2131364102, and the earlier rows supply 2131364103 to
     * 2131364156.
     */
    public static final int id_2131364102 = 2131364102;

    /** The views of the consent screens' layouts, by name. */
    public static final int bannerBGLayout = R.id.bannerBGLayout;
    /**
     * Under Javadoc rules, the doc comment above attaches only to bannerBGLayout, the first
     * declaration after it, so this field and the rest of the group carry no doc text of their
     * own. Each field copies the R.id field of the same name, so a caller can name a view through
     * this class without importing R. If an R.id field is renamed or removed, this line stops
     * compiling, so a stale reference shows up at build time rather than at run time.
     */
    public static final int bannerClose = R.id.bannerClose;
    /**
     * Whether an alias like this is a compile-time constant depends on R.id, because the
     * initializer is another class's field. If that field is a constant variable, javac inlines
     * the value here and in callers. Otherwise this field is assigned during class initialization
     * and cannot be a switch case label. The three bannerDescriptionText fields are separate
     * aliases, and this class does not relate them to each other.
     */
    public static final int bannerDescriptionTextAfterDPD = R.id.bannerDescriptionTextAfterDPD;
    public static final int bannerDescriptionTextAfterDesc = R.id.bannerDescriptionTextAfterDesc;
    public static final int bannerDescriptionTextAfterTitle = R.id.bannerDescriptionTextAfterTitle;
    public static final int bannerLogo = R.id.bannerLogo;
    public static final int btnAcceptTV = R.id.btnAcceptTV;
    public static final int btnCloseText = R.id.btnCloseText;
    public static final int btnManagePrefTV = R.id.btnManagePrefTV;
    public static final int btnRejectTV = R.id.btnRejectTV;
    public static final int btnVendorListLinkTV = R.id.btnVendorListLinkTV;
    public static final int buttonLayoutBottom = R.id.buttonLayoutBottom;
    public static final int closeIconText = R.id.closeIconText;
    public static final int closeLayout = R.id.closeLayout;
    public static final int downButtonRedirectorView = R.id.downButtonRedirectorView;
    public static final int iabDesc = R.id.iabDesc;
    public static final int iabTitle = R.id.iabTitle;
    public static final int linearLayoutButtonRight = R.id.linearLayoutButtonRight;
    /**
     * movingFocusFromButtonView and the two RedirectorView fields in this group are plain aliases
     * like the rest. Nothing here gives them behaviour; whatever they do depends on the code that
     * looks the ids up.
     */
    public static final int movingFocusFromButtonView = R.id.movingFocusFromButtonView;
    public static final int nestedScrollView = R.id.nestedScrollView;
    public static final int progressBar = R.id.progressBar;
    /**
     * qrCode, qrCodeLyt and qrCodeText alias three distinct R.id names. This file neither checks
     * nor implies that all three exist together in any one layout.
     */
    public static final int qrCode = R.id.qrCode;
    public static final int qrCodeLyt = R.id.qrCodeLyt;
    public static final int qrCodeText = R.id.qrCodeText;
    public static final int rightFocusRedirectorView = R.id.rightFocusRedirectorView;
    public static final int tvBannerDesc = R.id.tvBannerDesc;
    public static final int tvBannerTitle = R.id.tvBannerTitle;

    /** The views of the TV SDK list. */
    public static final int sdk_list = R.id.sdk_list;
    /**
     * As above, the doc comment before sdk_list attaches only to that field. This group follows
     * the same rule of one alias per R.id field with an identical name. Reading a non-constant
     * alias such as this one first initializes ResourceIds, which runs every field initializer in
     * textual order, including those of the other groups.
     */
    public static final int sdk_main_layout = R.id.sdk_main_layout;
    public static final int pc_button_layout = R.id.pc_button_layout;
    public static final int sdk_list_back = R.id.sdk_list_back;
    public static final int sdk_list_title = R.id.sdk_list_title;
    public static final int btn_sdk_list_confirm = R.id.btn_sdk_list_confirm;
    public static final int btn_sdk_list_accept = R.id.btn_sdk_list_accept;
    public static final int btn_sdk_list_reject = R.id.btn_sdk_list_reject;
    public static final int sdk_list_filter = R.id.sdk_list_filter;
    /**
     * The four filter_alphabet fields differ only by their suffixes af, gl, mr and sz. Each is
     * bound to its own R.id field, so adding or dropping one needs a matching change to R.id, or
     * this declaration fails to compile.
     */
    public static final int filter_alphabet_af = R.id.filter_alphabet_af;
    public static final int filter_alphabet_gl = R.id.filter_alphabet_gl;
    public static final int filter_alphabet_mr = R.id.filter_alphabet_mr;
    public static final int filter_alphabet_sz = R.id.filter_alphabet_sz;
    public static final int button_divider = R.id.button_divider;
    public static final int btn_close = R.id.btn_close;
    public static final int sdk_close_icon = R.id.sdk_close_icon;
    public static final int sdk_close_icon_label = R.id.sdk_close_icon_label;
    /**
     * focus_redirector_rv_items, the two details redirectors and filter_focus_redirector are
     * independent aliases. Nothing here links any of them to a particular list or detail field
     * beyond the shared words in their names.
     */
    public static final int focus_redirector_rv_items = R.id.focus_redirector_rv_items;
    public static final int right_focus_redirector_details = R.id.right_focus_redirector_details;
    public static final int left_focus_redirector_details = R.id.left_focus_redirector_details;
    public static final int filter_focus_redirector = R.id.filter_focus_redirector;
    public static final int sdk_detail_container = R.id.sdk_detail_container;

    /** The views of the TV purpose detail. */
    public static final int purposeTitle = R.id.purposeTitle;
    /**
     * The doc comment before purposeTitle covers only that field, so this and the later
     * purpose-detail aliases are undocumented here. Each still takes its value from the matching
     * R.id field at the point this class obtains it, either through inlining or during class
     * initialization.
     */
    public static final int purposeDescription = R.id.purposeDescription;
    public static final int childPurposeList = R.id.childPurposeList;
    public static final int childPurposeHeading = R.id.childPurposeHeading;
    public static final int purposeDivider = R.id.purposeDivider;
    public static final int purposeHeader = R.id.purposeHeader;
    public static final int consentToggleLayout = R.id.consentToggleLayout;
    public static final int legIntToggleLayout = R.id.legIntToggleLayout;
    /**
     * consentOnCheckBox, consentOffCheckBox and consentCheckBox further down are three separate
     * fields, each read from its own R.id name. Code that uses one of them gets only that one's
     * value, and this class does nothing to keep the three in step.
     */
    public static final int consentOnCheckBox = R.id.consentOnCheckBox;
    public static final int consentOffCheckBox = R.id.consentOffCheckBox;
    public static final int consentToggleLabel = R.id.consentToggleLabel;
    public static final int legIntToggleLabel = R.id.legIntToggleLabel;
    public static final int purposeLegalDescription = R.id.purposeLegalDescription;
    public static final int alwaysActiveStatus = R.id.alwaysActiveStatus;
    public static final int consentCheckBox = R.id.consentCheckBox;
    public static final int legIntCheckBox = R.id.legIntCheckBox;
    public static final int closeButton = R.id.closeButton;
    public static final int vendorCount = R.id.vendorCount;
    public static final int sdkListLayout = R.id.sdkListLayout;
    public static final int sdkListButton = R.id.sdkListButton;
    public static final int leftIcon = R.id.leftIcon;
    public static final int centerIcon = R.id.centerIcon;
    public static final int rightIcon = R.id.rightIcon;
    public static final int vendorListLayout = R.id.vendorListLayout;
    public static final int vendorListButton = R.id.vendorListButton;
    public static final int groupDetailsLayout = R.id.groupDetailsLayout;
    /**
     * groupDetailsButton is the last alias. Every alias in this file keeps exactly the name of the
     * R.id field it reads, so a text search for either name finds both, and an added alias placed
     * after this line is initialized last.
     */
    public static final int groupDetailsButton = R.id.groupDetailsButton;
}
