/*
 * Runs the game's top-level cycle forever: load the script state, show the logo unless a restart
 * is pending, open the title, act on its result code, then hand control to a chain of field scenes
 * until one of them ends it. State shared between passes lives in static fields. pendingRestart
 * skips the logo on the next pass, and stateStep passes 3 to the title after a declined or
 * cancelled choice. When the field chain ends, the outer loop clears every code and the cycle
 * starts over.
 */
package com.valvirio.android.finalfantasy.ff1.src.gamestate;

import com.valvirio.android.finalfantasy.battle.GameStateManager;
import com.valvirio.android.finalfantasy.battle.SceneStarter;
import com.valvirio.android.finalfantasy.ff1.src.constants.EngineControl;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene;
import com.valvirio.android.finalfantasy.ff1.src.event.script.EffectUtils;
import com.valvirio.android.finalfantasy.ff1.src.event.script.PlayerState;
import com.valvirio.android.finalfantasy.ff1.src.event.script.Transform;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.EpilogueScene;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.OpeningDemo;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.PrologueScene;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.TitleScene;
import com.valvirio.android.finalfantasy.ff1.src.ui.clearsave.constants.ClearSaveScreen;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.save.camp.CampLauncher;
import com.valvirio.android.finalfantasy.ff1.src.ending.FieldStarter;
import com.valvirio.android.finalfantasy.ff1.src.battle.enemy.NewGameScreen;
import com.valvirio.android.finalfantasy.ff1.src.window.layout.logo.LogoScene;
import com.valvirio.android.finalfantasy.ff1.src.audio.script.ScriptLoader;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.main;

import java.io.IOException;

/** Master game-flow loop — runs the title selection and the field scenes. */
public final class GameFlow
{
	private static boolean pendingRestart;
	/**
	 * These are one-element arrays, the Java way to pass an int that a callee may change, and they
	 * are handed to ScriptLoader.load.
	 */
	private static int[] stateCode = new int[1];
	private static int[] stateArg1 = new int[1];
	private static int[] stateArg2 = new int[1];
	private static int stateStep = 0;

