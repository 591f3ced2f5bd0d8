package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatCalculator;

import msf.lib.MActivityGL;

/**
 * Runs a battle as the field's encounter starts it (pending command 3: new BattleScene(zone,
 * formation, 0), runFade, reset) with a party as a new game leaves it, and gives the battle's
 * touch input (a press, released four frames later): while a member waits for a target, a tap
 * on the first enemy standing; while the battle ends, a tap anywhere.
 */
final class BattleRun {
    private BattleRun() {
    }

    static BattleScene run(int formation, int hp) throws Exception {
        return run(formation, hp, -1);
    }

    /** As run, with each member's command slot tapped (its centre x; the slots' row is y 294) instead. */
    static BattleScene run(int formation, int hp, int commandX) throws Exception {
        return run(formation, hp, commandX, -1);
    }

    /** Member 0's list rows tapped for the spell it picks (the round's action code, 33 picked). */
    static int spellTaps;
    static int spellPicked;

    /**
     * As run, with member 0 knowing spell 33 (its list's first row) with mp MP: on its turn it taps
     * magic (slot 1, 92,294), then the spell's row twice (80,88), then the enemy; a row still
     * unpicked after six taps is left by the list's back button (90,299) and the member fights.
     */
    static BattleScene magic(int formation, int mp) throws Exception {
        return run(formation, 30, -1, mp);
    }

    private static BattleScene run(int formation, int hp, int commandX, int mp) throws Exception {
        BattleScene[] scene = new BattleScene[1];
        int[] down = new int[2];
        Throwable thrown = SceneRun.run(() -> {
            party(hp);
            if (before != null) {
                before.run();
            }
            spellTaps = spellPicked = 0;
            if (mp >= 0) {
                CharacterStats caster = GameState.getInstance().saveData.slots[0];
                caster.mp = caster.mpMultiplier = (short) mp;
                caster.table[0][0] = 33;
            }
            scene[0] = new BattleScene(0, formation, 0);
            scene[0].runFade();
            scene[0].reset();
        }, 6000, frame -> {
            BattleController battle = scene[0] == null ? null : scene[0].battle;
            if (battle != null && watch != null) {
                watch.accept(battle);
            }
            if (battle != null && frame % 8 == 4) {
                touch(MotionEvent.ACTION_UP, down[0], down[1]);
            }
            if (battle == null || frame % 8 != 0) {
                return;
            }
            BattleState caster = battle.actors[0];
            if (caster.classId != 0) {
                spellPicked = caster.classId;
            }
            if (mp >= 0 && battle.itemIds[1] == 0 && battle.itemIds[2] == 2 && battle.stages[3] == 2
                    && battle.getSelectedIndex() == 0 && spellTaps <= 6
                    && (caster.chosenCommand == 0 || caster.chosenCommand == 1 && caster.classId == 0)) {
                boolean list = caster.chosenCommand == 1;
                spellTaps = list ? spellTaps + 1 : 0;
                down[0] = !list ? 92 : spellTaps <= 6 ? 80 : 90;
                down[1] = !list ? 294 : spellTaps <= 6 ? 88 : 299;
                touch(MotionEvent.ACTION_DOWN, down[0], down[1]);
                return;
            }
            if (commandX >= 0 && battle.itemIds[1] == 0 && battle.itemIds[2] == 2 && battle.stages[3] <= 2) {
                down[0] = commandX;
                down[1] = 294;
                touch(MotionEvent.ACTION_DOWN, down[0], down[1]);
            } else {
                fightOrGoOn(battle, down);
            }
        });
        if (thrown != null) {
            throw new AssertionError(thrown);
        }
        return scene[0];
    }

    /** The party as a new game leaves it, each member at hp HP. */
    private static void party(int hp) {
        for (int i = 0; i < 4; i++) {
            CharacterStats member = GameState.getInstance().saveData.slots[i];
            member.race = 0; // class 0, the stats these battles were written with
            member.level = 1;
            member.experience = 0;
            member.status = 0;
            member.hp = member.hpMultiplier = (short) hp;
            member.attack = 10;
            member.agility = 10;
        }
    }

    /** While a member waits for a target, a tap on the first enemy standing; while the battle ends, a tap anywhere. */
    private static void fightOrGoOn(BattleController battle, int[] down) {
        if (battle.itemIds[1] == 0 && battle.itemIds[2] == 2 && battle.stages[3] == 2) {
            for (SpriteSize enemy : battle.enemies) {
                if (enemy.index != 255 && enemy.hp > 0) {
                    down[0] = enemy.originX;
                    down[1] = enemy.originY;
                    touch(MotionEvent.ACTION_DOWN, down[0], down[1]);
                    return;
                }
            }
        } else if (battle.itemIds[1] != 0) {
            down[0] = 240;
            down[1] = 160;
            touch(MotionEvent.ACTION_DOWN, 240, 160);
        }
    }

