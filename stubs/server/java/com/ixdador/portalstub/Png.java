// Stand-in for the portal's SOAP web service (test replacement, not the real portal): makes the small
// images the portal serves (operator logos, the payment QR code) as PNG files, with no graphics library.
package com.ixdador.portalstub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    private Png() {}

    /** Encodes w*h RGB pixels (0xRRGGBB) as a PNG file. */
    static byte[] encode(int w, int h, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);   // filter: none
                    for (int x = 0; x < w; x++) {
                        int p = rgb[y * w + x];
                        z.write(p >> 16 & 0xff);
                        z.write(p >> 8 & 0xff);
                        z.write(p & 0xff);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};   // 8-bit RGB
            putInt(ihdr, 0, w);
            putInt(ihdr, 4, h);
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 48x48 operator logo: a disc in a colour derived from the service id. */
    static String logoBase64(String serviceId) {
        int size = 48;
        int colour = 0x204080 + (Math.abs(serviceId.hashCode()) * 2654435 & 0x7f7f7f);
        int[] px = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int dx = x - size / 2, dy = y - size / 2;
                px[y * size + x] = dx * dx + dy * dy <= 20 * 20 ? colour : 0xffffff;
            }
        }
        return Base64.getEncoder().encodeToString(encode(size, size, px));
    }

    /** A QR-like 29x29 module picture of the text (finder marks in three corners, the rest from its hash). */
    static String qrBase64(String text) {
        int n = 29, scale = 6, quiet = 4, size = (n + 2 * quiet) * scale;
        boolean[][] m = new boolean[n][n];
        try {
            byte[] bits = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            int k = 0;
            for (int y = 0; y < n; y++) {
                for (int x = 0; x < n; x++, k++) {
                    if (k / 8 >= bits.length) {
                        bits = md.digest(bits);
                        k = 0;
                    }
                    m[y][x] = (bits[k / 8] >> (k % 8) & 1) == 1;
                }
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        for (int[] c : new int[][]{{0, 0}, {0, n - 7}, {n - 7, 0}}) {
            for (int y = -1; y <= 7; y++) {
                for (int x = -1; x <= 7; x++) {
                    int yy = c[0] + y, xx = c[1] + x;
                    if (yy < 0 || xx < 0 || yy >= n || xx >= n) continue;
                    boolean ring = y == 0 || y == 6 || x == 0 || x == 6;
                    boolean core = y >= 2 && y <= 4 && x >= 2 && x <= 4;
                    m[yy][xx] = y >= 0 && y <= 6 && x >= 0 && x <= 6 && (ring || core);
                }
            }
        }
        int[] px = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int my = y / scale - quiet, mx = x / scale - quiet;
                boolean dark = my >= 0 && mx >= 0 && my < n && mx < n && m[my][mx];
                px[y * size + x] = dark ? 0x000000 : 0xffffff;
            }
        }
        return Base64.getEncoder().encodeToString(encode(size, size, px));
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
