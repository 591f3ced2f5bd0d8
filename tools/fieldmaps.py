#!/usr/bin/env python3
"""Writes the field's maps from the plain data below: the map packs (map_00.pck, map_01_00.pck),
their sprite packs (mev_00.pck, mev_01_00.pck), assets/logicData.bin (entry and event scripts),
the world map's encounter table (WorldMapData.java) and each map's object layout (the block
between the fieldmaps.py markers in BattleScene.java).

  python3 tools/fieldmaps.py          (from the project's root; uses tools/packs.py)

Every value is invented and plain. To add something to a map, edit its section and re-run:
  TILES      tile id -> attribute word (map_XX_att.bin, what the move code reads)
  MAP_0/1    rows of tile characters (TILE_CHARS), the map's size is the rows' size
  ZONES      world map encounter zones (WorldMapData: 1 byte a tile, read by pickEncounter)
  OBJECTS    BattleScene.objectLayouts rows of map 0 and map 1 (layout commands, see below)
  SCRIPTS    logicData.bin scripts: per-map entry scripts and the event scripts by id
"""
import os, re, struct, sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import packs

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
ASSETS = os.path.join(ROOT, 'assets')
JAVA = os.path.join(ROOT, 'src/main/java/com/valvirio/android/finalfantasy/ff1/src')

# ---------------------------------------------------------------------------------------------
# TILES: the attribute word of each tile id (the map's att page table, 256 entries).
# Bits 0x1000/0x2000/0x4000/0x8000 block entering/leaving by direction (BattleLayouts
# directionBits/directionBitsAlt); 0xF000 is a wall from every side. Low byte on map 0 (type 0):
# 9-11 river (canoe, item 18), 15 sea (ship), 17 ship's dock; 6 is a hidden (blocked) tile.
# ---------------------------------------------------------------------------------------------
FLOOR, WALL = 0x0000, 0xF000
TILES = {
    0: FLOOR,   # '.' floor / grass
    # VEHICLES (issue 19): water tiles go here, e.g. 3: 0xF00F (sea, low byte 15), 4: 0xF009 (river)
}
TILE_CHARS = {'.': 0}

# ---------------------------------------------------------------------------------------------
# MAP 0 (the world map, type 0; map_00.pck). A new save starts here.
# ---------------------------------------------------------------------------------------------
MAP_0 = ['.' * 16] * 16

# ---------------------------------------------------------------------------------------------
# MAP 1 (a town, type 1; map_01_00.pck, map_01_00_00_amd.bin).
# ---------------------------------------------------------------------------------------------
MAP_1 = None

# ---------------------------------------------------------------------------------------------
# ZONES: the world map's encounter table (WorldMapData.DATA): 0 none, 1-12 a terrain zone
# (BATTLE, issue 16: the zone that pickEncounter rolls on). Rectangles (x0, y0, x1, y1, zone).
# ---------------------------------------------------------------------------------------------
ZONES = None

# ---------------------------------------------------------------------------------------------
# OBJECTS: BattleScene.objectLayouts of map 0 and map 1. Commands (tile units):
#   (0, minX, minY, maxX, maxY)            bounds; leaving them leaves the map
#   (1, code, x, y)                        step-on object (kind 8): code 5000+N runs event N
#   (2, kind, x, y, sprite, visible, dir, position)  an actor (slot 0 up), talked to by its code
#   (3, x, y, eventId)                     a trigger (chest: talked to, runs event 5000)
#   (4, code, x, y)                        a touch object (kind 2): code 5000+N runs event N
#   (5, shop, x, y)                        a shop object (SHOP, issue 18)
# ---------------------------------------------------------------------------------------------
OBJECTS = {0: [], 1: []}

# ---------------------------------------------------------------------------------------------
# SCRIPTS: logicData.bin. ENTRY[map] is the map's entry script; EVENTS[id] the event scripts
# that spawnEffectForId(id) runs (ids 4000-4499, 5000-7999, 8000-8999, 9000 up). A script is a
# list of commands (see OPS below) and ('label', name) marks; every script ends with END.
# ---------------------------------------------------------------------------------------------
END = ('end',)
ENTRY = {}
EVENTS = {}


