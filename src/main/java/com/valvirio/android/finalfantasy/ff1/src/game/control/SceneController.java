package com.valvirio.android.finalfantasy.ff1.src.game.control;

public class SceneController {
}
