#!/usr/bin/env python3
"""Stand-in for the crowdfunding site's discover feed, which can't be had here.

Usage: feed_server.py PORT. Listens on 127.0.0.1 and answers GET /discover/<feed>?format=json for
the five feeds the app's screens ask for with {"projects": [...]}, computed from projects.json
beside this file, and GET /photos/<id>.png with the project's solid-colour placeholder from
photos/. Any other path answers 404.
"""
import json
import os
import re
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))


def still_to_come(p):
    return p['deadline'] > time.strftime('%Y-%m-%dT%H:%M:%S', time.gmtime())


FEEDS = {
    'popular': lambda ps: sorted(ps, key=lambda p: p['backers_count'], reverse=True),
    'most-funded': lambda ps: sorted(ps, key=lambda p: p['pledged'], reverse=True),
    'newest': lambda ps: sorted(ps, key=lambda p: p['launched_at'], reverse=True),
    'ending-soon': lambda ps: sorted(filter(still_to_come, ps), key=lambda p: p['deadline']),
    'recommended': lambda ps: [p for p in ps if p['staff_pick']],
}


def as_feed(p, base):
    """One project with the keys the app reads."""
    photo = '%s/photos/%s.png' % (base, p['id'])
    keys = ('name', 'blurb', 'goal', 'pledged', 'currency_symbol', 'backers_count')
    project = {k: p[k] for k in keys}
    project['photo'] = {'med': photo, 'full': photo}
    project['urls'] = {'web': {'project': '%s/projects/%s' % (base, p['id'])}}
    return project


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        base = 'http://%s:%d' % self.server.server_address[:2]
        feed = re.fullmatch(r'/discover/([a-z-]+)\?format=json', self.path)
        photo = re.fullmatch(r'/photos/(\w+\.png)', self.path)
        photo = photo and os.path.join(HERE, 'photos', photo.group(1))
        if feed and feed.group(1) in FEEDS:
            with open(os.path.join(HERE, 'projects.json'), encoding='utf-8') as f:
                projects = FEEDS[feed.group(1)](json.load(f))
            body = json.dumps({'projects': [as_feed(p, base) for p in projects]}).encode()
            self.answer('application/json', body)
        elif photo and os.path.isfile(photo):
            with open(photo, 'rb') as f:
                self.answer('image/png', f.read())
        else:
            self.send_error(404)

    def answer(self, kind, body):
        self.send_response(200)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
