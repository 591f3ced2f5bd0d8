#!/usr/bin/env python3
"""Writes the game's fonts (.png glyph image + .fif glyph map) and message tables (.msg) into the
asset packs, from the text files under tools/text/ (one file a pack: tools/text/NAME.txt writes
assets/NAME.pck, through tools/packs.py).

  text.py [FILE.txt ...]     builds each file (default: every tools/text/*.txt) into its pack

A text file:
  # a comment
  font NAME SIZE             the font NAME.PNG + NAME.FIF: the machine's DejaVu Sans at SIZE px
  [TABLE.MSG]                a message table: the numbered lines below it, up to the next [...]
  3 TOUCH THE SCREEN         message 3 (numbers not given are empty messages)
In a message, \\n is a line break and {N} is control code N (the base code + N; {3} is a page
break: the field's printer waits for a tap there); every message ends with code 0 (the end, where
the counts that readers take with their terminal flag stop). Only printable ASCII is drawn.

.fif (read by EffectSequencer, SpriteActor, TextSprite, PatternDecoder): u16 line height (the
glyph quads' height), u16 glyph count (the base code: codes from it up are control codes), at 4
a u16 glyph code for each ASCII byte 0-127 (TextSprite; 32 is the space), at 260 the glyph codes
of the digits 0-9 (PatternDecoder), at 280 the glyphs: u16 x, u16 y in the image, u16 width.
Here glyph code = ASCII code and the base code is 128 for every font.
.msg (MessageTable, ImageHeader): u32 id, 'TEXT' (0x54455854), u8 language count and u24
message count, u32 file length, then one u32 offset (from the file's start) a message and
language; a message runs to the next offset. Characters are UTF-8-coded glyph or control codes.
"""
import glob, os, re, struct, subprocess, sys

sys.path.append('/usr/lib/python3/dist-packages')  # Debian's python3-pil
from PIL import Image, ImageDraw, ImageFont

import packs

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
# The machine's DejaVu Sans, as fontconfig (fc-list, fc-match) finds it.
FONT = subprocess.run(['fc-match', '-f', '%{file}', 'DejaVu Sans:style=Book'], capture_output=True,
                      text=True).stdout or '/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf'
BASE = 128
END = 0


def font(size, ttf=FONT):
    """-> (png bytes, fif bytes): glyphs of printable ASCII in rows of a 256-wide image."""
    face = ImageFont.truetype(ttf, size)
    ascent, descent = face.getmetrics()
    height = ascent + descent
    cells, x, y = {}, 0, 0
    for c in range(32, 127):
        w = int(round(face.getlength(chr(c))))
        if x + w > 256:
            x, y = 0, y + height
        cells[c] = (x, y, w)
        x += w + 1
    h = 1
    while h < y + height:
        h *= 2
    img = Image.new('L', (256, h), 0)
    draw = ImageDraw.Draw(img)
    for c, (cx, cy, _) in cells.items():
        draw.text((cx, cy), chr(c), fill=255, font=face)
    px = img.load()
    rows = [[(px[i, j] + 8) // 17 for i in range(256)] for j in range(h)]
    palette = [(255, 255, 255, a * 17) for a in range(16)]
    fif = struct.pack('<HH', height, BASE)
    fif += b''.join(struct.pack('<H', c) for c in range(128))
    fif += b''.join(struct.pack('<H', ord('0') + d) for d in range(10))
    fif += b''.join(struct.pack('<HHH', *cells.get(c, (0, 0, 0))) for c in range(BASE))
    return packs.png(256, h, (255, 255, 255, 0), rows, palette), fif


def code(v):
    """One glyph or control code as MessageTable reads it (1 byte below 0x80, else 2)."""
    return bytes([v]) if v < 0x80 else bytes([0xC0 | v >> 6, 0x80 | v & 0x3F])


def message(text):
    out = b''
    for part in re.split(r'(\\n|\{\d+\})', text):
        if part == '\\n':
            out += code(BASE + 1)
        elif re.fullmatch(r'\{\d+\}', part):
            out += code(BASE + int(part[1:-1]))
        else:
            for ch in part:
                assert 32 <= ord(ch) < 127, 'not printable ASCII: %r' % ch
                out += code(ord(ch))
    return out + code(END)


def table(messages):
    """messages: {number: text} -> .msg bytes (one language)."""
    count = max(messages) + 1 if messages else 0
    bodies = [message(messages[i]) if i in messages else b'' for i in range(count)]
    offset = 16 + 4 * count
    offsets = b''
    for b in bodies:
        offsets += struct.pack('<I', offset)
        offset += len(b)
    return struct.pack('<IIII', 0, 0x54455854, 1 | count << 8, offset) + offsets + b''.join(bodies)


def build(path):
    pack = os.path.join(ROOT, 'assets', os.path.splitext(os.path.basename(path))[0] + '.pck')
    tables, current = {}, None
    for line in open(path, encoding='ascii'):
        line = line.rstrip('\n')
        if not line.strip() or line.startswith('#'):
            continue
        if line.startswith('font '):
            _, name, size = line.split()
            png, fif = font(int(size))
            packs.put(pack, name + '.PNG', png)
            packs.put(pack, name + '.FIF', fif)
        elif line.startswith('['):
            current = tables.setdefault(line.strip('[] '), {})
        else:
            number, _, text = line.partition(' ')
            current[int(number)] = text
    for name, messages in tables.items():
        packs.put(pack, name, table(messages))


if __name__ == '__main__':
    for p in sys.argv[1:] or sorted(glob.glob(os.path.join(ROOT, 'tools', 'text', '*.txt'))):
        build(p)
