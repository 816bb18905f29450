"""Stand-in for the shop's HTTP API server, which can't be had here.

It also stands in for the SMS gateway (verification codes are not sent, they
are written to this server's log as "sms PHONE CODE") and for the payment
service (a billing service that never reports an order as paid here).
Captcha codes are logged as "seccode TOKEN CODE".

The app reaches it as an HTTP proxy: request lines carry the full URL, e.g.
    POST http://shop.example/api.php?r=/member/favoritelist&appcode=android&token=T HTTP/1.1
All state lives in memory, seeded from a JSON data file.

Run:
    python3 stubs/shop_server.py PORT [DATA_JSON]
DATA_JSON defaults to shop_data.json beside this script. The server binds
127.0.0.1:PORT, prints "ready" and exits when its stdin reaches EOF.
"""

import hashlib
import json
import math
import os
import re
import secrets
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

APP_SECRET = "android/YOUR_APP_SECRET"
PAGE_SIZE = 10
DEAL_URL = "http://www.groupbuy.example/index.php?mod=wap&code=product&id="
PHONE_RE = re.compile(r"^1[3-8]\d{9}$")

# 3x5 bitmap font for the digits, one string of 15 cells per digit (row by row).
FONT = {
    "0": "111101101101111", "1": "010110010010111", "2": "111001111100111",
    "3": "111001111001111", "4": "101101111001001", "5": "111100111001111",
    "6": "111100111101111", "7": "111001010010010", "8": "111101111101111",
    "9": "111101111001111",
}


def log(*parts):
    print(*parts, flush=True)


def png(width, height, pixel):
    """Encode an 8-bit RGB PNG; pixel(x, y) returns an (r, g, b) tuple."""
    def chunk(kind, data):
        body = kind + data
        return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body) & 0xFFFFFFFF)

    raw = bytearray()
    for y in range(height):
        raw.append(0)  # filter type: none
        for x in range(width):
            raw.extend(pixel(x, y))
    header = struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header)
            + chunk(b"IDAT", zlib.compress(bytes(raw))) + chunk(b"IEND", b""))


