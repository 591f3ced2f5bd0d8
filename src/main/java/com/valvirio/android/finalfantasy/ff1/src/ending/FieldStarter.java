package com.valvirio.android.finalfantasy.ff1.src.ending;

import com.valvirio.android.finalfantasy.ff1.src.main;

import java.io.IOException;

public final class FieldStarter
{
 /**
  * An IOException from initialize or reset propagates out of start, and collectMemory then never
  * runs.
  */
 public static void start()
   throws IOException
 {
	 //-- エンディングのスタート.
	 final EndingScene endingScene = new EndingScene();
	 endingScene.initialize();
	 endingScene.reset();
	 main.collectMemory();
 }

}
