// Stand-in for the app's backend servers: the portal (version, articles, news, finance calendar,
// push messages, uploaded images) and the images this stand-in draws (goods, captcha, pay QR).
package backend;

import backend.Backend.Raw;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import static backend.Backend.empty;
import static backend.Backend.err;
import static backend.Backend.map;
import static backend.Backend.num;
import static backend.Backend.open;
import static backend.Backend.page;

class Portal {
    static void routes() {
        open("/pjsmwp/sys/getVersion", (r, v) -> map("list", new Object[]{s().version}));
        open("/pjsmwp/htcj/getTopImgList", (r, v) -> articles("top"));
        open("/pjsmwp/htcj/getPjdjList", (r, v) -> articles("pjdj"));
        open("/pjsmwp/htcj/getArticleList", (r, v) -> articles(r.p("catalogId")));
        open("/pjsmwp/htcj/getGetuiList", (r, v) ->
                page(articles("getui"), empty(r.p("page")) ? 1 : num(r.p("page"), "parameter_error"), 20));
        open("/pjsmwp/htcj/live", (r, v) -> s().news);
        open("/pjsmwp/htcj/calendar", (r, v) -> calendar());
        open("/pjsmwp/htcj/createImg", (r, v) -> {
            String data = r.p("base64");
            if (empty(data)) {
                throw err("parameter_error");
            }
            String id = s().nextId();
            try {
                s().uploads.put(id, Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1)));
            } catch (IllegalArgumentException e) {
                throw err("parameter_error");
            }
            return map("imgUrl", s().base + "/upload/" + id + ".png");
        });
        open("/pjsmwp/htcj/userInfo", (r, v) -> map("desc", "success"));
        open("/pjsmwp/htcj/article/{id}", (r, v) -> {
            for (Map<String, String> a : s().articles) {
                if (a.get("id").equals(v[0])) {
                    String html = "<html><head><meta charset=\"utf-8\"><title>" + a.get("title") + "</title></head><body><h3>"
                            + a.get("title") + "</h3><p>" + a.get("content") + "</p></body></html>";
                    return new Raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
            throw new Backend.Err(404, "is_not_exist");
        });
        open("/img/{name}.png", (r, v) -> labelPng(v[0]));
        open("/qr/{id}.png", (r, v) -> {
            String text = s().recharges.get(v[0]);
            if (text == null) {
                throw new Backend.Err(404, "is_not_exist");
            }
            return qrPng(text);
        });
        open("/upload/{id}.png", (r, v) -> {
            byte[] b = s().uploads.get(v[0]);
            if (b == null) {
                throw new Backend.Err(404, "is_not_exist");
            }
            return new Raw("image/png", b);
        });
    }

    static Store s() {
        return Backend.store;
    }

    /** [PinjinBean] of one catalog, in seed order. */
    static List<Object> articles(String catalog) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> a : s().articles) {
            if (a.get("cat").equals(catalog)) {
                out.add(map("id", a.get("id"), "title", a.get("title"), "href",
                        s().base + "/pjsmwp/htcj/article/" + a.get("id"), "head_img_url",
                        s().base + "/img/article_" + a.get("id") + ".png"));
            }
        }
        return out;
    }

    /** date0..date3 (MM-dd, date2 is today), week0..week3, and each date's events under its text. */
    static Object calendar() {
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Map<String, Object> out = new LinkedHashMap<>();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -2);
        for (int i = 0; i < 4; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            String key = Store.fmt("MM-dd", c.getTimeInMillis());
            List<Map<String, String>> events = new ArrayList<>();
            for (Map<String, String> e : s().calendar) {
                if (Integer.parseInt(e.get("day")) == i - 2) {
                    events.add(e);
                }
            }
            out.put("date" + i, key);
            out.put("week" + i, weeks[c.get(Calendar.DAY_OF_WEEK) - 1]);
            out.put(key, events);
        }
        return out;
    }

    // ---- drawn images ----

    private static Raw png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw("image/png", out.toByteArray());
    }

    /** A plain tile in a colour taken from the name, with the name written on it. */
    static Raw labelPng(String name) throws IOException {
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
        g.fillRect(0, 0, 240, 240);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
        g.drawString(name, 12, 128);
        g.dispose();
        return png(img);
    }

    static Raw captchaPng(String code) throws IOException {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Random rnd = new Random(code.hashCode());
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.LIGHT_GRAY);
        for (int i = 0; i < 6; i++) {
            g.drawLine(rnd.nextInt(100), rnd.nextInt(40), rnd.nextInt(100), rnd.nextInt(40));
        }
        g.setColor(new Color(30, 60, 140));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(code, 18, 29);
        g.dispose();
        return png(img);
    }

    /** The pay link encoded as a QR code, one 8-pixel square a module, with zxing's writer. */
    static Raw qrPng(String text) throws IOException {
        BitMatrix bits;
        try {
            bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        int m = 8;
        BufferedImage img = new BufferedImage(bits.getWidth() * m, bits.getHeight() * m, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        for (int y = 0; y < bits.getHeight(); y++) {
            for (int x = 0; x < bits.getWidth(); x++) {
                if (bits.get(x, y)) {
                    g.fillRect(x * m, y * m, m, m);
                }
            }
        }
        g.dispose();
        return png(img);
    }
}
