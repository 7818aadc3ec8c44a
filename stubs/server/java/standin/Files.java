package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the download servers: the ROM, save, patch and cheat files that the download
 * addresses name (small files made here from the name alone, so the same name always gives the
 * same bytes and MD5: {@code main --md5 <path>} prints it for the shipped config), the BIOS sets
 * that every game's download adds, the replays of the ranking pages, the remote config, avatars,
 * icons, mall and catalogue pictures (one-colour PNGs) and the catalogue's app files.
 */
public class Files {
    /** The BIOS sets that the app adds to every game's files (MobilePlatformConfig.rom_dependencies). */
    static final List<String> BIOS_SETS = List.of("neogeo", "pgm");

    private final World world;

    Files(World world) {
        this.world = world;
    }

    StandInServer.Reply handle(String path) throws IOException {
        byte[] b = make(path);
        String kind = path.matches(".*/roms2?/[^/]+") ? "rom" : path.matches(".*/(sta|stb2)/[^/]+") ? "save"
                : path.contains("/jinshouzhi/") ? "ini" : path.contains("/ips/") ? "ips" : path.contains("/ranking_tvgs/video/") ? "save" : null;
        String base = kind == null ? null : kind.equals("ips") ? path.replaceAll(".*/ips/([^/]+)/.*", "$1") : base(path);
        if (b == null || (kind != null && !(kind.equals("rom") && BIOS_SETS.contains(base)) && !world.lobby().knowsFile(kind, base)))
            return StandInServer.Reply.notFound();
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".xml") ? "text/xml; charset=utf-8" : "application/octet-stream";
        return new StandInServer.Reply(200, type, b);
    }

    /** The bytes served at a path, or null when the stand-in has no such file. */
    public static byte[] make(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.matches(".*/roms2?/[\\w.-]+\\.zip"))
            return zip(base(path) + ".bin", ("stand-in ROM " + base(path) + "\n").getBytes(StandardCharsets.UTF_8));
        if (path.matches(".*/(sta|stb2)/[\\w.-]+\\.fs"))
            return ("stand-in save " + base(path) + "\n").getBytes(StandardCharsets.UTF_8);
        if (path.matches(".*/ips/[\\w.-]+/[\\w.-]+"))
            return ("PATCH" + "EOF").getBytes(StandardCharsets.US_ASCII);
        if (path.matches(".*/jinshouzhi/[\\w.-]+\\.ini"))
            return ("cheat \"无限生命\"\ndefault 0\n0 \"关\"\n1 \"开\", 0x0000, 0x09\n").getBytes(StandardCharsets.UTF_8);
        if (path.matches("/update/[\\w.-]+\\.apk"))
            return ("stand-in update package " + name + "\n").getBytes(StandardCharsets.UTF_8);
        if (path.matches(".*/ranking_tvgs/video/[\\w.-]+_[\\w-]+\\.rep"))
            return replay(base(path));
        if (path.matches(".*/web/apps/[\\w.-]+\\.apk"))
            return ("stand-in app " + base(path) + "\n").getBytes(StandardCharsets.UTF_8);
        if (path.matches(".*/remotecfg/.*\\.xml"))
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<config>\n</config>\n".getBytes(StandardCharsets.UTF_8);
        if (path.endsWith(".png") && (path.contains("/phone/assets/") || path.contains("/image/avatar/") || path.contains("/remotecfg/") || path.startsWith("/mall/") || path.startsWith("/web/pic/")))
            return png(name);
        return null;
    }

    /** A file's name without directory, extension and the "_<md5>" that roms2/stb2 addresses carry. */
    static String base(String path) {
        return path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.[^.]*$", "").replaceAll("_[0-9a-f]{32}$", "");
    }

    public static String md5(byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b))
            sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A zip with one stored entry and a fixed time, so its bytes depend on the name alone. */
    static byte[] zip(String entry, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            ZipEntry e = new ZipEntry(entry);
            CRC32 crc = new CRC32();
            crc.update(data);
            e.setMethod(ZipEntry.STORED);
            e.setSize(data.length);
            e.setCrc(crc.getValue());
            e.setTime(315532800000L);
            z.putNextEntry(e);
            z.write(data);
            z.closeEntry();
        }
        return out.toByteArray();
    }

    /**
     * A replay as utils/VideoUtils reads it, of "<version>_<difficulty>": the head, the room maker
     * and two players (ids 1 and 2), and one chunk of ten seconds in which nobody presses a button.
     */
    static byte[] replay(String name) {
        int cut = name.lastIndexOf('_'), frames = 600;
        byte[] input = new byte[frames * 2];
        ByteBuffer b = ByteBuffer.allocate(76 + 3 * 20 + 24 + input.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put(Arrays.copyOf(name.substring(0, cut).getBytes(StandardCharsets.UTF_8), 32))
                .put(Arrays.copyOf(name.substring(cut + 1).getBytes(StandardCharsets.UTF_8), 32)).putInt(frames).putInt(3).putInt(1);
        for (int[] op : new int[][]{{0, 4, 0, 1, 0}, {0, 0, 0, 1, 0}, {0, 0, 1, 2, 0}})
            for (int v : op)
                b.putInt(v);
        b.putInt(0).putInt(frames).putInt(input.length).putInt(frames).putInt(0).putInt(input.length).put(input);
        return b.array();
    }

    /** A 32x32 PNG of one colour taken from the name, so different pictures look different. */
    static byte[] png(String name) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