def captcha_png(code, scale=6):
    width, height, left, top = 100, 40, 5, 5  # each glyph is 3 cells wide plus 1 gap

    def pixel(x, y):
        gx, gy = (x - left) // scale, (y - top) // scale
        if x >= left and y >= top and gy < 5 and gx // 4 < len(code) and gx % 4 < 3:
            if FONT[code[gx // 4]][gy * 3 + gx % 4] == "1":
                return (40, 40, 90)
        return (235, 235, 220)

    return png(width, height, pixel)


class Fail(Exception):
    def __init__(self, errcode):
        super().__init__(errcode)
        self.errcode = errcode


class Shop:
    def __init__(self, data):
        self.lock = threading.Lock()
        self.users = {u["username"]: u for u in data["users"]}
        self.deals = {d["id"]: dict(d, img=d["id"], url=DEAL_URL + d["id"]) for d in data["deals"]}
        self.tokens = {}
        self.orders = {}
        self.order_counter = 0

    # helpers and routes run with the lock held; a route returns data, or ("png", bytes)
    def session(self, token):
        if token not in self.tokens:
            raise Fail(1001)
        return self.tokens[token]

    def signed_in(self, token):
        name = self.session(token)["user"]
        if name is None or name not in self.users:
            raise Fail(1002)
        return self.users[name]

    def user_by_phone(self, phone):
        for user in self.users.values():
            if user["phone"] == phone:
                return user
        return None

    def token_get(self, token, q, p):
        time, sign = q.get("time", ""), q.get("sign", "")
        expected = hashlib.md5((time + ":" + APP_SECRET).encode("utf-8")).hexdigest()
        if not time or sign != expected:
            raise Fail(1000)
        new = secrets.token_hex(16)
        self.tokens[new] = {"user": None, "seccode": None, "sms": {}}
        log("token", new)
        return {"token": new}

    def seccode_display(self, token, q, p):
        sess = self.session(token)
        code = "%04d" % secrets.randbelow(10000)
        sess["seccode"] = code
        log("seccode", token, code)
        return ("png", captcha_png(code))

    def image_get(self, token, q, p):
        self.session(token)
        width, height = (max(1, min(int(q.get(k, d)), 600)) for k, d in (("width", 265), ("height", 160)))
        digest = hashlib.md5(q.get("id", "").encode("utf-8")).digest()
        colour = (digest[0], digest[1], digest[2])
        return ("png", png(width, height, lambda x, y: colour))

    def account_vfsend(self, token, q, p):
        sess = self.session(token)
        phone, seccode = p.get("phone", ""), p.get("seccode", "")
        if not PHONE_RE.match(phone):
            raise Fail(3002)
        if sess["seccode"] is None or seccode != sess["seccode"]:
            raise Fail(3001)
        sess["seccode"] = None
        code = "%04d" % secrets.randbelow(10000)
        sess["sms"][phone] = code
        log("sms", phone, code)
        return None

    def account_quicksignin(self, token, q, p):
        sess = self.session(token)
        phone, code = p.get("phone", ""), p.get("code", "")
        if not code or sess["sms"].get(phone) != code:
            raise Fail(3003)
        del sess["sms"][phone]
        user = self.user_by_phone(phone)
        if user is None:
            user = {"username": phone, "password": "", "phone": phone, "email": "", "favorites": []}
            self.users[phone] = user
            log("registered", phone)
        sess["user"] = user["username"]
        log("signin", token, user["username"])
        return {"username": user["username"]}

    def account_register(self, token, q, p):
        sess = self.session(token)
        name, password, phone = p.get("username", ""), p.get("password", ""), p.get("phone", "")
        if not name or not password or not phone:
            raise Fail(2003)
        if name in self.users:
            raise Fail(2001)
        if self.user_by_phone(phone) is not None:
            raise Fail(2002)
        self.users[name] = {"username": name, "password": password, "phone": phone,
                            "email": p.get("email", ""), "favorites": []}
        sess["user"] = name
        log("registered", name, "invite=" + p.get("invite", ""))
        return {"username": name}

    def member_favoritelist(self, token, q, p):
        user = self.signed_in(token)
        page = p.get("page", "1")
        if not page.isdigit() or int(page) < 1:
            raise Fail(2003)
        page = int(page)
        deals = [self.deals[i] for i in user["favorites"] if i in self.deals]
        start = (page - 1) * PAGE_SIZE
        return {"pagenow": page, "pagecount": math.ceil(len(deals) / PAGE_SIZE),
                "list": deals[start:start + PAGE_SIZE]}

    def member_updatepassword(self, token, q, p):
        user = self.signed_in(token)
        if p.get("oldpassword", "") != user["password"]:
            raise Fail(4001)
        new = p.get("newpassword", "")
        if not new:
            raise Fail(2003)
        user["password"] = new
        log("password changed", user["username"])
        return None

    def recharge_order_create(self, token, q, p):
        user = self.signed_in(token)
        try:
            money = float(p.get("money", ""))
        except ValueError:
            raise Fail(5001)
        if not math.isfinite(money) or money <= 0:
            raise Fail(5001)
        self.order_counter += 1
        orderid = "R%08d" % self.order_counter
        self.orders[orderid] = {"orderid": orderid, "user": user["username"],
                                "money": money, "stream": None}
        log("order", orderid, user["username"], money)
        return {"orderid": orderid, "money": money}

    def recharge_order_put(self, token, q, p):
        user = self.signed_in(token)
        order = self.orders.get(p.get("order", ""))
        if order is None or order["user"] != user["username"]:
            raise Fail(5002)
        order["stream"] = secrets.token_hex(12)
        log("stream", order["orderid"], order["stream"])
        return {"stream": order["stream"]}

    def payment_verify(self, token, q, p):
        self.session(token)
        order = self.orders.get(p.get("order", ""))
        stream = p.get("stream", "")
        if order is None or not stream or order["stream"] != stream:
            raise Fail(5002)
        # Billing service stand-in: nothing is ever paid here.
        log("verify", order["orderid"], "unpaid")
        raise Fail(5003)

    ROUTES = {
        "/token/get": token_get,
        "/seccode/display": seccode_display,
        "/image/get": image_get,
        "/account/vfsend": account_vfsend,
        "/account/quickSignIn": account_quicksignin,
        "/account/register": account_register,
        "/member/favoritelist": member_favoritelist,
        "/member/updatepassword": member_updatepassword,
        "/recharge/order_create": recharge_order_create,
        "/recharge/order_put": recharge_order_put,
        "/payment/verify": payment_verify,
    }

    def dispatch(self, route, token, query, params):
        handler = self.ROUTES.get(route)
        if handler is None:
            raise Fail(9999)
        with self.lock:
            return handler(self, token, query, params)


def first_values(qs):
    return {k: v[0] for k, v in parse_qs(qs, keep_blank_values=True).items()}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    shop = None  # set in main()

    def log_message(self, format, *args):
        pass

    def send(self, body, content_type):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_any(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        query = first_values(urlsplit(self.path).query)
        params = first_values(body)
        route, token = query.get("r", ""), query.get("token", "")
        try:
            data = self.shop.dispatch(route, token, query, params)
            if isinstance(data, tuple) and data[0] == "png":
                self.send(data[1], "image/png")
                return
            answer = {"code": "ok", "data": data}
        except Fail as failure:
            log("fail", route, failure.errcode)
            answer = {"code": "fail", "errcode": failure.errcode}
        self.send(json.dumps(answer, ensure_ascii=False).encode("utf-8"),
                  "application/json; charset=utf-8")

    do_GET = handle_any
    do_POST = handle_any


def main():
    if len(sys.argv) < 2:
        sys.exit("usage: python3 shop_server.py PORT [DATA_JSON]")
    port = int(sys.argv[1])
    data_path = (sys.argv[2] if len(sys.argv) > 2 else
                 os.path.join(os.path.dirname(os.path.abspath(__file__)), "shop_data.json"))
    with open(data_path, encoding="utf-8") as f:
        Handler.shop = Shop(json.load(f))

    ThreadingHTTPServer.allow_reuse_address = True
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True

    def watch_stdin():
        while sys.stdin.buffer.read1(4096):
            pass
        os._exit(0)

    threading.Thread(target=watch_stdin, daemon=True).start()
    print("ready", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