	public static void run() throws IOException
	{
		GameState.ensureInstance();
		while (true)
		{
			stateStep = 0;
			stateCode[0] = 0;
			stateArg1[0] = 0;
			stateArg2[0] = 0;
			while (true)
			{
				ScriptLoader.load(stateArg1, stateCode, stateArg2);
				if (!pendingRestart)
				{
					LogoScene.startLogoScene();
					stateStep = 0;
				}
				pendingRestart = false;

				// The returned code replaces stateCode and selects a branch below. A continue
				// returns to the script load with pendingRestart set, which skips the logo.
				stateCode[0] = TitleScene.open(stateStep, stateArg1[0], stateCode[0], stateArg2[0]);

				// 7 and 10 are ignored: read the selection again
				if (stateCode[0] == 7 || stateCode[0] == 10)
					continue;

				// Only result 1 from the camp or load screens enters the field with group 1; every
				// other path starts at group 0.
				int fieldGroup = 0;
				switch (stateCode[0])
				{
				case 0:
					// When the prompt is accepted, the opening runs and the break leaves the
					// switch to start the field; when it is declined, the title reopens at step 3.
					if (checkPrompt(0))
					{
						OpeningDemo.runOpening();
						break;
					}
					stateStep = 3;
					pendingRestart = true;
					continue;

				case 1:
					switch (CampLauncher.run((short) 1))
					{
					case 0:
						stateStep = 3;
						pendingRestart = true;
						continue;
					case 1:
						fieldGroup = 1;
						break;
					case 2:
						resetPalette();
						if (checkPrompt(2))
						{
							OpeningDemo.runOpening();
							break;
						}
						stateStep = 3;
						pendingRestart = true;
						continue;
					default:
						break;
					}
					break;

				case 8:
					GameState.getInstance().setMenuOpen(true);
					switch (GameStateManager.loadState())
					{
					case 0:
						stateStep = 3;
						pendingRestart = true;
						continue;
					case 1:
						fieldGroup = 1;
						break;
					case 2:
						resetPalette();
						if (checkPrompt(2))
						{
							OpeningDemo.runOpening();
							break;
						}
						stateStep = 3;
						pendingRestart = true;
						continue;
					default:
						break;
					}
					break;

				case 9:
					SceneStarter sceneStarter = new SceneStarter();
					sceneStarter.runFade();
					sceneStarter.reset();

					stateStep = 3;
					pendingRestart = true;

					continue;

				default:
					break;
				}

				PlayerState saveState = new PlayerState();
				saveState.status.value = 0;
				GameState s = GameState.getSharedInstance();
				Transform transform = new Transform();
				// Each pass builds a fresh field scene for the current group and map, starting at
				// map 260, and branches on transform.id once the scene has run.
				int fieldMapId = 260;
				fieldLoop:
				while (true)
				{
					String tag = "FF1Field(" + fieldGroup + "," + fieldMapId + ")";
					BattleScene field = new BattleScene(saveState, fieldGroup, fieldMapId);
					field.runFade();
					field.registerCallback(transform);
					field.reset();

					main.collectMemory();
					switch (transform.id)
					{
					case 0:
						break fieldLoop;

					// Id 1 falls through to the map change below. Ids 2 and 5 and unlisted ids
					// reload the same map id, while 0, 4 and 6 end the chain.
					case 1:
						break;

					case 2:
						PrologueScene prologue = new PrologueScene();
						prologue.runFade();
						prologue.reset();

						main.collectMemory();
						fieldGroup = 0;
						continue;

					case 3:
						EffectRenderer.setColorDepth(8);
						EffectRenderer.setColor(0);
						EffectRenderer.setMode(0);

						// Id 3 moves to the next map only when the stored value lies in 124..211;
						// otherwise the chain ends.
						if (s.inventory.info.extra.value >= 124 && s.inventory.info.extra.value <= 211)
							break;
						break fieldLoop;

					case 4:
						EpilogueScene.launch();
						EffectRenderer.setColorDepth(8);
						EffectRenderer.setColor(0);
						EffectRenderer.setMode(0);
						GameState.getInstance().menuFlag = true;
						break fieldLoop;

					case 5:
						// The renderer settings are saved and restored around FieldStarter, so the
						// field reloads with the settings it had before.
						int stateA1 = EffectRenderer.getColorDepth();
						int stateB1 = EffectRenderer.getColor();
						int stateC1 = EffectRenderer.getMode();
						EffectRenderer.setColorDepth(8);
						EffectRenderer.setColor(0);
						EffectRenderer.setMode(0);
						FieldStarter.start();

						EffectRenderer.setColorDepth(stateA1);
						EffectRenderer.setColor(stateB1);
						EffectRenderer.setMode(stateC1);
						fieldGroup = 0;
						continue;

					case 6: // reset game
						EffectRenderer.setColorDepth(8);
						EffectRenderer.setColor(0);
						EffectRenderer.setMode(0);

						// Stores 260, the chain's starting map id, before the clear-save screen
						// and the inventory reset.
						s.inventory.info.extra.value = 260;
						ClearSaveScreen clear = new ClearSaveScreen();
						clear.runFade();
						clear.reset();

						EffectUtils.reset(s.inventory);
						break fieldLoop;

					default:
						continue;
					}

					// move to the next map and reload the field
					fieldMapId = s.inventory.info.extra.value;
					s.inventory.info.copyFrom(transform.point);
					fieldGroup = 0;
				}
				// After the chain ends, batching is re-enabled and frames keep ticking and
				// rendering until the primary is ready. If menuFlag is set, which id 4 does,
				// FieldStarter then runs on an opaque black clear color before the break returns
				// to the outer loop.
				GameContext.getInstance().setBatchDisabled(false);
				GameContext.getInstance().setClearColor(-1);
				while (!GameContext.getInstance().isPrimaryReady())
				{
					EngineControl.tick();
					GameContext.getInstance().renderFrame();
				}
				if (GameState.getInstance().menuFlag)
				{
					GameContext.getInstance().setClearColor(0xff000000);
					FieldStarter.start();
				}
				break;
			}
		}
	}

	private static boolean checkPrompt(int prompt) throws IOException
	{
		GameState.resetMode();

		NewGameScreen NewGameOption = new NewGameScreen(prompt);
		NewGameOption.runFade();
		// The exit code is read before reset; only code 1 counts as acceptance, which also selects
		// sprite index 1.
		short modeID = NewGameOption.getExitCode();
		NewGameOption.reset();
		GameState.getInstance().syncMode();
		if (modeID == 1)
		{
			GameContext.getInstance().setSpriteIndex(1);
			GameStateManager.loadNameLayers(); // the party's names, which the screen's release dropped
			return true;
		}
		return false;
	}

	private static void resetPalette()
	{
		// Overwrites the first four params of the save record with fixed constants; both code-2
		// branches call this before showing the prompt.
		int[] colors = GameState.getInstance().saveData.record.params;
		colors[0] = 0xCFFF0000;
		colors[1] = 0xCF800000;
		colors[2] = 0xCF400000;
		colors[3] = 0xCF800000;
	}
}
