/*
 * Holds a fixed table of string values that exist only at run time. Each one comes from passing a
 * single hex literal to NativeBridge.decode inside one static initializer. There are no methods:
 * other code reads the public fields directly, while the private fields are reachable only from
 * inside this class. None of the values are compile-time constants, so the first read of any
 * public field runs the whole initializer, which decodes every value in the order the block lists
 * them.
 */
package net.ixvatro.sqmk.android.lib.url;

import jp.altevik.ndk.NativeBridge;

/**
 * Serves only as a holder for static fields; none of its members depend on an instance.
 */
public final class UrlConstants {
    /**
     * Each public field is final and has no initializer, so Java requires it to be assigned
     * exactly once in the static block. Adding such a field without its assignment there stops the
     * class from compiling.
     */
    public static final String encodedString01;
    public static final String encodedString02;
    public static final String encodedString03;
    public static final String encodedString04;
    public static final String encodedString05;
    public static final String encodedString06;
    public static final String encodedString07;
    public static final String encodedString08;
    public static final String encodedString09;
    public static final String encodedString10;
    public static final String encodedString11;
    /**
     * This field is declared out of numeric sequence and assigned at the matching point in the
     * block. The numbers in the names are labels only, and the code depends on no ordering among
     * them.
     */
    private static String encodedString64;
    public static final String encodedString12;
    public static final String encodedString13;
    public static final String encodedString14;
    /**
     * The private fields are not final, so they hold null until the block assigns them and could
     * be reassigned later from inside this class.
     */
    private static String encodedString15;
    private static String encodedString16;
    public static final String encodedString17;
    public static final String encodedString18;
    public static final String encodedString19;
    public static final String encodedString20;
    public static final String encodedString21;
    public static final String encodedString22;
    public static final String encodedString23;
    public static final String encodedString24;
    public static final String encodedString25;
    public static final String encodedString26;
    public static final String encodedString27;
    public static final String encodedString28;
    public static final String encodedString29;
    public static final String encodedString30;
    public static final String encodedString31;
    public static final String encodedString32;
    public static final String encodedString33;
    public static final String encodedString34;
    public static final String encodedString35;
    public static final String encodedString36;
    public static final String encodedString37;
    public static final String encodedString38;
    public static final String encodedString39;
    public static final String encodedString40;
    public static final String encodedString41;
    public static final String encodedString42;
    public static final String encodedString43;
    private static String encodedString44;
    private static String encodedString45;
    private static String encodedString46;
    private static String encodedString47;
    private static String encodedString48;
    private static String encodedString49;
    private static String encodedString50;
    private static String encodedString51;
    private static String encodedString52;
    private static String encodedString53;
    private static String encodedString54;
    private static String encodedString55;
    private static String encodedString56;
    private static String encodedString57;
    private static String encodedString58;
    private static String encodedString59;
    private static String encodedString60;
    private static String encodedString61;
    public static final String encodedString62;
    public static final String encodedString63;

