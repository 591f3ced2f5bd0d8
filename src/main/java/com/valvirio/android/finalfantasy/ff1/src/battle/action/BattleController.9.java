package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.battle.ActionSprite;
import com.valvirio.android.finalfantasy.battle.AnimatedSprite;
import com.valvirio.android.finalfantasy.battle.AnimationStep;
import com.valvirio.android.finalfantasy.battle.AttackAnimation;
import com.valvirio.android.finalfantasy.battle.BattleLayout;
import com.valvirio.android.finalfantasy.battle.BattleRenderer;
import com.valvirio.android.finalfantasy.battle.BattleScene;
import com.valvirio.android.finalfantasy.battle.BattleUiLayouts;
import com.valvirio.android.finalfantasy.battle.Effect;
import com.valvirio.android.finalfantasy.battle.SpriteRenderer;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.battle.menu.data.ActionEntry;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Lookup;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.battle.menu.data.QueuedAction;
import com.valvirio.android.finalfantasy.ff1.src.window.layout.render.WindowLayoutRenderer;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.draw.core.OverlayContext;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.draw.core.RenderQueue;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteActor;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.draw.core.TextRenderer;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.draw.core.TextStyle;
import com.valvirio.android.finalfantasy.ff1.src.game.geometry.Rect;
import com.valvirio.android.finalfantasy.ff1.src.game.platform.PlatformController;
import com.valvirio.android.finalfantasy.ff1.src.game.platform.PlatformView;

// Battle state: party and enemy units, their poses and status,
// and drawing of the battle windows.
public final class BattleController implements BufferSizes, Lookup {

    /**
     * Shared by every drawPartyStatus call; set() and color are rewritten before each text draw.
     */
    private static TextStyle drawBuffer;

    public WindowLayoutRenderer renderer;
    public ActionEntry[] actionEntries;
    public QueuedAction[] queuedActions;
    public int turnIndex;
    public int[] colorStates;
    public QueuedAction[] pendingActions;
    public SpriteSize[] enemies;
    public PlatformController controller;
    public PlatformView view;

    private AnimatedSprite animatedSprite;

    private BattleUiLayouts uiLayouts;

    private BattleRenderer battleRenderer;

    private BattleScene battleScene;

    private SpriteRenderer spriteRenderer;

    private AttackAnimation attackAnimation;

    private Effect[] effects;

    private ActionSprite[] actionSprites;

    private AnimationStep[] backgroundSlots;

    public final AnimatedSprite getAnimatedSprite() {
        return animatedSprite;
    }

    public final BattleUiLayouts getUiLayouts() {
        return uiLayouts;
    }

    public final BattleRenderer getBattleRenderer() {
        return battleRenderer;
    }

    public final BattleScene getBattleScene() {
        return battleScene;
    }

    public final SpriteRenderer getSpriteRenderer() {
        return spriteRenderer;
    }

    public final Effect[] getEffects() {
        return effects;
    }

    public final ActionSprite[] getActionSprites() {
        return actionSprites;
    }

    public final AnimationStep[] getBackgroundSlots() {
        return backgroundSlots;
    }

    /** Get the frame counter */
    public final int getFrameCounter() {
        // The counter runs from 0 up to 30000 inclusive, so one cycle is 30001 ticks.
        return spawnA;
    }

    /** Advance the frame counter, wrapping back to 0 after 30000 */
    final void tickFrameCounter() {
        // The value 30000 is still reached; only the tick after it resets the counter to 0.
        if (spawnA < 30000) {
            spawnA++;
        } else {
            spawnA = 0;
        }
    }

    /** Start a delay of 4 ticks */
    public final void startDelay() {
        delayCounter = 4;
    }

    /** Get the remaining delay */
    final int getDelay() {
        return delayCounter;
    }

    /** Count the delay down to 0 */
    final void decrementDelay() {
        // The counter never goes below 0, so extra calls after the delay has run out do nothing.
        if (delayCounter > 0) {
            delayCounter--;
        }
    }

    public boolean[] enabledFlags;
    public int[] hitCounts;

    public int battlePhase;
    public int phaseStep;
    public int currentActor;
    public int[] delayValues;
    public int[] rightIds;
    public int cursorIndex;
    public int targetIndex;
    public int commandIndex;
    public int messageIndex;
    public int effectIndex;
    public int waitFrames;
    public int baseZ;
    private int scrollA;
    private int spawnA;
    private int delayCounter;

    public BattleState[] actors;
    public int[] baseTimers;
    public RenderQueue battleTimer;
    public OverlayContext overlayContext;

