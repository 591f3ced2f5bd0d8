package com.valvirio.android.finalfantasy.ff1.src.ending;

import com.valvirio.android.finalfantasy.ff1.src.main;

import java.io.IOException;

public final class FieldStarter
{
 /**
  * An IOException from runFade or reset propagates out of start, and collectMemory then never
  * runs.
  */
 public static void start()
   throws IOException
 {
	 //-- エンディングのスタート.
	 final EndingScene endingScene = new EndingScene();
	 endingScene.runFade();
	 endingScene.reset();
	 main.collectMemory();
 }

}
