/*
 * Sets up ten pairs of BufferRef entries over fixed MemoryUtils references, and queues a RowTask
 * and a CopyTask on a TaskList supplied by start. update must come after start, because stream
 * stays null until start runs. start binds the RowTask to voices with every count zero, and each
 * update rebinds it to shadowVoices. The CopyTask copies the 2048-byte working buffer into row
 * buffer 20. Separately, resetDecoder arms a stepped blend that each decodeBlock call advances,
 * and stop detaches both tasks.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TaskList;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.RowTask;
import com.valvirio.android.finalfantasy.ff1.src.render.address.TileAddress;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.CopyTask;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import msf.core.ByteCursor;

public class AdpcmPlayer {
	protected TileAddress driver;
	protected CopyTask mixer;
	protected RowTask sequencer;
	protected short[] pcmInput;
	private int length;
	protected TaskList stream;
	protected short[] tableB;
	private int step;
	private int position;
	private short[] tableA;
	protected BufferRef[] voices = new BufferRef[10];
	private BufferRef[] shadowVoices = new BufferRef[10];
	protected ByteCursor buffer;
	
	public AdpcmPlayer() {
		for (int i=0;i<voices.length;i++) {
			voices[i] = new BufferRef();
			shadowVoices[i] = new BufferRef();
		}
		mixer = new CopyTask();
		sequencer = new RowTask();
		byte[] arr = new byte[2048];
		buffer = new ByteCursor(arr,0);
		tableA = new short[512];
		tableB = new short[512];
	}
	
	/**
	 * Always 0 here; subclasses can override it.
	 */
	public int getState() {
		return 0;
	}
	
	public final void update() {
		// After the first update the RowTask processes shadowVoices and no longer the voices array
		// that start bound.
		sequencer.rows = shadowVoices;
		sequencer.count = shadowVoices.length;
		stream.add(sequencer);
		BlendOps.cpuClear(416, buffer, 2048, 16);
		stream.add(mixer);
	}

	protected void onDraw() {
		
	}

	public final void start(TaskList stream, short[] data, TileAddress driver, int length_) {
		this.stream = stream;
		this.driver = driver;
		pcmInput = data;
		
		shadowVoices[0].buffer = MemoryUtils.refAt0();
		shadowVoices[1].buffer = MemoryUtils.refAt8();
		shadowVoices[2].buffer = MemoryUtils.refAt74();
		shadowVoices[3].buffer = MemoryUtils.refAt72();
		shadowVoices[4].buffer = MemoryUtils.refAt64();
		shadowVoices[5].buffer = MemoryUtils.refAt68();
		shadowVoices[6].buffer = MemoryUtils.refAt80();
		shadowVoices[7].buffer = MemoryUtils.refAt82();
		shadowVoices[8].buffer = MemoryUtils.refAt16();
		shadowVoices[9].buffer = MemoryUtils.refAt18();
		// Only entries 0 to 3 get nonzero counts, each read as the unsigned short at offset 0 of
		// that entry's own reference.
		shadowVoices[0].count = MemoryUtils.refAt0().getUnsignedShort(0);
		shadowVoices[1].count = MemoryUtils.refAt8().getUnsignedShort(0);
		shadowVoices[2].count = MemoryUtils.refAt74().getUnsignedShort(0);
		shadowVoices[3].count = MemoryUtils.refAt72().getUnsignedShort(0);
		shadowVoices[4].count = 0;
		shadowVoices[5].count = 0;
		shadowVoices[6].count = 0;
		shadowVoices[7].count = 0;
		shadowVoices[8].count = 0;
		shadowVoices[9].count = 0;
		voices[0].buffer = MemoryUtils.refAt0();
		voices[1].buffer = MemoryUtils.refAt8();
		voices[2].buffer = MemoryUtils.refAt74();
		voices[3].buffer = MemoryUtils.refAt72();
		voices[4].buffer = MemoryUtils.refAt64();
		voices[5].buffer = MemoryUtils.refAt68();
		voices[6].buffer = MemoryUtils.refAt80();
		voices[7].buffer = MemoryUtils.refAt82();
		voices[8].buffer = MemoryUtils.refAt16();
		voices[9].buffer = MemoryUtils.refAt18();
		voices[0].count = 0;
		voices[1].count = 0;
		voices[2].count = 0;
		voices[3].count = 0;
		voices[4].count = 0;
		voices[5].count = 0;
		voices[6].count = 0;
		voices[7].count = 0;
		voices[8].count = 0;
		voices[9].count = 0;
		sequencer.rows = voices;
		sequencer.count = voices.length;
		BlendOps.cpuClear(40960, buffer, 2048, 16);
		// onSeek runs before length, position and step are zeroed, so a resetDecoder call made
		// from an override is undone by the next lines.
		onSeek(length_);
		length = 0;
		position = 0;
		step = 0;
		mixer.target = TileAddress.getRowBuffer(20);
		mixer.source = buffer;
		mixer.count = 2048;
	}
	
	protected void onSeek(int i) {
		
	}

	public void stop() {
		sequencer.detach();
		mixer.detach();
	}
	
	// while active, advances the blend level by step/256 per call until it passes 32
	protected final void decodeBlock() {
		// length acts only as an active flag: resetDecoder sets it to 1, and start and the
		// finishing branch clear it. With step 273, calls 0 to 30 blend at levels up to 31 (30 ×
		// 273 = 8190, and 8190 >>> 8 = 31). The next call sees 8463 >>> 8 = 33 and stops.
		if (length != 0) {
			int val = position >>> 8;
			if (val > 32) {
				length = 0;
				position = 0;
			} else {
				ColorMath.blendRows(pcmInput, tableA, tableB, val);
				position += step;
			}
		}
	}
	
	
	protected final void resetDecoder() {
		length = 1;
		position = 0;
		step = 273;
		// The copy runs before the 32767 fill, so it sees tableB's previous contents.
		MemoryUtils.copyHalfShorts(tableB, tableA, 1024);
		MemoryUtils.fillShorts(32767, tableB);
	}

	// The names below are the ones this class's callers use for the members above.

	public final void render() {
		// Alias of update, with the same requirement that start has run.
		update();
	}

	public void release() {
		// Alias of stop.
		stop();
	}
}
