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
import collections, os, re, struct, sys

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
    1: WALL,    # '#' wall (blocks every step onto it)
    2: FLOOR,   # 'D' door tile (floor; the door is a step-on object on it, see OBJECTS)
    # VEHICLES: water tiles go here, e.g. 3: 0xF00F (sea, low byte 15), 4: 0xF009 (river)
}
TILE_CHARS = {'.': 0, '#': 1, 'D': 2}

# ---------------------------------------------------------------------------------------------
# MAP 0 (the world map, type 0; map_00.pck). A new save starts here.
# ---------------------------------------------------------------------------------------------
# Start (new save): tile (0, 0). Wall at (1, 0): a step right from the start is blocked. The
# town's door at (0, 3): a step onto it enters map 1.
MAP_0 = [
    '.#..............',
    '.#..............',
    '.###............',
    'D...............',
] + ['.' * 16] * 12

# ---------------------------------------------------------------------------------------------
# MAP 1 (a town, type 1; map_01_00.pck, map_01_00_00_amd.bin).
# ---------------------------------------------------------------------------------------------
# Entered at (7, 13) facing up; door back to map 0 at (7, 14). Person at (4, 6), chest at
# (10, 6), the altar (ending, transform 4) at (7, 2).
MAP_1 = [
    '################',
    '#..............#',
    '#..............#',
    '#..............#',
    '#..............#',
    '#..............#',
    '#..............#',
    '#..............#',
    '#..............#',
    '#..............#',
    '#..............#',
    '#..............#',
    '#..............#',
    '#..............#',
    '#######D########',
    '################',
]

# ---------------------------------------------------------------------------------------------
# ZONES: the world map's encounter table (WorldMapData.DATA): 0 none, 1-12 a terrain zone
# (BATTLE: the zone that pickEncounter rolls on). Rectangles (x0, y0, x1, y1, zone).
# ---------------------------------------------------------------------------------------------
ZONES = [
    # BATTLE: e.g. (8, 8, 15, 15, 1) makes the lower right quarter zone 1.
    (5, 1, 5, 1, 5),   # tile (5, 1), off the other jobs' routes: world tile 5 (zone 4, the highest rate)
    (5, 2, 5, 2, 6),   # tile (5, 2), off the other jobs' routes: world tile 6 (zone 5, the sea's group: formation 2)
]

# ---------------------------------------------------------------------------------------------
# OBJECTS: BattleScene.objectLayouts of map 0 and map 1. Commands (tile units):
#   (0, minX, minY, maxX, maxY)            bounds; leaving them leaves the map
#   (1, code, x, y)                        step-on object (kind 8): code 5000+N runs event N
#   (2, kind, x, y, sprite, visible, dir, position)  an actor (slot 0 up), talked to by its code
#   (3, x, y, eventId)                     a trigger (chest: talked to, runs event 5000)
#   (4, code, x, y)                        a touch object (type 2); talking to it runs only a
#                                          transfer (code below 4000), so events use actors
#   (5, shop, x, y)                        a shop object (SHOP)
# ---------------------------------------------------------------------------------------------
DOOR_TO_TOWN, DOOR_TO_WORLD, PERSON, CHEST, ALTAR = 5001, 5002, 5003, 1, 5004
# SHOP: the inn's and the shopkeeper's events; the shop is ByteTables entry 2 (items).
INN, SHOPKEEPER, ITEM_SHOP = 5005, 5006, 2
# BATTLE magic: the spell keeper's event; its shop is ByteTables entry 4 (spells 33-36).
SPELLKEEPER, SPELL_SHOP = 5007, 4
OBJECTS = {
    0: [
        (1, DOOR_TO_TOWN, 0, 3),               # the town's door
        # VEHICLES: events that launch the ship, canal and airship go here.
    ],
    1: [
        (2, PERSON, 4, 6, 0, 0, 0, 0),          # a person (sprite 0, facing down): talk -> message
        (3, 10, 6, CHEST),                      # a chest: its item is packedValues[1] (item kind 1, id 1)
        (2, ALTAR, 7, 2, 0, 0, 0, 0),           # the altar (an actor): talk -> the ending (transform 4)
        (1, DOOR_TO_WORLD, 7, 14),              # the door back to map 0
        # SHOP: the innkeeper and the shopkeeper (actors), both talked to from below.
        (2, INN, 4, 10, 0, 0, 0, 0),            # the innkeeper: talk -> the inn (event 5005)
        (2, SHOPKEEPER, 10, 10, 0, 0, 0, 0),    # the shopkeeper: talk -> event 5006 (command 63)
        (1, 0, 10, 11),                         # the tile the party talks from (no action) ...
        (5, ITEM_SHOP, 10, 10),                 # ... and, in the slot after it, the item shop
        # BATTLE magic: the spell keeper, talked to from below as the shopkeeper.
        (2, SPELLKEEPER, 12, 10, 0, 0, 0, 0),   # the spell keeper: talk -> event 5007 (command 63)
        (1, 0, 12, 11),                         # the tile the party talks from (no action) ...
        (5, SPELL_SHOP, 12, 10),                # ... and, in the slot after it, the spell shop
    ],
}