# ---------------------------------------------------------------------------------------------
# VEHICLES (issue 19): the sea, a mountain ridge and a canal on map 0, and the three events that
# launch the vehicles' cut-scenes (script command 211). Rows 4-15 of map 0 (x to the right):
#   the sea '~' (low byte 15: the ship sails on it, walking is blocked), the ridge '^' (low byte 1:
#   it blocks walking and the ship; the airship flies over it), the plain ',' east of it (low byte
#   3: floor where the airship lands), the canal 'c' at (8, 6): sea, but
#   read as the ridge while event flag 11 is unset (BattleScene.defaultOverlay, the world map's
#   tile patch). Events (step-on objects): the ship (2, 5): its cut-scene, then the ship lies at
#   (2, 6) (flag 5); the canal (6, 5): its cut-scene, then the canal opens (flag 11, command 117
#   drops the patch); the airship (4, 4): its cut-scene, then the airship shows at its place (the
#   save's, tile 0, 0) (flag 21). Once each: a set flag skips the event.
# ---------------------------------------------------------------------------------------------
SEA, RIDGE, CANAL, PLAIN = 3, 4, 5, 6
TILES.update({SEA: 0xF00F, RIDGE: 0xF001, CANAL: 0xF00F, PLAIN: 0x0003})
TILE_CHARS.update({'~': SEA, '^': RIDGE, 'c': CANAL, ',': PLAIN})
MAP_0 = MAP_0[:4] + ['........^,,,,,,,'] * 2 + ['~~~~~~~~c~~~~~~~'] + ['~~~~~~~~^~~~~~~~'] * 9
SHIP_EVENT, CANAL_EVENT, AIRSHIP_EVENT = 5010, 5011, 5012
OBJECTS[0] += [(1, SHIP_EVENT, 2, 5), (1, CANAL_EVENT, 6, 5), (1, AIRSHIP_EVENT, 4, 4)]
EVENTS.update({
    SHIP_EVENT: [('flag', 5, 'jump if set', 'done'), ('scene', 3), ('flag', 5, 'set'),
                 ('actor', 36, 164, 2, 6), ('actor flags', 36, 4), ('ship from actor',),
                 ('label', 'done'), END],
    CANAL_EVENT: [('flag', 11, 'jump if set', 'done'), ('scene', 0), ('flag', 11, 'set'),
                  ('tile patch off',), ('label', 'done'), END],
    AIRSHIP_EVENT: [('flag', 21, 'jump if set', 'done'), ('scene', 1), ('flag', 21, 'set'),
                    ('actor flags', 37, 3), ('label', 'done'), END],
})
VEHICLE_OPS = {
    # 39: set / clear / jump if clear / jump if set (flag, mode, label)
    'flag': lambda c, l: struct.pack('<BBBBI', 39, 8, c[1], ['set', 'clear', 'jump if clear', 'jump if set']
                                     .index(c[2]), l.get(c[3], 0) if len(c) > 3 else 0),
    # 211: the special scene (updateState's type 4: 0 canal, 1 airship, 2 and 3 the ship, 4 particles)
    'scene': lambda c, l: struct.pack('<4B', 211, 4, c[1], 0),
    # 19: actor slot, sprite, at a fixed tile (anchor 255), facing down, shown
    'actor': lambda c, l: struct.pack('<BBBBHBBhh', 19, 12, 255, c[1], c[2], 0, 0, c[3], c[4]),
    # 45: actor flags: mode 3 shows the actor, mode 4 clears solid (0x20)
    'actor flags': lambda c, l: struct.pack('<5B', 45, 5, c[2], c[1], 0),
    # 124 mode 0: the ship's place (save) = actor slot 36's
    'ship from actor': lambda c, l: struct.pack('<4B', 124, 4, 0, 0),
    # 117: drops the world map's tile patch (FieldMap.resetTileRemap)
    'tile patch off': lambda c, l: struct.pack('<BBxx', 117, 4),
}

