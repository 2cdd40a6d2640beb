#!/usr/bin/env python3
# Backend stand-in: one local server plays every backend host the app calls (accounts and sign-in,
# baby profile, growth records, assessments, bookmarks, news, tips, pages, images) over http :80 and
# https :443, routing by path only: every host answers the same routes. State is in memory; mails go to
# state/outbox.log. The hosts file beside it points the app's JVM here.
import json, os, secrets, ssl, struct, subprocess, sys, threading, zlib
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qsl, quote

D = os.path.dirname(os.path.abspath(__file__))
ST = os.path.join(D, 'state')
HOSTS = ['backend.example', 'app.example', 'app-service.example', 'api.example', 'growth-app.example',
         'api.growth-app.example', 'clicks-service.example', 'news-site.example', 'app-backend.example', 'localhost']
SEED = json.load(open(os.path.join(D, 'seed.json'), encoding='utf-8'))
PROV = SEED['providers']
TASKS = []
for g in range(1, SEED['agegroups'] + 1):
    for t in range(1, 5):
        for tp in SEED['tasks'][str(t)]:
            TASKS.append({'id': len(TASKS) + 1, 'title': tp['title'].format(g=g), 'agegroup_id': g,
                          'tasktype_id': t, 'subtasks': tp['subtasks']})
ARTICLES = [{'id': i + 1, 'title': a[0], 'date': a[1], 'image': 'article%d.png' % (i + 1),
             'navigation_url': 'http://news-site.example/article/%d' % (i + 1), 'tag': {'name': a[2]},
             'provider': {'name': PROV[a[3]]['name'], 'avatar_url': PROV[a[3]]['avatar_url']}}
            for i, a in enumerate(SEED['articles'])]
PAGES = {'/term': '條款及細則', '/app_term': '使用條款', '/app_credit': '鳴謝', '/app_privacy': '私隱政策'}
KINDS = ('height', 'weight', 'head_length')
LOCK = threading.Lock()
S = {}


class Bad(Exception):
    pass


def reset():
    S.clear()
    S.update(accounts={}, tokens={}, clicks={}, outbox=[], next_id=1)
    os.makedirs(ST, exist_ok=True)
    open(os.path.join(ST, 'outbox.log'), 'w').close()


def nid():
    S['next_id'] += 1
    return S['next_id'] - 1


def png():
    raw = b''.join(b'\0' + b'\xf4\x8f\xb1' * 8 for _ in range(8))
    ch = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + ch(b'IHDR', struct.pack('>IIBBBBB', 8, 8, 8, 2, 0, 0, 0))
            + ch(b'IDAT', zlib.compress(raw)) + ch(b'IEND', b''))


PNG = png()


def html(title, text):
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head>'
            '<body><h1>%s</h1><p>%s</p></body></html>' % (title, title, text))


def need(p, *ks):
    v = [p.get(k, '').strip() for k in ks]
    if not all(v):
        raise Bad
    return v


def day(s):
    d = datetime.strptime(s.strip(), '%d/%m/%Y')
    return '%d/%d/%d' % (d.day, d.month, d.year)


def dkey(r):
    return datetime.strptime(r['date'], '%d/%m/%Y')


def num(s):
    f = float(s)
    return int(f) if f.is_integer() and '.' not in s else f


def mail(e, subject, link):
    m = {'to': e, 'subject': subject, 'link': link}
    S['outbox'].append(m)
    with open(os.path.join(ST, 'outbox.log'), 'a', encoding='utf-8') as f:
        f.write('To: %s\nSubject: %s\n\n%s\n\n' % (e, subject, link))


def account(e, password, verified):
    a = dict(email=e, password=password, verified=verified, key=None, reset_key=None, profile=None,
             fcm_token=None, completed={}, bookmarks=[], **{k: {} for k in KINDS})
    S['accounts'][e] = a
    return a


def send_verify(a):
    a['key'] = secrets.token_hex(8)
    mail(a['email'], '確認你的電郵', 'http://app.example/api/user/verify?email=%s&key=%s' % (quote(a['email']), a['key']))


def issue(e):
    t = secrets.token_hex(20)
    S['tokens'][t] = e
    return {'success': True, 'token': t, 'isProfileAdded': S['accounts'][e]['profile'] is not None}


def fail(code=None):
    return {'success': False, 'code': code} if code else {'success': False}