# ---------------------------------------------------------------------------------------------
# SCRIPTS: logicData.bin. ENTRY[map] is the map's entry script; EVENTS[id] the event scripts
# that spawnEffectForId(id) runs (ids 4000-4499, 5000-7999, 8000-8999, 9000 up). A script is a
# list of commands (see op_bytes below) and ('label', name) marks; every script ends with END.
# A message id is a CodeLookupTable code index whose cell is a plain value (1, 3, 7, 10, ...).
# ---------------------------------------------------------------------------------------------
END = ('end',)
TOWN_VISITED = 40                                # an event flag (EffectUtils) the town's entry sets
ENTRY = {
    1: [('flag', TOWN_VISITED, 'set'), END],     # map 1: marks the town visited
}
EVENTS = {
    # 5000: every chest (a trigger's event): gives the chest's item once, then it is empty.
    5000: [('chest', 'opened', 'opened'), ('msg', 7), ('text',), ('wait',), END,
           ('label', 'opened'), ('msg', 10), ('text',), ('wait',), END],
    5001: [('warp', 1, 1, 7, 13), END],          # to map 1, tile (7, 13), facing up
    5002: [('warp', 0, 0, 0, 2), END],           # to map 0, tile (0, 2), facing down
    # 5003: the person: message 1, or message 3 once the town's entry script has run.
    5003: [('flag', TOWN_VISITED, 'jump if set', 'visited'), ('msg', 1), ('text',), ('wait',), END,
           ('label', 'visited'), ('msg', 3), ('text',), ('wait',), END],
    5004: [('ending',), END],                    # transform 4: the ending
    # 5005: the inn (SHOP): 100 gil; a party that cannot pay gets nothing; else it pays
    # and each member not down or stone gets 999 HP and MP (command 67 mode 2, row 0).
    5005: [('gil', 'price', 100), ('gil', 'cannot pay', 'poor'), ('gil', 'pay'), ('restore', 2, 0), END,
           ('label', 'poor'), END],
    # 5006: the shopkeeper: command 63 runs the object in the slot after the one the party stands
    # on (the item shop: the field's pending command 1, ScriptRunner, ShopScene).
    5006: [('nearby',), END],
    5007: [('nearby',), END],                    # the spell keeper: as 5006, the spell shop
}


