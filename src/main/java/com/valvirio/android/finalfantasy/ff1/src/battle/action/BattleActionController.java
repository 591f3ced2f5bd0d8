/*
 * Runs the actions of one battle round as a per-frame state machine over 13 units: four party
 * members at indices 0-3 and nine enemies at 4-12. sortActorOrder ranks the units by strength plus
 * a random roll, and prepareEnemyTurns chooses each enemy's action. hasAction then takes the next
 * unit from that order, settles its target and copies its action state into phase. update is
 * called once a frame and steps through the sequence for that phase, returning true when the actor
 * is finished. Each sequence fills the controller's 13 BattleSlot records, plays an effect script,
 * applies the results with applyEffects and finishAction, and runs the number popups with
 * tickEffects. isDone runs the end-of-round healing and damage, and checkBattleEnd writes the
 * outcome into bonusC.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ActionTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatCalculator;
import com.valvirio.android.finalfantasy.ff1.src.game.core.engine.gamestate.data.tables.TurnHandler;
import com.valvirio.android.finalfantasy.ff1.src.game.core.engine.gamestate.view.effect.Animatable;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.BattleEffect;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectTimelineNode;
import com.valvirio.android.finalfantasy.ff1.src.game.sprite.Disposable;

import java.io.IOException;

/**
 * Single-target results go in record 0 of controller.partyMembers. Actions that hit a whole side
 * use record i for unit i, or record i for enemy unit i + 4.
 */