    // All values are decoded by the native bridge when the class is loaded.
    static {
        // The calls run one after another. An exception from decode on any line stops
        // initialization, leaves the later fields unassigned and makes the class fail with
        // ExceptionInInitializerError, then NoClassDefFoundError on later access.
        encodedString01 = NativeBridge.decode("31A206EA4C8E5CFE6C6E7CD9252EB69E24A0F080A3EE0000001A");
        encodedString02 = NativeBridge.decode("FDC202310C331C732D733C1D3CD7F9600022EE8A7E8200000028");
        encodedString03 = NativeBridge.decode("3179B1E831BF39C03FC133A7610001BA50BB3CBC539D6BFD00000022");
        encodedString04 = NativeBridge.decode("64B577BA5B8B1B9B7BAB3BBBF418AAB12DBE8E8CD000047B767D00000030");
        encodedString05 = NativeBridge.decode("030740A53D6A4B6A5A8A6A9A7ACA8BEA9AEA66756E6FB32EB6DCA60000000036");
        encodedString06 = NativeBridge.decode("316311CC37E738F339F29AE289F46C850003B335872E00000024");
        encodedString07 = NativeBridge.decode("13BCE08E2BC04F79B39C4DFDFE8E06F925700067FD58107B457800000028");
        encodedString08 = NativeBridge.decode("89189999828C698F00017FF588A0199500000016");
        encodedString09 = NativeBridge.decode("464EC81EA4D114E19D360000147774819490C4A0EEC49BC10000002A");
        encodedString10 = NativeBridge.decode("20D8A06E2EC62FDD30DD31C232D833D834DF4E16A060E0510000002A");
        encodedString11 = NativeBridge.decode("EC8FDD37F845BE57407000238DA39B43AB23BB83CAA34D4BF64300000022");
        // This private value is decoded in the same pass as the public ones, so its cost is paid
        // whenever any public field is first read.
        encodedString64 = NativeBridge.decode("30FCFC3EFBCB01C37C4079057C000649354A444B504C4A4D14B938FE0000002E");
        encodedString12 = NativeBridge.decode("EC0ECC8EE1DC27E8A0D5C8610003DCA9DDC9DEC70D9F0D8A0000002E");
        encodedString13 = NativeBridge.decode("AEA4040F07FE7AFF19000E0116020D031A04F305F206EB07EC08EAD30B5ECE1AE9BD61A554BC82B1CB6200000034");
        encodedString14 = NativeBridge.decode("9BE468D0AE3DBFBDCECAB5FC5BA0002D692D7E1D486F516D00000030");
        encodedString15 = NativeBridge.decode("56874A61900037705786379757A7A7B6A7C657D6F7E69161B000608200000020");
        encodedString16 = NativeBridge.decode("203028F1A33E5AC515D5D52A184A100043081673B17F0000001C");
        encodedString17 = NativeBridge.decode("EFD32101001883A89588A498B4F8DCC5C21500000022");
        encodedString18 = NativeBridge.decode("89701920880DC3340001845D85321846E2BA00000018");
        encodedString19 = NativeBridge.decode("304B8A909B10003650F667C67646860697F6A786B636C2469BB3924D00000026");
        encodedString20 = NativeBridge.decode("734AEDB4923F8A9B41A40007D8C1D9AEDAB5DBF5DCA4DDB3DEB3DFA0E0BCE1B8E2A7AC78E172F1E37A8100000046");
        encodedString21 = NativeBridge.decode("20E64BC69E5CFE6D26755DC3E74F30003E0B8E1DBE2C3F2E032C00000028");
        encodedString22 = NativeBridge.decode("629402A7691B9076E1EFB7B3B000386CA87BB88A389A48AA08BBB8CB28DA48EA0B98AF9A00000028");
        encodedString23 = NativeBridge.decode("C8315880C443C552C652C75AC853C95DCA32CB34CC30CD2F6EF472F70002C137FC42843800000042");
        encodedString24 = NativeBridge.decode("20D57899ADAA0001280829642A792B7F22DC96DD0000001E");
        encodedString25 = NativeBridge.decode("DF9ECCFDE8EFF8DFEA5D2F70002FAF8FB8BFACC9B9DF00000020");
        encodedString26 = NativeBridge.decode("202FD8CCA2EB92FAF30A431AACC35FB58020C02000000020");
        encodedString27 = NativeBridge.decode("9B5DFB3296036613E622FBC5DBE9DE06100003257E1500000016");
        encodedString28 = NativeBridge.decode("759FDE27CA4D34CE000273AF74C575C176D677D59728AD180000001A");
        encodedString29 = NativeBridge.decode("757312700006ABC5ACB0ADA2AEBA96DCA11F566FA9D82BC1B2B100000022");
        encodedString30 = NativeBridge.decode("B9DDF8FDAAE4D2CD0A0002FBD5FCA0FD6BAAFFDE00000016");
        encodedString31 = NativeBridge.decode("64BB95D57D7D8D9D9CE2BAB0D758A6C080D0D3BD00000026");
        encodedString32 = NativeBridge.decode("B91A86FB419ED1AF11BF61CCE1DD5DD938559000129177990000001A");
        encodedString33 = NativeBridge.decode("B9CEC8CFA2FD0001B5B8B6DAB7C8B8D2B9DBBAD55BAB4C4A0000001A");
        encodedString34 = NativeBridge.decode("EF3FE5F04A0002CC53CD37CE20CFA26436FC00000016");
        encodedString35 = NativeBridge.decode("FDD20CE3EC0FE710EB416F000109850AEE0BEE0C1F4B605D00000026");
        encodedString36 = NativeBridge.decode("31A461523B073C123D1C3E063F0C4007410B7C81917EF070906200000024");
        encodedString37 = NativeBridge.decode("13964202002B56EB60CB700B81EB91BBA1DBB005658D8F160000002A");
        encodedString38 = NativeBridge.decode("02020E27CB7FCCF2CDECCEE7CFF013F8F6B6200200000022");
        encodedString39 = NativeBridge.decode("A9030889B1B8C0F8D188E198F01901A15F2000186648704881389951C34800000032");
        encodedString40 = NativeBridge.decode("3169B10F37D038C739C73ADC3BC63CC23DC5CB28C0F080E100000018");
        encodedString41 = NativeBridge.decode("A9521822B502C4D2D4A2E48EB950001241C25712668272E28532B914641200000024");
        encodedString42 = NativeBridge.decode("9BFA88C2AC2100033CD33DA73EA13FB740A341AD42AA94090E3000000020");
        encodedString43 = NativeBridge.decode("9BB9B59E7ED6CDB6F098E0005D68DD7EAD8EED9E4DAF1426587700000030");
        // From here to encodedString61 the targets are not final, so the compiler does not require
        // these assignments. Removing one leaves that field null instead of causing a compile
        // error.
        encodedString44 = NativeBridge.decode("1011010B01B57DB610B71AB8F7B93FD2C9D000000014");
        encodedString45 = NativeBridge.decode("21703CC5F74C99041AB2A000269B26ADE6BD16CC66DC56ED66FDF70DC71DB6B702BD00000038");
        encodedString46 = NativeBridge.decode("46C2026E00DC318CA65B0003486E49014A13C44B218000000026");
        encodedString47 = NativeBridge.decode("4649B69F45D746D547C948D0F3D256B372317BF98873F090508500000028");
        encodedString48 = NativeBridge.decode("9BF75894AE7D4370001957D960B971B988EE91F900000022");
        encodedString49 = NativeBridge.decode("A8BCE83EACEABE5F0001A487A5FBA6E0A7FEA8EEA9E26A0AFE7C00000032");
        encodedString50 = NativeBridge.decode("CE220C03E2100220F2306B59DB4DD00021E5FE614F630000001A");
        encodedString51 = NativeBridge.decode("BA9FED2ACEB2DD52ED32FCED5430B020E15200000012");
        encodedString52 = NativeBridge.decode("9B8751B4386AE87AE88B1685B95FC803B00093C8F4CD00000018");
        encodedString53 = NativeBridge.decode("13E203931F011EC5000119601A0F1B071C14D1BDD0A20000001E");
        encodedString54 = NativeBridge.decode("02313E06C34073510360837134ACA0007133023600000016");
        encodedString55 = NativeBridge.decode("A8E2020D01E939EA4EEB52EC48ED51EE751B0AE000000026");
        encodedString56 = NativeBridge.decode("DFFA89CCB7F1B85CE7F9E957FC000537A938C739BCFE437A0000001E");
        encodedString57 = NativeBridge.decode("13020002262ED639C648A6583669D679B688069803CD98A8C7C300000030");
        encodedString58 = NativeBridge.decode("57C204C66C5C7C5D048902C0002C0A4C1D3C2C3C3D5C940D0B0C0000001A");
        encodedString59 = NativeBridge.decode("9B89BBC999A3796B000193D494A795B396A4F9D78BC30000001C");
        // The length of each decoded result is decided entirely by NativeBridge.decode, and
        // nothing in this block limits or checks the size of any value.
        encodedString60 = NativeBridge.decode("C99728D2D96DE98DF97E09E2F31369278DC4719CB53BCEF1BEDB4640848E9F8000AD8F3D992DA9CD8B99DA9D00000040");
        encodedString61 = NativeBridge.decode("645FD4EE66DE67C1B620000161A762DA63CCE624AD190000002A");
        encodedString62 = NativeBridge.decode("65A304F87AAF8AEF9BBFABD7A480001F1C0F2B6F3AAF4AAF65ABF0AF0000001E");
        // This is the last assignment in the block. The JVM makes other threads that touch the
        // class wait until the initializer finishes, so they never see these fields partly
        // assigned.
        encodedString63 = NativeBridge.decode("A82209FDB4FFC57FD4FFE488BF0F6AE5C7A0E000B36F00000016");
    }
}