OK = {'success': True}
R = {}


def r(path, auth=False):
    def d(f):
        f.auth = auth
        R[path] = f
        return f
    return d


@r('/api/login')
def login(p, a, t):
    e = need(p, 'email', 'password')[0].lower()
    a = S['accounts'].get(e)
    if not a or a['password'] != p['password']:
        return fail('AU001')
    return issue(e) if a['verified'] else fail('AU004')


def social(path, field, prefix):
    @r(path)
    def f(p, a, t):
        v = p.get(field, '').strip()
        e = v[len(prefix):].strip().lower()
        if not v.startswith(prefix) or '@' not in e:
            return fail('AU001')
        if e not in S['accounts']:
            account(e, None, True)
        return issue(e)


social('/api/fb_login', 'access_token', 'fb:')
social('/api/google_login', 'code', 'google:')


@r('/api/register')
def register(p, a, t):
    e = need(p, 'name', 'email', 'password', 'password_confirm')[1].lower()
    if e in S['accounts']:
        return fail('AU006')
    if p['password'] != p['password_confirm']:
        raise Bad
    a = account(e, p['password'], False)
    a['name'] = p['name']
    send_verify(a)
    return OK


@r('/api/user/verify')
def verify(p, a, t):
    a = S['accounts'].get(p.get('email', '').lower())
    if not a or not a['key'] or a['key'] != p.get('key'):
        return html('連結無效', '這個確認連結無效。')
    a['verified'] = True
    return html('帳戶已確認', '你的帳戶已經確認，請返回應用程式登入。')


@r('/api/user/verify/again')
def verify_again(p, a, t):
    a = S['accounts'].get(p.get('email', '').strip().lower())
    if not a:
        return fail()
    send_verify(a)
    return OK


@r('/api/recover')
def recover(p, a, t):
    a = S['accounts'].get(p.get('email', '').strip().lower())
    if not a:
        return fail('AU005')
    a['reset_key'] = secrets.token_hex(8)
    mail(a['email'], '重設密碼', 'http://app.example/api/user/reset?email=%s&key=%s' % (quote(a['email']), a['reset_key']))
    return OK


@r('/api/user/reset')
def reset_pw(p, a, t):
    a = S['accounts'].get(p.get('email', '').lower())
    if not a or not a['reset_key'] or a['reset_key'] != p.get('key'):
        return html('連結無效', '這個重設連結無效。')
    a['reset_key'], a['password'] = None, secrets.token_hex(4)
    return html('密碼已重設', '你的新密碼是：' + a['password'])


@r('/api/check_login', True)
def check_login(p, a, t):
    return OK


@r('/api/logout', True)
def logout(p, a, t):
    S['tokens'].pop(t, None)
    return OK


@r('/api/user/profile_combined/add', True)
def profile_add(p, a, t):
    b, s = need(p, 'baby_birthday', 'baby_sex')
    if s not in ('M', 'F'):
        raise Bad
    a['profile'] = {'name': p.get('name', ''), 'baby_name': p.get('baby_name', ''), 'baby_sex': s, 'baby_birthday': day(b)}
    return OK


def tasks(age, typ):
    return [x for x in TASKS if x['agegroup_id'] == age and x['tasktype_id'] == typ]


@r('/api/assessment_count')
def assessment_count(p, a, t):
    return {'success': True, 'count': len(tasks(int(p['age']), int(p['type'])))}


@r('/api/user/profile', True)
def profile(p, a, t):
    if not a['profile']:
        return fail('PR001')
    pr = dict(a['profile'])
    for k in KINDS:
        l = max(a[k].values(), key=dkey, default=None)
        pr['latest_' + k] = l and {'id': l['id'], 'value': l['value'], 'date': l['date']}
    return {'success': True, 'profile': pr}


@r('/api/user/growth', True)
def growth(p, a, t):
    return dict(success=True, **{k: sorted(a[k].values(), key=dkey) for k in KINDS})


def records(k):
    @r('/api/user/%s/add' % k, True)
    def add(p, a, t):
        v, w, d = need(p, 'value', 'week', 'date')
        d = day(d)
        rec = a[k].get(d) or a[k].setdefault(d, {'id': nid(), 'date': d})
        rec.update(value=num(v), week=num(w))
        return {'success': True, 'id': rec['id']}

    @r('/api/user/%s/delete' % k, True)
    def delete(p, a, t):
        i = int(p['id'])
        for d, rec in list(a[k].items()):
            if rec['id'] == i:
                del a[k][d]
                return {'success': True, 'date': d}
        return fail()


