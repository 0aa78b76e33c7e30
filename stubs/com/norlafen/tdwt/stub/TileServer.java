// Stand-in for the map tile servers (AMap satellite tiles, Tianditu terrain, chinaports sea chart),
// which cannot be reached here: a small HTTP server on loopback that answers the three tile URL
// shapes of MapType with a generated 256x256 PNG whose colour follows z/x/y, and records each tile
// asked for. MapType.tileServer = url() points the app's tile URLs at it.
package com.norlafen.tdwt.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves every request through one handler on a free loopback port. tile() reads only x, y and z,
 * so any layer, style or key parameter is ignored, unlike a real WMTS service, where the LAYER
 * parameter picks the imagery. A path of another shape, or a missing or non-numeric value, gets a
 * 404 with no body. start() must run before url() or stop(), since both use the server it creates.
 */
public class TileServer {
    private static final Pattern GET_MAP = Pattern.compile("/map/getMap/(\\d+)/(\\d+)/(\\d+)");

    private HttpServer server;
    private final List<String> served = new ArrayList<>();

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            int[] xyz = tile(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery());
            if (xyz == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            synchronized (served) {
                served.add(xyz[2] + "/" + xyz[0] + "/" + xyz[1]);
            }
            byte[] png = png(256, 256, 0xff000000 | ((xyz[0] * 53 + xyz[2] * 17) % 256) << 16 | ((xyz[1] * 97) % 256) << 8 | 0x80);
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The tiles asked for so far, as "z/x/y". */
    public List<String> served() {
        synchronized (served) {
            return new ArrayList<>(served);
        }
    }

    /** x, y and z from /appmaptile?x=&y=&z=, /ter_w/wmts?TILECOL=&TILEROW=&TILEMATRIX= or /map/getMap/x/y/z. */
    static int[] tile(String path, String query) {
        Matcher m = GET_MAP.matcher(path);
        if (m.matches()) {
            return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))};
        }
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.put(pair.substring(0, i).toLowerCase(), pair.substring(i + 1));
            }
        }
        try {
            if (path.endsWith("/appmaptile")) {
                return new int[]{Integer.parseInt(q.get("x")), Integer.parseInt(q.get("y")), Integer.parseInt(q.get("z"))};
            }
            if (path.endsWith("/wmts")) {
                return new int[]{Integer.parseInt(q.get("tilecol")), Integer.parseInt(q.get("tilerow")), Integer.parseInt(q.get("tilematrix"))};
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int width, int height, int argb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (argb >> 16);
                row[2 + x * 3] = (byte) (argb >> 8);
                row[3 + x * 3] = (byte) argb;
            }
            for (int y = 0; y < height; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        ihdr.write(int4(width));
        ihdr.write(int4(height));
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(int4(data.length));
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }
}
