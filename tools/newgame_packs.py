#!/usr/bin/env python3
"""Writes the new game's packs (NewGameScreen.load) in their plainest working form.

fm_newgameUS.pck (new_game.msg, job_name.msg, job_exp.msg) and fm_check_lngUS.pck
(chk_rom_lg.msg): the screen's prompts, no messages yet. fm_name_sel.pck and fm_name_large.pck:
the name entry's font and name_select.msg, whose messages 0-59 are the preset names (ten a job,
each ending in code 0) and message 60 the character table (ten rows of five characters, the blank
that cellIds[5] takes, five characters, and one code the screen skips). Character codes are
glyph numbers: here the ASCII code, in a glyph map (.fif: line height, glyph count, 280-byte
header, then x, y, width a glyph) of 128 glyphs on a plain placeholder image.
Run from the project's root: python3 tools/newgame_packs.py
"""
import struct, sys, os
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import packs

A = 'assets/'


def msg(messages):
    """A .msg table: 16-byte header (id, 'TXET', language count 1 | message count << 8, length),
    one offset a message, then each message's codes as UTF-8."""
    head = 16 + 4 * len(messages)
    body, offs = b'', []
    for m in messages:
        offs.append(head + len(body))
        body += ''.join(chr(c) for c in m).encode()
    return struct.pack('<I4sII', 0, b'TXET', 1 | len(messages) << 8, head + len(body)) + \
        b''.join(struct.pack('<I', o) for o in offs) + body


def fif(count, height, width):
    """A glyph map: glyph g at (g % 16 * width, g // 16 * height), width wide."""
    out = struct.pack('<HH', height, count).ljust(280, b'\0')
    for g in range(count):
        out += struct.pack('<HHH', g % 16 * width, g // 16 * height, width)
    return out


def font_pack(pack, base, messages):
    entries = [(base + '.PNG', packs.png(8, 8, (128, 128, 128)), None),
               (base + '.FIF', bytes(280), None)]
    if pack.startswith('fm_name'):
        entries = [(base + '.PNG', packs.png(128, 128, (255, 255, 255)), None),
                   (base + '.FIF', fif(128, 16, 8), None)]
    entries += [(n, m, None) for n, m in messages]
    packs.write_pack(A + pack, [(n.upper(), d, len(d)) for n, d, _ in entries])


def names():
    table = []
    for job in 'ABCDEF':
        for i in range(10):
            table.append([ord(c) for c in 'HERO' + job + str(i)] + [0])
    rows = ['ABCDE FGHIJ', 'KLMNO PQRST', 'UVWXY Z.-!?', 'abcde fghij', 'klmno pqrst',
            'uvwxy z,\'&/', '01234 56789', '+*=:; ()<>#', '@$%~^ _[]{}', '           ']
    grid = []
    for r in rows:
        grid += [ord(c) for c in r.ljust(11)] + [ord('\n')]
    return table + [grid]


empty = msg([])
font_pack('fm_newgameUS.pck', 'FM_NEWGAMEUS',
          [('NEW_GAME.MSG', empty), ('JOB_NAME.MSG', empty), ('JOB_EXP.MSG', empty)])
font_pack('fm_check_lngUS.pck', 'FM_CHECK_LNGUS', [('CHK_ROM_LG.MSG', empty)])
for p in ('fm_name_sel', 'fm_name_large'):
    font_pack(p + '.pck', p.upper(), [('NAME_SELECT.MSG', msg(names()))])
packs.index(os.path.abspath(A))
