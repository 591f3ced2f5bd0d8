#!/usr/bin/env python3
"""Writes the battle's effect archives (assets/effect01.pck-effect03.pck, weapon.pck), the blue
aura (batlle_oura_ao.ana) and the encounter's transition (encount.pck in icommon.pck) in their
plainest form: each effect that a battle plays is a zlib-packed pack (as EffectUtil.inflate
reads it) holding one animation file (.ana: one plain placeholder picture, one animation set with
no animations), under the pack and animation names of animation2.EffectNames.
Run from the project's root; tools/packs.py writes the packs and re-indexes ff1psp.bin.
"""
import os, struct, sys, zlib

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import packs

# (archive, inner pack, animation, colour): the effects a battle plays.
EFFECTS = [
    ('effect01.pck', 'job_pck.pck', 'Job.ana', (255,160,40, 160)),
    ('effect03.pck', 'slash_pck.pck', 'l_slash.ana', (240,240,240, 160)),
]


def ana(rgba, sets=13):
    """An animation file: one picture, and one animation set a battle slot (ids 0-12: the set
    for the effect's target slot; each its picture 0) with one animation of 30 ticks showing
    cell 0, a cell of no parts."""
    img = packs.png(16, 16, rgba)
    ant = (b'@ANT' + struct.pack('<IIIIIII', 1, 0, 1, 1, 0x40, 0x20, 0x30)
           + struct.pack('<II', 0x28, 0) + struct.pack('<iI', -1, 0)
           + struct.pack('<IIfH6x', 0x40, 1, 30.0, 0)
           + struct.pack('<Ifff', 0, 0.0, 0.0, 30.0))
    entry = struct.pack('<II8x', 1, 0) + ant
    head, rec_len, ent_len = 0x10, 0x20, 0x10 + 0x18 * sets
    ent_off = head + rec_len + ent_len
    img_off = ent_off + len(entry) * sets
    rec_tab = struct.pack('<I12x', 1) + struct.pack('<II8x', img_off, len(img))
    ent_tab = struct.pack('<I12x', sets) + b''.join(
        struct.pack('<I16xI', ent_off + len(entry) * i, i) for i in range(sets))
    return (b'@ANA' + struct.pack('<II4x', head, head + rec_len) + rec_tab + ent_tab
            + entry * sets + img)


def icon_aob(frames=64):
    """BattleIcon.aob, the frames of the battle's icon widgets (TextureTable: u16 at 4 the frame
    count, at 8 and 10 where the frame and block tables start, in u16s): frames 0-63, each empty,
    as BattleIcon.oti's 64 empty cells; the widgets draw frames 0-29 (the markers' 10 and 23, the
    digits' 20-29); block 0 one column showing frame 0."""
    block, empty = 7 + frames, 12 + frames
    s = [0, 0, frames, 1, 6, 6 + frames] + [empty] * frames + [block, 0, 0, 1, 0, 0, 0]
    return struct.pack('<%dH' % len(s), *s)


def main():
    archives = {name: [] for name in ('effect01.pck', 'effect02.pck', 'effect03.pck', 'weapon.pck')}
    for archive, inner, anim, rgba in EFFECTS:
        index, body = packs.build_index([(anim.upper(), ana(rgba), 0)])
        raw = index + body
        archives[archive].append((inner.upper(), struct.pack('<II', 0, len(raw)) + zlib.compress(raw), 0))
    # The battle's blue aura (battle.BattleScene.load), read directly from assets.
    open(os.path.join(packs.ASSETS, 'batlle_oura_ao.ana'), 'wb').write(ana((60, 90, 220, 160)))
    # The encounter's transition (the field's pending command 3): encount.pck, a packed pack
    # holding encount.ana, an entry of icommon.pck (loadSlotByName reads the icon pack).
    index, body = packs.build_index([('ENCOUNT.ANA', ana((255, 255, 255, 200)), 0)])
    raw = index + body
    packs.put(os.path.join(packs.ASSETS, 'icommon.pck'), 'encount.pck',
              struct.pack('<II', 0, len(raw)) + zlib.compress(raw))
    packs.put(os.path.join(packs.ASSETS, 'BattleIcon.pck'), 'BattleIcon.aob', icon_aob())
    for archive, entries in archives.items():
        packs.write_pack(os.path.join(packs.ASSETS, archive), entries)
    packs.index(packs.ASSETS)


if __name__ == '__main__':
    main()
