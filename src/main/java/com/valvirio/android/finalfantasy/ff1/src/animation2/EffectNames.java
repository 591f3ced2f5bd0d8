/*
 * Two name tables that EffectManager.spawnEffect reads: packNames gives the archive entry for a
 * pack index, and animNames gives the animation looked up inside that entry for an effect index.
 * The two indices are separate, so a caller passes both; spawn, for example, pairs pack 85
 * (cdel_pck.pck) with animation 194 (cdel.ana). Both arrays are public and mutable, so replacing
 * an element changes what every later load opens.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

/**
 * EffectManager implements this constant-only interface but still reads the arrays qualified by
 * the interface name. spawnEffect indexes both arrays without a bounds check. An out-of-range
 * packIndex throws ArrayIndexOutOfBoundsException before any archive is opened. An out-of-range
 * effectIndex throws only after the pack has been opened and its buffer allocated.
 */
public interface EffectNames {
    /**
     * Holds 167 entries, 0 to 166. spawnEffect maps them onto its four archives: 0 to 32 to the
     * first, 35 to 58 to the second, 59 to 85 to the third, and 90 upward to the fourth, the
     * weapon.pck handle. The shield_ names take 90 to 104 and the weapon_ names 105 to 165. The
     * dammy names at 33, 34 and 86 to 89 fill the gaps between those ranges, and the list ends
     * with dummy at 166.
     */
    public static final String[] packNames = {"kearu_pck.pck", "kearda_pck.pck", "kearga_pck.pck", "dia_pck.pck", "protess_pck.pck",
            "burink_pck.pck", "job_pck.pck", "burana_pck.pck", "heal_pck.pck", "poizona_pck.pck", "alayz_pck.pck",
            "item_pck.pck", "item2_pck.pck", "item3_pck.pck", "siles_pck.pck", "stona_pck.pck", "inbigi_pck.pck",
            "bocal_pck.pck", "basan_pck.pck", "bafai_pck.pck", "bacol_pck.pck", "bamag_pck.pck", "baall_pck.pck",
            "desp_pck.pck", "fear_pck.pck", "baall_bg_pck.pck", "bacol_bg_pck.pck", "bafai_bg_pck.pck",
            "basan_bg_pck.pck", "bamag_bg_pck.pck", "holy_pck.pck", "kusuri_pck.pck", "gadia_pck.pck", "dammy", "dammy",
            "fire_pck.pck", "srpl_pck.pck", "shape_pck.pck", "thund_pck.pck", "blizad_pck.pck", "blizra_pck.pck",
            "daknes_pck.pck", "hold_pck.pck", "crouda_pck.pck", "stun_pck.pck", "storai_pck.pck", "stop_pck.pck",
            "slow_pck.pck", "hast_pck.pck", "break_pck.pck", "confu_pck.pck", "saver_pck.pck", "qwake_pck.pck",
            "death_pck.pck", "kill_pck.pck", "kill_bg_pck.pck", "figa_pck.pck", "degion_pck.pck", "flare_pck.pck",
            "hit_pck.pck", "slash_pck.pck", "kiriotosi_pck.pck", "yokogiri_pck.pck", "mikazuki_pck.pck",
            "punch_pck.pck", "ehit_pck.pck", "gass_pck.pck", "kaku_pck.pck", "inaz_pck.pck", "nirami_pck.pck",
            "flash_pck.pck", "fub_pck.pck", "hana_pck.pck", "sumi_pck.pck", "bari_pck.pck", "mind_pck.pck",
            "efire_pck.pck", "comet_pck.pck", "kaen_pck.pck", "ctunami_pck.pck", "cFIRE_pck.pck", "sansei_pck.pck",
            "tatu_pck.pck", "kama_pck.pck", "hadou_pck.pck", "cdel_pck.pck", "dammy", "dammy", "dammy", "dammy",
            "shield_kawa.pck", "shield_tetu.pck", "shield_misri.pck", "shield_fire.pck", "shield_ice.pck",
            "shield_daia.pck", "shield_ijis.pck", "shield_back.pck", "shield_mant.pck", "shield_gennji.pck",
            "shield_kuri.pck", "shield_eiyuu.pck", "shield_mant_so.pck", "shield_mant_elf.pck", "shield_mast.pck",
            "weapon_punch.pck", "weapon_nun.pck", "weapon_knif.pck", "weapon_tue.pck", "weapon_reipia.pck",
            "weapon_hunmar.pck", "weapon_g_sord.pck", "weapon_batlax.pck", "weapon_simitar.pck", "weapon_tetunun.pck",
            "weapon_dager.pck", "weapon_syaku.pck", "weapon_l_sord.pck", "weapon_g_ax.pck", "weapon_foulcyon.pck",
            "weapon_m_nif.pck", "weapon_m_sord.pck", "weapon_m_hunmar.pck", "weapon_m_ax.pck", "weapon_frimsord.pck",
            "weapon_icebrand.pck", "weapon_wilmkill.pck", "weapon_sun_b.pck", "weapon_sango.pck", "weapon_wea_b.pck",
            "weapon_r_blede.pck", "weapon_tikara.pck", "weapon_rightax.pck", "weapon_iyasi.pck", "weapon_majyutu.pck",
            "weapon_deffen.pck", "weapon_madousi.pck", "weapon_cat.pck", "weapon_tlham.pck", "weapon_sasuke.pck",
            "weapon_xcariver.pck", "weapon_masamune.pck", "weapon_altema.pck", "weapon_raguna.pck", "weapon_mura.pck",
            "weapon_lighe.pck", "weapon_roon.pck", "weapon_sabaki.pck", "weapon_darakk.pck", "weapon_deurl.pck",
            "weapon_breve_b.pck", "weapon_deth.pck", "weapon_enhant.pck", "weapon_gigant.pck", "weapon_daiking.pck",
            "weapon_roona.pck", "weapon_ogar.pck", "weapon_kiku.pck", "weapon_asyura.pck", "weapon_kotetu.pck",
            "weapon_war.pck", "weapon_asain.pck", "weapon_orihal.pck", "weapon_meiji.pck", "weapon_gradi.pck",
            "weapon_kenjya.pck", "dummy"};
    /**
     * Indexed by spawnEffect's effectIndex, independently of packNames. Each equipment entry sits
     * three places after its pack: shield_kawa.pck at 90 pairs with kawa.ana at 93, and
     * weapon_kenjya.pck at 165 with kenjya.ana at 168. Entry 194, cdel.ana, is the one
     * spawn loads with pack 85. Names repeat, with fire.ana at both 4 and 96, so entries
     * are addressed by position. Some end in .png or .efa or have no extension, and all go to
     * EffectLoader.lookupAnim as they are.
     */
    public static final String[] animNames = {"kearu.ana", "dia.ana", "protess.ana", "burink.ana", "fire.ana", "srpl.ana", "shape.ana",
            "thund.ana", "Job.ana", "burana.ana", "siles.ana", "basan.ana", "inbigi.ana", "blizad.ana", "daknes.ana",
            "storai.ana", "slow.ana", "kearua.ana", "bafai.ana", "heal.ana", "fira.ana", "hold.ana", "thundra.ana",
            "shaira.ana", "poizona.ana", "fear.png", "bacol.ana", "bocal.ana", "hast.ana", "confu.ana", "blzra.ana",
            "kearda.ana", "alayz.ana", "heala.ana", "figa.ana", "crouda.ana", "lslow.ana", "stona.ana", "protea.ana",
            "inbia.ana", "thanger.ana", "death.ana", "qwake.ana", "stun.ana", "kearga.ana", "gadia.ana", "bamag.ana",
            "lheala.ana", "blizga.ana", "break.ana", "saver.ana", "dakn", "alayz", "holy.ana", "baall.ana", "desp.ana",
            "flare.ana", "stop.ana", "degion.ana", "kill.ana", "ether.ana", "ether_t.ana", "ether_d.ana", "bannou.ana",
            "erikusa.ana", "kusuri01.ana", "kusuri02.ana", "dummy", "dummy", "dummy", "nun_hit.ana", "s_hit.ana",
            "m_hit.ana", "l_hit.ana", "nifslash.ana", "s_slash.ana", "l_slash.ana", "sp_slash.ana", "kiriotosi.ana",
            "yokogiri.ana", "mikazuki.ana", "punch_hit.ana", "ehit.ana", "kiba.ana", "sasi.ana", "tume.ana", "dummy",
            "dummy", "dummy", "dummy", "dummy", "dummy", "dummy", "kawa.ana", "tetu.ana", "misri.ana", "fire.ana",
            "ice.ana", "daia.ana", "ijis.ana", "back.ana", "mant.ana", "gennji.ana", "kuri.ana", "eiyuu.ana",
            "mant_so.ana", "mant_elf.ana", "mast.ana", "punch.ana", "nun.ana", "knif.ana", "tue.ana", "reipia.ana",
            "hunmar.ana", "g_sord.ana", "batlax.ana", "simitar.ana", "tetunun.ana", "dager.ana", "syaku.ana",
            "l_sord.ana", "g_ax.ana", "foulcyon.ana", "m_nif.ana", "m_sord.ana", "m_hunmar.ana", "m_ax.ana",
            "frimsord.ana", "icebrand.ana", "wilmkill.ana", "sun_b.ana", "sango.ana", "wea_b.ana", "r_blede.ana",
            "tikara.ana", "rightax.ana", "iyasi.ana", "majyutu.ana", "deffen.ana", "madousi.ana", "cat.ana",
            "tlham.ana", "sasuke.ana", "xcariver.ana", "masamune.ana", "altema.ana", "raguna.ana", "mura.ana",
            "lighe.ana", "roon.ana", "sabaki.ana", "darakk.ana", "deurl.ana", "breve_b.ana", "deth.ana", "enhant.ana",
            "gigant.ana", "daiking.ana", "roona.ana", "ogar.ana", "kiku.ana", "asyura.ana", "kotetu.ana", "war.ana",
            "asain.ana", "orihal.ana", "meiji.ana", "gradi.ana", "kenjya.ana", "gass.ana", "kaku.ana", "inaz.ana",
            "nirami.ana", "flash.ana", "fub.ana", "hana.ana", "sumi.ana", "bari.ana", "mind.ana", "efire.ana",
            "comet.ana", "kaen.ana", "kill.png", "baall_w.ana", "bacol_w.ana", "bafai_w.ana", "basan_w.ana",
            "bamag_w.ana", "ctunami.ana", "cfire.ana", "tatu.ana", "kama.ana", "hadou.ana", "honoh05.png", "cdel.ana",
            "dummy", "dummy", "dummy", "dummy", "dummy", "degion_04.efa", "holy02.efa", "holy03.efa", "flare.efa",
            "cfire.efa", "fub.efa", "sansei.efa", "blizaga.efa", "kaen.efa", "tatu.efa", "tatu2.efa", "inaz.efa",
            "inazu.efa", "blzra.efa", "bacol.efa"};
}
