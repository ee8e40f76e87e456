# Makes the tiny page images of the document library stand-in (stubs/data/doclib, read by stubs.doc.DocServer):
# a directory NAME.doc is a document (its files, in name order, are the pages); any other directory is a folder.
import os, struct, zlib

def png(path, w, h, rgb):
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    raw = b''.join(b'\0' + bytes(rgb) * w for _ in range(h))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'doclib')
png(os.path.join(root, 'Welcome.doc', '1.png'), 40, 30, (200, 40, 40))
png(os.path.join(root, 'Welcome.doc', '2.png'), 40, 30, (40, 160, 40))
png(os.path.join(root, 'Reports', 'Summary.doc', '1.png'), 40, 30, (40, 40, 200))