# ---------------------------------------------------------------------------------------------
# VEHICLES: the sea, a mountain ridge and a canal on map 0, and the three events that
# launch the vehicles' cut-scenes (script command 211). Rows 4-15 of map 0 (x to the right):
#   the sea '~' (low byte 15: the ship sails on it, walking is blocked), the ridge '^' (low byte 1:
#   it blocks walking and the ship; the airship flies over it, as over the wall at (1, 0)), the plain
#   ',' east of it and at (2, 0) (low byte 3: floor where the airship lands), the canal 'c' at
#   (8, 6): sea, but read as the ridge while event flag 11 is unset (BattleScene.defaultOverlay,
#   the world map's tile patch). Events (step-on objects): the ship (2, 5): its cut-scene, then the ship lies at
#   (2, 6) (flag 5); the canal (6, 5): its cut-scene, then the canal opens (flag 11, command 117
#   drops the patch); the airship (3, 0): its cut-scene, then the airship shows at its place (the
#   save's, tile 0, 0) (flag 21). Once each: a set flag skips the event.
# ---------------------------------------------------------------------------------------------
SEA, RIDGE, CANAL, PLAIN = 3, 4, 5, 6
TILES.update({SEA: 0xF00F, RIDGE: 0xF001, CANAL: 0xF00F, PLAIN: 0x0003})
TILE_CHARS.update({'~': SEA, '^': RIDGE, 'c': CANAL, ',': PLAIN})
MAP_0 = MAP_0[:4] + ['........^,,,,,,,'] * 2 + ['~~~~~~~~c~~~~~~~'] + ['~~~~~~~~^~~~~~~~'] * 9
MAP_0[1] = '..' + MAP_0[1][2:]    # a way out of the start's corner, east at (1, 1), to the vehicles
MAP_0[0] = MAP_0[0][:2] + ',' + MAP_0[0][3:]    # (2, 0): plain, where the airship lands past the wall
SHIP_EVENT, CANAL_EVENT, AIRSHIP_EVENT = 5010, 5011, 5012
OBJECTS[0] += [(1, SHIP_EVENT, 2, 5), (1, CANAL_EVENT, 6, 5), (1, AIRSHIP_EVENT, 3, 0)]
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

# ---------------------------------------------------------------------------------------------
# SCENES: step-on events on map 0, row 1, x 6-12, each run once (a set flag, 50-56,
# skips it), that run the field's other scenes. The party reaches each from row 0 (from the start:
# down, right 4 to (4, 1), up, right along row 0, down onto the event):
#   (6, 1) command 97: the field is left with transform 2, GameFlow runs PrologueScene, then the field
#   (7, 1) command 109: transform 5, GameFlow runs FieldStarter (the staff roll), then the field
#   (8, 1) command 114: transform 6, GameFlow runs ClearSaveScreen, then the title
#   (9, 1) command 211 type 2: ObserveScene with MarineScene(1), the ship's scroll the other way
#   (10, 1) command 211 type 4: ObserveScene with ParticleSequence (observe.pck)
#   (11, 1), (12, 1) command 19 puts an actor (slot 20, sprite 0) on the tile below, then command 48
#   plays its screen effect: kind 0 (EncounterEffect), kind 1 (SirenPlayer, its picture
#   ff1_siren.png in the map's sprite pack mev_00.pck)
# ---------------------------------------------------------------------------------------------
SCENE_EVENTS = {5020: [('prologue',)], 5021: [('staff roll',)], 5022: [('clear save',)], 5023: [('scene', 2)],
                5024: [('scene', 4)], 5025: [('actor', 20, 0, 11, 2), ('actor effect', 0, 20)],
                5026: [('actor', 20, 0, 12, 2), ('actor effect', 1, 20)]}
for i, (event, ops) in enumerate(sorted(SCENE_EVENTS.items())):
    OBJECTS[0].append((1, event, 6 + i, 1))
    EVENTS[event] = [('flag', 50 + i, 'jump if set', 'done'), ('flag', 50 + i, 'set')] + ops + [('label', 'done'), END]