    /** Open the window with the given id */
    final void openWindow(int windowId) {
        switch (windowId) {
        case 0xB:
            this.renderer.showWindow((short) 1, 0xB);
            this.battleTimer.beginWindow(1, 0xB);
            return;
        case 0x13:
            this.renderer.showWindow((short) 2, 0x13);
            this.battleTimer.beginWindow(2, 12);
            return;
        case 5:
            this.renderer.showWindow((short) 1, 5);
            return;
        default:
            return;
        }
    }

    /** Draw the frame of the window with the given id */
    final void drawWindow(int windowId) {
        switch (windowId) {
        default:
            showMessageWindow(windowId, 0);
            return;
        case 5:
            Rect headerFrame = new Rect(0, 0, 480, 28);
            this.renderer.setWindowFrame((short) 1, (short) 5, GameState.getInstance().saveData.graphics.windowSkin, headerFrame);
            return;
        case 6:
            // Window id 6 uses frame 3, while ids 7 and 8 use frames 6 and 8. All three go into
            // window 1, slot 5, and then open window 11.
            Rect frame3 = new Rect(BattleLayout.windowFrames[3].bounds.x, BattleLayout.windowFrames[3].bounds.y, BattleLayout.windowFrames[3].bounds.width, BattleLayout.windowFrames[3].bounds.height);
            this.renderer.setWindowFrame((short) 1, (short) 5, GameState.getInstance().saveData.graphics.windowSkin, frame3);
            openWindow(11);
            openSubWindow(windowId);
            return;
        case 7:
            Rect frame6 = new Rect(BattleLayout.windowFrames[6].bounds.x, BattleLayout.windowFrames[6].bounds.y, BattleLayout.windowFrames[6].bounds.width, BattleLayout.windowFrames[6].bounds.height);
            this.renderer.setWindowFrame((short) 1, (short) 5, GameState.getInstance().saveData.graphics.windowSkin, frame6);
            openWindow(11);
            openSubWindow(windowId);
            return;
        case 8:
            Rect frame8 = new Rect(BattleLayout.windowFrames[8].bounds.x, BattleLayout.windowFrames[8].bounds.y, BattleLayout.windowFrames[8].bounds.width, BattleLayout.windowFrames[8].bounds.height);
            this.renderer.setWindowFrame((short) 1, (short) 5, GameState.getInstance().saveData.graphics.windowSkin, frame8);
            openWindow(11);
            openSubWindow(windowId);
            return;
        case 0xB:
        case 0xC:
        case 0xD:
        case 0xE:
        case 0xF:
        case 0x10:
        case 0x11:
        case 0x12:
            openSubWindow(windowId);
            return;
        case 0x13:
            Rect fixedFrame = new Rect(128, 256, 112, 64);
            this.renderer.setWindowFrame((short) 2, (short) 19, GameState.getInstance().saveData.graphics.windowSkin, fixedFrame);
            return;
        }
    }

    /** Draw the status column of the four party members; 254 highlights all of them */
    final void drawPartyStatus(int highlighted) {
        // Only the four party slots are drawn. Each row sits 10 pixels below the previous one from
        // y 270, so member 3 is drawn at y 300.
        this.battleTimer.beginWindow(0, 0x17);
        TextRenderer.getInstance().beginWindow(0, 0x17);
        int next = 0;
        while (true) {
            int member = next;
            if (member < 4) {
                int displayStatus = this.actors[member].displayStatus;
                this.battleTimer.setLayer(0);
                this.renderer.setPalette(0);
                this.battleTimer.resetTransform();
                this.battleTimer.setPriority(2);
                this.renderer.selectWindow(23);
                int color = highlighted == member ? -16711681 : highlighted == 254 ? -16711681 : -1;
                // A unit that is not active loses the highlight colour, even when it is the
                // highlighted one.
                if (!isUnitActive(member)) {
                    color = -6250336;
                }
                // Status bit 2 forces status icon 0 whatever the stored display status is.
                int notFlagged = member >= 13 ? 0 : (getUnit(member).status & 2) != 0 ? 0 : 1;
                if (notFlagged == 0) {
                    displayStatus = 2;
                }
                // Any shown status uses the highlight colour. This is checked last, so it also
                // overrides the inactive colour.
                if (displayStatus != 0) {
                    color = -16711681;
                }
                // Without a status the text is drawn, otherwise the matching status icon
                switch (displayStatus) {
                case 0:
                    drawBuffer.set(513, this.renderer.getFont(0), 23, -1, 10);
                    drawBuffer.color = color;
                    TextRenderer.getInstance().drawText(302, (member * 10) + 270, 0, 0, this.actionEntries[member].label, 0, drawBuffer);
                    break;
                case 2:
                    this.renderer.drawStatusIcon(0, 302, (member * 10) + 270, color);
                    break;
                case 4:
                    this.renderer.drawStatusIcon(1, 302, (member * 10) + 270, color);
                    break;
                case 8:
                    this.renderer.drawStatusIcon(2, 302, (member * 10) + 270, color);
                    break;
                case 16:
                    this.renderer.drawStatusIcon(3, 302, (member * 10) + 270, color);
                    break;
                case 32:
                    this.renderer.drawStatusIcon(4, 302, (member * 10) + 270, color);
                    break;
                case 64:
                    this.renderer.drawStatusIcon(5, 302, (member * 10) + 270, color);
                    break;
                }
                next = member + 1;
            } else {
                return;
            }
        }
    }

