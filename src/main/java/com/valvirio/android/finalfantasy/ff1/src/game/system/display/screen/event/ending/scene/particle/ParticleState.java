package com.valvirio.android.finalfantasy.ff1.src.game.system.display.screen.event.ending.scene.particle;

/**
 * One particle of ParticleSequence: its sprite id, position, start point, velocity and whether it
 * is in flight or has reached the centre (and for how many frames).
 */
final class ParticleState {
    int id;
    boolean active;
    boolean arrived;
    int arrivedFrames;
    float x;
    float y;
    float anchorX;
    float anchorY;
    float vx;
    float vy;
}