VEHICLE_OPS.update({
    'prologue': lambda c, l: struct.pack('<BB', 97, 2),      # 97: transform 2
    'staff roll': lambda c, l: struct.pack('<BB', 109, 2),   # 109: transform 5
    'clear save': lambda c, l: struct.pack('<BB', 114, 2),   # 114: transform 6
    # 48: an actor's screen effect (kind, actor slot)
    'actor effect': lambda c, l: struct.pack('<4B', 48, 4, c[1], c[2]),
})


# ---------------------------------------------------------------------------------------------
# BATTLE STATUS: a step-on object on map 0 at (5, 3), off the other routes, whose code
# 4500 + N (encodeAction's kind 3) starts the field's battle with formation id N (executeAction:
# the pending command 3, in map 0's zone, 0) each time the party steps onto it: here id 3,
# TableData's formation 3 (one MONSTER E). From the start: down, right 4 to (4, 1), down 2 to
# (4, 3), right onto it.
# ---------------------------------------------------------------------------------------------
STATUS_BATTLE = 4500 + 3
OBJECTS[0].append((1, STATUS_BATTLE, 5, 3))


def scene_packs():
    """The scenes' packs: map 0's sprite pack with SirenPlayer's picture, prologue.pck (PrologueScene: the two backgrounds, the title pictures and
    the bird sprite of epilogue.pck) and observe.pck (ParticleSequence: tenbou.ana, an animation set
    with no animations, as canal.pck's canal.ana). The prologue's font and lines (fm_prologueUS.pck)
    are written by tools/text.py from tools/text/fm_prologueUS.txt."""
    epilogue = dict((n, d) for n, d, _ in packs.read_pack(os.path.join(ASSETS, 'epilogue.pck')))
    write_pack('prologue.pck', [('odbg.png', packs.png(8, 8, (32, 64, 32))), ('odbg_af.png', packs.png(8, 8, (64, 96, 64))),
                                ('title.png', packs.png(8, 8, (160, 32, 32))), ('title_us.png', packs.png(8, 8, (160, 32, 32))),
                                ('tori.png', epilogue['TORI.PNG']), ('tori.oti', epilogue['TORI.OTI']),
                                ('tori.aob', epilogue['TORI.AOB'])])
    canal = dict((n, d) for n, d, _ in packs.read_pack(os.path.join(ASSETS, 'canal.pck')))
    write_pack('observe.pck', [('tenbou.ana', canal['CANAL.ANA'])])
    # SirenPlayer plays the picture's palette in 16 steps of 16 colours (256 entries), a shade each.
    siren = packs.png(8, 8, (0, 0, 0), None, [(16 * (i // 16), 16 * (i // 16), 255, 255) for i in range(256)])
    write_pack('mev_00.pck', mev_00() + [('ff1_siren.png', siren)])

# ---------------------------------------------------------------------------------------------
# SHOP GEAR: two more keepers on map 1, each talked to from the tile below as the
# shopkeeper (event 5006, command 63: the shop object in the slot after the talk tile's). The gear
# shop at (11, 3) is ByteTables entry 41 (mode 3, a stream whose -3 and -4 markers make weapons 53
# and 62 and armour 23 of the rows after them, then items 5 and 9); the one-off sale at (13, 3) is
# entry 38 (mode 4: ShopScene's one fixed row, item 15 for 40000 gil).
# ---------------------------------------------------------------------------------------------
GEAR_SHOP, ONE_OFF_SALE = 41, 38
OBJECTS[1] += [
    (2, SHOPKEEPER, 11, 3, 0, 0, 0, 0), (1, 0, 11, 4), (5, GEAR_SHOP, 11, 3),        # the gear shop
    (2, SHOPKEEPER, 13, 3, 0, 0, 0, 0), (1, 0, 13, 4), (5, ONE_OFF_SALE, 13, 3),     # the one-off sale
]

# ---------------------------------------------------------------------------------------------
# CLASS CHANGE: a step-on event on map 0 at (3, 3), off the other routes, run once (a
# set flag, 60, skips it), that runs script command 61: each member's class through
# CLASS_UPGRADES (class c, 0-5, becomes c + 6) and the party's field sprites. From the start:
# down, right 4 to (4, 1), down 2 to (4, 3), left onto the event.
# ---------------------------------------------------------------------------------------------
CLASS_CHANGE_EVENT = 5030
OBJECTS[0].append((1, CLASS_CHANGE_EVENT, 3, 3))
EVENTS[CLASS_CHANGE_EVENT] = [('flag', 60, 'jump if set', 'done'), ('flag', 60, 'set'), ('class change',),
                              ('label', 'done'), END]
VEHICLE_OPS['class change'] = lambda c, l: struct.pack('<BB', 61, 2)    # 61: runRefreshSprites

# ---- script assembler -------------------------------------------------------------------------
BASE = 0x8000F88


def op_bytes(cmd, labels):
    """One command's bytes: opcode, length, arguments (the record layouts BattleScene reads)."""
    kind = cmd[0]
    if kind in VEHICLE_OPS:
        return VEHICLE_OPS[kind](cmd, labels)
    if kind == 'end':                       # 0: end of script
        return b'\0\0\0\0'
    if kind == 'msg':                       # 5: opens the message window (message id, top)
        return struct.pack('<BBHB', 5, 5, cmd[1], 0)
    if kind == 'text':                      # 103: draws the open window's message, a letter a step
        return struct.pack('<BB', 103, 2)
    if kind == 'wait':                      # 6: waits for a tap, closes the window
        return struct.pack('<BBB', 6, 3, 1)
    if kind == 'warp':                      # 3: to map, facing, tile x, y (transform 1)
        return struct.pack('<8B', 3, 8, 0, cmd[1], 0, cmd[2], cmd[3], cmd[4])
    if kind == 'chest':                     # 13: the chest of the running event id
        return struct.pack('<BBBBII', 13, 12, 0, 0, labels[cmd[1]], labels[cmd[2]])
    if kind == 'flag':                      # 39: set / clear / jump if clear / jump if set
        mode = ['set', 'clear', 'jump if clear', 'jump if set'].index(cmd[2])
        return struct.pack('<BBBBI', 39, 8, cmd[1], mode, labels[cmd[3]] if len(cmd) > 3 else 0)
    if kind == 'jump':                      # 12
        return struct.pack('<BBxxI', 12, 8, labels[cmd[1]])
    if kind == 'ending':                    # 108: leaves the field with transform 4 (the ending)
        return struct.pack('<BB', 108, 2)
    if kind == 'gil':                       # 42: price (mode 0), cannot pay -> label (3), pay (4)
        mode = ['price', 'price by map', 'price by map 2', 'cannot pay', 'pay', 'receive'].index(cmd[1])
        return struct.pack('<BBBBI', 42, 8, mode, cmd[2] if mode == 0 else 0, labels[cmd[2]] if mode == 3 else 0)
    if kind == 'restore':                   # 67: the party's HP/MP (mode, row)
        return struct.pack('<4B', 67, 4, cmd[1], cmd[2])
    if kind == 'nearby':                    # 63: the object after the one at the party's tile
        return struct.pack('<BB', 63, 2)
    raise ValueError('unknown command %r' % (cmd,))


def assemble(script, start):
    """Two passes: label addresses first, then bytes."""
    labels, pos = {}, start
    for cmd in script:
        if cmd[0] == 'label':
            labels[cmd[1]] = BASE + pos
        else:
            pos += len(op_bytes(cmd, collections.defaultdict(int)))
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


def tiles_png():
    """The map's tile picture (<n>map_XX.png): a 32x32 cell a tile id, 16 a row (the tile layer's
    cell), a solid colour each: floor green, wall dark grey, door brown, then the vehicles' tiles
    3-6: sea blue, ridge light brown, canal light blue, plain light green."""
    rows = [[i // 32 for i in range(224)] for _ in range(32)]
    return packs.png(224, 32, (0, 0, 0), rows, [(64, 160, 64, 255), (72, 72, 72, 255), (150, 100, 50, 255),
                                               (40, 70, 200, 255), (170, 140, 100, 255), (110, 170, 230, 255),
                                               (150, 210, 120, 255)])


def cli():
    """map_XX.cli: the tile layer's four pages of 256 bytes, nonzero where a tile id is drawn."""
    return bytes(1 if i in TILES else 0 for i in range(256)) * 4


def att():
    return struct.pack('<256H', *[TILES.get(i, 0) for i in range(256)])


def map_00():
    e = [('map_00_amd.bin', amd(MAP_0)), ('map_00_att.bin', att()), ('map_00_asc.bin', bytes(512))]
    for p in ('in', 'out'):
        e += [('map_00_%s.acd' % p, bytes(64)), ('map_00_%s.act' % p, bytes(64))]
    e += [('%dmap_00.png' % i, tiles_png()) for i in range(4)] + [('map_00.cli', cli())]
    e += [('%dmap_00_anm.png' % i, grey()) for i in range(2)]
    e += [('map_00_plt1.bin', bytes(4096)), ('map_00_plt2.bin', bytes(4096))]
    return e


def map_01_00():
    e = [('map_01_00_00_amd.bin', amd(MAP_1)), ('map_01_00_att.bin', att()),
         ('map_01_00_asc.bin', bytes(512))]
    for p in ('in', 'out'):
        e += [('map_01_00_00_%s.acd' % p, bytes(64)), ('map_01_00_00_%s.act' % p, bytes(64))]
    e += [('%dmap_01_00.png' % i, tiles_png()) for i in range(4)] + [('map_01_00.png', grey()), ('map_01_00.cli', cli())]
    # map 1's screen effects (its MapDataTables row names effect row 18)
    e += [('mpeffdarka.ana', ana_empty()), ('mpeffmistb.ana', ana_empty())]
    e += [('map_01_00_dr.png', grey()), ('map_01_00_dr.oti', TAKARA_OTI), ('map_01_00_door.aob', TAKARA_OTI)]
    return e


def ana_empty():
    """An animation set with no animations: field.pck's terepo.ana."""
    return dict((n, d) for n, d, _ in packs.read_pack(os.path.join(ASSETS, 'field.pck')))['TEREPO.ANA']


# One empty cell (the layout of field.pck's takara.oti).
TAKARA_OTI = bytes.fromhex('01000000080000000000000000000000000000000000')

# The motion data of SERA (one held, empty frame).
NPC_AOB = bytes.fromhex('0000000010005000080009000000000020001a001a001a001a001a001a001a001a001a00'
                        '1a001a001a001a001a001a001a0000000000000001000000000000000000000000000000'
                        '0000000000000000')


def mev_00():
    return [('SERA.png', grey()), ('npc_00_aob.bin', NPC_AOB)]


def minimap_packs():
    """The minimap's packs (MiniMapScreen): the map pictures and its cursor icons (one empty cell).
    Its font and labels (fm_miniMapUS.pck) and map 1's messages (usevm01.pck) are written by
    tools/text.py from tools/text/fm_miniMapUS.txt and usevm01.txt."""
    write_pack('miniMap0.pck', [('mini256.png', packs.png(64, 64, (64, 128, 64))),
                                ('mini512.png', packs.png(64, 64, (64, 128, 64)))])
    write_pack('miniMap.pck', [('minico.png', packs.png(8, 8, (224, 64, 64))), ('minico.oti', TAKARA_OTI),
                               ('minico_aob.bin', NPC_AOB)])


def epilogue_packs():
    """The ending's first scene (EpilogueScene, transform 4): its picture and bird sprite (one empty
    cell), its font with an empty message table (as usevmcmn.pck holds them)."""
    cmn = dict((n, d) for n, d, _ in packs.read_pack(os.path.join(ASSETS, 'usevmcmn.pck')))
    write_pack('epilogue.pck', [('epilogue.png', packs.png(8, 8, (32, 32, 96))), ('tori.png', grey()),
                                ('tori.oti', TAKARA_OTI), ('tori.aob', TAKARA_OTI)])
    write_pack('fm_epilogueUS.pck', [('fm_epilogueUS.png', cmn['_CMNMSG.PNG']), ('fm_epilogueUS.fif', cmn['_CMNMSG.FIF']),
                                     ('epilogue.msg', cmn['CMNMSG.MSG'])])


def world_map_data():
    w, h = len(MAP_0[0]), len(MAP_0)
    rows = ''.join('            { %d, %d, %d, %d, %d },\n' % z for z in ZONES)
    return '''package com.valvirio.android.finalfantasy.ff1.src.game.engine.resources.tables.world.map;

/**
 * The world map's terrain table: two unsigned 16-bit header words (width, height), then one value
 * per tile (0 none, 1-12 an encounter zone). Written by tools/fieldmaps.py (its ZONES section): the
 * source lacks the table; map 0's size with the zones' rectangles.
 */
public final class WorldMapData {
    public static final byte[] DATA = build(%d, %d, new int[][] {
%s    });

    private static byte[] build(int width, int height, int[][] zones) {
        byte[] data = new byte[4 + width * height];
        data[0] = (byte) width;
        data[1] = (byte) (width >> 8);
        data[2] = (byte) height;
        data[3] = (byte) (height >> 8);
        for (int[] z : zones) {
            for (int y = z[1]; y <= z[3]; y++) {
                for (int x = z[0]; x <= z[2]; x++) {
                    data[4 + y * width + x] = (byte) z[4];
                }
            }
        }
        return data;
    }
}
''' % (w, h, rows)


def write_layouts():
    path = os.path.join(JAVA, 'event/script/BattleScene.java')
    src = open(path).read()
    lines = ['\t\t// fieldmaps.py: begin (written by tools/fieldmaps.py from its OBJECTS section)\n']
    for m, objs in sorted(OBJECTS.items()):
        words = [str(v) for o in objs for v in o] + ['-1']
        lines.append('\t\tobjectLayouts[%d] = new short[] { %s };\n' % (m, ', '.join(words)))
    lines.append('\t\t// fieldmaps.py: end\n')
    new, n = re.subn(r'\t\t// fieldmaps\.py: begin.*?// fieldmaps\.py: end\n', lambda _: ''.join(lines), src,
                     flags=re.S)
    assert n == 1, 'the fieldmaps.py markers in BattleScene.java'
    open(path, 'w').write(new)


def write_pack(name, entries):
    packs.write_pack(os.path.join(ASSETS, name), [(n.upper(), d, len(d)) for n, d in entries])


def main():
    write_pack('map_00.pck', map_00())
    write_pack('mev_00.pck', mev_00())
    write_pack('map_01_00.pck', map_01_00())
    write_pack('mev_01_00.pck', mev_00())
    minimap_packs()
    epilogue_packs()
    scene_packs()
    with open(os.path.join(JAVA, 'game/engine/resources/tables/world/map/WorldMapData.java'), 'w') as f:
        f.write(world_map_data())
    write_layouts()
    # The touch pad's pictures (FieldInputHandler measures a drag against the pad's width).
    open(os.path.join(ASSETS, 'pad.png'), 'wb').write(packs.png(128, 128, (96, 96, 112)))
    for i in range(4):
        open(os.path.join(ASSETS, 'hari_%02d.png' % i), 'wb').write(packs.png(32, 32, (224, 224, 96)))
    with open(os.path.join(ASSETS, 'logicData.bin'), 'wb') as f:
        f.write(logic_data())
    packs.index(ASSETS)


if __name__ == '__main__':
    main()