final class BattleActionController
  implements Animatable, TurnHandler, Disposable
{
  /**
   * Read by tickEffects at index valueFive and subtracted from a popup's base Y. Indices 16 and 17
   * stay 0 because Java zero-fills a new array, and tickEffects reads any index of 28 or more as
   * 0.
   */
  private static final byte[] delayTable;
  /**
   * One static instance shared by every controller; phases 1, 3 and 10 reconfigure it before each
   * sprite call.
   */
  private static SpriteState spriteState;
  private BattleEffect battleEffect;
  /**
   * Position in order that hasAction reads next; hasTarget reports true while it is below 13.
   */
  private int orderIndex;
  /**
   * Sub-step within the current phase's sequence. isDone drives its own end-of-round sequence with
   * the same field, and each sequence sets it back to 0 when it finishes.
   */
  private int step;
  /**
   * Copied from the actor's actionState in hasAction and used by update to pick a sequence. Phases
   * that are not handled end at once.
   */
  private int phase;
  /**
   * Frame countdown shared by the waits in phases 3, 5 and 9.
   */
  private int counter;
  /**
   * State of the attack animation machine in stepAction; update sets it to 0 before the first
   * stepAction call.
   */
  private int animState;
  /**
   * Filled in by controller.getSpriteIndex. stepAction starts each enemy swing with effectId and
   * plays soundId when record 0 carries flag 0x40.
   */
  private int effectId;
  private int soundId;
  /**
   * originSlot and focusSlot are set by prepareAction and passed to beginScript as the source and
   * focus of the effect script.
   */
  private int originSlot;
  private int focusSlot;
  /**
   * Passed to beginScript in phases 1 and 10; prepareAction always resets it to 0.
   */
  private int flags;
  private BattleUnit actor;
  private BattleUnit target;
  private int actorSlot;
  /**
   * Unit index of the current target: 0-3 is a party member and 4-12 is an enemy. prepareAction,
   * applyEffects and finishAction overwrite it for each record they visit.
   */
  private int targetIdx;
  /**
   * One cursor pair per enemy: x walks its first ability list and y walks its second list in
   * prepareEnemyTurns. attach resets both to 0.
   */
  private Point2[] points;
  /**
   * Acting order of the 13 unit indices. attach fills it with 0..12 and sortActorOrder re-sorts
   * it.
   */
  private int[] order;
  private BattleController controller;

  static
  {
    byte[] arrayOfByte = new byte[28];
    arrayOfByte[0] = 3;
    arrayOfByte[1] = 6;
    arrayOfByte[2] = 9;
    arrayOfByte[3] = 11;
    arrayOfByte[4] = 13;
    arrayOfByte[5] = 14;
    arrayOfByte[6] = 14;
    arrayOfByte[7] = 14;
    arrayOfByte[8] = 14;
    arrayOfByte[9] = 14;
    arrayOfByte[10] = 14;
    arrayOfByte[11] = 13;
    arrayOfByte[12] = 11;
    arrayOfByte[13] = 9;
    arrayOfByte[14] = 6;
    arrayOfByte[15] = 3;
    arrayOfByte[18] = 3;
    arrayOfByte[19] = 5;
    arrayOfByte[20] = 7;
    arrayOfByte[21] = 8;
    arrayOfByte[22] = 8;
    arrayOfByte[23] = 8;
    arrayOfByte[24] = 8;
    arrayOfByte[25] = 7;
    arrayOfByte[26] = 5;
    arrayOfByte[27] = 3;
    delayTable = arrayOfByte;
    spriteState = new SpriteState();
  }

  /**
   * Allocates nine reusable points, one for each enemy slot, and a 13-entry order array that
   * attach and sortActorOrder fill later.
   */
  public BattleActionController(BattleController paramBattleController)
  {
    this.points = new Point2[9];
    this.order = new int[13];
    int i = 0;
    while (i < 9)
    {
      this.points[i] = new Point2();
      i += 1;
    }
    this.controller = paramBattleController;
  }

  /**
   * Resolves a physical attack by the unit in slot against its targetSlot. Each hit is rolled, and
   * the total damage, hit count, flags and any inflicted status are written into record 0 for
   * stepAction, resetEffects and finishAction to read.
   */
  private void beginActor(int slot)
  {
    // Record 0 carries this whole attack: from and to, the summed amount, the landed hits, and the
    // flags 0x8 crit, 0x4 status landed and 0x10 miss.
    BattleSlot actorSlot_ = this.controller.partyMembers[0];
    // This block runs on actorSlot and actor as they stand before the reassignment below. For a
    // party entry with weapon code 41 it rebuilds attack from current HP and the calculator's
    // attack value.
    if (this.actorSlot < 4)
    {
      CharacterStats entry;
      BattleUnit unit;
      entry = this.controller.actionEntries[this.actorSlot];
      unit = this.controller.getUnit(this.actorSlot);
      if (entry.weapon == 41)
      {
        // The HP part scales a tenth of maxHp by the HP ratio. With maxHp 500, hp 250 and attackOf
        // 60: 50*250/500 = 25, plus 60>>1 = 30, giving attack 55, capped at 255, and then
        // attackBonus is added on top.
        int hpBonus = (unit.maxHp / 10) * unit.hp / unit.maxHp;
        int defBonus = StatCalculator.attackOf(entry) >> 1;
        int hit = hpBonus + defBonus;
        this.actor.attack = (hit <= 255 ? hpBonus + defBonus : 255);
        this.actor.attack += this.actor.attackBonus;
      }
    }
    // Clears the records before they are filled; every later write to record 0 relies on starting
    // from the reset state.
    this.controller.resetSlots();
    this.actorSlot = slot;
    this.actor = this.controller.getUnit(this.actorSlot);
    this.targetIdx = this.actor.targetSlot;
    this.target = this.controller.getUnit(this.targetIdx);
    // Local copies, so the modifiers below change only this attack and not the unit's stored
    // values.
    int power = this.actor.attack;
    int crit = this.actor.critRate;
    actorSlot_.from = this.actorSlot;
    actorSlot_.to = this.targetIdx;
    actorSlot_.flags = 1;
    // An entry with weapon code 54 pays 25 MP when at least 25 is available. Every hit that lands
    // then takes the critical path, whatever the roll.
    boolean passive = false;
    if (this.actorSlot < 4)
    {
      CharacterStats entry;
      entry = this.controller.actionEntries[this.actorSlot];
      if (entry.weapon == 54)
        if (this.actor.mp >= 25)
        {
          this.actor.mp -= 25;
          passive = true;
        }
    }
    // Base hit value 205, compared with randomInt(201) for each swing. Status bit 0x8 costs the
    // attacker 40 and gives 40 when it is on the target, so 205 becomes 165 or 245.
    int hitRate = 205;
    if ((this.actor.status & 0x8) != 0)
      hitRate -= 40;
    if ((this.target.status & 0x8) != 0)
      hitRate += 40;
    // A shared element or family bit gives +40 to hit and +4 power. For example, power 30 becomes
    // 34.
    if (((this.actor.attackElement & this.target.weakness) != 0) || ((this.actor.attackFamily & this.target.family) != 0))
    {
      hitRate += 40;
      power += 4;
    }
    // A target with status bits 0x30 takes a quarter more power (40 becomes 50), and accuracy
    // minus evasion is then not applied.
    if ((this.target.status & 0x30) != 0)
    {
      power += (power >> 2);
    }
    else
    {
      hitRate += this.actor.accuracy - this.target.evasion;
    }
    // Hit is floored at 1 so a swing can still land, and crit is capped at hit so a critical roll
    // (roll < crit) is always also a landed roll.
    if (hitRate <= 0)
      hitRate = 1;
    if (hitRate < crit)
      crit = hitRate;
    // Swings are attackCount times hitMultiplier, clamped to 1..99. For example, 2*2 gives 4
    // rolls, and a multiplier of 0 still gives one roll.
    int hitCount = this.actor.attackCount * this.actor.hitMultiplier;
    if (hitCount <= 0)
      hitCount = 1;
    if (hitCount > 99)
      hitCount = 99;
    int n = 0;
    while (n < hitCount)
    {
      int roll = BattleController.randomInt(201);
      if (hitRate >= roll)
      {
        // Damage is power plus randomInt(power + 1), capped at 255, minus defense with a floor of
        // 1. With power 30, a roll of 12 and defense 20 this gives 22; against defense 50 it gives
        // 1.
        int dmg = BattleController.randomInt(power + 1);
        dmg = power + dmg > 255 ? 255 : dmg + power;
        dmg = dmg - this.target.defense <= 0 ? 1 : dmg - this.target.defense;
        // A critical adds the unit's full attack value, not the modified power, and sets flag 0x8
        // for the display.
        if ((roll < crit) || (passive))
        {
          dmg = this.actor.attack + dmg;
          actorSlot_.flags |= 0x8;
        }
        // The total over all swings is capped at 99999.
        actorSlot_.amount = dmg + actorSlot_.amount > 99999 ? 99999 : dmg + actorSlot_.amount;
        actorSlot_.hits += 1;
        // Status can only be inflicted on party members. The chance is 101, or 0 when the target
        // resists the attack element, minus magicDefense and floored at 0. For example,
        // magicDefense 40 gives 61 against randomInt(201).
        if ((this.actor.inflictStatus != 0) && (this.targetIdx < 4))
        {
          int statusRoll = 101;
          if ((this.actor.attackElement & this.target.resistance) != 0)
            statusRoll = 0;
          statusRoll = statusRoll > this.target.magicDefense ? statusRoll - this.target.magicDefense : 0;
          if (actorSlot_.amount == 0)
            statusRoll++;
          if (statusRoll > BattleController.randomInt(201))
          {
            actorSlot_.flags |= 4;
            actorSlot_.status = this.actor.inflictStatus;
          }
        }
      }
      n++;
    }
    // Weapon code 61 turns record 1 into a quarter of the total aimed back at the attacker; an
    // amount of 80 gives 20. Against a target with family bit 8, record 0 becomes 288
    // (0x20|0x100), which finishAction treats as an HP restore, and record 1 with flags 1 damages
    // the attacker. Otherwise record 1 restores the attacker.
    BattleSlot[] actorSlots = this.controller.partyMembers;
    if ((this.actorSlot < 4) && (this.controller.actionEntries[this.actorSlot].weapon == 61))
      if ((this.target.family & 8) != 0)
      {
        actorSlots[0].flags = 288;
        actorSlots[1].amount = (actorSlots[0].amount >> 2);
        actorSlots[1].from = this.actorSlot;
        actorSlots[1].to = this.actorSlot;
        actorSlots[1].flags = 1;
      }
      else
      {
        actorSlots[1].amount = (actorSlots[0].amount >> 2);
        actorSlots[1].from = this.actorSlot;
        actorSlots[1].to = this.actorSlot;
        actorSlots[1].flags = 288;
      }
    // Hands in the attack element as the bit set that applyRestriction tests against bit 0x10.
    applyRestriction(actorSlot_, this.actor.attackElement);
    // With no landed hits the record is marked 0x10, which finishAction and applyEffects skip. On
    // a coin flip, a party target that has armor and none of status bits 0x33 also gets 0x40, and
    // stepAction then plays the sound and spell branch.
    if (actorSlot_.hits == 0)
    {
      actorSlot_.flags |= 16;
      if ((this.targetIdx < 4) && ((this.target.status & 0x33) == 0) && (this.controller.actionEntries[this.targetIdx].armor > 0) && (BattleController.randomInt(2) != 0))
        actorSlot_.flags |= 64;
    }
    // Armor code 44 cancels landed hits one time in three (randomInt(3) == 0). It leaves flags 80,
    // which is 0x40|0x10.
    if ((this.targetIdx < 4) && (actorSlot_.hits != 0) && (this.controller.actionEntries[this.targetIdx].armor == 44))
      if (BattleController.randomInt(3) == 0)
      {
        actorSlot_.hits = 0;
        actorSlot_.amount = 0;
        actorSlot_.status = 0;
        actorSlot_.flags = 80;
      }
    // Status that landed (flag 0x4) is merged into the target now, not later in applyEffects;
    // applyEffects only handles records from prepareAction.
    if ((actorSlot_.flags & 4) != 0)
    {
      this.target.status |= actorSlot_.status;
      this.controller.setTarget(this.targetIdx, this.actor.inflictStatus);
      this.controller.updateStatus(this.targetIdx);
    }
    // Status bit 0x100 on the target halves the total through a float multiply that truncates, so
    // 99 becomes 49.
    if ((this.target.status & 0x100) != 0)
      actorSlot_.amount = (int)(actorSlot_.amount * 0.5F);
    // A party attacker whose target slot is no longer usable gets an empty record with flags 144
    // (0x80|0x10). finishAction then skips it, and resetEffects adds no popup for it.
    if (this.actorSlot < 4)
      if (!this.controller.isSlotUsable(this.targetIdx))
      {
        actorSlot_.amount = 0;
        actorSlot_.hits = 0;
        actorSlot_.status = 0;
        actorSlot_.flags = 144;
      }
    // The swings stepAction plays are the hits landed (cross-part addition: nothing set hitLimit).
    actorSlot_.hitLimit = actorSlot_.hits;
  }

  /**
   * Cancels a result when the target is a party member whose entry has shield code 22 and the
   * given bits include 0x10. Hits, amount and status are cleared, and flags become only 0x10, so
   * every later pass treats the record as a miss.
   */
  private void applyRestriction(BattleSlot slot, int actionFlags)
  {
    if ((this.targetIdx < 4) && (this.controller.actionEntries[this.targetIdx].shield == 22) && ((actionFlags & 0x10) != 0))
    {
      slot.hits = 0;
      slot.amount = 0;
      slot.status = 0;
      slot.flags = 16;
    }
  }

  /**
   * Moves a unit's HP by amount. A negative direction lowers it with a floor of 0, and any other
   * direction raises it with a cap at maxHp. Returns false only when the result is 0. For example,
   * hp 30 minus 45 gives 0 and false, and hp 30 plus 45 with max 60 gives 60.
   */
  private boolean adjustGauge(int idx, int amount, int direction) 
  {
    BattleUnit unit = this.controller.getUnit(idx);
    int curHp = unit.hp;
    int maxHp = unit.maxHp;
    int result;
    if (direction < 0)
    {
      result = (curHp <= amount) ? 0 : curHp - amount;
    }
    else
    {
      result = curHp + amount;
      if (result > maxHp)
        result = maxHp;
    }
    unit.hp = result;
    return result != 0;
  }

  /**
   * Advances the physical attack animation for record 0 by one frame and returns 255 when it is
   * over, otherwise 0. Party attackers go through states 0, 10-11 (or 5-6 on a miss). Enemy
   * attackers go through 20-21 and then 25, or 15 on a miss or for flag 0x40.
   */
  private int stepAction()
    throws IOException
  {
    BattleSlot slot = this.controller.partyMembers[0];
    int from = slot.from;
    int to = slot.to;
    int cmd = 0;
    BattleUnit unit = this.controller.getUnit(from);
    if (from < 4)
    {
      // Script id for party swings is the weapon code plus one, so 1 means weapon code 0 and uses
      // poses 14 and 15 instead of 7 and 12.
      cmd = this.controller.actionEntries[from].weapon + 1;
    }
    switch (this.animState)
    {
    // The first frame picks the path. A party attacker starts its script with mode 3 on a miss or
    // mode 2 for a swing. An enemy attacker only chooses the next state here.
    case 0:
      if (from < 4)
      {
        if (cmd == 1)
          this.controller.setAction(from, 14);
        else
          this.controller.setAction(from, 7);
        if ((slot.flags & 0x10) != 0)
        {
          this.battleEffect.beginScript(cmd, (short) from, (short) to, 3);
          this.animState = 5;
          return 0;
        }
        this.battleEffect.beginScript(cmd, (short) from, (short) to, 2);
        this.animState = 10;
        return 0;
      }
      // For enemies, flag 0x40 overrides the miss state 15 with 20. That way the swing still plays
      // and state 21 can run the 0x40 sound and spell branch.
      if ((slot.flags & 0x10) != 0)
        this.animState = 15;
      else
        this.animState = 20;
      if ((slot.flags & 0x40) != 0)
        this.animState = 20;
      return 0;
    case 5:
      slot.timer = 0;
      this.animState += 1;
      return 0;
    case 6:
      this.battleEffect.runScript();
      // While the attacker has overlay bit 0x2, the script's first actor sprite is scaled to half
      // every frame, because runScript may set the scale again.
      if ((unit.overlayFlags & 0x2) != 0)
      {
        EffectTimelineNode sprite = this.battleEffect.findActorSlot(1);
        if (sprite != null)
          sprite.timeline.setScale(0.5F);
      }
      if (this.battleEffect.getState() == 0)
        return 255;
      return 0;
    case 10:
      slot.timer = 0;
      this.animState = 11;
      return 0;
    case 11:
      this.battleEffect.runScript();
      if ((unit.overlayFlags & 0x2) != 0)
      {
        EffectTimelineNode sprite = this.battleEffect.findActorSlot(1);
        if (sprite != null)
          sprite.timeline.setScale(0.5F);
      }
      if (this.battleEffect.getState() == 0)
      {
        // index counts finished swings. A record with zero hits always carries 0x10 from
        // beginActor and takes the miss path, so this loop starts with hitLimit at least 1 and the
        // pre-increment is sure to reach it.
        if (++slot.index == slot.hitLimit)
        {
          this.controller.focus.valueFive = 0;
          this.controller.focus.valueSix = 0;
          this.controller.focus.valueFour = 0;
          this.controller.focus.valueThree = 0;
          this.controller.focus.valueOne = 0;
          return 255;
        }
        // Further party swings restart the same script with mode 2 and only change the attacker's
        // pose.
        if (cmd == 1)
        {
          this.battleEffect.beginScript(cmd, (short) from, (short) to, 2);
          this.controller.setAction(from, 15);
          this.animState = 10;
          return 0;
        }
        this.battleEffect.beginScript(cmd, (short) from, (short) to, 2);
        this.controller.setAction(from, 12);
        this.animState = 10;
      }
      return 0;
    case 15:
      // Counts timer up to 16: 16 frames from a miss at timer 0, or 8 frames when state 21 hands
      // over with timer 8.
      if (++slot.timer == 16)
      {
        this.controller.resetTarget(to);
        return 255;
      }
      return 0;
    case 20:
      // Jumps to the shared code after the switch, which starts a swing.
      break;
    case 21:
      this.battleEffect.runScript();
      // On the first frame of each swing (timer was 0), flag 0x40 plays soundId, resets the
      // target's pose and casts a spell whose ids are offset by the target's armor code minus 31.
      // Otherwise a party target takes pose 6 on the first swing only.
      if (slot.timer++ == 0)
      {
        if ((slot.flags & 0x40) != 0)
        {
          SoundEffects.playSe(this.soundId);
          this.controller.setAction(to, 0);
          int spellOffset = this.controller.actionEntries[to].armor - 31;
          this.battleEffect.castSpell(spellOffset + 93, spellOffset + 90, 0, 5, 12.0F, 11.0F, 268435457, 0, 0, 0, 13);
        }
        else if ((to < 4) && (slot.index == 0))
        {
          this.controller.setAction(to, 6);
        }
      }
      if (this.battleEffect.getState() == 0)
      {
        // Once the swing's script ends, 0x40 goes to the 8-frame wait in state 15. The last swing
        // goes to the 8-frame countdown in state 25, and any other swing breaks out to start the
        // next one.
        if ((slot.flags & 0x40) != 0)
        {
          slot.timer = 8;
          this.animState = 15;
          return 0;
        }
        if (++slot.index == slot.hitLimit)
        {
          slot.timer = 8;
          this.animState = 25;
          return 0;
        }
        break;
      }
      return 0;
    case 25:
      // An enemy target ends at once; a party target waits while timer counts down from 8.
      if (to >= 4)
        return 255;
      if (--slot.timer == 0)
        return 255;
      return 0;
    default:
      return 0;
    }
    // start the next swing of the attack animation
    slot.timer = 0;
    this.animState = 21;
    this.battleEffect.beginScript(this.effectId, (short) from, (short) to, 1);
    return 0;
  }

  /**
   * Advances the popup timer of each of the 13 records by one frame and moves that record's five
   * widgets. Returns true only when no timer was active at the start of this call, so the frame in
   * which the last timer stops still returns false.
   */
  private boolean tickEffects()
  {
    boolean done = true;
    for (int j = 0; j < 13; j++)
    {
      ExtendedRecord timer = this.controller.effects[j];
      int k = this.controller.partyMembers[j].flags;
      if (timer.valueOne != 0)
      {
        int m = j * 5;
        // valueFive counts up each frame; while it is still negative nothing moves, so a negative
        // start delays the popup.
        if (++timer.valueFive >= 0)
        {
          int n = timer.valueFive;
          // The widget Y is valueFour minus the table value. At valueFive 3, with valueFour 100,
          // that gives 100 - 11 = 89; from index 28 on it stays at valueFour.
          n = n < 28 ? delayTable[n] : 0;
          n = timer.valueFour - n;
          int i1 = 0;
          if ((k & 0x10) != 0)
            while (i1 < 5)
            {
              // Widgets are grouped five per record, so record j uses item widgets j*5 to j*5+4.
              this.controller.getItemWidget(m + i1).setCurY(n);
              i1++;
            }
          else
            while (i1 < 5)
            {
              this.controller.getItemWidget(m + i1).setCurY(n);
              i1++;
            }
          // valueSix is the number of moving frames left. When it reaches 0 the timer is switched
          // off and the five widgets are deactivated.
          timer.valueSix -= 1;
          if (timer.valueSix == 0)
          {
            timer.valueOne = 0;
            if ((k & 0x10) != 0)
            {
              for (i1 = 0; i1 < 5; i1++)
                this.controller.getItemWidget(m + i1).deactivate();
              done = false;
              continue;
            }
            for (i1 = 0; i1 < 5; i1++)
              this.controller.getItemWidget(m + i1).deactivate();
          }
        }
        done = false;
      }
    }
    return done;
  }

  /**
   * Clears all 13 popup timers and rebuilds the popup widgets from the current records through
   * addEffectSprites. Records with no target (to 255) or with flag 0x80 get none, so it must run
   * after the records are final.
   */
  private void resetEffects()
  {
    for (int j = 0; j < 13; j++)
    {
      ExtendedRecord timer = this.controller.effects[j];
      timer.valueOne = 0;
      timer.valueTwo = 0;
      timer.valueThree = 0;
      timer.valueFour = 0;
      timer.valueFive = 0;
      timer.valueSix = 0;
    }
    // The popup batch starts at the controller's current angle value, which becomes the new baseZ.
    this.controller.baseZ = this.controller.angle;
    // The item widgets are these batches, five sprites a target from baseZ (addEffectSprites;
    // cross-part join, nothing set itemIndex).
    this.controller.itemIndex = this.controller.baseZ;
    for (int j = 0; j < 13; j++)
    {
      int k = this.controller.partyMembers[j].to;
      int m = this.controller.partyMembers[j].amount;
      int n = this.controller.partyMembers[j].flags;
      if ((k != 255) && ((n & 0x80) == 0))
        this.controller.addEffectSprites(k, n, m);
    }
  }

  /**
   * Fills the result records for a table-driven action from its ActionTable row: column 1
   * targeting mask, 2 base value, 3 hit mask, 4 effect type and 6 hit chance. It does not change
   * any unit except through setTarget; applyEffects and finishAction apply the records afterwards.
   */
  private void prepareAction()
  {
    int actionId = this.actor.actionCode;
    int actionMask = ActionTable.data[actionId][1];
    int baseDmg = ActionTable.data[actionId][2];
    int hitMask = ActionTable.data[actionId][3];
    int dmgType = ActionTable.data[actionId][4];
    int hitChance = ActionTable.data[actionId][6];
    // The actor's agility serves as the level for the damage multiplier and the bonuses below.
    // Phase 3 may set it to 45 for the length of this call.
    int level = this.actor.agility;
    BattleSlot[] slots = this.controller.partyMembers;
    this.controller.resetSlots();
    slots[0].from = this.actorSlot;
    this.originSlot = this.actorSlot;
    this.flags = 0;
    // A level of 0 is raised to 1.
    if (level == 0)
      level = 1;
    // For a party actor, mask bit 0x1 fills records 0-8 with the targetable enemies 4-12 and bit
    // 0x8 fills records 0-3 with the party. For an enemy actor the two bits swap sides. Bit 0x4
    // targets the actor itself, and any other mask targets targetSlot alone.
    if (this.actorSlot < 4)
    {
      if ((actionMask & 0x1) != 0)
      {
        for (int i = 0; i < 9; i++)
          if (this.controller.isEnemyTargetable(i))
            slots[i].to = (i + 4);
        this.focusSlot = 4;
      }
      else if ((actionMask & 0x8) != 0)
      {
        for (int i = 0; i < 4; i++)
          slots[i].to = i;
        this.focusSlot = 0;
      }
      else if ((actionMask & 0x4) != 0)
      {
        slots[0].to = this.actorSlot;
        this.focusSlot = this.actorSlot;
      }
      else
      {
        slots[0].to = this.actor.targetSlot;
        this.focusSlot = this.actor.targetSlot;
      }
    }
    else if ((actionMask & 0x1) != 0)
    {
      for (int i = 0; i < 4; i++)
        slots[i].to = i;
      this.focusSlot = 0;
    }
    else if ((actionMask & 0x8) != 0)
    {
      for (int i = 0; i < 9; i++)
        if (this.controller.isEnemyTargetable(i))
          slots[i].to = (i + 4);
      this.focusSlot = 4;
    }
    else if ((actionMask & 0x4) != 0)
    {
      slots[0].to = this.actorSlot;
      this.focusSlot = this.actorSlot;
    }
    else
    {
      slots[0].to = this.actor.targetSlot;
      this.focusSlot = this.actor.targetSlot;
    }
    // Records with to 255 carry no target and are skipped; each case either fills its record or
    // marks it.
    for (int i = 0; i < 13; i++)
    {
      if (slots[i].to == 255)
        continue;
      this.targetIdx = slots[i].to;
      this.target = this.controller.getUnit(this.targetIdx);
      switch (dmgType)
      {
      case 1:
      case 2:
      {
        // For side-wide actions (mask 0x9), targets with status bits 0x3 are dropped by setting to
        // 255. They then get no popup, no effect and no HP change.
        if (((actionMask & 0x9) != 0) && ((this.target.status & 0x3) != 0))
        {
          slots[i].to = 255;
          continue;
        }
        // Type 2 only harms targets with family bit 8. Any other target gets one hit with amount
        // 0.
        if ((dmgType == 2) && ((this.target.family & 0x8) == 0))
        {
          slots[i].hits = 1;
          slots[i].amount = 0;
          continue;
        }
        // Hit is hitChance + 148 - magicDefense, rolled against randomInt(201). For example,
        // chance 24 against magicDefense 60 gives 112.
        int hitRate = hitChance + 148 - this.target.magicDefense;
        int mp;
        // The multiplier is level/10 below 50 and (level-50)/16 + 5 from 50 up. Level 35 gives 3
        // and level 82 gives 7, and a result of 0 is raised to 1.
        if (level <= 49)
          mp = level / 10;
        else
          mp = (level - 50) / 16 + 5;
        if (mp == 0)
          mp = 1;
        // Damage is multiplier * base + (agility + vitality)/2 + randomInt(vitality/2); the shift
        // binds after the sum. With multiplier 3, base 20, agility 35 and vitality 25: 60 + 30 + a
        // roll below 12.
        int dmg = mp * baseDmg + (this.actor.agility + this.actor.vitality >> 1) + BattleController.randomInt(this.actor.vitality >> 1);
        // Resistance removes 148 from hit and halves damage, rounding up (95 becomes 48). Weakness
        // adds 40 and half again (48 becomes 72).
        if ((this.target.resistance & hitMask) != 0)
        {
          hitRate -= 148;
          dmg -= (dmg >> 1);
        }
        if ((this.target.weakness & hitMask) != 0)
        {
          hitRate += 40;
          dmg += (dmg >> 1);
        }
        // A successful hit roll only adds level/5 to the damage; the damage is dealt whether the
        // roll succeeds or not.
        if (hitRate >= BattleController.randomInt(201))
          dmg += (level / 5);
        // Action 30 by a party member with weapon code 64 adds half again.
        if ((this.actorSlot < 4) && (actionId == 30) && (this.controller.actionEntries[this.actorSlot].weapon == 64))
          dmg += (dmg >> 1);
        // Party targets shed a half above magicDefense 200, a quarter above 100 and an eighth
        // otherwise. For example, 80 damage at magicDefense 150 becomes 60.
        if (this.targetIdx < 4)
          if (this.target.magicDefense > 200)
            dmg -= (dmg >> 1);
          else if (this.target.magicDefense > 100)
            dmg -= (dmg >> 2);
          else
            dmg -= (dmg >> 3);
        // Clamped to 0..9999 before it is stored.
        if (dmg > 9999)
          dmg = 9999;
        if (dmg < 0)
          dmg = 0;
        slots[i].amount = dmg;
        slots[i].hits = 1;
        applyRestriction(slots[i], hitMask);
        continue;
      }
      case 3:
      {
        if (((actionMask & 0x9) != 0) && ((this.target.status & 0x3) != 0))
        {
          slots[i].to = 255;
          continue;
        }
        // Type 3 misses a target that already has any of the status bits in the base value. On
        // success the status is recorded with flags 4 and 0x80 (no popup), and setTarget is told
        // now.
        if ((this.target.status & baseDmg) != 0)
        {
          slots[i].flags |= 16;
          continue;
        }
        int hitRate = hitChance + 148 - this.target.magicDefense;
        if ((this.target.resistance & hitMask) != 0)
          hitRate -= 148;
        if ((this.target.weakness & hitMask) != 0)
          hitRate += 40;
        if (hitRate >= BattleController.randomInt(201))
        {
          slots[i].hits = 1;
          slots[i].status = baseDmg;
          slots[i].flags |= 4;
          slots[i].flags |= 128;
          this.controller.setTarget(slots[i].to, baseDmg);
          continue;
        }
        slots[i].flags |= 16;
        continue;
      }
      // Type 4 has the same roll as type 3, with no pre-check and no setTarget; applyEffects then
      // lowers the target's hitMultiplier.
      case 4:
      {
        if (((actionMask & 0x9) != 0) && ((this.target.status & 0x3) != 0))
        {
          slots[i].to = 255;
          continue;
        }
        int hitRate = hitChance + 148 - this.target.magicDefense;
        if ((this.target.resistance & hitMask) != 0)
          hitRate -= 148;
        if ((this.target.weakness & hitMask) != 0)
          hitRate += 40;
        if (hitRate >= BattleController.randomInt(201))
        {
          slots[i].hits = 1;
          slots[i].status = baseDmg;
          slots[i].flags |= 4;
          slots[i].flags |= 128;
          continue;
        }
        slots[i].flags |= 16;
        continue;
      }
      // Type 5 only marks success with flags; its effect is the threat cut in applyEffects.
      case 5:
      {
        if (((actionMask & 0x9) != 0) && ((this.target.status & 0x3) != 0))
        {
          slots[i].to = 255;
          continue;
        }
        int hitRate = hitChance + 148 - this.target.magicDefense;
        if ((this.target.resistance & hitMask) != 0)
          hitRate -= 148;
        if ((this.target.weakness & hitMask) != 0)
          hitRate += 40;
        if (hitRate >= BattleController.randomInt(201))
        {
          slots[i].flags |= 4;
          slots[i].flags |= 128;
          continue;
        }
        slots[i].flags |= 16;
        continue;
      }
      // Type 7 is an HP restore (0x20|0x100). The amount is (base + level) * hitChance +
      // randomInt(vitality/2), capped at 9999. Base 10, level 20 and chance 4 give 120 plus the
      // roll.
      case 7:
      {
        if (((actionMask & 0x9) != 0) && ((this.target.status & 0x3) != 0))
        {
          slots[i].to = 255;
          continue;
        }
        slots[i].flags |= 256;
        slots[i].flags |= 32;
        if ((this.target.status & 0x3) != 0)
        {
          slots[i].flags |= 16;
          continue;
        }
        int mp = (baseDmg + level) * hitChance + BattleController.randomInt(this.target.vitality >> 1);
        slots[i].amount = (mp > 9999 ? 9999 : mp);
        slots[i].hits = 1;
        slots[i].flags |= 4;
        continue;
      }
      // Type 8 removes the status bits in the base value and misses a target that has none of
      // them. A target with status bit 0x1, which finishAction sets when HP reaches 0, is also
      // given HP: full maxHp when hitChance is 255, otherwise 1.
      case 8:
        slots[i].flags |= 32;
        if ((this.target.status & baseDmg) != 0)
        {
          if ((this.target.status & 0x1) != 0)
          {
            slots[i].flags |= 256;
            if (hitChance == 255)
              slots[i].amount = this.target.maxHp;
            else
              slots[i].amount = 1;
          }
          else
          {
            slots[i].flags |= 128;
          }
          slots[i].hits = 1;
          slots[i].status = baseDmg;
          slots[i].flags |= 4;
          continue;
        }
        slots[i].flags |= 16;
        continue;
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 16:
      case 20:
      case 21:
      case 22:
        // Types 9-22 listed here always land on a target without status bits 0x3, except that
        // action 35 must pass 212 - magicDefense against randomInt(201). On a 0x3 target,
        // side-wide actions drop the record and single-target ones miss.
        if ((this.target.status & 0x3) == 0)
        {
          if ((actionId == 35) && (212 - this.target.magicDefense < BattleController.randomInt(201)))
          {
            slots[i].flags |= 16;
            continue;
          }
          slots[i].hits = 1;
          slots[i].flags |= 4;
          slots[i].flags |= 128;
          continue;
        }
        if ((actionMask & 0x9) != 0)
        {
          slots[i].to = 255;
          continue;
        }
        slots[i].flags |= 16;
        continue;
      // Type 15 restores 9999 HP to any usable slot, and finishAction caps the restore at maxHp.
      case 15:
        slots[i].flags |= 32;
        slots[i].flags |= 256;
        if (this.controller.isSlotUsable(this.targetIdx))
        {
          slots[i].amount = 9999;
          slots[i].hits = 1;
          slots[i].flags |= 4;
          continue;
        }
        slots[i].flags |= 16;
        continue;
      // Type 17 misses when the roll fails; on success it breaks to the shared tail below.
      case 17:
      {
        if (((actionMask & 0x9) != 0) && ((this.target.status & 0x3) != 0))
        {
          slots[i].to = 255;
          continue;
        }
        int hitRate = hitChance + 148 - this.target.magicDefense;
        if ((this.target.resistance & hitMask) != 0)
          hitRate -= 148;
        if ((this.target.weakness & hitMask) != 0)
          hitRate += 40;
        if (hitRate < BattleController.randomInt(201))
        {
          slots[i].flags |= 16;
          continue;
        }
        break;
      }
      // Type 18 lands only on a target with 300 HP or less that lacks the status and does not
      // resist the hit mask; it then records the status and tells setTarget.
      case 18:
        if (((actionMask & 0x9) != 0) && ((this.target.status & 0x3) != 0))
        {
          slots[i].to = 255;
          continue;
        }
        if ((this.target.hp <= 300) && ((this.target.status & baseDmg) == 0))
        {
          if ((this.target.resistance & hitMask) != 0)
          {
            slots[i].flags |= 16;
            continue;
          }
          slots[i].hits = 1;
          slots[i].status = baseDmg;
          slots[i].flags |= 4;
          slots[i].flags |= 128;
          this.controller.setTarget(slots[i].to, baseDmg);
          continue;
        }
        slots[i].flags |= 16;
        continue;
      // Type 19 restores a fixed base amount: bit 1 of hitChance selects HP (0x100) and bit 2
      // selects MP (0x200), so 3 restores both.
      case 19:
        if (((actionMask & 0x9) != 0) && ((this.target.status & 0x3) != 0))
        {
          slots[i].to = 255;
          continue;
        }
        slots[i].flags |= 32;
        if ((hitChance & 1) != 0)
          slots[i].flags |= 256;
        if ((hitChance & 2) != 0)
          slots[i].flags |= 512;
        if ((this.target.status & 0x3) != 0)
        {
          slots[i].flags |= 16;
          continue;
        }
        slots[i].amount = baseDmg;
        slots[i].hits = 1;
        slots[i].flags |= 4;
        continue;
      // Type 23 deals a fixed base damage; without 0x20, finishAction subtracts it.
      case 23:
        if (((actionMask & 0x9) != 0) && ((this.target.status & 0x3) != 0))
        {
          slots[i].to = 255;
          continue;
        }
        slots[i].amount = baseDmg;
        slots[i].hits = 1;
        continue;
      // Type 24 always lands through the shared tail. Types not listed leave their record
      // untouched.
      case 24:
        break;
      default:
        continue;
      }
      // Shared tail reached by break from types 17 and 24: one hit, status landed, no popup.
      slots[i].hits = 1;
      slots[i].flags |= 4;
      slots[i].flags |= 128;
    }
  }

  /**
   * Applies the lasting changes of a table-driven action for each record that has a target and no
   * miss flag 0x10, chosen by the action's effect type. Then, for party targets only, it sets
   * overlays and tint colours by action id. HP and MP are left to finishAction.
   */
  private void applyEffects()
  {
    int actionId = this.actor.actionCode;
    int baseDmg = ACTION_PARAMS[actionId][2];
    int dmgType = ACTION_PARAMS[actionId][4];
    int statusMask = ACTION_PARAMS[actionId][6];
    BattleSlot[] slots = this.controller.partyMembers;
    for (int i = 0; i < 13; i++)
    {
      if ((slots[i].to == 255) || ((slots[i].flags & 0x10) != 0))
        continue;
      this.targetIdx = slots[i].to;
      this.target = this.controller.getUnit(this.targetIdx);
      switch (dmgType)
      {
      // Status bits 0x33 stop the target from acting, and a party target's target state is reset.
      // Bit 0x40 cancels a queued action in state 1, or in state 10 with a code below 65. Bit 0x80
      // re-enables the unit and, if it still has an action, sends it to state 9 with a random
      // target.
      case 3:
        this.target.status |= slots[i].status;
        if ((slots[i].status & 0x33) != 0)
        {
          this.target.actionState = 255;
          if (this.targetIdx < 4)
            this.controller.resetTarget(this.targetIdx);
        }
        else if ((slots[i].status & 0x40) != 0)
        {
          if (this.target.actionState == 1)
          {
            this.target.actionState = 255;
            this.controller.resetTarget(this.targetIdx);
          }
          else if ((this.target.actionState == 10) && (this.target.actionCode < 65))
          {
            this.target.actionState = 255;
          }
        }
        else if ((slots[i].status & 0x80) != 0)
        {
          this.controller.setEnabled(this.targetIdx, true);
          if (this.target.actionState != 255)
          {
            this.target.actionState = 9;
            int[] out1 = new int[1];
            out1[0] = this.target.targetSlot;
            this.controller.pickRandom(1, out1);
            this.target.targetSlot = out1[0];
          }
        }
        break;
      // hitMultiplier is lowered by one but never below 0; type 12 raises it, never past 2.
      case 4:
        if (this.target.hitMultiplier != 0)
          this.target.hitMultiplier -= 1;
        break;
      case 5:
        // Only enemies lose threat: 40 per hit with a floor of 0, so 30 becomes 0.
        if (this.targetIdx >= 4)
          if (this.target.threat > 40)
            this.target.threat -= 40;
          else
            this.target.threat = 0;
        break;
      case 8:
        // Clears the removed bits. The exact value 254 asks for resetFrame, and any other value
        // for updateTarget; bit 0x2 also slows the party widget.
        this.target.status &= ~slots[i].status;
        if (slots[i].status == 254)
          this.controller.resetFrame(this.targetIdx);
        else
          this.controller.updateTarget(this.targetIdx, slots[i].status);
        if ((slots[i].status & 0x2) != 0)
          if (this.targetIdx < 4)
            this.controller.getPartyWidget(this.targetIdx).slowDown();
        break;
      case 9:
        // Stat bonuses are capped at 255, and evadeBonus is floored at -255 when lowered.
        this.target.defenseBonus += baseDmg;
        if (this.target.defenseBonus > 255)
          this.target.defenseBonus = 255;
        break;
      case 10:
        // Bits are ORed in, so casting twice has no further effect.
        this.target.magicDefenseBonus |= baseDmg;
        break;
      case 11:
        this.target.attackBonus += baseDmg;
        // Type 11 also raises accuracy, using column 6 of the row.
        this.target.accuracyBonus += statusMask;
        if (this.target.attackBonus > 255)
          this.target.attackBonus = 255;
        if (this.target.accuracyBonus > 255)
          this.target.accuracyBonus = 255;
        break;
      case 12:
        if (this.target.hitMultiplier < 2)
          this.target.hitMultiplier += 1;
        break;
      case 13:
        this.target.attackBonus += baseDmg;
        if (this.target.attackBonus > 255)
          this.target.attackBonus = 255;
        break;
      case 14:
        this.target.evadeBonus -= baseDmg;
        if (this.target.evadeBonus < -255)
          this.target.evadeBonus = -255;
        break;
      case 15:
        // Wipes every status bit and the status counter, and hides the detail widget.
        this.target.status = 0;
        this.target.statusCounter = 0;
        this.controller.getDetailWidget(this.targetIdx).deactivate();
        break;
      case 16:
        this.target.evadeBonus += baseDmg;
        if (this.target.evadeBonus > 255)
          this.target.evadeBonus = 255;
        break;
      case 17:
        // Battle id 271 sets every bit but 0x1000 (-4097); any other battle sets every bit (-1).
        if (this.controller.actionId == 271)
          this.target.barrierMask = -4097;
        else
          this.target.barrierMask = -1;
        break;
      case 18:
        this.target.status |= slots[i].status;
        // Unlike type 3, this tests the merged status and not only the new bits, and the 0x80
        // branch neither re-enables the unit nor checks for a pending action.
        if ((this.target.status & 0x33) != 0)
        {
          this.target.actionState = 255;
          if (this.targetIdx < 4)
            this.controller.resetTarget(this.targetIdx);
        }
        else if ((slots[i].status & 0x40) != 0)
        {
          if (this.target.actionState == 1)
          {
            this.target.actionState = 255;
            this.controller.resetTarget(this.targetIdx);
          }
          else if ((this.target.actionState == 10) && (this.target.actionCode < 65))
          {
            this.target.actionState = 255;
          }
        }
        else if ((slots[i].status & 0x80) != 0)
        {
          this.target.actionState = 9;
          int[] out1 = new int[1];
          out1[0] = this.target.targetSlot;
          this.controller.pickRandom(1, out1);
          this.target.targetSlot = out1[0];
        }
        break;
      case 20:
        // The permanent bonus builds up in turnCount, and maxHp is rebuilt from the base value
        // each time. Base 400 with +50 applied twice gives 500, and the result is capped at 999.
        // Type 21 does the same for MP with bonusMaxMp.
        if (this.targetIdx < 4)
        {
          BattleState state = this.controller.getPlayer(this.targetIdx);
          int prev = StatCalculator.baseMaxHp(this.controller.getActionEntry(this.targetIdx));
          state.turnCount += baseDmg;
          state.maxHp = (prev + state.turnCount);
          if (state.maxHp > 999)
            state.maxHp = 999;
        }
        break;
      case 21:
        if (this.targetIdx < 4)
        {
          BattleState state = this.controller.getPlayer(this.targetIdx);
          int prev = StatCalculator.baseMaxMp(this.controller.getActionEntry(this.targetIdx));
          state.bonusMaxMp += baseDmg;
          state.maxMp = (prev + state.bonusMaxMp);
          if (state.maxMp > 999)
            state.maxMp = 999;
        }
        break;
      case 22:
        this.target.accuracyBonus += baseDmg;
        if (this.target.accuracyBonus > 255)
          this.target.accuracyBonus = 255;
        break;
      default:
        break;
      }
      // The visual overlays and tints below are for party targets only.
      if (this.targetIdx >= 4)
        continue;
      switch (actionId)
      {
      default:
        break;
      case 24:
      case 8:
        // Overlay bit 0x2 is the one stepAction checks to halve the sprite scale. The bit stops
        // the tile from being set twice.
        if ((this.target.overlayFlags & 0x2) == 0)
        {
          this.controller.getPartyWidget(this.targetIdx).getTexture().setTile(154);
          this.target.overlayFlags |= 2;
        }
        break;
      case 3:
      case 23:
        this.controller.setSpeed();
        this.target.tint = 1;
        this.controller.setColor(this.targetIdx, 0.7F, 0.4F, 0.0F);
        break;
      case 4:
        // The header overlay is placed 12 units right of the party widget and marked with overlay
        // bit 0x1, so it is only set up once.
        if ((this.target.overlayFlags & 0x1) == 0)
        {
          this.controller.setSpeed();
          this.controller.getHeaderWidget(this.targetIdx).getTexture().setTile(154);
          this.controller.getHeaderWidget(this.targetIdx).activate();
          this.controller.getHeaderWidget(this.targetIdx).setCurX(this.controller.getPartyWidget(this.targetIdx).getCurX() + 12);
          this.controller.getHeaderWidget(this.targetIdx).setCurY(this.controller.getPartyWidget(this.targetIdx).getCurY());
          this.target.overlayFlags |= 1;
        }
        break;
      case 7:
        this.controller.setSpeed();
        this.target.tint = 4;
        this.controller.setColor(this.targetIdx, 0.4F, 0.4F, 0.0F);
        break;
      case 27:
        this.controller.setSpeed();
        this.target.tint = 7;
        this.controller.setColor(this.targetIdx, 0.17F, 0.05F, 0.4F);
        break;
      case 31:
        this.controller.setSpeed();
        this.target.tint = 8;
        this.controller.setColor(this.targetIdx, 0.1F, 0.4F, 0.1F);
        break;
      case 15:
        this.controller.setSpeed();
        this.target.tint = 6;
        this.controller.setColor(this.targetIdx, 0.1F, 0.1F, 0.6F);
        break;
      case 11:
        this.controller.setSpeed();
        this.target.tint = 5;
        this.controller.setColor(this.targetIdx, 0.5F, 0.1F, 0.1F);
        break;
      case 46:
        this.controller.setSpeed();
        this.target.tint = 10;
        this.controller.setColor(this.targetIdx, 0.5F, 0.3F, 0.5F);
        break;
      case 40:
      case 52:
        this.controller.setSpeed();
        this.target.tint = 11;
        this.controller.setColor(this.targetIdx, 0.4F, 0.4F, 0.4F);
        break;
      case 32:
        this.controller.setSpeed();
        this.target.tint = 13;
        this.controller.setColor(this.targetIdx, 0.15F, 0.28F, 0.6F);
      }
    }
  }

  /**
   * Applies the HP and MP amounts of each record that has a target and no 0x10. Without 0x20 the
   * amount is damage, and HP reaching 0 replaces the whole status with 1. With 0x20, a target with
   * status bit 0x1 has its status cleared and HP restored; otherwise flags 0x100 and 0x200 restore
   * HP and MP, each clamped to its maximum.
   */
  private void finishAction()
  {
    BattleSlot[] slots = this.controller.partyMembers;
    for (int i = 0; i < 13; i++)
    {
      if ((slots[i].to == 255) || ((slots[i].flags & 0x10) != 0))
        continue;
      this.targetIdx = slots[i].to;
      this.target = this.controller.getUnit(this.targetIdx);
      if ((slots[i].flags & 0x20) == 0)
      {
        // adjustGauge returns false only at 0 HP; assigning 1 drops all other status bits.
        if (!adjustGauge(this.targetIdx, slots[i].amount, -1))
          this.target.status = 1;
        this.controller.updateStatus(this.targetIdx);
      }
      else if ((this.target.status & 0x1) != 0)
      {
        // Reviving clears every status bit before the HP is added.
        this.target.status = 0;
        adjustGauge(this.targetIdx, slots[i].amount, 1);
      }
      else if (slots[i].amount != 0)
      {
        if ((slots[i].flags & 0x100) != 0)
          adjustGauge(this.targetIdx, slots[i].amount, 1);
        if ((slots[i].flags & 0x200) != 0)
        {
          int slotId = this.targetIdx;
          int amount = slots[i].amount;
          BattleUnit entry = this.controller.getUnit(slotId);
          int cur = entry.mp;
          int max = entry.maxMp;
          // MP is clamped to 0..maxMp. For example, 40 + 30 with max 50 gives 50.
          int next = amount + cur;
          if (next > max) {
            next = max;
          }
          if (next < 0)
          	next = 0;
          entry.mp = next;
        }
      }
      if (this.targetIdx < 4)
      {
        this.controller.resetTarget(this.targetIdx);
        // Party members hit by an enemy actor also have their position refreshed.
        if (this.actorSlot >= 4)
          this.controller.refreshPosition(this.targetIdx);
      }
    }
    this.controller.handleBattleStep(0);
  }

  /**
   * Writes the battle outcome into bonusC. It is 0 while a party member is ready and an enemy is
   * targetable, 2 when no party member is ready, and 1 or 3 when no enemy is targetable, chosen by
   * whether getActionCategory is 0. Returns true only in the first case.
   */
  private boolean checkBattleEnd()
  {
    int i = 0;
    this.controller.bonusC = 0;
    while (i < 4)
    {
      if (this.controller.isReady(i))
        break;
      i++;
    }
    if (i != 4)
    {
      i = 0;
      while (i < 9)
      {
        if (this.controller.isEnemyTargetable(i))
          return true;
        i++;
      }
      if (this.controller.getActionCategory() == 0)
        this.controller.bonusC = 1;
      else
        this.controller.bonusC = 3;
    }
    else
    {
      this.controller.bonusC = 2;
    }
    return false;
  }

  /**
   * For each enemy slot that is filled (index not 255) but no longer targetable, calls resetEnemy,
   * adds the monster's fieldA and fieldB to the controller's totals, and may record a drop. It
   * runs after every action.
   */
  private void applyEnemyRewards()
  {
    for (int i = 0; i < 9; i++)
    {
      int mId = this.controller.enemies[i].index;
      if ((mId == 255) || (this.controller.isEnemyTargetable(i)))
        continue;
      this.controller.resetEnemy(i);
      StatusBlock mEntry = MonsterTable.get(mId);
      this.controller.hitCount2 += mEntry.fieldA;
      this.controller.activeCount = (mEntry.fieldB + this.controller.activeCount);
      mEntry = MonsterTable.get(mId);
      int dropChance = mEntry.chance;
      int dropA = mEntry.itemA;
      int dropB = mEntry.itemB;
      // A drop happens when randomInt(100) is at most the chance; the two item ids go into the
      // slot's cell, and z marks it as set. A chance of 0 never drops.
      if ((dropChance != 0) && (i < 9) && (BattleController.randomInt(100) <= dropChance))
      {
        this.controller.cellArray[i].x = dropA;
        this.controller.cellArray[i].y = dropB;
        this.controller.cellArray[i].z = 1;
      }
      // Category 6 plays sound effect 254, categories 0-5 and 7 play cue 0, and any other category
      // plays nothing.
      switch (this.controller.getActionCategory())
      {
      case 0:
        this.controller.playCue(0);
        break;
      case 1:
      case 2:
      case 3:
      case 4:
      case 7:
        this.controller.playCue(0);
        break;
      case 5:
        this.controller.playCue(0);
        break;
      case 6:
        SoundEffects.playSe(254);
        break;
      }
    }
  }

  /**
   * Drops the unit and array references held by this controller.
   */
  public final void release()
  {
    this.actor = null;
    this.target = null;
    this.order = null;
    this.points = null;
  }

  /**
   * Prepares for a battle: identity acting order, enemy ability cursors at 0, the given effect
   * player, and step 0. When the battle header's second value is 0, it also rolls chanceLevel from
   * the first party entry's agility and luck, less the header's third value.
   */
  public final void attach(BattleEffect animator)
  {
    for (int i = 0; i < 13; i++)
      this.order[i] = i;
    for (int i = 0; i < 9; i++)
    {
      this.points[i].x = 0;
      this.points[i].y = 0;
    }
    AnimationSet def = TableData.getHeader(this.controller.actionId);
    int v1 = def.headerSecond;
    int v2 = def.headerThird;
    if (v1 == 0)
    {
      // The base is (agility + luck) / 8 because the shift binds after the sum. Agility 40 and
      // luck 24 give 8, and the roll is then 8 + randomInt(92) - v2.
      int base = this.controller.actionEntries[0].agility + this.controller.actionEntries[0].luck >> 3;
      int roll = base + BattleController.randomInt(100 - base) - v2;
      // A roll of 10 or less sets 2, and above 90 sets 1. Level 1 makes every enemy skip its turn
      // in prepareEnemyTurns and makes the phase 5 escape succeed.
      if (roll <= 10)
        this.controller.chanceLevel = 2;
      else if (roll > 90)
        this.controller.chanceLevel = 1;
      else
        this.controller.chanceLevel = 0;
    }
    this.battleEffect = animator;
    this.step = 0;
  }

  /**
   * True while an outcome is recorded in bonusC or units remain in the acting order.
   */
  public final boolean hasTarget()
  {
    if (this.controller.bonusC > 0)
      return true;
    return this.orderIndex < 13;
  }

  /**
   * Walks the acting order to the next unit for which isDisabled returns true, consuming each
   * entry it passes. That unit becomes actor, and a single-target action whose target slot is no
   * longer usable is given a random new target. It then sets phase from the unit's action state,
   * refreshes stats and clears all result records. Returns false once the order is used up.
   */
  final boolean hasAction()
  {
    while (this.orderIndex < 13)
    {
      int i1 = this.order[(this.orderIndex++)];
      if (!this.controller.isDisabled(i1))
        continue;
      this.actorSlot = i1;
      this.actor = this.controller.getUnit(this.actorSlot);
      int actionState = this.actor.actionState;
      int actionCode = this.actor.actionCode;
      if (((actionState == 1) || (actionState == 10)) && ((ActionTable.data[actionCode][1] == 1) || (ActionTable.data[actionCode][1] == 8) || (ActionTable.data[actionCode][1] == 4)))
        {
          // actions aimed at a whole side or at the actor keep their target
        }
      else
      {
        this.targetIdx = this.actor.targetSlot;
        this.target = this.controller.getUnit(this.targetIdx);
        // Only an enemy actor or an enemy target is retargeted; a party member aiming at a party
        // member keeps its slot.
        if (((this.actorSlot >= 4) || (this.targetIdx >= 4)) && (!this.controller.isSlotUsable(this.targetIdx)))
        {
          int[] targets;
          if (this.targetIdx >= 4)
          {
            // pickRandom writes its choice into element 0. Side 1 is used when the old target was
            // an enemy and side 0 when it was a party member.
            targets = new int[2];
            targets[0] = 1;
            targets[1] = this.actor.targetSlot;
            this.controller.pickRandom(1, targets);
            this.actor.targetSlot = targets[0];
          }
          else
          {
            targets = new int[2];
            targets[0] = 1;
            targets[1] = this.actor.targetSlot;
            this.controller.pickRandom(0, targets);
            this.actor.targetSlot = targets[0];
          }
          this.targetIdx = this.actor.targetSlot;
          this.target = this.controller.getUnit(this.targetIdx);
        }
      }
      this.controller.setSelectedIndex(i1);
      this.step = 0;
      // The sequence update runs is the unit's action state, for example 0 or 9; state 255 falls
      // to update's default and ends at once.
      this.phase = this.actor.actionState;
      for (int k = 0; k < 4; k++)
        this.controller.recalculateStats(k);
      for (int k = 0; k < 9; k++)
        this.controller.applyUnitData(k);
      for (int k = 0; k < this.controller.partyMembers.length; k++)
        this.controller.partyMembers[k].reset();
      this.controller.handleBattleStep(0);
      this.controller.playCue(0);
      return true;
    }
    return false;
  }

  /**
   * Runs the focus popup timer for one frame. valueFive counts up and, at 0, shows valueOne count
   * widgets; valueSix counts down and, at 0, hides them and switches the timer off.
   */
  final void finish()
  {
    ExtendedRecord timer = this.controller.focus;
    if (timer.valueOne != 0)
    {
      timer.valueFive += 1;
      if (timer.valueFive >= 0)
      {
        if (timer.valueFive == 0)
          for (int i = 0; i < timer.valueOne; i++)
            this.controller.getCountWidget(i).activate();
        timer.valueSix -= 1;
        if (timer.valueSix == 0)
        {
          for (int j = 0; j < timer.valueOne; j++)
            this.controller.getCountWidget(j).deactivate();
          timer.valueOne = 0;
        }
      }
    }
  }

  /**
   * Same test as checkBattleEnd without writing bonusC: 0 while both sides can act, 1 when no
   * enemy is targetable, 2 when no party member is ready.
   */
  final int getSelection()
  {
    int i = 0;
    while (i < 4)
    {
      if (this.controller.isReady(i))
        break;
      i++;
    }
    if (i != 4)
    {
      i = 0;
      while (i < 9)
      {
        if (this.controller.isEnemyTargetable(i))
          return 0;
        i++;
      }
      return 1;
    }
    return 2;
  }

  /**
   * Chooses this round's action for each of the nine enemies. Every entry is first reset to no
   * action (state 255, code 0, target 255). Each targetable enemy then runs down a list that ends
   * at the first match: skip, confused attack, escape, fixed action, first ability list, second
   * ability list, or plain attack.
   */
  final void prepareEnemyTurns()
  {
    for (int i = 0; i < 9; i++)
    {
      SpriteSize mon = this.controller.enemies[i];
      mon.actionState = 255;
      mon.actionCode = 0;
      mon.targetSlot = 255;
      mon.slotNum = (i + 4);
      if (!this.controller.isEnemyTargetable(i))
        continue;
      ArrayTable entry = TableData.getTable(TableData.charMap[mon.index]);
      // chanceLevel 1 or status bits 0x33 leave the enemy with no action.
      if ((this.controller.chanceLevel == 1) || ((mon.status & 0x33) != 0))
        continue;
      // Status 0x80 makes the enemy attack (state 9) a random unit picked with side 1, the side
      // hasAction uses for enemy targets.
      if ((mon.status & 0x80) != 0)
      {
        int[] out = new int[1];
        out[0] = mon.targetSlot;
        this.controller.pickRandom(1, out);
        mon.targetSlot = out[0];
        mon.actionState = 9;
        continue;
      }
      CharacterStats[] party = GameState.getInstance().saveData.slots;
      // Threat minus the first save slot's status value plus randomInt(50). For example, threat 60
      // with status 0 and a roll of 15 gives 75, below 80, so the enemy is set to state 11 unless
      // the header's second value is 1.
      int monPower = this.controller.enemies[i].threat - party[0].status + BattleController.randomInt(50);
      if ((TableData.getHeader(this.controller.actionId).headerSecond != 1) && (monPower < 80))
      {
        // the enemy tries to flee
        mon.actionState = 11;
        continue;
      }
      // Battle category 8 forces action code 102 at slot 1 on every turn count divisible by 5.
      if ((this.controller.getActionCategory() == 8) && (this.controller.getTurnCount() % 5 == 0))
      {
        SpriteSize next = this.controller.enemies[i];
        next.actionState = 10;
        next.actionCode = 102;
        next.targetSlot = 1;
        continue;
      }
      // A first-list ability is tried when the enemy lacks status 0x40 and its table's x value
      // beats randomInt(200).
      if (((mon.status & 0x40) == 0) && (entry.x > BattleController.randomInt(200)))
      {
        SpriteSize next = this.controller.enemies[i];
        ArrayTable table = TableData.getTable(TableData.charMap[next.index]);
        next.actionState = 10;
        short picked;
        // Reads the next entry at the enemy's x cursor; an entry of 255 wraps the cursor to 0 and
        // reads again. For the list 5, 9, 255, the picks run 5, 9, 5, 9.
        while (true)
        {
          int idx = this.points[i].x++;
          picked = table.idx[idx];
          if (picked != 255)
            break;
          this.points[i].x = 0;
        }
        next.actionCode = picked;
        // Targeting mask 1 aims at slot 1, 2 at a random party member, 4 at the enemy itself, 8 at
        // slot 8 and 16 at a random enemy. Any other mask leaves targetSlot at 255.
        switch (ActionTable.data[next.actionCode][1])
        {
        case 1:
          next.targetSlot = 1;
          break;
        case 2:
        {
          int[] out1 = new int[1];
          out1[0] = next.targetSlot;
          this.controller.pickRandom(0, out1);
          next.targetSlot = out1[0];
          break;
        }
        case 4:
          next.targetSlot = (i + 4);
          break;
        case 8:
          next.targetSlot = 8;
          break;
        case 16:
        {
          int[] out2 = new int[1];
          out2[0] = next.targetSlot;
          this.controller.pickRandom(1, out2);
          next.targetSlot = out2[0];
          break;
        }
        default:
          break;
        }
        continue;
      }
      // Second-list abilities use the y cursor, and their codes are offset by 65. Phase 10 then
      // draws codes of 65 and up as layer code - 65.
      if (entry.y > BattleController.randomInt(128))
      {
        SpriteSize next = this.controller.enemies[i];
        ArrayTable table = TableData.getTable(TableData.charMap[next.index]);
        next.actionState = 10;
        short picked;
        while (true)
        {
          int idx = this.points[i].y++;
          picked = table.offset[idx];
          if (picked != 255)
            break;
          this.points[i].y = 0;
        }
        next.actionCode = picked + 65;
        switch (ActionTable.data[next.actionCode][1])
        {
        case 1:
          next.targetSlot = 1;
          break;
        case 2:
        {
          int[] out1 = new int[1];
          out1[0] = next.targetSlot;
          this.controller.pickRandom(0, out1);
          next.targetSlot = out1[0];
          break;
        }
        case 4:
          next.targetSlot = (i + 4);
          break;
        case 8:
          next.targetSlot = 8;
          break;
        case 16:
        {
          int[] out2 = new int[1];
          out2[0] = next.targetSlot;
          this.controller.pickRandom(1, out2);
          next.targetSlot = out2[0];
          break;
        }
        default:
          break;
        }
        continue;
      }
      // The fallback is a plain attack (state 9) on a random party member.
      int[] out1 = new int[1];
      out1[0] = mon.targetSlot;
      this.controller.pickRandom(0, out1);
      mon.targetSlot = out1[0];
      mon.actionState = 9;
    }
  }

  /**
   * Builds the acting order. Each unit scores strength + randomInt(40), and enemies add
   * initiativeBonus, clamped to 0..255. The order is then sorted from highest to lowest by
   * repeated maximum search. For example, scores 120, 150, 150 order units 1, 2, 0.
   */
  final void sortActorOrder()
  {
    int[] seq = new int[13];
    int i = 0;
    // The command each member committed (the turn controller's chosenCommand) is the action state
    // hasAction reads (cross-part addition: nothing carried it over).
    for (int m = 0; m < 4; m++)
      this.controller.actors[m].actionState = this.controller.actors[m].chosenCommand;
    while (i < 13)
    {
      int ord = this.controller.getUnit(i).strength + BattleController.randomInt(40);
      if (i >= 4)
        ord += this.controller.getUnit(i).initiativeBonus;
      if (ord < 0)
        ord = 0;
      if (ord > 255)
        ord = 255;
      seq[i] = ord;
      i++;
    }
    i = 0;
    int bestVal = -1;
    int bestIdx = 0;
    // Each pass takes the largest value left and marks it taken; ties go to the lower slot as the
    // comparison is strict.
    while (i < 13)
    {
      int j = 0;
      while (j < 13)
      {
        if (bestVal < seq[j])
        {
          bestVal = seq[j];
          bestIdx = j;
        }
        j++;
      }
      this.order[i] = bestIdx;
      // Marking the chosen entry -1 takes it out of later passes, since every score is at least 0.
      seq[bestIdx] = -1;
      bestIdx = 0;
      bestVal = -1;
      i++;
    }
    // Restarting at orderIndex 0 lets hasAction walk the new order from its first entry.
    this.step = 0;
    this.orderIndex = 0;
  }

  /**
   * Advances the current actor's sequence by one frame and returns true when it is finished, so
   * the caller can move to the next actor with hasAction. Each phase runs a step machine and
   * returns false while it waits on animation, popups or the controller.
   */
  public final boolean update()
    throws IOException
  {
    switch (this.phase)
    {
    case 0:
      switch (this.step)
      {
      case 0:
      {
        // Phase 0: the hit results are computed before the animation, so stepAction only plays
        // record 0 back.
        beginActor(this.actorSlot);
        // Single-element arrays act as out parameters for getSpriteIndex.
        int[] effectOut = new int[1];
        effectOut[0] = this.effectId;
        int[] soundOut = new int[1];
        soundOut[0] = this.soundId;
        this.controller.getSpriteIndex(effectOut, soundOut);
        this.effectId = effectOut[0];
        this.soundId = soundOut[0];
        this.controller.updateDisplayLayout(this.actorSlot);
        this.controller.beginRecording();
        this.animState = 0;
        this.step += 1;
        break;
      }
      case 1:
        // When the animation reports 255 this frame, step 2's popup setup runs in the same call.
        if (stepAction() != 255)
          break;
        this.step += 1;
        // fall through to the next step
      case 2:
        this.controller.startEffects();
        this.controller.updateVisibility();
        resetEffects();
        this.step += 1;
        break;
      case 3:
        if (tickEffects())
        {
          // Here HP changes are applied only after the popups finish, whereas phases 1, 3, 9 and
          // 10 apply them before the popups run.
          finishAction();
          this.controller.endRecording();
          applyEnemyRewards();
          this.controller.getCountWidget(0).deactivate();
          this.controller.getCountWidget(1).deactivate();
          this.controller.getCountWidget(2).deactivate();
          this.step += 1;
        }
        break;
      case 4:
        if (this.controller.allDone())
        {
          this.controller.setAction(this.actorSlot, 5);
          this.step += 1;
        }
        break;
      case 5:
        if (!this.controller.isActive(this.actorSlot))
        {
          this.controller.actors[this.actorSlot].actionState = 255;
          this.controller.resetTarget(this.actorSlot);
          this.controller.chooseAction(this.actorSlot);
          this.step = 0;
          checkBattleEnd();
          return true;
        }
        break;
      default:
        break;
      }
      return false;
    case 1:
    {
      // An actor that is no longer ready ends its turn at once, before MP is spent.
      if (!this.controller.isReady(this.actorSlot))
        return true;
      int targetIndex = this.actor.actionCode;
      // Action codes of 33 and above use the target widget and sound 163; lower codes use the
      // header widget and sound 164.
      int i2 = (targetIndex >= 33) ? 1 : 0;
      switch (this.step)
      {
      case 0:
        this.controller.showTargetWindow(5);
        spriteState.configure(65, this.controller.renderer.getBank(1), 5, -1);
        GameState.showSpriteDefault(spriteState, targetIndex);
        this.controller.setAction(this.actorSlot, 4);
        // The MP cost in column 8 is taken when the name is shown, before the effect script runs.
        this.actor.mp -= ActionTable.data[targetIndex][8];
        this.step += 1;
        break;
      case 1:
        if (!this.controller.isActive(this.actorSlot))
        {
          this.controller.beginRecording();
          if (i2 == 0)
          {
            SoundEffects.playSe(164);
            this.controller.setAction(this.actorSlot, 9);
            this.controller.getHeaderWidget().reset();
            this.controller.getHeaderWidget().activate();
            this.controller.getHeaderWidget().setCurX(this.controller.computeX(this.actorSlot, 1));
            this.controller.getHeaderWidget().setCurY(this.controller.computeY(this.actorSlot, 1));
          }
          else
          {
            SoundEffects.playSe(163);
            this.controller.setAction(this.actorSlot, 9);
            this.controller.getTargetWidget().reset();
            this.controller.getTargetWidget().activate();
            this.controller.getTargetWidget().setCurX(this.controller.computeX(this.actorSlot, 1));
            this.controller.getTargetWidget().setCurY(this.controller.computeY(this.actorSlot, 1));
          }

          this.controller.handleBattleStep(25);
          this.step += 1;
        }
        break;
      case 2:
        if (!this.controller.isActive(this.actorSlot))
        {
          this.controller.playCue(5);
          BattleSystem.get().setStatus(1, 5);
          if (i2 == 0)
            this.controller.getHeaderWidget().deactivate();
          else
            this.controller.getTargetWidget().deactivate();
          this.controller.setAction(this.actorSlot, 0);
          this.controller.setBaseStat(this.actorSlot, 0);
          this.step += 1;
        }
        break;
      case 3:
      {
        // The effect script comes from column 5. actionState is set to 255 before the script
        // starts, so later passes see the actor as done.
        int script = ActionTable.data[targetIndex][5];
        prepareAction();
        this.actor.actionState = 255;
        this.battleEffect.beginScript(script, (short) this.originSlot, (short) this.focusSlot, this.flags);
        this.step += 1;
        break;
      }
      case 4:
        this.battleEffect.runScript();
        if (this.battleEffect.getState() == 0)
        {
          this.controller.startEffects();
          // Status and stat changes land first, then HP and MP, then the popups are built from the
          // records.
          applyEffects();
          finishAction();
          resetEffects();
          this.controller.updateVisibility();
          this.step += 1;
        }
        break;
      case 5:
        if (tickEffects())
        {
          this.controller.endRecording();
          applyEnemyRewards();
          this.step += 1;
        }
        break;
      case 6:
        if (this.controller.allDone())
        {
          this.controller.setAction(this.actorSlot, 5);
          this.step += 1;
        }
        break;
      case 7:
        if (!this.controller.isActive(this.actorSlot))
        {
          this.controller.actors[this.actorSlot].actionState = 255;
          this.controller.resetTarget(this.actorSlot);
          this.controller.chooseAction(this.actorSlot);
          this.step = 0;
          checkBattleEnd();
          return true;
        }
        break;
      default:
        break;
      }
      return false;
    }
    case 3:
    {
      // The x and y values of this actor's colour state select what showSpriteEffect shows and how
      // the action resolves.
      int targetIndex = this.controller.colorStates[this.actorSlot].x;
      int lY = this.controller.colorStates[this.actorSlot].y;

      switch (this.step)
      {
      case 0:
        this.controller.setSelectedIndex(this.actorSlot);
        this.controller.beginRecording();
        this.controller.setAction(this.actorSlot, 4);
        this.controller.showTargetWindow(5);
        spriteState.configure(65, this.controller.renderer.getBank(1), 5, -1);
        GameState.showSpriteEffect(240, 8, 1, spriteState, targetIndex, lY, 0);
        this.step += 1;
        break;
      case 1:
        if (!this.controller.isActive(this.actorSlot))
        {
          this.controller.setAction(this.actorSlot, 9);
          this.step += 1;
        }
        break;
      case 2:
        if (!this.controller.isActive(this.actorSlot))
        {
          this.controller.setAction(this.actorSlot, 0);
          this.controller.setBaseStat(this.actorSlot, 0);
          this.actor.actionState = 255;
          // Action code 0 runs no script. It draws a layer, waits 64 frames in step 8 and then
          // goes to the final wait in step 7.
          if (this.actor.actionCode == 0)
          {
            BattleSystem.get().setStatus(1, 5);
            this.controller.battleTimer.setMode(1);
            this.controller.renderer.clearLayer(1);
            this.controller.battleTimer.start();
            this.controller.battleTimer.setStep(0);
            this.controller.renderer.startLayer(5);
            this.controller.renderer.drawLayer(0, 240, 8, 2);
            this.counter = 64;
            this.step = 8;
          }
          else
          {
            BattleSystem.get().setStatus(1, 5);
            this.controller.renderer.startLayerAt((short) 1, 5);
            this.controller.battleTimer.setDelay(1, 5);
            this.step += 1;
          }
        }
        break;
      case 3:
      {
        int i1 = ActionTable.data[this.actor.actionCode][5];
        // For y values 20-22 the action is resolved as if agility were 45, giving multiplier 4 and
        // a level/5 bonus of 9, and the real agility is restored afterwards.
        if ((lY >= 20) && (lY <= 22))
        {
          int i2 = this.actor.agility;
          this.actor.agility = 45;
          prepareAction();
          this.actor.agility = i2;
        }
        else
        {
          prepareAction();
        }
        this.battleEffect.beginScript(i1, (short)this.originSlot, (short)this.focusSlot, 0);
        this.step += 1;
        break;
      }
      case 4:
        this.battleEffect.runScript();
        if (this.battleEffect.getState() == 0)
        {
          this.controller.startEffects();
          applyEffects();
          finishAction();
          resetEffects();
          this.controller.updateVisibility();
          this.step += 1;
        }
        break;
      case 5:
        if (tickEffects())
        {
          this.controller.endRecording();
          applyEnemyRewards();
          this.step += 1;
        }
        break;
      case 6:
        if (this.controller.allDone())
        {
          this.controller.setAction(this.actorSlot, 5);
          this.step += 1;
        }
        break;
      case 7:
        if (!this.controller.isActive(this.actorSlot))
        {
          this.controller.resetTarget(this.actorSlot);
          this.controller.chooseAction(this.actorSlot);
          // Unlike the other phases, this ending does not call checkBattleEnd.
          this.controller.resetTarget2(this.actorSlot);
          this.step = 0;
          return true;
        }
        break;
      case 8:
        if (this.counter-- <= 0)
        {
          this.controller.updateVisibility();
          this.controller.playCue(5);
          this.controller.setAction(this.actorSlot, 5);
          this.controller.renderer.startLayerAt((short) 1, 5);
          this.controller.battleTimer.setDelay(1, 5);
          this.step = 7;
        }
        break;
      default:
        break;
      }
      return false;
    }
    case 5:
    {
      int k = this.actorSlot;
      int formationId = this.controller.actionId;
      BattleState player = this.controller.getPlayer(this.actorSlot);
      // An actor for which isDisabled returns false ends the phase at once.
      if (!this.controller.isDisabled(this.actorSlot))
        return true;
      switch (this.step)
      {
      case 0:
        this.counter = 4;
        this.step += 1;
        break;
      case 1:
        // Four frames of adjustStat(+2), then a 60-frame wait before the escape roll.
        if (this.counter-- > 0)
        {
          this.controller.adjustStat(this.actorSlot, 2);
        }
        else
        {
          this.counter = 60;
          this.step += 1;
        }
        break;
      case 2:
        if (this.counter-- <= 0)
        {
          int m;
          // Escape is possible only when the header's second value is 0, and chanceLevel 1 makes
          // it certain.
          if (TableData.getHeader(formationId).headerSecond == 0)
          {
            if (this.controller.chanceLevel == 1)
            {
              m = 1;
            }
            else
            {
              // Party power is strength + agility + vitality. Each targetable enemy adds power +
              // (fieldD - 100)/16, and the sum is averaged. For example, fieldD 180 adds 5. The
              // escape succeeds when randomInt(party) beats randomInt(average).
              int escapePower = player.strength + player.agility + player.vitality;
              int monsterCount = 0;
              int monsterPower = 0;
              for (int i4 = 0; i4 < 9; i4++)
                if (this.controller.isEnemyTargetable(i4))
                {
                  StatusBlock block = MonsterTable.get(this.controller.enemies[i4].index);
                  monsterPower = monsterPower + block.power + (block.fieldD - 100 >> 4);
                  monsterCount++;
                }
              int average = monsterPower / monsterCount;
              if (BattleController.randomInt(escapePower) > BattleController.randomInt(average))
                m = 1;
              else
                m = 0;
            }
          }
          else
          {
            m = 0;
          }
          if (m != 0)
          {
            // On success all four party poses change and sound 278 plays; step 3 then runs 30
            // frames.
            for (int i4 = 0; i4 < 4; i4++)
              this.controller.setPartyPose(i4, 11);
            SoundEffects.playSe(278);
            this.counter = 30;
            this.step += 1;
          }
          else
          {
            // On failure the actor takes pose 10, and step 4 makes four calls with -2 to match the
            // earlier four calls with +2.
            this.controller.setAction(k, 10);
            this.counter = 4;
            this.step = 4;
          }
        }
        break;
      case 3:
        // After the frames run out, bonusC 4 records the escape and itemIds[1] is set to 3 before
        // the turn ends.
        if (this.counter-- == 0)
        {
          this.controller.bonusC = 4;
          this.counter = 0;
          this.step = 0;
          this.controller.itemIds[1] = 3;
          return true;
        }

        for (int i4 = 0; i4 < 4; i4++)
          if (this.controller.isSlotUsable(i4))
            this.controller.adjustStat(i4, 3);
        break;
      case 4:
        if (this.counter-- == 0)
        {
          this.controller.actors[this.actorSlot].actionState = 255;
          this.controller.resetTarget(this.actorSlot);
          this.controller.chooseAction(this.actorSlot);
          this.controller.refreshPosition(this.actorSlot);
          this.counter = 0;
          this.step = 0;
          return true;
        }
        this.controller.adjustStat(k, -2);
        break;
      default:
        break;
      }
      return false;
    }
    case 9:
    {
      // Phase 9 reloads actor and target every frame from actorSlot, since this phase can be
      // entered without hasAction setting them.
      int k = this.actorSlot;
      this.actorSlot = k;
      this.actor = this.controller.getUnit(k);
      this.targetIdx = this.actor.targetSlot;
      this.target = this.controller.getUnit(this.targetIdx);
      switch (this.step)
      {
      case 0:
        // With status 0x80 there is a 20% chance (randomInt(100) < 20) to drop the status and
        // disable the unit. The XOR clears the bit because it is known to be set. The turn then
        // ends after 20 frames with no attack.
        if (((this.actor.status & 0x80) != 0) && (BattleController.randomInt(100) < 20))
        {
          this.controller.setEnabled(this.actorSlot, false);
          this.actor.status ^= 0x80;
          this.counter = 20;
          this.step = 6;
        }
        else
        {
          this.controller.beginRecording();
          this.controller.resetEventCount();
          this.step += 1;
        }
        break;
      case 1:
        if (!this.controller.isFadeActive(k))
        {
          // Once the fade is over, the attack is resolved in full by beginActor, and effect and
          // sound ids are fetched for stepAction.
          beginActor(k);
          int[] effectOut = new int[1];
          effectOut[0] = this.effectId;
          int[] soundOut = new int[1];
          soundOut[0] = this.soundId;
          this.controller.getSpriteIndex(effectOut, soundOut);
          this.effectId = effectOut[0];
          this.soundId = soundOut[0];
          this.controller.updateDisplayLayout(k);
          this.step += 1;
          this.animState = 0;
        }
        break;
      case 2:
        if (stepAction() == 255)
          this.step += 1;
        break;
      case 3:
        this.controller.startEffects();
        // HP changes are applied before the popups, and the popups are built afterwards from the
        // unchanged records.
        finishAction();
        this.controller.updateVisibility();
        resetEffects();
        this.step += 1;
        break;
      case 4:
        if (tickEffects())
        {
          this.controller.endRecording();
          applyEnemyRewards();
          this.step += 1;
        }
        break;
      case 5:
        if (this.controller.allDone())
        {
          this.step = 0;
          checkBattleEnd();
          return true;
        }
        break;
      case 6:
        this.counter -= 1;
        if (this.counter == 0)
        {
          this.step = 0;
          return true;
        }
        break;
      default:
        break;
      }
      return false;
    }
    case 10:
    {
      int k = this.actorSlot;
      int targetIndex = this.actor.actionCode;
      switch (this.step)
      {
      case 0:
        this.controller.beginRecording();
        this.controller.resetEventCount();
        this.controller.showTargetWindow(5);
        this.step += 1;
        // Ability codes of 65 and above draw their name layer from code - 65; lower codes show the
        // default sprite.
        if (targetIndex >= 65)
        {
          this.controller.battleTimer.setMode(1);
          this.controller.renderer.clearLayer(1);
          this.controller.battleTimer.start();
          this.controller.battleTimer.setStep(4);
          this.controller.renderer.startLayer(5);
          this.controller.renderer.drawLayer(targetIndex - 65, 240, 8, 2);
        }
        else
        {
          spriteState.configure(65, this.controller.renderer.getBank(1), 5, -1);
          GameState.showSpriteDefault(spriteState, targetIndex);
        }
        break;
      case 1:
        if (!this.controller.isFadeActive(k))
        {
          this.counter = 30;
          this.step += 1;
        }
        break;
      case 2:
        if (this.counter-- <= 0)
        {
          this.controller.playCue(5);
          this.controller.battleTimer.setDelay(1, 5);
          BattleSystem.get().setStatus(1, 5);
          this.step += 1;
        }
        break;
      case 3:
        prepareAction();
        // The effect script id is the action code itself, not column 5 of the row as in phase 1.
        this.battleEffect.beginScript(targetIndex, (short) this.originSlot, (short) this.focusSlot, this.flags);
        this.step += 1;
        break;
      case 4:
        this.battleEffect.runScript();
        if (this.battleEffect.getState() == 0)
        {
          this.controller.startEffects();
          // resetEffects runs before applyEffects and finishAction here; neither of them changes
          // the records, so the popups show the same values.
          resetEffects();
          applyEffects();
          finishAction();
          this.controller.updateVisibility();
          this.step += 1;
        }
        break;
      case 5:
        if (tickEffects())
        {
          this.controller.endRecording();
          applyEnemyRewards();
          this.step += 1;
        }
        break;
      case 6:
        if (this.controller.allDone())
        {
          // The enemy's action fields are cleared to 0, not 255, when it finishes.
          this.actor.actionState = 0;
          this.actor.actionCode = 0;
          this.actor.targetSlot = 0;
          this.step = 0;
          checkBattleEnd();
          return true;
        }
        break;
      default:
        break;
      }
      return false;
    }
    case 11:
    {
      int k = this.actorSlot;
      int m = this.controller.getEnemy(k).index;
      // The enemy leaving the battle is enemy slot k - 4; resetEnemy clears it, and sound 280
      // plays.
      int targetIndex = k - 4;
      switch (this.step)
      {
      case 0:
        this.controller.beginRecording();
        this.controller.resetEventCount();
        this.step += 1;
        break;
      case 1:
        if (!this.controller.isFadeActive(k))
        {
          this.controller.showTargetWindow(5);
          // battleInput is given the monster index and the timer's count and offset for it before
          // the layer is drawn.
          this.controller.battleInput.mode = 0;
          this.controller.battleInput.value = m;
          this.controller.battleInput.param = 3;
          this.controller.battleTimer.setStep(3);
          this.controller.battleInput.cached = this.controller.battleTimer.getCountFor(m);
          this.controller.battleInput.setOffset(this.controller.battleTimer.getOffsetFor(m));
          this.controller.battleTimer.setMode(1);
          this.controller.renderer.clearLayer(1);
          this.controller.battleTimer.start();
          this.controller.battleTimer.setStep(0);
          this.controller.renderer.startLayer(5);
          this.controller.renderer.drawLayer(1, 240, 8, 2);
          this.controller.resetEnemy(targetIndex);
          SoundEffects.playSe(280);
          this.step += 1;
          this.counter = 60;
        }
        break;
      case 2:
        if (this.controller.allDone())
        {
          this.controller.playCue(5);
          this.controller.renderer.startLayerAt((short) 1, 5);
          this.controller.battleTimer.setDelay(1, 5);
          this.controller.updateVisibility();
          this.step = 0;
          return true;
        }
        break;
      default:
        break;
      }
      return false;
    }
    default:
      // Any phase not handled above, such as 255, ends at once.
      return true;
    }
  }

  /**
   * Runs the end-of-round effects one step per call and returns true when done. Steps 0-2 heal
   * party members by gear and enemies by monster flag. Steps 10-12 damage party members with
   * status 0x4. Step 20 applies the records, resets party targets and checks for the end of the
   * battle.
   */
  final boolean isDone()
  {
    int count;
    switch (this.step)
    {
    default:
      break;
    case 0:
    {
      this.controller.resetSlots();
      SpriteSize[] enemyList = this.controller.enemies;
      BattleSlot[] slots = this.controller.partyMembers;
      CharacterStats[] entries = this.controller.actionEntries;
      count = 0;
      for (int j = 0; j < 4; j++)
        if (this.controller.isReady(j))
        {
          BattleState player = this.controller.getPlayer(j);
          // A ready party member with accessory code 74 or shield code 30 gets a restore record
          // for maxHp/10, so maxHp 300 heals 30.
          if ((entries[j].accessory == 74) || (entries[j].shield == 30))
          {
            slots[j].from = j;
            slots[j].to = j;
            slots[j].amount = (player.maxHp / 10);
            slots[j].flags = 32;
            slots[j].flags |= 256;
            count++;
          }
        }
      for (int j = 0; j < 9; j++)
        if ((this.controller.isEnemyTargetable(j)) && ((MonsterTable.get(enemyList[j].index).flags & 0x80) != 0))
        {
          slots[(j + 4)].from = (j + 4);
          slots[(j + 4)].to = (j + 4);
          slots[(j + 4)].amount = (enemyList[j].maxHp / 20);
          slots[(j + 4)].flags = 32;
          slots[(j + 4)].flags |= 256;
          count++;
        }
      // With nothing to heal, the popup steps are skipped and the next call goes straight to step
      // 10.
      if (count == 0)
        this.step = 10;
      else
        this.step += 1;
      break;
    }
    case 1:
      this.controller.startEffects();
      resetEffects();
      this.step += 1;
      break;
    case 2:
      if (tickEffects())
      {
        this.controller.endRecording();
        // The healing is applied only after its popups finish.
        finishAction();
        this.step = 10;
      }
      break;
    case 10:
    {
      this.controller.resetSlots();
      BattleState[] actorList = this.controller.actors;
      BattleSlot[] slots = this.controller.partyMembers;
      count = 0;
      // A ready party member with status 0x4 takes maxHp/20 as damage (flags 1, no 0x20), so maxHp
      // 300 loses 15.
      for (int j = 0; j < 4; j++)
        if ((this.controller.isReady(j)) && ((actorList[j].status & 0x4) != 0))
        {
          slots[j].from = j;
          slots[j].to = j;
          slots[j].amount = (actorList[j].maxHp / 20);
          slots[j].flags = 1;
          count++;
        }
      if (count == 0)
        this.step = 20;
      else
        this.step += 1;
      break;
    }
    case 11:
      this.controller.startEffects();
      resetEffects();
      this.step += 1;
      break;
    case 12:
      if (tickEffects())
      {
        this.controller.endRecording();
        this.step = 20;
      }
      break;
    case 20:
      // finishAction here applies the step 10 damage records, which are still in place after their
      // popups.
      finishAction();
      for (int i = 0; i < 4; i++)
        this.controller.resetTarget(i);
      this.step = 0;
      checkBattleEnd();
      return true;
    }

  return false;
  }
}
