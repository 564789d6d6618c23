#!/usr/bin/env python3
"""Builds the static files the stand-in backend serves (stubs/backend/files/).

Run from the repo root:  python3 stubs/backend/make_files.py
- images/*.png : small solid-colour PNGs, one colour each (banners, notices, avatars, repair photos)
- database.db  : SQLite address book, table people(name, phone, department), from seed.json
- update/book.apk : a placeholder update file (not a real APK)
"""
import json
import os
import sqlite3
import struct
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, "files")

COLOURS = {
    "banner1": (220, 60, 60), "banner2": (60, 160, 80), "banner3": (60, 90, 200),
    "notice1": (240, 170, 40), "notice2": (150, 80, 190), "notice3": (40, 180, 190), "notice4": (200, 120, 90),
    "avatar1": (250, 200, 150), "avatar2": (120, 200, 250), "avatar3": (200, 250, 150),
    "repair1": (128, 128, 128), "repair2": (90, 60, 30), "repair3": (30, 60, 90),
    "fixed1": (255, 255, 255),
}


def png(width, height, rgb):
    def chunk(kind, data):
        body = kind + data
        return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body) & 0xFFFFFFFF)
    row = b"\x00" + bytes(rgb) * width          # filter byte 0, then RGB pixels
    raw = row * height
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9))
            + chunk(b"IEND", b""))


def dept_path(depts, seq):
    names = []
    while seq in depts and depts[seq]["departmentLevel"] != "1":
        names.insert(0, depts[seq]["departmentName"])
        seq = depts[seq]["parentDepartmentSeq"]
    return "/".join(names)


def main():
    os.makedirs(os.path.join(FILES, "images"), exist_ok=True)
    os.makedirs(os.path.join(FILES, "update"), exist_ok=True)
    for name, rgb in COLOURS.items():
        size = (64, 32) if name.startswith(("banner", "notice")) else (32, 32)
        with open(os.path.join(FILES, "images", name + ".png"), "wb") as f:
            f.write(png(size[0], size[1], rgb))

    with open(os.path.join(FILES, "update", "book.apk"), "wb") as f:
        f.write(b"placeholder update file for the stand-in backend\n")

    seed = json.load(open(os.path.join(HERE, "seed.json"), encoding="utf-8"))
    depts = {d["departmentSeq"]: d for d in seed["departments"]}
    db_path = os.path.join(FILES, "database.db")
    if os.path.exists(db_path):
        os.remove(db_path)
    db = sqlite3.connect(db_path)
    db.execute("CREATE TABLE people (id INTEGER PRIMARY KEY, name TEXT, phone TEXT, department TEXT)")
    for u in seed["users"]:
        db.execute("INSERT INTO people (name, phone, department) VALUES (?, ?, ?)",
                   (u["username"], u["mobilephone"], dept_path(depts, u["departmentseq"])))
    db.commit()
    db.execute("VACUUM")
    db.close()


if __name__ == "__main__":
    main()