    /** Draw the names and counts of the enemy groups; 254 highlights all of them */
    final void drawEnemyList(int highlighted) {
        this.battleTimer.beginWindow(0, 0x16);
        this.renderer.showWindow((short) 0, 0x16);
        TextRenderer.getInstance().beginWindow(0, 0x16);
        this.attackAnimation.clearLabels();
        int row = 0;
        for (int group = 0; group < 4; group++) {
            // A group id of 255 marks an empty group, which gets no name and no count.
            int groupId = this.delayValues[group];
            int count = this.rightIds[group];
            if (groupId != 255) {
                // Highlighting compares against the group id, not the group index.
                int color = highlighted == groupId ? -16711681 : highlighted == 254 ? -16711681 : 0;
                this.battleTimer.setLayer(0);
                this.renderer.setPalette(0);
                this.battleTimer.resetTransform();
                this.battleTimer.setPriority(3);
                this.renderer.selectWindow(22);
                // Rows are counted only for drawn groups, so the list has no gaps. The labels are
                // still stored under the group index. For example, if only groups 0 and 2 are
                // present, group 2 is drawn on row 1, at y + 48 + 10.
                SpriteActor nameLabel = this.renderer.drawName(groupId, (int) BattleLayout.enemyNamePosition.x, ((int) BattleLayout.enemyNamePosition.y) + 48 + (row * 10), color);
                this.attackAnimation.setNameLabel(group, nameLabel);
                SpriteActor countLabel = this.renderer.drawNumber(count, (int) BattleLayout.enemyCountPosition.x, (((int) BattleLayout.enemyCountPosition.y) + 48) + (row * 10), 0, (short) 1, (short) 0, (short) 0);
                this.attackAnimation.setCountLabel(group, countLabel);
                row++;
            }
        }
    }

    /** Redraw the windows belonging to the given window id */
    final void refreshWindows(int windowId) {
        switch (windowId) {
        case 0:
            // 255 matches no party member and no drawn enemy group, so nothing is highlighted.
            drawPartyStatus(255);
            drawEnemyList(255);
            redrawCommandWindow();
            redrawMessageWindow();
            return;
        case 20:
            drawEnemyList(255);
            return;
        case 25:
            redrawMessageWindow();
            return;
        default:
            return;
        }
    }

    /** Remove one item from the inventory if the pending action of the slot uses an item */
    final void consumeItem(int slot) {
        int type = this.pendingActions[slot].type;
        int id = this.pendingActions[slot].id;
        // Only type 1 takes an item from the inventory, one per call. Other action types leave it
        // unchanged.
        if (type == 1) {
            GameState.getInstance().removeItem(type, id, 1);
        }
    }

    final boolean canAct(int slot) {
        BattleUnit unit = getUnit(slot);
        int hp = unit.hp;
        int status = unit.status;
        // A unit that has HP and no status bits 1, 2, 16 or 32 can act. Bit 64 and the other bits
        // do not block it.
        if (hp == 0) {
            return false;
        }
        if ((status & 1) != 0) {
            return false;
        }
        if ((status & 32) != 0) {
            return false;
        }
        if ((status & 16) != 0) {
            return false;
        }
        return (status & 2) == 0;
    }

    public final void clearCommand(int slot) {
        setCommand(slot, 255);
    }

    /** Choose the party member's pose from status, HP and command */
    public final void updatePose(int slot) {
        int maxHp = this.actors[slot].maxHp;
        int hp = this.actors[slot].hp;
        int status = this.actors[slot].status;
        int command = this.actors[slot].command;
        // The order of the checks decides the pose: bit 1 wins over bit 2, and both win over
        // command 5.
        if ((status & 1) != 0) {
            setPose(slot, 2);
            return;
        }
        if ((status & 2) != 0) {
            setPose(slot, 0);
            return;
        }
        if (command == 5) {
            setPose(slot, 11);
            return;
        }
        // Any of status bits 4 to 64 gives pose 1 whatever the HP and the command.
        if ((status & 0x7C) == 0) {
            // Integer division: with maxHp 95 the limit is 9. Below 10 max HP the limit is 0, so
            // only 0 HP gives this pose.
            if (hp <= maxHp / 10) {
                setPose(slot, 1);
                return;
            }
            switch (command) {
            case 1:
                setPose(slot, 8);
                return;
            case 4:
                setPose(slot, 0);
                return;
            case 5:
                setPose(slot, 11);
                return;
            case 255:
                setPose(slot, 0);
                return;
            default:
                setPose(slot, 3);
                return;
            }
        }
        setPose(slot, 1);
    }

