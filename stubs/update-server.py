#!/usr/bin/env python3
"""Stand-in for the app's update server, on 127.0.0.1:8765: /update.json serves stubs/update.json
(its versionCode replaced by the first argument when given), /download a download page."""
import http.server, json, os, sys

HERE = os.path.dirname(os.path.abspath(__file__))


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path.startswith('/update.json'):
            with open(os.path.join(HERE, 'update.json'), encoding='utf-8') as f:
                info = json.load(f)
            if len(sys.argv) > 1:
                info['versionCode'] = int(sys.argv[1])
            body, kind = json.dumps(info, ensure_ascii=False).encode(), 'application/json'
        elif self.path.startswith('/download'):
            body, kind = b'<html><body>Download the new version here.</body></html>', 'text/html'
        else:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


http.server.ThreadingHTTPServer(('127.0.0.1', int(os.environ.get('PORT', '8765'))), Handler).serve_forever()
