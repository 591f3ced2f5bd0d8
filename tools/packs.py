#!/usr/bin/env python3
"""Reads and writes the game's asset packs (assets/*.pck) and their index (assets/ff1psp.bin).

A pack: 8 bytes that the reader skips, then an index (entry count, data size, 8 zero bytes,
then 36-byte entries sorted by name hash: upper-case name in 22 bytes, 16-bit hash = the sum of
the name's bytes, offset from the index's start, stored size, unpacked size), then the files.
ff1psp.bin is an index of the same layout over every assets/*.pck, each stored as it is.

  packs.py ls PACK                     the pack's files: name, offset, size, unpacked size
  packs.py get PACK NAME [OUT]         one file's bytes (to stdout, or OUT)
  packs.py put PACK NAME FILE          adds or replaces a file (a new PACK is made), then re-indexes
  packs.py rm PACK NAME                removes a file, then re-indexes
  packs.py index                       rewrites assets/ff1psp.bin from assets/*.pck
  packs.py png OUT W H R,G,B[,A]       a solid indexed-colour PNG placeholder

As a module: read_pack(path) -> list of (name, bytes, unpacked); write_pack(path, entries);
put(path, name, data); png(w, h, rgba) -> bytes; index(assets_dir).
Run from the project's root (or give paths).
"""
import glob, os, struct, sys, zlib

ASSETS = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'assets')


def name_hash(name):
    s = sum(name.upper().encode())
    return s if s else 1


def read_index(data, base):
    count, _ = struct.unpack_from('<II', data, base)
    out = []
    for i in range(count):
        o = base + 16 + 36 * i
        name = data[o:o + 22].split(b'\0')[0].decode()
        _, off, size, unpacked = struct.unpack_from('<HIII', data, o + 22)
        out.append((name, off, size, unpacked))
    return out


def read_pack(path):
    data = open(path, 'rb').read()
    return [(n, data[8 + off:8 + off + size], un) for n, off, size, un in read_index(data, 8)]


def build_index(entries):
    """entries: (name, data, unpacked) -> index bytes + data bytes; offsets count from the index."""
    entries = sorted(entries, key=lambda e: (name_hash(e[0]), e[0].upper()))
    head = 16 + 36 * len(entries)
    body = b''
    rows = b''
    for name, data, unpacked in entries:
        upper = name.upper().encode()
        assert len(upper) < 22, name
        rows += upper.ljust(22, b'\0') + struct.pack('<HIII', name_hash(name), head + len(body),
                                                        len(data), unpacked)
        body += data
    return struct.pack('<II8x', len(entries), len(body)) + rows, body


def write_pack(path, entries):
    index, body = build_index(entries)
    with open(path, 'wb') as f:
        f.write(b'\0' * 8 + index + body)


def put(path, name, data, unpacked=None):
    entries = read_pack(path) if os.path.exists(path) else []
    entries = [e for e in entries if e[0].upper() != name.upper()]
    entries.append((name.upper(), data, len(data) if unpacked is None else unpacked))
    write_pack(path, entries)
    index(os.path.dirname(os.path.abspath(path)))


def index(assets=ASSETS):
    packs = []
    for p in sorted(glob.glob(os.path.join(assets, '*.pck'))):
        size = os.path.getsize(p)
        packs.append((os.path.basename(p).upper(), size))
    packs.sort(key=lambda e: (name_hash(e[0]), e[0]))
    rows = b''
    for name, size in packs:
        rows += name.encode().ljust(22, b'\0') + struct.pack('<HIII', name_hash(name), 0, size, size)
    total = sum(s for _, s in packs)
    with open(os.path.join(assets, 'ff1psp.bin'), 'wb') as f:
        f.write(struct.pack('<II8x', len(packs), total) + rows)


def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))


def png(w, h, rgba, rows=None, palette=None):
    """An indexed-colour PNG (PLTE and tRNS, 16 entries). rows: h lists of w palette indices
    (default all 0); palette: list of RGBA tuples (default: rgba for every entry)."""
    pal = list(palette or [])
    while len(pal) < 16:
        pal.append(tuple(rgba) + (255,) * (4 - len(rgba)))
    rows = rows or [[0] * w for _ in range(h)]
    raw = b''.join(b'\0' + bytes(r) for r in rows)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 3, 0, 0, 0))
            + chunk(b'PLTE', b''.join(bytes(c[:3]) for c in pal))
            + chunk(b'tRNS', bytes(c[3] for c in pal))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def main(argv):
    cmd = argv[0] if argv else ''
    if cmd == 'ls':
        for n, off, size, un in read_index(open(argv[1], 'rb').read(), 8):
            print(f'{n:24} {off:8} {size:8} {un:8}')
    elif cmd == 'get':
        data = next(d for n, d, _ in read_pack(argv[1]) if n.upper() == argv[2].upper())
        if len(argv) > 3:
            open(argv[3], 'wb').write(data)
        else:
            sys.stdout.buffer.write(data)
    elif cmd == 'put':
        put(argv[1], argv[2], open(argv[3], 'rb').read())
    elif cmd == 'rm':
        write_pack(argv[1], [e for e in read_pack(argv[1]) if e[0].upper() != argv[2].upper()])
        index(os.path.dirname(os.path.abspath(argv[1])))
    elif cmd == 'index':
        index(argv[1] if len(argv) > 1 else ASSETS)
    elif cmd == 'png':
        open(argv[1], 'wb').write(png(int(argv[2]), int(argv[3]), [int(v) for v in argv[4].split(',')]))
    else:
        print(__doc__)
        return 2
    return 0


if __name__ == '__main__':
    sys.exit(main(sys.argv[1:]))