# ---- script assembler -------------------------------------------------------------------------
BASE = 0x8000F88


def op_bytes(cmd, labels):
    """One command's bytes: opcode, length, arguments (the record layouts BattleScene reads)."""
    kind = cmd[0]
    if kind in VEHICLE_OPS:
        return VEHICLE_OPS[kind](cmd, labels)
    if kind == 'end':                       # 0: end of script
        return b'\0\0\0\0'
    raise ValueError('unknown command %r' % (cmd,))


def assemble(script, start):
    """Two passes: label addresses first, then bytes."""
    labels, pos = {}, start
    for cmd in script:
        if cmd[0] == 'label':
            labels[cmd[1]] = BASE + pos
        else:
            pos += len(op_bytes(cmd, {k: 0 for k in labels} if cmd[0] != 'end' else {}))
    out = b''
    for cmd in script:
        if cmd[0] != 'label':
            out += op_bytes(cmd, labels)
    return out


def logic_data():
    """Header: five table addresses (cursor0-4); cursor0's table of 256 per-map entry-script
    addresses follows it, then the scripts, then the event tables (cursor1-4)."""
    ranges = [(4000, 4500), (5000, 8000), (8000, 9000), (9000, 10000)]
    counts = [max([i - lo + 1 for i in EVENTS if lo <= i < hi] or [0]) for lo, hi in ranges]
    body_at = 20 + 256 * 4
    body = b''
    cache = {}

    def place(script):
        nonlocal body
        key = repr(script)
        if key not in cache:
            cache[key] = BASE + body_at + len(body)
            body += assemble(script, body_at + len(body))
        return cache[key]

    entry = [place(ENTRY.get(m, [END])) for m in range(256)]
    ev = [[place(EVENTS.get(lo + i, [END])) for i in range(c)] for (lo, hi), c in zip(ranges, counts)]
    tables = [20]
    at = body_at + len(body)
    for t in ev:
        tables.append(at)
        at += 4 * len(t)
    out = struct.pack('<5I', *[BASE + t for t in tables]) + struct.pack('<256I', *entry) + body
    for t in ev:
        out += struct.pack('<%dI' % len(t), *t)
    return out


# ---- map packs --------------------------------------------------------------------------------
def grey():
    return packs.png(8, 8, (128, 128, 128))


def amd(rows):
    w, h = len(rows[0]), len(rows)
    cells = [TILE_CHARS[c] for r in rows for c in r]
    return struct.pack('<4xHH', w, h) + struct.pack('<%dH' % len(cells), *cells)


def att():
    return struct.pack('<256H', *[TILES.get(i, 0) for i in range(256)])


def map_00():
    e = [('map_00_amd.bin', amd(MAP_0)), ('map_00_att.bin', att()), ('map_00_asc.bin', bytes(512))]
    for p in ('in', 'out'):
        e += [('map_00_%s.acd' % p, bytes(64)), ('map_00_%s.act' % p, bytes(64))]
    e += [('%dmap_00.png' % i, grey()) for i in range(4)]
    e += [('%dmap_00_anm.png' % i, grey()) for i in range(2)]
    e += [('map_00_plt1.bin', bytes(4096)), ('map_00_plt2.bin', bytes(4096))]
    return e


# The motion data of SERA (one held, empty frame).
NPC_AOB = bytes.fromhex('0000000010005000080009000000000020001a001a001a001a001a001a001a001a001a00'
                        '1a001a001a001a001a001a001a0000000000000001000000000000000000000000000000'
                        '0000000000000000')


def mev_00():
    return [('SERA.png', grey()), ('npc_00_aob.bin', NPC_AOB)]


def write_pack(name, entries):
    packs.write_pack(os.path.join(ASSETS, name), [(n.upper(), d, len(d)) for n, d in entries])


def main():
    write_pack('map_00.pck', map_00())
    write_pack('mev_00.pck', mev_00())
    with open(os.path.join(ASSETS, 'logicData.bin'), 'wb') as f:
        f.write(logic_data())
    packs.index(ASSETS)


if __name__ == '__main__':
    main()