for k in KINDS:
    records(k)


@r('/api/user/baby_name/update', True)
def baby_name(p, a, t):
    if not a['profile']:
        return fail('PR001')
    a['profile']['baby_name'] = p['baby_name']
    return OK


@r('/api/user/fcm_token/update', True)
def fcm(p, a, t):
    a['fcm_token'] = need(p, 'token')[0]
    return OK


def done(a, x):
    return dict(x, completed=x['id'] in a['completed'])


@r('/api/user/score', True)
def score(p, a, t):
    age = int(p['age'])
    return {'success': True, 'scores': [{'type': y, 'count': len(tasks(age, y)),
                                         'completed': sum(x['id'] in a['completed'] for x in tasks(age, y))} for y in range(1, 5)]}


@r('/api/user/assessment', True)
def assessment(p, a, t):
    return {'success': True, 'tasks': [done(a, x) for x in tasks(int(p['age']), int(p['type']))]}


@r('/api/user/assessment/history', True)
def history(p, a, t):
    age, typ = int(p['age']), int(p['type'])
    return {'success': True, 'tasks': [done(a, x) for g in range(1, age) for x in tasks(g, typ) if x['id'] not in a['completed']]}


@r('/api/user/task_completed', True)
def task_completed(p, a, t):
    i = int(p['task_id'])
    if not any(x['id'] == i for x in TASKS):
        return fail()
    a['completed'][i] = {'week_id': p.get('week_id'), 'baby_id': p.get('baby_id')}
    return OK


@r('/api/user/task_incompleted', True)
def task_incompleted(p, a, t):
    a['completed'].pop(int(p['task_id']), None)
    return OK


BM = ('title', 'navigation_url', 'article_id', 'provider_name', 'avatar_url', 'provider_title', 'thumbnail_url')


@r('/api/user/bookmark/add', True)
def bookmark_add(p, a, t):
    aid = need(p, 'article_id')[0]
    a['bookmarks'] = [b for b in a['bookmarks'] if b['article_id'] != aid]
    a['bookmarks'].append(dict({k: p.get(k, '') for k in BM}, id=nid(), article_id=aid))
    return OK


@r('/api/user/bookmark/remove', True)
def bookmark_remove(p, a, t):
    aid = need(p, 'article_id')[0]
    a['bookmarks'] = [b for b in a['bookmarks'] if b['article_id'] != aid]
    return OK


def paged(items, p, url):
    n = int(p.get('page') or 1)
    more = len(items) > n * 10
    return {'data': items[(n - 1) * 10:n * 10], 'current_page': n, 'next_page_url': url % (n + 1) if more else None}


@r('/api/user/bookmark/list', True)
def bookmark_list(p, a, t):
    return {'success': True, 'bookmarks': paged(a['bookmarks'][::-1], p, 'http://app.example/api/user/bookmark/list?page=%d')}


@r('/api/article')
def article(p, a, t):
    return {'articles': paged(ARTICLES, p, 'http://news-site.example/api/article?page=%d')}


@r('/api/article_clicked')
def article_clicked(p, a, t):
    i = need(p, 'article_id')[0]
    S['clicks'][i] = S['clicks'].get(i, 0) + 1
    return OK


@r('/api/reminder/list')
def reminder(p, a, t):
    w = int(p['filter[week_id]'])
    return {'result': [{'id': i + 1, 'content': x['content'], 'provider': PROV[x['provider']]}
                       for i, x in enumerate(SEED['tips']) if x['from'] <= w <= x['to']]}


@r('/test/outbox')
def test_outbox(p, a, t):
    e = p.get('email', '').lower()
    return {'success': True, 'link': next((m['link'] for m in reversed(S['outbox'])
                                           if m['to'] == e and '/verify?' in m['link']), None)}


@r('/test/state')
def test_state(p, a, t):
    return S