    private static void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MActivityGL.getCanvas().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * While member 0's item list is open (its last tap on a row): member 0's sprite x, y, its home
     * x, y, the list cursor's x, y, 1 if the cursor is member 0's sprite.
     */
    static int[] listOpen;

    /** The potion's use (battle item): member 0's HP before and after, the potions owned before and after. */
    static int[] potion = new int[4];

    /**
     * As run (formation 0, 30 HP), with member 0 at 10 HP and the party owning two of item 1 (the
     * POTION, as the shop adds it): on member 0's first turn it taps item (slot 3, 176,294), the
     * list's first row (75,85; a row takes two taps), then itself (its sprite, the party's target
     * window); every other turn fights.
     */
    static BattleScene item() throws Exception {
        return scripted(() -> {
            party(30);
            GameState.getInstance().saveData.slots[0].hp = 10;
            GameState.getInstance().addItem(1, 1, 2);
            potion[0] = 10;
            potion[1] = -1;
            potion[2] = GameState.getInstance().countItem(1, 1);
        }, battle -> {
            // The HP as the restore (flags 0x20 | 0x100) lands on member 0.
            BattleSlot result = battle.partyMembers[0];
            if ((result.flags & 0x120) == 0x120 && result.to == 0) {
                potion[1] = battle.getUnit(0).hp;
            }
            potion[3] = GameState.getInstance().countItem(1, 1);
        }, (battle, down) -> {
            BattleState user = battle.actors[0];
            if (battle.itemIds[1] != 0 || battle.itemIds[2] != 2 || battle.stages[3] != 2
                    || battle.getSelectedIndex() != 0 || potion[1] >= 0) {
                return false;
            }
            if (user.chosenCommand == 0) {
                down[0] = 176;
                down[1] = 294;
            } else if (user.chosenCommand == 3 && user.classId == 0) {
                down[0] = 75;
                down[1] = 85;
                SpriteSlot sprite = battle.getPartyWidget(0);
                SpriteSlot cursor = battle.getMainWidget();
                listOpen = new int[] {sprite.getCurX(), sprite.getCurY(), user.homeX, user.homeY,
                        cursor.getCurX(), cursor.getCurY(), sprite == cursor ? 1 : 0};
            } else {
                down[0] = battle.getPartyWidget(0).getCurX() * 2;
                down[1] = battle.getPartyWidget(0).getCurY() * 2;
            }
            return true;
        });
    }

    /** The piece's use (battle gear): member 0's action code, its target, the amount, the target's HP before and after. */
    static int[] gear = new int[5];

    /**
     * As run (formation 0, 30 HP), with member 0 wearing WEAPON A (weapon 53) and ARMOR A (armour 23)
     * as its shield: on its first turn it taps item (slot 3, 176,294), the item list's up arrow
     * (430,68: on page 0 the cursor leaves the list for the equipment list), the row of the slot
     * worn (two taps: slots 0-4 at 85,141 85,199 225,141 225,199 365,141), then the first enemy
     * standing; every other turn fights.
     */
    static BattleScene gear(int slot) throws Exception {
        int[] hp = new int[9];
        boolean[] picked = new boolean[1];
        java.util.Arrays.fill(gear, -1);
        return scripted(() -> {
            party(30);
            GameState.getInstance().saveData.slots[0].weapon = 53;
            GameState.getInstance().saveData.slots[0].shield = 23;
        }, battle -> {
            BattleState user = battle.actors[0];
            BattleSlot result = battle.partyMembers[0];
            // Member 0's strike (its result on an enemy while its command 3 plays), and each enemy's HP before it.
            if (battle.getSelectedIndex() == 0 && user.chosenCommand == 3 && result.amount != 0 && result.to >= 4 && result.to < 13) {
                gear = gear[0] < 0 ? new int[] {user.actionCode, result.to, result.amount, hp[result.to - 4], 0} : gear;
                gear[4] = battle.getUnit(result.to).hp;
            } else if (gear[0] < 0) {
                for (int i = 0; i < 9; i++) {
                    hp[i] = battle.getUnit(i + 4).hp;
                }
            }
        }, (battle, down) -> {
            BattleState user = battle.actors[0];
            if (battle.itemIds[1] != 0 || battle.itemIds[2] != 2 || battle.stages[3] != 2
                    || battle.getSelectedIndex() != 0 || picked[0] || user.chosenCommand != 0 && user.classId != 0) {
                picked[0] |= battle.getSelectedIndex() == 0 && user.chosenCommand == 3 && user.classId != 0;
                return false;
            }
            if (user.chosenCommand == 0) {
                down[0] = 176;
                down[1] = 294;
            } else if ((user.statusTwo.top & 0x80) == 0) {
                down[0] = 430;
                down[1] = 68;
            } else {
                down[0] = slot == 4 ? 365 : slot < 2 ? 85 : 225;
                down[1] = slot % 2 == 0 ? 141 : 199;
            }
            return true;
        });
    }