    /** Mark the enemy as defeated; enemy units follow the four party slots */
    final void killEnemy(int slot) {
        // slot is the enemy index; the same enemy is unit slot + 4.
        SpriteSize enemy = this.enemies[slot];
        this.enabledFlags[slot] = true;
        this.hitCounts[slot] = 0;
        enemy.status = 1;
        enemy.hp = 0;
        setUnitState(slot + 4, 0);
    }

    public final boolean isUnitActive(int slot) {
        // Units 0–3 are the party and units 4–12 are enemies. Any higher slot is never active.
        if (slot >= 13) {
            return false;
        }
        // An enemy slot whose monsterId is 255 is empty.
        if (slot >= 4 && this.enemies[slot - 4].monsterId == 255) {
            return false;
        }
        // Only HP and status bits 1 and 2 count here, unlike canAct, which also checks bits 16 and
        // 32.
        BattleUnit unit = getUnit(slot);
        if (unit.hp == 0) {
            return false;
        }
        if ((unit.status & 1) != 0) {
            return false;
        }
        return (unit.status & 2) == 0;
    }

    final boolean isMemberActive(int slot) {
        BattleState member = this.actors[slot];
        if ((member.status & 1) != 0) {
            return false;
        }
        if (member.hp == 0) {
            return false;
        }
        return (member.status & 2) == 0;
    }

    public final boolean isEnemyActive(int slot) {
        SpriteSize enemy = this.enemies[slot];
        // Empty enemy slots are checked before the unit's status and HP are read.
        if (enemy.monsterId == 255) {
            return false;
        }
        if ((enemy.status & 1) != 0) {
            return false;
        }
        if (enemy.hp == 0) {
            return false;
        }
        return (enemy.status & 2) == 0;
    }

    /** Reset the unit's battle values after status changes and drop commands it can no longer carry out */
    public final void resolveStatus(int slot) {
        BattleUnit unit = getUnit(slot);
        int status = unit.status;
        // Bit 1 takes precedence over bit 2. It clears every other status bit and sets HP to 0.
        if ((status & 1) != 0) {
            unit.status = 1;
            unit.tempStatus = 0;
            unit.statusTurns = 0;
            unit.displayStatus = 0;
            unit.hitMultiplier = 1;
            unit.hp = 0;
            unit.attackBonus = 0;
            unit.defenseBonus = 0;
            unit.evadeBonus = 0;
            unit.accuracyBonus = 0;
            unit.magicDefenseBonus = 0;
            unit.hitCountBonus = 0;
            // Target 12 and command 255 mark a unit with no target and no command.
            unit.targetSlot = 12;
            unit.command = 255;
            unit.commandParam = 0;
            // Only party slots have a member sprite and an effect sprite to update.
            if (slot < 4) {
                getMemberSprite(slot).setDeadPose();
                resetMemberSprite(slot);
                // A base timer of -1 means there is no effect sprite to stop.
                if (this.baseTimers[slot] != -1) {
                    getEffectSprite(slot).stop();
                    return;
                }
                return;
            }
            return;
        }
        if ((status & 2) != 0) {
            // Unlike bit 1, this branch keeps the unit's HP.
            unit.status = 2;
            unit.tempStatus = 0;
            unit.statusTurns = 0;
            unit.displayStatus = 0;
            unit.hitMultiplier = 1;
            unit.attackBonus = 0;
            unit.defenseBonus = 0;
            unit.evadeBonus = 0;
            unit.accuracyBonus = 0;
            unit.magicDefenseBonus = 0;
            unit.hitCountBonus = 0;
            unit.targetSlot = 12;
            unit.command = 255;
            unit.commandParam = 0;
            if (slot < 4) {
                // Here the sprite is reset before the frame and pose are set. The bit-1 branch
                // sets the pose first and resets afterwards.
                resetMemberSprite(slot);
                getMemberSprite(slot).setFrame(0);
                getMemberSprite(slot).setStonePose();
                if (this.baseTimers[slot] != -1) {
                    getEffectSprite(slot).stop();
                    return;
                }
                return;
            }
            return;
        }
        // Bits 16 and 32 drop any command. Bit 64 is checked only when neither of them is set.
        if ((status & 48) != 0) {
            unit.command = 255;
        } else if ((status & 64) != 0) {
            if (unit.command == 1) {
                unit.command = 255;
                // The command is cleared a second time through setCommand.
                clearCommand(slot);
            } else if (unit.command == 10 && unit.commandParam < 65) {
                unit.command = 255;
            }
        }
    }
}