def route(path, p, tok):
    if path.startswith('/images/'):
        return 200, 'image/png', PNG
    if path in PAGES:
        return 200, 'text/html', html(PAGES[path], PAGES[path] + '（示範內容）')
    if path.startswith('/article/') and path[9:].isdigit() and 0 < int(path[9:]) <= len(ARTICLES):
        x = ARTICLES[int(path[9:]) - 1]
        return 200, 'text/html', html(x['title'], x['tag']['name'] + ' / ' + x['provider']['name'])
    f = R.get(path)
    if not f:
        return 404, 'application/json', fail()
    e = S['tokens'].get(tok)
    if f.auth and not e:
        return 200, 'application/json', fail('AU002')
    try:
        res = f(p, S['accounts'].get(e), tok)
    except (Bad, KeyError, ValueError):
        res = fail('SY002')
    return (200, 'text/html', res) if isinstance(res, str) else (200, 'application/json', res)


def multipart(body, ctype):
    out = {}
    b = ('--' + ctype.split('boundary=')[1].strip('"')).encode()
    for part in body.split(b)[1:-1]:
        head, _, val = part.strip(b'\r\n').partition(b'\r\n\r\n')
        if b'name="' in head:
            out[head.split(b'name="')[1].split(b'"')[0].decode()] = val.decode('utf-8', 'replace')
    return out


class H(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def do_GET(self):
        u = urlsplit(self.path.encode('latin-1').decode('utf-8', 'replace'))
        p = dict(parse_qsl(u.query, keep_blank_values=True))
        n = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(n) if n else b''
        while 'chunked' in self.headers.get('Transfer-Encoding', ''):
            n = int(self.rfile.readline().split(b';')[0], 16)
            body += self.rfile.read(n)
            self.rfile.readline()
            if not n:
                break
        ct = self.headers.get('Content-Type', '')
        if 'multipart/form-data' in ct:
            p.update(multipart(body, ct))
        elif body:
            p.update(parse_qsl(body.decode('utf-8', 'replace'), keep_blank_values=True))
        auth = self.headers.get('Authorization', '')
        with LOCK:
            code, ctype, res = route(u.path, p, auth[7:].strip() if auth.startswith('Bearer ') else '')
            if ctype == 'application/json':
                res = json.dumps(res, ensure_ascii=False, default=list)
        data = res if isinstance(res, bytes) else res.encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', ctype + ('' if ctype == 'image/png' else '; charset=utf-8'))
        self.send_header('Content-Length', str(len(data)))
        self.send_header('Connection', 'close')
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(data)

    do_POST = do_PUT = do_DELETE = do_HEAD = do_GET


def certs():
    os.makedirs(ST, exist_ok=True)
    key, crt, ts = (os.path.join(ST, n) for n in ('server.key', 'server.crt', 'truststore.p12'))
    if not (os.path.exists(key) and os.path.exists(crt)):
        cnf = os.path.join(ST, 'openssl.cnf')
        with open(cnf, 'w') as f:
            f.write('[req]\ndistinguished_name=dn\nx509_extensions=ext\n[dn]\n[ext]\n'
                    'basicConstraints=critical,CA:FALSE\nkeyUsage=critical,digitalSignature,keyEncipherment\n'
                    'extendedKeyUsage=serverAuth\nsubjectAltName=' + ','.join('DNS:' + h for h in HOSTS) + '\n')
        subprocess.run(['openssl', 'req', '-x509', '-config', cnf, '-newkey', 'rsa:2048', '-sha256', '-nodes',
                        '-days', '3650', '-subj', '/CN=backend.example', '-keyout', key, '-out', crt],
                       check=True, capture_output=True)
        if os.path.exists(ts):
            os.remove(ts)
    if not os.path.exists(ts):
        subprocess.run(['keytool', '-importcert', '-noprompt', '-storetype', 'PKCS12', '-keystore', ts + '.tmp',
                        '-storepass', 'changeit', '-alias', 'backend', '-file', crt], check=True, capture_output=True)
        os.replace(ts + '.tmp', ts)
    return crt, key


def main():
    crt, key = certs()
    reset()
    http = ThreadingHTTPServer(('127.0.0.1', 80), H)
    https = ThreadingHTTPServer(('127.0.0.1', 443), H)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(crt, key)
    https.socket = ctx.wrap_socket(https.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=http.serve_forever, daemon=True).start()
    print('backend stand-in on 127.0.0.1:80 and :443', file=sys.stderr, flush=True)
    https.serve_forever()


if __name__ == '__main__':
    main()