    /**
     * Command 4 (battle equip): member 0's weapon, WEAPON A's count and its battle attack when the
     * list opens (0-2) and when it closes (3-5), and StatCalculator.calcAttack of it then (6) and
     * the copies of it left in the bag then (7).
     */
    static int[] equip = new int[8];

    /**
     * As run (formation 0, 30 HP), with the party owning WEAPON A (weapon 53, as the gear shop adds
     * it): on its first turn member 0 taps command 4 (slot 4, 222,294), tab 0 (the weapons, 85,141;
     * a row takes two taps), then the grid's first cell (75,141; two taps), which equips what it
     * holds and closes the list; every other turn fights.
     */
    static BattleScene equip() throws Exception {
        java.util.Arrays.fill(equip, -1);
        return scripted(() -> {
            party(30);
            GameState.getInstance().addItem(2, 53, 1);
        }, battle -> {
        }, (battle, down) -> {
            BattleState user = battle.actors[0];
            CharacterStats stats = battle.actionEntries[0];
            if (battle.itemIds[1] != 0 || battle.itemIds[2] != 2 || battle.stages[3] != 2
                    || battle.getSelectedIndex() != 0 || equip[3] >= 0) {
                return false;
            }
            if (user.chosenCommand == 0 && equip[0] >= 0) {
                equip[3] = stats.weapon;
                equip[4] = GameState.getInstance().countItem(2, 53);
                equip[5] = user.attack;
                equip[6] = StatCalculator.calcAttack(stats) + user.bonusAttack;
                equip[7] = 0;
                for (var item : GameState.getInstance().saveData.directory.entries) if (item.x == 2 && item.y == 53) equip[7] += item.z;
                return false;
            }
            if (user.chosenCommand == 0) {
                down[0] = 222;
                down[1] = 294;
            } else if (battle.candidateCount == 0) {
                equip[0] = stats.weapon;
                equip[1] = GameState.getInstance().countItem(2, 53);
                equip[2] = user.attack;
                down[0] = 85;
                down[1] = 141;
            } else {
                down[0] = 75;
                down[1] = 141;
            }
            return true;
        });
    }

    /**
     * A battle of formation 0 after setUp, given its touch input as run gives it: watch sees the
     * battle on each frame; every eighth frame tap sets a tap's point in down and says whether it
     * gives one, or else the fight's tap (or the end's) is given.
     */
    private static BattleScene scripted(Runnable setUp, java.util.function.Consumer<BattleController> watch,
            java.util.function.BiPredicate<BattleController, int[]> tap) throws Exception {
        BattleScene[] scene = new BattleScene[1];
        int[] down = new int[2];
        Throwable thrown = SceneRun.run(() -> {
            setUp.run();
            scene[0] = new BattleScene(0, 0, 0);
            scene[0].runFade();
            scene[0].reset();
        }, 6000, frame -> {
            BattleController battle = scene[0] == null ? null : scene[0].battle;
            if (battle != null && frame % 8 == 4) {
                touch(MotionEvent.ACTION_UP, down[0], down[1]);
            }
            if (battle == null || battle.enemies == null) {
                return;
            }
            watch.accept(battle);
            if (frame % 8 != 0) {
                return;
            }
            if (tap.test(battle, down)) {
                touch(MotionEvent.ACTION_DOWN, down[0], down[1]);
            } else {
                fightOrGoOn(battle, down);
            }
        });
        if (thrown != null) {
            throw new AssertionError(thrown);
        }
        return scene[0];
    }

    /** Called with the battle each frame of run (before its input). */
    static java.util.function.Consumer<BattleController> watch;

    /** Run on the game thread by run after the party is set, before the battle starts. */
    static SceneRun.Job before;
}
