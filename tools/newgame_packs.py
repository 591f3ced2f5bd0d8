#!/usr/bin/env python3
"""Writes the new game's packs in their plainest working form (run from the project's root:
python3 tools/newgame_packs.py, then python3 tools/text.py for the prompts in tools/text/).

NewGameScreen.load: fm_name_sel.pck and fm_name_large.pck, the name entry's fonts (tools/text.py's
font: glyph code = ASCII code) and name_select.msg: messages 0-59 the preset names (ten a job,
job * 10 + n, each ending in code 0, where the screen's count stops), message 60 the character
table (ten rows of five characters, the blank that cellIds[5] takes, five characters, and one
code the screen skips).
OpeningDemo: opdemo.pck, the opening's scenes, each an inflatable pack (8-byte header with the
inflated size at 4, then zlib) of plain placeholder pictures and empty cell tables:
opdemo_cloud (cloud), opdemo_Thunder (the bolt), opdemo_desert, opdemo_sea, opdemo_ground (its
pictures' palettes have the 256 colours that the cross-fade reads), opdemo_clystal (the four
crystals, the light and its glow; 256 colours: the light's colour cells are 16-colour rows).
m_Job_Normal.pck, m_Job_Change.pck: the job pictures in a colour a job (Job.oti/aob as they are).
"""
import os, struct, sys, zlib
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import packs, text

A = 'assets/'
# An empty cell table: one cell and one animation, both empty (as the job packs' Job.oti/aob).
CELLS = bytes.fromhex('0100000008') + bytes(17)


def msg(messages):
    """A .msg table of raw codes (the character table's rows end in code 10, not in text.py's
    line break)."""
    head = 16 + 4 * len(messages)
    body, offs = b'', []
    for m in messages:
        offs.append(head + len(body))
        body += b''.join(text.code(c) for c in m)
    return struct.pack('<I4sII', 0, b'TXET', 1 | len(messages) << 8, head + len(body)) + \
        b''.join(struct.pack('<I', o) for o in offs) + body


def names():
    table = [[ord(c) for c in 'HERO' + job + str(i)] + [0] for job in 'ABCDEF' for i in range(10)]
    rows = ['ABCDE FGHIJ', 'KLMNO PQRST', 'UVWXY Z.-!?', 'abcde fghij', 'klmno pqrst',
            'uvwxy z,\'&/', '01234 56789', '+*=:; ()<>#', '@$%~^ _[]{}', '           ']
    return table + [[c for r in rows for c in [ord(ch) for ch in r] + [ord('\n')]]]


def inner(files):
    """An inflatable pack: header (0, inflated size), then the zlib'd index and files."""
    index, body = packs.build_index([(n.upper(), d, len(d)) for n, d in files])
    data = index + body
    return struct.pack('<II', 0, len(data)) + zlib.compress(data)


def pic(rgb, colours=16):
    return packs.png(8, 8, rgb, palette=[tuple(rgb) + (255,)] * colours)


for p in ('fm_name_sel', 'fm_name_large'):
    png, fif = text.font(18 if p == 'fm_name_large' else 12)
    entries = [(p.upper() + '.PNG', png), (p.upper() + '.FIF', fif), ('NAME_SELECT.MSG', msg(names()))]
    packs.write_pack(A + p + '.pck', [(n, d, len(d)) for n, d in entries])

scenes = {
    'opdemo_cloud.pck': [('cloud.png', pic((200, 200, 220)))],
    'opdemo_Thunder.pck': [('Thunder.png', pic((255, 255, 120))), ('Thunder.oti', CELLS), ('Thunder.aob', CELLS)],
    'opdemo_desert.pck': [('desert.png', pic((220, 180, 100))), ('desert_pd.png', pic((180, 140, 80)))],
    'opdemo_sea.pck': [('sea.png', pic((40, 80, 200))), ('sea_chip.png', pic((60, 120, 220)))],
    'opdemo_ground.pck': [(n, pic(c, 256)) for n, c in (('ground_ch.png', (90, 60, 40)), ('ground_ch_af.png', (120, 90, 60)),
                                                       ('ground.png', (60, 140, 60)), ('ground_af.png', (90, 170, 90)))],
    'opdemo_clystal.pck': [('hikari.png', pic((255, 255, 200)))] + [
        (n + ext, pic(c, 256) if ext == '.png' else CELLS)
        for n, c in (('cli_l_b', (60, 60, 255)), ('cli_l_y', (255, 255, 60)), ('cli_l_p', (200, 60, 200)),
                     ('cli_l_g', (60, 200, 60)), ('light', (255, 255, 255)))
        for ext in ('.png', '.oti', '.aob')],
}
packs.write_pack(A + 'opdemo.pck', [(n.upper(), d, len(d)) for n, d in
                                     ((n, inner(f)) for n, f in scenes.items())])
# The job pictures (JobScene.loadJobs): a colour a job, the marked picture (_s) lighter.
JOBS = [(200, 60, 60), (60, 160, 60), (60, 90, 200), (200, 160, 40), (150, 60, 180), (40, 170, 170),
        (230, 110, 40), (110, 200, 40), (40, 130, 230), (230, 210, 90), (190, 100, 220), (90, 210, 210)]
for p, first in (('m_Job_Normal.pck', 0), ('m_Job_Change.pck', 6)):
    entries = {n: d for n, d, _ in packs.read_pack(A + p)}
    for j in range(first, first + 6):
        c = JOBS[j]
        entries['JOB%02X.PNG' % j] = packs.png(8, 8, c)
        entries['JOB%02X_S.PNG' % j] = packs.png(8, 8, tuple(v + (255 - v) // 2 for v in c))
    packs.write_pack(A + p, [(n, d, len(d)) for n, d in entries.items()])
packs.index(os.path.abspath(A))
